/*
 * Shows a store's videos in a vertical list, lets the user delete them in an edit mode, and
 * uploads a newly picked MP4 together with a cover frame. The user id, token and store id are read
 * once from the "user" preferences and sent with every list, delete and upload request. Each list
 * reply replaces mList and rebuilds the adapter through initAdapter, which also passes the current
 * Model so the rows match the edit toggle. An upload runs as a chain: the picker result is
 * size-checked, a thumbnail is taken and written to a JPEG, and only after that file is written
 * does uploadVideo send both files. A successful upload calls getData again, and the progress
 * dialog shown before the thumbnail step is dismissed in each failure branch and in both upload
 * callbacks.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.lorrevel.feiyangbiz.adapter.StoreVideoAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.StoreVideoBean;
import com.lorrevel.feiyangbiz.myutils.FileSizeUtil;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 门店视频展示
 */
public class StoreVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passed to every new StoreVideoAdapter; onClick flips it between the two values and rebuilds
     * the adapter so the rows redraw.
     */
    private int Model = 1;                  //   0为编辑状态，1为普通状态
    private String userId, token ,storeId;
    private ImageView imgBack;              // 返回键
    private LinearLayoutManager layoutManager;
    /**
     * Reassigned, not refilled, by each successful list reply; the item click and delete listeners
     * index into whatever list this field holds at tap time.
     */
    private List<StoreVideoBean> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private StoreVideoAdapter mAdapter;
    private TextView tvEdit;            //编辑
    private ImageView layoutRelease;    // 新上传视频
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Request code for the Matisse picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 0x2E;

    private Uri uri_video;
    /**
     * Filesystem path of the chosen video, set in onActivityResult before the thumbnail step and
     * read by uploadVideo.
     */
    private String videoPath = "";
    private int pos;    // 删除列表元素的位置
    /**
     * Set only after the cover JPEG has been written in saveImageToGallery, so uploadVideo must
     * not run before that.
     */
    private String imgPath;     // 视频封面图

    /**
     * Both permissions must already be granted before the picker opens; onClick only checks them
     * and never requests them.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_video);
        // From API 23 the light-status-bar flag gives dark icons on a white bar; older versions
        // cannot darken the icons, so they get colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar),0);
        }
        initView();
    }

    private void initView() {
        // Missing keys fall back to empty strings, which are still sent as form fields in every
        // request.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        imgBack = findViewById(R.id.back_img_storeVideoAt);
        mRecyclerView = findViewById(R.id.rv_storeVideoAt);
        tvEdit = findViewById(R.id.tv_edit_storeVideoAt);
        layoutRelease = findViewById(R.id.imgRelease_storeVideoAt);
        mRefreshLayout = findViewById(R.id.refresh_storeVideoAt);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // No adapter exists until the first list reply arrives, so the list stays empty until
        // then.
        getData();
        initListener();
    }

    private void initListener() {
        layoutRelease.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
    }

    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreVideoToList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreVideoToList", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreVideoToList", result);
                // Stops the pull-to-refresh indicator on any successful HTTP reply, before
                // parsing, so an unparsable body still ends the refresh.
                mRefreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-success status empties the list rather than keeping the old rows.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A new list object replaces mList, and initAdapter below hands that
                        // object to a fresh adapter.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), StoreVideoBean.class);
                    }else {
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

    // 初始化适配器
    private void initAdapter() {
        // Rebuilt from scratch on each list reply and each edit toggle, so the current Model and
        // mList are captured at this moment and both listeners are attached again.
        mAdapter = new StoreVideoAdapter(this, mList, Model);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new StoreVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent inVideo = new Intent(StoreVideoActivity.this, VideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                // The item's pictureUrl value is passed as the playback URL, and the title is left
                // empty.
                bundle.putString("video_url",mList.get(position).getPictureUrl());
                bundle.putString("title","");
                inVideo.putExtras(bundle);
                startActivity(inVideo);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mAdapter.setOndDelClickListener(new StoreVideoAdapter.OnDelClickListener() {
            @Override
            public void noDelClick(View view, int position) {
                // The delete reply arrives later and finds the row to drop by the video id.
                pos = position;
                toDel(mList.get(position).getId());
            }
        });
    }

    // 删除视频
    private void toDel(final int id) {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("vId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreVToDel(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreVToDel", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreVToDel", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        Log.i("mlistSize", mList.size() + "");
                        // With one row or fewer left, the whole list is fetched again instead of
                        // removing locally, so the screen shows the server's list after the last
                        // deletion.
                        if (mList.size() <= 1){
                            getData();
                        }else {
                            // Searching by id rather than reusing the tapped position keeps the
                            // right row even if a refetch replaced mList between the tap and this
                            // reply; if the id is no longer present, nothing is removed.
                            int index = -1;
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).getId() == id) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                mList.remove(index);
                                // Removes the row from both the field list and the adapter so it
                                // disappears without a full refetch.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_storeVideoAt:
                finish();
                break;
            case R.id.imgRelease_storeVideoAt:
                // The picker opens only when both storage permissions are held; otherwise the
                // dialog offers to open the app settings page.
                if (EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE)) {
                    showVideo();
                }else {
                    new AppSettingsDialog.Builder(this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build()
                            .show();
                }
                break;
            case R.id.tv_edit_storeVideoAt:
                if (Model == 0){
                    Model = 1;
                    tvEdit.setText("编辑");
                }else {
                    Model = 0;
                    tvEdit.setText("完成");
                }
                // Rebuilding the adapter is what makes the existing rows redraw in the new mode.
                initAdapter();
                break;
            default:
                break;
        }
    }

    // 打开视频选择界面
    private void showVideo() {
        // MP4 only and at most one item, so onActivityResult can take element 0 of the result.
        Matisse.from(StoreVideoActivity.this)
                .choose(MimeType.of(MimeType.MP4))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE_VIDEO);
    }

    // 上传视频
    private void uploadVideo() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(videoPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("video/mp4"), file);
        // Numeric addition happens before string concatenation, so at 1000 ms the name is
        // "1004.mp4", and the cover name below becomes "1005.jpg" when both read the same
        // millisecond.
        String file1Name = System.currentTimeMillis() + 4 + ".mp4";
        File filePic = new File(imgPath);
        RequestBody filePicBody = RequestBody.create(MediaType.parse("image/jpg"), filePic);
        String filePicName = System.currentTimeMillis() + 5  + ".jpg";
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        builder.addFormDataPart("filename", file1Name, fileBody);
        builder.addFormDataPart("videoFrontImage",filePicName,filePicBody);
        // 请求体创建完成
        RequestBody multiBody = builder.build();
        // Both callbacks dismiss the progress dialog shown in onActivityResult before showing any
        // message.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreVideoToUp(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreVideoToUp", "Failure");
                ProgressDialogUtil.dismissProgressDialog();
                Toasty.error(StoreVideoActivity.this, "上传失败，请稍候再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreVideoToUp", "" + result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The three known status codes map to distinct messages; for the local failure
                    // code the server's own msg is shown as is, and any other code is reported as
                    // unknown.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(StoreVideoActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                        // Refetching rebuilds the list and the adapter so the new video appears.
                        getData();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail){
                        Toasty.error(StoreVideoActivity.this, ""+msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toasty.error(StoreVideoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreVideoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON is reported as a failed upload.
                    Toasty.error(StoreVideoActivity.this, "上传失败，请稍候再试", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFinish() {
            }
        });
    }


    // 将视频截图保存到本地相册
    private void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "dearxy";
        // mkdir creates only the last directory; if that fails, the FileOutputStream below throws
        // and the catch reports the cover error.
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Named by the current millisecond, e.g. "1234.jpg" at 1234 ms.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess;
            // The inner finally closes the stream even if compress throws; quality 60 keeps the
            // cover file small.
            try {
                isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // 其次通知系统扫描该文件
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file before its path is resolved below.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                // The upload starts only here, after the JPEG was written, so imgPath is set
                // before uploadVideo reads it.
                imgPath = UriUtils.getRealPathFromUri(this, uri);
                uploadVideo();
                Log.i("myPath", imgPath);
            } else {
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(this, "封面图获取失败，请重新选择视频", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            // Any write error ends the chain: the dialog is closed and the user is asked to pick
            // the video again.
            e.printStackTrace();
            ProgressDialogUtil.dismissProgressDialog();
            Toast.makeText(this, "封面图获取失败，请重新选择视频", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code only triggers a reload of the list.
        if (requestCode == 0xB5 && resultCode == RESULT_OK){
            getData();
        }
        else if (requestCode == REQUEST_CODE_CHOOSE_VIDEO && resultCode == RESULT_OK && data != null) {
            uri_video = Matisse.obtainResult(data).get(0);
            Log.i("show_Video", "" + uri_video);
            // FileSizeUtil's result for mode 3 on the resolved path is compared with 15; above
            // that the selection is discarded and no dialog is shown.
            if (FileSizeUtil.getFileOrFilesSize(UriUtils.getRealPathFromUri(this, uri_video), 3) > 15) {
                Toast.makeText(StoreVideoActivity.this, "视频 存储过大无法上传", Toast.LENGTH_SHORT).show();
                uri_video = Uri.parse("");
                videoPath = "";
            } else {
                videoPath = UriUtils.getRealPathFromUri(this, uri_video);
                // The dialog is shown before the thumbnail work so it covers the JPEG write and
                // the upload that follows.
                ProgressDialogUtil.showProgressDialog(StoreVideoActivity.this, "上传中…");
                // FULL_SCREEN_KIND asks for a full-size frame; a null result means no frame could
                // be read, which ends the chain here.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                if (bitmap == null) {
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(this, "封面图获取失败，请重新选择视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveImageToGallery(this, bitmap);
            }
        }
    }
}
