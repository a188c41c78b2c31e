/*
 * Shows the store's payment QR code and lets the user save it as an image. On creation it sizes
 * the poster layout and code view from the screen width and fetches the store info. On a worker
 * thread it then loads the store image, or the launcher icon when not logged in, into bmp and
 * hands off to getCode, which builds the payment content from userId and storeId and sets the QR
 * bitmap on the UI thread. Saving checks the storage permissions through EasyPermissions, draws
 * the poster layout into a bitmap, writes it as a JPEG on external storage and asks the media
 * scanner to index it.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.QRCodeUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 二维码信息
 */
public class TellerCenterCodeActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView imgBack;
    private ImageView imgShow;
    private LinearLayout imgLayout;
    private TextView tvSave;

    private String userId;
    private String token;
    private String storeId;
    private String storeImg;
    /**
     * Store logo bitmap, written by the getBMP worker thread and read by getCode's UI-thread
     * runnable when the QR code is drawn; null when the download or decode failed.
     */
    private Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teller_center_code);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        imgShow = (ImageView) findViewById(R.id.payCode_tellerCenterCodeAt);
        imgBack = (ImageView) findViewById(R.id.imgBack_tellerCenterCodeAt);
        tvSave = (TextView) findViewById(R.id.tvSave_tellerCenterCodeAt);
        imgLayout = (LinearLayout) findViewById(R.id.layout_payCode_tellerCenterCodeAt);


        int width = ScreenUtils.getScreenWidth(this);
        //动态的布局
        ViewGroup.LayoutParams layoutParamsBottom = imgLayout.getLayoutParams();
        // The poster keeps a 750:1136 aspect ratio at full screen width; for a 1080-pixel screen
        // the height is 1080*1136/750 = 1635 after integer division.
        layoutParamsBottom.height = width * 1136 / 750;
        layoutParamsBottom.width = width;
        imgLayout.setLayoutParams(layoutParamsBottom);
        Log.i("myWith1", layoutParamsBottom.height + "");

        //动态的布局
        ViewGroup.LayoutParams layoutParamsCode = imgShow.getLayoutParams();
        // The QR view is a square whose side is 40/173 of the poster height; with the 1635 height
        // above that is 1635*40/173 = 378 pixels.
        layoutParamsCode.height = ((width * 1136) / 750) * 40 / 173;
        layoutParamsCode.width = ((width * 1136) / 750) * 40 / 173;
        imgShow.setLayoutParams(layoutParamsCode);
        Log.i("myWith2", layoutParamsCode.width + "");

        // This dialog is dismissed in getStoreData's onSuccess and onFailure.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getStoreData();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileTask();
            }
        });
    }

    /**
     * 获取店铺信息
     */
    private void getStoreData() {
        FormBody.Builder body = new FormBody.Builder();

        body.add("userId", userId)
                .add("token", token)
                .add("storeId", storeId);
        RequestBody formBody = body.build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // On success only storeImage is kept before getBMP starts; the other status
                    // branches show the same toasts as TellerCenterActivity.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                        storeImg = jsonObject1.optString("storeImage");
                        getBMP();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(TellerCenterCodeActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(TellerCenterCodeActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(TellerCenterCodeActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreInfo", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取Bitmap
     */
    private void getBMP() {
        // Runs off the main thread because returnBitmap opens an HTTP connection, and Android
        // rejects network access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the login flag is false the bundled launcher icon is used instead of
                // downloading the store image.
                if (MyApplication.isLoginFlag()) {
                    bmp = returnBitmap(storeImg);
                } else {
                    Resources res = getResources();
                    bmp = BitmapFactory.decodeResource(res, R.mipmap.ic_app_launcher);
                }

                // getCode is called from this worker thread; it makes its own hop to the UI thread
                // before touching views.
                getCode();
            }
        }).start();
    }

    /**
     * 根据URL获取Bitmap
     */
    private Bitmap returnBitmap(String url) {
        // Downloads the URL and decodes the body into a Bitmap; it returns null for a malformed or
        // empty URL, for an I/O failure, or for data BitmapFactory cannot decode.
        URL fileUrl = null;
        Bitmap bitmap = null;

        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 二维码
     */
    private void getCode() {
        // Nothing is drawn when no user id is stored, since the payment content is keyed on it.
        if (!TextUtils.isEmpty(userId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 100 ms on a background thread before posting the QR work to the UI
                        // thread.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The content carries userId both as receiver and as employee, along
                            // with storeId and userType=1; changing these query keys changes what
                            // a scan of the code submits.
                            String URL = "http://www.brightpay.example/#/pay/scanForPay?receiverUserId=" + userId + "&storeId=" + storeId + "&userType=1&employeeUserId=" + userId;
                            // Encodes the content at size 500, passing bmp and 0.2f to QRCodeUtil;
                            // bmp may be null here if the logo download failed.
                            Bitmap mBitmap = QRCodeUtil.createQRCodeBitmap(URL, 500, bmp, 0.2f);

                            imgShow.setImageBitmap(mBitmap);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 将布局保存为图片
     */
    private void toSaveImg() {
        // Renders the poster layout at its current on-screen size into an ARGB_8888 bitmap, so the
        // saved image holds the QR code only once it has been set; the bitmap is recycled after
        // saving because nothing displays it.
        Bitmap bitmap = Bitmap.createBitmap(imgLayout.getWidth(), imgLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        imgLayout.draw(canvas);
        saveImageToGallery(this, bitmap);
        bitmap.recycle();
    }

    private void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Brightpay";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The millisecond timestamp name keeps each save from overwriting an earlier one.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // The scan broadcast lets the gallery index the new file; it is sent whether or not
            // compression succeeded.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                Toast.makeText(context, "已保存在Brightpay文件夹中", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            // An IOException is logged and reported with a toast.
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            // This close covers the path where compress or flush throws before the close in the
            // try block; closing an already closed FileOutputStream again has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断用户文件权限
     */
    private static final int RC_FILE_PERM = 124;

    /**
     * Both read and write storage permissions are required before saving; hasFilePermission checks
     * the whole array at once.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions calls this after the fileTask request is granted, and it saves straight
        // away; only RC_FILE_PERM is ever requested in this activity.
        toSaveImg();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the settings dialog, since the system would not show the
        // request again; after a plain denial the user can tap save to be asked once more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限提示")
                    .setRationale("需您授予读写文件的权限，才可以保存图片。前往应用设置页面，可修改应用权限")
                    .build().show();
        }
    }

    private boolean hasFilePermission() {
        return EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE);
    }

    /**
     * Saves immediately when both storage permissions are held; otherwise it requests them with
     * RC_FILE_PERM and leaves onPermissionsGranted to finish the save.
     */
    private void fileTask() {
        if (hasFilePermission()) {
            toSaveImg();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "保存图片，需先获得读写文件的权限,请您允许", RC_FILE_PERM,
                    PERMISSIONS_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
