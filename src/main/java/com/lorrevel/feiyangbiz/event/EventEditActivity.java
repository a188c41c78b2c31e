/*
 * Edits an existing store event: after the views are bound, it reads the stored user credentials
 * and loads the event and the store's tier from the server. It fills the title, times, poster,
 * display scope and province/city label from that data, and the user can then change each of them.
 * Values flow through shared fields such as posterUrl, eventHtml, cityId, xpoint and city_country,
 * and toEventEdit posts them all. A new poster goes through four steps in order: pick with
 * Matisse, crop with UCrop, compress with Luban, then a multipart upload. The upload returns the
 * URL that later submits carry. initView must build the province/city lists with toJSON before
 * handing them to the picker.
 */
package com.lorrevel.feiyangbiz.event;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ProvinceModel;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.lorrevel.feiyangbiz.ui.product.NewEditorActivity;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@EActivity(R.layout.activity_event_edit)
public class EventEditActivity extends AppCompatActivity {
    @ViewById(R.id.text_sTime_eventEdit)
    TextView sTime;
    @ViewById(R.id.text_eTime_eventEdit)
    TextView eTime;
    @ViewById(R.id.txt_toSetFee_eventEditAt)
    TextView tvFeeShow;
    @ViewById(R.id.txt_toSet_eventEditAt)
    TextView tvToSetShow;
    @ViewById(R.id.img_check_country_eventEditAt)
    ImageView imgCheckCountry;
    @ViewById(R.id.img_check_city_eventEditAt)
    ImageView imgCheckCity;
    @ViewById(R.id.img_poster_eventEdit)
    ImageView imgPoster;
    @ViewById(R.id.edit_title_eventEditAt)
    EditText edtTitle;
    //地址省市选择
    @ViewById(R.id.tv_area_eventEditAt)
    TextView txtArea;
    /**
     * id is the event id from the launching extras. The text fields start as empty strings rather
     * than null, so toEventEdit has a value for each even when getData has not filled them.
     */
    private String userId, token, storeId, id, eventHtml = "", posterUrl = "", xpoint = "", ypoint = "", eventAddress = "";
    /**
     * state is the store tier from getStoreInfo, and only state 1 unlocks the country scope.
     * city_country is the display scope: the click handlers set 1 for country and 2 for city, and
     * it stays 0 until it is loaded or clicked.
     */
    private int state, city_country;
    /**
     * Millisecond times from the server, used only to fill the two time labels; the submit reads
     * the labels instead.
     */
    private long sEventTime, eEventTime;
    /**
     * Images returned by Matisse; toLuBan refuses to run while this is empty.
     */
    private List<Uri> mSelected = new ArrayList<>();
    private Uri cropUri;
    private static final int REQUEST_CODE_CHOOSE = 242;
    /**
     * File path of the cropped image, resolved from cropUri, which Luban loads.
     */
    private String imgPath;
    /**
     * The picker sets all four values, but the edit form sends only cityId; getData sets cityId
     * and reads the names into locals.
     */
    private String cityId = "", provinceId = "", cityName = "", provinceName = "";
    /**
     * Picker data filled by toJSON: province names here, and at the same index in options2Items
     * that province's city names.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<java.util.ArrayList<String>> options2Items = new ArrayList<>();
    private OptionsPickerView pvOptions;
    /**
     * Parsed provinces in the same order as options1Items, so picker indices map straight back to
     * ids and names.
     */
    private List<ProvinceModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only calls super; the generated subclass supplies the layout and view binding.
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // Asks for dark status-bar icons so they stay visible on the white bar set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        // Missing keys come back as empty strings and are still sent in every request.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // The onSuccess and onFailure handlers of getStoreData and getData dismiss this dialog,
        // whichever answers first.
        ProgressDialogUtil.showProgressDialog(EventEditActivity.this, "加载中…");
        // The event id and getData run only when the launch carried extras; otherwise only
        // getStoreData answers and dismisses the dialog.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            getData();
        }
        try {
            // Must run before setPicker below so the option lists are filled; a JSONException is
            // only logged, which can leave the lists partly filled.
            toJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //城市拾取器设置
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                provinceName = mList.get(option1).getText();
                provinceId = mList.get(option1).getValue() + "";
                if (mList.get(option1).getChildren() != null && mList.get(option1).getChildren().size() > 0) {
                    cityId = mList.get(option1).getChildren().get(option2).getValue() + "";
                    cityName = mList.get(option1).getChildren().get(option2).getText() + "";
                    txtArea.setText(provinceName + "·" + cityName);
                }
                Log.i("showShow", "省：" + provinceId + "\n市：" + cityId);
            }
        }).build();
        pvOptions.setPicker(options1Items, options2Items);
        // Runs after getData has been started, so both requests can be in flight at once.
        getStoreData();
    }

    /**
     * Posts the credentials and stores data.state, which gates the country scope button. Any other
     * status only shows a toast and leaves state at 0.
     */
    private void getStoreData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreInfo", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(EventEditActivity.this, "加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The status picks the branch: the success constant reads data, localFail
                    // shows the server's own msg, dataStateFail shows a generic server error, and
                    // any other value shows an unknown error.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        state = jsonObject1.optInt("state");
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(EventEditActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(EventEditActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(EventEditActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Posts the event id as storeActivityId and copies the reply into the shared fields and the
     * views, so an untouched field is resent unchanged on submit.
     */
    private void getData() {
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
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(EventEditActivity.this, "加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getEventInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        posterUrl = jsonObject1.optString("posterImage");
                        String title = jsonObject1.optString("title");
                        eventHtml = jsonObject1.optString("detailImgs");
                        // Both times are epoch milliseconds, formatted below with the same pattern
                        // getTime uses.
                        sEventTime = jsonObject1.optLong("holdingStarttime");
                        eventAddress = jsonObject1.optString("holdingAddress");
                        eEventTime = jsonObject1.optLong("enrollEndTime");
                        city_country = jsonObject1.optInt("displayScope");
                        xpoint = jsonObject1.optString("xpoint");
                        ypoint = jsonObject1.optString("ypoint");
                        // optInt returns 0 when the key is absent, so cityId becomes "0" and still
                        // passes the non-empty check at submit.
                        cityId = jsonObject1.optInt("cityId") + "";
                        // These locals shadow the fields of the same name, so only the label is
                        // updated here.
                        String cityName = jsonObject1.optString("cityName");
                        String provinceName = jsonObject1.optString("provinceName");
                        if (cityName != null && provinceName != null) {
                            txtArea.setText(provinceName + "·" + cityName);
                        }
                        // 1 marks country and 2 marks city; any other value leaves the icons as
                        // the layout drew them.
                        if (city_country == 1) {
                            imgCheckCity.setImageResource(R.mipmap.ic_event_city_uncheck);
                            imgCheckCountry.setImageResource(R.mipmap.ic_event_city_check);
                        } else if (city_country == 2) {
                            imgCheckCity.setImageResource(R.mipmap.ic_event_city_check);
                            imgCheckCountry.setImageResource(R.mipmap.ic_event_city_uncheck);
                        }
                        if (posterUrl != null) {
                            // The reply can arrive after the screen has closed, and Glide.with
                            // rejects a destroyed activity, so loading is skipped then.
                            if (!isDestroyed()) {
                                Glide.with(EventEditActivity.this).load(posterUrl).into(imgPoster);
                            }
                        }
                        edtTitle.setText("" + title);
                        // Seconds are written as a literal 00, so a stored time of 14:37:52 is
                        // shown as 14:37:00, which is the form the submit sends.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
                        sTime.setText("" + format.format(sEventTime));
                        eTime.setText("" + format.format(eEventTime));
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(EventEditActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(EventEditActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(EventEditActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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

    @Click({R.id.back_img_eventEditActivity, R.id.text_sTime_eventEdit, R.id.text_eTime_eventEdit,
            R.id.img_poster_eventEdit, R.id.tv_ok_eventEdit, R.id.txt_toSet_eventEditAt,
            R.id.layout_html_eventEditAt, R.id.txt_toSetFee_eventEditAt,
            R.id.tv_type_city_eventEditAt, R.id.tv_type_country_eventEditAt, R.id.tv_area_eventEditAt})
    void myClick(View v) {
        // One handler serves every clickable view and dispatches on the view id.
        switch (v.getId()) {
            case R.id.back_img_eventEditActivity:
                finish();
                break;
            case R.id.img_poster_eventEdit:
                choosePoster();
                break;
            case R.id.layout_html_eventEditAt:
                // Opens the rich-text editor with the current HTML. Its reply comes back under
                // request code 0xD9 and replaces eventHtml in onActivityResult.
                Intent in = new Intent(EventEditActivity.this, NewEditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("html", eventHtml);
                in.putExtras(bundle);
                startActivityForResult(in, 0xD9);
                break;
            case R.id.text_eTime_eventEdit:
                // The type array shows year through minute and hides seconds, and getTime formats
                // the chosen date the same way getData does.
                TimePickerView pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // rgb(51, 51, 51) replaces the placeholder colour once a real time has
                        // been chosen.
                        eTime.setTextColor(Color.rgb(51, 51, 51));
                        eTime.setText("" + getTime(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setCancelColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .isCenterLabel(false)
                        .setTitleText("报名截止时间")
                        .build();
                pvTime2.show();
                break;
            case R.id.text_sTime_eventEdit:
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        sTime.setTextColor(Color.rgb(51, 51, 51));
                        sTime.setText("" + getTime(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setCancelColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .isCenterLabel(false)
                        .setTitleText("活动开始时间")
                        .build();
                pvTime.show();
                break;
            case R.id.txt_toSetFee_eventEditAt:
                // The fee and settings screens receive the event id as "activityId" and are
                // started without expecting a result.
                Intent inFee = new Intent(EventEditActivity.this, EventEditFeeActivity.class);
                Bundle bFee = new Bundle();
                bFee.putString("activityId", id);
                inFee.putExtras(bFee);
                startActivity(inFee);
                break;
            case R.id.txt_toSet_eventEditAt:
                Intent inSet = new Intent(EventEditActivity.this, EventEditSetActivity.class);
                Bundle bundleSet = new Bundle();
                bundleSet.putString("activityId", id);
                inSet.putExtras(bundleSet);
                startActivity(inSet);
                break;
            case R.id.tv_ok_eventEdit:
                // The checks run in order: title, start time, end time, city. Only the first
                // failure shows a toast. The time checks compare against the placeholder text
                // 选择时间, so times loaded by getData pass.
                if (edtTitle.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请填写活动主题", Toast.LENGTH_SHORT).show();
                } else if (sTime.getText().toString().equals("选择时间")) {
                    Toast.makeText(this, "请设置活动开始时间", Toast.LENGTH_SHORT).show();
                } else if (eTime.getText().toString().equals("选择时间")) {
                    Toast.makeText(this, "请设置报名截止时间", Toast.LENGTH_SHORT).show();
                } else if (cityId == null || cityId.length() <= 0) {
                    Toast.makeText(this, "请选择省市", Toast.LENGTH_SHORT).show();
                } else {
                    toEventEdit();
                }
                break;
            case R.id.tv_type_city_eventEditAt:
                // City scope can always be chosen; country scope depends on the store tier below.
                city_country = 2;
                imgCheckCity.setImageResource(R.mipmap.ic_event_city_check);
                imgCheckCountry.setImageResource(R.mipmap.ic_event_city_uncheck);
                break;
            case R.id.tv_type_country_eventEditAt:
                // state is 0 while store info is still loading or after it failed, so country
                // scope is refused in those cases.
                if (state == 1) {
                    city_country = 1;
                    imgCheckCity.setImageResource(R.mipmap.ic_event_city_uncheck);
                    imgCheckCountry.setImageResource(R.mipmap.ic_event_city_check);
                } else {
                    Toast.makeText(this, "旗舰版可选", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_area_eventEditAt:
                // The picker was built in initView, which runs before any click can arrive.
                pvOptions.show();
                break;
            default:
                break;
        }
    }

    private void choosePoster() {
        // At most one JPEG or PNG can be chosen, and the result comes back under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(EventEditActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    private void toEventEdit() {
        // The times are sent as the label text in yyyy-MM-dd HH:mm:00 form rather than as
        // milliseconds. posterUrl is whatever the last upload or getData left. No progress dialog
        // is shown for this request.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("storeActivityId", id)
                .add("title", edtTitle.getText().toString().trim())
                .add("posterImage", posterUrl)
                .add("holdingStarttime", sTime.getText().toString().trim())
                .add("enrollEndTime", eTime.getText().toString().trim())
                .add("xpoint", xpoint)
                .add("ypoint", ypoint)
                .add("holdingAddress", eventAddress)
                .add("displayScope", "" + city_country)
                .add("cityId", cityId)
                .add("detailImgs", eventHtml)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventNewEdit(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getEventNewEdit", "onFailure");
                Toast.makeText(EventEditActivity.this, "网络异常，编辑未保存，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getEventNewEdit", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // On success the confirmation dialog ends the screen with RESULT_OK.
                        showDialog("活动编辑", "编辑已完成");
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(EventEditActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(EventEditActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EventEditActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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

    private void toLuBan() {
        // mSelected is filled only by the Matisse result, so this checks that an image was picked.
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请选择活动海报", Toast.LENGTH_SHORT).show();
        } else {
            // ignoreBy is in kilobytes, so images under 200 KB are passed through uncompressed.
            // The output goes to the getPath directory, and the resulting file path feeds
            // upLoadPoster.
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
                            String newPath = file.getPath();
                            upLoadPoster(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Dismisses the dialog shown before toLuBan, because no upload will
                            // follow to dismiss it.
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(EventEditActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    /**
     * Sends the compressed image with the credentials as multipart form data and stores the
     * returned URL in posterUrl.
     */
    private void upLoadPoster(String nPath) {
        //通过流上传第一个文件
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);//multipart/form-data
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The upload name comes from the clock, so at 1000 ms it would be 1008.png. The part is
        // always declared as image/png.
        long time = System.currentTimeMillis() + 8;
        String file1Name = time + ".png";
        builder.addFormDataPart( "filename", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);

        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUploadPosterImage(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUploadPosterImage", "失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(EventEditActivity.this, "海报图上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUploadPosterImage", "" + result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The reply carries an array, and its first element is the poster URL. An
                        // empty array makes get throw a JSONException, which is caught and logged,
                        // leaving posterUrl unchanged.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        posterUrl = jsonArray.get(0) + "";
                        if (!isDestroyed()) {
                            Glide.with(EventEditActivity.this).load(posterUrl).into(imgPoster);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(EventEditActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EventEditActivity.this, "服务器异常（海报图上传失败），请稍候再试", Toast.LENGTH_SHORT).show();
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
     * Returns the external-storage directory that Luban writes compressed posters into.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
        File file = new File(path);
        // mkdirs returns false when the directory already exists; the result is ignored and the
        // path is returned either way.
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * Builds the picker data from the bundled city list. Each province adds its name to
     * options1Items and a list of its city names to options2Items. For example, a province with
     * children A and B adds its name there and the list [A, B] here.
     */
    private void toJSON() throws JSONException {
        JSONArray jsonArray = new JSONArray(readTextFromSDCard());
        mList = GsonUtil.jsonToList(jsonArray.toString(), ProvinceModel.class);
        for (int i = 0; i < mList.size(); i++) {
            ArrayList<String> CityList = new ArrayList<>();
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
            String provinceName = mList.get(i).getText();
            options1Items.add(provinceName);
            // Unlike the picker callback, this loop does not check for a null children list.
            for (int c = 0; c < mList.get(i).getChildren().size(); c++) {
                String CityName = mList.get(i).getChildren().get(c).getText();
                CityList.add(CityName);
                ArrayList<String> City_AreaList = new ArrayList<>();
                City_AreaList.add("");
                Province_AreaList.add(City_AreaList);
            }
            options2Items.add(CityList);
        }
    }

    /**
     * Reads assets/citys.json as UTF-8 and joins its lines without separators. It returns null if
     * reading fails.
     */
    private String readTextFromSDCard() {
        String resultString = null;
        try {
            InputStreamReader inputStreamReader =
                    new InputStreamReader(getAssets().open("citys.json"), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String text;
            while ((text = bufferedReader.readLine()) != null) {
                stringBuilder.append(text);
            }
            inputStreamReader.close();
            bufferedReader.close();
            resultString = stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    private void startUCrop(Uri mUri) {
        // The crop is written to the app cache directory under a clock-based name. The 23:11 ratio
        // fixes the poster shape, and the result comes back under UCrop.REQUEST_CROP.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fy" + (System.currentTimeMillis() + 6) + ".png"));
        UCrop.of(mUri, destinationUri)
                .withAspectRatio(23, 11)
                .start(EventEditActivity.this);
    }

    /**
     * RESULT_OK results are handled, plus UCrop.RESULT_ERROR. Poster flow: REQUEST_CODE_CHOOSE picks an image,
     * UCrop.REQUEST_CROP crops it, then toLuBan compresses it and uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        mSelected = Matisse.obtainResult(data);
                        // Only the first URI is cropped; the picker allows just one.
                        startUCrop(mSelected.get(0));
                    }
                    break;
                // Carries the address and coordinates that toEventEdit sends as holdingAddress,
                // xpoint and ypoint.
                case 0x42:
                    if (data != null) {
                        eventAddress = data.getStringExtra("address");
                        xpoint = data.getStringExtra("xpoint");
                        ypoint = data.getStringExtra("ypoint");
                        Log.i("myAddressShow", eventAddress + "\n" + xpoint + "\n" + ypoint + "\n");
                    }
                    break;
                case 0xD9:
                    if (data != null) {
                        // The HTML editor returns its content under the extra "eventHtml", which
                        // replaces what getData loaded.
                        eventHtml = data.getExtras().getString("eventHtml");
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        // Converts the crop output URI into a file path, because Luban is given a
                        // path.
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        // Dismissed when compression fails or the upload answers.
                        ProgressDialogUtil.showProgressDialog(EventEditActivity.this, "图片上传中…");
                        toLuBan();
                    } else {
                        Toast.makeText(this, "海报图片规格异常，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Formats a picked date with seconds fixed to 00, matching the labels getData writes and the
     * form the submit sends.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        return format.format(date);
    }

    /**
     * The dialog cannot be cancelled. Both buttons dismiss it, set RESULT_OK and finish, so the
     * caller sees success whichever button is pressed.
     */
    private void showDialog(String title, String msg) {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setCancelable(false);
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
}
