/*
 * Lets the user fill in a list of name and value property pairs and sends the list back to the
 * caller. initView sets up the status bar and list layout, then reads the "fList" list and the
 * "flag" string from the launching intent. It builds the adapter only when the flag is present. A
 * hint dialog opens on every visit. The same mList is handed to the adapter and is also what the
 * save button checks and returns under "pList". Adding rows is refused in "edit" mode and limited
 * by list size.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.SetPropertyAdapter;
import com.lorrevel.feiyangbiz.bean.SetPropertyBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_custom_property)
public class CustomPropertyActivity extends AppCompatActivity {
    /*
    * 自定义属性
    * */

    @ViewById(R.id.rv_customPropertyAt)
    RecyclerView mRecyclerView;

    /**
     * Vertical and not reversed, so rows stack top to bottom in list order.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * Replaced in initView by the list passed in as "fList"; this list is the one checked and
     * returned on save.
     */
    private List<SetPropertyBean> mList = new ArrayList<>();
    /**
     * Taken from the "flag" extra; null means the caller sent none, and "edit" blocks adding rows.
     */
    private String FLAG;

    private SetPropertyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // 6.0及以上才能改变状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//需要设置这个才能设置状态栏字体颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //获取数据
        mList = (List<SetPropertyBean>) getIntent().getSerializableExtra("fList");
        FLAG = getIntent().getExtras().getString("flag");
        if (FLAG != null) {
            // Without a flag no adapter is set, so the list stays empty on screen.
            getData();
        } else {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
        }

        // Opened whether or not the data was valid, right after the list is set up.
        showDialog();
    }

    private void showDialog() {
        final Dialog mDialog = new Dialog(this, R.style.dialog_property);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_property_show, null);
        mDialog.setContentView(layout);
        // Tapping outside the dialog closes it, as does the close image.
        mDialog.setCanceledOnTouchOutside(true);
        ImageView imgClose = layout.findViewById(R.id.iv_close_lib_update);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The width is set after show(), from the current display width; for example, 1080 px
        // gives (int)(1080 * 0.7) = 756 px.
        lp.width = (int) (display.getWidth() * 0.7); //设置宽度为屏幕的0.7，根据实际情况调整
        mDialog.getWindow().setAttributes(lp);
    }

    private void getData() {
        // An empty incoming list gets one blank bean, so there is always at least one row to fill
        // in.
        if (mList.size() > 0) {
            initAdapter();
        } else {
            SetPropertyBean mBean = new SetPropertyBean();
            mBean.setAttrValue("");
            mBean.setAttrName("");
            mList.add(mBean);
            initAdapter();
        }

    }

    //初始化适配器
    private void initAdapter() {
        // The adapter gets FLAG so it can tell edit mode from the other modes.
        adapter = new SetPropertyAdapter(this, mList, FLAG);
        mRecyclerView.setAdapter(adapter);
    }

    //添加视图
    private void addView() {
        List<SetPropertyBean> nList = new ArrayList<>();
        SetPropertyBean mBean = new SetPropertyBean();
        // Both fields start as "", the exact value the save check treats as not filled in.
        mBean.setAttrName("");
        mBean.setAttrValue("");
        nList.add(mBean);
        adapter.update(nList);

    }

    @Click({R.id.add_item_customPropertyAt, R.id.back_img_customPropertyAt, R.id.layout_save_customPropertyAt})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.add_item_customPropertyAt:
                if (FLAG != null && FLAG.equals("edit")) {
                    Toast.makeText(this, "编辑参数时，暂不可添加参数", Toast.LENGTH_SHORT).show();
                } else {
                    // A size of 6 or more is refused. Sizes 0 through 5 allow one more add, which
                    // matches the six-item limit in the message.
                    if (mList.size() > 5) {
                        Toast.makeText(this, "参数最多添加6类", Toast.LENGTH_SHORT).show();
                    } else if (mList.size() >= 0 && mList.size() <= 5) {
                        addView();
                    }
                }
                break;
            case R.id.back_img_customPropertyAt:
                finish();
                break;
            case R.id.layout_save_customPropertyAt:
                //检验数据
                for (int i = 0; i < mList.size(); i++) {
                    // The first row with an empty name or value stops the save, and the activity
                    // stays open.
                    if (mList.get(i).getAttrName().equals("") || mList.get(i).getAttrValue().equals("")) {
                        Toast.makeText(this, "不可为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //背回数据
                Log.i("pListBack2", new Gson().toJson(mList));
                // The launching intent is reused, so its original extras go back along with
                // "pList".
                Intent intent = getIntent();
                intent.putExtra("pList", (Serializable) mList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
