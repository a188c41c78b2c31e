/*
 * Edits a list of crowdfunding reward entries passed in as "fList" and hands the edited list back
 * as "pList". Views are bound by AndroidAnnotations, so initView runs after injection and not from
 * onCreate. It needs a "flag" extra, and it seeds one blank entry when the incoming list is empty.
 * Adding an image runs as a chain: the adapter reports a row, Matisse picks one picture, UCrop
 * crops it square, Luban compresses it, and a multipart upload stores the returned URL in that
 * row's detail field. mPosition carries the row across these asynchronous steps, and one progress
 * dialog spans from cropping to the end of the upload.
 */
package com.lorrevel.feiyangbiz.ui.crowd;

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
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.SetCrowdPaybackAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.SetPaybackBean;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

/**
 * 设置回报
 */
@EActivity(R.layout.activity_crowd_payback)
public class CrowdPaybackActivity extends AppCompatActivity {

    @ViewById(R.id.rv_crowdPaybackAt)
    RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Request code for the picture picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 717;   //选择图片

    private List<Uri> mSelected = new ArrayList<>();
    private Uri cropUri;
    /**
     * Filesystem path of the cropped image, read by toLuBan.
     */
    private String imgPath;

    private List<SetPaybackBean> mList=new ArrayList<>();

    private SetCrowdPaybackAdapter adapter;
    /**
     * Row whose add-image button was tapped. The upload result is written to this row, so it must
     * stay the same from the pick until the upload answers.
     */
    private int mPosition;

