/*
 * Collects a new product listing and publishes it through a chain of asynchronous uploads. The
 * listing holds a main image, extra images, an optional MP4 video, title, selling point, prices,
 * stock, purchase limit, a three-level category, attributes, an HTML detail and a promoter rate.
 * The Flag field records where the main image came from: 1 for a URL picked from the material
 * library, 2 for an album photo cropped to a square. On release, Flag 2 first compresses and
 * uploads the cropped photo; both paths then upload the compressed extra images, the video if one
 * was kept, the product form, and finally the HTML detail keyed by the item ID the server
 * returned. Each step starts the next only from its success callback, so the progress dialog
 * opened at release stays up until a failure branch or the detail upload dismisses it, while
 * picker, cropper, editor and attribute screens report back through onActivityResult keyed by the
 * request-code constants.
 */
package com.lorrevel.feiyangbiz.ui.product;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ProCateChooseAdapter;
import com.lorrevel.feiyangbiz.adapter.ShowImageHeaderAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.KindBean;
import com.lorrevel.feiyangbiz.bean.SetPropertyBean;
import com.lorrevel.feiyangbiz.myutils.FileSizeUtil;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myutils.VideoUtil;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.lorrevel.feiyangbiz.myviews.PercentEditText;
import com.lorrevel.feiyangbiz.ui.store.MaterialGroupActivity_;
import com.suke.widget.SwitchButton;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.Serializable;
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

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The fields below are shared by the click handler, onActivityResult and the upload callbacks; the
 * release chain reads them at the moment each request is built, so they hold whatever the last
 * pick or upload left there.
 */
@EActivity(R.layout.activity_pro_release)
public class ProReleaseActivity extends AppCompatActivity{

    /**
     * Shows the main image, either the cropped album photo (cropUri) or the material-library URL
     * (mUrl), both loaded with Glide.
     */
    @ViewById(R.id.ic_poster_proReleaseAt)
    ImageView imgPoster;
    /**
     * Shows the thumbnail of an accepted video; tapping it opens the MP4 picker when storage
     * permission is held.
     */
    @ViewById(R.id.ic_video_proReleaseAt)
    ImageView imgVideo;
    @ViewById(R.id.edtTitle_proReleaseAt)
    ContainsEmojiEditText edtTitle;
    @ViewById(R.id.edtSellPoint_proReleaseAt)
    ContainsEmojiEditText edtSellPoint;
    /**
     * Original price; its trimmed text must not be empty at release and is sent as originalPrice.
     */
    @ViewById(R.id.edtPrice1_proReleaseAt)
    MoneyEditText edtPrice1;
    /**
     * Current price; required at release and sent as price.
     */
    @ViewById(R.id.edtPrice2_proReleaseAt)
    MoneyEditText edtPrice2;
    /**
     * Stock count; required at release and sent as num.
     */
    @ViewById(R.id.edtNum_proReleaseAt)
    EditText edtNum;
    /**
     * Optional purchase limit; the release requests send it only when it is a positive number of
     * fewer than ten characters, otherwise as an empty string.
     */
    @ViewById(R.id.edtLimitNum_proReleaseAt)
    EditText edtLimitNum;
    /**
     * Shows the name of the third-level category once one is tapped; the matching ID goes into
     * cateID.
     */
    @ViewById(R.id.txt_cate_proReleaseAt)
    TextView tCatePro;
    /**
     * Opens the attribute editor; after attributes come back its text is replaced with a marker
     * showing they are set.
     */
    @ViewById(R.id.tAdd_property_proReleaseAt)
    TextView tProperty;
    /**
     * Shows or hides layoutExpand, the section that holds the promoter rate field.
     */
    @ViewById(R.id.switch_expandShow_button)
    SwitchButton mSwitchButton;
    @ViewById(R.id.layout_expandShow_proReleaseAt)
    LinearLayout layoutExpand;
    /**
     * Promoter rate; an empty field is sent as "0", and every switch toggle clears it.
     */
    @ViewById(R.id.edtRate_proReleaseAt)
    PercentEditText edtRate;
    /**
     * Horizontal strip of extra product images, filled from bannerSelected2 through bannerAdapter.
     */
    @ViewById(R.id.rv_proRelease_imgHeaderShow)
    RecyclerView bannerRecyclerView;

    //素材库中选取的图片URL
    private String mUrl;

    /**
     * The rate string actually sent; both release methods recompute it from edtRate just before
     * building the form.
     */
    private String mRate="0";

    /**
     * HTML product detail returned by the editor under request code 217; it must be non-blank at
     * release and is posted separately by toUpHtml once the item exists.
     */
    private String myHtml="";
    /**
     * Session values read from the "user" preferences in initView and added to every request; a
     * missing key becomes an empty string.
     */
    private String userid;
    private String token;
    private String storeId;


