/*
 * Lets a merchant publish a raffle: choose one cover image (cropped to 2:1) and up to nine detail
 * images, fill in the text fields, then submit. Submission runs as a chain in which each step
 * starts the next from its success callback: toCheckRelease validates, toLuBanPoster compresses
 * the cover, upLoadPoster uploads it, toLuBan compresses the detail images, upLoadImgs uploads
 * them, and goToRelease posts the form. The steps share posterUrl, otherPicture, newBannerList and
 * bannerSelected2 as fields. A progress dialog opened at validation stays up across the chain, and
 * the failure callbacks dismiss it. The user id, token and store id are read once in onCreate and
 * sent with every request.
 */
package com.lorrevel.feiyangbiz.ui.raffle;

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
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ShowImageHeaderAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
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
 * 抽奖营销_发布抽奖页面
 */
public class RaffleReleaseActivity extends AppCompatActivity {

    /**
     * Request code for the single cover pick; its result is sent straight into cropping rather
     * than used directly.
     */
    private static final int REQUEST_CODE_CHOOSE = 41;
    /**
     * Request code for the detail-image pick, whose result is appended to the images already
     * chosen.
     */
    private static final int REQUEST_CODE_CHOOSE_THREE = 43;
    private RecyclerView mRecyclerView;
    private ImageView imgPoster, imgBack;
    private EditText edtTitle, edtWinner, edtPeople, edtSLogan, edtDescription;
    private MoneyEditText edtPrice;
    private TextView tvRelease;
    /**
     * Comma-joined URLs returned by the detail upload, sent as otherPictures in the final form.
     */
    private String otherPicture = "";

