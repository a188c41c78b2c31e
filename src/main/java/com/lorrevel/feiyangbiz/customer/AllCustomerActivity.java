/*
 * Shows a store's customer list and the actions reached from it: mass sending and moving one
 * customer into another group. onCreate styles the status bar and calls initView, which reads the
 * saved login values and starts getData. getData fills mList and then initAdapter binds it and
 * wires the row and header listeners. A row's "more" tap saves the customer's index in POS, and
 * the follow-up flow reads POS and the chosen groupId. That flow runs showMoreChildDialog,
 * getGroupMoveShow, showGroupMoveListDialog, toMoveGroup and then getData again.
 */
package com.lorrevel.feiyangbiz.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.AllCustomerAdapter;
import com.lorrevel.feiyangbiz.adapter.GroupMoveShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.AllCustomerBean;
import com.lorrevel.feiyangbiz.bean.GroupMoveBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network reply is handled in a callback that reads the fields set by earlier taps, so the
 * order of user actions decides which customer and group a request uses.
 */
public class AllCustomerActivity extends AppCompatActivity {

    private ImageView imgBack;
    /**
     * Three entry points for mass sending; each one sets FLAG_SEND before opening the same
     * target-choice dialog.
     */
    private LinearLayout layoutMsg,layoutCoupon,layoutArticle;
    private RecyclerView mRecyclerView;

    private AllCustomerAdapter adapter;
    /**
     * Replaced, not mutated, on every successful load, so any index into it is only valid against
     * the most recent getData result.
     */
    private List<AllCustomerBean> mList=new ArrayList<>();

    private GroupMoveShowAdapter gAdapter;
    /**
     * Holds the groups returned by getGroupMoveShow; the move dialog's list positions index
     * straight into it.
     */
    private List<GroupMoveBean> gList=new ArrayList<>();

    private LinearLayoutManager manager;

    /**
     * Stays 0 until one of the three send layouts is tapped; showSendDialog passes whatever value
     * it holds at that moment.
     */
    private int FLAG_SEND;//1-消息 2-优惠券 3-文章

