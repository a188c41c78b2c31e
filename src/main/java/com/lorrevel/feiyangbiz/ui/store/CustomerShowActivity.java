/*
 * Shows the store's customer videos in a staggered grid and lets the merchant play, delete and
 * upload them. The video list comes from a form POST carrying the user id, token and store id read
 * from the "user" preferences, and each successful fetch replaces mList and rebuilds the adapter
 * through initAdapter. The edit text toggles Model and rebuilds the adapter so it draws rows in
 * the matching mode, and delete taps go through toDel. Uploading picks one MP4 with Matisse and
 * checks its size before handing the path to UploadVideoActivity. A successful result from that
 * screen, or from request code 181, triggers a fresh fetch.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CustomerShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CustomerVideoBean;
import com.lorrevel.feiyangbiz.myutils.FileSizeUtil;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//商家视频列表
public class CustomerShowActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack,layoutRelease;
    private TextView tvEdit;
    private RecyclerView mRecyclerView;
    private CustomerShowAdapter mAdapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Number of grid columns, chosen again on every initAdapter call from whether mList has items.
     */
    private int spanCount;
    private int Model = 1;//0 编辑模式   1   浏览模式
    /**
     * Replaced as a whole by each successful fetch, and shrunk in place when a single video is
     * deleted.
     */
    private List<CustomerVideoBean> mList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Read once in initView and sent as form fields with every request; a missing preference
     * becomes an empty string.
     */
    private String userId,storeId,token;
    /**
     * Content Uri of the video picked in Matisse; reset to an empty Uri when the file is refused
     * as too large.
     */
    private Uri uri_video;
    /**
     * Filesystem path resolved from uri_video, passed to UploadVideoActivity under the "path" key.
     */
    private String videoPath;
    /**
     * Set when a delete button is tapped. The asynchronous delete response finds its row by the
     * video id instead.
     */
    private int pos;//选择的视频角标
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 46;//  选择视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_show);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android6及以上使用浅色状态栏，字体颜色深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏字体颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);//状态栏背景白色
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();

    }

    /**
     * Reads the credentials before getData runs, because the fetch builds its form body from these
     * fields.
     */
    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = findViewById(R.id.back_img_customerShowAt);
        mRecyclerView = findViewById(R.id.rv_customerShowAt);
        tvEdit = findViewById(R.id.tv_edit_customerShowAt);
        layoutRelease = findViewById(R.id.imgRelease_customerShowAt);
        mRefreshLayout = findViewById(R.id.refresh_customerShowAt);
        getData();
        initListener();
    }

    private void initListener() {
        layoutRelease.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
    }

    /**
     * Fetches the full video list and always rebuilds the adapter on a parsed response. Any status
     * other than success shows an empty grid. A JSON parse error leaves the current list and
     * adapter as they were.
     */
    private void getData(){
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCustomerList","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCustomerList",result);
                // Ends the pull-to-refresh animation as soon as any response body arrives, before
                // it is parsed.
                mRefreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The "data" array is converted as a whole, so the new list holds exactly
                        // what the server sent, in its order.
                        mList = GsonUtil.jsonToList(jsonArray.toString(),CustomerVideoBean.class);
                        initAdapter();
                    }else {
                        mList = new ArrayList<>();
                        initAdapter();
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

    //初始化RecyclerView
    private void initAdapter() {
        // A non-empty list gets two columns and an empty or null list gets one. For example, 3
        // videos give spanCount 2, and 0 videos give 1.
        if (mList!=null&&mList.size()>0){
            spanCount = 2;
        }else {
            spanCount = 1;
        }
        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to fill
        // gaps after scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        // A new adapter is built with the current Model, so switching modes takes effect only
        // through this rebuild.
        mAdapter = new CustomerShowAdapter(this, mList, Model);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOndDelClickListener(new CustomerShowAdapter.OnDelClickListener() {
            @Override
            public void noDelClick(View view, int position) {
                pos = position;
                // The delete result arrives later, in a callback, and finds its row by the video
                // id.
                toDel(mList.get(position).getId());
            }
        });
        mAdapter.setOnItemClickListener(new CustomerShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards the list lookup; plays the tapped video's URL with an empty title.
                if (mList!=null&&mList.size()>0){
                    Intent inVideo = new Intent(CustomerShowActivity.this, VideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("video_url", mList.get(position).getVideoUrl());//视频路径
                    bundle.putString("title", "");//视频名称
                    inVideo.putExtras(bundle);
                    startActivity(inVideo);
                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                if (mList!=null&&mList.size()>0){
                }

            }
        });

    }

    //删除
    private void toDel(final int objectId){
        // Sends the video id as "cwId". On success it either refetches everything or removes the
        // single matching row.
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .add("cwId",objectId+"")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerDel(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCustomerDel","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCustomerDel",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        Log.i("mlistSize",""+mList.size());
                        // With one or no items left, the list is fetched again instead, so
                        // initAdapter can drop to a single column for the empty state.
                        if (mList.size()<=1){
                            getData();
                        }else {
                            // Searches by id because rows may have shifted since the tap. For ids
                            // [5, 8, 9], deleting 8 gives index 1 and leaves [5, 9]; if 8 is no
                            // longer present, index stays -1 and nothing is removed.
                            int index = -1;
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).getId() == objectId) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                mList.remove(index);
                                // Updates both the activity's list and the adapter at the same
                                // index so the two stay aligned.
                                mAdapter.deleteItem(index);
                            }
                        }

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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img_customerShowAt:
                finish();
                break;
            case R.id.imgRelease_customerShowAt:
                toChoose();
                break;
            // Model 0 is edit mode with the label "完成", and 1 is browse mode with "删除". Each tap
            // flips the mode and rebuilds the grid.
            case R.id.tv_edit_customerShowAt:
                if (Model==0){
                    Model = 1;
                    tvEdit.setText("删除");
                }else {
                    Model = 0;
                    tvEdit.setText("完成");
                }
                initAdapter();
                break;
        }
    }

    /**
     * Opens the Matisse picker limited to MP4 and one selection, so the result handler only needs
     * the first Uri.
     */
    private void toChoose(){
        Matisse.from(CustomerShowActivity.this)
                .choose(MimeType.of(MimeType.MP4))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//缩略图大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                .thumbnailScale(0.85f)//大图比例
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from request code 181 or 171 with RESULT_OK only refresh the list. Code 46
        // carries the picked video.
        if (requestCode==181&&resultCode==RESULT_OK){
            getData();
        }else if (requestCode == REQUEST_CODE_CHOOSE_VIDEO && resultCode == RESULT_OK) {
            if (data != null) {
                // maxSelectable(1) in toChoose means at most one Uri is returned, so index 0 is
                // the choice.
                uri_video = Matisse.obtainResult(data).get(0);
                Log.i("show_Video", "" + uri_video);
                // The size is measured on the resolved file path in FileSizeUtil's mode 3.
                // Anything above 15.00 is refused with a toast and never uploaded.
                if (FileSizeUtil.getFileOrFilesSize(UriUtils.getRealPathFromUri(CustomerShowActivity.this,uri_video),3)>15.00d){
                    Toast.makeText(CustomerShowActivity.this,"视频 存储过大无法上传",Toast.LENGTH_SHORT).show();
                    uri_video = Uri.parse("");
                }else {
                    videoPath = UriUtils.getRealPathFromUri(CustomerShowActivity.this, uri_video);
                    Intent intent = new Intent(CustomerShowActivity.this,UploadVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", videoPath);
                    intent.putExtras(bundle);
                    // Request code 171 routes the upload screen's OK result back to the branch
                    // that refetches the list.
                    startActivityForResult(intent,171);
                }

            }
        }else if (requestCode==171&&resultCode==RESULT_OK){
            getData();
        }
    }
}
