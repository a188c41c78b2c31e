/*
 * Loads an existing raffle by the id passed in the launching intent, pre-fills a form with its
 * cover image, detail images, title, fee, counts, slogan and description, and lets the user edit
 * and publish it as a new raffle. getData fills the fields and the shared state posterUrl and
 * imgList, and only then builds the image adapter. Picking a cover runs Matisse, then a square
 * UCrop, then Luban compression, then an upload that replaces posterUrl; picking a detail image
 * runs Matisse, Luban and an upload that appends to imgList. Publishing validates the form in
 * toCheckRelease, posts it in goToRelease and on success hands RESULT_OK back to the caller.
 */
package com.lorrevel.feiyangbiz.ui.raffle;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ShowImageAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ProBannerShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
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
 * 功    能：复制抽奖
 */

public class RaffleCopyActivity extends AppCompatActivity {

    /**
     * Horizontal list of detail images; it gets its adapter only in initRecyclerView, after the
     * details request succeeds.
     */
    private RecyclerView mRecyclerView;
    /**
     * imgPoster shows the cover and is also the tap target that starts the cover pick; imgBack
     * closes the screen without setting a result.
     */
    private ImageView imgPoster, imgBack;
    private ContainsEmojiEditText edtTitle, edtDescription, edtSLogan;
    private MoneyEditText edtPrice;
    private EditText edtWinner, edtPeople;
    private TextView tvRelease;

    /**
     * Request codes that tell onActivityResult which picker returned: 41 is the cover pick, 43 is
     * a detail image pick.
     */
    private static final int REQUEST_CODE_CHOOSE = 41;
    private static final int REQUEST_CODE_CHOOSE_THREE = 43;
    /**
     * Local path of the cropped cover, set from the UCrop result and read by toLuBanPoster.
     */
    private String imgPath;
    /**
     * Local path of the picked detail image, set from the Matisse result and read by
     * toLuBanBanner.
     */
    private String bannerPath;
    /**
     * Remote cover URL; filled first from the loaded raffle, replaced by each successful cover
     * upload, and sent as mainImage on publish.
     */
    private String posterUrl;
    /**
     * URL of the most recent detail upload; it is appended to imgList as soon as it arrives.
     */
    private String bannerUrl;
    private String otherPicture="";
    /**
     * Output of the last crop, from which imgPath is resolved.
     */
    private Uri cropUri;
    /**
     * Results of the last Matisse picks; maxSelectable(1) means only index 0 is used.
     */
    private List<Uri> bannerSelected =new ArrayList<>();
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Parsed detail-image entries from the loaded raffle, used only to seed imgList.
     */
    private List<ProBannerShowBean> bannerList = new ArrayList<>();
    /**
     * Remote URLs of the detail images, shared by reference with the adapter; publishing joins
     * them with commas, so ["a","b"] is sent as "a,b".
     */
    private List<String> imgList = new ArrayList<>();
    private ShowImageAdapter mAdapter;

