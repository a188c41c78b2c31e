/*
 * Edits an existing article: it loads the article's title, HTML body, poster, video and linked
 * item from the server, lets the user change each one, and posts the result back as an update.
 * Screen state lives in fields shared by the methods, not in the views: myHtml, posterUrl,
 * videoUrl, proId and type. Network callbacks, picker results and sub-screen results each write
 * one of these fields. Picking a poster runs pick → compress (toLuBan) → upload (upLoadPoster),
 * and picking a video runs pick → size check → upload (upLoadVideo); each upload stores the
 * returned remote URL. Release validates the fields and sends all of them in one form through
 * toUpdate, which finishes with RESULT_OK on success.
 */
package com.lorrevel.feiyangbiz.ui.discovery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.event.EventChooseActivity;
import com.lorrevel.feiyangbiz.myutils.FileSizeUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myutils.VideoUtil;
import com.lorrevel.feiyangbiz.ui.crowd.CrowdChooseActivity;
import com.lorrevel.feiyangbiz.ui.product.NewEditorActivity;
import com.lorrevel.feiyangbiz.ui.product.ProductChooseActivity_;
import com.lorrevel.feiyangbiz.ui.product.VipProChooseActivity;
import com.lorrevel.feiyangbiz.ui.raffle.RaffleChooseActivity;
import com.lorrevel.feiyangbiz.ui.zero.ZeroChooseActivity;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Uses itself as the click listener for every top-level view, so onClick dispatches on the view
 * id.
 */
