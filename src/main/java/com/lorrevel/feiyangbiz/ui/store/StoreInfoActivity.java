/*
 * Shows a store's profile, loaded from the server, and lets the owner change one field at a time:
 * name, phone, opening hours, category, address or header image. initView reads the user id, token
 * and store id from shared preferences before getData runs, and every later request sends those
 * three values. The text fields go through an edit dialog that stores the typed value in a field
 * and then posts it alone to the shared store-update endpoint, with the view updated only when the
 * reply reports success. The header image goes through a chain: album pick or camera photo, then a
 * square crop, then compression, then a multipart upload, and finally an update call that saves
 * the returned URL. The category is picked from two bottom sheets in turn, which share the
 * typeList field.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ProCateChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.FirstEvent;
import com.lorrevel.feiyangbiz.bean.KindBean;
import com.lorrevel.feiyangbiz.bean.NewCateBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import de.hdodenhof.circleimageview.CircleImageView;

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
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@EActivity(R.layout.activity_store_info)
public class StoreInfoActivity extends AppCompatActivity {
    /**
     * Filled by Glide from the server URL in getData and again after a header upload is saved;
     * tapping it opens the photo-source sheet.
     */
    @ViewById(R.id.cImg_header_storeInfoAt)
    CircleImageView imgHeader;
    /**
     * Shows the name from the server, and after a successful name update the value from sName;
     * tapping it opens the name dialog.
     */
    @ViewById(R.id.txt_storeName_storeInfoAt)
    TextView tStoreName;
    /**
     * Shows the phone from the server and is replaced by sMobile only when the phone update
     * succeeds.
     */
    @ViewById(R.id.txt_storePhone_storeInfoAt)
    TextView tStorePhone;
    /**
     * Shows the address or the "未填写" placeholder; tapping it asks for location permission before
     * the address page can open.
     */
    @ViewById(R.id.txt_storeAddress_storeInfoAt)
    TextView tStoreAddress;
    /**
     * Shows the category's display name; after a category change it shows typeName, not a value
     * reloaded from the server.
     */
    @ViewById(R.id.txt_storeCate_storeInfoAt)
    TextView tStoreCate;
    @ViewById(R.id.txt_storeTime_storeInfoAt)
    TextView tStoreTime;
    /**
     * Not clickable in myClick, so the region is display-only on this screen.
     */
    @ViewById(R.id.txt_storeRegion_storeInfoAt)
    TextView tStoreRegion;
    /**
     * Read in initView, and an empty string when the preference is missing; sent with every
     * request below.
     */
    private String userid;
    private String token;
    /**
     * Holds the name typed in the name dialog; getData fills local variables with the same names,
     * so loading the store never sets this field.
     */
    private String sName;
    private String sDesc;
    /**
     * The pending phone number, set by the phone dialog just before getUpdatePhone sends it and
     * shows it on success.
     */
    private String sMobile;
    /**
     * The pending address, set by the address dialog and read by getUpdateAddress for both the
     * request and the view update.
     */
    private String sAddress;
    /**
     * The pending opening-hours text, written by showOpenTimeDialog and read by getUpdateOpenTime.
     */
    private String sOpenTime;
    /**
     * Sent as "storeId" when loading and uploading, and as "id" in every update request.
     */
    private String storeId;
    /**
     * Replaced by the Matisse result list in onActivityResult; toLuBan compresses only when this
     * list holds at least one entry.
     */
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Request code for the camera intent; it has to differ from 241, 121 and the crop request so
     * onActivityResult can tell the results apart.
     */
    public static final int PHOTO_REQUEST_CAMERA = 242;
    /**
     * Set by openCamera to a timestamp-named .jpg in the external storage root, where the camera
     * writes the photo.
     */
    public static File tempFile;
    /**
     * Request code passed to Matisse, matched in onActivityResult to start the crop of the first
     * picked image.
     */
    private static final int REQUEST_CODE_CHOOSE = 241;
    private Uri cropUri;//裁剪后的Uri
    private Uri imageUri;//拍照获得的uri
    /**
     * File-system path of the cropped image, resolved from cropUri; Luban reads this path, not the
     * Uri.
     */
    private String imgPath;
    /**
     * Only checked, never requested at runtime here; if it is missing, the app settings dialog is
     * shown instead.
     */
    private static String[] PERMISSIONS_Camera = {
            Manifest.permission.CAMERA,
    };
    /**
     * Both read and write access must be granted before the album opens; like the camera check, a
     * missing grant leads to the settings dialog.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Only calls super; the views do not exist yet at this point, so all setup waits for initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Runs once the injected views are set; the credentials have to be read before getData,
     * because getData puts them into its form.
     */
    @AfterViews
    void initView() {
        // The light-status-bar flag exists from API 23 on and turns the status bar icons dark so
        // they stay visible on the white bar; older versions get a separate bar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white),0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar),0);
        }
        // Missing keys fall back to "" so the form builders below get empty strings instead of
        // null.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        getData();

    }

    /**
     * Loads the store record and fills every profile view from it; it also runs again when the
     * address page returns with RESULT_OK, so the new address appears.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreInfo", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // Closes any progress dialog held by ProgressDialogUtil once a reply arrives.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // optInt gives 0 when "status" is absent; three MyApplication constants select
                    // the success, local-failure and server-failure branches, and any other value
                    // shows the unknown-error toast.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String imgUrl = jsonObject1.optString("storeImage");
                        String sName = jsonObject1.optString("name");
                        String sDesc = jsonObject1.optString("introduction");
                        String sAddress = jsonObject1.optString("address");
                        String sMobile = jsonObject1.optString("mobile");
                        String sRegion = jsonObject1.optString("region");
                        String sTime = jsonObject1.optString("openTime");
                        // The category id is kept in cateId, while the view shows the separate
                        // itemTypeName text.
                        cateId = jsonObject1.optString("itemType");
                        String cateType = jsonObject1.optString("itemTypeName");
                        // The reply can arrive after the user has left the screen, and Glide
                        // refuses to start a load for a destroyed activity, so the image is
                        // skipped in that case.
                        if (!isDestroyed()) {
                            Glide.with(StoreInfoActivity.this).load(imgUrl).into(imgHeader);
                        }
                        tStoreName.setText(sName);
                        tStorePhone.setText(sMobile);
                        tStoreTime.setText(sTime);
                        // optString returns "" for a missing key. For example, with no "region" in
                        // the data the length is 0 and the placeholder "未填写" is shown.
                        if (sRegion != null && sRegion.length() > 0) {
                            tStoreRegion.setText(sRegion);
                        } else {
                            tStoreRegion.setText("未填写");
                        }
                        // A JSON null makes optString return the text "null", so that string is
                        // treated like an empty address and also gets the placeholder.
                        if (sAddress.equals(null) || sAddress.equals("null") || sAddress.equals("")) {
                            tStoreAddress.setText("未填写");
                        } else {
                            tStoreAddress.setText(sAddress);
                        }
                        tStoreCate.setText(cateType);

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreInfoActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreInfoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreInfoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Click({R.id.cImg_header_storeInfoAt, R.id.back_img_storeInfoAt, R.id.txt_storeName_storeInfoAt,
            R.id.txt_storeTime_storeInfoAt, R.id.txt_storePhone_storeInfoAt, R.id.txt_storeAddress_storeInfoAt,
            R.id.txt_storeCate_storeInfoAt})
    void myClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_storeInfoAt:
                finish();
                break;
            // 修改头像
            case R.id.cImg_header_storeInfoAt:
                // Bottom sheet with cancel, camera and album choices; each choice dismisses the
                // sheet before acting, so the next screen or dialog opens on its own.
                final BottomSheetDialog dialog = new BottomSheetDialog(this);
                dialog.setContentView(R.layout.view_bottom_header_select);
                TextView txtCancel = dialog.findViewById(R.id.text_share_cancel);
                TextView takePhoto = dialog.findViewById(R.id.txt_takePhoto_bottomHeader);
                TextView tPicture = dialog.findViewById(R.id.txt_picture_bottomHeader);
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                takePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The camera opens only if the permission is already granted; otherwise
                        // the user is sent toward the app settings page, since no runtime request
                        // is made here.
                        if (EasyPermissions.hasPermissions(StoreInfoActivity.this, PERMISSIONS_Camera)) {
                            openCamera(StoreInfoActivity.this);
                        } else {
                            new AppSettingsDialog.Builder(StoreInfoActivity.this)
                                    .setTitle("权限提示")
                                    .setRationale("需要先获取拍照权限。前往应用设置页面，可修改应用权限")
                                    .build()
                                    .show();
                        }
                    }
                });
                tPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Same pattern for the album: both storage permissions must already be
                        // granted.
                        if (EasyPermissions.hasPermissions(StoreInfoActivity.this, PERMISSIONS_STORAGE)) {
                            openAlbum();
                        } else {
                            new AppSettingsDialog.Builder(StoreInfoActivity.this)
                                    .setTitle("权限提示")
                                    .setRationale("需要先获取文件读取的权限。前往应用设置页面，可修改应用权限")
                                    .build()
                                    .show();
                        }
                    }
                });
                // With cancel turned off, back presses and outside touches leave the sheet open;
                // only the three options close it.
                dialog.setCancelable(false);
                // design_bottom_sheet is the BottomSheetDialog's own container; clearing its
                // background leaves only the inflated layout's background visible.
                dialog.getWindow().findViewById(R.id.design_bottom_sheet)
                        .setBackgroundResource(android.R.color.transparent);
                dialog.show();
                break;
            // 修改名称
            case R.id.txt_storeName_storeInfoAt:
                showNameDialog();

                break;
            // 商铺分类
            case R.id.txt_storeCate_storeInfoAt:
                // The category list is fetched fresh on each tap, and the first sheet opens only
                // after that request succeeds.
                getCateNew();

                break;
            // 修改电话
            case R.id.txt_storePhone_storeInfoAt:
                showPhoneDialog();
                break;
            // 修改营业时间
            case R.id.txt_storeTime_storeInfoAt:
                showOpenTimeDialog();
                break;
            // 修改地址
            case R.id.txt_storeAddress_storeInfoAt:
                // A caution first; once location is allowed (1903) the address page opens.
                Toast.makeText(this, "请联系客服，慎重修改", Toast.LENGTH_SHORT).show();
                // ActivityCompat delivers the result to onRequestPermissionsResult even when the
                // permission is already granted, so the address page opens through that path in
                // both cases.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1903);
                break;
            default:
                break;
        }
    }

    /**
     * Set from the loaded record's itemType; the category change sends typeId, not this field.
     */
    private String cateId;
    /**
     * The chosen second-level category id, stored as text by the second sheet before getUpdateCate
     * sends it as itemType.
     */
    private String typeId = "";
    /**
     * The chosen category's name, shown in tStoreCate only after the update reply reports success.
     */
    private String typeName = "";
    /**
     * Top-level categories parsed from the reply; each entry's children supply the second sheet's
     * list.
     */
    private List<NewCateBean> mCateList = new ArrayList<>();
    /**
     * Posts a form with a single id field to a fixed address, not one built from APIContent, then
     * turns the top-level categories into typeList and opens the first sheet.
     */
    private void getCateNew() {
        RequestBody formBody = new FormBody.Builder()
                .add("id", "0")
                .build();
        HttpUtil.postAsynHttp("https://api.shop-sample.example/getApplyStoreCatList", formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProCate", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProCate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // GsonUtil turns the array text back into NewCateBean objects, which keep
                        // the children that the first sheet needs later.
                        mCateList = GsonUtil.jsonToList(jsonArray.toString(), NewCateBean.class);
                        // A new list replaces any list left over from an earlier pick, so its
                        // positions match mCateList index for index.
                        typeList = new ArrayList<>();
                        for (int i = 0; i < mCateList.size(); i++) {
                            KindBean kindBean = new KindBean();
                            kindBean.setId(mCateList.get(i).getId());
                            kindBean.setName(mCateList.get(i).getName());
                            typeList.add(kindBean);
                        }
                        // Only a success status opens the sheet; other statuses and parse errors
                        // end quietly with a log entry at most.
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
     * Shows the top-level list; because typeList was built in mCateList order, position i of the
     * list is mCateList index i. For example, tapping the third row loads the children of the
     * third category.
     */
    private void showFirstCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        ListView lv = dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter mAdapter = new ProCateChooseAdapter(this, typeList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // typeList is replaced with the chosen category's children before showSecondCate
                // builds its adapter from it; reversing these steps would show the top-level names
                // again.
                typeList = new ArrayList<>();
                for (int k = 0; k < mCateList.get(i).getChildren().size(); k++) {
                    KindBean kindBean = new KindBean();
                    kindBean.setId(mCateList.get(i).getChildren().get(k).getId());
                    kindBean.setName(mCateList.get(i).getChildren().get(k).getName());
                    typeList.add(kindBean);
                }
                showSecondCate();
                dialog.dismiss();
            }
        });
        // The first sheet can be closed by back or an outside touch, which abandons the change
        // without any request.
        dialog.setCancelable(true);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }
    /**
     * Shows the children now in typeList; a tap records the id and name and sends the update at
     * once.
     */
    private void showSecondCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        ListView lv = dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter mAdapter = new ProCateChooseAdapter(this, typeList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Prefixing "" turns the id into text for the form and gives "null" instead of a
                // crash if the id is null.
                typeId = "" + typeList.get(i).getId();
                typeName = "" + typeList.get(i).getName();
                getUpdateCate();
                dialog.dismiss();
            }
        });
        // This sheet ignores back presses and outside touches, so once the user is in it, a tap on
        // an entry is what closes it.
        dialog.setCancelable(false);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Shared by both category sheets: it holds the top-level names first and the chosen category's
     * children after a first-level tap.
     */
    private List<KindBean> typeList = new ArrayList<>();

    /**
     * The dialog_edit_show layout serves the name, phone, address and opening-hours dialogs; each
     * one sets its own title, hint and input limits.
     */
    private void showNameDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_edit_show, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(inflate)
                .create();
        TextView tvTitle = inflate.findViewById(R.id.tvTitle_dialog_editShopShow);
        TextView tCancel = inflate.findViewById(R.id.tCancel_dialog_editShow);
        TextView tSure = inflate.findViewById(R.id.tEnsure_dialog_editShow);
        final ContainsEmojiEditText eName = inflate.findViewById(R.id.edtName_dialog_editShow);
        tvTitle.setText("店铺名称修改");
        tCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only entry shows a toast and leaves the dialog open for
                // another try.
                if (eName.getText().toString().trim().equals("")) {
                    Toast.makeText(StoreInfoActivity.this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed name must be stored before getUpdateName runs, because that
                    // method reads the field rather than taking a parameter.
                    sName = eName.getText().toString().trim();
                    getUpdateName();
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        // Width is three quarters of the screen, with integer division first: a 1080-pixel screen
        // gives 1080 / 4 = 270, then 270 * 3 = 810 pixels.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends only the name with the credentials to the shared update endpoint; the other update
     * methods call the same endpoint with one different attribute each.
     */
    private void getUpdateName() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("id", storeId)
                .add("name", sName)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpdateStoreInfoName", "onFailure");
                Toasty.error(StoreInfoActivity.this, "保存失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getUpdateStoreInfoName", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(StoreInfoActivity.this, "店铺名修改成功").show();
                        // The view changes only after the server confirms, so a failed save leaves
                        // the old name visible.
                        tStoreName.setText(sName);
                        // Posts the same FirstEvent code as the phone and header updates; the
                        // category, address and opening-hours updates post no event.
                        EventBus.getDefault().post(new FirstEvent(2031));
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreInfoActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreInfoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreInfoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Sends typeId as itemType; unlike most update methods it does not dismiss a progress dialog
     * on reply.
     */
    private void getUpdateCate() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("id", storeId)
                .add("itemType", typeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpdateStoreCate", "onFailure");
                Toasty.error(StoreInfoActivity.this, "保存失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUpdateStoreCate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(StoreInfoActivity.this, "店铺分类修改成功").show();
                        // Shows the name chosen in the second sheet, since no reload follows this
                        // update.
                        tStoreCate.setText(typeName);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreInfoActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreInfoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreInfoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Sends sMobile, which the phone dialog has already checked against the 11-digit pattern.
     */
    private void getUpdatePhone() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("id", storeId)
                .add("mobile", sMobile)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpdateStoreMobile", "onFailure");
                Toasty.error(StoreInfoActivity.this, "保存失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getUpdateStoreMobile", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(StoreInfoActivity.this, "联系方式修改成功").show();
                        tStorePhone.setText(sMobile);
                        EventBus.getDefault().post(new FirstEvent(2031));
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreInfoActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreInfoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreInfoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * A network failure here is only logged, with no toast, unlike the name, phone, category, time
     * and header updates.
     */
    private void getUpdateAddress() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("id", storeId)
                .add("address", sAddress)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpdateStoreAddress", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getUpdateStoreAddress", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(StoreInfoActivity.this, "店铺地址修改成功").show();
                        // Shows the address typed in the dialog, exactly as it was sent.
                        tStoreAddress.setText(sAddress);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreInfoActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreInfoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreInfoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Sends the free-text opening hours, which the dialog caps at 20 characters.
     */
    private void getUpdateOpenTime() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("id", storeId)
                .add("openTime", sOpenTime)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpdateStoreOpen", "onFailure");
                Toasty.error(StoreInfoActivity.this, "保存失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getUpdateStoreOpen", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(StoreInfoActivity.this, "店铺营业时间修改成功").show();
                        tStoreTime.setText(sOpenTime);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreInfoActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreInfoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreInfoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Takes the URL returned by the upload and saves it as storeImage; it is final so the callback
     * can load that same URL into the header view.
     */
    private void getUpdateHeader(final String imgUrl) {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("id", storeId)
                .add("storeImage", imgUrl)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpdateStoreInfoName", "onFailure");
                Toasty.error(StoreInfoActivity.this, "保存失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getUpdateStoreInfoName", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The same destroyed-activity check as in getData, since the upload and
                        // save chain can finish after the user has left.
                        if (!isDestroyed()) {
                            Glide.with(StoreInfoActivity.this).load(imgUrl).into(imgHeader);
                        }
                        EventBus.getDefault().post(new FirstEvent(2031));
                        Toasty.success(StoreInfoActivity.this, "店铺头像修改成功").show();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreInfoActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreInfoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreInfoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Phone variant of the shared edit dialog: a phone keypad, and at most 11 characters.
     */
    private void showPhoneDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_edit_show, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(inflate)
                .create();
        TextView tvTitle = inflate.findViewById(R.id.tvTitle_dialog_editShopShow);
        TextView tCancel = inflate.findViewById(R.id.tCancel_dialog_editShow);
        TextView tSure = inflate.findViewById(R.id.tEnsure_dialog_editShow);
        final ContainsEmojiEditText eContent = inflate.findViewById(R.id.edtName_dialog_editShow);
        tvTitle.setText("修改联系方式");
        eContent.setHint("请输入店铺联系方式");
        eContent.setInputType(InputType.TYPE_CLASS_PHONE);
        // LengthFilter stops input beyond 11 characters, so anything longer cannot be typed or
        // pasted, while shorter input is left to the pattern check below.
        eContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        tCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blank check runs before the pattern check. For example, "13812345678"
                // passes, while the 10-digit "1381234567" and "23812345678", which starts with 2,
                // both get the invalid-phone toast.
                if (eContent.getText().toString().trim().equals("")) {
                    Toast.makeText(StoreInfoActivity.this, "请输入店铺联系方式", Toast.LENGTH_SHORT).show();
                } else {
                    // 11位手机号，以1开头
                    if (eContent.getText().toString().trim().matches("[1][0123456789]\\d{9}")) {
                        // The dialog closes only on a valid number, and it closes before the
                        // request starts.
                        dialog.dismiss();
                        sMobile = eContent.getText().toString().trim();
                        getUpdatePhone();
                    } else {
                        Toast.makeText(StoreInfoActivity.this, "请输入正确的联系电话", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Address variant of the edit dialog, with no length filter, so any non-blank text is
     * accepted.
     */
    private void showAddressDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_edit_show, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(inflate)
                .create();
        TextView tvTitle = inflate.findViewById(R.id.tvTitle_dialog_editShopShow);
        TextView tCancel = inflate.findViewById(R.id.tCancel_dialog_editShow);
        TextView tSure = inflate.findViewById(R.id.tEnsure_dialog_editShow);
        final ContainsEmojiEditText eContent = inflate.findViewById(R.id.edtName_dialog_editShow);
        tvTitle.setText("修改店铺地址");
        eContent.setHint("请输入门店地址");
        tCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eContent.getText().toString().trim().equals("")) {
                    Toast.makeText(StoreInfoActivity.this, "请输入门店地址", Toast.LENGTH_SHORT).show();
                } else {
                    // Stored before getUpdateAddress runs, since that method reads sAddress for
                    // both the form and the success update of the view.
                    sAddress = eContent.getText().toString().trim();
                    dialog.dismiss();
                    getUpdateAddress();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opening-hours variant: plain text up to 20 characters, with no format check beyond
     * non-blank.
     */
    private void showOpenTimeDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_edit_show, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(inflate)
                .create();
        TextView tvTitle = inflate.findViewById(R.id.tvTitle_dialog_editShopShow);
        TextView tCancel = inflate.findViewById(R.id.tCancel_dialog_editShow);
        TextView tSure = inflate.findViewById(R.id.tEnsure_dialog_editShow);
        final ContainsEmojiEditText eContent = inflate.findViewById(R.id.edtName_dialog_editShow);
        tvTitle.setText("修改店铺营业时间");
        eContent.setHint("请输入店铺营业时间");
        eContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        tCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eContent.getText().toString().trim().equals("")) {
                    Toast.makeText(StoreInfoActivity.this, "请输入店铺营业时间", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the trimmed text is kept, so leading and trailing spaces never reach
                    // the server.
                    sOpenTime = eContent.getText().toString().trim();
                    dialog.dismiss();
                    getUpdateOpenTime();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Compresses the cropped image at imgPath into the folder from getPath; Luban leaves files
     * under its 200 KB ignoreBy threshold uncompressed and still reports success, and success
     * hands the file path to upLoadPoster.
     */
    private void toLuBan() {
        // Guards on the Matisse selection list rather than on imgPath.
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请选择店铺图片", Toast.LENGTH_SHORT).show();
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
                            // The path may be the compressed copy or, under the threshold, the
                            // original file; either way it is uploaded.
                            String newPath = file.getPath();
                            upLoadPoster(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The toast includes the exception text, and the chain stops here
                            // without any upload.
                            Toast.makeText(StoreInfoActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    /**
     * First half of the header change: the image goes up as a multipart form with the credentials,
     * and the URL in the reply is then saved by getUpdateHeader.
     */
    private void upLoadPoster(String nPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        //创建RequestBody 指定类型
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        //图片的命名规则
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        //封装数据
        builder.addFormDataPart("filename", file1Name, fileBody);
        // Credentials go in as plain form parts next to the file, in the same multipart body.
        builder.addFormDataPart("userId", userid);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = builder.build();

        // Uses the header upload endpoint; the reply's data field is expected to hold the stored
        // image's URL.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreHeader(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreHeader", "失败");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreHeader", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        String url = jsonObject.optString("data");
                        // The upload alone does not change the store; getUpdateHeader has to save
                        // the URL before the header view changes.
                        getUpdateHeader(url);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreInfoActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreInfoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreInfoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Returns the FeiYangBiz folder path in external storage, ending in "/FeiYangBiz/", trying to
     * create it first.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        // mkdirs returns false when the folder already exists or cannot be created; in both cases
        // the same path is returned.
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * The crop output goes to the app cache directory as "fybiz" plus the time in milliseconds
     * plus 6, so 1000 ms would give "fybiz1006.png"; the 1:1 ratio forces a square crop, and the
     * result returns under UCrop.REQUEST_CROP.
     */
    private void startUCrop(Uri mUri) {
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
        //第一，二个参数数依此为源文件和目标文件的Uri
        UCrop uCrop = UCrop.of(mUri, destinationUri)
                .withAspectRatio(1, 1);         //裁剪框的宽高比例为1:1
        uCrop.start(this);
    }

    /**
     * Starts the camera with PHOTO_REQUEST_CAMERA; imageUri is set here so onActivityResult can
     * find the photo afterwards.
     */
    public void openCamera(Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output Uri is set only when external storage is mounted; otherwise the intent
        // carries no EXTRA_OUTPUT.
        if (hasSdcard()) {
            // The pattern uses underscores, giving a name like
            // year_month_day_hour_minute_second.jpg, with no characters that would be invalid in a
            // file name.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String filename = timeStampFormat.format(new Date());
            tempFile = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
            if (currentApiVersion < Build.VERSION_CODES.N) {

                // 从文件中创建uri
                imageUri = Uri.fromFile(tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                ContentValues contentValues = new ContentValues(1);
                // Setting the DATA column to the temp file's path ties the new MediaStore entry to
                // that file.
                contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                //检查是否有存储权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without write access the method returns before the camera starts, so
                    // imageUri keeps its previous value.
                    Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 已有存储权限
                imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                //加入uri
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
        }
        //开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CAMERA
        activity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * Opens the picker for one JPEG or PNG image; the result comes back under REQUEST_CODE_CHOOSE.
     */
    public void openAlbum() {
        Matisse.from(StoreInfoActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources()
                        .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * 检查SD卡是否存在
     */
    public static boolean hasSdcard() {
        // True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
        // counts as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Routes each returning screen to its next step: a picked image or a photo goes to the crop, a
     * crop goes to compression and upload, and the address page triggers a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped here, apart from a crop error, so a cancelled
        // pick, photo or crop leaves the current header untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matisse请求
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        // maxSelectable(1) keeps the list to a single image, so its first element
                        // is the one picked.
                        mSelected = Matisse.obtainResult(data);
                        // 进入裁剪
                        startUCrop(mSelected.get(0));
                    }
                    break;
                // 拍照返回
                case PHOTO_REQUEST_CAMERA:
                    // The photo at imageUri shows in the header view and goes to the crop screen,
                    // whose result starts the compress-and-upload chain, as an album pick does.
                    if (resultCode == RESULT_OK) {
                        Glide.with(this).load(imageUri).into(imgHeader);
                        startUCrop(imageUri);
                    }
                    break;
                // A null data intent is skipped, which ends the chain without any upload.
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        // UriUtils turns the crop Uri into a file path because Luban is given a
                        // path; the value is logged for checking.
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath",""+imgPath);
                        toLuBan();
                    }
                    break;
                // 121 is the code the address page is started with, so its RESULT_OK reloads the
                // whole store record to show the saved address.
                case 121:
                    if(resultCode == RESULT_OK){
                        getData();
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            // This branch handles a failed crop, which does not return RESULT_OK.
            Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the location request started from the address click; other request codes fall
     * through the switch untouched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 定位权限请求
            case 1903: {
                // 如果请求被取消，那么结果数组是空的
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被授予
                    Intent intent = new Intent(this, StoreAddressActivity.class);
                    // The address page is started for a result under 121, so onActivityResult
                    // reloads the store when it returns with RESULT_OK.
                    startActivityForResult(intent, 121);
                } else {
                    // A cancelled request arrives with an empty grantResults array, and the length
                    // check sends that case here as well as a denial.
                    Toast.makeText(this, "请您前往应用管理，打开定位权限", Toast.LENGTH_LONG).show();
                }
                // Returns straight after the location case, since no other request code is handled
                // here.
                return;
            }
        }
    }
}
