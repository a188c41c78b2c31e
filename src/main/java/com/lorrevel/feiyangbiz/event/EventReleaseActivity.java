/*
 * Collects the first part of an event listing (poster, title, start time, enrollment deadline,
 * province and city, and display scope) and passes it on as an EventReleaseBean to
 * TicketSetActivity. On creation it loads a province and city tree from the bundled citys.json
 * asset into the region picker and asks the server for store info, whose state value decides
 * whether nationwide scope may be chosen. The poster goes through a chain: Matisse picks one
 * image, onActivityResult hands it to UCrop at 23:11, Luban compresses the cropped file, and
 * upLoadPoster sends it and stores the returned URL in posterUrl. The Next button checks the
 * fields in a fixed order and only then builds the bean. The user id, token and store id read from
 * the "user" preferences go with both requests and into the bean.
 */
package com.lorrevel.feiyangbiz.event;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.EventReleaseBean;
import com.lorrevel.feiyangbiz.bean.ProvinceModel;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布活动第一部分需要填写的内容
 */
public class EventReleaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code given to Matisse's forResult and matched in onActivityResult; it must differ
     * from UCrop.REQUEST_CROP so the switch there can tell the two results apart.
     */
    private static final int REQUEST_CODE_CHOOSE = 241;
    private ImageView imgBack;
    private EditText edtTitle;
    private TextView sTime,eTime,txtArea,tvNext,tvCityType,tvCountryType;
    private ImageView imgPoster,imgCheckCountry,imgCheckCity;

    /**
     * This holds the most recently created instance. It is assigned in initView and cleared in
     * onDestroy.
     */
    public static EventReleaseActivity mEventReleaseActivity = null;
    private OptionsPickerView pvOptions;
    /**
     * Picker columns kept in step with mList: options1Items holds one province name per mList
     * entry, and options2Items holds that province's city names at the same index, so the picker's
     * option1 and option2 positions index back into mList and its children.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<ArrayList<String>> options2Items = new ArrayList<>();
    private List<ProvinceModel> mList = new ArrayList<>();
    /**
     * Uris returned by Matisse; toLuBan and the Next check treat an empty list as no poster
     * chosen.
     */
    private List<Uri> mSelected = new ArrayList<>();
    private Uri cropUri;
    /**
     * File path of the cropped image, resolved from cropUri; Luban compresses from this path.
     */
    private String imgPath;

    /**
     * Filled by the region picker; an empty cityId blocks the Next step.
     */
    private String cityId = "";
    private String provinceId = "";
    private String cityName = "";
    private String provinceName = "";

    /**
     * Display scope sent in the bean; it starts at same-city and switches to nationwide only when
     * state is 1.
     */
    private int city_country = 2;//1是全国，2是同城

    private String userId,token,storeId;
    /**
     * URL the server returned for the uploaded poster; it stays empty until an upload succeeds,
     * and the Next check requires it.
     */
    private String posterUrl = "";
    private String xpoint = "";
    private String ypoint = "";

    /**
     * Set from the store-info response; until that answer arrives it keeps the int default 0, so
     * nationwide scope is refused.
     */
    private int state;//state,1是旗舰版

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_release);
        // The light-status-bar flag exists from API 23, so only then is a white bar with dark
        // icons used; older versions get the colorBar color.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            //浅色状态栏，使用深色图标
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white), 0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar), 0);
        }
        initView();
    }


    private void initView(){
        mEventReleaseActivity = this;
        // Credentials saved in the private "user" preferences file; missing keys give empty
        // strings, which are still sent as they are.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid","");//获取用户ID
        token = mySharedPreferences.getString("usertoken","");//获取用户token
        storeId = mySharedPreferences.getString("storeId","");

        tvNext = (TextView)findViewById(R.id.tv_next_eventReleaseAt);
        sTime = (TextView)findViewById(R.id.text_sTime_eventRelease);
        eTime = (TextView)findViewById(R.id.text_eTime_eventRelease);
        imgPoster = (ImageView)findViewById(R.id.img_poster_releaseEventAt);
        txtArea = (TextView)findViewById(R.id.tv_area_releaseEventAt);
        imgBack = (ImageView)findViewById(R.id.img_back_eventReleaseAt);
        edtTitle = (EditText)findViewById(R.id.edt_title_releaseEventAt);
        tvCityType = (TextView)findViewById(R.id.tv_type_city_releaseShowAt);
        tvCountryType = (TextView)findViewById(R.id.tv_type_country_releaseShowAt);
        imgCheckCity = (ImageView)findViewById(R.id.img_check_city_releaseShowAt);
        imgCheckCountry = (ImageView)findViewById(R.id.img_check_country_releaseShowAt);


        // This dialog is dismissed in getStoreData's onSuccess or onFailure callback.
        ProgressDialogUtil.showProgressDialog(EventReleaseActivity.this,"加载中");
        // The city tree must be loaded before the picker is built, since setPicker below receives
        // the lists toJSON fills; a parse failure is only logged, leaving those lists empty or
        // partly filled.
        try {
            toJSON();//将数据传给集合集合
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pvOptions = new OptionsPickerBuilder(EventReleaseActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                provinceName = mList.get(option1).getText();//省的名称
                provinceId = mList.get(option1).getValue() + "";//省的ID
                // Cities are read only when the province has children; otherwise only the province
                // fields change, the area text stays as it was, and cityId and cityName keep any
                // earlier value.
                if(mList.get(option1).getChildren()!=null&&mList.get(option1).getChildren().size()>0){
                    cityId = mList.get(option1).getChildren().get(option2).getValue() + "";//市的ID
                    cityName = mList.get(option1).getChildren().get(option2).getText() + "";//市的名称
                    txtArea.setText(provinceName+ "·" + cityName);
                }

                Log.i("showShow","省：" +provinceId +"\n" + "市：" + cityId);
            }
        }).build();
        // The picker takes the two lists as toJSON left them, with index i of both lists referring
        // to mList entry i.
        pvOptions.setPicker(options1Items, options2Items);
        initListener();
        getStoreData();
    }

    /**
     * Posts the credentials as a form to the store-info endpoint; on success only data.state is
     * read, and it gates the nationwide scope option.
     */
    private void getStoreData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getStoreInfo","onFailure");
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getStoreInfo",result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // The status is compared with the app-wide codes in MyApplication:
                            // success, a local failure whose msg is shown to the user, a server
                            // failure, and anything else reported as unknown.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                state = jsonObject1.optInt("state");

                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toasty.error(EventReleaseActivity.this, "" + msg, Toast.LENGTH_LONG).show();

                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {

                                Toasty.error(EventReleaseActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                            }else {
                                Toasty.error(EventReleaseActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Each of these views routes to onClick, which switches on the view id.
     */
    private void initListener() {
        tvNext.setOnClickListener(this);
        sTime.setOnClickListener(this);
        eTime.setOnClickListener(this);
        imgPoster.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        txtArea.setOnClickListener(this);
        tvCityType.setOnClickListener(this);
        tvCountryType.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back_eventReleaseAt:
                finish();
                break;
            case R.id.img_poster_releaseEventAt:
                choosePoster();
                break;
            case R.id.text_sTime_eventRelease:
                // The picker shows year through minute with the seconds column hidden; the chosen
                // Date is formatted by getTime, and the text turns dark grey to mark it as set.
                TimePickerView pvTime = new TimePickerBuilder(EventReleaseActivity.this,
                        new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                sTime.setTextColor(Color.rgb(51, 51, 51));
                                sTime.setText(getTime(date) + "");
                            }
                        }).setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitColor(ContextCompat.getColor(EventReleaseActivity.this, R.color.colorAccent))
                        .setCancelColor(ContextCompat.getColor(EventReleaseActivity.this, R.color.colorAccent))
                        .isCenterLabel(false)
                        .setTitleText("活动开始时间").build();
                pvTime.show();
                break;
            case R.id.text_eTime_eventRelease:
                // Same picker setup as the start time, but for the enrollment deadline shown in
                // eTime.
                TimePickerView pvTime2 = new TimePickerBuilder(EventReleaseActivity.this,
                        new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                eTime.setTextColor(Color.rgb(51, 51, 51));
                                eTime.setText(getTime(date) + "");
                            }
                        }).setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitColor(ContextCompat.getColor(EventReleaseActivity.this, R.color.colorAccent))
                        .setCancelColor(ContextCompat.getColor(EventReleaseActivity.this, R.color.colorAccent))
                        .isCenterLabel(false)
                        .setTitleText("报名截止时间").build();
                pvTime2.show();
                break;
            case R.id.tv_area_releaseEventAt:
                pvOptions.show();
                break;
            case R.id.tv_next_eventReleaseAt:
                //判断
                if(mSelected.size()<1||posterUrl.equals("")){
                    Toast.makeText(this,"请添加活动海报",Toast.LENGTH_SHORT).show();
                }else if(edtTitle.getText().toString().trim().equals("")){
                    Toast.makeText(this,"请填写活动主题",Toast.LENGTH_SHORT).show();
                }else if(sTime.getText().toString().equals("选择时间")){
                    Toast.makeText(this,"请选择活动开始时间",Toast.LENGTH_SHORT).show();
                }else if(eTime.getText().toString().equals("选择时间")){
                    Toast.makeText(this,"请选择报名截止时间",Toast.LENGTH_SHORT).show();
                }else if(cityId.equals("")||cityId.length()<1){
                    Toast.makeText(this,"请选择发布城市",Toast.LENGTH_SHORT).show();
                }else {
                    eventToJson();
                }
                break;
            case R.id.tv_type_city_releaseShowAt:
                city_country =2;//1是全国，2是同城
                imgCheckCity.setImageResource(R.mipmap.ic_event_city_check);
                imgCheckCountry.setImageResource(R.mipmap.ic_event_city_uncheck);
                break;
            case R.id.tv_type_country_releaseShowAt:
                // Nationwide scope is allowed only when the store-info response reported state 1;
                // otherwise a toast says it is for the flagship edition and city_country stays
                // unchanged.
                if(state == 1){
                    city_country =1;//1是全国，2是同城
                    imgCheckCity.setImageResource(R.mipmap.ic_event_city_uncheck);
                    imgCheckCountry.setImageResource(R.mipmap.ic_event_city_check);
                }else {
                    Toast.makeText(this,"旗舰版可选",Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    //选择活动海报
    private void choosePoster() {
        // Results come back to onActivityResult under REQUEST_CODE_CHOOSE; only JPEG and PNG are
        // offered, and at most one image may be picked.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG)) // 选择 mime 的类型
                .countable(true)// 显示选择的数量
                .maxSelectable(1) // 最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 图像选择和预览活动所需的方向
                .thumbnailScale(0.85f) // 缩放比例
                .imageEngine(new MyGlideEngine())// 使用的图片加载引擎
                .forResult(REQUEST_CODE_CHOOSE); // 设置作为标记的请求代码
    }


    /**
     * 开始剪裁图片
     */
    private void startUCrop(Uri mUri) {
        // The destination lives in the app cache dir under a time-based name; the sum inside the
        // parentheses is done first, so a clock reading of 1000 ms gives fy1006.png.
        Uri destinationUri = Uri.fromFile(new File(this.getCacheDir(), "fy" +(System.currentTimeMillis() + 6)+ ".png"));
        // UCrop delivers its result to onActivityResult with the request code UCrop.REQUEST_CROP.
        UCrop.of(mUri, destinationUri)
                .withAspectRatio(23,11)//比例：23：11
                .start(this);
    }

    /**
     * Parses the asset text into ProvinceModel objects with Gson, then, for each province, adds
     * its name to options1Items and a list of its child names to options2Items, keeping both at
     * the province's index.
     */
    private void toJSON() throws JSONException {
        JSONArray jsonArray = new JSONArray(readTextFromSDCard());
        mList = GsonUtil.jsonToList(jsonArray.toString(), ProvinceModel.class);
        for (int i = 0; i < mList.size(); i++) {
            ArrayList<String> CityList = new ArrayList<>();
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
            String provinceName = mList.get(i).getText();
            options1Items.add(provinceName);

            for (int c = 0; c < mList.get(i).getChildren().size(); c++) {
                String CityName = mList.get(i).getChildren().get(c).getText();
                CityList.add(CityName);

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                City_AreaList.add("");
                Province_AreaList.add(City_AreaList);
            }
            options2Items.add(CityList);
        }
    }
    /**
     * Reads the bundled citys.json asset as UTF-8 and joins its lines without separators; on an
     * I/O error it logs the error and returns null.
     */
    private String readTextFromSDCard() {
        String resultString = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getAssets().open("citys.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null)
                builder.append(line);
            inputReader.close();
            bufReader.close();
            resultString = builder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString;
    }
    /**
     * 将Date 转成 String
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Minutes are the finest unit kept: the seconds are the literal 00, matching pickers that
        // hide the seconds column.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        return format.format(date);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results go through the switch on requestCode; a UCrop failure that
        // arrives with resultCode RESULT_ERROR is handled in the else branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    //选择图片后跳转到裁剪页面
                    if (data!=null) {
                        // Replaces mSelected with the picked Uris; because of maxSelectable(1),
                        // index 0 is the single image sent to cropping.
                        mSelected = Matisse.obtainResult(data);
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case UCrop.REQUEST_CROP://裁剪后获取uri和path
                    if (data!=null) {
                        cropUri = UCrop.getOutput(data);
                        // Resolves the cropped Uri to a file path, because Luban is given a path
                        // rather than a Uri.
                        imgPath = UriUtils.getRealPathFromUri(EventReleaseActivity.this, cropUri);
                        Log.i("imgPath",imgPath+"");
                        // Dismissed when compression fails or the upload answers.
                        ProgressDialogUtil.showProgressDialog(this,"图片上传中…");
                        toLuBan();
                    } else {
                        Toast.makeText(this, "海报图片规格异常，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UCrop.RESULT_ERROR:// 获取裁剪错误信息
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses the cropped file into the folder from getPath and passes the result to
     * upLoadPoster; nothing starts while mSelected is empty.
     */
    private void toLuBan() {
        if(mSelected.size()<1){
            Toast.makeText(this,"请选择活动海报",Toast.LENGTH_SHORT).show();
        }else {
            Luban.with(EventReleaseActivity.this)
                    .load(imgPath)
                    .ignoreBy(200)  //不压缩的阈值，单位为K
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
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(EventReleaseActivity.this, "图片压缩异常\n"+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    /**
     * Sends the compressed file as a multipart form together with the credentials; on success the
     * first URL in data becomes posterUrl and is shown in imgPoster, which the Next check then
     * accepts.
     */
    private void upLoadPoster(String nPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The long addition runs before concatenation, so a clock reading of 1000 ms gives the
        // name 1008.png.
        String file1Name = System.currentTimeMillis() + 8 + ".png";
        builder.addFormDataPart("filename", file1Name, fileBody); //传入服务器需要的key，和文件名
        builder.addFormDataPart("userId",userId);
        builder.addFormDataPart("token",token)
                .addFormDataPart("storeId",storeId);
        RequestBody multiBody = builder.build(); //生成请求体
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUploadPosterImage(), multiBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getUploadPosterImage", "失败");
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getUploadPosterImage", "" + result);
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String backMsg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");//图片地址字符串
                                    // Only the first entry of the data array is used; posterUrl is
                                    // overwritten on each successful upload.
                                    posterUrl = ""+jsonArray.get(0);//取出返回的第一个图片地址
                                // Glide rejects loads tied to a destroyed activity, and this
                                // callback can arrive after the screen has closed.
                                if (!isDestroyed()) {
                                    Glide.with(EventReleaseActivity.this)
                                            .load(posterUrl).into(imgPoster);//设置选择相册预览图
                                }
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toast.makeText(EventReleaseActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EventReleaseActivity.this, "服务器异常（海报图上传失败），请稍候再试", Toast.LENGTH_SHORT).show();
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
     * Builds a folder path under external storage; mkdirs returns false when the folder already
     * exists, and the path is returned either way.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
        File file = new File(path);
        if (file.mkdirs()) {

        }
        return path;
    }

    /**
     * Copies the validated fields into an EventReleaseBean and hands it to TicketSetActivity as a
     * Serializable extra under "myBean"; this activity is not finished, so it stays on the back
     * stack behind the next step.
     */
    private void eventToJson() {
        EventReleaseBean baseBean = new EventReleaseBean();
        baseBean.setUserId(userId);
        baseBean.setToken(token);
        baseBean.setStoreId(storeId);
        baseBean.setTitle(edtTitle.getText().toString().trim());
        baseBean.setPosterImage(posterUrl);
        baseBean.setDisplayScope(""+city_country);//1是全国，2是所在城市
        baseBean.setCityId(cityId);
        // Both times are the strings written by getTime, in the form yyyy-MM-dd HH:mm:00.
        baseBean.setHoldingStarttime(sTime.getText().toString().trim());
        baseBean.setHoldingAddress("");
        baseBean.setXpoint(xpoint);
        baseBean.setYpoint(ypoint);
        baseBean.setEnrollEndTime(eTime.getText().toString().trim());
        Log.i("eventShowBean",new Gson().toJson(baseBean)+"");
        Intent in = new Intent(EventReleaseActivity.this,TicketSetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("myBean",baseBean);
        in.putExtras(bundle);
        startActivity(in);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that has
        // already replaced it is not wiped.
        if (mEventReleaseActivity == this) {
            mEventReleaseActivity = null;
        }
        super.onDestroy();
    }
}
