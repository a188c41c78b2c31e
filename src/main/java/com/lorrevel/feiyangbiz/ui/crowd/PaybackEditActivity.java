/*
 * Lets the user create or edit one crowdfunding reward: a square picture, a description, a price,
 * a quantity, an optional purchase limit and an optional shipping fee. Setup reads the credentials
 * from the "user" preferences and the "id" and "From" extras, and From 2 fills the form from the
 * server through getData. Tapping the picture opens Matisse for one image, then UCrop for a 1:1
 * crop, and the crop's file path goes into imgPath. Save checks the fields, then compresses and
 * uploads the picture (toLuBan, upLoadPoster) before toAdd or toSave sends the form, or calls
 * toSave directly when an edit keeps the loaded image URL. The saving flag blocks a second submit
 * while this chain runs, and toShowSuccess returns RESULT_OK to the caller.
 */
package com.lorrevel.feiyangbiz.ui.crowd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.io.File;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity is its own click listener, and onClick picks the action from the view id: back,
 * picture or save.
 */
public class PaybackEditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code passed to Matisse's forResult and matched in onActivityResult. The crop step
     * uses UCrop.REQUEST_CROP instead.
     */
    private static final int REQUEST_CODE_CHOOSE = 47;

    private ImageView imgBack;//返回
    private ImageView imgPoster;//回报的图片
    private ContainsEmojiEditText edtContent;//回报的描述
    private TextView tvSave;//保存
    private MoneyEditText edtPrice;
    private MoneyEditText edtExpress;
    private EditText edtNum;
    private EditText edtLimit;

    /**
     * Filled from the Matisse result. Only the first entry is used, because the picker allows a
     * single selection.
     */
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Output file of UCrop, used for the preview. The upload uses imgPath, which is resolved from
     * this Uri.
     */
    private Uri cropUri;
    /**
     * Local path of the cropped picture, which is Luban's input. It stays empty until a crop
     * returns, and in create mode an empty path blocks saving.
     */
    private String imgPath = "";//储存图片路径
    /**
     * Remote image URL, sent as "detail". In edit mode it starts as the URL from getData and is
     * replaced by the upload result when a new picture is chosen.
     */
    private String posterUrl = "";//图片链接

    /**
     * Record key from the intent. getData sends it as "setmealId", toAdd as "crowdfundingId" and
     * toSave as "id".
     */
    private int id;
    /**
     * Mode from the intent. 1 goes through toAdd and needs a picture, 2 loads data first and goes
     * through toSave. Any other value makes save do nothing after the field checks.
     */
    private int From;
    private String userId;
    private String token;
    private String storeId;
    /**
     * Set to 1 when a crop result arrives and not cleared anywhere here. After that, every edit
     * save compresses and uploads the picture again.
     */
    private int NEW_PIC = 0;//是否更换了图片,1是，0不是
    /**
     * True from the start of a submit chain until a failure callback or the final response clears
     * it. While true, taps on save are ignored.
     */
    private boolean saving = false;//是否正在保存

    /**
     * Hold the shipping fee and purchase limit, either as loaded by getData or as worked out in
     * toAdd or toSave just before sending.
     */
    private double postPrice;
    private int maxNum;

    //存储权限
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payback_edit);

        //状态栏颜色处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 and gives dark status icons over
            // the white bar. Older versions fall back to colorBar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        initView();
    }

    private void initView() {
        //获取userId，token
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // A missing key gives an empty string, which is then sent unchanged in every request.
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        //获取intent传过来的值
        Bundle bundle = this.getIntent().getExtras();
        // The caller must put "id" and "From" in the extras. getInt returns 0 for a missing key,
        // so no mode branch matches.
        id = bundle.getInt("id");
        From = bundle.getInt("From");

        //控件初始化
        imgBack = findViewById(R.id.back_img_paybackEditAt);
        imgPoster = findViewById(R.id.img_addPic_paybackEditAt);
        edtContent = findViewById(R.id.edt_content_paybackEditAt);
        tvSave = findViewById(R.id.tvSave_paybackEditAt);
        edtPrice = findViewById(R.id.edt_price_paybackEditAt);
        edtExpress = findViewById(R.id.edt_post_paybackEditAt);
        edtNum = findViewById(R.id.edt_num_paybackEditAt);
        edtLimit = findViewById(R.id.edt_numLimit_paybackEditAt);

        //为控件添加监听
        imgBack.setOnClickListener(this);
        imgPoster.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // Only edit mode loads existing data. The progress dialog shown here is dismissed in
        // getData's onSuccess or onFailure.
        if (From == 2) {//编辑
            //加载进度条
            ProgressDialogUtil.showProgressDialog(this, "数据加载中…");
            //请求回报数据
            getData();
        }
    }

    /**
     * Loads one reward and fills the form. Besides the fields, it keeps posterUrl, maxNum and
     * postPrice, so a save without a new picture sends the existing image URL back.
     */
    private void getData() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("setmealId", "" + id)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdPaybackDetail(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCrowdPaybackMore", "onFailure");
            }

            @Override
            public void onSuccess(String json) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCrowdPaybackMore", json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    // Success fills the form, localFail shows the server's msg, and dataStateFail
                    // shows a generic error. Any other status is ignored silently.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        //接受回报信息
                        posterUrl = data.optString("detail");
                        String content = data.optString("title");
                        // For a missing key, optDouble gives NaN and optInt gives 0, and these
                        // values are written into the fields as text.
                        double price = data.optDouble("price");
                        int num = data.optInt("totalNum");
                        maxNum = data.optInt("maxNum");
                        postPrice = data.optDouble("postPrice");
                        //显示
                        if (!isDestroyed()) {
                            Glide.with(PaybackEditActivity.this)
                                    .load(posterUrl)
                                    .into(imgPoster);
                        }
                        edtContent.setText(content);
                        // Numbers are turned into text by concatenation, so a price of 10 shows as
                        // "10.0" and 12.5 as "12.5".
                        edtPrice.setText("" + price);
                        edtNum.setText("" + num);
                        edtLimit.setText("" + maxNum);
                        edtExpress.setText("" + postPrice);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(PaybackEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(PaybackEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    //相册
    private void showAlbum() {
        // Opens the picker for one JPEG or PNG. The result comes back to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)// 有序选择图片 123456...
                .maxSelectable(1)// 图片选择的最多数量
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_paybackEditAt://返回
                finish();
                break;
            case R.id.img_addPic_paybackEditAt://添加图片
                // Storage permission is only checked here, not requested. Without it the user is
                // sent to the app settings page instead of the picker.
                if (EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE)) {
                    //已经打开权限
                    showAlbum();
                } else {
                    //没有打开相关权限、引导到设置页面
                    new AppSettingsDialog.Builder(this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build()
                            .show();
                }
                break;
            case R.id.tvSave_paybackEditAt://保存并完成
                // A submit chain is still running, so this tap does nothing.
                if (saving) {
                    return;
                }
                if (TextUtils.isEmpty(edtContent.getText().toString().trim())) {
                    Toasty.error(this, "请输入回报内容", Toast.LENGTH_SHORT, false).show();
                    return;
                }
                // The empty check runs first, so valueOf never sees an empty string. The price
                // must be at least 0.01: "0.00" is rejected and "0.01" passes.
                if (TextUtils.isEmpty(edtPrice.getText().toString().trim())
                        || Double.valueOf(edtPrice.getText().toString().trim()) < 0.01) {
                    Toasty.error(this, "请输入价格", Toast.LENGTH_SHORT, false).show();
                    return;
                }
                // Same order of checks for the quantity: "0" fails and "1" passes.
                if (TextUtils.isEmpty(edtNum.getText().toString().trim())
                        || Integer.parseInt(edtNum.getText().toString().trim()) < 1) {
                    Toasty.error(this, "请输入数量", Toast.LENGTH_SHORT, false).show();
                    return;
                }
                // Edit mode can reuse the uploaded URL, so only a newly cropped picture has to be
                // compressed and uploaded first.
                if (From == 2) {//编辑
                    saving = true;
                    if (NEW_PIC == 1) {//是新加的图片
                        toLuBan();//压缩，上传；；；接着执行修改回报的接口
                    } else {//不是新加的图片
                        toSave();//进行修改
                    }
                } else if (From == 1){//新建
                    // Create mode needs a cropped picture. Without one, saving stays false and the
                    // user can tap save again.
                    if (imgPath == null || imgPath.length() <= 0) {
                        Toasty.error(this, "请选择众筹回报的图片", Toast.LENGTH_SHORT, false).show();
                    } else {
                        saving = true;
                        toLuBan();//压缩，上传；；；接着执行新加回报的接口
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result leads to the crop, and the crop result gives the picture. The progress
        // dialog opened in startUCrop is closed on both paths.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        mSelected = Matisse.obtainResult(data);
                        // Only the first selected image is cropped.
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        ProgressDialogUtil.dismissProgressDialog();
                        cropUri = UCrop.getOutput(data);
                        // Resolved to a file path because Luban loads from imgPath. The preview
                        // still shows the crop if the path can't be resolved, and a toast reports
                        // it.
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Glide.with(this).load(cropUri).into(imgPoster);
                        NEW_PIC = 1;
                        if (imgPath == null || imgPath.length() <= 0) {
                            Toast.makeText(this, "图片裁剪回调异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            ProgressDialogUtil.dismissProgressDialog();
            if (resultCode == UCrop.RESULT_ERROR) {
                Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startUCrop(Uri mUri) {
        //加载进度条
        ProgressDialogUtil.showProgressDialog(this, "图片处理中");

        // Cropped output goes into the app cache directory under a time-based name, so each crop
        // writes a new file.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
        // withAspectRatio(1, 1) forces a square crop.
        UCrop uCrop = UCrop.of(mUri, destinationUri)
                .withAspectRatio(1, 1);
        uCrop.start(this);
    }

    //压缩图片后，上传图片到服务器，获取其网络路径。
    private void toLuBan() {
        // First step of the save chain: compress imgPath into getPath(), then hand the result to
        // upLoadPoster. If compression fails, saving is cleared so the user can retry.
        Luban.with(this)
                .load(imgPath)// 传入要压缩的图片
                .ignoreBy(200)// 忽略不压缩图片

                .setTargetDir(getPath())// 设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() {//设置回调
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        String newPath = file.getPath();
                        upLoadPoster(newPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        saving = false;
                        Toast.makeText(PaybackEditActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }).launch();    //启动压缩
    }

    /**
     * 生成目录
     */
    private String getPath() {
        // Folder on external storage for the compressed files. mkdirs returns false when the
        // folder already exists, and the same path is returned either way.
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    //上传回报图片
    private void upLoadPoster(String nPath) {
        //图片上传，使用MultipartBody形式
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //加载图片，添加到构建中
        File file = new File(nPath);
        //创建了RequestBody　ContentType=image/png
        RequestBody photo = RequestBody.create(MediaType.parse("image/png"), file);
        // Long addition runs before the string append, so a clock reading of 1000 ms gives the
        // name "1004.png".
        String file1Name = System.currentTimeMillis() + 4L + ".png";
        builder.addFormDataPart("uploadFile", file1Name, photo);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);

        //提交表单
        RequestBody requestBody = builder.build();
        // Second step: the response's "data" array holds the uploaded image URL at index 0. It
        // replaces posterUrl, and then toAdd or toSave runs depending on From.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdPayBackShow(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                saving = false;
                Log.i("getPaybackPoster", "失败");
            }

            @Override
            public void onSuccess(String json) {
                Log.i("getPaybackPoster", "" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // A missing or empty array, or a body that isn't JSON, ends the chain with
                    // saving cleared and a toast.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        posterUrl = "" + jsonArray.get(0);
                        if (From == 1) {
                            toAdd();//发布
                        } else if (From == 2) {
                            toSave();//保存
                        }
                    } else {
                        saving = false;
                        Toast.makeText(PaybackEditActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    saving = false;
                    Toast.makeText(PaybackEditActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //发布
    private void toAdd() {
        // An empty purchase limit, or one too long for an int, is sent as 0 (no limit). toSave
        // applies the same defaults.
        if (TextUtils.isEmpty(edtLimit.getText().toString().trim()) || edtLimit.getText().toString().trim().length() >= 10) {
            maxNum = 0;
        } else {
            // The length check above means parseInt sees at most 9 characters, for example
            // "999999999", which fits in an int.
            maxNum = Integer.parseInt(edtLimit.getText().toString().trim());
        }
        if (TextUtils.isEmpty(edtExpress.getText().toString().trim())) {
            postPrice = 0.00;
        } else {
            // An empty fee is sent as "0.0", and an entry of "8" is sent as "8.0".
            postPrice = Double.valueOf(edtExpress.getText().toString().trim());
        }


        // Creates the reward under the crowdfunding record named by id. "stock" is sent with the
        // same value as "totalNum".
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("crowdfundingId", "" + id)
                .add("price", edtPrice.getText().toString().trim())
                .add("totalNum", edtNum.getText().toString().trim())
                .add("maxNum", "" + maxNum)
                .add("stock", edtNum.getText().toString().trim())
                .add("postPrice", "" + postPrice)
                .add("title", edtContent.getText().toString().trim())
                .add("detail", posterUrl)
                .build();
        // The final step of the create chain posts the form to the add endpoint.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAddPaybackShow(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                saving = false;
                Log.i("toAdd", "onFailure");
            }

            @Override
            public void onSuccess(String json) {
                // saving is cleared whatever the status. Only a success shows the dialog that
                // closes the screen; the other statuses show a toast and keep the form open.
                ProgressDialogUtil.dismissProgressDialog();
                saving = false;
                Log.i("toAdd", json);
                try {
                    JSONObject jsonObject =new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {//成功
                        //显示提交成功dialog
                        toShowSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//客户端错误
                        Toast.makeText(PaybackEditActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//服务器异常
                        Toast.makeText(PaybackEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    //更新回报(是新修改的)
    private void toSave() {
        // Same defaults as toAdd: an empty or too long limit gives 0 and an empty fee gives 0.0.
        if (TextUtils.isEmpty(edtLimit.getText().toString().trim()) || edtLimit.getText().toString().trim().length() >= 10) {
            maxNum = 0;
        } else {
            maxNum = Integer.parseInt(edtLimit.getText().toString().trim());
        }
        if (TextUtils.isEmpty(edtExpress.getText().toString().trim())) {
            postPrice = 0.00;
        } else {
            postPrice = Double.valueOf(edtExpress.getText().toString().trim());
        }

        // Same fields as toAdd, except the record goes in "id" instead of "crowdfundingId".
        // "stock" is set equal to "totalNum" again on every update.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("id", "" + id)
                .add("price", edtPrice.getText().toString().trim())
                .add("totalNum", edtNum.getText().toString().trim())
                .add("maxNum", "" + maxNum)
                .add("stock", edtNum.getText().toString().trim())
                .add("postPrice", "" + postPrice)
                .add("title", edtContent.getText().toString().trim())
                .add("detail", posterUrl)
                .build();
        // Posts to the update endpoint and handles the response the same way as toAdd: saving is
        // cleared, success shows the dialog and other statuses show a toast.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdPaybackUpdate(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                saving = false;
                Log.i("toSave", "onFailure");
            }

            @Override
            public void onSuccess(String json) {
                ProgressDialogUtil.dismissProgressDialog();
                saving = false;
                Log.i("toSave", json);
                try {
                    JSONObject jsonObject =new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {//成功
                        //显示提交成功dialog
                        toShowSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//客户端错误
                        Toast.makeText(PaybackEditActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//服务器异常
                        Toast.makeText(PaybackEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Shows the success dialog. Its button sets RESULT_OK with an empty intent and finishes, so
     * the launching screen receives RESULT_OK.
     */
    private void toShowSuccess() {
        final ErrorDialog dialog = new ErrorDialog(this, "保存成功！", "好的");
        dialog.show();
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