    private String token;
    private String userId;
    private String storeId;
    /**
     * Mode taken from the "flag" extra. The value "edit" blocks adding rows, and the value is also
     * passed to the adapter.
     */
    private String FLAG;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @AfterViews
    void initView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar),0);
        }

        SharedPreferences mySharedPreferences= getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId=mySharedPreferences.getString("userid","");
        token=mySharedPreferences.getString("usertoken","");
        storeId= mySharedPreferences.getString("storeId","");

        linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The caller must supply "fList" holding SetPaybackBean items, because getData reads its
        // size.
        mList= (List<SetPaybackBean>) getIntent().getSerializableExtra("fList");
        // getExtras() must be non-null here. Without a "flag" value only a toast is shown and no
        // adapter is built.
        FLAG=getIntent().getExtras().getString("flag");
        if(FLAG!=null){
            getData();
        }else {
            Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
        }

    }

    /*
    获取参数列表
     */
    private void getData(){
       // A non-empty incoming list is shown as it is. Otherwise one blank entry with zero stock,
       // price, max count and postage is added, so the form has a row to fill.
       if(mList.size()>0){
           initAdapter();
       }else {
           SetPaybackBean mBean=new SetPaybackBean();
           mBean.setStock(0);
           mBean.setTitle("");
           mBean.setPrice(0);
           mBean.setDetail("");
           mBean.setMaxNum(0);
           mBean.setPostPrice(0);
           mList.add(mBean);
           initAdapter();
       }
    }
    /*
    初始化适配器
     */
    private void initAdapter(){
        adapter=new SetCrowdPaybackAdapter(this,mList,FLAG);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnImgAddClickListener(new SetCrowdPaybackAdapter.OnImgAddClickListener() {
            @Override
            public void onImgAddClickListener(View view, int position) {
                 // The row is stored before the picker opens, since its result arrives later
                 // through onActivityResult.
                 mPosition=position;
                 showAlbum();
            }
        });
    }
    /*
           选择相册
            */
    private void showAlbum(){
        // Picks a single JPEG or PNG image; the result returns with REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG,MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /*
    添加一个参数
     */
    private void addView(){
        // The blank row is passed to the adapter's update method in a one-element list.
        List<SetPaybackBean> nList=new ArrayList<>();
        SetPaybackBean mBean=new SetPaybackBean();
        mBean.setTitle("");
        mBean.setStock(0);
        mBean.setPrice(0);
        mBean.setMaxNum(0);
        mBean.setPostPrice(0);
        mBean.setDetail("");
        nList.add(mBean);
        adapter.update(nList);
    }

    /*
    启动ucrop图片裁剪能力类
     */
    private void startUCrop(Uri mUri) {
        // Dismissed once the upload answers or a step before it fails.
        ProgressDialogUtil.showProgressDialog(this,"图片处理中");
        //裁剪参数
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz"+(System.currentTimeMillis()+6)+".png"));
        // The crop is written to a new PNG in the app cache, named from the current time, with a
        // fixed 1:1 ratio. Its result comes back with UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(mUri, destinationUri).withAspectRatio(1, 1);
        uCrop.start(this);

    }
    @Click({R.id.add_item_crowdPaybackAt,R.id.back_img_crowdPaybackAt,R.id.layout_save_crowdPaybackAt})
    void myClick(View v){
        switch (v.getId()){
            case R.id.add_item_crowdPaybackAt:
                  // Rows cannot be added in edit mode.
                  if(FLAG!=null&&FLAG.equals("edit")){
                      Toast.makeText(this,"编辑参数时，暂不可添加参数",Toast.LENGTH_SHORT).show();
                  }else {
                      // The limit is eight rows: with 7 rows one more may be added, and with 8 the
                      // toast appears. A size is never negative, so the second test holds for
                      // every count from 0 to 7.
                      if(mList.size()>7){
                          Toast.makeText(this,"参数最多添加8类",Toast.LENGTH_SHORT).show();
                      }else if(mList.size()>=0&&mList.size()<=7){
                          addView();
                      }
                  }
                break;
            case R.id.back_img_crowdPaybackAt:
                 finish();
                break;
            case R.id.layout_save_crowdPaybackAt:
                   // Each row needs a title, a nonzero price, an image URL in detail and a
                   // positive stock. The first failed check on the first failing row shows its
                   // toast and stops the save. Example: a row with a title and price but no
                   // uploaded image stops at the image check.
                   for(int i=0;i<mList.size();i++){
                       if(mList.get(i).getTitle().equals("")){
                           Toast.makeText(this,"需设置标题",Toast.LENGTH_SHORT).show();
                           return;
                       }else if(mList.get(i).getPrice()==0){
                           Toast.makeText(this,"需设置价格",Toast.LENGTH_SHORT).show();
                           return;
                       }else if(mList.get(i).getDetail().equals("")){
                           Toast.makeText(this,"需设置图片",Toast.LENGTH_SHORT).show();
                           return;
                       }else if(mList.get(i).getStock()<=0){
                           Toast.makeText(this,"需设置回报数量",Toast.LENGTH_SHORT).show();
                           return;
                       }
                   }
                  // The launching Intent is reused, so its existing extras, such as "fList" and
                  // "flag", go back alongside "pList".
                  Intent intent=getIntent();
                 //系列化intent
                 intent.putExtra("pList", (Serializable) mList);
                 setResult(RESULT_OK,intent);
                 finish();
                break;
        }
    }
    /*
    图片压缩
     */
    private void toLuBan(){
        // Compresses the cropped file into the directory from getPath, and files under the
        // ignoreBy threshold of 200 are left uncompressed. onSuccess uploads whichever file Luban
        // returns.
        Luban.with(this)
                .load(imgPath)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        String newPath=file.getPath();
                        //上传图片
                        upLoadPoster(newPath);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error ends the chain, so the dialog opened in startUCrop
                        // is closed here.
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(CrowdPaybackActivity.this,"图片压缩异常\n"+e.toString(),Toast.LENGTH_SHORT).show();
                    }
                }).launch();    //启动压缩
    }
    /*
     上传回报图片
      */
    private void upLoadPoster(String nPath){
        // Multipart form with the image as "uploadFile" plus the userId, token and storeId fields.
        MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file=new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The uploaded file name is the current time in milliseconds plus 4, with a .png suffix.
        String file1Name = (System.currentTimeMillis()+4) + ".png";
        builder.addFormDataPart("uploadFile",file1Name,fileBody);
        builder.addFormDataPart("userId",userId);
        builder.addFormDataPart("token",token);
        builder.addFormDataPart("storeId",storeId);
        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getCrowdPayBackShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getPaybackPoster","失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(CrowdPaybackActivity.this,"图片上传异常，请稍候再试",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getPaybackPoster",result+"");
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject =new JSONObject(result);
                    // The server returns the stored image URLs in "data", and only the first one
                    // is used.
                    JSONArray mArray=jsonObject.optJSONArray("data");
                    if(mArray!=null&&mArray.length()>0){
                            String posterUrl=mArray.get(0)+"";
                               // The URL in detail is what the save check looks for, and the
                               // adapter is refreshed so the row shows it.
                               mList.get(mPosition).setDetail(posterUrl);
                               adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(CrowdPaybackActivity.this,"图片上传异常，请稍候再试",Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(CrowdPaybackActivity.this,"图片上传异常，请稍候再试",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
    private String getPath() {
        // Folder under external storage. mkdirs is only attempted, and the path is returned
        // whether or not that call created the folder.
        String path = Environment.getExternalStorageDirectory() + "/"+"FeiYangBiz"+"/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled pick, are ignored, except that a
        // failed or cancelled crop closes the progress dialog.
        if (resultCode == RESULT_OK) {
            // A picker result starts the crop, and a crop result starts compression and upload.
            switch(requestCode) {
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        // The crop output URI is turned into a file path because Luban loads from
                        // a path. An empty path ends the chain and closes the dialog.
                        imgPath = UriUtils.getRealPathFromUri(this,cropUri);
                        Log.i("imgPath", cropUri + "\n" + imgPath + "\n" + cropUri.toString());

                        if (imgPath != null && imgPath.length() > 0) {
                            toLuBan();
                        } else {
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(this, "图片裁剪回调异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case UCrop.RESULT_ERROR:
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;

                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        mSelected = Matisse.obtainResult(data);
                        // Only one image can be selected, so the first URI is cropped.
                        startUCrop(mSelected.get(0));

                    }
                    break;
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            ProgressDialogUtil.dismissProgressDialog();
            if (resultCode == UCrop.RESULT_ERROR) {
                Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
