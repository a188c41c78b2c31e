/*
 * Fragment that loads the store's list of monthly bill entries once, when its views are injected,
 * and shows them in a RecyclerView or an empty-state text. initView reads the credentials from the
 * "user" preferences and calls getData. getData's callback parses the response into mList and
 * passes it to initAdapter. There is no paging or refresh; the whole list comes in one request.
 */
package com.lorrevel.feiyangbiz.bill;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.BillDayAndMonthAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.BillDayListBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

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

@EFragment(R.layout.fragment_bill_month)
public class BillMonthFragment extends Fragment {
    private BillDayAndMonthAdapter adapter;
    private List<BillDayListBean> mList = new ArrayList<>();
    private String userid;
    private String storeId;
    private String token;
    private int i = 1;
    @ViewById(R.id.rv_billMonthFm)
    RecyclerView mRecyclerView;
    @ViewById(R.id.txt_empty_billMonthFm)
    TextView tEmpty;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @AfterViews
    void initView() {

        // Read through the host activity; a missing key yields "", which is still posted.
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        getData();

    }

    /**
     * 数据请求
     */
    private void getData() {
        // Unlike the bill detail list, this request carries no page number.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBillMonthList(), formBody, new HttpUtil.RequestCallBack() {

            @Override
            public void onSuccess(String result) {
                // getContext() returns null once the fragment is detached. A response that arrives
                // after that is dropped instead of touching views or showing a Toast with no
                // context.
                if (getContext() == null) {
                    return;
                }
                Log.i("getBillMonthList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Every parsed status except success with a non-empty list makes the
                    // empty-state text visible, so the placeholder also covers server errors.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray.length() > 0) {
                            tEmpty.setVisibility(View.GONE);
                            mList = GsonUtil.jsonToList(jsonArray.toString(), BillDayListBean.class);
                            initAdapter();
                        }else{
                            tEmpty.setVisibility(View.VISIBLE);
                        }


                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                        tEmpty.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                        tEmpty.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Same detach guard as onSuccess, since the Toast needs a live context.
                if (getContext() == null) {
                    return;
                }
                Log.i("getBillMonthList", "onFailure");
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {

        // Each call creates a new adapter and layout manager, so a second getData would replace
        // the list rather than add to it.
        adapter = new BillDayAndMonthAdapter(R.layout.item_billdaymonth_show, mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);


        //设置列表加载动画
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

        mRecyclerView.setAdapter(adapter);


    }
}
