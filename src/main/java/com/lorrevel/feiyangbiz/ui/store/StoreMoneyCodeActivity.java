/*
 * Builds the owner's payment QR code on the device from the user id and store id in the "user"
 * preferences. It then fetches the store's name and avatar from the store-info endpoint and shows
 * them beside the code. AndroidAnnotations sets the layout and binds the view fields, and initView
 * runs only after that binding, so the fields are non-null there. Saving draws the whole code
 * layout into a bitmap and writes a JPEG to external storage, after first securing storage
 * permissions through EasyPermissions.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.QRCodeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import es.dmoral.toasty.Toasty;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 店铺收款码：店主的收款二维码（同 TellerCenterCodeActivity，不带店员），店铺名称和头像，保存到相册
 */
@EActivity(R.layout.activity_store_money_code)
public class StoreMoneyCodeActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * This request code is handled only by this activity's own callbacks below.
     */
    private static final int RC_FILE_PERM = 124;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @ViewById(R.id.layout_code_storeMoneyCodeAt)
    LinearLayout layoutCode;
    @ViewById(R.id.img_code_storeMoneyCodeAt)
    ImageView imgCode;
    @ViewById(R.id.img_store_storeMoneyCodeAt)
    CircleImageView imgStore;
    @ViewById(R.id.tv_name_storeMoneyCodeAt)
    TextView tvName;

    /**
     * Empty strings when the preference keys are missing, and these values go into both the QR
     * address and the store request.
     */
    private String userId, token, storeId;

    @AfterViews
    void initView() {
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
        // 收款地址：收款人为店主本人，userType 0（店员的收款码为 1 并带 employeeUserId）
        String url = "http://www.brightpay.example/#/pay/scanForPay?receiverUserId=" + userId + "&storeId=" + storeId + "&userType=0";
        // The QR code is built from local values before any request, so it shows even when the
        // store request fails; only the name and avatar depend on the network.
        imgCode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(url, 500));
        // Dismissed in both onSuccess and onFailure of getStoreData.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getStoreData();
    }

    /**
     * 获取店铺名称和头像
     */
    private void getStoreData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so a malformed body still clears the dialog.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        tvName.setText(data.optString("name"));
                        // Glide throws when a load starts on a destroyed activity, so the avatar
                        // is skipped if the screen closed while the request was in flight.
                        if (!isDestroyed()) {
                            Glide.with(StoreMoneyCodeActivity.this).load(data.optString("storeImage")).into(imgStore);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreMoneyCodeActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreMoneyCodeActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreInfo", "onFailure");
                Toasty.error(StoreMoneyCodeActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Click({R.id.img_back_storeMoneyCodeAt, R.id.tv_save_storeMoneyCodeAt})
    void onMyClick(View v) {
        // One handler serves both clicks registered by @Click; the view id picks the action.
        switch (v.getId()) {
            case R.id.img_back_storeMoneyCodeAt:
                finish();
                break;
            case R.id.tv_save_storeMoneyCodeAt:
                // With both permissions held the save is immediate; otherwise it waits for
                // onPermissionsGranted.
                if (EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE)) {
                    toSaveImg();
                } else {
                    EasyPermissions.requestPermissions(this, "保存图片，需先获得读写文件的权限,请您允许", RC_FILE_PERM,
                            PERMISSIONS_STORAGE);
                }
                break;
        }
    }

    /**
     * 将收款码所在布局保存为图片，存入 Brightpay 文件夹并通知相册
     */
    private void toSaveImg() {
        // Draws the whole layout, so the QR code, avatar and name are saved together; the layout
        // must already be measured with a nonzero size.
        Bitmap bitmap = Bitmap.createBitmap(layoutCode.getWidth(), layoutCode.getHeight(), Bitmap.Config.ARGB_8888);
        layoutCode.draw(new Canvas(bitmap));
        File appDir = new File(Environment.getExternalStorageDirectory(), "Brightpay");
        // mkdirs also creates missing parents, and it returns false when the folder already
        // exists, which is ignored here.
        appDir.mkdirs();
        File file = new File(appDir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess;
            try {
                // JPEG at quality 60 of 100; JPEG has no alpha, so transparent areas do not stay
                // transparent.
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            } finally {
                fos.close();
            }
            // Sent whether or not compress reported success, so the scanner learns of the file
            // either way.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            if (isSuccess) {
                Toast.makeText(this, "已保存在Brightpay文件夹中", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
        // Placed after the try so the bitmap is freed on both the success path and the IOException
        // path.
        bitmap.recycle();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // requestCode is not checked; any grant saves the layout as it is currently drawn.
        toSaveImg();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A plain denial does nothing, so the next save tap asks again; only a permanent denial
        // points the user to app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限提示")
                    .setRationale("需您授予读写文件的权限，才可以保存图片。前往应用设置页面，可修改应用权限")
                    .build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
