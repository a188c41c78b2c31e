/*
 * Collects a store-opening application: a square-cropped storefront image, a store name, the
 * owner's mobile number with an SMS code, a province/city/district region and a store category. At
 * creation the region picker is built from a bundled citys.json asset, parsed into three parallel
 * option lists. The category list is fetched from the server on each tap and shown in a bottom
 * sheet. The image goes through a storage permission check, the Matisse picker and a UCrop crop,
 * and the result lands in mSelected, cropUri and imgPath. On submit the chain runs toLuBan, then
 * upLoadPoster, then getToApply, each step starting the next from its callback, with upload
 * setting imgUrl before the application post. A countdown thread shares the field i with a
 * main-thread Handler that updates the code button.
 */
package com.lorrevel.feiyangbiz.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ProCateChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.KindBean;
import com.lorrevel.feiyangbiz.bean.NewCateBean;
import com.lorrevel.feiyangbiz.bean.ProvinceModel;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MD5Utils;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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

public class StoreEnterActivity extends AppCompatActivity {
    /**
     * Passed to Matisse.forResult and matched in onActivityResult to tell the picker's result from
     * the cropper's.
     */
    private static final int REQUEST_CODE_CHOOSE = 241;
    /**
     * Both storage permissions are requested together, but checkPermission only tests
     * WRITE_EXTERNAL_STORAGE before deciding to request.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static int REQUEST_PERMISSION_CODE = 81;//权限请求码
    private ImageView imgHeader;
    private ImageView imgBack;
    private TextView tvApply;
    private ImageView imgDel;
    private ImageView imgStore;
    private ImageView imgRegion;
    private LinearLayout layoutChoose;
    private EditText edtName;
    private EditText edtMasterPhone;
    private EditText edtPhoneCode;
    private TextView tvRegion;
    private TextView tvMsgCode;
    /**
     * Server URL of the uploaded image, sent as "imgurl". It stays empty until an upload succeeds,
     * and the delete button resets it.
     */
    private String imgUrl = "";
    /**
     * Filesystem path resolved from cropUri; Luban reads the image to compress from this path, not
     * from the Uri.
     */
    private String imgPath;
    private Uri cropUri;
    /**
     * Holds at most one Uri, because it is cleared before each add and by the delete button. Its
     * size is the "image chosen" test in both the submit handler and toLuBan.
     */
    private List<Uri> mSelected = new ArrayList<>();