public class ArticleEditActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack, imgPro,imgPoster,imgVideo;
    private LinearLayout layoutChoosePro;
    private TextView tvTitle, tvContent, tvRelease, tvPreview,tvType;
    /**
     * token, userId and storeId come from the "user" preferences. articleId comes from the "id"
     * extra. proId and type start empty and are only set when a chooser returns with request code
     * 255.
     */
    private String token, userId, storeId,proId="",articleId,type="";
    private EditText edtTitle;
    /**
     * myHtml holds the article body as HTML, from the server or the editor screen. posterUrl and
     * videoUrl are the remote URLs that get submitted. imgPath is the local path of the picked
     * poster before compression.
     */
    private String myHtml = "",posterUrl,imgPath,videoUrl;
    /**
     * Local file path of the picked video. upLoadVideo reads it, so it must be set before that
     * call.
     */
    private String videoPath;
    /**
     * Request codes for the Matisse pickers. The chooser (255) and content editor (217) request
     * codes are written as literals at their call sites.
     */
    private static final int REQUEST_CODE_CHOOSE = 241;
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 341;
    /**
     * cropUri is the picked poster image and uri_video is the picked video, both as returned by
     * Matisse.
     */
    private Uri cropUri,uri_video;
    /**
     * Picker results. Each picker allows one item, so only index 0 is ever read.
     */
    private List<Uri> mSelected = new ArrayList<>();
    private List<Uri> mSelectedVideo = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_edit);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(ArticleEditActivity.this, ContextCompat.getColor(ArticleEditActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(ArticleEditActivity.this, ContextCompat.getColor(ArticleEditActivity.this, R.color.colorBar), 0);
        }

        // Reads credentials and finds views, then starts the article download.
        initView();
    }
    private void initView(){
        // Missing preference keys fall back to empty strings, so the request forms are still
        // built, just with blank values.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // With no extras, articleId stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            articleId = bundle.getString("id");
        }
        imgBack = (ImageView) findViewById(R.id.back_img_articleEditAt);

        imgPro = (ImageView) findViewById(R.id.img_show_pro_articleEditAt);
        tvType = (TextView) findViewById(R.id.tv_type_pro_articleEditAt);
        layoutChoosePro = (LinearLayout) findViewById(R.id.layout_choose_pro_articleEditAt);
        tvTitle = (TextView) findViewById(R.id.tv_title_pro_articleEditAt);
        tvContent = (TextView) findViewById(R.id.tv_content_articleEditAt);
        tvRelease = (TextView) findViewById(R.id.tv_release_articleEditAt);
        tvPreview = (TextView) findViewById(R.id.tv_preview_articleEditAt);
        edtTitle = (EditText) findViewById(R.id.edt_title_articleEditAt);
        imgPoster = (ImageView) findViewById(R.id.img_poster_articleEditAt);
        imgVideo = (ImageView) findViewById(R.id.img_video_articleEditAt);
        // Listeners and the load run after every findViewById, because the load callback writes
        // straight into these views.
        initListener();
        getData();
    }
    private void getData(){
        // Asks for one article by id, authenticated with the stored user, store and token values.
        RequestBody formBody = new FormBody.Builder()
                .add("articleId", articleId)
                .add("userId", userId)
                .add("storeId",storeId)
                .add("token",token)
                .build();
        // Asynchronous POST. The result arrives in onSuccess as a raw JSON string, and onFailure
        // only logs.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getArticleInfo(),
                formBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getArticleMore","onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getArticleMore",result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The status code is compared with the app-wide constants in
                            // MyApplication. A status matching none of them is ignored silently.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                // optString returns an empty string for missing keys, so an absent
                                // imgUrl or videoUrl leaves those fields empty, not null.
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                String title = jsonObject1.optString("title");
                                myHtml = jsonObject1.optString("content");
                                posterUrl = jsonObject1.optString("imgUrl");
                                videoUrl = jsonObject1.optString("videoUrl");
                                edtTitle.setText(title);
                                // Glide refuses to start a load for a destroyed activity, and the
                                // response can arrive after the screen has closed.
                                if (!isDestroyed()) {
                                    Glide.with(ArticleEditActivity.this)
                                            .load(posterUrl)
                                            .into(imgPoster);
                                    // The poster URL also fills the video preview, so an existing
                                    // article shows its poster as the video thumbnail until a new
                                    // video is picked.
                                    Glide.with(ArticleEditActivity.this)
                                            .load(posterUrl)
                                            .into(imgVideo);
                                }
                                // itemType picks which nested object supplies the linked item's
                                // title and image. Types 1 and 4 both read "item"; 2 reads
                                // zerobuyGoods, 3 crowdfundingGoods, 5 storeActivity and 6
                                // storeDraw. For example, itemType 3 with crowdfundingGoods
                                // present shows its "title" and "mainImage".
                                int itemType = jsonObject1.optInt("itemType");
                                JSONObject item = jsonObject1.optJSONObject("item");
                                JSONObject storeActivity = jsonObject1.optJSONObject("storeActivity");
                                JSONObject crowdfundingGoods = jsonObject1.optJSONObject("crowdfundingGoods");
                                JSONObject zerobuyGoods = jsonObject1.optJSONObject("zerobuyGoods");
                                JSONObject storeDraw = jsonObject1.optJSONObject("storeDraw");
                                // A branch runs only when its object exists. For an unknown
                                // itemType or a null object, the linked-item area keeps its layout
                                // defaults.
                                if (itemType==1&&item!=null){//普通商品
                                    String titlePro = item.optString("title");
                                    // The sell point and price are read but not used; only the
                                    // title and image reach the views.
                                    item.optString("sellPoint");
                                    String imagePro = item.optString("image");
                                    item.optDouble("price");
                                    tvTitle.setText(titlePro);
                                    if (!isDestroyed()) {
                                        Glide.with(ArticleEditActivity.this)
                                                .load(imagePro)
                                                .into(imgPro);
                                    }
                                }else if (itemType==2&&zerobuyGoods!=null){//0元购
                                    String titlePro = zerobuyGoods.optString("goodsTitle");
                                    String imagePro = zerobuyGoods.optString("image");
                                    zerobuyGoods.optDouble("goodsPrice");
                                    tvTitle.setText(titlePro);
                                    if (!isDestroyed()) {
                                        Glide.with(ArticleEditActivity.this)
                                                .load(imagePro)
                                                .into(imgPro);
                                    }
                                }else if (itemType==3&&crowdfundingGoods!=null){//众筹
                                    String titlePro = crowdfundingGoods.optString("title");
                                    String imagePro = crowdfundingGoods.optString("mainImage");
                                    tvTitle.setText(titlePro);
                                    if (!isDestroyed()) {
                                        Glide.with(ArticleEditActivity.this)
                                                .load(imagePro)
                                                .into(imgPro);
                                    }
                                }else if (itemType==4&&item!=null){//vip分销商品
                                    String titlePro = item.optString("title");
                                    item.optString("sellPoint");
                                    String imagePro = item.optString("image");
                                    item.optDouble("price");
                                    tvTitle.setText(titlePro);
                                    if (!isDestroyed()) {
                                        Glide.with(ArticleEditActivity.this)
                                                .load(imagePro)
                                                .into(imgPro);
                                    }
                                }else if (itemType==5&&storeActivity!=null){//店铺活动
                                    String titlePro = storeActivity.optString("title");
                                    String imagePro = storeActivity.optString("posterImage");
                                    tvTitle.setText(titlePro);
                                    if (!isDestroyed()) {
                                        Glide.with(ArticleEditActivity.this)
                                                .load(imagePro)
                                                .into(imgPro);
                                    }
                                }else if (itemType==6&&storeDraw!=null){//店铺抽奖
                                    String titlePro = storeDraw.optString("title");
                                    String imagePro = storeDraw.optString("mainImage");
                                    tvTitle.setText(titlePro);
                                    if (!isDestroyed()) {
                                        Glide.with(ArticleEditActivity.this)
                                                .load(imagePro)
                                                .into(imgPro);
                                    }
                                }



                            } else if (jsonObject.optInt("status") ==
                                    MyApplication.localFail) {
                                // For localFail, the numeric status itself is the toast text.
                                Toast.makeText(ArticleEditActivity.this, ""+jsonObject.optInt("status"), Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") ==
                                    MyApplication.dataStateFail) {
                                Toast.makeText(ArticleEditActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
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
     * Every tappable control routes to onClick. The chooser dialog's own buttons get separate
     * listeners in showSendDialog.
     */
    private void initListener() {
        imgBack.setOnClickListener(this);
        layoutChoosePro.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        imgPoster.setOnClickListener(this);
        imgVideo.setOnClickListener(this);
    }
    private void toChoosePic(){
        // Opens the gallery for a single JPEG or PNG. The choice returns to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(ArticleEditActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }
    private void toChooseVideo(){
        // Same picker setup as for images, limited to one MP4, returning under
        // REQUEST_CODE_CHOOSE_VIDEO.
        Matisse.from(ArticleEditActivity.this)
                .choose(MimeType.of(MimeType.MP4))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE_VIDEO);
    }
    @Override
    public void onClick(View view) {
        // The ids are the views registered in initListener; any other id does nothing.
        switch (view.getId()) {
            case R.id.back_img_articleEditAt:
                finish();
                break;
            case R.id.img_poster_articleEditAt://添加海报
                toChoosePic();
                break;
            case R.id.img_video_articleEditAt://添加视频
                toChooseVideo();
                break;
            case R.id.layout_choose_pro_articleEditAt:
                // Opens the bottom sheet where the user chooses what kind of item to link.
                showSendDialog();
                break;
            case R.id.tv_content_articleEditAt:
                // Hands the current HTML to the editor under "html". The edited body comes back as
                // "eventHtml" under request code 217.
                Intent in = new Intent(this, NewEditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("html", myHtml);
                in.putExtras(bundle);
                startActivityForResult(in, 217);
                break;
            case R.id.tv_preview_articleEditAt:
                // Preview needs only a non-blank title and a non-empty body. The poster is not
                // checked here.
                if (edtTitle.getText().toString().trim().equals("")) {
                    Toasty.error(this, "请输入标题", Toast.LENGTH_SHORT, false).show();
                    return;
                }
                if (myHtml == null || myHtml.length() < 1) {
                    Toasty.error(this, "请输入内容", Toast.LENGTH_SHORT, false).show();
                    return;
                }
                // The preview receives the body and the trimmed title only, nothing is saved.
                Intent inPre = new Intent(ArticleEditActivity.this, ArticlePreviewActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("myHtml", myHtml);
                bundle1.putString("title", edtTitle.getText().toString().trim());
                inPre.putExtras(bundle1);
                startActivity(inPre);
                break;
            case R.id.tv_release_articleEditAt:
                // Release checks poster, then title, then body. The first one missing shows its
                // error and stops, so at most one toast appears per tap.
                if (posterUrl == null || posterUrl.length() < 1) {
                    Toasty.error(this, "请添加首图", Toast.LENGTH_SHORT, false).show();
                    return;
                }
                if (edtTitle.getText().toString().trim().equals("")) {
                    Toasty.error(this, "请输入标题", Toast.LENGTH_SHORT, false).show();
                    return;
                }
                if (myHtml == null || myHtml.length() < 1) {
                    Toasty.error(this, "请输入内容", Toast.LENGTH_SHORT, false).show();
                    return;
                }
                // The dialog opened here is closed in toUpdate's failure and success callbacks.
                ProgressDialogUtil.showProgressDialog(this, "正在提交…");
                toUpdate();
                break;
        }
    }
    private void upLoadPoster(String nPath) {
        // Builds the multipart form for the compressed poster; the upload uses the server's "data"
        // array reply.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // Numeric addition happens before string concatenation. A clock value of 1000 gives 1000 +
        // 4 = 1004, so the name is "1004.png".
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        // The server is told to store the image under the "item/" folder.
        builder.addFormDataPart("folderName", "item/");
        builder.addFormDataPart("filename", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);

        RequestBody multiBody = builder.build();
        // On success, the first element of the "data" array becomes posterUrl. This is the value
        // release later checks and submits.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProPosterShow(),
                multiBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        // Closes the "处理中" dialog opened when the image was picked. This also
                        // happens on success, so it never stays up after a reply.
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getProPosterShow", "失败");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getProPosterShow", "" + result);
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                // The concatenation turns whatever JSON value is at index 0 into a
                                // String.
                                posterUrl = "" + dataArray.get(0);
                            } else {
                                // An empty or missing array keeps the previous posterUrl.
                                Toast.makeText(ArticleEditActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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
        // Compressed posters go into a fixed folder under external storage.
        String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
        File file = new File(path);
        // mkdirs returns false when the folder already exists, so the result is ignored and the
        // path is returned either way.
        if (file.mkdirs()) {
        }
        return path;
    }

    private void toLuBan() {
        // Uses mSelected only as a guard. The file actually compressed is the one at imgPath.
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请选择活动海报", Toast.LENGTH_SHORT).show();
        } else {
            // ignoreBy(200) tells Luban to skip compression for files below that size. The output
            // goes to the getPath folder.
            Luban.with(this)
                    .load(imgPath)
                    .ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed file's path feeds the upload, and the upload's
                            // callbacks close the progress dialog.
                            String newPath = file.getPath();
                            upLoadPoster(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If compression fails, nothing is uploaded and posterUrl keeps its
                            // previous value.
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(ArticleEditActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }
    private void toUpdate(){
        // Sends the full article state at once. "id" is the loaded articleId, so the existing
        // article is updated rather than a new one created.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("id",articleId)
                .add("token",token)
                .add("imgUrl",posterUrl)
                .add("videoUrl",videoUrl)
                .add("storeId",storeId)
                .add("title", edtTitle.getText().toString().trim())
                .add("content",myHtml)
                .add("itemId",""+proId)
                .add("itemType",type)
                .build();
        // The caller has already shown the progress dialog, and both callbacks close it.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToUpdateArticle(),
                formBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getToUpdateArticle","onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getToUpdateArticle",result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // On success, a confirmation dialog appears. Confirming it returns
                            // RESULT_OK to the activity that started this screen and closes it.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                SweetAlertDialog pDialog = new SweetAlertDialog(ArticleEditActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText("发布成功")
                                        .setContentText("")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                Intent intent = new Intent();
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        })
                                        .show();
                            } else if (jsonObject.optInt("status") ==
                                    MyApplication.localFail) {
                                // localFail shows the server's own "msg" text. dataStateFail shows
                                // a fixed busy message instead.
                                Toasty.error(ArticleEditActivity.this, msg, Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") ==
                                    MyApplication.dataStateFail) {
                                Toasty.error(ArticleEditActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_LONG).show();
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
     * 底部弹窗 选择关联类型
     */
    private void showSendDialog() {
        // A bottom sheet with six link types and a close button. Each type button closes the sheet
        // and opens its own chooser.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_all_type_article_show);
        TextView tvPro = (TextView) dialog.findViewById(R.id.tvPro_all_type_article_show);
        TextView tvZero = (TextView) dialog.findViewById(R.id.tvZero_all_type_article_show);
        TextView tvCrowd = (TextView) dialog.findViewById(R.id.tvCrowd_all_type_article_show);
        TextView tvVip = (TextView) dialog.findViewById(R.id.tvVip_all_type_article_show);
        TextView tvEvent = (TextView) dialog.findViewById(R.id.tvEvent_all_type_article_show);
        TextView tvRaffle = (TextView) dialog.findViewById(R.id.tvRaffle_all_type_article_show);
        TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose_all_type_article_show);
        tvPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ArticleEditActivity.this, ProductChooseActivity_.class);
                // All choosers share request code 255. Their results carry their own type code, so
                // onActivityResult does not need to know which one was opened.
                startActivityForResult(intent, 255);
            }
        });
        tvZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ArticleEditActivity.this, ZeroChooseActivity.class);
                startActivityForResult(intent, 255);
            }
        });
        tvCrowd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ArticleEditActivity.this, CrowdChooseActivity.class);
                startActivityForResult(intent, 255);
            }
        });
        tvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ArticleEditActivity.this, VipProChooseActivity.class);
                startActivityForResult(intent, 255);
            }
        });
        tvEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ArticleEditActivity.this, EventChooseActivity.class);
                startActivityForResult(intent, 255);
            }
        });
        tvRaffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ArticleEditActivity.this, RaffleChooseActivity.class);
                startActivityForResult(intent, 255);
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Tapping outside the sheet or pressing back also closes it without choosing.
        dialog.setCancelable(true);
        // Clears the background of the library's sheet container, so only the inflated layout's
        // background shows.
        dialog.getWindow()
                .findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }




    private void upLoadVideo() {
        // Builds the multipart form for the picked video from videoPath. Unlike the poster form,
        // it sends no folder name and uses the part name "uploadFile".
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file = new File(videoPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("video/mp4"), file);
        // Same naming arithmetic as the poster: the clock value plus 4, then ".mp4".
        String file1Name = System.currentTimeMillis() + 4 + ".mp4";
        builder.addFormDataPart("uploadFile", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId",storeId);

        RequestBody multiBody = builder.build();
        // The first element of the returned "data" array becomes videoUrl, which toUpdate then
        // submits.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdPayBackShow(),
                multiBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        // Closes the "视频处理中" dialog opened after the size check.
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getProVideo", "Failure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getProVideo", "" + result);
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                videoUrl = "" + dataArray.get(0);
                            } else {
                                // An empty reply keeps the previous videoUrl.
                                Toast.makeText(ArticleEditActivity.this, "视频上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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
     * 处理返回结果
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles four results: chooser (255), poster picker, content editor (217) and video
        // picker.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 255 && resultCode == RESULT_OK) {
            // The extras are read as soon as a chooser reports RESULT_OK.
            Bundle bundle = data.getExtras();
            // The chooser returns an int id, stored as text for the form. For example, id 37
            // becomes "37".
            proId = ""+bundle.getInt("id");
            String name = bundle.getString("name");
            String imgUrl = bundle.getString("img");
            // These type codes match the itemType values in getData, from "1" plain goods to "6"
            // store raffle. Any other code is labelled as another type.
            type = bundle.getString("type");
            tvTitle.setText(name);
            // This Glide call has no isDestroyed guard, because it runs in an activity callback
            // rather than a network callback.
            Glide.with(this)
                    .load(imgUrl)
                    .into(imgPro);
            if (type.equals("1")) {//普通商品
                tvType.setText("普通商品");
            } else if (type.equals("2")) {//0元购
                tvType.setText("0元购商品");
            } else if (type.equals("3")) {//众筹
                tvType.setText("众筹商品");
            } else if (type.equals("4")) {//vip分销商品
                tvType.setText("分销商品");
            } else if (type.equals("5")) {//店铺活动
                tvType.setText("店铺活动");
            } else if (type.equals("6")) {//店铺抽奖
                tvType.setText("店铺抽奖");
            }else {
                tvType.setText("其他类型");
            }


        }else if(requestCode== REQUEST_CODE_CHOOSE) {//选择图片
            // Only a null check on data gates this branch; resultCode is not checked.
            if (data != null) {
                // This dialog is closed by upLoadPoster's callbacks or by a compression error.
                ProgressDialogUtil.showProgressDialog(this,"处理中");
                mSelected = Matisse.obtainResult(data);
                cropUri = mSelected.get(0);
                // Matisse returns a content Uri. Luban and the later File upload need a filesystem
                // path, so it is resolved here.
                imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                Log.i("imgPath", "" + imgPath);
                toLuBan();

            }

        }else if(requestCode==217&&resultCode==RESULT_OK){
            if (data != null) {
                // The editor's HTML replaces the body. The label then shows whether any content
                // exists.
                myHtml = data.getExtras().getString("eventHtml");
                if (myHtml != null && myHtml.length() > 0) {
                    tvContent.setText("已填写");
                } else {
                    tvContent.setText("填写内容");
                }
            }
        }else if(requestCode==REQUEST_CODE_CHOOSE_VIDEO){
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mSelectedVideo = Matisse.obtainResult(data);
                    uri_video = mSelectedVideo.get(0);
                    Log.i("show_Video","" + uri_video);
                    // The file size is compared with 15, matching the 15M limit in the toast. Too
                    // large a file clears the picked video, so nothing is uploaded and videoUrl
                    // keeps its old value.
                    if (FileSizeUtil.getFileOrFilesSize(UriUtils.getRealPathFromUri(this, uri_video),3) > 15) {

                        Toast.makeText(this,"视频不可超过15M",Toast.LENGTH_SHORT).show();
                        uri_video =Uri.parse("");
                        mSelectedVideo.clear();
                    } else {
                        // Shows a frame of the new video in place of the poster-based preview,
                        // then resolves the file path that upLoadVideo reads.
                        Bitmap bitmap = VideoUtil.getVideoThumb(this, uri_video);
                        imgVideo.setImageBitmap(bitmap);
                        videoPath = UriUtils.getRealPathFromUri(this, uri_video);
                        Log.i("videoPath", "" + videoPath);
                        ProgressDialogUtil.showProgressDialog(this, "视频处理中……");
                        // videoPath is assigned before the upload, because upLoadVideo builds its
                        // file from that field.
                        upLoadVideo();
                    }
                }
            }

        }
    }
}
