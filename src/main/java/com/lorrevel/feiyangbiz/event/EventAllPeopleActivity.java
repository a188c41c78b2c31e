/*
 * Shows every registration for one store activity and can export them to an .xls spreadsheet. On
 * start it reads the user id, token and store id from the "user" preferences and the activity id
 * and title from the intent extras. getData then posts these and replaces mList with the parsed
 * records, rebinding the list adapter. The export button builds the header from the first record's
 * apply fields, and exportExcel writes one row per record, built by getRecordData, to a file under
 * external storage named after the title. Pull-to-refresh reloads the whole list.
 */
package com.lorrevel.feiyangbiz.event;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.EventAllPeopleAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.EventAllPeopleBean;
import com.lorrevel.feiyangbiz.myutils.ExcelUtils;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看全部报名
 * */

public class EventAllPeopleActivity extends AppCompatActivity {

    private SmartRefreshLayout refreshLayout;
    private String userId, token, storeId;
    /**
     * Sent as storeActivityId; it stays 0 when the intent carries no extras, and in that case no
     * request is made on start.
     */
    private int id;
    private String title;
    private LinearLayoutManager linearLayoutManager;
    private EventAllPeopleAdapter adapter;
    /**
     * Replaced as a whole on each successful load; the export handler and getRecordData both read
     * it, so an export reflects the last loaded response.
     */
    private List<EventAllPeopleBean> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private int i = 1;
    private ImageView imgBack;
    private TextView tExcel;
    private File file;
    private String fileName;
    /**
     * Header row for the spreadsheet, rebuilt on every export click from the first record; it must
     * be filled before exportExcel runs.
     */
    private static String[] titles;
    /**
     * Rows handed to ExcelUtils; exportExcel creates a fresh list before getRecordData appends to
     * it, so rows from an earlier export are not carried over.
     */
    private ArrayList<ArrayList<String>> recordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_all_people);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 修改状态栏字体为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // 设置状态栏底色为白色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(EventAllPeopleActivity.this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_eventAllPeopleAt);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_eventAllPeopleAt);
        tExcel = (TextView) findViewById(R.id.export_excel_eventAllPeopleAt);
        imgBack = (ImageView) findViewById(R.id.back_img_eventAllPeopleAt);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Without extras neither id nor title is set and the first load is skipped; only a manual
        // refresh calls getData then.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id");
            title = bundle.getString("title");
            getData();
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                i = 1;
                getData();
                // finishRefresh(400) closes the refresh header after a fixed 400 ms delay, however
                // long the request takes.
                refreshlayout.finishRefresh(400);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means there is nothing to export, so only a toast is shown.
                if (mList.size() < 1) {
                    Toast.makeText(EventAllPeopleActivity.this, "暂无人报名", Toast.LENGTH_SHORT).show();
                } else {
                    if (mList != null && mList.size() > 0) {
                        Toast.makeText(EventAllPeopleActivity.this, "正在导出表格", Toast.LENGTH_SHORT).show();
                        //加3是加入编号、票名、检票状态
                        titles = new String[mList.get(0).getApplyinfo().size() + 3];
                        titles[0] = "编号";
                        titles[1] = "活动票名";
                        titles[2] = "检票状态";
                        // Column names come only from the first record's apply fields, so each
                        // row's fields are expected in the same order; e.g. fields [name, phone]
                        // give the header 编号, 活动票名, 检票状态, name, phone.
                        for (int i = 0; i < mList.get(0).getApplyinfo().size(); i++) {
                            titles[i + 3] = mList.get(0).getApplyinfo().get(i).getNickName();
                        }
                        exportExcel();
                    } else {
                        Toast.makeText(EventAllPeopleActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * 获取记录列表
     */
    private void getData() {
        // storeActivityId is the int id turned into a string; the other three values come from
        // preferences and default to empty strings.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("storeActivityId", "" + id)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventAllPeopleList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getEventAllPeopleList", "onFailure");
                // The progress dialog is dismissed on failure, success and finish alike.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getEventAllPeopleList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only the success status replaces the list; a failure status shows the
                    // server's msg, any other status a generic error toast, and the current list
                    // stays as it is.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A missing data array is treated as empty, so the list is cleared and the
                        // export button hidden.
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        // The export button is visible only when at least one record came back;
                        // both branches rebind the adapter to the new list.
                        if (jsonArray.length() > 0) {
                            tExcel.setVisibility(View.VISIBLE);
                            mList = GsonUtil.jsonToList(jsonArray.toString(), EventAllPeopleBean.class);
                            initAdapter();
                        } else {
                            tExcel.setVisibility(View.GONE);
                            mList = GsonUtil.jsonToList(jsonArray.toString(), EventAllPeopleBean.class);
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(EventAllPeopleActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EventAllPeopleActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });

    }

    /**
     * mList points to a new list object after each load, so a fresh adapter is bound to it each
     * time.
     */
    private void initAdapter() {
        adapter = new EventAllPeopleAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
    }

    private void exportExcel() {
        recordList = new ArrayList<>();
        // Null means external storage is not mounted; export stops with a toast before any
        // directory or file is created.
        if (getSDPath() == null) {
            Toast.makeText(EventAllPeopleActivity.this, "存储不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        file = new File(getSDPath() + "/FeiYangActivity");
        makeDir(file);
        // The activity title becomes the file name, so exporting the same activity again targets
        // the same path.
        fileName = getSDPath() + "/FeiYangActivity/" + title + ".xls";
        // initExcel writes the header first, then the rows are written into that same file.
        ExcelUtils.initExcel(fileName, titles);
        ExcelUtils.writeObjListToExcel(getRecordData(), fileName, this);
    }

    /**
     * Builds one row per record, matching the header columns: the 1-based index, the ticket name,
     * the check status text, then each apply field's content. E.g. the second record, check type
     * 1, contents ["A", null] gives ["2", name, "人工验票", "A", "未填写"].
     */
    private ArrayList<ArrayList<String>> getRecordData() {
        for (int i = 0; i < mList.size(); i++) {
            ArrayList<String> beanList = new ArrayList<>();
            beanList.add("" + (i + 1));
            beanList.add("" + mList.get(i).getTicketName());
            // Only check types 1 (manual), 2 (automatic) and 0 (not yet checked) add a status
            // cell.
            if (mList.get(i).getCheckTicketType() == 1) {
                beanList.add("人工验票");
            } else if (mList.get(i).getCheckTicketType() == 2) {
                beanList.add("自动验票");
            } else if (mList.get(i).getCheckTicketType() == 0) {
                beanList.add("待检票");
            }
            for (int j = 0; j < mList.get(i).getApplyinfo().size(); j++) {
                // A null content is written as 未填写 so each apply field still fills its column.
                if (mList.get(i).getApplyinfo().get(j).getContent() != null && !mList.get(i).getApplyinfo().get(j).getContent().equals(null)) {
                    beanList.add(mList.get(i).getApplyinfo().get(j).getContent());
                } else {
                    beanList.add("未填写");
                }
            }
            recordList.add(beanList);
        }
        return recordList;
    }

    /**
     * Returns the external storage root path, or null when its state is not MEDIA_MOUNTED.
     */
    private String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        String dir = sdDir == null ? null : sdDir.toString();
        return dir;
    }

    //递归建立文件夹
    private void makeDir(File dir) {
        // Recurses up to the first existing ancestor, then creates each level on the way back
        // down, e.g. root, then root/FeiYangActivity.
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }
}