    /**
     * Parsed region tree. The picker's three indexes map back into it by position, so it must stay
     * in the same order as the option lists below.
     */
    private List<ProvinceModel> mList = new ArrayList<>();
    /**
     * options2Items.get(p) holds the cities of province p, and options3Items.get(p).get(c) holds
     * the districts of city c. All three lists share indexes with mList.
     */
    private List<String> options1Items = new ArrayList<>();//省集合
    private List<ArrayList<String>> options2Items = new ArrayList<>();//市集合
    private List<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();//区集合
    private OptionsPickerView pvOptions;
    /**
     * An empty districtId means no complete region has been picked. For example, choosing a city
     * that has no districts leaves it "", and submit then refuses with the region prompt.
     */
    private String districtId = "";
    private String cityId = "";
    private String provinceId = "";
    /**
     * Countdown seconds. The countdown thread decrements it and the main-thread handler reads it
     * and resets it to 60 when the countdown ends.
     */
    private int i = 60;
    private Thread codeThread;
    private List<NewCateBean> mCateList = new ArrayList<>();
    private List<KindBean> typeList = new ArrayList<>();
    /**
     * Stays null until a category is tapped in the bottom sheet; submit rejects a null or empty
     * value.
     */
    private String typeId;
    private ImageView imgType;
    private TextView tvType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_enter);
        // From Android M onward the light status bar flag makes icons dark, so a white bar can be
        // used; older versions get a gray bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorGrayD), 0);
        }
        imgHeader = (ImageView) findViewById(R.id.img_header_storeEnterAt);
        tvApply = (TextView) findViewById(R.id.tv_store_apply);
        imgDel = (ImageView) findViewById(R.id.img_delete_store_apply);
        layoutChoose = (LinearLayout) findViewById(R.id.layout_choose_poster_store_apply);
        imgStore = (ImageView) findViewById(R.id.img_show_store_apply);
        imgBack = (ImageView) findViewById(R.id.back_img_storeEnterAt);
        edtName = (EditText) findViewById(R.id.edt_store_apply_name);
        edtMasterPhone = (EditText) findViewById(R.id.edt_store_apply_masterPhone);
        tvRegion = (TextView) findViewById(R.id.tv_store_apply_regionId);
        edtPhoneCode = (EditText) findViewById(R.id.edt_store_apply_phoneCode);
        tvMsgCode = (TextView) findViewById(R.id.getCode_tv_storeEnterAt);
        imgRegion = (ImageView) findViewById(R.id.img_store_apply_regionId);
        imgType = (ImageView) findViewById(R.id.img_store_apply_typeId);
        tvType = (TextView) findViewById(R.id.tv_store_apply_typeId);
        // The header is sized to the full screen width with a height of two fifths of it. For
        // example, a width of 1080 px gives a height of 1080 / 5 * 2 = 432 px.
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = (int) (width / 5f * 2);
        ViewGroup.LayoutParams layoutParams = imgHeader.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imgHeader.setLayoutParams(layoutParams);
        // The delete button stays hidden until a cropped image is shown in onActivityResult.
        imgDel.setVisibility(View.GONE);

        // initRegion builds pvOptions, which the region icon's listener shows, so it has to run
        // before the user can tap that icon.
        initRegion();
        initListener();
    }

    private void initRegion() {
        // A parse failure is only logged, and the picker is still built from whatever the option
        // lists hold, which may be nothing.
        try {
            toJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback receives positions into the three option lists and resolves them against
        // mList through the same indexes to get names and ids.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx1 = mList.get(options1).getText();
                // tx2 and tx3 stay empty when that level is absent, so the concatenated label
                // shows only the levels that exist.
                String tx2 = "";
                String tx3 = "";
                provinceId = mList.get(options1).getValue() + "";
                // provinceId is always replaced. A province without cities clears cityId and
                // districtId and shows only the province name.
                if (mList.get(options1).getChildren() != null && mList.get(options1).getChildren().size() > 0) {
                    tx2 = mList.get(options1).getChildren().get(options2).getText() + "";
                    cityId = mList.get(options1).getChildren().get(options2).getValue() + "";
                    // A city without districts shows province plus city and clears districtId,
                    // which keeps submit blocked until a district-bearing region is chosen.
                    if (mList.get(options1).getChildren().get(options2).getChildren() != null && mList.get(options1).getChildren().get(options2).getChildren().size() > 0) {
                        tx3 = mList.get(options1).getChildren().get(options2).getChildren().get(options3).getText();
                        districtId = mList.get(options1).getChildren().get(options2).getChildren().get(options3).getValue() + "";
                        tvRegion.setText(tx1 + tx2 + tx3);
                    } else {
                        tvRegion.setText(tx1 + tx2 + tx3);
                        districtId = "";
                    }
                } else {
                    cityId = "";
                    districtId = "";
                    tvRegion.setText(tx1);
                }
                Log.i("showShow", "省：" + provinceId + "\n市：" + cityId + "\n区：" + districtId);
            }
        })

                .build();
        // Links the three levels: the picker shows options2Items at the chosen province index and
        // options3Items at the chosen province and city indexes.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
    }

    /**
     * Appends to the option lists without clearing them, so it relies on being called once per
     * activity, which onCreate does through initRegion.
     */
    private void toJSON() throws JSONException {
        // Wrapping the asset text in a JSONArray makes a non-array or malformed file throw
        // JSONException, which initRegion catches, before Gson maps it to ProvinceModel objects.
        JSONArray jsonArray = new JSONArray(readTextFromAssets());
        mList = GsonUtil.jsonToList(jsonArray.toString(), ProvinceModel.class);
        for (int i = 0; i < mList.size(); i++) {
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            String provinceName = mList.get(i).getText();
            options1Items.add(provinceName);
            for (int c = 0; c < mList.get(i).getChildren().size(); c++) {
                String CityName = mList.get(i).getChildren().get(c).getText();
                CityList.add(CityName);
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A city whose name is null or empty gets a single "" entry instead of its
                // children. That keeps one district entry at that city's index, so the three lists
                // stay aligned.
                if (mList.get(i).getChildren().get(c).getText() == null || mList.get(i).getChildren().get(c).getText().length() == 0) {
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < mList.get(i).getChildren().get(c).getChildren().size(); d++) {
                        String AreaName = mList.get(i).getChildren().get(c).getChildren().get(d).getText();
                        City_AreaList.add(AreaName);
                    }
                }
                Province_AreaList.add(City_AreaList);
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Reads the asset as UTF-8 and joins the lines without separators, which is enough for JSON.
     * It returns null if the file cannot be read.
     */
    private String readTextFromAssets() {
        InputStreamReader stream = null;
        String resultString = null;
        try {
            stream = new InputStreamReader(getAssets().open("citys.json"), "UTF-8");
            BufferedReader reader = new BufferedReader(stream);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            stream.close();
            reader.close();
            resultString = sb.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    private void initListener() {
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and the first failing one shows its toast and stops, so only
                // one message appears per tap.
                if (mSelected.size() < 1) {
                    Toast.makeText(StoreEnterActivity.this, "请选择店铺头像", Toast.LENGTH_SHORT).show();
                } else if (edtName.getText().toString().toString().equals("") || edtName.getText().toString().toString() == null || edtName.getText().toString().toString().length() <= 0) {
                    Toast.makeText(StoreEnterActivity.this, "请填写店铺名称", Toast.LENGTH_SHORT).show();
                } else if (edtMasterPhone.getText().toString().toString().equals("") || edtMasterPhone.getText().toString().toString() == null || edtMasterPhone.getText().toString().toString().length() <= 0) {
                    Toast.makeText(StoreEnterActivity.this, "请输入店主手机", Toast.LENGTH_SHORT).show();
                } else if (!edtMasterPhone.getText().toString().trim().matches("[1][0123456789]\\d{9}")) {
                    Toast.makeText(StoreEnterActivity.this, "请填写正确店主手机", Toast.LENGTH_SHORT).show();
                } else if (edtPhoneCode.getText().toString().toString().equals("") || edtPhoneCode.getText().toString().toString() == null || edtPhoneCode.getText().toString().toString().length() <= 0) {
                    Toast.makeText(StoreEnterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (districtId.equals("") || districtId == null || districtId.length() < 1) {
                    Toast.makeText(StoreEnterActivity.this, "请选择店铺地区", Toast.LENGTH_SHORT).show();
                } else if (typeId == null || typeId.length() <= 0) {
                    Toast.makeText(StoreEnterActivity.this, "请选择店铺类别", Toast.LENGTH_SHORT).show();
                } else {
                    // Submission is a chain: compress the cropped image, upload it, store the
                    // returned URL, then post the application. This dialog is dismissed when a
                    // step fails or inside getToApply's callbacks.
                    ProgressDialogUtil.showProgressDialog(StoreEnterActivity.this, "数据提交中…");
                    toLuBan();
                }
            }
        });
        layoutChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();

            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出选择器
                pvOptions.show();
            }
        });
        tvMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the 11-digit format is enforced at submit time.
                if (edtMasterPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(StoreEnterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts at once and disables the button without waiting for the
                    // code request's response.
                    initCode();
                    startCountDown();
                }
            }
        });
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the placeholder color and the chooser layout, and clears both imgUrl
                // and mSelected so submit demands a new image.
                imgStore.setImageResource(R.color.colorFFF2F2);
                layoutChoose.setVisibility(View.VISIBLE);
                imgUrl = "";
                mSelected.clear();
            }
        });
        imgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap fetches the category list again and opens the sheet only after the
                // response arrives.
                getCateNew();
            }
        });
    }

    /**
     * Posts an empty form. Only a response whose status equals dataStateSuc rebuilds the lists and
     * opens the sheet; failures and other statuses are only logged.
     */
    private void getCateNew() {
        RequestBody formBody = new FormBody.Builder()

                .build();
        HttpUtil.postAsynHttp("https://api.shopapp.example/store/getStoreTypeList", formBody, new HttpUtil.RequestCallBack() {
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
                        mCateList = GsonUtil.jsonToList(jsonArray.toString(), NewCateBean.class);
                        // A new list is created for each response, so the sheet never shows
                        // entries from an earlier fetch.
                        typeList = new ArrayList<>();
                        for (int i = 0; i < mCateList.size(); i++) {
                            KindBean bean = new KindBean();
                            bean.setId(mCateList.get(i).getId());
                            bean.setName(mCateList.get(i).getName());
                            typeList.add(bean);
                        }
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
     * Shows typeList in a bottom sheet. A tap stores the chosen id as a string in typeId, shows
     * its name and closes the sheet.
     */
    private void showFirstCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        ListView lv = (ListView) dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter = new ProCateChooseAdapter(this, typeList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                typeId = "" + typeList.get(i).getId();
                tvType.setText(typeList.get(i).getName());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        // 加载视图 背景透明核心代码
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    private void checkPermission() {
        // When WRITE_EXTERNAL_STORAGE is missing, the picker opens only after
        // onRequestPermissionsResult reports a grant; otherwise it opens immediately.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {//判断当前系统的SDK版本是否大于21
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);//动态申请
            } else {
                toChoosePoster();
            }
        } else {
            toChoosePoster();
        }
    }

    /**
     * Opens Matisse for one JPEG or PNG image; the chosen Uri comes back in onActivityResult under
     * REQUEST_CODE_CHOOSE.
     */
    private void toChoosePoster() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))//只显示JPEG和PNG图片
                .countable(true)//有序选择图片
                .maxSelectable(1)//最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕的方向
                .thumbnailScale(0.85f)//缩略图的比例
                .imageEngine(new MyGlideEngine())//图片加载引擎
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the sleeping thread makes it return without sending the final -2 message.
        if (codeThread != null) {
            codeThread.interrupt();
        }
        // Drops queued countdown messages so the handler does not touch views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Last step of the submit chain. It posts the form fields together with the imgUrl returned by
     * upLoadPoster, and inviteCode is always sent empty.
     */
    private void getToApply() {
        RequestBody formBody = new FormBody.Builder()
                .add("applyName", edtName.getText().toString().trim())
                .add("itemType", typeId)
                .add("imgurl", imgUrl)
                .add("inviteCode", "")
                .add("regionId", districtId)
                .add("msgCode", edtPhoneCode.getText().toString().trim())
                .add("userMobile", edtMasterPhone.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreToApply(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // The progress dialog shown at submit is dismissed here on both failure and
                // success, since this request ends the chain.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreToApply", "onFailure");
                Toast.makeText(StoreEnterActivity.this, "提交申请，接口异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreToApply", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Three statuses get a reaction; any other status ends with only the dialog
                    // dismissed and no message.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(StoreEnterActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StoreEnterActivity.this, "服务器忙碌中，请稍候再试", Toast.LENGTH_LONG).show();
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
     * Both buttons dismiss the dialog and close the activity, so a successful application always
     * leaves this screen.
     */
    private void showSuccess() {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("提示");
        myDialog.setMessage("您的开店申请已提交 \n 可在示例商家助手进行登录");
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                finish();

            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.show();

    }

    private void startUCrop(Uri mUri) {
        // The sum in parentheses is computed before joining the strings, so a time of 1000 ms
        // gives "fy1006.png" in the cache directory, and each crop writes a new file.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fy" + (System.currentTimeMillis() + 6) + ".png"));
        UCrop uCrop = UCrop.of(mUri, destinationUri);
        // A 1:1 ratio makes the storefront image square; UCrop returns it under
        // UCrop.REQUEST_CROP.
        uCrop.withAspectRatio(1, 1);
        uCrop.start(this);
    }

    private void initCode() {
        String telephone = edtMasterPhone.getText().toString().trim();
        // The flag is an MD5 digest of a fixed key string and is sent with the telephone number on
        // every code request.
        String flag = MD5Utils.MD5("YOUR_FLAG_KEY");
        RequestBody formBody = new FormBody.Builder()
                .add("telephone", telephone)
                .add("flag", flag)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreApplyCode(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("initCode", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // A non-success status shows the server's msg text, while a network failure is
                // only logged.
                Log.i("initCode", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toast.makeText(StoreEnterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreEnterActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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

    private void startCountDown() {
        // The button stays unclickable until the handler receives -2, which prevents a second
        // countdown from starting alongside this one.
        tvMsgCode.setClickable(false);
        codeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sends -1 so the handler shows the current i, then sleeps one second
                // and decrements. From 60 that shows 60 down to 1 over about a minute, then i
                // reaches 0, the loop exits and -2 resets the button.
                while (i > 0) {
                    handler.sendEmptyMessage(-1);
                    if (i <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    i--;
                }
                handler.sendEmptyMessage(-2);
            }
        });
        codeThread.start();
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there; the
     * worker thread sends messages instead of touching tvMsgCode directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                tvMsgCode.setText("重新发送（" + i + "）s");
            } else if (msg.what == -2) {
                tvMsgCode.setText("重新发送");
                tvMsgCode.setClickable(true);
                // Resetting i here is what lets the next tap count down from 60 again.
                i = 60;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result starts cropping; only the crop result updates the selection and preview
        // state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        List<Uri> picked = Matisse.obtainResult(data);
                        // maxSelectable(1) means only the first Uri matters; it goes straight into
                        // UCrop.
                        startUCrop(picked.get(0));
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        // Clearing before adding keeps mSelected at a single entry when the user
                        // replaces the image.
                        mSelected.clear();
                        mSelected.add(cropUri);
                        Log.i("imgPath", imgPath + "");
                        layoutChoose.setVisibility(View.GONE);
                        imgDel.setVisibility(View.VISIBLE);
                        Glide.with(this).load(cropUri).into(imgStore);
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * First step of the submit chain. It compresses the file at imgPath into getPath's directory
     * and hands the output path to upLoadPoster.
     */
    private void toLuBan() {
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请选择店铺门头照片", Toast.LENGTH_SHORT).show();
        } else {
            Luban.with(this)
                    .load(imgPath)//可以是单个文件，也可以是列表，还可以是Uri
                    .ignoreBy(200)//小于200K不压缩，单位是K
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            String newPath = file.getPath();//文件路径
                            upLoadPoster(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Compression failure ends the chain, so the dialog shown at submit is
                            // dismissed here.
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(StoreEnterActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .launch();
        }
    }

    /**
     * Creates the directory under external storage if missing. The mkdirs result is not used
     * because it also returns false when the directory already exists.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/ShopApp/storeApply/";
        File file = new File(path);
        if (file.mkdirs()) {

        }
        return path;
    }

    private void upLoadPoster(String nPath) {//上传图片
        // Sends a single multipart part named "uploadFile" with an image/png type.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // Numeric addition runs before string joining, so a time of 1000 ms gives the name
        // "1008.png".
        String file1Name = System.currentTimeMillis() + 8 + ".png";
        builder.addFormDataPart("uploadFile", file1Name, fileBody);
        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp("https://api.shopapp.example/activity/uploadImg", multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreImgShow", "失败");
                Toast.makeText(StoreEnterActivity.this, "上传图片接口异常", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreImgShow", result + "");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    // On success the returned URL goes into imgUrl before getToApply reads it, and
                    // the dialog stays up for that request.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        imgUrl = jsonObject.optString("data");
                        getToApply();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(StoreEnterActivity.this, backMsg + "", Toast.LENGTH_SHORT).show();
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(StoreEnterActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request made in checkPermission; a grant opens the picker the user
        // originally tapped for.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // only the first permission's result is checked
            if (permissions.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toChoosePoster();
                } else {
                    Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
