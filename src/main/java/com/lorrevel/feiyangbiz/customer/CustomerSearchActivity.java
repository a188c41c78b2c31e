/*
 * Searches the store's members by a keyword, shows the results in pages, and lets the user add a
 * remark to a member or move the member to another group. A search-button tap or pull-to-refresh
 * loads page one through getData, which rebuilds the adapter over mList; load-more advances the
 * page counter i and getMore sends that page to adapter.update. Tapping a row's more button stores
 * its position in POS and opens a bottom sheet with two choices. Remark starts
 * CustomerRemarkActivity with request code 98 and reloads on return; move fetches the candidate
 * groups, shows them in a second sheet, and posts the chosen group through toMoveGroup. Every
 * request reuses the user id, token and store id read once from the "user" preferences, and the
 * dialogs share POS, chooseChildId and chooseGroupId.
 */
package com.lorrevel.feiyangbiz.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CustomerSearchAdapter;
import com.lorrevel.feiyangbiz.adapter.GroupMoveShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CustomerSearchBean;
import com.lorrevel.feiyangbiz.bean.GroupMoveBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索会员
 */
public class CustomerSearchActivity extends AppCompatActivity {

    private ImageView imgBack;
    private EditText edtSearch;
    private TextView tvSearch;
    /**
     * Filled in initView from the "user" shared preferences, with an empty string when a key is
     * missing, and sent with every request.
     */
    private String userId, token, storeId;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * nList holds only the latest page returned by getMore; mList holds the getData result, and
     * POS is an index into mList.
     */
    private List<CustomerSearchBean> nList = new ArrayList<>();
    private List<CustomerSearchBean> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private CustomerSearchAdapter adapter;
    /**
     * Candidate groups filled by getGroupMoveShow; positions clicked in the group dialog index
     * straight into this list.
     */
    private List<GroupMoveBean> gList = new ArrayList<>();
    private GroupMoveShowAdapter gAdapter;
    /**
     * Page counter. First-page loads reset it to 1, load-more raises it before the request, and
     * getMore lowers it again on any failed or empty page so the next load-more asks for the same
     * page.
     */
    private int i = 1;
    /**
     * Only the search button sets the keyword, so a pull-to-refresh repeats the last search.
     */
    private String search = "";
    /**
     * The two ids are set at different steps: the member id on the more tap and the group id on
     * the group-list tap. toMoveGroup sends both.
     */
    private String chooseChildId, chooseGroupId;//被选择用户的id和选择的组id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_search);
        // From API 23 the light-status-bar flag makes the status icons dark, so a white bar stays
        // readable; older versions use a gray bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//白底黑字
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.gray), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharePreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharePreferences.getString("userid", "");
        token = mySharePreferences.getString("usertoken", "");
        storeId = mySharePreferences.getString("storeId", "");
        imgBack = (ImageView) findViewById(R.id.img_back_customerSearchAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_customerSearchAt);
        edtSearch = (EditText) findViewById(R.id.search_edit_customerSearchAt);
        tvSearch = (TextView) findViewById(R.id.tv_search_customerSearchAt);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_customerSearchAt);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Pull-to-refresh resets the page counter so that a later load-more continues from page 2.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                i = 1;
                getData();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter advances before the request because getMore sends i as pageNum.
                // finishLoadmore(800) closes the footer after 800 ms whatever the response is.
                i += 1;
                getMore();
                refreshlayout.finishLoadmore(800);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with an empty intent to whichever activity started this one.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索
                if (edtSearch.getText().toString().trim() != null && edtSearch.getText().toString().trim().length() > 0) {
                    search = edtSearch.getText().toString().trim();
                    i = 1;
                    getData();
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // pageNum is fixed at "1", so getData always fetches the first page. Every caller resets i
        // to 1 so that load-more then asks for page 2.
        RequestBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("search", search)
                .add("pageNum", "1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerSearch(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCustomerSearch", "onFailure");
                // On network failure the spinner is stopped and the current list is kept.
                mRefreshLayout.finishRefresh();
                Toasty.error(CustomerSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefreshLayout.finishRefresh();
                Log.i("getCustomerSearch", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Status codes are compared with MyApplication's constants. A success status
                    // with data replaces mList, and a success status with an empty array clears
                    // it; either way the adapter is rebuilt.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // jsonToList returns a new list, so mList now refers to it and the new
                            // adapter is built over it.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), CustomerSearchBean.class);
                            initAdapter();
                        } else {
                            mList.clear();
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(CustomerSearchActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        mList.clear();
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(CustomerSearchActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(CustomerSearchActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is only printed, because the refresh was already finished
                    // above.
                    e.printStackTrace();
                }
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
        // A fresh adapter is created on every call, which resets the list view and binds the more
        // listener again.
        adapter = new CustomerSearchAdapter(CustomerSearchActivity.this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnMoreClickListener(new CustomerSearchAdapter.OnMoreClickListener() {
            @Override
            public void onMore(View view, int groupPos) {
                // The tapped position is kept in POS for the more dialog, the remark intent and
                // the group-list request.
                POS = groupPos;
                chooseChildId =""+ mList.get(POS).getId();
                showMoreDialog();
            }
        });
    }

    /**
     * 点击更多
     */
    private void showMoreDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(CustomerSearchActivity.this);
        dialog.setContentView(R.layout.dialog_customer_more_child_show);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvName_child_more_dialog);
        LinearLayout layoutRemark = (LinearLayout) dialog.findViewById(R.id.layoutRemark_child_more_dialog);
        LinearLayout layoutMove = (LinearLayout) dialog.findViewById(R.id.layoutMove_child_more_dialog);
        // The sheet title shows the alias of the member at POS.
        tvTitle.setText("" + mList.get(POS).getAlias());
        layoutRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent in = new Intent(CustomerSearchActivity.this, CustomerRemarkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", mList.get(POS).getId());
                in.putExtras(bundle);
                // Request code 98 matches the check in onActivityResult, which reloads page one
                // when the remark screen returns RESULT_OK.
                startActivityForResult(in, 98);
            }
        });
        layoutMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The group sheet opens only after getGroupMoveShow receives a non-empty group
                // list.
                getGroupMoveShow();
            }
        });
        dialog.setCancelable(true);
        // Gives the design library's bottom-sheet container a transparent background so that the
        // inflated layout's own background shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 载入更多
     */
    private void getMore() {
        // Sends the same fields as getData, except that pageNum is the current value of i.
        RequestBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("search", search)
                .add("pageNum", "" + i)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerSearch(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCustomerSearchM", "onFailure");
                // A network failure rolls the counter back; the footer still closes through
                // finishLoadmore(800) in the listener.
                i = i - 1;
            }

            @Override
            public void onSuccess(String result) {
                mRefreshLayout.finishLoadmore();
                Log.i("getCustomerSearchM", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), CustomerSearchBean.class);
                            // If load-more runs before any first-page result, the adapter is first
                            // built over mList, and the new page is then handed to update.
                            if (adapter == null) {
                                initAdapter();
                            }
                            adapter.update(nList);
                        } else {
                            // An empty page means the end of the results. Example: pages 1 and 2
                            // are loaded, so i is 2; load-more sets i to 3, page 3 comes back
                            // empty, i returns to 2, and the next load-more asks for page 3 again.
                            i = i - 1;
                            Toasty.error(CustomerSearchActivity.this, "已经到底了", Toast.LENGTH_SHORT, false).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i - 1;
                        Toasty.error(CustomerSearchActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status, localFail included, is treated as the end of the list
                        // and rolls the counter back.
                        i = i - 1;
                        Toasty.error(CustomerSearchActivity.this, "已经到底了", Toast.LENGTH_SHORT, false).show();
                    }
                } catch (JSONException e) {
                    i = i - 1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 移动分组
     */
    private void getGroupMoveShow() {
        // operationUserId is the id of the member at POS, so the server returns the groups that
        // member can move to.
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("operationUserId", "" + mList.get(POS).getId())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToMoveGroupList(), body, new HttpUtil.RequestCallBack() {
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
                    // The group sheet opens only for a success status with at least one group; an
                    // empty list gives a toast instead.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            gList = GsonUtil.jsonToList(jsonArray.toString(), GroupMoveBean.class);
                            showGroupMoveListDialog();
                        } else {
                            Toasty.error(CustomerSearchActivity.this, "暂无可选分组", Toast.LENGTH_SHORT, false).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // localFail and dataStateFail use a plain Toast here; any other status
                        // shows nothing.
                        Toast.makeText(CustomerSearchActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CustomerSearchActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * 分组列表
     */
    private void showGroupMoveListDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(CustomerSearchActivity.this);
        dialog.setContentView(R.layout.dialog_group__list_move_show);
        ListView mListView = (ListView) dialog.findViewById(R.id.lv_group_move_show);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.tv_cancel_group_move_show);
        // The adapter is built over gList, so a clicked position maps directly to a gList entry.
        gAdapter = new GroupMoveShowAdapter(CustomerSearchActivity.this, gList);
        mListView.setAdapter(gAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen group id and closes the sheet before the move request is sent.
                chooseGroupId = "" + gList.get(position).getId();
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
        // Back presses and outside taps do not close this sheet; only the cancel text or choosing
        // a group does.
        dialog.setCancelable(false);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 会员移动分组
     */
    private void toMoveGroup() {
        // groupId comes from the group-list tap and operationUserId from the earlier more tap.
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("groupId", chooseGroupId)
                .add("operationUserId", chooseChildId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getChildToMove(), body, new HttpUtil.RequestCallBack() {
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
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // After a successful move, page one is reloaded so that the list matches
                        // the server.
                        i = 1;
                        getData();
                        Toasty.success(CustomerSearchActivity.this, "移动成功", Toast.LENGTH_SHORT, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(CustomerSearchActivity.this, "" + msg, Toast.LENGTH_SHORT, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(CustomerSearchActivity.this, "服务器异常", Toast.LENGTH_SHORT, false).show();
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
     * Position in mList of the row whose more button was tapped last; it is 0 until the first tap.
     */
    private int POS;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the remark screen (code 98) that comes back with RESULT_OK triggers a
        // reload; other results are ignored.
        if (requestCode == 98 && resultCode == RESULT_OK) {
            //备注返回时，刷新数据
            i = 1;
            getData();
        }
    }
}