    /**
     * Created in initBannerRecycler; onActivityResult hands it the accumulated image list after
     * each pick.
     */
    private ShowImageHeaderAdapter bannerAdapter;
    //主图上传成功后返回的url地址
    private String posterUrl;
    //裁剪后的uri
    private Uri cropUri;
    //裁剪后的uri来获取图片的真实地址路径
    private String imgPath;
    //视频地址
    private Uri uri_video;
    /**
     * An empty path means no video: upLoadBannerImg then skips uploadVideo, and videoUrl stays
     * empty in the release form.
     */
    private String videoPath="";
    //上传成功后返回的视频网络地址
    private String videoUrl="";

    /**
     * Holds the album pick for Flag 2; release requires it to be non-empty and imgPath set by
     * the crop.
     */
    private List<Uri> mSelected=new ArrayList<>();

    //商品填写成功后返回的商品ID编号
    private int itemID;
    //区别是上传新的本地图片还是使用已有的图片
    private int Flag=0;

    /**
     * Category lists for the three drill-down levels; each is replaced wholesale by the matching
     * getCate call and read by the sheet that shows it, including the tap handler's index lookup.
     */
    private List<KindBean> mList=new ArrayList<>();
    private List<KindBean> nList=new ArrayList<>();
    private List<KindBean> oList=new ArrayList<>();

    //选中的第三级分类ID
    private int cateID;

    /**
     * All request codes must differ from each other, from 217 and from UCrop.REQUEST_CROP, because
     * onActivityResult picks its branch by request code alone.
     */
    private static final int REQUEST_CODE_CHOOSE = 41;

    /**
     * Does nothing beyond super; view setup waits for initView, where the annotated views have
     * been bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once the views are bound: styles the status bar, loads the session values, then wires
     * the image strip and the rate switch.
     */
    @AfterViews
    void initView(){
        // The light status-bar icon flag only exists from API 23, so older devices get the
        // colorBar background instead of white with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = this.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar),0);
        }
        // Every later request depends on these three values, so they must be loaded before any
        // click can start a network call.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid","");
        token = mySharedPreferences.getString("usertoken","");
        storeId = mySharedPreferences.getString("storeId","");

        // Set before initButton attaches the listener, so this initial state neither clears
        // edtRate nor changes layoutExpand's visibility.
        mSwitchButton.setChecked(false);

