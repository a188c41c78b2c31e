/*
 * Collects a store's company, legal-representative and bank-account details plus four document
 * photos, and submits them as one multipart form to a payment-binding endpoint. At start it reads
 * the user id, token and store id from the "user" shared preferences, and when the launching
 * intent's "type" is not 1 it fetches earlier details to prefill the text fields. Each photo slot
 * opens the Matisse picker with its own request code; onActivityResult keeps the picked Uri,
 * resolves a file path, shows a Glide preview and starts a Luban compression whose callback writes
 * the compressed path into the matching *_new field. The Next button validates every field and
 * photo list, then toCommit refuses to send until all four compressed paths are set; a success
 * response opens BindPayStateActivity and closes this screen.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BindPayActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Both permissions must be granted before hasFilePermission returns true and the picker may
     * open.
     */
    private static String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request code handed to EasyPermissions; it comes back in onPermissionsGranted and
     * onPermissionsDenied, neither of which branches on it.
     */
    private static final int RC_STORAGE_PERM = 123;
    /**
     * The picker request codes 241 to 244 route each result in onActivityResult back to its slot:
     * 1 is the business licence (layoutORZ), 2 the ID card front (imgHead), 3 the ID card back
     * (imgTail) and 4 the account-opening permit (imgBank).
     */
    private static final int REQUEST_CODE_CHOOSE_1 = 241;
    private static final int REQUEST_CODE_CHOOSE_2 = 242;
    private static final int REQUEST_CODE_CHOOSE_3 = 243;
    private static final int REQUEST_CODE_CHOOSE_4 = 244;

    private TextView tvNext;
    private ImageView imgBack, imgChooseBank, imgHead, imgTail,imgBank, imgOrz;
    private EditText edtCompanyName, edtCompanyAddress, edtLegalPerson, edtIDCard, edtPhone, edtMainAccount, edtBranchBankName, edtBranchBankCode, edtXinYong;
    private LinearLayout layoutORZ;
    /**
     * An EditText despite its prefix; dialogList and getEdit both write the bank name into it, and
     * toCommit sends its text as parentBankName.
     */
    private EditText tvOpenBank;

    private String userId;
    private String token;
    private String storeId;
    /**
     * Read from the intent extras under "type"; with no extras it stays 0, and Bundle.getInt also
     * gives 0 for a missing key, so any launch without type 1 triggers the prefill request.
     */
    private int PAGE_TYPE;

    /**
     * The plain paths are the real file paths of the picked images and are Luban's input; the
     * *_new paths are Luban's output, set to null when a compression starts and filled in
     * onSuccess, so toCommit reads null as "not ready".
     */
    private String imgPath_front, imgPath_back, imgPath_orz,imgPath_bank,imgPath_front_new, imgPath_back_new, imgPath_orz_new,imgPath_bank_new;

    /**
     * The submit check tests whether these lists are empty; toCommit checks that compression has
     * finished.
     * Each list is replaced in full by the latest picker result.
     */
    private List<Uri> mSelected_front = new ArrayList<>();
    private List<Uri> mSelected_back = new ArrayList<>();
    private List<Uri> mSelected_orz = new ArrayList<>();
    private List<Uri> mSelected_bank = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pay);
        // API 23 and above can draw dark status-bar icons, so the bar is white there; older
        // versions keep light icons and get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0+ 状态栏使用深色文字图标
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView(){
        // Values missing from preferences become empty strings and are still sent as form values
        // in getEdit and toCommit.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId","");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            PAGE_TYPE =  bundle.getInt("type");
        }

        tvNext = (TextView) findViewById(R.id.tv_next_bindPayAt);
        imgBack = (ImageView) findViewById(R.id.back_img_bindPayAt);
        imgChooseBank = (ImageView) findViewById(R.id.img_chooseBank_bindPayAt);
        edtCompanyName = (EditText) findViewById(R.id.edt_company_name_bindPayAt);
        edtCompanyAddress = (EditText) findViewById(R.id.edt_company_address_bindPayAt);
        edtXinYong = (EditText) findViewById(R.id.edt_company_xinYong_bindPayAt);
        edtLegalPerson = (EditText) findViewById(R.id.edt_legalPerson_bindPayAt);
        edtIDCard = (EditText) findViewById(R.id.edt_IDCard_bindPayAt);
        imgHead = (ImageView) findViewById(R.id.imgHead_IDCard_bindPayAt);
        imgTail = (ImageView) findViewById(R.id.imgTail_IDCard_bindPayAt);
        edtPhone = (EditText) findViewById(R.id.edt_phone_bindPayAt);
        edtMainAccount = (EditText) findViewById(R.id.edt_mainAccount_bindPayAt);
        tvOpenBank = (EditText) findViewById(R.id.tv_openBank_bindPayAt);
        edtBranchBankName = (EditText) findViewById(R.id.edt_branchBank_name_bindPayAt);
        edtBranchBankCode = (EditText) findViewById(R.id.edt_branchBank_code_bindPayAt);
        imgOrz = (ImageView) findViewById(R.id.img_show_store_bindPayAt);
        layoutORZ = (LinearLayout) findViewById(R.id.layout_choose_poster_bindPayAt);
        imgBank = (ImageView) findViewById(R.id.imgBank_show_bindPayAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgChooseBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogList();
            }
        });

        // Checks run in a fixed order (text fields, then the four photos, then the remaining
        // fields), and the first failure shows its message and stops, so the user sees one problem
        // at a time.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both tests match the same case, a blank or whitespace-only entry; the same pair
                // is repeated for every text field below.
                if (edtCompanyName.getText().toString().trim().equals("") || TextUtils.isEmpty(edtCompanyName.getText().toString().trim())){
                    Toasty.error(BindPayActivity.this,"请输入企业名称",Toast.LENGTH_SHORT,false).show();
                    return;
                }
                if (edtCompanyAddress.getText().toString().trim().equals("") || TextUtils.isEmpty(edtCompanyAddress.getText().toString().trim())){
                    Toasty.error(BindPayActivity.this,"请输入企业地址",Toast.LENGTH_SHORT,false).show();
                    return;
                }
                if (edtXinYong.getText().toString().trim().equals("") || TextUtils.isEmpty(edtXinYong.getText().toString().trim())){
                    Toasty.error(BindPayActivity.this,"请输入统一社会信用",Toast.LENGTH_SHORT,false).show();
                    return;
                }
                if (edtLegalPerson.getText().toString().trim().equals("") || TextUtils.isEmpty(edtLegalPerson.getText().toString().trim())){
                    Toasty.error(BindPayActivity.this,"请输入法人姓名",Toast.LENGTH_SHORT,false).show();
                    return;
                }
                // The photo checks only look at whether a Uri was picked; whether its compression
                // has finished is checked later in toCommit.
                if (mSelected_orz.size() < 1){
                    Toast.makeText(BindPayActivity.this,"请上传企业的营业执照",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mSelected_front.size() < 1){
                    Toast.makeText(BindPayActivity.this,"请上传法人身份证正面照片",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mSelected_back.size() < 1){
                    Toast.makeText(BindPayActivity.this,"请上传法人身份证反面照片",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mSelected_bank.size() < 1){
                    Toast.makeText(BindPayActivity.this,"请上传公司对公账户开户许可证",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edtIDCard.getText().toString().trim().equals("") || TextUtils.isEmpty(edtIDCard.getText().toString().trim())){
                    Toasty.error(BindPayActivity.this,"请输入法人证件号码",Toast.LENGTH_SHORT,false).show();
                    return;
                }
                if (edtPhone.getText().toString().trim().equals("") || TextUtils.isEmpty(edtPhone.getText().toString().trim())){
                    Toasty.error(BindPayActivity.this,"请输入法人手机号码",Toast.LENGTH_SHORT,false).show();
                    return;
                }
                if (edtMainAccount.getText().toString().trim().equals("") || TextUtils.isEmpty(edtMainAccount.getText().toString().trim())){
                    Toasty.error(BindPayActivity.this,"请输入企业对公账户",Toast.LENGTH_SHORT,false).show();
                    return;
                }
                if (tvOpenBank.getText().toString().trim().equals("") || TextUtils.isEmpty(tvOpenBank.getText().toString().trim())){
                    Toasty.error(BindPayActivity.this,"请选择开户银行名称",Toast.LENGTH_SHORT,false).show();
                    return;
                }
                if (edtBranchBankName.getText().toString().trim().equals("") || TextUtils.isEmpty(edtBranchBankName.getText().toString().trim())){
                    Toasty.error(BindPayActivity.this,"请输入开户行支行名称",Toast.LENGTH_SHORT,false).show();
                    return;
                }
                if (edtBranchBankCode.getText().toString().trim().equals("") || TextUtils.isEmpty(edtBranchBankCode.getText().toString().trim())){
                    Toasty.error(BindPayActivity.this,"请输入支行行号",Toast.LENGTH_SHORT,false).show();
                    return;
                }

                // Dismissed either by toCommit's early return or by one of its network callbacks.
                ProgressDialogUtil.showProgressDialog(BindPayActivity.this,"上传中……");
                toCommit();
            }
        });

        // The loading dialog is dismissed in getEdit's onFailure or onSuccess callback.
        if(PAGE_TYPE != 1){
            ProgressDialogUtil.showProgressDialog(BindPayActivity.this,"加载中");
            getEdit();
        }


        // Each slot passes its own request code, so the result lands in the matching case of
        // onActivityResult.
        layoutORZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage(REQUEST_CODE_CHOOSE_1);
            }
        });
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage(REQUEST_CODE_CHOOSE_2);
            }
        });
        imgTail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage(REQUEST_CODE_CHOOSE_3);

            }
        });
        imgBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage(REQUEST_CODE_CHOOSE_4);
            }
        });
        // Permission is requested once at start-up. chooseImage checks again, because the user may
        // have refused here.
        toCheck();
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A grant only logs; the picker is not opened here, so the user taps the photo slot again.
        Log.i("update666","onPermissionsGranted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After "don't ask again" the system will not show its permission prompt any more, so the
        // only route left is the app settings page this dialog leads to; a plain denial shows
        // nothing until the next request.
        if (EasyPermissions.somePermissionPermanentlyDenied(this,perms)){
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限提示")
                    .setRationale("需您授予读写文件的权限,前往应用设置页面，可修改应用权限")
                    .build()
                    .show();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied; without it neither callback fires.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,BindPayActivity.this);
    }

    private boolean hasFilePermission(){
        return EasyPermissions.hasPermissions(this,PERMISSIONS_STORAGE);
    }

    private void toCheck(){
        if (!hasFilePermission()){
            EasyPermissions.requestPermissions(this,"需要您授予读写文件的权限,请您允许",RC_STORAGE_PERM,PERMISSIONS_STORAGE);
        }
    }

    /**
     * The picker accepts only JPEG and PNG and at most one image, so Matisse.obtainResult gives a
     * list of at most one Uri, delivered to onActivityResult under the given code; without
     * permission the picker is not opened, and the permission request is made instead.
     */
    private void chooseImage(int code){
        if (hasFilePermission()){
            Matisse.from(BindPayActivity.this)
                    .choose(MimeType.of(MimeType.JPEG,MimeType.PNG))
                    .countable(true)
                    .maxSelectable(1)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new MyGlideEngine())
                    .forResult(code);
        }else {
            EasyPermissions.requestPermissions(this,"需要您授予读写文件的权限,请您允许",RC_STORAGE_PERM,PERMISSIONS_STORAGE);
        }
    }

    //压缩营业执照图片
    private void toLuBanOrz(){
        // Clearing the output first keeps an older compressed licence from being uploaded while
        // this one is still being compressed. ignoreBy(200) tells Luban to leave images under
        // about 200 KB uncompressed, and the output goes to the cache folder from getPath. Both
        // callbacks dismiss the progress dialog; on error the path stays null, so toCommit rejects
        // the submit.
        imgPath_orz_new = null;
        Luban.with(this)
                .load(imgPath_orz)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        //  压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        //  压缩成功后调用，返回压缩后的图片文件
                        ProgressDialogUtil.dismissProgressDialog();
                        // This assignment is the signal toCommit waits for.
                        imgPath_orz_new = file.getPath();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //  当压缩过程出现问题时调用
                        ProgressDialogUtil.dismissProgressDialog();
                        // The throwable's text is appended on a second line of the toast.
                        Toast.makeText(BindPayActivity.this,"图片压缩异常\n" + e.toString(),Toast.LENGTH_SHORT).show();
                    }
                }).launch();    //启动压缩
    }

    //压缩身份证正面图片
    private void toLuBanCardFront(){
        // Same steps as toLuBanOrz for the ID card front; the result goes to imgPath_front_new.
        imgPath_front_new = null;
        Luban.with(this)
                .load(imgPath_front)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        //  压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        //  压缩成功后调用，返回压缩后的图片文件
                        ProgressDialogUtil.dismissProgressDialog();
                        imgPath_front_new = file.getPath();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //  当压缩过程出现问题时调用
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(BindPayActivity.this,"图片压缩异常\n" + e.toString(),Toast.LENGTH_SHORT).show();
                    }
                }).launch();    //启动压缩
    }
    //压缩身份证反面图片
    private void toLuBanCardBack(){
        // Same steps as toLuBanOrz for the ID card back; the result goes to imgPath_back_new.
        imgPath_back_new = null;
        Luban.with(this)
                .load(imgPath_back)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        //  压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        //  压缩成功后调用，返回压缩后的图片文件
                        ProgressDialogUtil.dismissProgressDialog();
                        imgPath_back_new = file.getPath();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //  当压缩过程出现问题时调用
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(BindPayActivity.this,"图片压缩异常\n" + e.toString(),Toast.LENGTH_SHORT).show();
                    }
                }).launch();    //启动压缩
    }
    //压缩开户许可证图片
    private void toLuBanBank(){
        // Same steps as toLuBanOrz for the account-opening permit; the result goes to
        // imgPath_bank_new.
        imgPath_bank_new = null;
        Luban.with(this)
                .load(imgPath_bank)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        //  压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        //  压缩成功后调用，返回压缩后的图片文件
                        ProgressDialogUtil.dismissProgressDialog();
                        imgPath_bank_new = file.getPath();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //  当压缩过程出现问题时调用
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(BindPayActivity.this,"图片压缩异常\n" + e.toString(),Toast.LENGTH_SHORT).show();
                    }
                }).launch();    //启动压缩
    }

    /**
     * Returns the "eventPoster" folder under the app cache with a trailing slash. mkdirs returns
     * false when the folder already exists, and its result is ignored, so the same path comes back
     * either way.
     */
    private String getPath() {
        File file = new File(getCacheDir(), "eventPoster");
        String path = file.getPath() + "/";
        if (file.mkdirs()) {
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick skips the switch, leaving the slot's earlier Uri, paths and preview as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_1: {//营业执照
                    if (data != null) {
                        // The whole list is replaced by the new pick, and the real path is
                        // resolved from its single Uri for Luban to read.
                        mSelected_orz = Matisse.obtainResult(data);
                        imgPath_orz = UriUtils.getRealPathFromUri(BindPayActivity.this,mSelected_orz.get(0));
                        if (mSelected_orz.size() < 1){
                            Toast.makeText(BindPayActivity.this,"请选择营业执照的图片",Toast.LENGTH_LONG).show();
                            return;
                        }
                        // This dialog is closed by the compressor's onSuccess or onError callback.
                        // Compression runs on its own; the preview is loaded from the picked Uri
                        // and does not wait for the compressed file.
                        ProgressDialogUtil.showProgressDialog(BindPayActivity.this,"加载中…");
                        toLuBanOrz();
                        // Swaps the empty placeholder layout for the preview image.
                        imgOrz.setVisibility(View.VISIBLE);
                        layoutORZ.setVisibility(View.GONE);
                        Glide.with(BindPayActivity.this).load(mSelected_orz.get(0)).into(imgOrz);
                    }
                }
                break;
                case REQUEST_CODE_CHOOSE_2: {//身份证正面
                    if (data != null) {
                        // Same steps as the licence case, with the preview drawn into imgHead.
                        mSelected_front = Matisse.obtainResult(data);
                        imgPath_front = UriUtils.getRealPathFromUri(BindPayActivity.this,mSelected_front.get(0));
                        if (mSelected_front.size() < 1){
                            Toast.makeText(BindPayActivity.this,"请选择法人身份证的正面图片",Toast.LENGTH_LONG).show();
                            return;
                        }
                        ProgressDialogUtil.showProgressDialog(BindPayActivity.this,"加载中…");
                        toLuBanCardFront();
                        Glide.with(BindPayActivity.this).load(mSelected_front.get(0)).into(imgHead);
                    }
                }
                break;
                case REQUEST_CODE_CHOOSE_3: {//身份证反面
                    if (data != null) {
                        // Same steps, previewed in imgTail.
                        mSelected_back = Matisse.obtainResult(data);
                        imgPath_back = UriUtils.getRealPathFromUri(BindPayActivity.this,mSelected_back.get(0));
                        if (mSelected_back.size() < 1){
                            Toast.makeText(BindPayActivity.this,"请选择法人身份证的反面图片",Toast.LENGTH_LONG).show();
                            return;
                        }
                        ProgressDialogUtil.showProgressDialog(BindPayActivity.this,"加载中…");
                        toLuBanCardBack();
                        Glide.with(BindPayActivity.this).load(mSelected_back.get(0)).into(imgTail);
                    }
                }
                break;
                case REQUEST_CODE_CHOOSE_4: {//开户许可证
                    if (data != null) {
                        // Same steps, previewed in imgBank.
                        mSelected_bank = Matisse.obtainResult(data);
                        imgPath_bank = UriUtils.getRealPathFromUri(BindPayActivity.this,mSelected_bank.get(0));
                        if (mSelected_bank.size() < 1){
                            Toast.makeText(BindPayActivity.this,"请上传公司对公账户开户许可证的图片",Toast.LENGTH_LONG).show();
                            return;
                        }
                        ProgressDialogUtil.showProgressDialog(BindPayActivity.this,"加载中…");
                        toLuBanBank();
                        Glide.with(BindPayActivity.this).load(mSelected_bank.get(0)).into(imgBank);
                    }
                }
                break;
            }
        }
    }

    /**
     * Posts token, userId and storeId as a form. On status dataStateSuc the ten text fields are
     * filled from "data"; on localFail the server's msg is shown, on dataStateFail a generic
     * error, and any other status does nothing. Photos are not prefilled, so the four photo lists
     * stay empty and every photo must be picked again before a submit.
     */
    private void getEdit(){
        RequestBody formBody = new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBindPayInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreBindPayInfo","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreBindPayInfo",result);
                // The dialog is dismissed before parsing, so a malformed response still clears it.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optString returns an empty string for a missing key, so an absent field
                        // empties its input rather than keeping what was typed.
                        String companyName = data.optString("companyName");
                        String companyAddress = data.optString("companyAddress");
                        String legalName = data.optString("legalName");
                        String legalIds = data.optString("legalIds");
                        String legalPhone = data.optString("legalPhone");
                        String accountNo = data.optString("accountNo");
                        String parentBankName = data.optString("parentBankName");
                        String bankName = data.optString("bankName");
                        String unionBank = data.optString("unionBank");
                        String uniCredit = data.optString("uniCredit");

                        edtCompanyName.setText(companyName);
                        edtCompanyAddress.setText(companyAddress);
                        edtLegalPerson.setText(legalName);
                        edtIDCard.setText(legalIds);
                        edtXinYong.setText(uniCredit);
                        edtPhone.setText(legalPhone);
                        edtMainAccount.setText(accountNo);
                        // The keys match the part names used in toCommit, so a loaded record posts
                        // back under the same fields: parentBankName to the bank picker field,
                        // bankName to the branch name, unionBank to the branch code.
                        tvOpenBank.setText(parentBankName);
                        edtBranchBankName.setText(bankName);
                        edtBranchBankCode.setText(unionBank);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(BindPayActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(BindPayActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the form stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
    private void toCommit(){
        // Any null means a compression is still running, has failed, or never began for that slot;
        // the dialog shown by the Next button is closed here because no request follows.
        if (imgPath_orz_new == null || imgPath_front_new == null || imgPath_back_new == null || imgPath_bank_new == null) {
            ProgressDialogUtil.dismissProgressDialog();
            Toast.makeText(BindPayActivity.this,"图片处理未完成，请重新选择图片",Toast.LENGTH_SHORT).show();
            return;
        }
        // FORM sets the multipart/form-data type so files and text fields share one request.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        File fileOrz = new File(imgPath_orz_new);
        // Each of the four parts is labelled image/png. File names are the current time in
        // milliseconds plus 1 to 4, which keeps them apart within one submit: with readings of
        // 1000 every time they are 1001.png, 1002.png, 1003.png and 1004.png.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), fileOrz);
        String fileOrzName = (System.currentTimeMillis() + 1) + ".png";
        // The part names orz, legalImageFront, legalImageback and backAccount are the keys the
        // request is sent with, and they must match as written, including the case of each letter.
        builder.addFormDataPart("orz", fileOrzName, fileBody);

        File fileCardFront = new File(imgPath_front_new);
        RequestBody fileFrontBody = RequestBody.create(MediaType.parse("image/png"), fileCardFront);
        String fileFrontName = (System.currentTimeMillis() + 2) + ".png";
        builder.addFormDataPart("legalImageFront", fileFrontName, fileFrontBody);

        File fileCardBack = new File(imgPath_back_new);
        RequestBody fileBackBody = RequestBody.create(MediaType.parse("image/png"), fileCardBack);
        String fileBackName = (System.currentTimeMillis() + 3) + ".png";
        builder.addFormDataPart("legalImageback", fileBackName, fileBackBody);

        File fileBank = new File(imgPath_bank_new);
        RequestBody fileBankBody = RequestBody.create(MediaType.parse("image/png"), fileBank);
        String fileBankName = (System.currentTimeMillis() + 4) + ".png";
        builder.addFormDataPart("backAccount", fileBankName, fileBankBody);

        // Text parts are trimmed and use the same keys getEdit reads, so a loaded record
        // round-trips unchanged.
        builder.addFormDataPart("token",token);
        builder.addFormDataPart("userId",userId);
        builder.addFormDataPart("storeId",storeId);
        builder.addFormDataPart("companyName",edtCompanyName.getText().toString().trim());
        builder.addFormDataPart("companyAddress",edtCompanyAddress.getText().toString().trim());
        builder.addFormDataPart("uniCredit",edtXinYong.getText().toString().trim());
        builder.addFormDataPart("legalName",edtLegalPerson.getText().toString().trim());
        builder.addFormDataPart("legalIds",edtIDCard.getText().toString().trim());
        builder.addFormDataPart("legalPhone",edtPhone.getText().toString().trim());
        builder.addFormDataPart("accountNo",edtMainAccount.getText().toString().trim());
        builder.addFormDataPart("parentBankName",tvOpenBank.getText().toString().trim());
        builder.addFormDataPart("bankName",edtBranchBankName.getText().toString().trim());
        builder.addFormDataPart("unionBank",edtBranchBankCode.getText().toString().trim());

        RequestBody multiBody = builder.build();
        Log.i("getStoreBindPay",new Gson().toJson(multiBody));
        // Both callbacks dismiss the progress dialog; onFailure also shows an upload-failed toast,
        // and the status branches of onSuccess mirror those in getEdit.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBindPay(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreBindPay","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(BindPayActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreBindPay",result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //提交成功

                        Intent inPay = new Intent(BindPayActivity.this,BindPayStateActivity.class);
                        Bundle bundle = new Bundle();
                        // BindPayStateActivity receives state 2 under the "state" key after a
                        // successful submit.
                        bundle.putInt("state",2);
                        inPay.putExtras(bundle);
                        startActivity(inPay);
                        // Closing this screen means Back from the status screen does not return to
                        // the filled form.
                        finish();

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(BindPayActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(BindPayActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Offers a fixed list of twelve bank names; the chosen string goes into tvOpenBank as it is
     * and is later sent as parentBankName, so editing a name here changes what is submitted. The
     * close button leaves the field unchanged.
     */
    private void dialogList() {
        final String[] items = {"中国银行", "中国建设银行", "中国农业银行", "中国工商银行","广发银行","交通银行","浦东发展银行","枣庄银行","农村信用社","光大银行","中国民生银行","招商银行"};

        // A theme id of 0 makes the builder use the default alert dialog theme of the activity.
        AlertDialog.Builder listDialog = new AlertDialog.Builder(BindPayActivity.this,0);
        listDialog.setTitle("开户银行选择");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tvOpenBank.setText(items[which]);
            }
        });
        listDialog.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        listDialog.create().show();
    }
}
