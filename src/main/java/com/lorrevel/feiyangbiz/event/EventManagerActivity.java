/*
 * Shows one store activity and lets the owner open or close its enrollment, bind a WeChat group QR
 * code, edit it and view who signed up. onCreate reads the user id, token and store id from the
 * "user" preferences and the activity id from the intent, then getData loads the summary into the
 * views and the shared fields title, isOpen and wxCode. Every change goes through toPost, which
 * appends the same identity fields and calls getData again on success. Binding a QR code is a
 * chain: showWxCode opens the dialog, the picker returns to onActivityResult, upLoadCode sends the
 * image, and its result goes to toPost.
 */
package com.lorrevel.feiyangbiz.event;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.lorrevel.feiyangbiz.myviews.WxCodeDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.SimpleDateFormat;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动管理：活动概况，开启/关闭报名，绑定微信群二维码，编辑活动，查看报名
 */
public class EventManagerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the Matisse picker, which onActivityResult uses to tell the picker's result
     * apart from REQUEST_CODE_EDIT.
     */
    private static final int REQUEST_CODE_CHOOSE = 243;
    /**
     * Request code for the edit screen; a RESULT_OK returned under it triggers a reload.
     */
    private static final int REQUEST_CODE_EDIT = 0xE1;
    private ImageView imgPoster;
    private TextView tvTitle, tvTime, tvAddress, tvStatus, tvOpen, tvWxCode;
    /**
     * title and wxCode start empty, so the people screen and the bound check in showWxCode work
     * before getData has returned.
     */
    private String userId, token, storeId, title = "", wxCode = "";
    /**
     * isOpen holds the server's isOpen from the last load; 1 means enrollment is open, and it
     * decides which route the toggle button calls.
     */
    private int id, isOpen;
    private WxCodeDialog wxCodeDialog;
    /**
     * Image picked in the current dialog session; null means no new image has been chosen since
     * showWxCode opened the dialog.
     */
    private Uri codeUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_manager);
        // On API 23 and later the status bar turns white with dark icons; earlier versions lack
        // the light status bar flag, so they use colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // Requires an int extra "id"; if the intent carries no extras, getExtras() returns null
        // and this line throws.
        id = getIntent().getExtras().getInt("id");

        imgPoster = (ImageView) findViewById(R.id.img_poster_eventManagerAt);
        tvTitle = (TextView) findViewById(R.id.tv_title_eventManagerAt);
        tvTime = (TextView) findViewById(R.id.tv_time_eventManagerAt);
        tvAddress = (TextView) findViewById(R.id.tv_address_eventManagerAt);
        tvStatus = (TextView) findViewById(R.id.tv_status_eventManagerAt);
        tvOpen = (TextView) findViewById(R.id.tv_open_eventManagerAt);
        tvWxCode = (TextView) findViewById(R.id.tv_wxCode_eventManagerAt);
        findViewById(R.id.back_img_eventManagerAt).setOnClickListener(this);
        findViewById(R.id.tv_edit_eventManagerAt).setOnClickListener(this);
        findViewById(R.id.tv_people_eventManagerAt).setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        tvWxCode.setOnClickListener(this);
        // The first load happens here; later loads come from toPost on success and from a
        // RESULT_OK return from the edit screen.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_eventManagerAt:
                finish();
                break;
            case R.id.tv_open_eventManagerAt://开启或关闭报名
                // The route follows the state from the last load: with isOpen 1 it closes
                // enrollment, otherwise it opens it. The form starts empty, and toPost adds the
                // identity fields.
                toPost(isOpen == 1 ? APIContent.getCloseEventBuy() : APIContent.getOpenEventBuy(),
                        new FormBody.Builder());
                break;
            case R.id.tv_wxCode_eventManagerAt://微信群二维码
                showWxCode();
                break;
            case R.id.tv_edit_eventManagerAt:
                Intent inEdit = new Intent(this, EventEditActivity_.class);
                Bundle bEdit = new Bundle();
                // The edit screen receives the id as a String, while the people screen below
                // receives it as an int.
                bEdit.putString("id", "" + id);
                inEdit.putExtras(bEdit);
                // Started for a result so that a RESULT_OK return reloads the summary in
                // onActivityResult.
                startActivityForResult(inEdit, REQUEST_CODE_EDIT);
                break;
            case R.id.tv_people_eventManagerAt:
                Intent inPeople = new Intent(this, EventAllPeopleActivity.class);
                Bundle bPeople = new Bundle();
                bPeople.putInt("id", id);
                // title is whatever the last getData stored, or the empty string if no load has
                // finished yet.
                bPeople.putString("title", title);
                inPeople.putExtras(bPeople);
                startActivity(inPeople);
                break;
            default:
                break;
        }
    }

    /**
     * 活动概况
     */
    private void getData() {
        // Same four fields that toPost adds, with storeActivityId being the intent id as text.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("storeActivityId", "" + id)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getEventInfo", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getEventInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a status equal to MyApplication.dataStateSuc fills the views; any other
                    // status shows the server's msg in an error toast.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        title = data.optString("title");
                        isOpen = data.optInt("isOpen");
                        wxCode = data.optString("wxQrcode");
                        // Both times are epoch milliseconds; a missing key reads as 0 through
                        // optLong and formats as the epoch in the device's time zone instead of
                        // failing.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // Glide is not started for a destroyed activity, so if the response
                        // arrives after the screen has closed, the poster is skipped while the
                        // text views are still set.
                        if (!isDestroyed()) {
                            Glide.with(EventManagerActivity.this).load(data.optString("posterImage")).into(imgPoster);
                        }
                        tvTitle.setText(title);
                        tvTime.setText("开始：" + format.format(data.optLong("holdingStarttime"))
                                + "\n报名截止：" + format.format(data.optLong("enrollEndTime")));
                        tvAddress.setText(data.optString("provinceName") + "·" + data.optString("cityName")
                                + " " + data.optString("holdingAddress"));
                        // For example, isOpen 1 and applyNum 12 give 报名中，已报名 12 人; any other
                        // isOpen gives 已停止报名.
                        tvStatus.setText((isOpen == 1 ? "报名中" : "已停止报名") + "，已报名 " + data.optInt("applyNum") + " 人");
                        tvOpen.setText(isOpen == 1 ? "关闭报名" : "开启报名");
                        // Any non-empty wxQrcode counts as bound, and this same wxCode value is
                        // previewed when the dialog opens.
                        tvWxCode.setText(wxCode.length() > 0 ? "微信群二维码：已绑定" : "微信群二维码：未绑定");
                    } else {
                        Toasty.error(EventManagerActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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
     * 改动活动（开启、关闭报名，绑定二维码），成功后重新加载
     */
    private void toPost(String route, FormBody.Builder builder) {
        // The builder passed in may already hold route-specific fields, such as wxQrcode from
        // upLoadCode; the identity fields are appended after them.
        RequestBody formBody = builder
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("storeActivityId", "" + id)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + route, formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("eventManager", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("eventManager", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(EventManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        // Reloading on success refreshes isOpen, wxCode and the labels, so the
                        // next toggle picks the right route.
                        getData();
                    } else {
                        Toasty.error(EventManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * 微信群二维码：点图片从相册选，确定后上传并绑定；没选新图时确定即关闭
     */
    private void showWxCode() {
        // Clears any earlier pick, so pressing confirm without choosing a new image closes the
        // dialog instead of uploading an old one.
        codeUri = null;
        // A new dialog is built on each call and kept in the field, because onActivityResult and
        // upLoadCode reach it through the field.
        wxCodeDialog = new WxCodeDialog(this, R.style.my_dialog);
        wxCodeDialog.setChoosePicOnclickListener(new WxCodeDialog.ChoosePicClickListener() {
            @Override
            public void onPicChoose() {
                // Allows a single JPEG or PNG image; the result comes back to onActivityResult
                // under REQUEST_CODE_CHOOSE.
                Matisse.from(EventManagerActivity.this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .countable(true)
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MyGlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });
        wxCodeDialog.setNextOnclickListener(new WxCodeDialog.onNextOnclickListener() {
            @Override
            public void onNextClick() {
                // With no new image the dialog just closes, and any existing binding stays as it
                // is.
                if (codeUri == null) {
                    wxCodeDialog.dismiss();
                } else {
                    ProgressDialogUtil.showProgressDialog(EventManagerActivity.this, "图片上传中…");
                    // The picked URI is turned into a file path because upLoadCode builds its
                    // upload from a File.
                    upLoadCode(UriUtils.getRealPathFromUri(EventManagerActivity.this, codeUri));
                }
            }
        });
        wxCodeDialog.show();
        // When a code is already bound, the dialog previews it until a new image replaces the
        // preview.
        if (wxCode.length() > 0) {
            wxCodeDialog.setImage(Uri.parse(wxCode), this);
        }
    }

    private void upLoadCode(String path) {
        // Multipart form whose file part is named from the current milliseconds plus ".png" and
        // typed image/png, followed by the three identity fields.
        RequestBody multiBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", System.currentTimeMillis() + ".png",
                        RequestBody.create(MediaType.parse("image/png"), new File(path)))
                .addFormDataPart("userId", userId)
                .addFormDataPart("token", token)
                .addFormDataPart("storeId", storeId)
                .build();
        // Sent to the poster image upload route; on success the first element of the returned data
        // array is the stored image reference.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUploadPosterImage(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUploadPosterImage", "onFailure");
                // The progress dialog is dismissed on both failure and success, before any
                // parsing.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUploadPosterImage", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        wxCodeDialog.dismiss();
                        // Binding happens only after the upload succeeds: the first data entry
                        // goes as wxQrcode through toPost, which then reloads the summary.
                        toPost(APIContent.getBindWxCode(), new FormBody.Builder().add("wxQrcode", "" + jsonArray.get(0)));
                    } else {
                        Toasty.error(EventManagerActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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
        // Only RESULT_OK results are handled, so a cancelled pick leaves codeUri as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE && data != null) {
                // Because maxSelectable is 1, the first result is the chosen image; it becomes
                // both the pending upload and the dialog preview.
                codeUri = Matisse.obtainResult(data).get(0);
                wxCodeDialog.setImage(codeUri, this);
            } else if (requestCode == REQUEST_CODE_EDIT) {
                // Coming back from the edit screen with RESULT_OK reloads the summary so any
                // edited fields show.
                getData();
            }
        }
    }
}
