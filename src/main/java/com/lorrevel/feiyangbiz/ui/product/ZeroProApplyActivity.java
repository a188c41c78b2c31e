/*
 * Runs the form screen where a store applies to list one of its products as a zero-cost purchase
 * offer: sale price, stock, start and end time, number of cashback days, an optional image and an
 * optional description. On load it reads the stored credentials and asks the server whether the
 * store has the zero-cost feature on; that answer, in zeroSwitch, decides whether the store
 * subsidy row is shown and whether a subsidy is sent. The price, UP_NUMBER and returnDay fields
 * are shared by setSubsidy and setReturnMoney, so each price or day change recomputes both
 * figures. An image goes through picker, crop, compression and upload in that order, chained
 * through onActivityResult, and the returned link in mUrl goes out with the final submission.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.DateUtils;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//零元购申请界面

@EActivity(R.layout.activity_zero_pro_apply)
public class ZeroProApplyActivity extends AppCompatActivity {
    /**
     * Shows the chosen product's name; tapping it opens the product chooser, and the text is also
     * checked against the placeholder "请选择" before submitting.
     */
    @ViewById(R.id.txt_id_zeroProApplyAt)
    TextView edtID;//选择商品；

    //数量
    @ViewById(R.id.edt_num_zeroProApplyAt)
    EditText edtNum;

    //销售金额
    @ViewById(R.id.edt_price1_zeroProApplyAt)
    TextView edtPrice1;

    //店铺补贴
    @ViewById(R.id.edt_price2_zeroProApplyAt)
    TextView edtPrice2;

    /**
     * Shown or hidden from the store info response, so the subsidy figure is visible only when the
     * zero-cost feature is on.
     */
    @ViewById(R.id.layout_price2_zeroProApplyAt)
    LinearLayout layoutPrice2;//店铺补贴布局；

    //每日返现
    @ViewById(R.id.edt_returnMoney_zeroProApplyAt)
    TextView tvReturnMoney;

    //活动时间
    @ViewById(R.id.tv_sTime_zeroProApplyAt)
    TextView sTime;
    //活动时间
    @ViewById(R.id.tv_eTime_zeroProApplyAt)
    TextView eTime;

    //间隔天数
    @ViewById(R.id.tvDay_return_zeroProApplyAt)
    TextView tvReturn;


    //活动说明
    @ViewById(R.id.edt_apply_proZeroApplyAt)
     ContainsEmojiEditText edtTitle;

    /**
     * Id of the chosen product, set from the chooser result; 0 means nothing has been chosen yet
     * and blocks submission.
     */
    private int id = 0;

    /**
     * Smallest of UP_NUMBER, 25 and returnDay, worked out in setSubsidy; it stays 0 until a sale
     * price is entered because UP_NUMBER starts at 0.
     */
    private int subsidy = 0;//店铺补助金额
    /**
     * 30 percent of the sale price, rounded down, set when the price dialog accepts a value; for
     * example, a price of 100 gives 30.
     */
    private int UP_NUMBER = 0;
    /**
     * Number of days the cashback is spread over; sent as installmentCount and used as the divisor
     * for the daily cashback, so the minus button keeps it at 1 or more.
     */
    private int returnDay = 30;//返现天数

    /**
     * Read from the "user" SharedPreferences in initView and sent with every request; each
     * defaults to an empty string when not stored.
     */
    private String userId, token, storeId;

    //配置访问文件权限的参数；
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    //配置图片选择器的配置参数；
    private static final int REQUEST_CODE_CHOOSE = 41;
    /**
     * Result of the image picker; toLuBan only compresses when it holds at least one entry.
     */
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Stays empty until an upload returns a link; the submit check uses its length to tell whether
     * an image has been attached.
     */
    private String mUrl = "";//图片上传之后的链接；
    @ViewById(R.id.imgAdd_apply_proZeroApplyAt)
    ImageView imgRelation;//选择图片；

    /**
     * File path of the cropped image, resolved from cropUri and handed to the compressor.
     */
    private String imgPath;//裁剪之后的图片地址
    private Uri cropUri;

    /**
     * False until the store info response reports the feature as on; while false the subsidy row
     * is hidden, the subsidy text reads "0" and the application sends costPrice "0".
     */
    private boolean zeroSwitch = false;//零元购功能是否开启

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once the views are bound, so the TextViews written here are already available.
     */
    @AfterViews
    void initView() {
        // Dark status bar icons need API 23, so from there the bar is white with light-status-bar
        // mode on; older versions use colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        //获取用户信息；
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        // Shows the starting subsidy of 0 and the default of 30 days before any price is entered.
        edtPrice2.setText(subsidy + "");
        tvReturn.setText("" + returnDay);

        //请求店铺信息，看看是否开启零元购功能；
        ProgressDialogUtil.showProgressDialog(ZeroProApplyActivity.this, "加载中…");
        // The progress dialog opened just above is closed in both the failure and success
        // callbacks of this request.
        getStoreInfo();
    }

    //请求店铺信息，看看是否开启零元购功能；
    private void getStoreInfo() {
        // Sends the stored credentials so the server can look up this store's settings.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The status is compared with the app-wide codes in MyApplication; on success
                    // only the zeroSwitch flag of the data object is used.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // optBoolean returns false when the key is absent, so a response without
                        // the flag leaves the subsidy hidden.
                        zeroSwitch = jsonObject1.optBoolean("zeroSwitch");
                        if (zeroSwitch) {
                            layoutPrice2.setVisibility(View.VISIBLE);
                        } else {
                            layoutPrice2.setVisibility(View.GONE);
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // A local failure shows the server's own msg text, while a server failure
                        // and any other status show fixed messages.
                        Toasty.error(ZeroProApplyActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(ZeroProApplyActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(ZeroProApplyActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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

    //提交申请
    private void getApply() {
        // With the feature off the subsidy is forced to "0" whatever the subsidy text shows.
        String costPrice;
        if (zeroSwitch) {
            costPrice = edtPrice2.getText().toString().trim();
        } else {
            costPrice = "0";
        }

        // Every form value is sent as text: goodsId comes from the chooser result, goodsPrice from
        // the price dialog, sTime and eTime in the "yyyy-MM-dd HH:mm:00" form from getTime,
        // installmentCount from returnDay, and relationImage may be empty when no image was
        // uploaded.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("goodsId", id + "")
                .add("goodsPrice", edtPrice1.getText().toString().trim())
                .add("goodsInventory", edtNum.getText().toString().trim())
                .add("costPrice", costPrice)
                .add("sTime", sTime.getText().toString().trim())
                .add("eTime", eTime.getText().toString().trim())
                .add("installmentCount", returnDay + "")
                .add("relationImage", mUrl)
                .add("relationContent", "" + edtTitle.getText().toString().trim())
                .build();

        // The progress dialog opened by the submit click is closed in both the failure and success
        // callbacks.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroProRelease(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getZeroProRelease", "onFailure");
                Toast.makeText(ZeroProApplyActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getZeroProRelease", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only a success status opens the result dialog; with flag 1 both of its
                    // buttons close this screen.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showDialog("提示", "零元购申请成功", 1);

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ZeroProApplyActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ZeroProApplyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    //输入销售金额
    private void showSaleDialog() {
        // Reuses a generic edit dialog layout; only the hint text is set for this form.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_show_edit, null);
        builder.setView(v);
        Button yes = v.findViewById(R.id.yes_dialog_expandProApplyAt);
        Button no = v.findViewById(R.id.no_dialog_expandProApplyAt);
        final EditText mEditText = v.findViewById(R.id.edt_dialog_expandProApplyAt);
        mEditText.setHint("金额最低为10元 ");
        final AlertDialog dialog = builder.create();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry keeps the dialog open and asks for a price.
                if (mEditText.getText().toString().trim().equals("")) {
                    Toast.makeText(ZeroProApplyActivity.this, "请输入销售金额", Toast.LENGTH_SHORT).show();
                } else {
                    // Only whole amounts from 10 to 999 inclusive are accepted; any other value
                    // keeps the dialog open and shows the allowed range.
                    if (Integer.parseInt(mEditText.getText().toString().trim()) >= 10 && Integer.parseInt(mEditText.getText().toString().trim()) <= 999) {
                        dialog.dismiss();
                        edtPrice1.setText(mEditText.getText().toString().trim());
                        // Math.floor only matters for prices that are not multiples of 10: 55
                        // gives 16.5, which becomes 16.
                        UP_NUMBER = (int) Math.floor(Integer.parseInt(mEditText.getText().toString().trim()) * 0.3);
                        // The subsidy must be recomputed before it is shown, since it depends on
                        // the new UP_NUMBER; the daily cashback then uses the price just written
                        // to edtPrice1.
                        setSubsidy();
                        setReturnMoney();
                    } else {
                        Toast.makeText(ZeroProApplyActivity.this, "销售金额应在10-999元之间", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 图片裁剪的函数，uCrop库
     */
    private void startUCrop(Uri mUri) {
        // The crop output goes to a new file in the app cache whose name is built from the current
        // time in milliseconds plus 6, so each crop writes to its own file.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
        // Fixes the crop frame at 5:4; the cropped result comes back to onActivityResult under
        // UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(mUri, destinationUri).withAspectRatio(5, 4);
        uCrop.start(this);
    }

    //设置每日返现金额
    private void setReturnMoney() {
        // An empty price shows 0; otherwise the text was written by the price dialog and is a
        // whole number from 10 to 999.
        if (edtPrice1.getText().toString().trim().equals("")) {
            tvReturnMoney.setText("0");
        } else {
            // Float division spreads the price over returnDay days, for example 100 over 30 days
            // gives 3.333…, shown as 3.33; returnDay never drops below 1, so the divisor is never
            // zero.
            float num = ((float) Integer.parseInt(edtPrice1.getText().toString().trim())) / returnDay;
            DecimalFormat df = new DecimalFormat("0.00");
            tvReturnMoney.setText(df.format(num));
        }
    }

    // 直接调用图片选择器；
    private void showAlbum() {
        // Allows one JPEG or PNG image; the chosen Uri comes back to onActivityResult under
        // REQUEST_CODE_CHOOSE (41).
        Matisse.from(ZeroProApplyActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG)) //图片类型
                .countable(true)
                .maxSelectable(1)  //选择图片数量
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size)) //图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) //图像方向
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    //用鲁班对图片进行处理，压缩；
    private void toLuBan() {
        // Compresses the cropped file at imgPath into the folder given by getPath; Luban leaves
        // files below 200 KB uncompressed, and the resulting file is handed straight to the
        // upload.
        if (mSelected.size() >= 1) {
            Luban.with(ZeroProApplyActivity.this)
                    .load(imgPath)
                    .ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            String newPath = file.getPath();
                            // The progress dialog opened after cropping stays up through the
                            // upload and is closed in its callbacks.
                            upLoadPoster(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            ProgressDialogUtil.dismissProgressDialog();
                            // On a compression error the chain stops here: the dialog is closed
                            // and mUrl keeps its previous value.
                            Toast.makeText(ZeroProApplyActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    //上传图片申请图片凭证的接口，公共接口，点击事件照片上传；
    private void upLoadPoster(String nPath) {
        //执行上传图片到服务器上去；
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file is sent as image/png under the form field "filename", along with a target
        // folder and the stored credentials.
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The long timestamp and 4 are added as numbers before the text is joined, so a timestamp
        // of 1000 gives "1004.png".
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        //添加图片参数；
        builder.addFormDataPart("folderName", "item/");
        builder.addFormDataPart("filename", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = builder.build();

        // On success the first entry of the "data" array becomes mUrl and is loaded into the image
        // view; an empty or missing array is reported as an upload failure.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProPosterShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToUpLoadEventPoster", "Failure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ZeroProApplyActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {

                Log.i("getToUpLoadEventPoster", "" + result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        mUrl = "" + jsonArray.get(0);
                        // Glide is skipped once the activity is destroyed, since the response can
                        // arrive after the screen has closed.
                        if (!isDestroyed()) {
                            Glide.with(ZeroProApplyActivity.this).load(mUrl).into(imgRelation);
                        }
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ZeroProApplyActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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

    //用在鲁班中，设置鲁班压缩之后的图片存放地址；
    private String getPath() {
        // Builds a folder under the external storage root and creates it if needed; mkdirs returns
        // false when the folder already exists, so its result is ignored and the path is returned
        // either way.
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }


    /**
     * Handles every tappable view on the form through one method, switching on the view id.
     */
    @Click({R.id.back_img_zeroProApplyAt, R.id.txt_apply_proZeroApplyAt, R.id.txt_id_zeroProApplyAt,
            R.id.edt_price1_zeroProApplyAt, R.id.imgAdd_apply_proZeroApplyAt,
            R.id.tv_sTime_zeroProApplyAt, R.id.tv_eTime_zeroProApplyAt,
            R.id.tv_add_day_zeroProApplyAt, R.id.tv_minus_day_zeroProApplyAt})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_zeroProApplyAt:
                finish();
                break;

            // Opens the picker only when both storage permissions are granted; otherwise it points
            // the user to the app settings page instead of asking at runtime.
            case R.id.imgAdd_apply_proZeroApplyAt:
                //进行相册的选择；
                //实现上传功能；
                if (EasyPermissions.hasPermissions(ZeroProApplyActivity.this, PERMISSIONS_STORAGE)) {
                    showAlbum();
                } else {
                    new AppSettingsDialog.Builder(ZeroProApplyActivity.this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build()
                            .show();
                }
                break;

            // The form is checked in two cases: image and description both given, or both left
            // empty. Each case then checks product, price, stock and time range in that order and
            // shows the first missing one. If only one of image or description is given, the form
            // asks for the missing related data instead.
            case R.id.txt_apply_proZeroApplyAt:
                //进行输入的验证
                if (mUrl.length() > 0 && edtTitle.getText().toString().trim() != null && edtTitle.getText().toString().trim().length() > 0) {
                    if (edtID.getText().toString().trim().equals("") || edtID.getText().toString().trim().equals("请选择") || id == 0) {
                        Toast.makeText(ZeroProApplyActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
                    } else if (edtPrice1.getText().toString().trim().equals("")) {
                        Toast.makeText(ZeroProApplyActivity.this, "请输入销售金额", Toast.LENGTH_SHORT).show();

                    } else if (edtNum.getText().toString().trim().equals("")) {
                        Toast.makeText(ZeroProApplyActivity.this, "请输入供货数量", Toast.LENGTH_SHORT).show();

                    } else if (sTime.getText().toString().equals("开始时间") || eTime.getText().toString().equals("结束时间")) {
                        Toast.makeText(ZeroProApplyActivity.this, "请设置起止时间范围", Toast.LENGTH_SHORT).show();
                    } else {
                        //执行申请
                        ProgressDialogUtil.showProgressDialog(ZeroProApplyActivity.this, "申请处理中…");
                        getApply();
                    }
                } else if (mUrl.length() < 1 && edtTitle.getText().toString().trim().length() <= 0) {
                    if (edtID.getText().toString().trim().equals("") || edtID.getText().toString().trim().equals("请选择") || id == 0) {
                        Toast.makeText(ZeroProApplyActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
                    } else if (edtPrice1.getText().toString().trim().equals("")) {
                        Toast.makeText(ZeroProApplyActivity.this, "请输入销售金额", Toast.LENGTH_SHORT).show();

                    } else if (edtNum.getText().toString().trim().equals("")) {
                        Toast.makeText(ZeroProApplyActivity.this, "请输入供货数量", Toast.LENGTH_SHORT).show();

                    } else if (sTime.getText().toString().equals("开始时间") || eTime.getText().toString().equals("结束时间")) {
                        Toast.makeText(ZeroProApplyActivity.this, "请设置起止时间范围", Toast.LENGTH_SHORT).show();
                    } else {
                        //执行申请
                        ProgressDialogUtil.showProgressDialog(ZeroProApplyActivity.this, "申请处理中…");
                        getApply();
                    }
                } else {
                    Toast.makeText(ZeroProApplyActivity.this, "请补全关联数据", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.txt_id_zeroProApplyAt://选择商品；
                // Request code 255 ties the chooser's answer to the first branch of
                // onActivityResult, which reads the product's id and name.
                Intent intent = new Intent(ZeroProApplyActivity.this, ProductChooseActivity_.class);
                startActivityForResult(intent, 255);
                break;

            case R.id.edt_price1_zeroProApplyAt://销售金额；
                showSaleDialog();
                break;

            case R.id.tv_add_day_zeroProApplyAt://天数加1；
                // No upper limit applies here; the subsidy still stays at most 25 because
                // setSubsidy takes the minimum.
                returnDay++;
                tvReturn.setText("" + returnDay);
                setSubsidy();
                setReturnMoney();
                break;

            //返现时间减1；
            case R.id.tv_minus_day_zeroProApplyAt:
                // Keeping at least 1 day keeps the divisor in setReturnMoney above zero.
                if (returnDay <= 1) {
                    Toast.makeText(this, "不可低于1天", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    returnDay--;
                    tvReturn.setText("" + returnDay);
                    setSubsidy();
                    setReturnMoney();
                    break;
                }


            //时间选择；
            case R.id.tv_sTime_zeroProApplyAt:
                // Minutes are the finest unit offered because the seconds column is switched off;
                // the date is formatted by getTime.
                TimePickerView pvTime = new TimePickerBuilder(ZeroProApplyActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        sTime.setText("" + getTime(date));
                        // A new start time resets the end time to its placeholder, so the end must
                        // be picked again and checked against the new start.
                        eTime.setText("结束时间");
                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitColor(ContextCompat.getColor(ZeroProApplyActivity.this, R.color.colorAccent))
                        .setCancelColor(ContextCompat.getColor(ZeroProApplyActivity.this, R.color.colorAccent))
                        .isCenterLabel(false)
                        .setTitleText("开始时间")
                        .build();
                pvTime.show();
                break;

            //时间选择；
            case R.id.tv_eTime_zeroProApplyAt:
                TimePickerView pvTime2 = new TimePickerBuilder(ZeroProApplyActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // An end time can only be picked after a start time, since it is compared
                        // against it.
                        if (sTime.getText().toString().trim().equals("开始时间")) {
                            Toast.makeText(ZeroProApplyActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                        } else {
                            // The pair (start, picked end) is passed to DateUtils.isDate2Bigger; a
                            // rejected end resets the field to its placeholder, which blocks
                            // submission.
                            if (DateUtils.isDate2Bigger(sTime.getText().toString().trim(), getTime(date))) {
                                eTime.setText("" + getTime(date));
                            } else {
                                Toast.makeText(ZeroProApplyActivity.this, "结束时间应大于开始时间", Toast.LENGTH_SHORT).show();
                                eTime.setText("结束时间");
                            }

                        }
                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitColor(ContextCompat.getColor(ZeroProApplyActivity.this, R.color.colorAccent))
                        .setCancelColor(ContextCompat.getColor(ZeroProApplyActivity.this, R.color.colorAccent))
                        .isCenterLabel(false)
                        .setTitleText("结束时间")
                        .build();
                pvTime2.show();
                break;

        }
    }

    private void setSubsidy() {
        //取最小值原则；
        Integer[] numbers = {UP_NUMBER, 25, returnDay};
        // Takes the smallest of the three numbers; for example a price of 100 gives UP_NUMBER 30,
        // and with 30 days the subsidy is min(30, 25, 30) = 25, while a price of 50 gives min(15,
        // 25, 30) = 15.
        subsidy = Collections.min(Arrays.asList(numbers));
        // The subsidy is always computed, but it is only displayed when the feature is on;
        // otherwise the field shows 0.
        if (zeroSwitch) {
            edtPrice2.setText(subsidy + "");
        } else {
            edtPrice2.setText("0");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Product chooser result: its extras carry the product id and name, and a non-zero id is
        // what the submit check needs.
        if (requestCode == 255 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            id = bundle.getInt("id");
            String name = bundle.getString("name");
            edtID.setText("" + name);
        } else if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            //进行图片的裁剪
            if (data != null) {
                // Only the first picked image is cropped, since the picker allows a single choice.
                mSelected = Matisse.obtainResult(data);
                startUCrop(mSelected.get(0));
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            if (data != null) {
                // The progress dialog opened here covers compression and upload and is closed in
                // their callbacks.
                ProgressDialogUtil.showProgressDialog(ZeroProApplyActivity.this, "图片处理中……");
                cropUri = UCrop.getOutput(data);
                // The cropped file's Uri is turned into a file path because the compressor loads
                // from a path.
                imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                toLuBan();
            }
        }
    }

    /**
     * Shows a two-button message dialog; flag 1 makes either button also close this screen, and
     * other flags only close the dialog.
     */
    private void showDialog(String title, String msg, final int flag) {
        final MyDialog myDialog = new MyDialog(this);
        //设置主标题；
        myDialog.setTitle(title);
        //设置提示内容
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                if (flag == 1) {
                    ZeroProApplyActivity.this.finish();
                }
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                if (flag == 1) {
                    ZeroProApplyActivity.this.finish();
                }

            }
        });
        myDialog.show();
    }

    //格式化选择的时间
    private String getTime(Date date) {
        // Seconds are fixed at 00 because the pickers do not offer them; a pick of 14:37 becomes
        // "… 14:37:00".
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        return format.format(date);
    }
}
