/*
 * Collects a product, a sale price and a cropped cover image, then submits an application to list
 * the product for distribution. initView reads the user id, token and store id from the "user"
 * preferences and fills in a price of 198 and a cost of 28. Tapping the product field opens a
 * chooser (request 254), which returns an id and a name. Tapping the price opens an edit dialog
 * that keeps the second price 170 below the first. The cover goes through a Matisse pick, a 7:3
 * UCrop crop, Luban compression and a multipart upload, and the uploaded URL becomes posterUrl.
 * Submit checks the product, price and posterUrl, then posts the form.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@EActivity(R.layout.activity_expand_pro_apply)
public class ExpandProApplyActivity extends AppCompatActivity {

    /**
     * The request code for the Matisse picker; onActivityResult uses it to send the picked image
     * on to cropping.
     */
    private static final int REQUEST_CODE_CHOOSE = 241;

    // 进入相册选图的读写权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The sale price. It is set only by initView or by the edit dialog, which both enforce a
     * minimum of 198.
     */
    @ViewById(R.id.edt_price1_expandProApplyAt)
    TextView edtPrice1;
    /**
     * The second price, always written as the sale price minus 170.
     */
    @ViewById(R.id.edt_price2_expandProApplyAt)
    TextView edtPrice2;
    /**
     * Shows the chosen product name. Submit treats "" and "请选择" as no product chosen.
     */
    @ViewById(R.id.txt_id_expandProApplyAt)
    TextView edtID;
    @ViewById(R.id.layout_addPic_expandProApplyAt)
    LinearLayout layoutPic;
    @ViewById(R.id.img_showPic_expandProApplyAt)
    ImageView imgPoster;

    /**
     * 0 means no product has come back from the chooser, and submit refuses in that case.
     */
    private int id=0;
    private String name="";

    /**
     * Holds the Matisse pick. toLuBan will not compress while it is empty.
     */
    private List<Uri> mSelected = new ArrayList<>();
    private Uri cropUri;// 裁剪后图片的uri
    /**
     * The file path of the cropped image, which Luban reads.
     */
    private String imgPath;
    /**
     * Stays empty until an upload succeeds. Submit needs it to be non-empty.
     */
    private String posterUrl="";

    /**
     * Read once in initView, with "" when a key is missing, and sent with both the upload and the
     * submit.
     */
    private String userId, token,storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // 6.0及以上才能改变状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//需要设置这个才能设置状态栏字体颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        // 198 is the minimum the dialog and submit accept, and 28 = 198 − 170, the same rule the
        // dialog applies.
        edtPrice1.setText("198");
        edtPrice2.setText("28");
    }

    /**
     * 提交申请
     */
    private void getApply() {
        // The id goes out as text through + "", and both prices go out exactly as the TextViews
        // show them.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("goodsId", id + "")
                .add("goodsTitle", name)
                .add("goodsPrice", edtPrice1.getText().toString())
                .add("costPrice", edtPrice2.getText().toString())
                .add("storeId", storeId)
                .add("frontImage", posterUrl)
                .build();
        // The progress dialog opened before this call is dismissed in either callback. A status
        // other than the three checked shows nothing.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getExpandProRelease(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProExpandList", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProExpandList", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The status code is compared with the app-wide codes; the message field is
                    // shown only for localFail.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Flag 1 makes either dialog button close this activity after the success
                        // notice.
                        showDialog("会员分销商品申请", "上架申请已提交，请耐心等待审核", 1);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ExpandProApplyActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ExpandProApplyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * With flag 1 both buttons dismiss the dialog and finish the activity; any other flag only
     * dismisses it.
     */
    private void showDialog(String title, String msg, final int flag) {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                if (flag == 1) {
                    finish();
                }
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                if (flag == 1) {
                    finish();
                }
            }
        });
        myDialog.show();
    }

    @Click({R.id.back_img_expandProApplyAt, R.id.edt_price1_expandProApplyAt, R.id.txt_apply_proExpandApplyAt,R.id.txt_id_expandProApplyAt,R.id.layout_addPic_expandProApplyAt})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_expandProApplyAt:
                finish();
                break;
            case R.id.edt_price1_expandProApplyAt:
                // The overload with no arguments opens the price-edit dialog, not the message
                // dialog.
                showDialog();
               break;
            case R.id.layout_addPic_expandProApplyAt:
                // 检查权限
                if (EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE)) {
                    // 有权限，做操作
                    choosePoster();
                } else {
                    // Without both storage permissions the picker is not opened and only this hint
                    // appears.
                    Toast.makeText(this, "请前往设置，应用管理，授予文件读写的权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_apply_proExpandApplyAt:
                // Checks run in order and the first failure wins. For example, a product chosen
                // with price "150" stops at the 198 minimum, before posterUrl is checked.
                if(edtID.getText().toString().trim().equals("")||edtID.getText().toString().trim().equals("请选择")||id==0){
                    Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
                }else if(edtPrice1.getText().toString().trim().equals("")){
                    Toast.makeText(this, "请输入销售金额", Toast.LENGTH_SHORT).show();
                }else if(Integer.parseInt(edtPrice1.getText().toString().trim())<198){
                    Toast.makeText(this, "销售金额不可低于 198", Toast.LENGTH_SHORT).show();
                }else if(posterUrl.length()<1){
                    Toast.makeText(this, "请选择封面图", Toast.LENGTH_SHORT).show();
                }else {
                    // Dismissed in the submit callback's onSuccess or onFailure.
                    ProgressDialogUtil.showProgressDialog(this,"处理中…");
                    getApply();
                }
                break;
            case R.id.txt_id_expandProApplyAt:
                Intent intent=new Intent(this, ProductChooseActivity_.class);
                // 254 is matched in onActivityResult to read back the chosen id and name.
                startActivityForResult(intent,254);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are sent on by request code. A crop error that arrives with UCrop's
        // error code as resultCode is handled in the else branch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        mSelected = Matisse.obtainResult(data);
                        // maxSelectable(1) limits the picker to one image, so the first URI is the
                        // one the user picked, and it goes to cropping.
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        // Turns the crop output URI into a file path, because compression loads
                        // from a path.
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri); //获取真实的地址
                        Log.i("imgPath", "" + imgPath);
                        // Dismissed when compression fails or the upload answers or fails.
                        ProgressDialogUtil.showProgressDialog(this, "图片上传中…");
                        toLuBan();
                    } else {
                        Toast.makeText(this, "海报图片规格异常，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
                case 254:
                    if(data!=null){
                        Bundle bundle=data.getExtras();
                        // The chooser returns the product id and name in its extras; name is the
                        // text shown in the product field.
                        id=bundle.getInt("id");
                        name=bundle.getString("name");
                        edtID.setText(""+name);
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialog() {
        // The dialog is built from a custom layout with its own yes and no buttons instead of the
        // builder's buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_show_edit, null);
        builder.setView(v);
        android.widget.Button yes = (android.widget.Button) v.findViewById(R.id.yes_dialog_expandProApplyAt);
        Button no = (android.widget.Button) v.findViewById(R.id.no_dialog_expandProApplyAt);
        final EditText mEditText = v.findViewById(R.id.edt_dialog_expandProApplyAt);

        final AlertDialog dialog = builder.create();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open on empty input or on a value below 198, so only valid
                // values reach the two price fields.
                if (mEditText.getText().toString().trim().equals("")) {
                    Toast.makeText(ExpandProApplyActivity.this, "请输入销售金额", Toast.LENGTH_SHORT).show();
                }else if(Integer.parseInt(mEditText.getText().toString().trim())<198){
                    Toast.makeText(ExpandProApplyActivity.this, "销售金额不可低于198元", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    edtPrice1.setText(mEditText.getText().toString().trim());
                    // The second price is the entered value minus 170; for example, 250 becomes
                    // 80, and the default 198 becomes 28.
                    edtPrice2.setText(Integer.parseInt(mEditText.getText().toString().trim())-170+"");
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void choosePoster() {
        // Only JPEG and PNG, a single image, and the result comes back under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /*
     * 压缩图片
     * */
    private void toLuBan() {
        // If nothing was picked, the progress dialog opened before this call is not dismissed
        // here.
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请选择活动海报", Toast.LENGTH_SHORT).show();
        } else {
            // 调用鲁班压缩图片
            Luban.with(this).load(imgPath).ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed file's path goes to the upload; the progress dialog
                            // stays up until the upload answers.
                            String newPath = file.getPath();
                            upLoadPoster(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error ends the flow: the dialog closes and the error
                            // text is shown.
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(ExpandProApplyActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    /*
     * 上传图片
     * */
    private void upLoadPoster(String nPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        // The file part is labelled image/png whatever the source format.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The number is added before the text is joined; for example, a time of 1000 ms gives
        // "1008.png".
        String file1Name = System.currentTimeMillis() + 8 + ".png";
        builder.addFormDataPart("filename", file1Name, fileBody);

        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);

        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUploadPosterImage(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUploadPosterImage", "失败");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUploadPosterImage", result + "");
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The first element of the "data" array is taken as the uploaded image
                        // URL, which submit then sends as frontImage.
                        posterUrl = jsonArray.get(0) + "";
                        // The response can arrive after the activity has closed, and Glide will
                        // not load into a destroyed activity.
                        if (!isDestroyed()) {
                            Glide.with(ExpandProApplyActivity.this).load(posterUrl).into(imgPoster);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ExpandProApplyActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ExpandProApplyActivity.this, "服务器异常（海报图上传失败），请稍候再试", Toast.LENGTH_SHORT).show();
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

    private String getPath() {
        // A fixed folder under external storage where Luban writes its output.
        String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
        File file = new File(path);
        // mkdirs creates the folder when it is missing; the path is returned either way.
        if (file.mkdirs()) {
        }
        return path;
    }

    private void startUCrop(Uri mUri) {
        // The time stamp names the crop output file in the app cache directory.
        long timeStamp = System.currentTimeMillis() + 6;
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fy" + timeStamp + ".png"));
        // A fixed 7:3 frame; the result returns through onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(mUri, destinationUri)
                //设置裁剪窗口比例
                .withAspectRatio(7, 3)
                .start(ExpandProApplyActivity.this);

    }
}
