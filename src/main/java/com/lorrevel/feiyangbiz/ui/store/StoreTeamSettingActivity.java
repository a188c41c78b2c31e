/*
 * Collects a store team member's profile and uploads it in one submit chain. The chain starts once
 * every required field has been checked. Picker and crop results arrive through onActivityResult
 * and are stored in shared fields: gallery URIs, the cropped WeChat image path, and the video and
 * cover-frame paths. The text fields hold the name, role, phone, motto and introduction. The fixed
 * order is toLuBans, then upLoadImgs, then toLuBan, then toCommit or toCommitNoVideo. upLoadImgs
 * must finish first because it fills otherPicture, which both save requests send as picList. Each
 * failure point dismisses the progress dialog that the submit click opened.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ShowImageHeaderAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.FileSizeUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myutils.VideoUtil;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Screen state lives in fields rather than in a view model, so each picker result, dialog confirm
 * and network callback reads and writes the same fields on the activity instance.
 */
public class StoreTeamSettingActivity extends AppCompatActivity {
    private ImageView imgBack;
    private TextView tvMotto, tvIntroduce;
    private LinearLayout layoutWx;
    private ShowImageHeaderAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;

    // 返回值 选项
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 41;// 相册：视频
    /**
     * Request codes passed to the picker and read back in onActivityResult's switch to tell which
     * selection came back; the crop result is routed by UCrop.REQUEST_CROP instead.
     */
    private static final int REQUEST_CODE_CHOOSE_THREE = 43;// 相册：课程
    private static final int REQUEST_CODE_CHOOSE_WX = 44;// 相册：微信
    /**
     * Set from the video picker result; reset to an empty Uri when the chosen video is rejected as
     * too large.
     */
    private Uri uri_video;
    private Uri cropUri;
    private TextView tvCommit;
    private ImageView imgVideo;
    /**
     * File path of the cover frame saved by saveImageToGallery; toCommit sends it as
     * videoFrontImage, or an empty field when it is null.
     */
    private String imgPath;
    /**
     * Real path of the cropped WeChat image, filled only by the crop result; toLuBan compresses
     * this path before the save request.
     */
    private String imgPathWx;
    /**
     * Real path of the accepted video; a non-empty value is what makes toLuBan call toCommit
     * instead of toCommitNoVideo.
     */
    private String videoPath;
    private String bannerImgPath1;
    private List<Uri> mSelectList = new ArrayList<>(), mSelectList0 = new ArrayList<>();
    /**
     * Paths of compressed gallery images, appended one per Luban success callback; upload starts
     * when its size equals bannerSelected2's size.
     */
    private final ArrayList<String> newBannerList = new ArrayList<>();
    /**
     * Real file paths resolved from bannerSelected2, rebuilt from scratch both after each pick and
     * at submit time.
     */
    private List<String> bannerImgList = new ArrayList<>();
    /**
     * All gallery images picked so far, accumulated across picker rounds, shown by the adapter and
     * used as the target count for compression.
     */
    private List<Uri> bannerSelected2 = new ArrayList<>();
    /**
     * Only the URIs from the latest picker round, merged into bannerSelected2 right after being
     * read.
     */
    private List<Uri> bannerSelected1 = new ArrayList<>();
    /**
     * Comma-joined data array from the multi-image upload reply, sent later as the picList field
     * of the save request.
     */
    private String otherPicture = "";
    private TextView edtName,edtRole,edtPhone;
    /**
     * Set only through the confirm buttons of the two edit dialogs, so they stay empty until the
     * user confirms non-blank text there.
     */
    private String motto = "", introduce = "";
    /**
     * URIs returned by the WeChat image picker, at most one because that picker allows a single
     * selection.
     */
    private List<Uri> mSelected=new ArrayList<>();
    /**
     * Credentials and store id read from preferences in initView and added as form fields to every
     * upload and save request.
     */
    private String userId,token,storeId;