    private String userId;
    private String token;
    private String storeId;
    /**
     * Set from the tapped group in the move dialog and read by toMoveGroup as a string form field.
     */
    private String groupId;
    /**
     * Index into mList of the customer whose "more" menu was opened last; the remark and move
     * actions both depend on it still pointing at that row.
     */
    private int POS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_customer);

        //状态栏样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences= getSharedPreferences("user",
                MODE_PRIVATE);
        // Missing keys fall back to empty strings, so requests are still sent with blank
        // credentials rather than being skipped.
        userId=mySharedPreferences.getString("userid","");
        token=mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");

        layoutMsg= (LinearLayout) findViewById(R.id.layout_msg_allCustomerAt);
        layoutCoupon= (LinearLayout) findViewById(R.id.layout_coupon_allCustomerAt);
        layoutArticle= (LinearLayout) findViewById(R.id.layout_article_allCustomerAt);

        imgBack= (ImageView) findViewById(R.id.back_img_allCustomerAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_all_customerAt);

        // Vertical, non-reversed list; the adapter is attached later, once data arrives.
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        // The dialog is shown before the request starts and is dismissed in onSuccess or onFailure.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();

        // The three send listeners differ only in the flag value (1, 2 or 3) they store before the
        // shared dialog opens.
        layoutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FLAG_SEND=1;
                showSendDialog();
            }
        });

        layoutCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FLAG_SEND=2;
                showSendDialog();
            }
        });

        layoutArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FLAG_SEND=3;
                showSendDialog();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(){
        // Every request in this screen posts the same token, userId and storeId trio; this one
        // adds nothing else.
        RequestBody formBody;
        FormBody.Builder build = new FormBody.Builder();
        formBody=build.add("token",token)
                .add("userId",userId)
                .add("storeId",storeId)
                .build();
        // The URL is the shared host prefix plus the customer-list path, both taken from
        // APIContent.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getAllCustomer(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getAllCustomer","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(AllCustomerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getAllCustomer",result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The status is compared against constants held in MyApplication: success
                    // loads the list, the failure constant shows a fixed server-error toast, and
                    // any other status shows the server's msg text.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The list is read from data.result_list in the reply.
                        JSONArray jsonArray=jsonObject.optJSONObject("data").optJSONArray("result_list");
                        // Gson builds a fresh list, which is why initAdapter is run again instead
                        // of notifying the old adapter.
                        mList= GsonUtil.jsonToList(jsonArray.toString(),AllCustomerBean.class);
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(AllCustomerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AllCustomerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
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
     * Creates a new adapter each time, so every reload also re-registers all three listeners on
     * it.
     */
    private void initAdapter(){
        adapter = new AllCustomerAdapter(this,mList);
        mRecyclerView.setAdapter(adapter);

        // The adapter's position runs one ahead of the mList index: position 1 maps to
        // mList.get(0).
        adapter.setOnMoreClickListener(new AllCustomerAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                // POS is stored here and read later by the remark and move actions, after the
                // dialog and network round trips.
                POS=position-1;
                showMoreChildDialog(mList.get(POS).getAlias());
            }
        });

        // Header positions 0, 1 and 2 open search, customer management and tag screens; any other
        // value does nothing.
        adapter.setOnHeaderClickListener(new AllCustomerAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(int position,View view) {
                Intent inSearch;
                switch (position){
                    case 0:
                        inSearch=new Intent(AllCustomerActivity.this,CustomerSearchActivity.class);
                        startActivity(inSearch);
                        break;
                    case 1:
                        Intent inUser=new Intent(AllCustomerActivity.this,CustomerManagerActivity_.class);
                        startActivity(inUser);
                        break;
                    case 2:
                        Intent inTag=new Intent(AllCustomerActivity.this,CustomerTagActivity_.class);
                        startActivity(inTag);
                        break;
                    default:
                        break;
                }
            }
        });

        //跳转到详情页面
        adapter.setOnItemClickListener(new AllCustomerAdapter.OnItemClickListener() {
            // Same one-step offset as the "more" click: position 3 opens the detail page for
            // mList.get(2).
            @Override
            public void onItemClick(int position, View view) {
                // The id is both stored in the shared MyApplication bean and passed as a string
                // "id" extra, so the detail screen can read it either way.
                MyApplication.mIDBean.setId(mList.get(position-1).getId());
                Intent in = new Intent(AllCustomerActivity.this, CustomerDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",""+mList.get(position-1).getId());
                in.putExtras(bundle);
                startActivity(in);
            }
        });
    }


    /**
     * 选择群发类型dialog
     */
    private void showSendDialog(){
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_all_customer_send_show);

        LinearLayout layoutAll= (LinearLayout) dialog.findViewById(R.id.layoutAll_all_customer_send_show);
        LinearLayout layoutGroup= (LinearLayout) dialog.findViewById(R.id.layoutGroup_all_customer_send_show);
        LinearLayout layoutTag= (LinearLayout) dialog.findViewById(R.id.layoutTag_all_customer_send_show);

        TextView tvClose= (TextView) dialog.findViewById(R.id.tvClose_all_customer_send_show);

        // Whole-store, group and tag targets each close the dialog and start their own activity
        // with the same "flag" extra.
        layoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent inAll=new Intent(AllCustomerActivity.this,AllCustomerMassActivity.class);
                Bundle bundle=new Bundle();
                // Carries the message, coupon or article choice made before the dialog opened.
                bundle.putInt("flag",FLAG_SEND);
                inAll.putExtras(bundle);
                startActivity(inAll);
            }
        });

        layoutGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent inGroup=new Intent(AllCustomerActivity.this,CustomerMessageActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("flag",FLAG_SEND);
                inGroup.putExtras(bundle);
                startActivity(inGroup);
            }
        });

        layoutTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent inTag=new Intent(AllCustomerActivity.this,CustomerTagMassActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("flag",FLAG_SEND);
                inTag.putExtras(bundle);
                startActivity(inTag);
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Unlike the group-move list dialog, this one can be dismissed by back or outside taps.
        dialog.setCancelable(true);
        // Clears the bottom-sheet container's background so the layout's own background shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }


    /**
     * 单个更多点击dialog
     */
    private void showMoreChildDialog(String name) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_customer_more_child_show);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvName_child_more_dialog);
        LinearLayout layoutRemark = (LinearLayout) dialog.findViewById(R.id.layoutRemark_child_more_dialog);
        LinearLayout layoutMove = (LinearLayout) dialog.findViewById(R.id.layoutMove_child_more_dialog);

        // Shows the alias of the customer at POS, which initAdapter passes in.
        tvTitle.setText(name);

        //备注
        layoutRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent in = new Intent(AllCustomerActivity.this, CustomerRemarkActivity.class);
                Bundle bundle = new Bundle();
                // Passes the customer id as an int extra here, while the detail page receives it
                // as a string.
                bundle.putInt("id",mList.get(POS).getId());
                in.putExtras(bundle);
                startActivity(in);
            }
        });

        //移动分组
        layoutMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The menu closes before the group list request starts; the group choice dialog
                // only appears if that request returns groups.
                getGroupMoveShow();
            }
        });

        dialog.setCancelable(true);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 获取移动列表
     */
    private void getGroupMoveShow(){
        RequestBody formBody = null;
        FormBody.Builder build = new FormBody.Builder();
        // operationUserId is sent empty for this list request; the selected customer's id is sent
        // only by toMoveGroup.
        formBody = build.add("token", token)
                .add("userId",userId)
                .add("storeId",storeId)
                .add("operationUserId","")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToMoveGroupList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToMoveGroupList", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getToMoveGroupList", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Here the group array sits directly under data, unlike the customer list
                        // under data.result_list.
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        // A missing or empty array shows an error toast and no dialog, so
                        // toMoveGroup is never reached.
                        if (jsonArray!=null&&jsonArray.length()>0){
                            gList=GsonUtil.jsonToList(jsonArray.toString(),GroupMoveBean.class);
                            showGroupMoveListDialog();
                        }else {
                            Toasty.error(AllCustomerActivity.this,"暂无可选分组",Toast.LENGTH_SHORT,false).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(AllCustomerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(AllCustomerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showGroupMoveListDialog(){
        // Built fresh on each call from the gList loaded just before.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_group__list_move_show);

        ListView mListView= (ListView) dialog.findViewById(R.id.lv_group_move_show);
        TextView txtCancel= (TextView) dialog.findViewById(R.id.tv_cancel_group_move_show);

        gAdapter=new GroupMoveShowAdapter(this,gList);
        mListView.setAdapter(gAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position maps one-to-one onto gList; the id becomes a string for
                // the form field.
                groupId=""+gList.get(position).getId();
                dialog.dismiss();
                toMoveGroup();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Not cancelable, so the user must pick a group or press the cancel text to leave.
        dialog.setCancelable(false);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 移动点击事件
     */
    private void toMoveGroup() {
        RequestBody formBody = null;
        FormBody.Builder build = new FormBody.Builder();
        // Sends the chosen groupId and the id of mList.get(POS); both must still be set from the
        // earlier taps.
        formBody = build.add("token", token)
                .add("userId",userId)
                .add("storeId",storeId)
                .add("groupId",groupId)
                .add("operationUserId",""+mList.get(POS).getId())
                .build();
        // The move endpoint uses the same host prefix and the same status constants as the other
        // requests.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getChildToMove(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getChildToMove", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getChildToMove", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // On success the whole list is reloaded so the moved customer's new group is
                    // shown.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(AllCustomerActivity.this, "移动成功", Toast.LENGTH_SHORT, false).show();
                        // getData replaces mList and rebuilds the adapter, so POS no longer has a
                        // meaning until another "more" tap sets it.
                        getData();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // A localFail status shows the server's msg as an error toast.
                        Toasty.error(AllCustomerActivity.this, "" + msg, Toast.LENGTH_SHORT, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(AllCustomerActivity.this, "服务器异常", Toast.LENGTH_SHORT, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
