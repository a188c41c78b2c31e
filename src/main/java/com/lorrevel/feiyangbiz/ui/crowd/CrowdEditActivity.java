/*
 * Activity that lets a store user edit an existing crowdfunding product. Once the views are bound
 * it reads the user's credentials from the "user" preferences and the product id from the intent,
 * then loads the product from the server to fill the form. A new poster goes through four steps:
 * pick with Matisse, square crop with UCrop, compress with Luban, then upload, which stores the
 * returned URL in posterUrl. The category is chosen in two bottom sheets, and only a second-level
 * pick sets cateID. The submit button checks the fields and then posts every value, including
 * posterUrl, eventHtml and cateID, which the other flows fill in.
 */
package com.lorrevel.feiyangbiz.ui.crowd;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ProCateChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.KindBean;
import com.lorrevel.feiyangbiz.myutils.DateUtils;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;
import com.lorrevel.feiyangbiz.myviews.PercentEditText;
import com.lorrevel.feiyangbiz.ui.product.NewEditorActivity;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.io.File;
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

@EActivity(R.layout.activity_crowd_edit)
public class CrowdEditActivity extends AppCompatActivity {


    /**
     * HTML of the product detail. It is filled from "goodsDetail", replaced by the editor's result
     * under request code 217, and sent as "GoodsDetail" on submit.
     */
    private String eventHtml = "";
    /**
     * Request code passed to Matisse in showAlbum and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 57;
    /**
     * Matisse's picked URIs. Only the first one is cropped, and toLuBan uses the list's size to
     * check that a poster was picked.
     */
    private List<Uri> mSelected=new ArrayList<>();
    /**
     * First-level categories, replaced on each getCate1 response and shown by showFirstCate.
     */
    private List<KindBean> mList = new ArrayList<>();
    /**
     * Second-level categories of the chosen parent, replaced on each getCate2 response and shown
     * by showFirstCate2.
     */
    private List<KindBean> nList = new ArrayList<>();

    /**
     * Storage permissions that are checked, and requested under code 1121, when the screen opens.
     */
    private static String[] PERMISSIONS_STORAGE = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    //需要申请的所有权限
    List<String> mPermissionList = new ArrayList<>();

    @ViewById(R.id.rv_crowdEdit_imgShow)
    RecyclerView recyclerView;
    @ViewById(R.id.ic_poster_crowdEditAt)
    ImageView imgPoster;//海报
    @ViewById(R.id.text_eTime_crowdEdit)
    TextView eTime;//结束时间
    @ViewById(R.id.edtSellPoint_crowdEditAt)
    ContainsEmojiEditText edtSellPoint;//商品卖点
    @ViewById(R.id.edtTitle_crowdEditAt)
    ContainsEmojiEditText edtTitle;//商品标题
    @ViewById(R.id.edtGoal_crowdEditAt)
    MoneyEditText edtGoal;//众筹目标
    @ViewById(R.id.edtRate_crowdEditAt)
    PercentEditText edtRate;//返现比例
    @ViewById(R.id.txt_cate_crowdEditAt)
    TextView tCatePro;//商品分类

    /**
     * File path resolved from the crop output URI. It is the input Luban compresses.
     */
    private String imgPath;//选取的图片路径
    private Uri cropUri;//剪裁之后的资源标识
    private String userId, token, storeId;//用户标示

    /**
     * Starts as the server's mainImage and is replaced by the URL an upload returns. Submit sends
     * it as "mainImage", or "" while it is null.
     */
    private String posterUrl;//海报路径

    /**
     * A value of 0 means no category, and the submit check then refuses to send. It is set from
     * goodsType on load or by a second-level pick.
     */
    private int cateID;//众筹商品的分类ID
    /**
     * Rate as a whole-percent string. It is set from the server on load and re-read from edtRate
     * on submit.
     */
    private String mRate = "0";//返现比例

    /**
     * Stays 0 when the intent carries no extras, because getInt returns 0 for a missing key.
     */
    private int id;//需要编辑的众筹商品id  intent传递



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @AfterViews
    void initView() {
        // On M and above the light-status-bar flag gives dark icons on the white bar. Older
        // versions cannot darken the icons, so they use colorBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // Missing values default to "", and every request sends them as they are.
        SharedPreferences mySharedPreferences = this.getSharedPreferences("user",
                MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            id = bundle.getInt("id");
        }

        // The poster view is made a square as wide as the screen, which matches the 1:1 crop in
        // startUCrop.
        WindowManager manager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = imgPoster.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        imgPoster.setLayoutParams(layoutParams);


        // getData is asynchronous, so the permission request goes out without waiting for the
        // product details.
        getData();
        requestPermission();
    }