    /**
     * Sets the layout and status bar style, then wires up the views and listeners through
     * initView.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_team_setting);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so only those devices get the white bar
        // with dark icons; older devices use colorBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(StoreTeamSettingActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(StoreTeamSettingActivity.this, R.color.colorBar), 0);
        }
        initView();
    }

    // 初始化控件
    private void initView() {
        // Missing keys fall back to an empty string, which is then sent as-is in the form fields.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");//用户id
        token = mySharedPreferences.getString("usertoken", "");//token
        storeId = mySharedPreferences.getString("storeId", "");
        mRecyclerView = findViewById(R.id.rv_storeTeamSettingAt);//图片列表
        tvCommit = findViewById(R.id.tv_edit_storeTeamSettingAt);//提交
        manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        edtName=findViewById(R.id.edtName_storeTeamSettingAt);//老师姓名
        edtRole=findViewById(R.id.edtRole_storeTeamSettingAt);//老师职位
        edtPhone=findViewById(R.id.edtPhone_storeTeamSettingAt);//联系方式
        imgBack = findViewById(R.id.back_img_storeTeamSettingAt);//返回
        tvMotto = findViewById(R.id.tvMotto_storeTeamSettingAt);//座右铭
        imgVideo = findViewById(R.id.img_video_storeTeamSettingAt);//选择视频
        tvIntroduce = findViewById(R.id.tvIntroduce_storeTeamSettingAt);//个人介绍
        layoutWx = findViewById(R.id.layoutWx_storeTeamSettingAt);//设置微信
        //初始化横向滑动图片 适配器
        initAdapter();
        //提交
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and the first one that fails shows its message and
                // stops, so only a fully filled form reaches the upload chain. At least one
                // gallery image is required.
                if (bannerSelected2.size() < 1) {
                    Toasty.error(StoreTeamSettingActivity.this, "请添加图片", Toast.LENGTH_SHORT, false).show();
                } else if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
                    Toast.makeText(StoreTeamSettingActivity.this, "请输入名字", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edtRole.getText().toString().trim())) {
                    Toast.makeText(StoreTeamSettingActivity.this, "请输入职位", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(introduce)) {
                    Toast.makeText(StoreTeamSettingActivity.this, "请输入个人介绍", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(motto)) {
                    Toast.makeText(StoreTeamSettingActivity.this, "请输入座右铭", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                    Toast.makeText(StoreTeamSettingActivity.this, "请输入联系方式", Toast.LENGTH_SHORT).show();
                } else if (mSelected.size() < 1 || TextUtils.isEmpty(imgPathWx)) {
                    Toast.makeText(StoreTeamSettingActivity.this, "请设置微信图片", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog is closed by the failure callbacks or by the final save
                    // reply. The compression error paths close it too.
                    ProgressDialogUtil.showProgressDialog(StoreTeamSettingActivity.this, "加载中…");
                    // Starts the chain; the next steps are triggered from inside the compression
                    // and network callbacks, not from here.
                    toLuBans();
                }
            }
        });
        initListener();
    }

    /**
     * Attaches click handlers for back, the two text dialogs, the WeChat image picker and the
     * video picker.
     */
    private void initListener() {
        //返回
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //座右铭
        tvMotto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMottoDialog("请填写座右铭");
            }
        });
        //个人介绍
        tvIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIntroduceDialog("请填写个人介绍");
            }
        });
        //选择微信
        layoutWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a single-image JPEG/PNG picker whose result comes back as
                // REQUEST_CODE_CHOOSE_WX and is then sent to cropping.
                chooseWx();
            }
        });
        //添加视频
        imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a single-file MP4 picker whose result comes back as
                // REQUEST_CODE_CHOOSE_VIDEO and is checked for size and cover frame.
                chooseVideo();
            }
        });
    }

    /**
     * Shows the shared edit dialog for the introduction. Confirm rejects text that is blank after
     * trimming. Otherwise it stores the trimmed text in introduce and mirrors it into tvIntroduce.
     * Cancel leaves the previous value untouched.
     */
    private void showIntroduceDialog(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.my_edit_dialog_show, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        TextView tvTitle = view.findViewById(R.id.tvTitle_dialog_my_edit_show);
        TextView tCancel = view.findViewById(R.id.tvNo_dialog_my_edit_show);
        TextView tSure = view.findViewById(R.id.tvYes_dialog_my_edit_show);
        ContainsEmojiEditText edtContent = view.findViewById(R.id.edt_dialog_my_edit_show);
        tvTitle.setText(title);

        tCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtContent.getText().toString().trim().equals("")) {
                    Toast.makeText(StoreTeamSettingActivity.this, "请填写个人介绍", Toast.LENGTH_SHORT).show();
                } else {
                    introduce = edtContent.getText().toString().trim();
                    tvIntroduce.setText(introduce);
                    dialog.dismiss();
                }
            }
        });

        // Not cancelable, so back presses and outside taps cannot close it; only the two buttons
        // do.
        dialog.setCancelable(false);
        dialog.show();
        // The width is three quarters of the screen, computed with integer division first: for
        // example, 1080 / 4 = 270, and 270 * 3 = 810 pixels.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Same dialog flow as the introduction dialog, but the trimmed text goes into motto and
     * tvMotto.
     */
    private void showMottoDialog(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.my_edit_dialog_show, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        TextView tvTitle = view.findViewById(R.id.tvTitle_dialog_my_edit_show);
        TextView tCancel = view.findViewById(R.id.tvNo_dialog_my_edit_show);
        TextView tSure = view.findViewById(R.id.tvYes_dialog_my_edit_show);
        ContainsEmojiEditText edtContent = view.findViewById(R.id.edt_dialog_my_edit_show);
        tvTitle.setText(title);

        tCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtContent.getText().toString().trim().equals("")) {
                    Toast.makeText(StoreTeamSettingActivity.this, "请填写座右铭", Toast.LENGTH_SHORT).show();
                } else {
                    motto = edtContent.getText().toString().trim();
                    tvMotto.setText(motto);
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化 课程图片 适配器
     */
    private void initAdapter() {
        // Replaces the manager created in initView, and sets up a horizontal list whose adapter
        // shows the picked images plus an add cell.
        manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ShowImageHeaderAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnPickerListener(new ShowImageHeaderAdapter.OnPickerListener() {
            @Override
            public void onPicker(int position) {
                // A position equal to the picked count is the cell after the last image, that is,
                // the add cell. The picker limit is the remaining room out of nine: with 3 images
                // picked, up to 6 more can be chosen.
                if (position == bannerSelected2.size()) {
                    //点中了+      选择图片
                    Matisse.from(StoreTeamSettingActivity.this)
                            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))//只显示jpeg/png图片
                            .countable(true)//true:选中后显示数字;false:选中后显示对号
                            .maxSelectable(9 - bannerSelected2.size())//总共最多9张
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                            .thumbnailScale(0.85f)//缩放比例
                            .imageEngine(new MyGlideEngine())//Glide图片加载引擎
                            .forResult(REQUEST_CODE_CHOOSE_THREE);
                }
            }
        });
    }


    /**
     * 要上传的图片 一一压缩
     */
    private void toLuBans() {
        // Both lists are cleared so that a repeated submit does not count compressed files left
        // over from an earlier attempt.
        bannerImgList.clear();
        newBannerList.clear();
        if (bannerSelected2.size() >= 1) {
            // Each picked URI is resolved to a file path, because Luban is loaded here with a list
            // of path strings.
            for (int i = 0; i < bannerSelected2.size(); i++) {
                bannerImgPath1 = UriUtils.getRealPathFromUri(this, bannerSelected2.get(i));
                bannerImgList.add(bannerImgPath1);
            }
            // ignoreBy(200) sets Luban's size threshold below which a file is passed through
            // without compression. Output goes to the directory from getPath.
            Luban.with(this).load(bannerImgList)
                    .ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Called once per compressed file. The equality test fires the upload
                            // only when the last file arrives: with 4 picked images, the fourth
                            // success triggers upLoadImgs.
                            String picPath = file.getPath();
                            newBannerList.add(picPath);
                            if (newBannerList.size() == bannerSelected2.size()) {
                                //全部压缩完后上传
                              upLoadImgs();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed file dismisses the dialog. Because newBannerList then never
                            // reaches the picked count, no later success can start the upload.
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(StoreTeamSettingActivity.this, "压缩图片失败，无法上传", Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }

    }

    //压缩微信图片
    private void toLuBan() {
        // This repeats the WeChat-image check from the submit click and shows a toast if no image
        // was chosen.
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请选择微信图片", Toast.LENGTH_SHORT).show();
        } else {
            // Compresses the single cropped WeChat image with the same threshold and target
            // directory as the gallery images.
            Luban.with(this).load(imgPathWx)
                    .ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed file's path becomes the wxImage part. videoPath
                            // decides between the request that carries the video and cover and the
                            // one that sends those fields empty.
                            String picPath = file.getPath();
                            //有视频时连同视频一起提交
                            if (videoPath != null&&videoPath.length()>0) {
                                toCommit(picPath);
                            } else {
                                toCommitNoVideo(picPath);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(StoreTeamSettingActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    /**
     * Posts all compressed gallery images as one multipart form, plus the user id, token and store
     * id. It expects a data array in the reply and joins it into otherPicture before moving on to
     * the WeChat image.
     */
    private void upLoadImgs() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Every image uses the same part name "filename", so the server receives them as repeated
        // parts under one key.
        for (int i = 0; i < newBannerList.size(); i++) {
            String path = newBannerList.get(i);
            File file2 = new File(path);
            RequestBody imageBody1 = RequestBody.create(MediaType.parse("image/png"), file2);
            // The arithmetic runs left to right on numbers before the string is appended. For
            // example, millis 1000 and i = 2 give 1000 + 2 + 4 = 1006, so the name is "1006.png",
            // and each index in one request gets its own name.
            String fileName2 = System.currentTimeMillis() + i + 4 + ".png";
            builder.addFormDataPart("filename", fileName2, imageBody1);
        }
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = builder.build();
        // The callback is the only place the chain continues, so a failure here ends the submit
        // after closing the dialog.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMorePiUpload(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getMorePiUpload", "失败");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getMorePiUpload", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optJSONArray yields null when data is missing or not an array; that case and
                    // an empty array both go to the failure branch.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // Each element's string form is joined with commas and no trailing comma:
                        // ["a","b","c"] becomes "a,b,c".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            stringBuilder.append(jsonArray.get(i));
                            if (i < jsonArray.length() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        otherPicture = stringBuilder.toString();
                        Log.i("picList", otherPicture);
                        // Continues the chain only after otherPicture is set, because both save
                        // requests read it.
                        toLuBan();
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(StoreTeamSettingActivity.this, "图片详情上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(StoreTeamSettingActivity.this, "图片详情上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Returns the compression target directory under external storage. It creates the directory if
     * needed and returns the same path even when mkdirs reports false because the directory
     * already exists.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }
    /**
     * 全部参数提交
     */
    private void toCommit(String path) {
        // Builds the save form with the video and its cover frame, plus the compressed WeChat
        // image given in path and all text fields. The reply decides between the success dialog
        // and an error toast.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Only reached when videoPath is non-empty, as checked in toLuBan.
        File file1 = new File(videoPath);
        RequestBody imageBody1 = RequestBody.create(MediaType.parse("video/mp4"), file1);
        String fileName1 = System.currentTimeMillis() + 4 + ".mp4";
        // imgPath is null when no cover frame was saved, for example if writing the frame failed.
        // In that case the cover goes out as an empty text field instead of a file.
        File file2 = imgPath != null ? new File(imgPath) : null;
        RequestBody imageBody2 = file2 != null ? RequestBody.create(MediaType.parse("image/jpg"), file2) : null;
        String fileName2 = System.currentTimeMillis() + 5 + ".jpg";
        File file3 = new File(path);
        RequestBody imageBody3 = RequestBody.create(MediaType.parse("image/jpg"), file3);
        String fileName3 = System.currentTimeMillis() + 6 + ".jpg";
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        // Part names are kept exactly as written, including "tearcherName", "tearcherRole" and
        // "tearcherMotto", because the server reads these keys.
        builder.addFormDataPart("video", fileName1, imageBody1);
        if (imageBody2 != null) {
            builder.addFormDataPart("videoFrontImage", fileName2, imageBody2);
        } else {
            builder.addFormDataPart("videoFrontImage", "");
        }
        builder.addFormDataPart("wxImage", fileName3, imageBody3);
        // otherPicture was filled by upLoadImgs earlier in the same chain.
        builder.addFormDataPart("picList", otherPicture);
        builder.addFormDataPart("tearcherName",edtName.getText().toString().trim());
        builder.addFormDataPart("tearcherRole",edtRole.getText().toString().trim());
        builder.addFormDataPart("tearcherMotto", motto);
        builder.addFormDataPart("introduction", introduce);
        builder.addFormDataPart("phone", edtPhone.getText().toString().trim());

        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreTeamSave(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreTeamSave", "Failure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreTeamSave", "" + result);
                // The dialog is closed before parsing, so every outcome of the reply, including a
                // non-JSON body, leaves no spinner open.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only the app-wide success status opens the success dialog. Status 400 shows
                    // the server's own message, 500 a generic server error, and anything else
                    // "unknown error", as does a reply that is not JSON.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showSuccessDialog();
                    } else {
                        if (jsonObject.optInt("status") == MyApplication.localFail) {
                            Toasty.error(StoreTeamSettingActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                        } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                            Toasty.error(StoreTeamSettingActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                        } else {
                            Toasty.error(StoreTeamSettingActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toasty.error(StoreTeamSettingActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Tells the user the save succeeded. The only way out is the button, because the dialog is
     * made non-cancelable. The button returns RESULT_OK with the launching intent to the caller
     * and closes this screen.
     */
    private void showSuccessDialog() {
        ErrorDialog dialog = new ErrorDialog(this, "上传成功", "好的");
        dialog.show();
        dialog.setCancelable(false);
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The intent this activity was started with is passed back as the result data.
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    /**
     * 全部参数提交 没有视频
     */
    private void toCommitNoVideo(String path) {
        // Builds the same save request without media. The wxImage part comes from path. The status
        // handling matches toCommit.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file3 = new File(path);
        RequestBody imageBody3 = RequestBody.create(MediaType.parse("image/jpg"), file3);
        String fileName3 = System.currentTimeMillis() + 6 + ".jpg";
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        builder.addFormDataPart("wxImage", fileName3, imageBody3);
        builder.addFormDataPart("picList", otherPicture);
        builder.addFormDataPart("tearcherName",edtName.getText().toString().trim());
        builder.addFormDataPart("tearcherRole",edtRole.getText().toString().trim());

        builder.addFormDataPart("tearcherMotto", motto);
        // Video and cover are sent as empty text fields, so the server receives the same set of
        // keys as in toCommit.
        builder.addFormDataPart("video", "");
        builder.addFormDataPart("videoFrontImage", "");
        builder.addFormDataPart("introduction", introduce);
        builder.addFormDataPart("phone", edtPhone.getText().toString().trim());
        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreTeamSave(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("toCommitNoVideo", "Failure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("toCommitNoVideo", "" + result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showSuccessDialog();
                    } else {
                        if (jsonObject.optInt("status") == MyApplication.localFail) {
                            Toasty.error(StoreTeamSettingActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                        } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                            Toasty.error(StoreTeamSettingActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                        } else {
                            Toasty.error(StoreTeamSettingActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toasty.error(StoreTeamSettingActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }
    //    微信 选择
    private void chooseWx() {
        /*
          知乎图片选择
         */
        Matisse.from(StoreTeamSettingActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))//只显示jpeg/png图片
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)//最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new MyGlideEngine())//Glide图片加载引擎
                .forResult(REQUEST_CODE_CHOOSE_WX);
    }

    //    视频 选择
    private void chooseVideo() {
        /*
          知乎视频选择
         */
        Matisse.from(StoreTeamSettingActivity.this)
                .choose(MimeType.of(MimeType.MP4))//只显示mp4视频
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)//最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new MyGlideEngine())//Glide图片加载引擎
                .forResult(REQUEST_CODE_CHOOSE_VIDEO);
    }


    /**
     * Writes the video's cover bitmap as a JPEG at quality 60 into a "dearxy" folder on external
     * storage and asks the media scanner to index it. Only a successful compress sets imgPath,
     * which toCommit later uploads.
     */
    private void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds, for example "1000.jpg".
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            // The finally block closes the stream even when compress or flush throws, and only
            // then is the media scan broadcast sent.
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess;
            try {
                isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // 通知图库更新
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                // If compress returns false or an IOException is thrown, imgPath keeps whatever
                // value it had before.
                imgPath = UriUtils.getRealPathFromUri(this, uri);
                Log.i("myPath", imgPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes picker and crop results into the shared fields. Only RESULT_OK results are processed,
     * and the outer else branch catches a crop error result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_VIDEO://        选择视频,之后保存图片
                    if (data != null) {
                        // The video picker allows one selection, so the first URI is the chosen
                        // video.
                        uri_video = Matisse.obtainResult(data).get(0);
                        Log.i("show_Video", "" + uri_video);
                        // The size is measured in the unit that FileSizeUtil selects with argument
                        // 3. A value above 10 rejects the video: uri_video is cleared, while
                        // videoPath and the preview keep their earlier values.
                        double size = FileSizeUtil.getFileOrFilesSize(UriUtils.getRealPathFromUri(this, uri_video), 3);
                        if (size > 10) {
                            Toast.makeText(StoreTeamSettingActivity.this, "视频 存储过大无法上传", Toast.LENGTH_SHORT).show();
                            uri_video = Uri.parse("");
                        } else {
                            // Without a thumbnail, the selection is abandoned before videoPath is
                            // set, so a video is only uploaded when its cover preview succeeded.
                            Bitmap bitmap = VideoUtil.getVideoThumb(this, uri_video);
                            if (bitmap == null) {
                                Toast.makeText(this, "封面图获取失败，请重新选择视频", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            imgVideo.setImageBitmap(bitmap);
                            // videoPath is set first, then the cover frame is written; that write
                            // sets imgPath.
                            videoPath = UriUtils.getRealPathFromUri(this, uri_video);
                            saveImageToGallery(this, bitmap);//保存第一帧图片
                        }
                    }
                    break;
                case REQUEST_CODE_CHOOSE_THREE://        选择课程图片
                    if (data != null) {
                        // The new batch is appended to the earlier picks, for example 2 earlier
                        // plus 3 new gives 5. The whole path list is then rebuilt from the
                        // combined list.
                        bannerImgList.clear();
                        bannerSelected1 = Matisse.obtainResult(data);
                        bannerSelected2.addAll(bannerSelected1);
                        // The adapter receives the accumulated list, so the add cell moves to the
                        // end of all picked images.
                        mAdapter.setImageUrlList(bannerSelected2);
                        for (int i = 0; i < bannerSelected2.size(); i++) {
                            bannerImgPath1 = UriUtils.getRealPathFromUri(this, bannerSelected2.get(i));
                            bannerImgList.add(bannerImgPath1);
                        }
                    }
                    break;
                case REQUEST_CODE_CHOOSE_WX://        选择微信图片
                    if (data != null) {
                        // mSelected is set as soon as a picture is chosen, before cropping. The
                        // submit check tests this list and imgPathWx, which the upload reads
                        // and which is filled only by a crop result.
                        mSelected = Matisse.obtainResult(data);
                        // Cropping starts right away on the single chosen image; its result
                        // returns under UCrop.REQUEST_CROP.
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        // The cropped file's URI is resolved to a real path. That path is what
                        // toLuBan compresses for the wxImage part.
                        cropUri = UCrop.getOutput(data);
                        imgPathWx = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath", "" + imgPathWx);
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    // 裁剪失败
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop failure comes back with UCrop.RESULT_ERROR as the result code rather than
            // RESULT_OK, so it is handled outside the switch.
            Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }
    }

    //开始裁剪
    private void startUCrop(Uri mUri) {
        //裁剪后保存到文件中
        Uri destinationUri = Uri.fromFile(
                new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
        // Crops into the app cache directory under a time-based name such as "fybiz1006.png"
        // (millis 1000 plus 6), with the frame locked to a square.
        UCrop uCrop = UCrop
                .of(mUri, destinationUri)
                .withAspectRatio(1, 1);//设置裁剪框的比例为1：1
        uCrop.start(this);
    }
}