    /**
     * Credentials and store come from the "user" preferences and default to "" when missing;
     * drawId identifies the raffle being copied.
     */
    private String userId, token,storeId,drawId;
    // Storage Permissions
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle_copy);
        // On API 23 and up the status bar gets dark icons on white; older versions cannot draw
        // dark icons, so they get the colorBar color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // These values are read once here and then sent with every request this screen makes.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        //获取基本数据
        drawId = getIntent().getExtras().getString("id");

        //获取元件
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_img_raffleCopyAt);
        imgPoster = (ImageView) findViewById(R.id.ic_poster_raffleCopyAt);
        edtTitle = (ContainsEmojiEditText) findViewById(R.id.edt_title_raffleCopyAt);
        edtPrice = (MoneyEditText) findViewById(R.id.edt_price_raffleCopyAt);
        edtPeople = (EditText) findViewById(R.id.edt_people_raffleCopyAt);
        edtSLogan = (ContainsEmojiEditText) findViewById(R.id.edt_slogan_raffleCopyAt);
        edtDescription = (ContainsEmojiEditText) findViewById(R.id.edt_desc_raffleCopyAt);
        edtWinner = (EditText) findViewById(R.id.edt_winnerNum_raffleCopyAt);
        tvRelease = (TextView) findViewById(R.id.tv_release_raffleCopyAt);
        imgBack = (ImageView) findViewById(R.id.img_back_raffleCopyAt);

        // Horizontal, not reversed, so detail images scroll sideways in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The cover pick needs the storage permissions in PERMISSIONS_STORAGE; they are only
        // checked here, not requested, and when they are missing a dialog points the user to the
        // app settings page.
        imgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EasyPermissions.hasPermissions(RaffleCopyActivity.this, PERMISSIONS_STORAGE)) {
                    // Only one JPEG or PNG can be selected, and the chosen Uri goes to
                    // onActivityResult under code 41.
                    Matisse.from(RaffleCopyActivity.this)
                            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                            .countable(true)
                            .maxSelectable(1)
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new MyGlideEngine())
                            .forResult(REQUEST_CODE_CHOOSE);
                } else {
                    new AppSettingsDialog.Builder(RaffleCopyActivity.this).setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build()
                            .show();
                }
            }
        });

        tvRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toCheckRelease();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must run after the views are bound, because the success callback writes into every form
        // field.
        getData();
    }

    /**
     * Posts token, userId and drawId to the raffle details endpoint and, when the status equals
     * dataStateSuc, copies the returned data into the form. Any other status shows a toast, a
     * failure is only logged, and in those cases the adapter is never created.
     */
    private void getData() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("drawId", drawId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRaffleDetailsShow(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getRaffleDetailsShow", "onFailure");

            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRaffleDetailsShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The status is compared against three application constants; a status
                    // matching none of them is silently ignored.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        //基本信息
                        String mTitle = jsonObject1.optString("title");
                        posterUrl =jsonObject1.optString("mainImage");
                        String mDesc = jsonObject1.optString("detailDesc");
                        String mSlogan = jsonObject1.optString("content");
                        // optInt yields 0 and optDouble yields NaN when a key is missing, so the
                        // fields would show "0" or "NaN"; a fee of 5 arrives as the double 5.0 and
                        // is shown as "5.0".
                        int awardNums = jsonObject1.optInt("awardNums");
                        int personNums = jsonObject1.optInt("personNums");
                        double payAmount = jsonObject1.optDouble("payAmount");


                        JSONArray jsonBanner = jsonObject1.optJSONArray("otherPictureList");
                        // jsonToList replaces bannerList only when the array exists; otherwise the
                        // empty list from the field initializer is kept.
                        if (jsonBanner != null) {
                            bannerList = GsonUtil.jsonToList(jsonBanner.toString(), ProBannerShowBean.class);
                        }
                        // A fresh list is built from each entry's picture URL, so a copy with no
                        // detail images starts with an empty imgList, which toCheckRelease then
                        // rejects.
                        imgList = new ArrayList<>();
                        if (bannerList != null && bannerList.size() > 0) {
                            for (int i = 0; i < bannerList.size(); i++) {
                                imgList.add(bannerList.get(i).getPictureUrl());
                            }
                        }

                        // Glide must not be given a destroyed activity, so the cover load is
                        // skipped if the response arrives after the screen has closed.
                        if (!isDestroyed()) {
                            Glide.with(RaffleCopyActivity.this).load(posterUrl).into(imgPoster);
                        }
                        edtTitle.setText(mTitle);
                        edtDescription.setText(mDesc);
                        edtSLogan.setText(mSlogan);
                        edtWinner.setText(awardNums+"");
                        edtPeople.setText(personNums+"");
                        edtPrice.setText(payAmount+"");
                        // Builds the adapter around the new imgList; it has to come after imgList
                        // is reassigned, because the adapter keeps the list it is given.
                        initRecyclerView();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(RaffleCopyActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(RaffleCopyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Checks the fields in a fixed order and stops at the first failure with an error toast; only
     * when every check passes does it show the progress dialog and call goToRelease. The fee,
     * people count, slogan and description only have to be non-blank after trimming.
     */
    private void toCheckRelease() {
        if (posterUrl == null || posterUrl.equals("") || posterUrl.length() < 1) {
            Toasty.error(this, "请添加奖品封面图", Toast.LENGTH_SHORT, false).show();
            return;
        }

        if (imgList.size() < 1) {
            Toasty.error(this, "请添加奖品细节图", Toast.LENGTH_SHORT, false).show();
            return;
        }

        if (edtTitle.getText().toString().trim().equals("")) {
            Toasty.error(this, "请输入奖品名称", Toast.LENGTH_SHORT, false).show();
            return;
        }

        if (edtPrice.getText().toString().trim().equals("")) {
            Toasty.error(this, "请输入报名费", Toast.LENGTH_SHORT, false).show();
            return;
        }

        // The winner count must also parse as an integer above zero, so "0" is rejected while "3"
        // passes.
        if (edtWinner.getText().toString().trim().equals("") || Integer.parseInt(edtWinner.getText().toString().trim()) <= 0) {
            Toasty.error(this, "请输入奖品数量", Toast.LENGTH_SHORT, false).show();
            return;
        }

        if (edtPeople.getText().toString().trim().equals("")) {
            Toasty.error(this, "请输入开奖人数", Toast.LENGTH_SHORT, false).show();
            return;
        }

        if (edtSLogan.getText().toString().trim().equals("")) {
            Toasty.error(this, "请输入商家广告语", Toast.LENGTH_SHORT, false).show();
            return;
        }

        if (edtDescription.getText().toString().trim().equals("")) {
            Toasty.error(this, "请输入奖品介绍", Toast.LENGTH_SHORT, false).show();
            return;
        }

        // The dialog opened here is dismissed in both the failure and success callbacks of
        // goToRelease.
        ProgressDialogUtil.showProgressDialog(RaffleCopyActivity.this, "发布中，请耐心等候……");
        goToRelease();
    }

    /**
     * Sends every trimmed form value plus the current posterUrl and the comma-joined imgList to
     * the release endpoint; only a dataStateSuc status leads on to showDialog and the screen
     * closing.
     */
    private void goToRelease() {

        // Values are read from the views at call time, so edits made after toCheckRelease passed
        // are still the ones sent.
        RequestBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("mainImage", posterUrl)
                .add("otherPictures", TextUtils.join(",", imgList))
                .add("title", edtTitle.getText().toString().trim())
                .add("payAmount", edtPrice.getText().toString().trim())
                .add("awardNums", edtWinner.getText().toString().trim())
                .add("personNums", edtPeople.getText().toString().trim())
                .add("content", "" + edtSLogan.getText().toString().trim())//口号内容
                .add("detailDesc", "" + edtDescription.getText().toString().trim())//描述
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRaffleRelease(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getRaffleRelease", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();

            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRaffleRelease", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showDialog("发布成功", "请耐心等待审核");
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(RaffleCopyActivity.this, msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(RaffleCopyActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_LONG).show();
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

    //获取系统文件地址
    private String getPath() {
        // Compressed images are written to a FeiYangBiz folder under external storage; mkdirs
        // returns false when the folder already exists, and the path is returned either way.
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }


    /**
     * Compresses the cropped cover at imgPath into getPath(); Luban leaves files under 200 KB
     * uncompressed, then upLoadPoster receives the resulting file path.
     */
    private void toLuBanPoster() {
        Luban.with(this)
                .load(imgPath)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        final String newPath = file.getPath();
                        upLoadPoster(newPath);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Toast.makeText(RaffleCopyActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }).launch();//启动压缩
    }

    /**
     * Uploads one image as a multipart form with the credentials and, on success, sets posterUrl
     * to the first entry of the returned data array and shows it in imgPoster.
     */
    private void upLoadPoster(String nPath) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        // Every upload is labelled image/png, even when the picked file was a JPEG.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        //TODO 根据文件的后缀名，获得文件类型
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        builder.addFormDataPart("filename", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRafflePicsUpLoad(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("upLoadRafflePoster", "Failure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("upLoadRafflePoster", "" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray jsonArray = object.optJSONArray("data");
                    // A missing or empty data array shows an error toast and leaves the current
                    // cover in place.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        posterUrl = "" + jsonArray.get(0);
                        if (!isDestroyed()) {
                            Glide.with(RaffleCopyActivity.this).load(posterUrl).into(imgPoster);
                        }
                    } else {
                        Toast.makeText(RaffleCopyActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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
     * Same compression chain as toLuBanPoster, but it starts from bannerPath with no crop step,
     * and the result goes to upLoadBanner.
     */
    private void toLuBanBanner() {
        Luban.with(this)
                .load(bannerPath)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        final String newPath = file.getPath();
                        upLoadBanner(newPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Toast.makeText(RaffleCopyActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();

                    }
                }).launch();//启动压缩
    }

    /**
     * Uses the same endpoint and form layout as upLoadPoster; the returned URL is appended to
     * imgList rather than replacing anything.
     */
    private void upLoadBanner(String nPath) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        //TODO 根据文件的后缀名，获得文件类型
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        builder.addFormDataPart("filename", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRafflePicsUpLoad(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpLoadRaffleBanner", "失败");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUpLoadRaffleBanner", "" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray jsonArray = object.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        bannerUrl = "" + jsonArray.get(0);
                        imgList.add(bannerUrl);
                        // mAdapter is already set by this point, because detail picks can only be
                        // started from the adapter's picker listener, which exists once
                        // initRecyclerView has run.
                        mAdapter.setImageUrlList(imgList);
                    } else {
                        Toast.makeText(RaffleCopyActivity.this, "图片详情上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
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
     * Opens UCrop on the picked cover with a fixed 1:1 ratio, writing into the app cache dir; its
     * result returns under UCrop.REQUEST_CROP.
     */
    private void startUCrop(Uri mUri) {
        String destinationFileName = "fybiz";
        // The parentheses make the addition numeric first: a clock reading of 1000 gives
        // "fybiz1006.png".
        destinationFileName += (System.currentTimeMillis() + 6) + ".png";
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
        UCrop uCrop = UCrop.of(mUri, destinationUri)
                .withAspectRatio(1f, 1f);
        uCrop.start(this);
    }

    /**
     * Sends each successful result to the next step of its chain: a cover pick leads to the crop,
     * a crop leads to cover compression, and a detail pick leads to detail compression. Cancelled
     * results and null data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        mSelected = Matisse.obtainResult(data);
                        // The cover is cropped before compression, while detail images in the next
                        // case skip cropping.
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case REQUEST_CODE_CHOOSE_THREE:
                    if (data != null) {
                        bannerSelected =Matisse.obtainResult(data);
                        bannerPath = UriUtils.getRealPathFromUri(RaffleCopyActivity.this,bannerSelected.get(0));
                        toLuBanBanner();
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        imgPath = UriUtils.getRealPathFromUri(RaffleCopyActivity.this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        toLuBanPoster();
                    }
                    break;
            }
        }
    }

    /**
     * Shows the success dialog; either button dismisses it, sets RESULT_OK with an empty intent
     * and finishes, so the caller sees the same result whichever button is pressed.
     */
    private void showDialog(String title, String msg) {
        final MyDialog myDialog = new MyDialog(RaffleCopyActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);

        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        });
        myDialog.show();
    }

    /**
     * Binds the adapter to imgList and handles its picker callback, which starts a detail-image
     * pick; the position argument is not used.
     */
    private void initRecyclerView() {
        mAdapter = new ShowImageAdapter(RaffleCopyActivity.this, imgList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnPickerListener(new ShowImageAdapter.OnPickerListener() {
            @Override
            public void onPicker(int position) {
                Log.i("newList", new Gson().toJson(imgList));
                // Once 8 or more images are listed no picker opens; the toast reports the current
                // count.
                if (imgList.size() >= 8) {
                    Toast.makeText(RaffleCopyActivity.this, "最多可添加" + imgList.size() + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    // The permission handling matches the cover pick, but the result returns under
                    // code 43, which onActivityResult sends to the detail-image chain.
                    if (EasyPermissions.hasPermissions(RaffleCopyActivity.this, PERMISSIONS_STORAGE)) {
                        Matisse.from(RaffleCopyActivity.this)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                .countable(true)
                                .maxSelectable(1)
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new MyGlideEngine())
                                .forResult(REQUEST_CODE_CHOOSE_THREE);
                    } else {
                        new AppSettingsDialog.Builder(RaffleCopyActivity.this).setTitle("权限提示")
                                .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                                .build()
                                .show();
                    }
                }
            }
        });

    }
}