        initBannerRecycler();
        initButton();
    }

    @Click({R.id.back_img_proReleaseAt,R.id.ic_poster_proReleaseAt,R.id.ic_video_proReleaseAt,
            R.id.layout_html_proRelaseAt,R.id.txt_cate_proReleaseAt,R.id.tAdd_property_proReleaseAt,
            R.id.tv_release_proReleaseAt})
    void myClick(View v){
        // Each clickable view listed in the annotation maps to one branch; the release branch
        // validates fields for the current Flag before starting the upload chain.
        switch (v.getId()){
            case R.id.back_img_proReleaseAt:
                finish();
                break;
            case R.id.ic_poster_proReleaseAt:
                showHeaderImg();
                break;
            case R.id.ic_video_proReleaseAt:
                // Without permission only the app-settings dialog is shown; the permission itself
                // is not requested from here.
                if (EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE)) {
                    showVideo();
                } else {
                    new AppSettingsDialog.Builder(this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build()
                            .show();
                }
                break;
            case R.id.layout_html_proRelaseAt:
                // The current HTML is passed in so an earlier draft can be continued; the edited
                // text returns under request code 217.
                Intent in=new Intent(ProReleaseActivity.this, NewEditorActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("html",myHtml);
                in.putExtras(bundle);
                startActivityForResult(in,217);
                break;
            case R.id.txt_cate_proReleaseAt:
                // The progress dialog shown here is dismissed by getCate1's callbacks; the second
                // and third levels load without one.
                ProgressDialogUtil.showProgressDialog(this,"加载中…");
                getCate1();
                break;
            case R.id.tAdd_property_proReleaseAt:
                // Passes the current attribute list so earlier entries reappear in the editor; the
                // edited list returns under REQUEST_CODE_FEE.
                Intent inProperty=new Intent(this,CustomPropertyActivity_.class);
                Bundle bFee=new Bundle();
                bFee.putSerializable("fList",(Serializable) feeList);
                bFee.putString("flag","release");
                inProperty.putExtras(bFee);
                startActivityForResult(inProperty,REQUEST_CODE_FEE);
                break;
            case R.id.tv_release_proReleaseAt:
                // Flag 0 means no main-image source has been opened yet, so release stops before
                // any other check.
                if (Flag==0){
                    Toasty.error(this, "请添加商品的主图", Toast.LENGTH_SHORT,false).show();
                    return;
                }
                // Both branches run the same field checks and stop at the first failure with a
                // toast, but Flag 1 checks stock before category while Flag 2 checks category
                // first, so the first missing field reported can differ.
                if (Flag==1){
                    if (mUrl==null || mUrl.equals("") || mUrl.equals("null")){
                        Toasty.error(this, "请添加商品的主图", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (edtTitle.getText().toString().trim().equals("")){
                        Toasty.error(this, "请输入商品的名称", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    // At least one extra image is required because toLuBansBanner does nothing
                    // when bannerSelected2 is empty, and the chain would then never reach the
                    // release request.
                    if (bannerSelected2.size()<1){
                        Toasty.error(this, "请添加商品的其他图片", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (edtSellPoint.getText().toString().trim().equals("")){
                        Toasty.error(this, "请输入商品的卖点", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (edtPrice1.getText().toString().trim().equals("")){
                        Toasty.error(this, "请输入商品的原价", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (edtPrice2.getText().toString().trim().equals("")){
                        Toasty.error(this, "请输入商品的现价", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (edtNum.getText().toString().trim().equals("")){
                        Toasty.error(this, "请输入商品的库存", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (cateID==0){
                        Toast.makeText(this, "请选择商品分类", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (myHtml.trim().equals("")){
                        Toasty.error(this, "请填写商品详情", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    ProgressDialogUtil.showProgressDialog(this,"发布中，请耐心等候……");
                    // Material-library images are already URLs, so this path skips poster
                    // compression and upload and starts with the extra images;
                    // getToReleaseMaterial later sends mUrl as the image.
                    toLuBansBanner();
                }else if (Flag==2){
                    if (mSelected.size()<1 || imgPath==null){
                        Toasty.error(this, "请添加商品的主图", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (edtTitle.getText().toString().trim().equals("")){
                        Toasty.error(this, "请输入商品的名称", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (bannerSelected2.size()<1){
                        Toasty.error(this, "请添加商品的其他图片", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (edtSellPoint.getText().toString().trim().equals("")){
                        Toasty.error(this, "请输入商品的卖点", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (edtPrice1.getText().toString().trim().equals("")){
                        Toasty.error(this, "请输入商品的原价", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (edtPrice2.getText().toString().trim().equals("")){
                        Toasty.error(this, "请输入商品的现价", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    if (cateID==0){
                        Toast.makeText(this, "请选择商品分类", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (edtNum.getText().toString().trim().equals("")){
                        Toasty.error(this, "请输入商品的库存", Toast.LENGTH_SHORT,false).show();
                        return;
                    }

                    if (myHtml.trim().equals("")){
                        Toasty.error(this, "请填写商品详情", Toast.LENGTH_SHORT,false).show();
                        return;
                    }
                    ProgressDialogUtil.showProgressDialog(this,"发布中，请耐心等候……");
                    // Album path: toLuBan compresses the cropped poster, and its upload callback
                    // continues into toLuBansBanner.
                    toLuBan();
                }else {
                    Toasty.error(this, "数据获取失败,请重新登录", Toast.LENGTH_SHORT,false).show();
                }
                break;
        }
    }

    //商品主图弹窗
    private void showHeaderImg(){
        // Bottom sheet offering the two main-image sources; each choice sets Flag before leaving,
        // so release follows the last source the user opened even when that picker is cancelled.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_release_headerimg);
        LinearLayout llAlbum=dialog.findViewById(R.id.tAlbum_sheetMaterial_show);
        LinearLayout llMaterial=dialog.findViewById(R.id.tMaterial_sheetMaterial_show);
        TextView txtCancel=dialog.findViewById(R.id.tCancel_sheetRelease_show);

        llAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag becomes 2 even when permission is missing and the album never opens;
                // release then relies on whatever mSelected and imgPath already hold.
                Flag=2;
                dialog.dismiss();
                if (EasyPermissions.hasPermissions(ProReleaseActivity.this,PERMISSIONS_STORAGE)){
                    showAlbum();
                }else {
                    new AppSettingsDialog.Builder(ProReleaseActivity.this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build()
                            .show();
                }
            }
        });
        llMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag is set to 1 before any result arrives; release then checks mUrl, which only
                // a returned material pick fills.
                Flag=1;
                Intent intent=new Intent(ProReleaseActivity.this,MaterialGroupActivity_.class);
                Bundle bundle=new Bundle();
                bundle.putInt("Flag",1);
                intent.putExtras(bundle);
                startActivityForResult(intent,REQUEST_CODE_CHOOSE_IMG);
                dialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Not cancelable by back or outside tap, so only the album, material or cancel buttons
        // close the sheet.
        dialog.setCancelable(false);
        // Clears the sheet container's own background so only the content layout's background is
        // visible.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    //选择相册
    private void showAlbum(){
        // Single JPEG or PNG pick; the result returns under REQUEST_CODE_CHOOSE and is sent
        // straight to the cropper.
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


    //选择视频
    private void showVideo(){
        // Single MP4 pick; its size is checked in onActivityResult under REQUEST_CODE_CHOOSE_VIDEO
        // before it is accepted.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.MP4))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE_VIDEO);
    }

    /**
     * Posts the session values to the store-info endpoint; both callbacks only log and dismiss the
     * progress dialog, and nothing from the reply is stored.
     */
    private void getStoreData(){
        RequestBody formBody=new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreInfo","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo",result);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    //钻取 获得第一层分类
    private void getCate1(){
        // parentId "0" asks for the top level; the lower levels pass the ID of the entry tapped in
        // the previous sheet.
        RequestBody formBody=new FormBody.Builder()
                .add("parentId","0")
                .add("userId",userid)
                .add("token",token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProCate","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProCate",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    // Only the success status fills mList and opens the sheet; another status
                    // toasts the server message, and a parse error is only logged, so no sheet
                    // appears in either case.
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        mList=GsonUtil.jsonToList(jsonArray.toString(),KindBean.class);
                        showFirstCate();
                    }else {
                        Toast.makeText(ProReleaseActivity.this,""+msg, Toast.LENGTH_SHORT).show();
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
    //钻取 获得第二层分类
    private void getCate2(int id){
        // Same request as the first level with the tapped first-level ID as parentId; success
        // replaces nList and opens the second sheet.
        RequestBody formBody=new FormBody.Builder()
                .add("parentId",""+id)
                .add("userId",userid)
                .add("token",token)
                .build();
        Log.i("getCate2","parentId="+id);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCate2","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCate2",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        nList=GsonUtil.jsonToList(jsonArray.toString(),KindBean.class);
                        showFirstCate2();
                    }else {
                        Toast.makeText(ProReleaseActivity.this,""+msg, Toast.LENGTH_SHORT).show();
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
    //钻取 获得第三层分类
    private void getCate3(int id){
        // Third level: same request with the tapped second-level ID; success replaces oList and
        // opens the final sheet.
        RequestBody formBody=new FormBody.Builder()
                .add("parentId",""+id)
                .add("userId",userid)
                .add("token",token)
                .build();
        Log.i("getCate2","parentId="+id);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCate2","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCate2",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        oList=GsonUtil.jsonToList(jsonArray.toString(),KindBean.class);
                        showFirstCate3();
                    }else {
                        Toast.makeText(ProReleaseActivity.this,""+msg, Toast.LENGTH_SHORT).show();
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

    //弹出分类框
    private void showFirstCate(){
        // Not cancelable, so once the first level is shown the user must choose an entry to close
        // it.
        final BottomSheetDialog dialog=new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        ListView lv=dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter=new ProCateChooseAdapter(this,mList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap starts the next request and closes this sheet at once; the next sheet
                // appears only if that request succeeds.
                getCate2(mList.get(i).getId());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }
    //弹出分类框二级
    private void showFirstCate2(){
        final BottomSheetDialog dialog=new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        ListView lv=dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter=new ProCateChooseAdapter(this,nList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getCate3(nList.get(i).getId());
                dialog.dismiss();
            }
        });
        // The sheet can be dismissed only when it has no entries, so an empty level does not leave
        // the user stuck, while a non-empty one requires a choice.
        dialog.setCancelable(nList.isEmpty());
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }
    //弹出分类框三级
    private void showFirstCate3(){
        final BottomSheetDialog dialog=new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        ListView lv=dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter=new ProCateChooseAdapter(this,oList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a third-level tap sets cateID, so release's cateID check passes only after
                // a full three-level drill-down.
                tCatePro.setText(oList.get(i).getName());
                cateID=oList.get(i).getId();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(oList.isEmpty());
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    //选中的图片进入剪裁程序
    private void startUCrop(Uri mUri){
        // The crop is written to a new PNG in the app cache named from the current time, e.g. at
        // millis 1000 the file is fybiz1006.png; withAspectRatio(1,1) forces a square crop.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz"+(System.currentTimeMillis()+6)+".png"));
        UCrop uCrop = UCrop.of(mUri, destinationUri).withAspectRatio(1,1);
        // UCrop reports back under UCrop.REQUEST_CROP, where imgPath and the preview are set.
        uCrop.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK and UCrop.RESULT_ERROR are ignored, so a cancelled picker
        // leaves the previous values in place.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_CHOOSE:
                    if (data!=null){
                        // mSelected keeps the raw pick for the Flag 2 release check, while only
                        // its first URI is cropped; imgPath is filled later from the crop result.
                        mSelected=Matisse.obtainResult(data);
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case REQUEST_CODE_CHOOSE_THREE:
                    if (data!=null){
                        // New picks are appended to bannerSelected2, so repeated picker visits add
                        // up; the path list is rebuilt from the whole accumulated list, and
                        // toLuBansBanner rebuilds it again at release.
                        bannerImgList.clear();
                        bannerSelected1=Matisse.obtainResult(data);
                        bannerSelected2.addAll(bannerSelected1);
                        bannerAdapter.setImageUrlList(bannerSelected2);
                        for (int i = 0; i < bannerSelected2.size(); i++) {
                            bannerImgPath1= UriUtils.getRealPathFromUri(this, bannerSelected2.get(i));
                            bannerImgList.add(bannerImgPath1);
                        }
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data!=null){
                        // imgPath is the file toLuBan compresses at release; cropUri is used only
                        // for the immediate preview.
                        cropUri = UCrop.getOutput(data);
                        imgPath=UriUtils.getRealPathFromUri(this,cropUri);
                        Log.i("imgPath",""+imgPath);
                        Glide.with(this).load(cropUri).into(imgPoster);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_VIDEO:
                    if (data!=null){
                        // This local list shadows the category field mList, so the first-level
                        // category data is untouched.
                        List<Uri> mList = Matisse.obtainResult(data);
                        uri_video=mList.get(0);
                        Log.i("show_Video",""+uri_video);
                        // A video whose size, as FileSizeUtil reports it with argument 3, exceeds
                        // 10 is rejected; clearing videoPath makes the release chain skip the
                        // video upload.
                        if (FileSizeUtil.getFileOrFilesSize(UriUtils.getRealPathFromUri(this,uri_video),3)>10){
                            Toast.makeText(this, "视频 存储过大无法上传", Toast.LENGTH_SHORT).show();
                            uri_video=Uri.parse("");
                            videoPath="";
                        }else {
                            // Accepted video: its thumbnail is shown and its real path kept for
                            // uploadVideo.
                            imgVideo.setImageBitmap(VideoUtil.getVideoThumb(this, uri_video));
                            videoPath=UriUtils.getRealPathFromUri(this,uri_video);
                        }
                    }
                    break;
                case REQUEST_CODE_CHOOSE_IMG:
                    if (data!=null){
                        // The material picker returns a ready URL under "imgUrl"; it becomes the
                        // image parameter in getToReleaseMaterial.
                        mUrl= data.getExtras().getString("imgUrl");
                        Glide.with(this).load(mUrl).into(imgPoster);
                    }
                    break;
                case 217:
                    if (data!=null){
                        // Replaces myHtml with the editor's "eventHtml" extra; the release check
                        // and toUpHtml read it from here.
                        myHtml= data.getExtras().getString("eventHtml");
                    }
                    break;
                case REQUEST_CODE_FEE:
                    if (data!=null){
                        // The returned list replaces feeList, so reopening the attribute editor
                        // shows it.
                        feeList=(List<SetPropertyBean>) data.getExtras().getSerializable("pList");
                        tProperty.setText("已设置");
                        Log.i("pListBack",new Gson().toJson(feeList));

                        //将得到的商品属性实体里面的信息拼装在字符串里
                        StringBuffer attrBuffer=new StringBuffer();
                        // Each attribute adds "name:value," so two attributes colour=red and
                        // size=L give "colour:red,size:L," with a trailing comma; an empty list
                        // gives "".
                        for (int j = 0; j < feeList.size(); j++) {
                            String attr=feeList.get(j).getAttrName()+":"+feeList.get(j).getAttrValue()+",";
                            attrBuffer.append(attr);
                        }
                        itemAttr=attrBuffer.toString();
                        Log.i("pListBack",""+itemAttr);
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
            }
        }else if (resultCode==UCrop.RESULT_ERROR){
            // UCrop reports a failed crop through this result code, so the image is rejected with
            // a toast and imgPath keeps its previous value.
            Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }
    }

    //图片压缩
    private void toLuBan(){
        // Compresses the cropped poster at imgPath into the getPath() folder, then hands the new
        // file to upLoadPoster; a compression error ends the chain and dismisses the progress
        // dialog.
        if (mSelected.size()<1){
            Toast.makeText(this, "请选择活动海报", Toast.LENGTH_SHORT).show();
        }else {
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
                            // The compressed copy, not the cache crop, is what gets uploaded.
                            String newPath=file.getPath();
                            upLoadPoster(newPath);
                        }
                        @Override
                        public void onError(Throwable e) {
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(ProReleaseActivity.this, "图片压缩异常\n"+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    //上传商品主图
    private void upLoadPoster(String nPath){
        // Multipart form with folder "item/", the image under "filename" named from the time plus
        // four (e.g. millis 1000 gives 1004.png), and the session values.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file=new File(nPath);
        RequestBody fileBody=RequestBody.create(MediaType.parse("image/png"),file);
        String file1Name = String.valueOf(System.currentTimeMillis() + 4) + ".png";
        builder.addFormDataPart("folderName", "item/");
        builder.addFormDataPart("filename", file1Name, fileBody);
        builder.addFormDataPart("userId",userid);
        builder.addFormDataPart("token",token);
        builder.addFormDataPart("storeId",storeId);
        RequestBody multiBody=builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getProPosterShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToUpLoadEventPoster","Failure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProReleaseActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(String result) {
                Log.i("getToUpLoadEventPoster",""+result);
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    JSONArray jsonArray= jsonObject.optJSONArray("data");
                    // Only the first URL in "data" is kept as posterUrl; a missing or empty array
                    // stops the chain with a toast.
                    if (jsonArray!=null && jsonArray.length()>0){
                        posterUrl=""+jsonArray.get(0);
                        // Success continues into extra-image compression; posterUrl is read later
                        // by getToRelease.
                        toLuBansBanner();
                    }else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProReleaseActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(ProReleaseActivity.this, "数据解析异常，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFinish() {
            }
        });
    }

    //上传视频
    private void uploadVideo(){
        // File part "uploadFile", named e.g. 1004.mp4 at millis 1000 because the long addition is
        // done before ".mp4" is appended; posted with the session values to the
        // getCrowdPayBackShow endpoint.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file=new File(videoPath);
        RequestBody fileBody=RequestBody.create(MediaType.parse("video/mp4"),file);
        String file1Name = System.currentTimeMillis() + 4L + ".mp4";
        builder.addFormDataPart("uploadFile",file1Name, fileBody);
        builder.addFormDataPart("userId",userid);
        builder.addFormDataPart("token",token);
        builder.addFormDataPart("storeId",storeId);
        RequestBody multiBody=builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getCrowdPayBackShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToUpLoadVideo","Failure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProReleaseActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(String result) {
                Log.i("getToUpLoadVideo",""+result);
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    JSONArray jsonArray= jsonObject.optJSONArray("data");
                    if (jsonArray!=null && jsonArray.length()>0){
                        videoUrl=""+jsonArray.get(0);
                        // With the video URL stored, Flag picks the release request, the same
                        // choice upLoadBannerImg makes when there is no video.
                        if (Flag==1){
                            getToReleaseMaterial();
                        }else if (Flag==2){
                            getToRelease();
                        }
                    }else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProReleaseActivity.this, "视频上传异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(ProReleaseActivity.this, "数据解析异常，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFinish() {
            }
        });
    }



    //以下是商品封面Banner图片操作
    //##################################################################

    private List<String> bannerImgList=new ArrayList<>();
    private String bannerImgPath1;
    private static final int REQUEST_CODE_CHOOSE_THREE = 43;
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 46;
    private static final int REQUEST_CODE_CHOOSE_IMG = 87;
    //商品属性
    private final static int REQUEST_CODE_FEE = 308;

    private List<Uri> bannerSelected1 = new ArrayList<>();
    private List<Uri> bannerSelected2=new ArrayList<>();
    private List<SetPropertyBean> feeList=new ArrayList<>();
    final ArrayList<String> newBannerList = new ArrayList<>();

    //商品属性拼接成的字符串
    private String itemAttr="";

    //需要的存储权限
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE };



    /**
     * Lays the strip out horizontally and opens the picker only through the adapter's
     * OnPickerListener.
     */
    private void initBannerRecycler() {
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bannerRecyclerView.setLayoutManager(linearLayoutManager);
        bannerAdapter=new ShowImageHeaderAdapter(this);
        bannerRecyclerView.setAdapter(bannerAdapter);

        bannerAdapter.setOnPickerListener(new ShowImageHeaderAdapter.OnPickerListener() {
            @Override
            public void onPicker(int position) {
                // Only a tap at the position equal to the number of chosen images opens the
                // picker, and it asks for at most the remaining room, MAX_NUMBER minus the images
                // already held; taps at lower positions do nothing here.
                if (position==bannerSelected2.size()){
                    if (EasyPermissions.hasPermissions(ProReleaseActivity.this,PERMISSIONS_STORAGE)){
                        Matisse.from(ProReleaseActivity.this)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                .countable(true)
                                .maxSelectable(ShowImageHeaderAdapter.MAX_NUMBER-bannerSelected2.size())
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new MyGlideEngine())
                                .forResult(REQUEST_CODE_CHOOSE_THREE);
                    }else {
                        new AppSettingsDialog.Builder(ProReleaseActivity.this)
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
     * The switch only shows or hides the rate section; the rate value itself is read at release
     * time.
     */
    private void initButton() {
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Both branches clear edtRate, so turning the switch off and on again discards an
                // entered rate, and a hidden section always sends "0".
                if (isChecked) {
                    layoutExpand.setVisibility(View.VISIBLE);
                    edtRate.setText("");
                } else {
                    layoutExpand.setVisibility(View.GONE);
                    edtRate.setText("");
                }
            }
        });
    }

    //创建压缩后的文件存储目录
    private String getPath(){
        // The mkdirs result is ignored: it is false both when the folder already exists and when
        // creation fails, and the path is returned either way.
        String path= Environment.getExternalStorageDirectory()+"/FeiYangBiz/";
        File file=new File(path);
        if (file.mkdirs()){
        }
        return path;
    }

    //##########################以下是商品详情 封面banner图片压缩、上传的方法##############################

    private void toLuBansBanner(){
        // Both lists are cleared first so a repeated release does not carry paths or compressed
        // files from an earlier attempt into the count below.
        bannerImgList.clear();
        newBannerList.clear();
        // With no extra images nothing runs and no callback follows, so the chain stops silently;
        // release validation requires at least one image.
        if (bannerSelected2.size()>=1){
            for (int i = 0; i < bannerSelected2.size(); i++) {
                bannerImgPath1= UriUtils.getRealPathFromUri(this, bannerSelected2.get(i));
                bannerImgList.add(bannerImgPath1);
            }
            //使用Luban压缩图片
            Luban.with(this)
                    .load(bannerImgList)
                    .ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }
                        @Override
                        public void onSuccess(File file) {
                            newBannerList.add(file.getPath());
                            // Luban calls onSuccess once per file, so the upload starts only when
                            // the count of compressed paths equals the number of selected images,
                            // e.g. three picks trigger upLoadBannerImg on the third success.
                            if (newBannerList.size()==bannerSelected2.size()){
                                upLoadBannerImg();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // Any single compression failure dismisses the progress dialog and
                            // toasts, leaving the release unfinished.
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(ProReleaseActivity.this, "压缩图片失败，无法上传", Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    //上传压缩后的图片
    private void upLoadBannerImg(){
        // Every compressed file goes under the repeated "filename" part in one request, followed
        // by the folder and session fields.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        //循环拼接图片上传
        for (int i = 0; i < newBannerList.size(); i++) {
            //拿到每个图片压缩后的绝对路径
            String filePath = newBannerList.get(i);
            // Each name is the time plus the index plus four, summed as a number before ".png" is
            // appended, e.g. at millis 1000 the second file (i=1) is 1005.png.
            File file=new File(filePath);
            //得到RequestBody
            RequestBody fileBody=RequestBody.create(MediaType.parse("image/png"),file);
            //给每个图片命名
            String fileName = System.currentTimeMillis() + i + 4L + ".png";
            //拼装
            builder.addFormDataPart("filename", fileName, fileBody);
        }
        //拼装其他参数
        builder.addFormDataPart("folderName", "item/");
        builder.addFormDataPart("userId",userid);
        builder.addFormDataPart("token",token);
        builder.addFormDataPart("storeId",storeId);
        RequestBody multiBody=builder.build();
        //最后得到上传参数multiBody

        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getProPosterShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpLoadEventImgs","失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProReleaseActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(String result) {
                Log.i("getUpLoadEventImgs",""+result);
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    JSONArray jsonArray= jsonObject.optJSONArray("data");
                    // All returned URLs are joined with commas and no trailing comma, e.g.
                    // ["a","b"] gives "a,b", and stored in otherPicture for the release form.
                    if (jsonArray!=null && jsonArray.length()>0){
                        StringBuilder sb=new StringBuilder();
                        //遍历这个json数组 拼接每个图片地址
                        for (int j = 0; j < jsonArray.length(); j++) {
                            sb.append(jsonArray.get(j));
                            if (j < jsonArray.length()-1){
                                sb.append(",");
                            }
                        }
                        //得到所有的banner Url 拼接成一串字符串，中间用","号拼接
                        otherPicture=sb.toString();
                        Log.i("myBanner",otherPicture);

                        //如果视频路径有了 就先上传视频 再发布 如果没有那就先直接发布
                        if (videoPath!=null && videoPath.length()>0){
                            //上传视频 返回得到服务器生成的它的地址 后续会把它也拼进请求参数序列中
                            uploadVideo();
                        }else {
                            // No video kept, so the release request is chosen by Flag directly.
                            if (Flag==1){
                                getToReleaseMaterial();
                            }else if (Flag==2){
                                getToRelease();
                            }
                        }
                    }else {
                        // An empty or missing "data" array stops the chain here with a toast.
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProReleaseActivity.this, "图片详情上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(ProReleaseActivity.this, "数据解析异常，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFinish() {
            }
        });
    }



    //上传成功后的其他图片地址，用","拼接
    private String otherPicture="";

    //上传商品详情
    private void toUpHtml(){
        // Needs the itemID set by the release response; posts myHtml as itemDesc for that item.
        RequestBody formBody=new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .add("itemId",""+itemID)
                .add("itemDesc",myHtml)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getUpProHtml(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpProHtml","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProReleaseActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(String result) {
                Log.i("getUpProHtml",result);
                // The dialog is dismissed before parsing, so every reply, including one that fails
                // to parse, ends the wait started at release.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);

                    String msg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        // Success shows the result dialog, which closes this screen with
                        // RESULT_OK.
                        showDialog("发布结果","商品发布成功");
                    }else if (jsonObject.optInt("status")==MyApplication.localFail){
                        Toast.makeText(ProReleaseActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toast.makeText(ProReleaseActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ProReleaseActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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


    //发布结果弹窗
    private void showDialog(String title,String msg){
        // Both buttons set RESULT_OK and finish, so the calling screen sees a successful result
        // whichever one is pressed.
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent intent=new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                Intent intent=new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        myDialog.show();
    }

    /**
     * Puts the separator only between items, e.g. [a,b,c] with "," gives "a,b,c"; an empty list
     * gives "". Items are appended as objects, so a null item appends "null".
     */
    private String listToString(List list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }


    /**
     * Album-path release: sends posterUrl as the image, plus the form fields; videoUrl and
     * otherPicture come from the earlier uploads in the chain.
     */
    private void getToRelease(){
        // With input 12 the limit "12" is sent; the length test keeps parseInt from seeing more
        // than nine digits, which always fit in an int.
        String limitNum = "";
        //如果限购编辑框有数字 就取这个数字
        if (edtLimitNum.getText().toString().trim().equals("") || edtLimitNum.getText().toString().trim()==null || TextUtils.isEmpty(edtLimitNum.getText().toString().trim())){
        }else {
            // A limit of zero or below, or too long for an int, is sent as an empty string, the
            // same as an empty field.
            if (edtLimitNum.getText().toString().trim().length()<10 && Integer.parseInt(edtLimitNum.getText().toString().trim()) > 0){
                limitNum= edtLimitNum.getText().toString().trim();
            }
        }
        // An empty rate becomes "0"; any other text is sent as typed.
        if (edtRate.getText().toString().trim()==null || edtRate.getText().toString().trim().equals("") ){
            mRate="0";
        }else {
            mRate=""+edtRate.getText().toString().trim();
        }
        RequestBody formBody=new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .add("image",posterUrl)
                .add("videoUrl",videoUrl)
                .add("otherPictures",otherPicture)
                .add("storeId",storeId)
                .add("sellPoint",edtSellPoint.getText().toString().trim())
                .add("originalPrice",edtPrice1.getText().toString().trim())
                .add("price",edtPrice2.getText().toString().trim())
                .add("title",edtTitle.getText().toString().trim())
                .add("cid",""+cateID)
                .add("num",edtNum.getText().toString().trim())
                .add("itemAttr",itemAttr)
                .add("limitNum",limitNum)
                .add("typeId","1")
                .add("promoterRate",mRate)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getProRelease(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProRelease","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProReleaseActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProRelease",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    //得到服务器返回的itemID 之后再用它上传商品详情html
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        // The "data" field holds the new item's ID; toUpHtml uses it, and the
                        // progress dialog stays up until toUpHtml answers.
                        itemID=jsonObject.optInt("data");
                        toUpHtml();
                    }else if (jsonObject.optInt("status")==MyApplication.localFail){
                        ProgressDialogUtil.dismissProgressDialog();
                        Toasty.error(ProReleaseActivity.this, msg, Toast.LENGTH_LONG).show();
                    }else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        ProgressDialogUtil.dismissProgressDialog();
                        Toasty.error(ProReleaseActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismissProgressDialog();
                    // A parse failure does not show that the item was not created, so the toast
                    // sends the user to the product list to check.
                    Toast.makeText(ProReleaseActivity.this, "发布结果未知，请查看商品列表", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }
    //######素材库直接获取图片的接口###################
    private void getToReleaseMaterial(){
        // Material-path release: identical to getToRelease except that mUrl is sent as the image,
        // including the same purchase-limit and rate rules.
        String limitNum = "";
        //如果限购编辑框有数字 就取这个数字
        if (edtLimitNum.getText().toString().trim().equals("") || edtLimitNum.getText().toString().trim()==null || TextUtils.isEmpty(edtLimitNum.getText().toString().trim())){
        }else {
            // A limit of zero or below, or too long for an int, is sent as an empty string, the
            // same as an empty field.
            if (edtLimitNum.getText().toString().trim().length()<10 && Integer.parseInt(edtLimitNum.getText().toString().trim()) > 0){
                limitNum= edtLimitNum.getText().toString().trim();
            }
        }
        if (edtRate.getText().toString().trim()==null || edtRate.getText().toString().trim().equals("") ){
            mRate="0";
        }else {
            mRate=""+edtRate.getText().toString().trim();
        }
        RequestBody formBody=new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .add("image",mUrl)
                .add("videoUrl",videoUrl)
                .add("otherPictures",otherPicture)
                .add("storeId",storeId)
                .add("sellPoint",edtSellPoint.getText().toString().trim())
                .add("originalPrice",edtPrice1.getText().toString().trim())
                .add("price",edtPrice2.getText().toString().trim())
                .add("title",edtTitle.getText().toString().trim())
                .add("cid",""+cateID)
                .add("num",edtNum.getText().toString().trim())
                .add("itemAttr",itemAttr)
                .add("limitNum",limitNum)
                .add("typeId","1")
                .add("promoterRate",mRate)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getProRelease(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProRelease","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProReleaseActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProRelease",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    //得到服务器返回的itemID 之后再用它上传商品详情html
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        // As in getToRelease, the returned ID is needed before the detail HTML can
                        // be posted.
                        itemID=jsonObject.optInt("data");
                        toUpHtml();
                    }else if (jsonObject.optInt("status")==MyApplication.localFail){
                        ProgressDialogUtil.dismissProgressDialog();
                        Toasty.error(ProReleaseActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    }else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        ProgressDialogUtil.dismissProgressDialog();
                        Toasty.error(ProReleaseActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(ProReleaseActivity.this, "发布结果未知，请查看商品列表", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
