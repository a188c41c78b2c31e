/*
 * Edits the list of ticket types for an event being built, starting with one blank entry, and lets
 * the user add entries while fewer than five exist or delete them. The EventReleaseBean comes in
 * under "myBean". The next button requires every ticket to have a name. It then turns each entry's
 * name, price and count into a text TicketInfoBean, stores them and the first entry's limit number
 * in the bean, and starts TicketInfoActivity with it under the same key. A static field holds the
 * live instance between initView and onDestroy.
 */
package com.lorrevel.feiyangbiz.event;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.TicketSetAdapter;
import com.lorrevel.feiyangbiz.bean.EventReleaseBean;
import com.lorrevel.feiyangbiz.bean.EventTicketSetBean;

import java.util.ArrayList;
import java.util.List;

public class TicketSetActivity extends AppCompatActivity {


    /**
     * Lets other code reach the running instance; set in initView and cleared in onDestroy.
     */
    public static TicketSetActivity mTicketSetActivity = null;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TicketSetAdapter adapter;
    private List<EventTicketSetBean> mList = new ArrayList<>();
    private EventReleaseBean baseBean;
    private ImageView imgBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_set);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//API 23
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // Requires extras holding an EventReleaseBean under "myBean"; with no extras this line
        // throws.
        baseBean = (EventReleaseBean) getIntent().getExtras().getSerializable("myBean");
        initView();
    }

    private void initView() {
        mTicketSetActivity = this;
        imgBack = (ImageView) findViewById(R.id.img_back_ticketSetAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_ticketSetAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Seeds one blank ticket with count 0, price 0.0 and an empty name so the list opens with
        // an entry; the next step reads mList.get(0).
        EventTicketSetBean mBean = new EventTicketSetBean();
        mBean.setFeeCount(0);
        mBean.setFeeMoney(0.0);
        mBean.setFeeName("");
        mList.add(mBean);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new TicketSetAdapter(this, mList, 1);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnBottomClickListener(new TicketSetAdapter.OnBottomClickListener() {
            @Override
            public void onBottomClick(int position) {
                // Bottom buttons are told apart by position: 0 adds a ticket, 1 validates and
                // continues, 2 closes this screen.
                switch (position) {
                    case 0:
                        // The cap check reads mList's size: with 5 entries the toast shows "5" and
                        // nothing is added, while with 4 entries addTicket runs.
                        if (mList.size() >= 5) {
                            Toast.makeText(TicketSetActivity.this, "" + mList.size(), Toast.LENGTH_SHORT).show();
                        } else {
                            addTicket();
                        }
                        Log.i("showList", new Gson().toJson(mList));
                        break;
                    case 1:
                        boolean Flag = true;
                        // Every entry is checked without stopping at the first failure, so each
                        // empty or null name shows its own toast and Flag ends false if any name
                        // was missing.
                        for (int i = 0; i < mList.size(); i++) {
                            if (TextUtils.isEmpty(mList.get(i).getFeeName())) {
                                Toast.makeText(TicketSetActivity.this, "输入门票名称", Toast.LENGTH_SHORT).show();
                                Flag = false;
                            }
                        }
                        if (Flag) {
                            Log.i("myList", new Gson().toJson(mList));
                            List<EventReleaseBean.TicketInfoBean> listTicketBean = new ArrayList<>();
                            // Price and count become text by string concatenation, e.g. a fresh
                            // entry gives "0.0" and "0".
                            for (int i = 0; i < mList.size(); i++) {
                                EventReleaseBean.TicketInfoBean ticketBean = new EventReleaseBean.TicketInfoBean();
                                ticketBean.setTicketName(mList.get(i).getFeeName());
                                ticketBean.setTicketPrice(mList.get(i).getFeeMoney() + "");
                                ticketBean.setTicketNum(mList.get(i).getFeeCount() + "");
                                listTicketBean.add(ticketBean);
                            }
                            baseBean.setTicketList(listTicketBean);
                            // The limit number comes from the first ticket only, so mList must
                            // hold at least one entry here.
                            baseBean.setTicketLimitNum(mList.get(0).getLimitNum() + "");
                            Log.i("myList", new Gson().toJson(baseBean));
                            Intent in = new Intent(TicketSetActivity.this, TicketInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("myBean", baseBean);
                            in.putExtras(bundle);
                            // TicketInfoActivity reads the bean back from the same "myBean" key.
                            startActivity(in);
                        }
                        break;
                    case 2:
                        finish();
                        break;
                }
            }
        });
        adapter.setOnDelClickListener(new TicketSetAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(int position) {
                adapter.deleteItem(position);
            }
        });
    }


    /**
     * 添加门票
     */
    private void addTicket() {
        // Builds a blank ticket matching the seed entry and passes it to the adapter's update
        // method in a one-item list instead of adding it to mList here.
        List<EventTicketSetBean> nList = new ArrayList<>();
        EventTicketSetBean mBean = new EventTicketSetBean();
        mBean.setFeeCount(0);
        mBean.setFeeMoney(0.0);
        mBean.setFeeName("");
        nList.add(mBean);
        adapter.update(nList);
    }

    @Override
    protected void onDestroy() {
        // Cleared only while the static still refers to this instance, so a newer one is left in
        // place.
        if (mTicketSetActivity == this) {
            mTicketSetActivity = null;
        }
        super.onDestroy();
    }
}