    /**
     * 储存权限申请
     */
    private void requestPermission(){
        // Cleared first so that repeated calls do not gather duplicate entries.
        mPermissionList.clear();
        for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[i])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(PERMISSIONS_STORAGE[i]);
            }
        }
        // Asks only when at least one permission is missing, but the request passes the whole
        // array. The answer comes back through onRequestPermissionsResult under 1121.
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1121);
        }
    }

    /**
     * 获取商品详情
     */
    private void getData(){
        // Posts the credentials with the product id as text, for example id 42 becomes "42".
        RequestBody formBody=new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId", storeId)
                .add("crowdfundingGoodsId", id+"")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdProMore(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCrowdProMore", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCrowdProMore", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Status is compared with the MyApplication constants. Any other status leaves
                    // the form unchanged and shows nothing.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String title = data.optString("title");
                        String sellPoint = data.optString("sellPoint");
                        double targetAmount = data.optDouble("targetAmount");
                        // The server sends promoterRate as a fraction, and the edit field shows it
                        // as a whole percent. The value is rounded to hundredths of a percent and
                        // then truncated to a whole percent, so 0.155 shows as "15" and 0.05 shows as "5".
                        mRate = ""+(int)( Math.round(data.optDouble("promoterRate") *10000) /100);
                        String mainImage = data.optString("mainImage");
                        // optLong returns 0 when the key is missing. SimpleDateFormat.format takes
                        // the Long as epoch milliseconds.
                        long endTime = data.optLong("endTime");
                        eventHtml = data.optString("goodsDetail");
                        // Keeping the loaded image as posterUrl means a submit without a new
                        // upload sends the current poster again.
                        posterUrl=data.optString("mainImage");
                        // Loading the existing category here lets the cateID==0 check pass without
                        // a new pick.
                        cateID = data.optInt("goodsType");

                        // 创建一个格式化日期对象
                        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The dark grey 51,51,51 marks a real value. The time picker uses the
                        // light grey 189,188,195 for the placeholder text.
                        eTime.setTextColor(Color.rgb(51,51,51));
                        eTime.setText(time.format(endTime));

                        edtTitle.setText(""+title);
                        edtSellPoint.setText(""+sellPoint);
                        // The double's own text form is shown, so 5000 appears as "5000.0".
                        edtGoal.setText(""+targetAmount);
                        edtRate.setText(mRate);
                        // Glide is not started once the activity is destroyed, because the
                        // response can arrive after the screen has closed.
                        if (!isDestroyed()) {
                            Glide.with(CrowdEditActivity.this).load(mainImage).into(imgPoster);
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CrowdEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CrowdEditActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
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
     * 设置时间
     * @param date
     * @return
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Seconds are always written as "00", so a date picked at 14:35:27 becomes "… 14:35:00".
        // The picker hides seconds anyway.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        String time = format.format(date);
        return time;
    }

    /**
     * Matisse初始化图片选择
     */
    private void showAlbum() {
        // Allows one JPEG or PNG image. The result returns to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(CrowdEditActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * 获取一级分类
     */
    private void getCate1(){
        // parentId "0" asks for the top-level categories.
        RequestBody formBody = new FormBody.Builder()
                .add("parentId","0")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProCate","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProCate",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray jsonArray =jsonObject.optJSONArray("data");
                        // Replaces the whole list, then opens the sheet. A non-success status
                        // opens nothing.
                        mList=GsonUtil.jsonToList(jsonArray.toString(),KindBean.class);
                        showFirstCate();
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
     * 获取二级分类
     * @param id
     */
    private void getCate2(int id){
        // parentId is the first-level category the user tapped.
        RequestBody formBody=new FormBody.Builder()
                .add("parentId", id+"")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProCate","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProCate",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray jsonArray =jsonObject.optJSONArray("data");
                        nList=GsonUtil.jsonToList(jsonArray.toString(),KindBean.class);
                        showFirstCate2();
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
     * 底部弹出框 展示商品第一级分类
     */
    private void showFirstCate() {
        // First-level sheet. It cannot be cancelled, so the user must tap an entry. Tapping
        // fetches that entry's children and closes this sheet.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        ListView lv = dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter=new ProCateChooseAdapter(this,mList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getCate2(mList.get(position).getId());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        // Clears the background of the design_bottom_sheet container so that the layout's own
        // background shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    private void showFirstCate2() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        ListView lv = dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter=new ProCateChooseAdapter(this,nList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only this pick sets both the shown label and cateID, which the submit check
                // needs.
                tCatePro.setText(nList.get(position).getName());
                cateID= nList.get(position).getId();
                dialog.dismiss();
            }
        });
        // Cancelable only when there are no subcategories to pick. Otherwise the user must choose
        // one.
        dialog.setCancelable(nList.isEmpty());
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }


    /**
     * 图片压缩    传入已经剪裁的图片直接压缩后上传
     */
    private void toLuBan() {
        // Guards against a missing poster pick, because imgPath comes only from a crop that
        // followed a pick.
        if (mSelected.size()<1) {
            Toast.makeText(this, "请选择活动海报", Toast.LENGTH_SHORT).show();
        } else {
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
                            // The compressed file goes straight to upload, which dismisses the
                            // progress dialog shown in onActivityResult.
                            String newPath = file.getPath();
                            upLoadPoster(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(CrowdEditActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }

    }

    /**
     * 压缩图片之后的回调函数  newPath 新图片的路径
     * @param nPath
     */
    private void upLoadPoster(String nPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The millisecond count has 4 added to it numerically before ".png" is appended, so 1000
        // gives "1004.png".
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        builder.addFormDataPart("uploadFile", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdPosterShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToUpLoadCrowdPoster", "失败");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getToUpLoadCrowdPoster", "" + result);
                                    // Dismissing before parsing closes the progress dialog for any
                                    // answer from the server, including one that cannot be parsed.
                                    ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The first element of "data" is the uploaded image's URL. It is kept for
                        // submit and shown at once.
                        posterUrl = "" +  jsonArray.get(0);
                        if (!isDestroyed()) {
                            Glide.with(CrowdEditActivity.this).load(posterUrl).into(imgPoster);
                        }
                    }else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(CrowdEditActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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
     * 返回压缩图片的存放目录
     *
     * @return
     */
    private String getPath() {
        // Compressed images go in a FeiYangBiz folder on external storage. mkdirs creates it when
        // absent and returns false when it already exists, and the path is returned either way.
        String path = Environment.getExternalStorageDirectory()
                + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {

        } ;
        return path;
    }


    /**
     * mUri 本地图片资源标识
     */
    private void startUCrop(Uri mUri) {
        //设置裁剪之后的图片路径文件名
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
        //初始化，第一个参数：需要裁剪的图片；第二个参数：裁剪后图片
        UCrop uCrop = UCrop.of(mUri, destinationUri);
        // A 1:1 ratio gives a square image for the square poster view.
        uCrop = uCrop.withAspectRatio(1, 1);

        // The crop result returns to onActivityResult under UCrop.REQUEST_CROP.
        uCrop.start(this);
    }

    /***
     * 发布
     */
    private void getToRelease(){
        // A blank rate field sends "0" rather than an empty value.
        if(edtRate.getText().toString().trim()!=null&&!edtRate.getText().toString().trim().equals("")){
            mRate=edtRate.getText().toString().trim();
        }else {
            mRate="0";
        }

        // endTime is sent as the displayed text, "yyyy-MM-dd HH:mm:ss". The product id identifies
        // the record being edited.
        RequestBody formBody=new FormBody.Builder()
                .add("token",token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("id",id+"")
                .add("mainImage",posterUrl == null ? "" : posterUrl)
                .add("promoterRate",mRate)
                .add("targetAmount",edtGoal.getText().toString().trim())
                .add("title",edtTitle.getText().toString().trim())
                .add("endTime",eTime.getText().toString().trim())
                .add("sellPoint",edtSellPoint.getText().toString().trim())
                .add("GoodsDetail",eventHtml)
                .add("goodsType", cateID+"")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getCrowdEdit(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCrowdEdit","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCrowdEdit",result);
                // The progress dialog shown by the submit click is dismissed here, or in
                // onFailure.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        // The success dialog's button returns RESULT_OK to the caller and closes
                        // the screen. Failure statuses only show the server's msg.
                        final ErrorDialog dialog=new ErrorDialog(CrowdEditActivity.this,"编辑成功！","好的");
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
                    }else if(jsonObject.optInt("status")==MyApplication.localFail){
                        Toast.makeText(CrowdEditActivity.this, ""+jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status")== MyApplication.dataStateFail){
                        Toast.makeText(CrowdEditActivity.this, ""+jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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
     * 点击事件
     * @param view
     */
    @Click({R.id.back_img_crowdEditAt,R.id.tv_Edit_crowdEditAt,R.id.ic_poster_crowdEditAt,R.id.text_eTime_crowdEdit,
            R.id.view_hyml_crowdEditAt,R.id.txt_cate_crowdEditAt,R.id.view_payBack_crowdEditAt})
    void myClick(View view){
        // One handler for every clickable view listed in @Click, chosen by view id.
        switch (view.getId()){
            case R.id.back_img_crowdEditAt:
                finish();
                break;
            case R.id.tv_Edit_crowdEditAt:
                // The checks run in order and the first failure shows its error and stops. Only
                // when all pass is the progress dialog shown and the form sent.
                if(TextUtils.isEmpty(edtTitle.getText().toString().trim())){
                    Toasty.error(CrowdEditActivity.this, "请输入商品的标题", Toast.LENGTH_SHORT,false).show();
                } else if(TextUtils.isEmpty(edtSellPoint.getText().toString().trim())){
                    Toasty.error(CrowdEditActivity.this, "请输入商品的详细描述", Toast.LENGTH_SHORT,false).show();
                } else if(edtGoal.getText().toString().toString().equals("")){
                    Toasty.error(CrowdEditActivity.this, "请输入目标金额", Toast.LENGTH_SHORT,false).show();
                } else if(eTime.getText().toString().equals("项目的结束时间")){
                    Toasty.error(CrowdEditActivity.this, "请设置项目时间", Toast.LENGTH_SHORT).show();
                } else if(cateID==0){
                    Toasty.error(CrowdEditActivity.this, "请选择商品分类", Toast.LENGTH_SHORT).show();
                } else {
                    ProgressDialogUtil.showProgressDialog(this, "发布中，请耐心等候……");
                    getToRelease();
                }
                break;
            case R.id.ic_poster_crowdEditAt:
                showAlbum();
                break;
            case R.id.text_eTime_crowdEdit:///时间
                TimePickerView pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The minute-rounded time string goes to DateUtils.isDateBiggerCTime. When
                        // it returns true the time is shown. Otherwise the placeholder comes back,
                        // and the submit check then blocks sending.
                        if(DateUtils.isDateBiggerCTime(getTime(date))){
                            eTime.setTextColor(Color.rgb(51,51,51));
                            eTime.setText(""+getTime(date));
                        }else {
                            Toast.makeText(CrowdEditActivity.this, "结束时间应大于当前时间", Toast.LENGTH_SHORT).show();
                            eTime.setTextColor(Color.rgb(189,188,195));
                            eTime.setText("项目的结束时间");
                        }
                    }
                })
                        .setType(new boolean[]{true,true,true,true,true,false})//显示年月日时分，不显示秒
                        .setLabel("年","月","日","时","分","")
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setCancelColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .isCenterLabel(false)
                        .setTitleText("项目的结束时间")
                        .build();
                pvTime2.show();
                break;
            case R.id.txt_cate_crowdEditAt://商品分类
                // Starts the two-step category choice: fetch the top level, then open the first
                // sheet.
                getCate1();
                break;
            case R.id.view_hyml_crowdEditAt://活动内容
                // The editor gets the current HTML. What it returns under 217 replaces eventHtml.
                Intent in = new Intent(this,NewEditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("html", eventHtml);
                in.putExtras(bundle);
                startActivityForResult(in,217);
                break;
            case R.id.view_payBack_crowdEditAt:
                // Opens the payback screen for this product id. No result is expected.
                Intent inBack = new Intent(this,CrowdPaybackShowActivity.class);
                Bundle bFee = new Bundle();
                bFee.putInt("id", id);
                inBack.putExtras(bFee);
                startActivity(inBack);
                break;
        }
    }

    /**
     * 权限处理结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request made in requestPermission is handled.
        if (requestCode == 1121) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                // One denied permission is enough to show the warning.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                showWaringDialog();
            }
            return;
        }
    }

    /**
     * 权限警告
     */
    private void showWaringDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限提示！");
        builder.setMessage("请前往 手机设置->应用管理->打开 飞羊开店宝 的存储权限\n否则无法正常使用此功能");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog cannot be cancelled, so pressing this button, which closes the
                // screen, is the only way out.
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Apart from a crop error, any result other than RESULT_OK is ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE://选择图片返回
                    if(data != null){
                        // Only the first picked URI is cropped, since maxSelectable is 1.
                        mSelected = Matisse.obtainResult(data);
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case UCrop.REQUEST_CROP://图片裁减返回
                    if(data != null){
                        cropUri = UCrop.getOutput(data);
                        // Converts the crop URI to a file path, because Luban loads imgPath as a
                        // path.
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        // This progress dialog is dismissed when compression fails or when the
                        // upload in upLoadPoster answers or fails.
                        ProgressDialogUtil.showProgressDialog(CrowdEditActivity.this, "上传中…");
                        toLuBan();
                    }
                    break;
                case UCrop.RESULT_ERROR://图片裁减异常
                    Toast.makeText(this,"该图片裁剪异常，请选择其他图片",Toast.LENGTH_SHORT).show();
                    break;
                case 217://活动内容编辑返回
                    if(data != null){
                        // The editor returns its HTML under the "eventHtml" extra.
                        eventHtml =data.getExtras().getString("eventHtml");
                    }
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR && requestCode == UCrop.REQUEST_CROP) {
            // UCrop reports a failed crop with RESULT_ERROR as the result code for REQUEST_CROP.
            Toast.makeText(this,"该图片裁剪异常，请选择其他图片",Toast.LENGTH_SHORT).show();
        }
    }
}
