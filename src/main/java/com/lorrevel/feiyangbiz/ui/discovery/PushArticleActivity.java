/*
 * Collects a new article from the store user and posts it to the server: a poster image, a title,
 * HTML content from an editor screen, and optionally one linked product or activity. The poster
 * goes through the Matisse picker, Luban compression and a multipart upload, and the returned URL
 * is kept in posterUrl. Content comes back from NewEditorActivity on request 217 into myHtml. The
 * linked item comes from one of six chooser screens on request 255 into proId and type. Release
 * checks these values, calls toRelease, and on server success sets RESULT_OK and finishes once the
 * user taps the dialog button.
 */
package com.lorrevel.feiyangbiz.ui.discovery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.event.EventChooseActivity;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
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
 * 发布文章：标题、首图、内容（富文本）、关联商品或活动，发布成功后返回 RESULT_OK。与 ArticleEditActivity 同一套接口。
 */
public class PushArticleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the Matisse picker; onActivityResult matches it to start compression and
     * the poster upload.
     */
    private static final int REQUEST_CODE_CHOOSE = 241;
    private ImageView imgBack, imgPoster, imgPro;
    private TextView tvContent, tvRelease, tvTitle, tvType;
    private LinearLayout layoutChoosePro;
    private EditText edtTitle;
    /**
     * These are filled by later results: posterUrl by the upload response, myHtml by the editor,
     * proId and type by a chooser. They start as empty strings so the release checks and form
     * fields have a value before anything is picked.
     */
    private String token, userId, storeId, posterUrl = "", myHtml = "", proId = "", type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_article);
        // The light-status-bar flag exists only from API 23; it makes the icons dark so they show
        // on the white bar. Older versions get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // Credentials are read once here and reused by both the poster upload and the release
        // request; a missing key gives an empty string.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        imgBack = (ImageView) findViewById(R.id.back_img_pushArticleAt);
        imgPoster = (ImageView) findViewById(R.id.img_poster_pushArticleAt);
        edtTitle = (EditText) findViewById(R.id.edt_title_pushArticleAt);
        tvContent = (TextView) findViewById(R.id.tv_content_pushArticleAt);
        tvRelease = (TextView) findViewById(R.id.tv_release_pushArticleAt);
        layoutChoosePro = (LinearLayout) findViewById(R.id.layout_choose_pro_pushArticleAt);
        imgPro = (ImageView) findViewById(R.id.img_show_pro_pushArticleAt);
        tvTitle = (TextView) findViewById(R.id.tv_title_pro_pushArticleAt);
        tvType = (TextView) findViewById(R.id.tv_type_pro_pushArticleAt);
        layoutChoosePro.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgPoster.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_pushArticleAt:
                finish();
                break;
            case R.id.img_poster_pushArticleAt://首图
                // Allows one JPEG or PNG only, so onActivityResult can take the first Uri. The
                // result comes back under REQUEST_CODE_CHOOSE.
                Matisse.from(PushArticleActivity.this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .countable(true)
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MyGlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
                break;
            case R.id.tv_content_pushArticleAt://内容
                // Passing the current myHtml lets the editor reopen with what was already written,
                // instead of starting blank each time.
                Intent in = new Intent(this, NewEditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("html", myHtml);
                in.putExtras(bundle);
                // Request code 217 is matched in onActivityResult, which reads the edited HTML
                // back from the "eventHtml" extra.
                startActivityForResult(in, 217);
                break;
            case R.id.layout_choose_pro_pushArticleAt://关联商品或活动
                showTypeDialog();
                break;
            case R.id.tv_release_pushArticleAt:
                // Checks run in order (poster, title, content), and only the first failure is
                // shown. posterUrl is non-empty only after an upload succeeded, so a picked but
                // not yet uploaded image still counts as missing.
                if (posterUrl.length() < 1) {
                    Toasty.error(this, "请添加首图", Toast.LENGTH_SHORT, false).show();
                } else if (edtTitle.getText().toString().trim().equals("")) {
                    Toasty.error(this, "请输入标题", Toast.LENGTH_SHORT, false).show();
                } else if (myHtml == null || myHtml.length() < 1) {
                    Toasty.error(this, "请输入内容", Toast.LENGTH_SHORT, false).show();
                } else {
                    // The dialog opened here is closed in both the failure and success callbacks
                    // of toRelease.
                    ProgressDialogUtil.showProgressDialog(this, "正在提交…");
                    toRelease();
                }
                break;
            default:
                break;
        }
    }

    //选择关联类型，再到对应的列表中选一项（请求码 255）
    private void showTypeDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_all_type_article_show);
        // choosers and ids are parallel arrays: the text view at index i opens the chooser at
        // index i. Both must keep the same length and order.
        final Class<?>[] choosers = {ProductChooseActivity_.class, ZeroChooseActivity.class, CrowdChooseActivity.class,
                VipProChooseActivity.class, EventChooseActivity.class, RaffleChooseActivity.class};
        int[] ids = {R.id.tvPro_all_type_article_show, R.id.tvZero_all_type_article_show, R.id.tvCrowd_all_type_article_show,
                R.id.tvVip_all_type_article_show, R.id.tvEvent_all_type_article_show, R.id.tvRaffle_all_type_article_show};
        for (int i = 0; i < ids.length; i++) {
            // Copied into a final local so each anonymous listener captures its own chooser class
            // rather than reading the array through the loop variable.
            final Class<?> chooser = choosers[i];
            dialog.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // All six choosers share request code 255, so onActivityResult handles any of
                    // them in one branch using the "id", "type", "name" and "img" extras.
                    startActivityForResult(new Intent(PushArticleActivity.this, chooser), 255);
                }
            });
        }
        dialog.findViewById(R.id.tvClose_all_type_article_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // design_bottom_sheet is the support library's sheet container; clearing its background
        // lets the inflated layout's own background and shape show.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    //压缩后上传首图
    private void toLuBan(String imgPath) {
        // Compressed copies are written under the external storage directory. mkdirs simply
        // returns false when the folder already exists, so repeated picks are fine.
        File dir = new File(Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/");
        dir.mkdirs();
        Luban.with(this)
                .load(imgPath)
                .ignoreBy(200)
                .setTargetDir(dir.getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The "处理中" dialog from onActivityResult stays up through compression and
                        // upload; the upload callbacks or onError below close it.
                        upLoadPoster(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(PushArticleActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    /**
     * Sends the image as the "filename" part, named with the current millisecond time plus ".png"
     * and typed image/png, together with the folder name and user credentials.
     */
    private void upLoadPoster(final File file) {
        RequestBody multiBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("folderName", "item/")
                .addFormDataPart("filename", System.currentTimeMillis() + ".png",
                        RequestBody.create(MediaType.parse("image/png"), file))
                .addFormDataPart("userId", userId)
                .addFormDataPart("token", token)
                .addFormDataPart("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProPosterShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // On failure posterUrl keeps its earlier value, so a previously uploaded poster
                // stays in use and the preview is unchanged.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProPosterShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProPosterShow", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    // Expects {"data":[url,...]} and uses only the first element; the "" +
                    // concatenation turns whatever JSON value is there into a string.
                    JSONArray dataArray = new JSONObject(result).optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        posterUrl = "" + dataArray.get(0);
                        // The response can arrive after the screen is closed. Glide refuses to
                        // start a load for a destroyed activity, so the preview is skipped, but
                        // posterUrl is still stored.
                        if (!isDestroyed()) {
                            Glide.with(PushArticleActivity.this).load(posterUrl).into(imgPoster);
                        }
                    } else {
                        Toast.makeText(PushArticleActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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

    private void toRelease() {
        // videoUrl is always sent empty. itemId and itemType stay empty strings when no item was
        // linked. The title is trimmed the same way the release check trims it.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("imgUrl", posterUrl)
                .add("videoUrl", "")
                .add("title", edtTitle.getText().toString().trim())
                .add("content", myHtml)
                .add("itemId", proId)
                .add("itemType", type)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToReleaseArticle(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // Only the dialog is closed and the fields are untouched, so the user can tap
                // release again to retry.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getToReleaseArticle", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getToReleaseArticle", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Success shows a confirmation dialog. dataStateFail shows a generic busy
                    // message. Any other status shows the server's own msg.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        final ErrorDialog dialog = new ErrorDialog(PushArticleActivity.this, "发布成功", "好的");
                        dialog.show();
                        // Making the dialog non-cancelable leaves the button as the only way out,
                        // so RESULT_OK is always set before finishing after a successful release.
                        dialog.setCancelable(false);
                        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }
                        });
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(PushArticleActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(PushArticleActivity.this, "" + msg, Toast.LENGTH_LONG).show();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK && data != null) {
            // Only the first Uri is used, matching maxSelectable(1); it is turned into a file path
            // because Luban loads from a path.
            List<Uri> selected = Matisse.obtainResult(data);
            ProgressDialogUtil.showProgressDialog(this, "处理中");
            toLuBan(UriUtils.getRealPathFromUri(this, selected.get(0)));
        } else if (requestCode == 255 && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            // getInt returns 0 when "id" is absent, so proId becomes "0" rather than staying
            // empty.
            proId = "" + bundle.getInt("id");
            type = bundle.getString("type");
            tvTitle.setText(bundle.getString("name"));
            Glide.with(this).load(bundle.getString("img")).into(imgPro);
            String[] types = {"普通商品", "0元购商品", "众筹商品", "分销商品", "店铺活动", "店铺抽奖"};
            // Only a single digit "1" to "6" selects a label; null or anything else gives 0 and
            // "其他类型". For example, "3" gives t = 3 and types[2], "众筹商品", while "10" fails the
            // pattern.
            int t = type == null || !type.matches("[1-6]") ? 0 : Integer.parseInt(type);
            tvType.setText(t > 0 ? types[t - 1] : "其他类型");
        } else if (requestCode == 217 && resultCode == RESULT_OK && data != null) {
            // A null or empty result shows "填写内容" again, and the release check then rejects it as
            // missing content.
            myHtml = data.getExtras().getString("eventHtml");
            tvContent.setText(myHtml != null && myHtml.length() > 0 ? "已填写" : "填写内容");
        }
    }
}
