/*
 * Runs a camera QR scanner, with a gallery image as a second source, and routes each decoded text
 * by its content to one of six form POSTs to the server. The token, userId and storeId for those
 * requests are read from the "user" preferences in initView, so that step must run before any scan
 * is handled. toScan is the single entry for both sources: camera results arrive through
 * onScanQRCodeSuccess, and gallery images go through albumTask, the permission callbacks and
 * toOpenAlbum, then reach onActivityResult, which decodes them on a background thread. Each reply
 * is parsed as JSON with a status and a msg, and the result is shown in a dialog. Confirming most
 * dialogs restarts spotting, but failures in the ticket check close the activity instead. The
 * camera is opened in onStart, stopped in onStop and released in onDestroy.
 */
package com.lorrevel.feiyangbiz.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@EActivity(R.layout.activity_scan_code)
public class ScanCodeActivity extends AppCompatActivity implements QRCodeView.Delegate, EasyPermissions.PermissionCallbacks {
    private static final String TAG = com.lorrevel.feiyangbiz.ui.ScanCodeActivity.class.getSimpleName();
    @ViewById(R.id.zxingview)
    ZXingView mZXingView;
    @ViewById(R.id.tv_open_light_qrCode)
    TextView tvLight;
    /**
     * Flashlight state as this screen tracks it: 0 means off and 1 means on. Only myClick changes
     * it, and initView reads it to choose the button label.
     */
    private int OPEN = 0;
    /**
     * These three values are filled from the "user" preferences in initView and default to "" when
     * a key is absent. Every request sends them as form fields.
     */
    private String userId;
    private String token;
    private String storeId;
    /**
     * This request code is passed to Matisse in toOpenAlbum and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    /**
     * Both storage permissions must be held before the picker opens. hasFilePermission checks
     * them, and albumTask requests them together under RC_FILE_PERM.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //读写文件权限请求码
    private static final int RC_FILE_PERM = 124;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after view injection, so mZXingView and tvLight are non-null from here on.
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so only those versions get a white bar with
     * dark icons. Older versions get colorBar instead, because the white icons would not show on
     * white.
     */
    @AfterViews
    void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏底色白色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置状态栏颜色
            StatusBarUtil.setColor(com.lorrevel.feiyangbiz.ui.ScanCodeActivity.this, ContextCompat.getColor(com.lorrevel.feiyangbiz.ui.ScanCodeActivity.this, R.color.white), 0);
        } else {
            //设置状态栏颜色
            StatusBarUtil.setColor(com.lorrevel.feiyangbiz.ui.ScanCodeActivity.this, ContextCompat.getColor(com.lorrevel.feiyangbiz.ui.ScanCodeActivity.this, R.color.colorBar), 0);
        }
        //获取共享参数实例
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Missing keys give empty strings, which are still sent as-is in each form body.
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        // Registers this activity for scan results, brightness changes and camera-open errors.
        // This happens before onStart starts the camera.
        mZXingView.setDelegate(this);

        // OPEN starts at 0, so the first label offers to turn the light on.
        if (OPEN == 0) {
            tvLight.setText("打开手电筒");
        } else {
            tvLight.setText("关闭手电筒");
        }

    }

    /**
     * Runs on every return to the foreground, so the camera and spotting restart after each
     * onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startCamera();

        // 显示扫描框，并开始识别
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Stops the camera before the superclass call whenever the screen leaves the foreground;
        // onStart opens it again.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    /**
     * Buzzes for 200 ms as feedback for each camera result. Gallery decodes do not call this.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        vibrator.hasVibrator();
    }

    /**
     * Generic server-error text, used for network failures, unparseable replies and a status equal
     * to MyApplication.dataStateFail.
     */
    private void showRequestError() {
        showError("服务器异常，请稍候再试");
    }

    /** The failure dialog; confirming it resumes scanning. */
    private void showError(String content) {
        new SweetAlertDialog(ScanCodeActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("操作失败")
                .setContentText(content)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        mZXingView.startSpotAndShowRect();
                    }
                })
                .show();
    }

    /**
     * Returns the text from one character past the first open up to the last close, or null when
     * that end lies before the start. Because start skips exactly one character, open is meant to
     * be one character long. If open is absent, indexOf gives -1 and start becomes 0. With equal
     * delimiters present only once, end is start minus one, so the result is null. "#5#" gives
     * "5".
     */
    private String between(String data, String open, String close) {
        int start = data.indexOf(open) + 1;
        int end = data.lastIndexOf(close);
        return end < start ? null : data.substring(start, end);
    }

    /**
     * Camera entry point: vibrate first, then handle the text exactly as a gallery decode would be
     * handled.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        toScan(result);
    }

    /**
     * Keeps the dark hint appended at most once, because contains guards the append. When the
     * light returns, the tip is cut at the hint's index, so anything after the hint is dropped
     * too. A tip X plus the hint becomes X again.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only logs the failure; the screen shows no message to the user.
        Log.e(TAG, "打开相机出错");
    }

    /*按二维码内容分别处理：订单发货、新用户分享订单发货、活动验票、抽奖核销、景区核销、演出核销*/
    private void toScan(String data) {
        // A null result does nothing. The branches are tested in order and the first substring
        // match wins, so the more specific markers must stay above the looser ones such as
        // "checkId=".
        if (data != null) {
            // "feiyangstore/sendzerogoods/" does not contain "feiyangstore/sendgoods/", so a code
            // can match at most one of the two shipping branches.
            if (data.contains("feiyangstore/sendgoods/")) {
                // buyUserId is everything after the first ':', or the whole string when there is
                // none, because indexOf gives -1. For the example below it is
                // "feiyangstore/sendgoods/u7?o=42&z".
                String buyUserId = data.substring(data.indexOf(":") + 1);
                // A code whose last '&' is not after the first '=' is rejected. For
                // "x:feiyangstore/sendgoods/u7?o=42&z", orderId is "42".
                String orderId = between(data, "=", "&");
                if (orderId == null) {
                    // A rejected code shows its raw text in a toast. No dialog is shown, so
                    // startSpotAndShowRect is not called on this path.
                    Toasty.error(this, data, Toast.LENGTH_LONG, false).show();
                } else {
                    ToSendGoods(buyUserId, orderId);
                }
            } else if (data.contains("feiyangstore/sendzerogoods/")) {
                // Parsed exactly like the sendgoods branch above; only the request sent by
                // ToSendZeroGoods differs.
                String buyUserId = data.substring(data.indexOf(":") + 1);
                String orderId = between(data, "=", "&");
                if (orderId == null) {
                    Toasty.error(this, data, Toast.LENGTH_LONG, false).show();
                } else {
                    ToSendZeroGoods(buyUserId, orderId);
                }
            } else if (data.contains("checkStoreActivityTicket/event=")) {
                // The three fields come from paired delimiters. buyer lies between the first and
                // last '@'. orderNo lies between the first '=' (the one in "event=") and the last
                // '='. itemId lies between the first and last '#'. For ".../event=N1=@u9@#a3#",
                // these are "u9", "N1" and "a3".
                String buyer = between(data, "@", "@");
                String orderNo = between(data, "=", "=");
                String itemId = between(data, "#", "#");
                // A delimiter that is missing or appears only once, or an empty pair such as "##",
                // is rejected here.
                if (buyer != null && buyer.length() > 0 && orderNo != null && orderNo.length() > 0 && itemId != null && itemId.length() > 0) {
                    ToCheckTicket(buyer, orderNo, itemId);
                } else {
                    Toast.makeText(this, "无法识别的活动二维码", Toast.LENGTH_SHORT).show();
                }
            } else if (data.contains("checkId=")) {
                // Drops the first 8 characters, the length of "checkId=", so the id comes out
                // right only when the code starts with that marker. "checkId=55" gives "55".
                String orderId = data.substring(8);
                toCheckRaffle(orderId);
            } else if (data.contains("scenic=")) {
                // Seven characters is the length of "scenic=". "scenic=A1" gives "A1", which is
                // sent as enterCode.
                String orderCode = data.substring(7);
                toScenicCheck(orderCode);
            } else if (data.contains("perform=")) {
                // Eight characters is the length of "perform=". "perform=P7" gives "P7".
                String orderCode = data.substring(8);
                toPerformanceCheck(orderCode);
            } else {
                // Unknown content is shown raw in an error toast and starts no request.
                Toasty.error(this, data, Toast.LENGTH_LONG, false).show();
            }
        }
    }

    /*抽奖核销*/
    private void toCheckRaffle(final String orderId) {
        RequestBody requestBody;
        requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("orderId", orderId)
                .build();
        // The URL is the shared head plus the raffle path. The outcome is handled only in the
        // callback below.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRaffleCheck(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure logs and shows the error dialog, which restarts spotting. The
                // other checks behave the same way.
                Log.i("getRaffleCheck", "onFailure");
                showRequestError();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("getRaffleCheck", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // optString yields "" when msg is missing, so showError may show an empty
                    // body.
                    String msg = jsonObject.optString("msg");
                    // optInt gives 0 for a missing or non-numeric status. There are three
                    // outcomes: dataStateSuc shows success, dataStateFail shows the generic error,
                    // and anything else shows the server's msg.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        new SweetAlertDialog(ScanCodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("操作成功")
                                .setContentText("抽奖核销成功")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Spotting restarts only after the user confirms, so the
                                        // next scan begins once the dialog is closed.
                                        mZXingView.startSpotAndShowRect();
                                    }
                                })
                                .show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        showRequestError();
                    } else {
                        showError(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON shows the error dialog, which restarts spotting.
                    e.printStackTrace();
                    showRequestError();
                }


            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Posts the parsed buyer and order together with the stored token, userId and storeId. The
     * reply is handled exactly as in toCheckRaffle; only the endpoint differs.
     */
    private void ToSendZeroGoods(String buyUserId, String orderId) {
        RequestBody requestBody;
        requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("buyUserId", buyUserId)
                .add("orderId", orderId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroGoodsSend(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getZeroGoodsSend", "onFailure");
                showRequestError();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("getZeroGoodsSend", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if ((jsonObject.optInt("status") == MyApplication.dataStateSuc)) {
                        new SweetAlertDialog(ScanCodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("操作成功")
                                .setContentText("该订单已发货")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        mZXingView.startSpotAndShowRect();
                                    }
                                })
                                .show();
                    } else if ((jsonObject.optInt("status") == MyApplication.dataStateFail)) {
                        showRequestError();
                    } else {
                        showError(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRequestError();
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Uses the same form and reply handling as ToSendZeroGoods, but posts to the getGoodsSend
     * path.
     */
    private void ToSendGoods(String buyUserId, String orderId) {
        RequestBody requestBody;
        requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("buyUserId", buyUserId)
                .add("orderId", orderId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getGoodsSend(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getGoodsSend", "onFailure");
                showRequestError();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("getGoodsSend", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if ((jsonObject.optInt("status") == MyApplication.dataStateSuc)) {
                        new SweetAlertDialog(ScanCodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("操作成功")
                                .setContentText("该订单已发货")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        mZXingView.startSpotAndShowRect();
                                    }
                                })
                                .show();
                    } else if ((jsonObject.optInt("status") == MyApplication.dataStateFail)) {
                        showRequestError();
                    } else {
                        showError(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRequestError();
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends buyer, orderNo and the activity id. Unlike the other checks, a failure status or a
     * server message closes the activity on confirm instead of resuming scanning.
     */
    private void ToCheckTicket(String buyer, String orderNo, String itemId) {
        RequestBody requestBody;
        // The "" + prefixes turn any null into the text "null". toScan only calls this with
        // non-empty values.
        requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("buyerUserId", "" + buyer)
                .add("orderNo", "" + orderNo)
                .add("activityId", "" + itemId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCheckEventTicket(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCheckEventTicket", "onFailure");
                showRequestError();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("getCheckEventTicket", response);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if ((jsonObject.optInt("status") == MyApplication.dataStateSuc)) {
                        new SweetAlertDialog(ScanCodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("验票成功")
                                .setContentText("  ")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        mZXingView.startSpotAndShowRect();
                                    }
                                })
                                .show();
                    } else if ((jsonObject.optInt("status") == MyApplication.dataStateFail)) {
                        // A dataStateFail status here closes the whole screen once confirmed, not
                        // just the dialog.
                        new SweetAlertDialog(ScanCodeActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("验票失败")
                                .setContentText("服务器异常，请稍候再试")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        new SweetAlertDialog(ScanCodeActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("验票失败")
                                .setContentText("" + msg)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON goes through showError, so this is the only failure
                    // in the ticket check that resumes spotting.
                    showRequestError();
                }


            }

            @Override
            public void onFinish() {

            }
        });
    }

    /*景区核销*/
    private void toScenicCheck(final String orderId) {
        // Sends the scanned code as enterCode. The reply handling matches toCheckRaffle.
        RequestBody requestBody;
        requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("enterCode", orderId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getScenicCheck(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getScenicCheck", "onFailure");
                showRequestError();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("getScenicCheck", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        new SweetAlertDialog(ScanCodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("操作成功")
                                .setContentText("景区门票核销成功")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        mZXingView.startSpotAndShowRect();
                                    }
                                })
                                .show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        showRequestError();
                    } else {
                        showError(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRequestError();
                }


            }

            @Override
            public void onFinish() {

            }
        });
    }

    /*演出核销*/
    private void toPerformanceCheck(final String orderId) {
        // Builds the same form as toScenicCheck but posts it to the performance path.
        RequestBody requestBody;
        requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("enterCode", orderId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPerformanceCheck(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getPerformanceCheck", "onFailure");
                showRequestError();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("getPerformanceCheck", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        new SweetAlertDialog(ScanCodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("操作成功")
                                .setContentText("演出门票核销成功")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        mZXingView.startSpotAndShowRect();
                                    }
                                })
                                .show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        showRequestError();
                    } else {
                        showError(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRequestError();
                }


            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Spotting is restarted for every returned result, including a cancelled picker or another
        // request code, before the code is checked.
        mZXingView.startSpotAndShowRect();
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // Matisse was limited to one selection, so the first Uri is the chosen image.
            Uri mSelected = Matisse.obtainResult(data).get(0);
            // The decoder reads from a file path, so the Uri is turned into a path first.
            String picPath = UriUtils.getRealPathFromUri(com.lorrevel.feiyangbiz.ui.ScanCodeActivity.this, mSelected);

            // Decoding runs off the main thread. onPostExecute then feeds the result into the same
            // toScan path as the camera, without the vibration.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return QRCodeDecoder.syncDecodeQRCode(picPath);
                }

                @Override
                protected void onPostExecute(String result) {

                    // isEmpty covers both a null and an empty result, and either one means no code
                    // was found in the image.
                    if (TextUtils.isEmpty(result)) {
                        Toasty.error(com.lorrevel.feiyangbiz.ui.ScanCodeActivity.this, "未发现二维码", Toast.LENGTH_LONG, false).show();
                    } else {
                        toScan(result);
                    }
                }
            }.execute();
        }
    }

    @Click({R.id.back_img_scanCodeAt, R.id.linear_open_album_qrCode, R.id.linear_open_light_qrCode})
    void myClick(View v) {
        // Handles the three tap targets: back closes the screen, light toggles the flashlight, and
        // album starts the permission-checked picker.
        switch (v.getId()) {
            case R.id.back_img_scanCodeAt:
                finish();
                break;
            case R.id.linear_open_light_qrCode:
                // OPEN alone decides whether to open or close the light, and the label is always
                // set to match the new state.
                if (OPEN == 0) {
                    mZXingView.openFlashlight();
                    tvLight.setText("关闭手电筒");
                    OPEN = 1;
                } else if (OPEN == 1) {
                    mZXingView.closeFlashlight();
                    tvLight.setText("打开手电筒");
                    OPEN = 0;
                }

                break;
            case R.id.linear_open_album_qrCode:
                // Goes through the permission check rather than opening the picker directly.
                albumTask();
                break;
        }
    }

    /*打开相册选择图片类*/
    private void toOpenAlbum() {
        // Allows JPEG and PNG only, with at most one image. The choice comes back to
        // onActivityResult under REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY.
        Matisse.from(com.lorrevel.feiyangbiz.ui.ScanCodeActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
    }

    //申请文件读写权限后调用-----------------------------------------------------------------------------
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Neither requestCode nor perms is checked, so any grant reported here opens the picker.
        toOpenAlbum();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        //如果权限被拒绝不在询问，弹窗提示可前往开启
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Only a permanent denial shows the settings dialog. An ordinary denial leaves the
            // screen as it is, and the next album tap asks again.
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限提示")
                    .setRationale("需您授予读写文件的权限，才可以打开相册。" +
                            "前往应用设置页面，可修改应用权限")
                    .build()
                    .show();
        }
    }


    //判断是否有文件读写权限
    private boolean hasFilePermission() {
        // True only when both storage permissions are held.
        return EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE);
    }

    //打开相册任务
    private void albumTask() {
        //检查文件读写权限
        if (hasFilePermission()) {
            // With permission already held, the picker opens with no prompt.
            toOpenAlbum();
        } else {
            // Requests both permissions under RC_FILE_PERM. The outcome returns through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(com.lorrevel.feiyangbiz.ui.ScanCodeActivity.this,
                    "打开相册，需先获得读写文件的权限,请您允许", RC_FILE_PERM, PERMISSIONS_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied. Without this forwarding, neither callback would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, com.lorrevel.feiyangbiz.ui.ScanCodeActivity.this);
    }

}
