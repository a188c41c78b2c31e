/*
 * Loads the phone's contacts on a background task, sorts them by the upper-cased first pinyin
 * letter of each name, and lists them with a letter side bar that jumps to a section. The user
 * ticks entries, and the commit button joins the ticked numbers into one comma-separated form
 * field posted to the server. On a success reply a dialog returns RESULT_OK to the caller and
 * closes the screen. All steps share mList: readContacts fills it in the background, and the
 * adapter, the row click handler and the commit handler then read and change it on the UI thread.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ContactsShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ContactsShowBean;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.PinyinComparator;
import com.lorrevel.feiyangbiz.myutils.PinyinUtils;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
import com.lorrevel.feiyangbiz.myviews.SideBar;

import es.dmoral.toasty.Toasty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录展示
 */
public class ContactsShowActivity extends AppCompatActivity {
    private ImageView imgBack;
    //显示列表的RV
    private RecyclerView mRecyclerView;
    private ContactsShowAdapter adapter;
    //请求上传部分字段
    private String userid, token, storeId;
    private TextView tvDialog;
    private SideBar mSideBar;
    //所有联系人数据的集合
    private List<ContactsShowBean> mList = new ArrayList<>();
    private PinyinComparator pinyinComparator;
    private LinearLayoutManager layoutManager;
    private LinearLayout layoutCommit;
    /**
     * Started once from initView; it fills mList and only then creates the adapter.
     */
    MyTask mTask;
    /**
     * Count of ticked contacts, recounted from zero on every commit click.
     */
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_show);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorGrayD), 0);
        }
        initView();
        // The notice is shown while the contacts are still loading in the background.
        showAlert();
    }

    private void showAlert() {
        // States the same 100-contact limit that the commit handler enforces.
        ErrorDialog dialog = new ErrorDialog(this, "单次上传最多为100人", "好的");
        dialog.show();
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    private void initView() {
        // The login values come from the "user" preferences and default to empty strings; toAdd
        // sends them with every upload.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = (ImageView) findViewById(R.id.back_img_contactsShowAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_contactsShwoAt);
        tvDialog = (TextView) findViewById(R.id.tv_dialog_contactsShowAt);
        mSideBar = (SideBar) findViewById(R.id.sidBar_contactsShowAt);
        layoutCommit = (LinearLayout) findViewById(R.id.layout_commit_contactsShowAt);
        pinyinComparator = new PinyinComparator();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Dismissed in MyTask.onPostExecute once loading ends, and again in toAdd's success
        // callback.
        ProgressDialogUtil.showProgressDialog(ContactsShowActivity.this, "数据加载中…");
        mSideBar.setTextViewDialog(tvDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Uses the first character of the touched letter; -1 means no contact falls in
                // that section, so the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Adds one to the adapter position, matching the row click handler, which
                    // subtracts one to reach the mList index.
                    layoutManager.scrollToPositionWithOffset(position + 1, 0);
                }
            }
        });
        mTask = new MyTask(this);
        mTask.execute();
        layoutCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*单次导入数量不能大于100个*/
                StringBuilder sb;
                // Reset before counting so repeated clicks do not add to the previous total.
                num = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isCheck()) {
                        num++;
                    }
                }
                if (num <= 0) {
                    Toasty.error(ContactsShowActivity.this, "请先选择需要导入的联系人", Toast.LENGTH_SHORT, false).show();
                } else {
                    // Exactly 100 ticked contacts are still accepted; 101 shows the limit toast
                    // and nothing is sent.
                    if (num <= 100) {
                        sb = new StringBuilder();
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).isCheck()) {
                                sb.append(mList.get(i).getTelPhone()).append(",");
                            }
                        }
                        //去掉最后一个逗号
                        String phones = "" + sb.deleteCharAt(sb.length() - 1);
                        Log.i("haha", phones);
                        toAdd(phones);
                    } else {
                        Toasty.error(ContactsShowActivity.this, "单次导入，最多100人", Toast.LENGTH_SHORT, false).show();
                    }
                }
            }
        });
    }

    /**
     * Posts the token, operator id, store id and the trimmed phone list as a form. A success
     * status shows the server's data text in a closing dialog; the local-failure status shows that
     * text as a toast. The data-failure status shows a generic server error, and any other status
     * does nothing.
     */
    private void toAdd(String phones) {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)//操作人员
                .add("storeId", storeId)
                .add("phones", phones.trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAddCustomerSingle(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure is only logged, and the user sees no message.
                Log.i("getAddCustomerSingle", "onFailure");
            }

            @Override
            public void onSuccess(String json) {
                Log.i("getAddCustomerSingle", json);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.optString("data");
                    // The status field is compared against MyApplication's shared status
                    // constants; if the field is missing, optInt reads it as 0.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showSuccessDialog(msg);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ContactsShowActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ContactsShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    private void showSuccessDialog(String msg) {
        // The server's message becomes the dialog text, and the button is the only way out.
        ErrorDialog dialog = new ErrorDialog(this, msg, "好的");
        dialog.show();
        // Not cancelable, so back cannot close it without setting the result below.
        dialog.setCancelable(false);
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent();
                // Tells the calling screen that contacts were added; the intent carries no extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /*获取通讯录，手机联系人列表*/
    private void readContacts() {
        // Runs on MyTask's worker thread. Each row of the Phone data table is one phone number, so
        // a person with two numbers becomes two list entries. New entries are appended to mList
        // and never replace existing ones.
        Cursor cursor = null;
        try {
            // 查询联系人数据
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // 获取联系人姓名
                    String displayName = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // 获取联系人手机号
                    String num = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // The upper-cased first spelling letter is both the sort key and the section
                    // letter used by the side bar.
                    String Pinyin = PinyinUtils.getFirstOneSpell(displayName);
                    ContactsShowBean phoneDto = new ContactsShowBean(displayName, num, Pinyin.toUpperCase(), false);
                    mList.add(phoneDto);
                }
                // Sorted once after every row has been read, and only when the query returned a
                // cursor.
                Collections.sort(mList, pinyinComparator);
            }
        } catch (Exception e) {
            // Any error while reading keeps whatever rows were already added, and finally still
            // closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Called from onPostExecute on the UI thread after mList is filled. The row click handler and
     * the side bar both rely on the adapter created here.
     */
    private void initAdapter() {
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(layoutManager);
        Gson gson = new Gson();
        Log.i("myList", gson.toJson(mList));
        adapter = new ContactsShowAdapter(ContactsShowActivity.this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ContactsShowAdapter.OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position is one ahead of the mList index, so position minus one
                // selects the contact; each click flips its ticked state.
                if (mList.get(position - 1).isCheck()) {
                    mList.get(position - 1).setCheck(false);
                } else {
                    mList.get(position - 1).setCheck(true);
                }
                // Rebinds every row so the checkbox matches the new state.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Static, with only a weak reference to the activity, so the running task does not keep a
     * closed screen in memory.
     */
    static class MyTask extends AsyncTask<String, Integer, String> {
        //弱引用
        private final WeakReference<ContactsShowActivity> weakActivity;

        MyTask(ContactsShowActivity myActivity) {
            weakActivity = new WeakReference<>(myActivity);
        }

        @Override
        public void onPreExecute() {
//在doInBackground 执行之前被调用,可以在这里显示进度条之类的东西
        }

        @Override
        protected String doInBackground(String... arg0) {
//执行的任务
            try {
                // Waits one second before reading contacts, which leaves the loading dialog up for
                // at least that long.
                Thread.sleep(1000);
                weakActivity.get().readContacts();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The result is unused; the contacts go straight into the activity's mList.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
//UI操作,呈现任务当前的执行进度
        }

        @Override
        protected void onPostExecute(String result) {//在doInBackground 执行完成后，系统调用onPostExecute方法，并且doInBackground 返回的字符串将作为参数传递到 onPostExecute方法中
            // Dismisses the loading dialog first, so it closes even when the activity is gone.
            ProgressDialogUtil.dismissProgressDialog();
            ContactsShowActivity activity = weakActivity.get();
            // If the activity was collected, is finishing or is destroyed, the adapter is not
            // built on it.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                //There is no Context (e.g. It is destroyed !)
                return;
            }
            //Update UI here.
            activity.initAdapter();
        }

        @Override
        protected void onCancelled() {
        }
    }
}