    private ShowImageHeaderAdapter mAdapter;
    /**
     * imgPath is the file path of the cropped cover and is set only when a crop result arrives.
     * posterUrl is the first URL in the cover upload response.
     */
    private String imgPath, posterUrl;
    private String bannerImgPath1;
    /**
     * File paths resolved from bannerSelected2; rebuilt after each detail pick and again in
     * toLuBan.
     */
    private List<String> bannerImgList = new ArrayList<>();
    /**
     * bannerSelected1 holds only the latest pick. bannerSelected2 accumulates every detail pick
     * and is what the adapter shows and what gets uploaded.
     */
    private List<Uri> bannerSelected1 = new ArrayList<>();
    private List<Uri> bannerSelected2 = new ArrayList<>();
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Set from the crop result and used to load the preview into imgPoster.
     */
    private Uri cropUri;
    /**
     * Read once in onCreate. A missing key yields an empty string, which is still sent as is.
     */
    private String userId, token, storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle_release);

        // From API 23 the light status bar flag draws dark icons, so a white bar stays readable.
        // Older versions cannot do this, so they fall back to colorBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(RaffleReleaseActivity.this, ContextCompat.getColor(RaffleReleaseActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(RaffleReleaseActivity.this, ContextCompat.getColor(RaffleReleaseActivity.this, R.color.colorBar), 0);
        }

        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = findViewById(R.id.rv_img_raffleReleaseAt);
        imgPoster = findViewById(R.id.ic_poster_raffleReleaseAt);
        imgBack = findViewById(R.id.img_back_raffleReleaseAt);
        edtTitle = findViewById(R.id.edt_title_raffleReleaseAt);
        edtPrice = findViewById(R.id.edt_price_raffleReleaseAt);
        edtWinner = findViewById(R.id.edt_winnerNum_raffleReleaseAt);
        edtPeople = findViewById(R.id.edt_people_raffleReleaseAt);
        edtSLogan = findViewById(R.id.edt_slogan_raffleReleaseAt);
        edtDescription = findViewById(R.id.edt_desc_raffleReleaseAt);
        tvRelease = findViewById(R.id.tv_release_raffleReleaseAt);

        // Picking needs the storage permissions. Without them, no runtime request is made; the
        // dialog sends the user to the app settings page instead.
        imgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (EasyPermissions.hasPermissions(RaffleReleaseActivity.this, PERMISSIONS_STORAGE)) {
                    //拥有执行权限时的代码片段
                    Matisse.from(RaffleReleaseActivity.this)
                            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                            .countable(true)
                            .maxSelectable(1)
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen
                                    .grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new MyGlideEngine())
                            .forResult(REQUEST_CODE_CHOOSE);

                } else {
                    // 不拥有执行权限时，提示用户获取权限
                    new AppSettingsDialog.Builder(RaffleReleaseActivity.this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build()
                            .show();
                }
            }
        });

        tvRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCheckRelease();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run after mRecyclerView has been found, because it attaches the layout manager and
        // adapter to that view.
        initRecyclerView();

    }

    /**
     * Checks run in a fixed order, and only the first failing rule's message is shown. When every
     * rule passes, the progress dialog opens and the upload chain starts.
     */
    private void toCheckRelease() {
        // Both conditions are needed because a cover counts only once it has been picked and
        // cropped. If the crop is cancelled on the first pick, mSelected is filled but imgPath
        // stays null.
        if (mSelected.size() < 1 || imgPath == null) {
            Toasty.error(this, "请添加奖品封面图", Toast.LENGTH_SHORT, false).show();
        } else if (bannerSelected2.size() < 1) {
            Toasty.error(this, "请添加奖品细节图", Toast.LENGTH_SHORT, false).show();
        } else if (edtTitle.getText().toString().trim().equals("")) {
            Toasty.error(this, "请输入奖品名称", Toast.LENGTH_SHORT, false).show();
        } else if (edtPrice.getText().toString().trim().equals("")) {
            Toasty.error(this, "请输入报名费", Toast.LENGTH_SHORT, false).show();
        } else if (Double.parseDouble(edtPrice.getText().toString().trim()) < 1) {
            Toasty.error(this, "报名费不可低于1元", Toast.LENGTH_SHORT, false).show();
        } else if (edtWinner.getText().toString().trim().equals("") || Integer.parseInt(edtWinner.getText().toString().trim()) <= 0) {
            Toasty.error(this, "请输入奖品数量", Toast.LENGTH_SHORT, false).show();
        } else if (edtPeople.getText().toString().trim().equals("") || Integer.parseInt(edtPeople.getText().toString().trim()) <= 0) {
            Toasty.error(this, "请输入开奖人数", Toast.LENGTH_SHORT, false).show();
        } else if (Integer.parseInt(edtWinner.getText().toString().trim()) >= Integer.parseInt(edtPeople.getText().toString().trim())) {
            Toast.makeText(this, "奖品数量应小于开奖人数", Toast.LENGTH_SHORT).show();
        } else if (edtSLogan.getText().toString().trim().equals("")) {
            Toasty.error(this, "请输入商家广告语", Toast.LENGTH_SHORT, false).show();
        } else if (edtDescription.getText().toString().trim().equals("")) {
            Toasty.error(this, "请输入奖品介绍", Toast.LENGTH_SHORT, false).show();
        } else {
            // This dialog stays open through all chain steps. Each failure callback in those steps
            // dismisses it.
            ProgressDialogUtil.showProgressDialog(RaffleReleaseActivity.this, "发布中，请耐心等候……");
            toLuBanPoster();
        }
    }

    /**
     * Sets up the horizontal strip of detail images and handles taps on its add tile.
     */
    private void initRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ShowImageHeaderAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnPickerListener(new ShowImageHeaderAdapter.OnPickerListener() {
            @Override
            public void onPicker(int position) {
                // A position equal to the current image count is the tile after the last image,
                // the add button. Taps on existing images do nothing here.
                if (position == bannerSelected2.size()) {
                    //触发了添加图片
                    if (EasyPermissions.hasPermissions(RaffleReleaseActivity.this, PERMISSIONS_STORAGE)) {
                        //拥有执行权限时的代码片段
                        Matisse.from(RaffleReleaseActivity.this)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                .countable(true)
                                .maxSelectable(9 - bannerSelected2.size())
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen
                                        .grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new MyGlideEngine())
                                .forResult(REQUEST_CODE_CHOOSE_THREE);
                    } else {
                        // 不拥有执行权限时，提示用户获取权限
                        new AppSettingsDialog.Builder(RaffleReleaseActivity.this)
                                .setTitle("权限提示")
                                .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                                .build()
                                .show();
                    }
                }

            }
        });
    }

    /**
     * Compresses the cropped cover into the folder from getPath. Files under the 200 threshold are
     * left as they are. On success the resulting path is passed to upLoadPoster; on error the
     * chain stops and the dialog closes.
     */
    private void toLuBanPoster() {
        //压缩图片
        Luban.with(this)
                .load(imgPath)                   //传人要压缩的图片
                .ignoreBy(200)                  //忽略不压缩图片的大小
                .setTargetDir(getPath())        //设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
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
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(
                                RaffleReleaseActivity.this, "图片压缩异常\n" + e.toString(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }).launch();    //启动压缩
    }

    /**
     * Sends the compressed cover as one multipart "filename" part, together with the credentials,
     * to the picture upload endpoint. The first element of the response's data array becomes
     * posterUrl, and only then does detail compression begin.
     */
    private void upLoadPoster(String nPath) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        File file = new File(nPath);
        //构建body
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);

        // The long addition happens before string concatenation, so a millisecond value of 1000
        // gives the name "1004.png".
        String file1Name = System.currentTimeMillis() + 4 + ".png";

        builder.addFormDataPart("filename", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = builder.build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRafflePicsUpLoad(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("upLoadRafflePoster", "" + result);

                try {
                    JSONObject root = new JSONObject(result);
                    JSONArray jsonArray = root.optJSONArray("data");

                    // A missing or empty data array is treated as an upload failure, which ends
                    // the chain.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        posterUrl = jsonArray.get(0) + "";
                        toLuBan();
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(RaffleReleaseActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("upLoadRafflePoster", "Failure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(RaffleReleaseActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Resolves each detail Uri to a file path and compresses them all as one Luban batch. Both
     * lists are cleared first, so a resubmission after a failure does not reuse paths from the
     * earlier attempt.
     */
    private void toLuBan() {
        bannerImgList.clear();
        newBannerList.clear();
        // toCheckRelease already requires at least one detail image, so this guard does not fail
        // during a normal submission.
        if (bannerSelected2.size() >= 1) {

            for (int i = 0; i < bannerSelected2.size(); i++) {
                bannerImgPath1 = UriUtils.getRealPathFromUri(this, bannerSelected2.get(i));
                bannerImgList.add(bannerImgPath1);
            }

            //压缩图片
            Luban.with(this)
                    .load(bannerImgList)                   //传人要压缩的图片
                    .ignoreBy(200)                  //忽略不压缩图片的大小
                    .setTargetDir(getPath())        //设置压缩后文件存储位置
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            String newPath = file.getPath();
                            newBannerList.add(newPath);
                            // onSuccess fires once per compressed file. The upload starts only
                            // when the count matches the selection, so with 3 images the third
                            // callback triggers it.
                            if (newBannerList.size() == bannerSelected2.size()) {
                                upLoadImgs();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(
                                    RaffleReleaseActivity.this, "压缩图片失败，无法上传",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }).launch();    //启动压缩
        }
    }

    /**
     * Puts every compressed detail file into one request as repeated "filename" parts, followed by
     * the credentials. The returned URLs are joined into otherPicture.
     */
    private void upLoadImgs() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (int i = 0; i < newBannerList.size(); i++) {
            String filePath = newBannerList.get(i);
            File file = new File(filePath);
            //构建body
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);

            // i is added numerically before concatenation. With a millisecond value of 1000, i=0
            // gives "1004.png" and i=1 gives "1005.png", so names within one request differ.
            String fileName = System.currentTimeMillis() + i + 4 + ".png";
            builder.addFormDataPart("filename", fileName, fileBody);
        }
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = builder.build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRafflePicsUpLoad(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getUpLoadRaffleBanner", "" + result);

                try {
                    JSONObject root = new JSONObject(result);
                    JSONArray jsonArray = root.optJSONArray("data");

                    if (jsonArray != null && jsonArray.length() > 0) {

                        StringBuilder sb = new StringBuilder();

                        // Joins the URLs with commas and no trailing separator, so ["a","b","c"]
                        // becomes "a,b,c".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            sb.append(jsonArray.get(i));
                            if (i < jsonArray.length() - 1) {
                                sb.append(",");
                            }
                        }
                        otherPicture = sb.toString();
                        Log.i("myBanner", otherPicture);
                        // This runs only after both uploads have finished, so posterUrl and
                        // otherPicture are both set when the form is built.
                        goToRelease();
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(RaffleReleaseActivity.this, "图片详情上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getUpLoadRaffleBanner", "失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(RaffleReleaseActivity.this, "图片详情上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Posts the raffle with the uploaded image URLs and the trimmed field text. The response
     * status is compared with the MyApplication constants: success shows the confirmation dialog,
     * and the failure codes show an error toast.
     */
    private void goToRelease() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("mainImage", posterUrl)
                .add("otherPictures", otherPicture)
                .add("title", edtTitle.getText().toString().trim())
                .add("payAmount", edtPrice.getText().toString().trim())
                .add("awardNums", edtWinner.getText().toString().trim())
                .add("personNums", edtPeople.getText().toString().trim())
                .add("content", edtSLogan.getText().toString().trim() + "")
                .add("detailDesc", edtDescription.getText().toString().trim() + "")
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRaffleRelease(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getRaffleRelease", result);
                // Dismissing before parsing closes the dialog on every response, including a
                // status that matches none of the branches below.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject root = new JSONObject(result);
                    String msg = root.optString("msg");

                    if (root.optInt("status") == MyApplication.dataStateSuc) {
                        showDialog("发布成功", "请耐心等待审核");

                    } else if (root.optInt("status") == MyApplication.localFail) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toasty.error(RaffleReleaseActivity.this, msg, Toast.LENGTH_LONG).show();
                    } else if (root.optInt("status") == MyApplication.dataStateFail) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toasty.error(RaffleReleaseActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                Log.i("getRaffleRelease", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toasty.error(RaffleReleaseActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Returns the external storage folder used as Luban's output directory. mkdirs creates it when
     * absent and returns false when it already exists, and the same path is returned in both
     * cases.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }


    /**
     * Paths of the compressed detail files in the order Luban reports them. The list is final, so
     * it is cleared rather than replaced.
     */
    private final ArrayList<String> newBannerList = new ArrayList<>();

    /**
     * Starts a 2:1 crop whose output goes to a new file in the cache directory named from the
     * current milliseconds plus 6. The result comes back under UCrop.REQUEST_CROP, where the
     * output Uri is read from the intent.
     */
    private void startUCrop(Uri mUri) {
        final Uri[] cropUri = new Uri[1];
        cropUri[0] = Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
        UCrop uCrop = UCrop.of(mUri, cropUri[0])
                .withAspectRatio(2, 1);
        uCrop.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. A cancelled pick or crop leaves all selection state
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE://封面图选择结果，进入裁剪
                    if (data != null) {
                        // The cover selection replaces the previous one. toCheckRelease uses its
                        // size, with imgPath set by the crop, to tell whether a cover was chosen.
                        mSelected = Matisse.obtainResult(data);
                        // The crop starts immediately with the single chosen Uri. imgPath is set
                        // only when the crop returns.
                        startUCrop(mSelected.get(0));
                    }
                    break;

                case REQUEST_CODE_CHOOSE_THREE://细节图选择结果
                    if (data != null) {
                        // New picks are appended, not replacing earlier ones: picking 2 and then 3
                        // shows 5. bannerImgList is then rebuilt from the full list.
                        bannerImgList.clear();
                        bannerSelected1 = Matisse.obtainResult(data);
                        bannerSelected2.addAll(bannerSelected1);
                        mAdapter.setImageUrlList(bannerSelected2);

                        for (int i = 0; i < bannerSelected2.size(); i++) {
                            bannerImgPath1 = UriUtils.getRealPathFromUri(this, bannerSelected2.get(i));
                            bannerImgList.add(bannerImgPath1);
                        }
                    }
                    break;
                // Stores the cropped file's path for compression and shows the cropped image as
                // the cover preview.
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        Glide.with(this).load(cropUri).into(imgPoster);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both buttons do the same thing: close the dialog, set RESULT_OK and finish. The caller
     * therefore sees success whichever button is pressed.
     */
    private void showDialog(String title, String msg) {
        final MyDialog myDialog = new MyDialog(RaffleReleaseActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        myDialog.show();
    }

    /**
     * Checked before each image pick. Write access is included because the compressed files are
     * written to the external storage folder from getPath.
     */
    private static String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

}
