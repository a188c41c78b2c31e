/*
 * Shows a staggered grid of study items fetched from the server for the logged-in store, and opens
 * a detail screen when one is tapped. initVew runs once the bound views exist. It reads the user
 * id, token and store id from the "user" preferences and calls getData, which posts them as a
 * form. The success callback parses the reply into mList and calls initAdapter, which builds the
 * layout manager and a FindAdapter over that list and wires item clicks. mList is shared state:
 * the adapter displays it and the click handler indexes it by position.
 */
package com.lorrevel.feiyangbiz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.FindAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.StudyShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.ui.StudyDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_find)
public class FindFragment extends Fragment {
    @ViewById(R.id.refresh_findFragment)
    SmartRefreshLayout refreshLayout;
    @ViewById(R.id.rv_findFragment)
    RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private FindAdapter mAdapter;
    private String userId, token,storeId;
    private int spanCount;
    /**
     * Holds the items currently shown; getData replaces or clears it, and initAdapter hands it to
     * a new adapter.
     */
    private List<StudyShowBean> mList = new ArrayList<>();
    private List<StudyShowBean> nList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves inflating fragment_find to the @EFragment subclass, which inflates
        // the layout when super returns no view, as HomeFragment_.onCreateView does for its
        // layout.
        return null;
    }

    @AfterViews
    void initVew() {
        SharedPreferences mySharedPreferences = getContext().getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        // Missing keys become empty strings, so getData still sends all three fields, only empty.
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId=mySharedPreferences.getString("storeId", "");

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        getData();
    }

    /**
     * Fires one asynchronous POST and nothing is bound until onSuccess builds the adapter;
     * onFailure only logs, so a failed request leaves the RecyclerView without new data.
     */
    private void getData() {
        RequestBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPushArticleStudyShow(), requestBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("StudyShow", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The reply can arrive after the fragment is detached, when getContext()
                        // returns null; returning here keeps initAdapter from building an adapter
                        // and intents without a context.
                        if (getContext() == null) {
                            return;
                        }
                        Log.i("StudyShow", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only a status equal to MyApplication.dataStateSuc reads "data". A
                            // missing or non-array "data" gives an empty list, and any other
                            // status empties the current list, so each of these paths ends in
                            // initAdapter.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null) {
                                    mList = GsonUtil.jsonToList(jsonArray.toString(), StudyShowBean.class);
                                } else {
                                    mList = new ArrayList<>();
                                }
                            } else {
                                mList.clear();
                            }
                            initAdapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Builds a fresh layout manager and adapter on every call rather than notifying an existing
     * adapter.
     */
    private void initAdapter() {
        // A non-empty list, for example 5 items, gets two staggered columns; an empty or null list
        // gets one column.
        if (mList != null && mList.size() > 0) {
            spanCount = 2;
        } else {
            spanCount = 1;
        }
        layoutManager = new StaggeredGridLayoutManager(spanCount,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new FindAdapter(getContext(), mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new FindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), StudyDetailActivity.class);
                Bundle bundle = new Bundle();
                // Looks the item up in mList at click time. The id is turned into a string with +
                // "" whatever its type, and StudyDetailActivity receives it under "id".
                bundle.putString("id", mList.get(position).getId() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
}
