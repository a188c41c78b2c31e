/*
 * Lists message categories in a vertical RecyclerView with a divider and opens MsgShowActivity for
 * the tapped category. initVew runs after mRecyclerView is bound. It reads the stored user id,
 * token and store id, sets the layout manager and decoration, and calls initData. initData builds
 * a fixed list of three CenterMsgBean entries in code and hands it to initAdapter. Nothing is
 * fetched, so the order and contents of the list are exactly those written in initData.
 */
package com.lorrevel.feiyangbiz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CenterMsgAdapter;
import com.lorrevel.feiyangbiz.bean.CenterMsgBean;
import com.lorrevel.feiyangbiz.myviews.MyDecoration;
import com.lorrevel.feiyangbiz.ui.MsgShowActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * mRecyclerView is bound from fragment_message before initVew is called.
 */
@EFragment(R.layout.fragment_message)
public class MessageFragment extends Fragment {
    @ViewById(R.id.rv_messageFm)
    RecyclerView mRecyclerView;
    private CenterMsgAdapter mAdapter;
    private List<CenterMsgBean> mList;
    /**
     * user message
     */
    private String userId, token, storeId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves inflating fragment_message to the @EFragment subclass.
        return null;
    }

    @AfterViews
    void initVew() {
        SharedPreferences mySharedPreferences = getContext().getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // Set before initData so the list lays out as soon as initAdapter attaches the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MyDecoration myDecoration = new MyDecoration(getContext(), 1);
        mRecyclerView.addItemDecoration(myDecoration);
        initData();
    }

    private void initData() {
        // A new list on each call, so repeated calls never stack duplicate entries; entries show
        // in the order they are added below.
        mList = new ArrayList<>();
        CenterMsgBean bean1 = new CenterMsgBean(
                R.mipmap.ic_msg_show_1,
                "收款消息",
                0,
                "店铺收款码的收款通知",
                40);
        CenterMsgBean bean2 = new CenterMsgBean(
                R.mipmap.ic_msg_show_2,
                "交易通知",
                0,
                "店铺商品的交易通知",
                10);
        CenterMsgBean bean3 = new CenterMsgBean(
                R.mipmap.ic_msg_show_3,
                "关注消息",
                0,
                "店铺商品的关注通知",
                91);
        mList.add(bean1);
        mList.add(bean2);
        mList.add(bean3);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CenterMsgAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);
        // The tapped entry's type and title are read from mList by position and passed to
        // MsgShowActivity as "msgType" and "msgTitle".
        mAdapter.setOnItemClickListener(new CenterMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), MsgShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("msgType", mList.get(position).getMsgType());
                bundle.putString("msgTitle", mList.get(position).getTitle());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
