/*
 * Lets a store user compose and publish a crowdfunding item: a cropped cover image, title, selling
 * point, target amount, optional promoter rate, end time, payback tiers, an HTML detail and a
 * product category. Sub-screens and pickers fill fields through onActivityResult: the cover comes
 * from Matisse and then uCrop, the tiers from CrowdPaybackActivity_, and the detail from
 * NewEditorActivity. Categories come from two chained server lookups shown in bottom sheets.
 * Release runs as a strict chain: validation, Luban compression, poster upload, building a
 * CrowdReleaseBean as JSON, then the release POST. The user id and token read from preferences in
 * initView go with each request, and the store id goes with most of them.
 */
package com.lorrevel.feiyangbiz.ui.crowd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ProCateChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CrowdReleaseBean;
import com.lorrevel.feiyangbiz.bean.KindBean;
import com.lorrevel.feiyangbiz.bean.SetPaybackBean;
import com.lorrevel.feiyangbiz.myutils.DateUtils;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;
import com.lorrevel.feiyangbiz.myviews.PercentEditText;
import com.lorrevel.feiyangbiz.ui.product.NewEditorActivity;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@EActivity(R.layout.activity_crowd_release)
public class CrowdReleaseActivity extends AppCompatActivity {
    /**
     * Request code for the Matisse album picker; onActivityResult matches it and starts cropping
     * the chosen image.
     */
    private final static int REQUEST_CODE_CHOOSE = 47;
    @ViewById(R.id.edtTitle_crowdReleaseAt)
    ContainsEmojiEditText edtTitle;//标题
    @ViewById(R.id.edtSellPoint_crowdReleaseAt)
    ContainsEmojiEditText edtSellPoint;//卖点
    @ViewById(R.id.text_eTime_crowdRelease)
    TextView eTime;//结束时间
    /**
     * Leaf category id picked in the second-level sheet; 0 means none picked yet, and release is
     * refused while it stays 0.
     */
    private int cateID;
    @ViewById(R.id.edtGoal_crowdReleaseAt)
    MoneyEditText edtGoal;//目标
    @ViewById(R.id.edtRate_crowdReleaseAt)
    PercentEditText edtRate;//返佣
    @ViewById(R.id.ic_poster_crowdReleaseAt)
    ImageView imgPoster;
    @ViewById(R.id.tAdd_payBack_crowdReleaseAt)
    TextView tProperty;
    @ViewById(R.id.txt_cate_crowdReleaseAt)
    TextView tCatePro;
    /**
     * Read from the "user" preferences in initView; each defaults to an empty string when the key
     * is absent.
     */
    private String userId, token, storeId;
    /**
     * URL returned by the poster upload, set just before toBeJson builds the release body.
     */
    private String posterUrl;
    /**
     * HTML detail returned by NewEditorActivity; it stays empty until the editor returns, and
     * release is refused while it is empty.
     */
    private String myHtml = "";
    /**
     * imgPath is the file path of the cropped cover that Luban compresses; mUrl is filled only by
     * request 87.
     */
    private String imgPath, mUrl;//图片路径
    private Uri cropUri;
    /**
     * Uris picked in the album; the release check and toLuBan treat a non-empty list as part of "a
     * cover was chosen".
     */
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Payback tiers passed to and returned from CrowdPaybackActivity_; each entry becomes one
     * setmeal in the release JSON.
     */
    private List<SetPaybackBean> feeList = new ArrayList<>();
    /**
     * mList holds first-level categories under parent 1, nList the children of the picked or
     * store-fixed parent; each fetch replaces its list whole.
     */
    private List<KindBean> mList = new ArrayList<>();
    private List<KindBean> nList = new ArrayList<>();
    /**
     * Promoter rate sent as text; it stays "0" when the rate field is blank.
     */
    private String mRate = "0";
    /**
     * Content type of the release POST, whose body is the Gson-encoded CrowdReleaseBean.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Both storage permissions must already be granted before the album opens; the poster click
     * does not request them at runtime and only offers the app settings page.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // From API 23 the light-status-bar flag draws dark icons, which lets the bar be white;
        // older versions lack the flag and get colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
    }

    /**
     * One handler for all click targets, dispatched on view id; each case either opens a screen
     * whose result arrives in onActivityResult or starts a network chain.
     */
    @Click({R.id.back_img_crowdReleaseAt, R.id.view_detailShow_crowdReleaseAt,
            R.id.ic_poster_crowdReleaseAt,
            R.id.tv_release_crowdReleaseAt, R.id.tAdd_payBack_crowdReleaseAt,
            R.id.text_eTime_crowdRelease, R.id.txt_cate_crowdReleaseAt})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_crowdReleaseAt:
                finish();
                break;
            case R.id.ic_poster_crowdReleaseAt:
                if (EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE)) {
                    showAlbum();
                } else {
                    new AppSettingsDialog.Builder(this).
                            setTitle("权限提示").
                            setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限").build().show();
                }
                break;
            case R.id.tAdd_payBack_crowdReleaseAt:
                // Passes the current tiers so the payback screen can edit them; its result comes
                // back under request 308 with the key "pList".
                Intent inProperty = new Intent(this, CrowdPaybackActivity_.class);
                Bundle bFee = new Bundle();
                bFee.putSerializable("fList", (Serializable) feeList);
                bFee.putString("flag", "release");
                inProperty.putExtras(bFee);
                startActivityForResult(inProperty, 308);
                break;
            case R.id.text_eTime_crowdRelease:
                // Picks year through minute with seconds hidden, and getTime then fixes seconds to
                // 00. An accepted time is shown in dark grey. A rejected one resets the label to
                // the placeholder in light grey, and the release check treats that placeholder
                // text as unset.
                TimePickerView pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        if (DateUtils.isDateBiggerCTime(getTime(date))) {
                            eTime.setTextColor(Color.rgb(51, 51, 51));
                            eTime.setText("" + getTime(date));
                        } else {
                            Toast.makeText(CrowdReleaseActivity.this, "结束时间应大于当前时间", Toast.LENGTH_SHORT).show();
                            eTime.setTextColor(Color.rgb(189, 188, 195));
                            eTime.setText("项目的结束时间");
                        }
                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setCancelColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .isCenterLabel(false).setTitleText("项目的结束时间").build();
                pvTime2.show();
                break;
            case R.id.tv_release_crowdReleaseAt:
                // Checks run in this order and only the first failure is shown. A cover needs both
                // a picked Uri and the cropped file path, so a pick whose crop was cancelled or
                // failed still counts as missing.
                if (mSelected.size() < 1 || imgPath == null) {
                    Toasty.error(this, "请添加商品封面", Toast.LENGTH_SHORT, false).show();
                } else if (edtTitle.getText().toString().trim().equals("")) {
                    Toasty.error(this, "请输入众筹商品的标题", Toast.LENGTH_SHORT, false).show();
                } else if (edtSellPoint.getText().toString().trim().equals("")) {
                    Toasty.error(this, "请输入众筹商品的卖点", Toast.LENGTH_SHORT, false).show();
                } else if (edtGoal.getText().toString().trim().equals("") ||
                        Double.valueOf(edtGoal.getText().toString().toString()) == 0) {
                    Toasty.error(this, "请输入目标金额", Toast.LENGTH_SHORT, false).show();

                } else if (eTime.getText().toString().equals("项目的结束时间")) {
                    Toasty.error(this, "请设置项目时间", Toast.LENGTH_SHORT).show();
                } else if (feeList == null || feeList.size() <= 0) {
                    Toasty.error(this, "请设置众筹回报", Toast.LENGTH_SHORT, false).show();
                } else if (myHtml.equals("")) {
                    Toasty.error(this, "请添加众筹商品的详情", Toast.LENGTH_SHORT, false).show();
                } else if (cateID == 0 || tCatePro.getText().toString().trim().equals("请选择")) {
                    Toasty.error(this, "请设置分类", Toast.LENGTH_SHORT, false).show();

                } else {
                    // The progress dialog stays up across compression, upload and release; it is
                    // dismissed in the compression and upload failure callbacks and when the
                    // release response arrives.
                    ProgressDialogUtil.showProgressDialog(this, "发布中，请耐心等候……");
                    toLuBan();
                }
                break;
            case R.id.txt_cate_crowdReleaseAt:
                // Category choice always starts from the store info, because the store may already
                // fix the parent category.
                getStoreData();
                break;
            case R.id.view_detailShow_crowdReleaseAt:
                // Opens the editor with the current HTML so edits build on it; the result returns
                // under request 217 with the key "eventHtml".
                Intent in = new Intent(this, NewEditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("html", myHtml);
                in.putExtras(bundle);
                startActivityForResult(in, 217);
                break;
            default:
                break;
        }
    }

    private void showAlbum() {
        // Allows a single JPEG or PNG image; the chosen Uri returns under REQUEST_CODE_CHOOSE and
        // is then sent to uCrop.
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

    /**
     * Fetches store info to decide the category path. A non-empty itemType is taken as the parent
     * id and goes straight to the second level through getCate2. Otherwise getCate1 lists the
     * first-level categories for the user to pick. Other statuses only show a toast.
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
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // itemType must be an integer string, so "12" leads to getCate2(12).
                        String itemType = jsonObject.optJSONObject("data").optString("itemType");
                        if (itemType != null && itemType.length() > 0) {
                            getCate2(Integer.parseInt(itemType));
                        } else {
                            getCate1();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(CrowdReleaseActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(CrowdReleaseActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(CrowdReleaseActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreInfo", "onFailure");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Loads the categories under parent 1 into mList and shows them in a sheet; a pick there calls
     * getCate2 with the picked id.
     */
    private void getCate1() {
        RequestBody formBody = new FormBody.Builder()
                .add("parentId", "1")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getProCate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Replaces mList with the parsed data array before the sheet is built from
                        // it.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), KindBean.class);
                        showFirstCate();
                    } else {
                        Toast.makeText(CrowdReleaseActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getProCate", "onFailure");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Loads the children of the given parent into nList and shows them; reached either from the
     * store's itemType or from a first-level pick.
     */
    private void getCate2(int id) {
        RequestBody formBody = new FormBody.Builder()
                .add("parentId", "" + id)
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getProCate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        nList = GsonUtil.jsonToList(jsonArray.toString(), KindBean.class);
                        showFirstCate2();
                    } else {
                        Toast.makeText(CrowdReleaseActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getProCate", "onFailure");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Sheet of first-level categories; picking one fetches its children and closes this sheet, so
     * the second-level sheet opens in its place.
     */
    private void showFirstCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        ListView lv = (ListView) dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter = new ProCateChooseAdapter(this, mList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                getCate2(mList.get(position).getId());
                dialog.dismiss();
            }
        });
        // Not cancelable while it lists something, so the sheet closes only through an item pick.
        dialog.setCancelable(mList.isEmpty());
        // Clears the default background of the sheet container so only the layout's own background
        // shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Second-level sheet where a pick is final: it writes the name into the category label and the
     * id into cateID, the pair the release check reads.
     */
    private void showFirstCate2() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        ListView lv = (ListView) dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter = new ProCateChooseAdapter(this, nList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                tCatePro.setText(nList.get(position).getName());
                cateID = nList.get(position).getId();
                dialog.dismiss();
            }
        });
        // Same cancel rule as the first-level sheet: only an empty list can be dismissed without a
        // pick.
        dialog.setCancelable(nList.isEmpty());
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * First step after validation: compresses the cropped cover into the folder from getPath and
     * hands the result to upLoadPoster; a compression error ends the chain with a toast.
     */
    private void toLuBan() {
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请选择活动海报", Toast.LENGTH_SHORT).show();
        } else {
            Luban.with(this)
                    .load(imgPath)
                    .ignoreBy(200)//不压缩的大小
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            String newPath = file.getPath();
                            // Only the compressed copy is uploaded; the cropped file at imgPath
                            // stays as it is.
                            upLoadPoster(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(CrowdReleaseActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    /**
     * Uploads the compressed poster as multipart form data along with the user and store fields.
     * The first element of the response's data array is taken as the poster URL, and then toBeJson
     * starts.
     */
    private void upLoadPoster(String nPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // Left-to-right evaluation adds 4 to the millisecond long before concatenation, so a time
        // of 1000 gives "1004.png".
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        builder.addFormDataPart("uploadFile", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdPosterShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getToUpLoadCrowdPoster", "" + result);
                try {
                    JSONArray jsonArray = new JSONObject(result).optJSONArray("data");
                    // A missing or empty data array ends the chain here, so toBeJson never runs
                    // without a posterUrl.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        posterUrl = "" + jsonArray.get(0);
                        toBeJson();
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(CrowdReleaseActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(CrowdReleaseActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getToUpLoadCrowdPoster", "失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(CrowdReleaseActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 填入json
     */
    private void toBeJson() {
        // A blank rate falls back to "0", which makes the rate field optional.
        if (edtRate.getText().toString().trim() == null || edtRate.getText().toString().trim().equals("")) {
            mRate = "0";
        } else {
            mRate = edtRate.getText().toString().trim();
        }
        // The pattern matches getTime's output, where the seconds are always 00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        CrowdReleaseBean bean = new CrowdReleaseBean();
        bean.setStoreId(Integer.parseInt(storeId));
        bean.setTitle(edtTitle.getText().toString().trim());
        bean.setSellPoint(edtSellPoint.getText().toString().trim());
        try {
            // The end time is sent as epoch milliseconds in a string, parsed in the device's
            // default time zone.
            bean.setEndTime("" + sdf.parse(eTime.getText().toString()).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        bean.setTargetAmount(edtGoal.getText().toString().trim());
        bean.setMainImage(posterUrl);
        bean.setGoodsDetail(myHtml);
        bean.setGoodsType(cateID);
        bean.setPromoterRate(mRate);
        // Copies each payback tier into a setmeal; totalNum is taken from the tier's stock, so a
        // new tier starts with its total equal to its stock.
        List<CrowdReleaseBean.SetmealBean> listsetmealBean = new ArrayList<>();
        for (int i = 0; i < feeList.size(); i++) {
            CrowdReleaseBean.SetmealBean setmealBean = new CrowdReleaseBean.SetmealBean();
            setmealBean.setTitle(feeList.get(i).getTitle());
            setmealBean.setDetail(feeList.get(i).getDetail());
            setmealBean.setPrice(feeList.get(i).getPrice());
            setmealBean.setStock(feeList.get(i).getStock());
            setmealBean.setMaxNum(feeList.get(i).getMaxNum());
            setmealBean.setTotalNum(feeList.get(i).getStock());
            setmealBean.setPostPrice(feeList.get(i).getPostPrice());
            listsetmealBean.add(setmealBean);
        }
        bean.setSetmeal(listsetmealBean);
        String obj = new Gson().toJson(bean);
        Log.i("crowdShowBean", obj);
        getToRelease(obj);
    }

    /**
     * Posts the JSON body with token, userId and storeId in the query string. Success shows a
     * dialog whose button returns RESULT_OK to the caller and closes the screen. A localFail or
     * dataStateFail status shows the server's msg instead.
     */
    private void getToRelease(String json) {
        RequestBody body = RequestBody.create(JSON, json);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()
                + APIContent.getCrowdRelease()
                + "?token=" + token
                + "&userId=" + userId
                + "&storeId=" + storeId, body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getCrowdRelease", result);
                // Dismissed before any branching, so no outcome of the response, a parse error
                // included, leaves the spinner showing.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        final ErrorDialog dialog = new ErrorDialog(CrowdReleaseActivity.this,
                                "创建成功！", "好的");
                        dialog.show();
                        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CrowdReleaseActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CrowdReleaseActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getCrowdRelease", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(CrowdReleaseActivity.this, "发布失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Folder for Luban output on external storage; mkdirs returns false when the folder already
     * exists, so its result is not acted on and the path is returned either way.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {

        }
        return path;
    }

    /**
     * 裁剪
     *
     * @param mUri
     */
    private void startUCrop(Uri mUri) {
        // Crop output goes to the app cache under a time-based name, with the 6 added to the long
        // before concatenation; the 1:1 ratio makes the cover square.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
        UCrop.of(mUri, destinationUri)
                .withAspectRatio(1, 1)
                .start(this);
    }

    /**
     * 结束时间
     *
     * @param date
     * @return
     */
    private String getTime(Date date) {
        // Minute precision: seconds are written as a literal 00, and this text is both shown in
        // the label and later parsed by toBeJson.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, except a crop error.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE://相册
                    if (data != null) {
                        // mSelected is filled before cropping. The release check reads its size,
                        // together with imgPath set by the crop, as "a cover was chosen".
                        mSelected = Matisse.obtainResult(data);
                        startUCrop(mSelected.get(0));
                    }
                    break;
                // UCrop.REQUEST_CROP is the request code uCrop uses when started with start(this).
                case UCrop.REQUEST_CROP://裁剪回调
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        // This path is what marks the crop as done for the release check, and it
                        // is the file Luban reads.
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        Glide.with(this).load(cropUri).into(imgPoster);
                    }
                    break;

                case 87:
                    if (data != null) {
                        mUrl = data.getExtras().getString("imgUrl");
                        Glide.with(this).load(mUrl).into(imgPoster);
                    }
                    break;
                case 308:
                    if (data != null) {
                        // Replaces the tier list with the returned one; the label only shows that
                        // tiers exist, not how many there are.
                        feeList = (List<SetPaybackBean>) data.getExtras().getSerializable("pList");
                        tProperty.setText("已设置");
                        Log.i("pListBack", new Gson().toJson(feeList));
                    }
                    break;
                case 217:
                    if (data != null) {
                        // Replaces the detail HTML, and the next opening of the editor receives
                        // this value.
                        myHtml = data.getExtras().getString("eventHtml");
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            // A crop error leaves imgPath unchanged, so an earlier crop, if there was one, remains
            // the cover.
            Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }
    }
}
