/*
 * Lets the user pick an event address from a list of map points and returns it to the calling
 * screen. Tapping a row builds an address string from the chosen MapPoiAddressBean and shows it in
 * the header. Save sends the latest address back in the result bundle, and Back closes without
 * setting a result. The address field is the state that the row listener and Save share.
 */
package com.lorrevel.feiyangbiz.event;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.MapAddressAdapter;
import com.lorrevel.feiyangbiz.bean.MapPoiAddressBean;

import java.util.ArrayList;
import java.util.List;

public class EventMapActivity extends AppCompatActivity {
    private TextView tvAddress;
    private ImageView mIvCenterLocation;
    private TextView tvSave;
    private ImageView imgBack;
    private RecyclerView mRecyclerView;

    private ObjectAnimator mTransAnimator;
    /**
     * Starts as an empty string, so Save returns "" if no row was tapped.
     */
    private int currentPage = 0;
    private String address = "";

    private MapAddressAdapter mAdapter;
    /**
     * Backing list handed to MapAddressAdapter; the row listener indexes into it by adapter
     * position.
     */
    private List<MapPoiAddressBean> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_map);
        // The light status bar flag only takes effect from API 23, so older versions get a gray
        // bar instead of white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorWhite),0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorGrayD),0);
        }
        initView();
        initListener();
    }


    private void initView() {
        tvAddress=(TextView)findViewById(R.id.tv_address_eventMapAt);
        mIvCenterLocation=(ImageView)findViewById(R.id.iv_center_location_eventMapAt);
        tvSave=(TextView)findViewById(R.id.tv_save_eventMapAt);
        imgBack=(ImageView)findViewById(R.id.back_img_eventMapAt);
        mRecyclerView=(RecyclerView)findViewById(R.id.rv_eventMapAt);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Bounces the centre pin up 80 pixels and back down in one 800 ms run.
        mTransAnimator = ObjectAnimator.ofFloat(mIvCenterLocation, "translationY", 0f, -80f, 0f);
        mTransAnimator.setDuration(800);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result bundle with keys address, xpoint and ypoint; xpoint and ypoint are always
                // empty strings.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("address", address);
                bundle.putString("xpoint", "");
                bundle.putString("ypoint", "");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListener() {

    }
    private void initAdapter() {
        mAdapter = new MapAddressAdapter(this, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MapAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a tap arriving while the list is empty.
                if (mDatas != null && mDatas.size() > 0) {
                    // Joins the three getters in C, B, A order with no separator, and the result
                    // overwrites any earlier choice.
                    address = mDatas.get(position).getC() + mDatas.get(position).getB() + mDatas.get(position).getA();
                    tvAddress.setText("已选：" + address);
                }
            }
        });

    }
}
