/*
 * Lets the user add a buyer, made up of a name and a square avatar, to a crowdfunding package.
 * Tapping the avatar checks storage permission, opens a single-image JPEG/PNG picker and then a
 * 1:1 crop. The crop's output path is kept in imgPath and shown in ivHeader. Tapping add
 * compresses that cropped file, uploads it as multipart and stores the returned URL in imgUrl. It
 * then posts the name, that URL, the two ids from the launching intent and the saved login values.
 * Each step is started from the previous step's success callback, so pick, crop, compress, upload
 * and submit always run in that order.
 */
package com.lorrevel.feiyangbiz.ui.crowd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CrowdBuyerAddActivity extends AppCompatActivity {

    // 相册选择返回码
    private static final int REQUEST_CODE_CHOOSE = 243;
    /**
     * Both storage permissions are requested together. onRequestPermissionsResult reads only the
     * result for the first entry, the read permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static int REQUEST_PERMISSION_CODE = 81;
    private ImageView imgBack;
    private ImageView ivHeader;
    /**
     * Output Uri of the last finished crop, used to load the preview; imgPath is the file path
     * resolved from it.
     */
    private Uri cropUri;
    /**
     * Replaced wholesale by the picker result. A non-empty list, with imgPath set by a finished
     * crop, is what the submit button treats as "image chosen".
     */
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Server URL of the uploaded avatar, set by upLoadPoster's success branch and sent by
     * goToApply; empty until an upload succeeds.
     */
    private String imgUrl = "";
    private EditText edtName;
    /**
     * File path of the cropped image; null until the first crop finishes.
     */
    private String imgPath;
    private TextView tvAdd;

    /**
     * Login values read from the "user" preferences in initView; a missing key gives an empty
     * string, which is still sent to the server.
     */
    private String userId, token,storeId;
    /**
     * Ids from the launching intent, sent as crowdfundingId and setmealId; both stay 0 when the
     * intent has no extras.
     */
    private int cId,pId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_buyer_add);
        // The light status bar flag, available from API 23, makes the icons dark so they stay
        // visible on the white bar; older versions get a coloured bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId=mySharedPreferences.getString("storeId","");

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            cId=bundle.getInt("cId");
            pId=bundle.getInt("pId");
        }
        tvAdd = findViewById(R.id.tv_add_crowdBuyerAddAt);
        edtName = findViewById(R.id.edt_name_crowdBuyerAddAt);
        ivHeader = findViewById(R.id.img_show_crowdBuyerAdd);
        imgBack = findViewById(R.id.back_img_crowdBuyerAddAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the avatar starts the pick-and-crop chain; running it again replaces the earlier
        // selection and, once cropped, the earlier image.
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
        // The image is checked before the name. The progress dialog stays up across compression
        // and upload and is dismissed when a step fails or in goToApply's callbacks.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断图片否
                if (mSelected.size() < 1 || imgPath == null) {
                    Toast.makeText(CrowdBuyerAddActivity.this, "请选择买家头像", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断名字
                if (TextUtils.isEmpty(edtName.getText().toString())) {
                    Toast.makeText(CrowdBuyerAddActivity.this, "请输入买家的名字", Toast.LENGTH_SHORT).show();
                    return;
                }
                //提交
                ProgressDialogUtil.showProgressDialog(CrowdBuyerAddActivity.this, "上传中…");
                toLuBan();
            }
        });
    }

    private void checkPermission() {
        // Runtime checks run only above LOLLIPOP and test only the write permission. If it is
        // missing, both permissions are requested and the picker opens later from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(CrowdBuyerAddActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CrowdBuyerAddActivity.this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            } else {
                toChoosePoster();
            }
        } else {
            toChoosePoster();
        }
    }

    //调用相册海报
    private void toChoosePoster() {
        // The result comes back to onActivityResult under REQUEST_CODE_CHOOSE; with
        // maxSelectable(1) the list holds at most one Uri.
        Matisse.from(CrowdBuyerAddActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)//有序选择图片 123456...
                .maxSelectable(1)// 最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Compresses the cropped file at imgPath, not the picked original, and hands the compressed
     * file to upLoadPoster. The progress dialog shown by the click handler is closed here only on
     * a compression error.
     */
    private void toLuBan() {
        if (mSelected.size() < 1) {
            Toast.makeText(CrowdBuyerAddActivity.this, "请选择店铺门头照片", Toast.LENGTH_SHORT).show();
            return;
        }
        // With ignoreBy(200), Luban leaves files of 200 KB or less uncompressed; output is written
        // to the folder from getPath.
        Luban.with(CrowdBuyerAddActivity.this)
                .load(imgPath)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }
                    // The compressed file's path, not imgPath, is what gets uploaded.
                    @Override
                    public void onSuccess(File file) {
                        //压缩成功后调用，返回压缩后的图片文件
                        String newPath = file.getPath();
                        //上传
                        upLoadPoster(newPath);
                    }
                    // On failure the dialog is closed and the exception text shown; imgPath is
                    // kept, so tapping add again retries with the same image.
                    @Override
                    public void onError(Throwable e) {
                        //当压缩过程出现问题时调用
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(CrowdBuyerAddActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    /**
     * Returns the shared-storage folder for compressed images and creates it if needed. mkdirs
     * returns false when the folder already exists, and the path is returned either way.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/MallApp/storeApply/";
        File file = new File(path);
        if (file.mkdirs()) {
        }//创建文件夹
        return path;
    }

    /**
     * Sends the compressed file as the single multipart field uploadFile under a timestamp-based
     * name. On a success status the response's data string becomes imgUrl and goToApply runs while
     * the progress dialog stays open.
     */
    private void upLoadPoster(String nPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        String file1Name = (System.currentTimeMillis() + 8) + ".png";
        builder.addFormDataPart("uploadFile", file1Name, fileBody);
        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp("http://api.mallapp.example/activity/uploadImg", multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreImgShow", "失败");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreImgShow", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    // Only a success status moves on to the submit step. Every other status
                    // closes the progress dialog and shows a toast.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        imgUrl = jsonObject.optString("data");
                        //提交数据
                        goToApply();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(CrowdBuyerAddActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(CrowdBuyerAddActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(CrowdBuyerAddActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 链式调用裁剪图片
     */
    private void startUCrop(Uri mUri) {
        // The crop target is a new file in the app cache directory, named from the current time so
        // each crop gets its own file. UCrop reports back to onActivityResult with
        // UCrop.REQUEST_CROP, or with resultCode UCrop.RESULT_ERROR on failure.
        String imageName = "fy" + (System.currentTimeMillis() + 6) + ".png";
        Uri mDestinationUri = Uri.fromFile(new File(this.getCacheDir(), imageName));
        // withAspectRatio(1, 1) fixes the crop frame to a square.
        UCrop uCrop = UCrop.of(mUri, mDestinationUri)
                .withAspectRatio(1, 1);
        uCrop.start(CrowdBuyerAddActivity.this);
    }

    /**
     * 提交申请
     */
    private void goToApply() {
        // The form is built from current field values at call time: payNum is fixed at 1, and the
        // name is trimmed here.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("crowdfundingId", "" + cId)
                .add("setmealId", "" + pId)
                .add("payNum","1")
                .add("fictitiousBuyerName",edtName.getText().toString().trim())
                .add("fictitiousBuyerImage",imgUrl)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getCrowdVirtualPeople(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                //移除等待dialog
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreToApply", "onFailure");
            }

            // The dialog is closed before parsing, so every outcome ends with it gone. A status
            // other than the three handled ones, or a body that is not JSON, shows nothing.
            @Override
            public void onSuccess(String result) {
                //移除等待dialog
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreToApply", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Both buttons of this dialog dismiss it and close the screen.
                        showSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CrowdBuyerAddActivity.this, msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CrowdBuyerAddActivity.this, "服务器忙碌中，请稍候再试", Toast.LENGTH_LONG).show();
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

    private void showSuccess() {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("提示");
        myDialog.setMessage("虚拟卖家添加成功");
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // 只看第一项权限的结果
            if (permissions.length > 0) {
                // grantResults[0] belongs to READ_EXTERNAL_STORAGE, the first entry in
                // PERMISSIONS_STORAGE; when granted, the picker opens straight away.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //调用系统相册
                    toChoosePoster();
                } else {//用户选择了拒绝
                    Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code. A failed crop shows a message.
        if (resultCode == RESULT_OK || resultCode == UCrop.RESULT_ERROR) {
            // The switch key is RESULT_ERROR whenever the crop failed, and the request code
            // otherwise. For example, a failed crop with request code UCrop.REQUEST_CROP lands in
            // the RESULT_ERROR case, while a successful pick with code 243 lands in
            // REQUEST_CODE_CHOOSE.
            switch (resultCode == UCrop.RESULT_ERROR ? UCrop.RESULT_ERROR : requestCode) {
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        // Replaces the previous selection and starts the crop on its only image;
                        // imgPath keeps its old value until this new crop finishes.
                        mSelected = Matisse.obtainResult(data);
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        // imgPath becomes the path of the crop output in the cache directory,
                        // which toLuBan later compresses.
                        imgPath = UriUtils.getRealPathFromUri(CrowdBuyerAddActivity.this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        // The preview is loaded straight from the crop Uri.
                        Glide.with(CrowdBuyerAddActivity.this).load(cropUri).into(ivHeader);
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
