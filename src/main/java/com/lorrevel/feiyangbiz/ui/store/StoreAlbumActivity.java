/*
 * Shows the store's photo album in a staggered grid and lets the user add or delete pictures.
 * initView reads userId, token and storeId from the "user" preferences, and every request reuses
 * them. getData posts those values to load the list, then initAdapter rebuilds the layout manager
 * and adapter around mList with the current Model. Adding a picture runs a chain through activity
 * results: the Matisse picker returns under REQUEST_CODE_CHOOSE, the 16:9 uCrop crop returns under
 * UCrop.REQUEST_CROP, then Luban compresses the image and upLoadPoster sends it, after which
 * getData reloads the grid. Deleting posts the picture id and then either removes the row locally
 * or reloads. The edit button toggles Model and rebuilds the adapter.
 */
package com.lorrevel.feiyangbiz.ui.store;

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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.StoreAlbumAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.StoreAlbumBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class StoreAlbumActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;

    private String userId;

    private String token;

    private String storeId;

    private RecyclerView mRecyclerView;

    private StoreAlbumAdapter mAdapter;

    private TextView tvEdit;

    private List<StoreAlbumBean> mList = new ArrayList<>();

    /**
     * Request code for the Matisse picker, matched in onActivityResult to start cropping.
     */
    private static final int REQUEST_CODE_CHOOSE = 41;

    private ImageView layoutRelease;

    /**
     * Holds the picker result; toLuBan checks its size to confirm that a picture was chosen.
     */
    private List<Uri> mSelected = new ArrayList<>();

    private Uri cropUri;

    /**
     * File-system path of the cropped image, set in onActivityResult and read by toLuBan as the
     * compression source.
     */
    private String imgPath;

    /**
     * Mode passed to StoreAlbumAdapter; the edit button flips it between 1 and 0, and the button
     * reads 完成 at 0 and 编辑 at 1.
     */
    private int Model = 1;

    /**
     * Column count chosen in initAdapter from whether mList has items.
     */
    private int spanCount;

    private StaggeredGridLayoutManager layoutManager;

    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_album);
        // Dark status-bar icons need API 23, so only there is the bar white; earlier versions use
        // colorBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // Credentials and store id are read before getData, since the first request is sent from
        // here and every later request reuses them.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = findViewById(R.id.back_img_storeAlbumAt);
        mRecyclerView = findViewById(R.id.rv_storeAlbumAt);
        tvEdit = findViewById(R.id.tv_edit_storeAlbumAt);

        layoutRelease = (ImageView) findViewById(R.id.imgRelease_storeAlbumAt);


        // The response arrives asynchronously, and the adapter is only built when it does.
        getData();
        initListener();
    }

    private void initListener() {
        layoutRelease.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
    }

    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreAlbumToList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getPushArticleShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getPushArticleShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // mList is reassigned to the parsed list here, which is why initAdapter
                        // below builds a fresh adapter around it instead of reusing the old one.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), StoreAlbumBean.class);
                    } else {
                        // Any non-success status empties the grid rather than keeping the old
                        // pictures.
                        mList.clear();
                    }
                    // Runs in both branches so the column count and adapter always match the
                    // current list.
                    initAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {


            }
        });

    }

    private void initAdapter() {

        // Two columns when pictures exist, one when the list is empty or null; e.g. 3 pictures
        // give a 2-span staggered grid, none gives 1.
        if (mList!=null&&mList.size()>0){
            spanCount = 2;
        }else {
            spanCount = 1;
        }

        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);

        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to fill gaps
        // after layout.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        // A new adapter is created on every call, so the Model in effect at this moment fixes how
        // rows are drawn until the next rebuild.
        mAdapter = new StoreAlbumAdapter(this, mList, Model);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOndDelClickListener(new StoreAlbumAdapter.OnDelClickListener() {
            @Override
            public void noDelClick(View view, int position) {
                // The delete request is asynchronous; its callback finds the row again by the
                // picture id.
                pos = position;
                toDel(mList.get(position).getId());
            }
        });


    }

    /*删除图片*/
    private void toDel(final int id) {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("pictureId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreAlbumToDel(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreAlbumToDel", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreAlbumToDel", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                        Log.i("mlistSize",mList.size()+"");
                        // With one item or fewer left, the list is reloaded from the server so
                        // initAdapter recomputes the column count, which drops to one once the
                        // album is empty.
                        if (mList.size()<=1){
                            getData();
                        }else {
                            // The item is removed from both the list and the adapter at the row
                            // holding the deleted id.
                            int index = -1;
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).getId() == id) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                mList.remove(index);
                                mAdapter.deleteItem(index);
                            }
                        }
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


    //选择相册
    private void showAlbum() {
        // Only JPEG and PNG are offered and at most one item may be picked, so onActivityResult
        // reads just index 0 of the result.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)//最多可以选择多少项
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_storeAlbumAt: {//返回
                finish();
            }
            break;

            case R.id.imgRelease_storeAlbumAt: {//发布
                showAlbum();
            }
            break;
            case R.id.tv_edit_storeAlbumAt: {//编辑
                // Each tap toggles Model and the label, then rebuilds the adapter so the new mode
                // applies to every row; e.g. from 1 a tap gives 0 and the label 完成.
                if (Model == 0) {
                    Model = 1;
                    tvEdit.setText("编辑");

                } else {
                    Model = 0;
                    tvEdit.setText("完成");
                }
                initAdapter();
            }
            break;

            default:
                break;
        }
    }


    private void startUCrop(Uri mUri) {

        // Crop output goes to the app cache dir; the parentheses add 6 to the timestamp as a
        // number first, e.g. millis 1000 gives fybiz1006.png.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
        // Fixes the crop frame at a 16:9 aspect ratio.
        UCrop uCrop = UCrop.of(mUri, destinationUri)
                .withAspectRatio(16, 9);
        // uCrop returns its output to onActivityResult under UCrop.REQUEST_CROP.
        uCrop.start(StoreAlbumActivity.this);
    }

    private void toLuBan() {
        // Compression starts only when the picker returned at least one Uri.
        if (mSelected.size() < 1) {
            Toast.makeText(StoreAlbumActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
        } else {
            // Luban writes its output under getPath() and passes the resulting File to onSuccess,
            // which starts the upload.
            Luban.with(this)
                    .load(imgPath)       //传人要压缩的图片
                    .ignoreBy(200)//忽略200kb不压缩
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
                            // A compression error ends the chain here, so the loading dialog
                            // opened before compression is closed and the error text is shown.
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(StoreAlbumActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();    //启动压缩
        }


    }

    private void upLoadPoster(String nPath) {
        MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);


        File file = new File(nPath);
        // The compressed file is sent as the "filename" part with an image/png type, alongside the
        // credential fields.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);


        // Java adds 4 to the long timestamp before string concatenation, so millis 1000 yields the
        // name 1004.png.
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        mBuilder.addFormDataPart("filename", file1Name, fileBody);
        mBuilder.addFormDataPart("userId", userId);
        mBuilder.addFormDataPart("token", token);
        mBuilder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = mBuilder.build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreAlbumToUp(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreAlbumToUp", "Failure");
                // Both upload outcomes close the loading dialog shown before compression.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreAlbumToUp", "" + result);

                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                        // A successful upload reloads the whole album so the new picture appears
                        // through getData and initAdapter.
                        getData();

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {

                        Toasty.error(StoreAlbumActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreAlbumActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreAlbumActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toasty.error(StoreAlbumActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
            }
        });


    }



    //图片存储位置
    private String getPath() {
        // Target folder for Luban output on external storage; mkdirs creates it when missing, and
        // the path is returned whether or not that call created anything.
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK results and crop errors are handled; cancelled pickers or crops do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        // Because maxSelectable(1) is set, the list holds one Uri, which is passed
                        // on to cropping.
                        mSelected = Matisse.obtainResult(data);
                        startUCrop(mSelected.get(0));

                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        // The crop Uri is turned into a file path because Luban's load is given a
                        // path string here.
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        // The dialog stays open through compression and upload, and is dismissed
                        // when compression fails or the upload returns.
                        ProgressDialogUtil.showProgressDialog(this, "加载中…");
                        toLuBan();
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(StoreAlbumActivity.this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
                // Request code 181 only triggers a reload of the album.
                case 181:

                    getData();

                    break;
                default:
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(StoreAlbumActivity.this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }
    }
}
