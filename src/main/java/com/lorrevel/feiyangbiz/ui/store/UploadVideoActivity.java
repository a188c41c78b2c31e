/*
 * Uploads a locally chosen video, passed in as the "path" extra, together with a JPEG cover made
 * from a thumbnail frame and the video's length. On open, initView reads the stored credentials
 * and measures the duration with getLocalVideoDuration. It then shows the thumbnail and writes it
 * to external storage through saveImageToGallery, which sets imgPath only when compression
 * succeeds. Tapping upload sends one multipart form with credentials, title, video, cover and
 * duration, and uploadVideo will not send while imgPath is null. A success status returns
 * RESULT_OK to the caller and closes the screen; every other outcome keeps it open with an error
 * toast.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.SecToTime;
import com.lorrevel.feiyangbiz.myutils.UriUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传视频（附带首帧封面图和时长）
 */

public class UploadVideoActivity extends AppCompatActivity {
    private ImageView imgBack;
    private ImageView imgVideo;
    private EditText edtTitle;
    private TextView tvUpload;
    private String userId;
    private String token;
    private String storeId;
    /**
     * Local path of the chosen video, read from the "path" extra; getExtras() is dereferenced
     * directly, so the launching intent must carry extras.
     */
    private String videoPath;
    /**
     * Saved cover path; it stays null until saveImageToGallery compresses successfully, and
     * uploadVideo checks exactly that.
     */
    private String imgPath;
    /**
     * Built by SecToTime from whole seconds and sent as the timeLength form field.
     */
    private String timeLength = "";//视频时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        // The light status-bar flag exists only from API 23 (M), so older devices get the colorBar
        // background instead of white behind their default icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //两个参数分别修改状态栏的颜色，和是否渐变
            StatusBarUtil.setColor(UploadVideoActivity.this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(UploadVideoActivity.this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        //接收传递过来的视频路径
        videoPath = getIntent().getExtras().getString("path");
        imgBack = (ImageView) findViewById(R.id.back_img_uploadVideoAt);
        imgVideo = (ImageView) findViewById(R.id.img_show_uploadVideoAt);
        edtTitle = (EditText) findViewById(R.id.edt_title_uploadVideoAt);
        tvUpload = (TextView) findViewById(R.id.tv_upload_uploadVideoAt);
        //获取视频的时长
        int localVideoDuration = getLocalVideoDuration(videoPath);
        // A duration that could not be read arrives here as 0 seconds.
        timeLength = SecToTime.getTimeString(localVideoDuration);
        Log.i("timeLength", timeLength);
        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uploadVideo dismisses this dialog on each of its paths: the missing-cover check,
                // network failure and any reply.
                ProgressDialogUtil.showProgressDialog(UploadVideoActivity.this,"上传中…");
                uploadVideo();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadVideoActivity.this.finish();
            }
        });
        //获取视频第一帧的图像并保存本地
        /**
         * int kind 缩略图的种类，可以取值如下：
         * MediaStore.Video.Thumbnails.MICRO_KIND
         * MediaStore.Video.Thumbnails.MINI_KIND
         * MediaStore.Video.Thumbnails.FULL_SCREEN_KIND
         */
        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        // FULL_SCREEN_KIND asks for the largest of the three thumbnail sizes. A null result is
        // shown as an empty image, and the early return leaves imgPath null, which blocks the
        // upload.
        imgVideo.setImageBitmap(videoThumbnail);
        if (videoThumbnail == null) {
            Toast.makeText(this, "封面图获取失败，请重新选择视频", Toast.LENGTH_SHORT).show();
            return;
        }
        saveImageToGallery(UploadVideoActivity.this, videoThumbnail);
    }
    /**
     * 把封面图保存到本地并通知媒体库更新
     */
    private void saveImageToGallery(Context context, Bitmap bmp) {
        //生成路径
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Covers go to this folder directly under the external storage root; mkdir creates only
        // this last level.
        String dirName = "dearxy";
        File appDir = new File(root + File.separator + dirName);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        //文件以当前时间命名
        String fileName = System.currentTimeMillis() + ".jpg";
        // Named by the current milliseconds, for example 1500000000000.jpg, so separate opens
        // normally write separate files instead of overwriting.
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            boolean isSuccess;
            try {
                // Quality 60 out of 100. The flag records whether the bitmap was written, and the
                // finally closes the stream even if compression throws.
                isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // The media scanner is asked to index the file even when compression reported failure.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                imgPath = UriUtils.getRealPathFromUri(UploadVideoActivity.this, uri);
                Log.i("myPath", imgPath);
            }
        } catch (IOException e) {
            // An IOException, such as the file not being creatable, is only logged and leaves
            // imgPath unset.
            e.printStackTrace();
        }
    }

    private void uploadVideo() {
        // Without a saved cover the request is never built, and the dialog opened by the click is
        // closed here.
        if (imgPath == null) {
            ProgressDialogUtil.dismissProgressDialog();
            Toasty.error(UploadVideoActivity.this, "封面图保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        File file = new File(videoPath);
        // The file is handed over as a request body that OkHttp writes from disk when the request
        // is sent.
        RequestBody fileBody = RequestBody.create(MediaType.parse("video/mp4"), file);
        // A long plus an int adds before the string join, so a clock of 1000 ms gives 1004.mp4,
        // and the cover name below gives 1005.jpg, keeping the two names apart within one
        // millisecond.
        String file1Name = System.currentTimeMillis() + 4 + ".mp4";
        File filePic = new File(imgPath);
        RequestBody filePicBody = RequestBody.create(MediaType.parse("image/jpg"), filePic);
        String filePicName = System.currentTimeMillis() + 5 + ".jpg";
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);//添加其它信息
        builder.addFormDataPart("storeId", storeId);//添加其它信息
        // The title is trimmed and may be empty; nothing checks it before sending.
        builder.addFormDataPart("title", edtTitle.getText().toString().trim());
        builder.addFormDataPart("video", file1Name, fileBody);//添加视频信息
        builder.addFormDataPart("frontImage", filePicName, filePicBody);//添加图片信息
        builder.addFormDataPart("timeLength", timeLength);//添加时长信息
        RequestBody multiBody = builder.build();


        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerUpload(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCustomerUpload", "Failure");
                ProgressDialogUtil.dismissProgressDialog();
                Toasty.error(UploadVideoActivity.this, "上传失败，请检查网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCustomerUpload", "" + result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // localFail shows the server's own msg, dataStateFail shows a fixed retry
                    // message, and any other status or an unparsable body shows a generic error.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(UploadVideoActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                        Intent intent = getIntent();
                        // The launching intent is returned unchanged as result data, so the caller
                        // only learns that the upload succeeded.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(UploadVideoActivity.this, "" + msg, Toast.LENGTH_LONG).show();

                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(UploadVideoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(UploadVideoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toasty.error(UploadVideoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * 根据视频路径获取视频时长
     *
     * @param videoPath 视频路径
     * @return int 时长
     */
    private int getLocalVideoDuration(String videoPath) {
        // Stays 0 if setting the source fails, if the duration key is missing (parseInt of null
        // throws), or if the text is not a number, because every exception is caught below.
        int duration = 0;//时长（秒）
        // 初始化媒体源
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            //获取video时长
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release is wrapped too, so an error there cannot escape the finally and replace
                // the returned duration.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Whole seconds, truncated: a metadata value of 125400 ms returns 125.
        return duration;
    }
}
