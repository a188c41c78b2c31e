/*
 * Shows the picture materials of one store material group and lets the user pick one for the
 * caller, save it, move or delete it, or upload a new one. initView reads the user credentials
 * from the "user" preferences and the group id, name and mode flag from the intent extras, then
 * getData loads the group's materials into mList and initAdapter binds them to the grid. A tap
 * either returns the image URL to the caller or opens the save prompt. A long press opens a sheet
 * where move fetches the store's groups (getGroupData, showGroupPicker, getImgMove) and delete
 * calls getImgDel. Upload runs as a chain: permission check, Matisse pick, square UCrop crop,
 * Luban compression, multipart upload, then a full reload through getData. The fields pos, gID,
 * sID, mSelected and imgPath carry state between these steps and their async callbacks.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.GroupBottomAdapter;
import com.lorrevel.feiyangbiz.adapter.PictureMaterialAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MaterialGroupBean;
import com.lorrevel.feiyangbiz.bean.PictureMaterialBean;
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
import java.io.FileOutputStream;
import java.io.IOException;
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

@EActivity(R.layout.activity_store_material)
public class StoreMaterialActivity extends AppCompatActivity {
    //选图请求码与读写存储权限
    private static final int REQUEST_CODE_CHOOSE = 42;
    /**
     * Both permissions are checked together in myClick, so the upload flow needs read and write
     * storage access.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The generated subclass binds these views, so they are null until initView runs.
     */
    @ViewById(R.id.rv_storeMaterialAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.tv_name_materialGroup)
    TextView gName;

    private PictureMaterialAdapter adapter;
    private GroupBottomAdapter gAdapter;
    private String userId;
    private String token;
    private String storeId;
    private String groupName;
    /**
     * Each successful load replaces mList. Delete and move remove a row from mList and call
     * adapter.deleteItem at the same index, which keeps the two in step.
     */
    private List<PictureMaterialBean> mList = new ArrayList<>();
    private List<MaterialGroupBean> gList = new ArrayList<>();
    /**
     * Id of the group being shown. It is sent with the load, delete and upload requests and as
     * oldGroupId when moving. Bundle.getInt gives 0 when the "gID" extra is absent.
     */
    private int gID;
    /**
     * Target group chosen in the group picker, read by getImgMove right after it is set.
     */
    private int sID;
    private int pos;
    /**
     * A value of 1 means picker mode, where a tap returns the URL. Any other value, including 0
     * when the extra is missing, gives the save and manage behaviour.
     */
    private int flag;
    /**
     * Filled from the Matisse result. Only the first Uri is used, because at most one image can be
     * selected.
     */
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Local file path of the cropped image, resolved in onActivityResult and read by toLuBan as
     * the compression input.
     */
    private String imgPath;
    private Uri cropUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // Light status bar icons need API 23. Newer devices get a white bar with dark icons, and
        // older ones get the colorBar colour so the default light icons stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        //取出通用内容
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        // Missing preferences become empty strings, and the requests below still send those empty
        // values.
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        //状态判断
        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is only a toast: no request is made, no adapter is set and the list
        // stays empty.
        if (bundle != null) {
            gID = bundle.getInt("gID");
            groupName = bundle.getString("gName");
            flag = bundle.getInt("Flag");
            //加载提示
            ProgressDialogUtil.showProgressDialog(this, "加载中…");
            gName.setText(groupName);
            Log.i("getStoreMaterialShow", gID + "");
            //第一次获取数据
            getData();
        } else {
            Toast.makeText(this, "素材分组出现错误", Toast.LENGTH_SHORT).show();
        }
    }

    //获取数据
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("groupId", gID + "")
                .build();
        // The reply is JSON with status, msg and data. Status is compared against the
        // MyApplication codes to choose between rendering, the server's msg, a server-error toast
        // or an unknown-error toast.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreMaterialShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreMaterialShow", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreMaterialShow", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Replaces the list instead of merging into it, so the reload after an
                        // upload rebuilds the grid from scratch.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), PictureMaterialBean.class);
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreMaterialActivity.this, msg + "", Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreMaterialActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreMaterialActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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

    //初始化适配器
    private void initAdapter() {
        // A new adapter and click listener are created on every load, so a reload drops the old
        // adapter.
        adapter = new PictureMaterialAdapter(this, mList);
        // Items get a two-column grid. A null or empty list gets a single-column vertical layout.
        if (mList != null && mList.size() > 0) {
            GridLayoutManager grid = new GridLayoutManager(this, 2);
            mRecyclerView.setLayoutManager(grid);
        } else {
            LinearLayoutManager grid = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(grid);
        }
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PictureMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In picker mode the URL goes back under "imgUrl" with result code 2. The caller
                // must test for 2, not RESULT_OK.
                if (flag == 1) {//跳转页面返回
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("imgUrl", mList.get(position).getUrl());
                    intent.putExtras(bundle);
                    StoreMaterialActivity.this.setResult(2, intent);
                    finish();
                } else {
                    // pos is shared by the save, move and delete paths; each later request reads
                    // the item at this index, and its reply finds the item again by its bean.
                    pos = position;
                    //保存图片
                    showSaveDialog();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Records the pressed index before opening the sheet, because delete and move read
                // mList at pos later.
                pos = position;
                showNormalDialogDel();
            }
        });
    }

    //保存图片弹窗
    private void showSaveDialog() {
        // The negative button has a null listener, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否保存此图片");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    // 保存图片
    private void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "fypic";

        // The "fypic" folder sits under the external storage root. mkdir creates only that last
        // level.
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is "FY_" plus the current millis plus ".jpg", so each call produces a new file.
        String fileName = "FY_" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100. Even if compress returns false, the stream is still flushed and
            // closed and the scan broadcast is still sent; only the toast depends on isSuccess.
            boolean isSuccess = bmp
                    .compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            // This broadcast asks the media scanner to index the new file so it appears in gallery
            // apps.
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            // An IOException is only printed, and no toast is shown.
            e.printStackTrace();
        }

    }

    //移动、删除弹出框
    private void showNormalDialogDel() {
        // Bottom sheet with move, delete and cancel rows for the item at pos.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_material_do);
        LinearLayout llMove = dialog.findViewById(R.id.tMove_sheetMaterial_show);
        LinearLayout llDel = dialog.findViewById(R.id.tDel_sheetMaterial_show);
        TextView txtCancel = dialog.findViewById(R.id.tCancel_sheetMaterial_show);

        llMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求分组数据
                getGroupData();
                // The sheet closes at once. The group picker opens later, only if the group
                // request returns data.
                dialog.dismiss();
            }
        });
        llDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                getImgDel();
                dialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With cancel disabled, only the Cancel row or the move and delete actions close the
        // sheet.
        dialog.setCancelable(false);//禁止返回取消
        // Makes the design library's sheet container transparent so only the inflated layout's own
        // background is drawn.
        View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    //删除
    private void getImgDel() {
        // The bean is captured when the request is sent, so the reply removes this item even if
        // pos changes meanwhile.
        final PictureMaterialBean bean = mList.get(pos);
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("groupId", gID + "")
                .add("id", mList.get(pos).getId() + "")
                .build();
        // On failure the error is only logged. No toast is shown and the list is unchanged.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getImgDelShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getImgDelShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getImgDelShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toast.makeText(StoreMaterialActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // The deleted item is found again by its bean, as a later long-click may
                        // have moved pos, and removed from mList and the adapter at that index.
                        int index = mList.indexOf(bean);
                        if (index >= 0) {
                            mList.remove(index);//更新数据
                            adapter.deleteItem(index);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(StoreMaterialActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StoreMaterialActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreMaterialActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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

    //获取分组数据
    private void getGroupData() {
        // The request lists the groups of the whole store (storeId), not the materials of the
        // current group.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreMaterialGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreMaterialGroup", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreMaterialGroup", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    String msg = jsonObject.optString("msg");
                    // Any non-empty data array opens the picker whatever the status is. For
                    // example, a success status with "data": [] falls through, matches neither
                    // failure code and shows "未知错误".
                    if (jsonArray != null && jsonArray.length() > 0) {
                        gList = GsonUtil.jsonToList(jsonArray.toString(), MaterialGroupBean.class);
                        //加载弹出选择框
                        showGroupPicker();
                    } else {
                        if (jsonObject.optInt("status") == MyApplication.localFail) {
                            Toasty.error(StoreMaterialActivity.this, msg + "", Toast.LENGTH_LONG).show();
                        } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                            Toasty.error(StoreMaterialActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                        } else {
                            Toasty.error(StoreMaterialActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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

    //移动弹窗
    private void showGroupPicker() {
        final BottomSheetDialog dialogInfo = new BottomSheetDialog(this);
        dialogInfo.setContentView(R.layout.bottom_sheet_groups_show);
        ListView mListView = dialogInfo.findViewById(R.id.lv_event_ticket_show);
        ImageView imgClose = dialogInfo.findViewById(R.id.close_popup_event_ticket_show);

        gAdapter = new GroupBottomAdapter(this, gList);
        mListView.setAdapter(gAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the group the item is already in only shows a toast and sends no
                // request.
                sID = gList.get(position).getId();
                if (gID == sID) {
                    Toast.makeText(StoreMaterialActivity.this, "素材已在当前分组中", Toast.LENGTH_SHORT).show();
                } else {
                    //移动到所选分组
                    ProgressDialogUtil.showProgressDialog(StoreMaterialActivity.this, "请稍候…");
                    getImgMove();
                }
                // The picker closes after either outcome, while the move reply is handled in
                // getImgMove.
                dialogInfo.dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInfo.dismiss();
            }
        });
        dialogInfo.setCancelable(false);//禁止返回取消
        View bottomSheet = dialogInfo.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        dialogInfo.show();
    }

    //移动
    private void getImgMove() {
        // The bean is captured for the same reason as in getImgDel, so the reply finds the right
        // item.
        final PictureMaterialBean bean = mList.get(pos);
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("oldGroupId", gID + "")
                .add("sgroupId", sID + "")
                .add("imageId", mList.get(pos).getId() + "")
                .build();
        Log.i("myPic", "oldGroupId=" + gID + ", sgroupId=" + sID);
        // The progress dialog opened in showGroupPicker is closed in both the failure and success
        // callbacks here.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getImgMoveShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getImgMoveShow", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getImgMoveShow", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toast.makeText(StoreMaterialActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                        // Same rule as delete: the moved item is found again by its bean and
                        // leaves this group's list, so mList and the adapter drop the same row.
                        int index = mList.indexOf(bean);
                        if (index >= 0) {
                            mList.remove(index);//更新数据
                            adapter.deleteItem(index);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(StoreMaterialActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StoreMaterialActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreMaterialActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
     * The generated subclass routes clicks on both ids to this method, and the switch separates
     * them.
     */
    @Click({R.id.back_img_storeMaterialAt, R.id.share_txt_valentineAt})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_storeMaterialAt:
                finish();
                break;
            case R.id.share_txt_valentineAt:
                // Nothing is requested at runtime here. When access is missing, the dialog only
                // sends the user to the app settings screen.
                if (EasyPermissions.hasPermissions(StoreMaterialActivity.this, PERMISSIONS_STORAGE)) {
                    toSelectPic();
                } else {
                    new AppSettingsDialog.Builder(StoreMaterialActivity.this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build()
                            .show();
                }
                break;
        }
    }

    //选择图片
    private void toSelectPic() {
        // JPEG or PNG, at most one image. The selection comes back to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(StoreMaterialActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))//图片类型
                .countable(true)//true:显示选中的数量，false:显示选中的顺序
                .maxSelectable(1)//最大可选的图片数
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图片显示方向
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new MyGlideEngine())//设置加载库
                .forResult(REQUEST_CODE_CHOOSE);//选图
    }

    //Luban图片压缩
    private void toLuBan() {
        ProgressDialogUtil.showProgressDialog(this, "素材上传中…");
        // mSelected is set only by a successful pick, so this guards against reaching compression
        // with no selection.
        if (mSelected.size() < 1) {
            Toast.makeText(StoreMaterialActivity.this, "请选择一张图片素材", Toast.LENGTH_SHORT).show();
        } else {
            // Luban leaves images of 200 KB or less uncompressed and writes its output to the
            // folder that getPath returns.
            Luban.with(this)
                    .load(imgPath)                            // 传入要压缩的图片
                    .ignoreBy(200)                                  // 忽略不压缩图片的大小
                    .setTargetDir(getPath())                        // 设置压缩后文件存储位置
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The progress dialog stays open through the upload and is closed in
                            // upLoadPoster's callbacks.
                            String newPath = file.getPath();
                            //上传到服务器
                            upLoadPoster(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure closes the dialog and shows the exception text
                            // to the user.
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(StoreMaterialActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .launch();    //启动压缩
        }
    }

    private String getPath() {
        // The FeiYangBiz folder sits under the external storage root. mkdirs returns false when
        // the folder already exists, and that result is ignored.
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    //进入UCrop裁剪
    private void startUCrop(Uri mUri) {
        // The parentheses make +6 numeric addition before concatenation. For millis 1000 the file
        // is "fybiz1006.png" in the app's cache directory.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
        UCrop uCrop = UCrop.of(mUri, destinationUri)
                .withAspectRatio(1, 1);//设置宽高比
        uCrop.start(StoreMaterialActivity.this);
    }

    //上传素材图片
    private void upLoadPoster(String nPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        //MultipartBody.Builder可以构建复杂的请求体，与FormBody类似
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // Evaluated left to right, the long millis and 4 are added before the string joins. Millis
        // 1000 gives "1004.png".
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        // "folderName" names the server folder for the file. The remaining parts tie the upload to
        // the user, store and current group.
        builder.addFormDataPart("folderName", "item/");//用于指定存储的文件夹名称
        builder.addFormDataPart("filename", file1Name, fileBody);//传文件
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);//商家ID
        builder.addFormDataPart("groupId", gID + "");//分组ID
        //创建RequestBody
        RequestBody multiBody = builder.build();
        Log.i("getToUpLoadEventPoster", "分组ID：" + gID);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProPosterShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToUpLoadEventPoster", "失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(StoreMaterialActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getToUpLoadEventPoster", result + "");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // Success is judged only by a non-empty data array, and status is not read.
                    // getData then reloads and rebuilds the whole list.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(StoreMaterialActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        getData();//更新数据
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(StoreMaterialActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is reported the same way as an upload
                    // failure.
                    e.printStackTrace();
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(StoreMaterialActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
            }
        });


    }

    //选图与裁剪结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are processed. UCrop.RESULT_ERROR shows a toast, and a cancelled
        // pick or crop does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        // Only the first Uri goes to cropping, because maxSelectable is 1.
                        mSelected = Matisse.obtainResult(data);
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        // UCrop returns a file Uri in the cache directory, and UriUtils turns it
                        // into the path that Luban loads.
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        //跳转luban压缩监听
                        toLuBan();
                    }
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }
    }

}
