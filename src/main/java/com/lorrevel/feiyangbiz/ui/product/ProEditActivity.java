/*
 * Loads one existing product by the id passed in the intent, fills an edit form with its fields,
 * and saves the edited values back to the server. initView reads the user's credentials and starts
 * getData. getData fills the form, then starts getHtml to load the description and builds the
 * picture strip. The main image goes through picker, square crop, compression and upload, which
 * replaces imagePosterUrl. Extra pictures go through picker, compression and upload, are
 * registered at once with toAddPic, and are reloaded by getPicture. Saving checks the fields,
 * posts them in toCommit, then posts the description in toUpHtml and finishes with RESULT_OK.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ProCateChooseAdapter;
import com.lorrevel.feiyangbiz.adapter.ShowImageBannerAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.KindBean;
import com.lorrevel.feiyangbiz.bean.OtherPicBean;
import com.lorrevel.feiyangbiz.bean.SetPropertyBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.Serializable;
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

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

@EActivity(R.layout.activity_pro_edit)
public class ProEditActivity extends AppCompatActivity {

    /**
     * Request code for the main-image picker; onActivityResult sends this pick to the square crop
     * before compression.
     */
    private static final int REQUEST_CODE_CHOOSE = 41;
    /**
     * Request code for the extra-picture picker; this pick skips cropping and goes straight to
     * compression and upload.
     */
    private static final int REQUEST_CODE_CHOOSE_2 = 42;
    /**
     * Index into bList of the picture whose delete button was pressed last; only toDelPic reads
     * it.
     */
    private int MY_POS;
    /**
     * Uri of the cropped file that UCrop returns, turned into a file path for compression.
     */
    private Uri cropUri;
    /**
     * Read from the "user" preferences in initView, with "" when a key is missing, and sent with
     * every request this screen makes.
     */
    private String userId, token, storeId;
    /**
     * imagePosterUrl starts as the product's stored image and is replaced after each main-image
     * upload; toCommit sends it as "image". itemAttr holds the attributes as "name:value," pairs
     * and stays "" when the product has none.
     */
    private String imagePosterUrl, itemAttr = "";
    /**
     * id is the product id from the "id" extra (Bundle.getInt gives 0 when it is absent). cateID
     * is the chosen leaf category; the save check refuses 0.
     */
    private int id, cateID;
    /**
     * The two paths are local files picked for the extra picture and the cropped main image.
     * typeId starts at "1", is overwritten from the server data and is sent back unchanged on
     * save.
     */
    private String imgPathBanner, imgPath, typeId = "1";
    /**
     * Description HTML, loaded by getHtml, replaced by the editor's result and uploaded by
     * toUpHtml after the other fields are saved.
     */
    private String eventHtml = "";
    @ViewById(R.id.img_pro_show_proEditAt)
    ImageView mImageView;
    @ViewById(R.id.txt_cate_proEditAt)
    TextView tCatePro;
    @ViewById(R.id.tAdd_property_proEditAt)
    TextView tProperty;
    @ViewById(R.id.edtTitle_proEditAt)
    ContainsEmojiEditText edtTitle;
    @ViewById(R.id.edtSellPoint_proEditAt)
    ContainsEmojiEditText edtSellPoint;
    @ViewById(R.id.edtPrice1_proEditAt)
    MoneyEditText edtPrice1;
    @ViewById(R.id.edtPrice2_proEditAt)
    MoneyEditText edtPrice2;
    @ViewById(R.id.edtNum_proEditAt)
    EditText edtNum;
    /**
     * Left empty when the product's limit is zero or less, and toCommit turns an empty field back
     * into "".
     */
    @ViewById(R.id.edtLimitNum_proEditAt)
    EditText edtLimitNum;
    @ViewById(R.id.edtRate_proEditAt)
    EditText edtRate;
    @ViewById(R.id.rv_pics_proEditAt)
    RecyclerView mRecyclerView;
    /**
     * Built in initAdapter around bList; the picker callback treats the position equal to
     * bList.size(), one past the last picture, as the add slot.
     */
    private ShowImageBannerAdapter mAdapter;
    /**
     * Category choices for the first, second and third sheet, each replaced by the matching
     * getCate request before its sheet opens.
     */
    private List<KindBean> mList = new ArrayList<>(), nList = new ArrayList<>(), oList = new ArrayList<>();
    /**
     * Product attributes, passed to CustomPropertyActivity_ and replaced by its "pList" result;
     * itemAttr is rebuilt from it each time it is replaced.
     */
    private List<SetPropertyBean> feeList = new ArrayList<>();
    /**
     * Uris the main-image picker returned; toLuBan treats an empty list as nothing chosen.
     */
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Uris the extra-picture picker returned; toLuBanBanner treats an empty list as nothing
     * chosen.
     */
    private List<Uri> mSelected2 = new ArrayList<>();
    /**
     * Extra pictures of the product, loaded in getData and replaced by getPicture; toDelPic reads
     * the entry to delete from here.
     */
    private List<OtherPicBean> bList = new ArrayList<>();
    /**
     * Both storage permissions must already be granted before a picker opens; when they are not,
     * the screen sends the user to the app settings and does not request them itself.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * This runs after view injection. The loading dialog opened here is closed by getHtml's
     * success callback, or when the product load fails.
     */
    @AfterViews
    void initView() {
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag draws dark icons so they stay visible on the white bar; it
            // exists only from Android M on, so older versions get the colorBar colour and keep
            // light icons.
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // Credentials saved under the "user" preferences; missing keys give "", which is still
        // sent in each request.
        SharedPreferences mySharedPreferences = this.getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // Without extras id stays 0 and the product request is sent with itemId "0".
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        ProgressDialogUtil.showProgressDialog(this, "加载中……");
        getData();
        // The strip scrolls sideways; its adapter is set only after the product data arrives, in
        // initAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }


    /**
     * Posts the product id with the credentials and, on a success status, fills every form field,
     * keeps the image URL, category, type and attributes in fields, starts getHtml, and builds the
     * picture strip.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("itemId", id + "")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProEdit", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProEdit", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than MyApplication.dataStateSuc only closes the loading
                    // dialog and leaves the form empty.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // org.json's optString gives "" for a missing key, optInt gives 0 and
                        // optDouble gives NaN.
                        imagePosterUrl = jsonObject1.optString("image");
                        String sellPoint = jsonObject1.optString("sellPoint");
                        String title = jsonObject1.optString("title");
                        double originalPrice = jsonObject1.optDouble("originalPrice");
                        double price = jsonObject1.optDouble("price");
                        int num = jsonObject1.optInt("num");
                        int limitNum = jsonObject1.optInt("limitNum");
                        // typeId is kept as text because toCommit sends it as a form value.
                        typeId = jsonObject1.optInt("typeId") + "";
                        // Keeping the stored category lets the user save without choosing a
                        // category again; a missing cid gives 0, which the save check rejects.
                        cateID = jsonObject1.optInt("cid");
                        double promoterRate = jsonObject1.optDouble("promoterRate");
                        // Attributes are joined as "name:value," pairs, so colour red and size L
                        // give "colour:red,size:L," with a trailing comma; onActivityResult builds
                        // the same format after the attribute screen returns.
                        JSONArray jsonArray = jsonObject1.optJSONArray("itemAttrList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            feeList = GsonUtil.jsonToList(jsonArray.toString(), SetPropertyBean.class);
                            tProperty.setText("已设置");
                            StringBuffer attrBuffer = new StringBuffer();
                            for (int i = 0; i < feeList.size(); i++) {
                                String attrText = feeList.get(i).getAttrName() + ":" + feeList.get(i).getAttrValue() + ",";
                                attrBuffer.append(attrText);
                            }
                            itemAttr = attrBuffer.toString();
                        }
                        JSONArray otherPictureList = jsonObject1.optJSONArray("otherPictureList");
                        // Glide does not allow a load into an activity that is already destroyed,
                        // and this answer can arrive after the user has left the screen.
                        if (!isDestroyed()) {
                            Glide.with(ProEditActivity.this).load(imagePosterUrl).into(mImageView);
                        }
                        // Adding "" turns each value into text; a double shows with a decimal
                        // point, so an original price of 12 shows as "12.0" and is sent back that
                        // way.
                        edtTitle.setText("" + title);
                        edtSellPoint.setText("" + sellPoint);
                        edtPrice1.setText("" + originalPrice);
                        edtPrice2.setText("" + price);
                        edtNum.setText("" + num);
                        // The server returns the rate as a fraction and the field shows it as a
                        // whole percent, rounded to hundredths of a percent and then truncated:
                        // 0.155 becomes 15. The field text is later sent back unchanged as
                        // promoterRate.
                        edtRate.setText(((int) (Math.round(promoterRate * 10000) / 100)) + "");
                        // A limit of zero or less is shown as an empty field.
                        if (limitNum <= 0) {
                            edtLimitNum.setText("");
                        } else {
                            edtLimitNum.setText(limitNum + "");
                        }
                        getHtml();
                        // bList is replaced only when the server lists extra pictures; otherwise
                        // the strip starts with just the add slot.
                        if (otherPictureList != null && otherPictureList.length() > 0) {
                            bList = GsonUtil.jsonToList(otherPictureList.toString(), OtherPicBean.class);
                        }
                        // The adapter is built after bList is set, so it receives the loaded
                        // pictures.
                        initAdapter();
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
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
     * Builds the picture adapter over bList and wires its two callbacks: the add slot opens the
     * picker and a delete button starts toDelPic.
     */
    private void initAdapter() {
        mAdapter = new ShowImageBannerAdapter(this, bList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnPickerListener(new ShowImageBannerAdapter.OnPickerListener() {
            @Override
            public void onPicker(int position) {
                // Taps on existing pictures fall through with no action; only the slot after the
                // last picture opens the picker.
                if (position == bList.size()) {
                    // One JPEG or PNG can be picked; the result comes back to onActivityResult
                    // under REQUEST_CODE_CHOOSE_2.
                    if (EasyPermissions.hasPermissions(ProEditActivity.this, PERMISSIONS_STORAGE)) {
                        //动态权限已经获取
                        Matisse.from(ProEditActivity.this)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                .countable(true)
                                .maxSelectable(1)
                                .gridExpectedSize(
                                        getResources()
                                                .getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new MyGlideEngine())
                                .forResult(REQUEST_CODE_CHOOSE_2);
                    } else {
                        // AppSettingsDialog only shows the rationale and leads to the app's
                        // settings page; nothing here asks for the permission at runtime.
                        new AppSettingsDialog.Builder(ProEditActivity.this)
                                .setTitle("权限提示")
                                .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                                .build()
                                .show();
                    }
                }
            }
        });
        mAdapter.setOnDelPicListener(new ShowImageBannerAdapter.OnDelPicListener() {
            @Override
            public void onDelPic(View view, int position) {
                // The index is kept in a field for toDelPic, which keeps the picture itself for its
                // callback because the delete request answers later.
                MY_POS = position;
                toDelPic();
            }
        });
    }

    /**
     * Posts the picture's id to the delete endpoint; on a success status the picture is removed
     * from the adapter, and on any other status the server's msg is shown.
     */
    private void toDelPic() {
        final OtherPicBean pic = bList.get(MY_POS);
        RequestBody formBody = new FormBody.Builder()
                .add("pictureId", pic.getId() + "")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getDelPictures(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getDelPictures", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getDelPictures", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The index is looked up again when the answer arrives, since the list may
                        // have changed while the request was pending; indexOf compares with
                        // equals, and if the picture is no longer found nothing is removed.
                        if (bList.indexOf(pic) >= 0) {
                            mAdapter.delImage(bList.indexOf(pic));
                        }
                    } else {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Registers an uploaded image URL as an extra picture of this product. On a success status
     * getPicture reloads the whole list from the server instead of adding the URL locally.
     */
    private void toAddPic(String url) {
        RequestBody formBody = new FormBody.Builder()
                .add("pictureUrl", url)
                .add("userId", userId)
                .add("token", token)
                .add("itemId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAddPictures(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getAddPictures", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getAddPictures", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        getPicture();
                    } else {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Loads the product description into eventHtml. The form does not show it; it is only passed
     * to NewEditorActivity and sent back by toUpHtml.
     */
    private void getHtml() {
        RequestBody formBody = new FormBody.Builder()
                .add("itemId", id + "")
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProHtml(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProHtml", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // The dialog is closed before parsing, so it closes on any answer, whatever the
                // status.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProHtml", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        eventHtml = jsonObject1.optString("itemDesc");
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
     * Parent id "0" asks for the top-level categories; on a success status the first sheet opens
     * with them.
     */
    private void getCate1() {
        RequestBody formBody = new FormBody.Builder()
                .add("parentId", "0")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProCate", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProCate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        mList = GsonUtil.jsonToList(jsonArray.toString(), KindBean.class);
                        showFirstCate();
                    } else {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * The parameter shadows the product id field, so this request sends the chosen category as
     * parentId; on a success status the second sheet opens with its children.
     */
    private void getCate2(int id) {
        RequestBody formBody = new FormBody.Builder()
                .add("parentId", id + "")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProCate", "onFailure");
            }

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
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Same request for the children of a second-level category; on a success status the third and
     * last sheet opens.
     */
    private void getCate3(int id) {
        RequestBody formBody = new FormBody.Builder()
                .add("parentId", id + "")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProCate", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProCate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        oList = GsonUtil.jsonToList(jsonArray.toString(), KindBean.class);
                        showFirstCate3();
                    } else {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Shows the top-level categories in a bottom sheet; each pick closes it and fetches the next
     * level, so one choice at a time moves down the three levels.
     */
    private void showFirstCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        final ListView lv = (ListView) dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter = new ProCateChooseAdapter(this, mList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getCate2(mList.get(i).getId());
                dialog.dismiss();
            }
        });
        // The first sheet cannot be dismissed without a pick, even when the list is empty.
        dialog.setCancelable(false);
        // The bottom sheet's frame background is cleared so that only the layout's own background
        // shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    private void showFirstCate2() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        final ListView lv = (ListView) dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter = new ProCateChooseAdapter(this, nList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getCate3(nList.get(i).getId());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(nList.isEmpty());
        dialog.getWindow().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    private void showFirstCate3() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        final ListView lv = (ListView) dialog.findViewById(R.id.lv_bottom_pro_cate);
        ProCateChooseAdapter adapter = new ProCateChooseAdapter(this, oList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a choice in this third sheet changes cateID and the label. Backing out
                // earlier is possible only from a sheet that has no entries.
                tCatePro.setText(oList.get(i).getName());
                cateID = oList.get(i).getId();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(oList.isEmpty());
        dialog.getWindow().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * One click handler for six views, dispatched on the view id.
     */
    @Click({R.id.img_pro_show_proEditAt, R.id.txt_cate_proEditAt, R.id.layout_html_proEditAt, R.id.tv_edit_proEditAt, R.id.back_img_proEditAt, R.id.tAdd_property_proEditAt})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_proEditAt:
                finish();
                break;
            // Tapping the main image starts the pick, crop, compress and upload chain.
            case R.id.img_pro_show_proEditAt:
                if (EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE)) {
                    //动态权限已经获取
                    showAlbum(); //打开相册
                } else {
                    new AppSettingsDialog.Builder(this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build()
                            .show();
                }
                break;
            // Starts the three-sheet category choice; cateID and the label keep their old values
            // until a third-level category is picked.
            case R.id.txt_cate_proEditAt:
                getCate1();
                break;
            // Passes the current description to the editor; request code 217 brings the edited
            // HTML back under "eventHtml".
            case R.id.layout_html_proEditAt:
                Intent in = new Intent(ProEditActivity.this, NewEditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("html", eventHtml);
                in.putExtras(bundle);
                startActivityForResult(in, 217);
                break;
            // Sends the current attributes with flag "release"; request code 268 brings the new
            // list back under "pList".
            case R.id.tAdd_property_proEditAt:
                Intent inProperty = new Intent(ProEditActivity.this, CustomPropertyActivity_.class);
                Bundle bFee = new Bundle();
                bFee.putSerializable("fList", (Serializable) feeList);
                bFee.putString("flag", "release");
                inProperty.putExtras(bFee);
                startActivityForResult(inProperty, 268);
                break;
            // Fields are checked in order and only the first empty one is reported; only emptiness
            // is checked, and the purchase limit is optional.
            case R.id.tv_edit_proEditAt:
                if (edtTitle.getText().toString().toString().equals("")) {
                    Toasty.error(this, "请输入商品的标题", Toast.LENGTH_SHORT, false).show();
                } else if (edtSellPoint.getText().toString().toString().equals("")) {
                    Toasty.error(this, "请输入商品的卖点", Toast.LENGTH_SHORT, false).show();
                } else if (edtPrice1.getText().toString().toString().equals("")) {
                    Toasty.error(this, "请输入商品的原价", Toast.LENGTH_SHORT, false).show();
                } else if (edtPrice2.getText().toString().toString().equals("")) {
                    Toasty.error(this, "请输入商品的现价", Toast.LENGTH_SHORT, false).show();
                } else if (edtNum.getText().toString().toString().equals("")) {
                    Toasty.error(this, "请输入商品的库存", Toast.LENGTH_SHORT, false).show();
                } else if (edtRate.getText().toString().toString().equals("")) {
                    Toasty.error(this, "请输入商品的VIP分润比例", Toast.LENGTH_SHORT, false).show();
                } else if (cateID == 0) {
                    Toasty.error(this, "请选择商品分类", Toast.LENGTH_SHORT, false).show();
                } else {
                    // The dialog is closed by toCommit's callbacks.
                    ProgressDialogUtil.showProgressDialog(this, "发布中，请耐心等候……");
                    toCommit();
                }
                break;
        }
    }


    /**
     * Opens the picker for one JPEG or PNG; the result comes back under REQUEST_CODE_CHOOSE and is
     * cropped before upload.
     */
    private void showAlbum() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(
                        getResources()
                                .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Uses the store's itemType as a parent id, so category choice starts at the second level.
     */
    private void getStoreData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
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
                // The dialog is closed before parsing, so it closes on any answer.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        String itemType = jsonObjectData.optString("itemType");
                        // An empty itemType skips the category request, so no sheet opens.
                        if (itemType != null && itemType.length() > 0) {
                            getCate2(Integer.parseInt(itemType));
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(ProEditActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(ProEditActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(ProEditActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Posts every form field with the product id, the kept image URL, category, type and
     * attributes; on a success status it goes on to toUpHtml, otherwise it shows a message by
     * status, as getStoreData does.
     */
    private void toCommit() {
        String limitNum = "";
        // limitNum is sent only when the field holds a number greater than zero that fits an int.
        // "0" and an empty field both send "", and "5" sends "5".
        if (!edtLimitNum.getText().toString().trim().equals("") && edtLimitNum.getText().toString().trim() != null &&
                !TextUtils.isEmpty(edtLimitNum.getText().toString().trim()) && edtLimitNum.getText().toString().trim().length() < 10
                && Integer.parseInt(edtLimitNum.getText().toString().trim()) > 0) {
            limitNum = edtLimitNum.getText().toString().trim();
        }
        // Text fields are sent trimmed and as typed, so prices and the rate reach the server as
        // strings such as "12.0" and "15".
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("id", id + "")
                .add("itemAttr", itemAttr)
                .add("storeId", storeId)
                .add("image", imagePosterUrl)
                .add("sellPoint", edtSellPoint.getText().toString().trim())
                .add("originalPrice", edtPrice1.getText().toString().trim())
                .add("price", edtPrice2.getText().toString().trim())
                .add("title", edtTitle.getText().toString().trim())
                .add("cid", cateID + "")
                .add("num", edtNum.getText().toString().trim())
                .add("limitNum", limitNum)
                .add("typeId", typeId)
                .add("promoterRate", edtRate.getText().toString().trim())
                .build();
        Log.i("getProRelease", "限购数量：" + limitNum);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProEdit(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure closes the dialog and tells the user; the description is not
                // sent.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProEditResult", "onFailure");
                Toast.makeText(ProEditActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProEditResult", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The description is saved only after the other fields are saved; if this step
                    // fails, toUpHtml never runs.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        toUpHtml();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ProEditActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProEditActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
     * Posts eventHtml for this product. On a success status a dialog confirms the edit, and its
     * button closes the screen with RESULT_OK.
     */
    private void toUpHtml() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("itemId", id + "")
                .add("itemDesc", eventHtml)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateProHtml(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpProHtml", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUpProHtml", result);
                ProgressDialogUtil.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        final ErrorDialog dialog = new ErrorDialog(ProEditActivity.this, "编辑成功！", "好的");
                        dialog.show();
                        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // RESULT_OK with an empty intent tells the caller only that the
                                // product changed.
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ProEditActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProEditActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, except a failed crop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        mSelected = Matisse.obtainResult(data);
                        // Only the first Uri is used, since the picker allows one pick.
                        startUCrop(mSelected.get(0));
                        break;
                    } else {
                        break;
                    }
                case REQUEST_CODE_CHOOSE_2:
                    if (data != null) {
                        mSelected2 = Matisse.obtainResult(data);
                        // The picked file's path goes straight to compression; extra pictures are
                        // not cropped.
                        imgPathBanner = UriUtils.getRealPathFromUri(this, mSelected2.get(0));
                        toLuBanBanner();
                        break;
                    } else {
                        break;
                    }
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        // Takes the cropped file's Uri from UCrop's result and turns it into a
                        // file path for Luban.
                        cropUri = UCrop.getOutput(data);
                        //此处获取裁剪后的图片
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        toLuBan();
                        break;
                    } else {
                        break;
                    }
                case UCrop.RESULT_ERROR:
                    Toast.makeText(ProEditActivity.this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
                case 217:
                    if (data != null) {
                        // A returned intent is expected to carry the edited HTML under
                        // "eventHtml".
                        eventHtml = data.getExtras().getString("eventHtml");
                    }
                    break;
                case 268:
                    if (data != null) {
                        // The attribute screen's list replaces feeList and itemAttr is rebuilt in
                        // the same "name:value," format; an empty list gives itemAttr "" while the
                        // label still reads as set.
                        feeList = (List<SetPropertyBean>) data.getExtras().getSerializable("pList");
                        tProperty.setText("已设置");
                        StringBuffer attrBuffer = new StringBuffer();
                        for (int i = 0; i < feeList.size(); i++) {
                            String attrText = feeList.get(i).getAttrName() + ":" + feeList.get(i).getAttrValue() + ",";
                            attrBuffer.append(attrText);
                        }
                        itemAttr = attrBuffer.toString();
                    }
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(ProEditActivity.this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }
    }

    /*****************
     * 压缩-开始
     ********************/
    private String getPath() {
        // The folder is created if needed and the mkdirs result is ignored, so the same path with
        // a trailing slash is returned either way.
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * Compresses the cropped main image into getPath's folder and passes the new file to
     * toUpLoadPoster; with ignoreBy(200), Luban leaves files under 200 KB uncompressed.
     */
    private void toLuBan() {
        // An empty pick list means no image was chosen, so the user is asked to choose one.
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请选择活动海报", Toast.LENGTH_SHORT).show();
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
                            String newPath = file.getPath();
                            toUpLoadPoster(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(ProEditActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    /**
     * Same compression for an extra picture; the compressed file goes to toUpLoadBanner.
     */
    private void toLuBanBanner() {
        if (mSelected2.size() < 1) {
            Toast.makeText(this, "请选择商品详情图片", Toast.LENGTH_SHORT).show();
        } else {
            Luban.with(this)
                    .load(imgPathBanner)
                    .ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            String newPath = file.getPath();
                            toUpLoadBanner(newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(ProEditActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }

    /**
     * Uploads the compressed main image as a multipart form with the credentials; the URL it
     * returns replaces imagePosterUrl, which the server product keeps only after the next save.
     */
    private void toUpLoadPoster(String nPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // Adding 4 to the long time happens before the string join, so a time of 1000 gives the
        // name "1004.png".
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        builder.addFormDataPart("folderName", "item/");
        builder.addFormDataPart("filename", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);

        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProPosterShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToUpLoadEventPoster", "Failure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getToUpLoadEventPoster", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The first URL in "data" becomes the new image and is shown at once.
                        imagePosterUrl = jsonArray.get(0) + "";
                        if (!isDestroyed()) {
                            Glide.with(ProEditActivity.this).load(imagePosterUrl).into(mImageView);
                        }
                    } else {
                        // With no URL in the answer the image stays unchanged and the user is told
                        // the upload failed.
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProEditActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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
     * Uploads an extra picture to the same endpoint as the main image, then registers the returned
     * URL with the product at once through toAddPic.
     */
    private void toUpLoadBanner(String nPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        builder.addFormDataPart("folderName", "item/");
        builder.addFormDataPart("filename", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);

        RequestBody multiBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProPosterShow(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToUpLoadEventPoster", "Failure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getToUpLoadEventPoster", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The first URL in "data" is the uploaded file's address.
                        String image = jsonArray.get(0) + "";
                        toAddPic(image);
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProEditActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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

    /*****************
     * 压缩-结束
     ********************/
    private void startUCrop(Uri mUri) {
        // The crop is written to the app's cache folder; the brackets make the time and 6 add as
        // numbers, so a time of 1000 gives "fybiz1006.png".
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
        // A 1:1 ratio keeps the crop square.
        float ratioX = 1.0f, ratioY = 1.0f;
        UCrop uCrop = UCrop.of(mUri, destinationUri).withAspectRatio(ratioX, ratioY);
        uCrop.start(this);
    }

    /**
     * Fetches the product again but reads only its extra pictures, handing the new list to the
     * adapter; an empty or missing list leaves the strip as it was.
     */
    private void getPicture() {
        RequestBody formBody = new FormBody.Builder()
                .add("itemId", id + "")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProEdit", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProEdit", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONArray otherPictureList = jsonObject1.optJSONArray("otherPictureList");
                        if (otherPictureList != null && otherPictureList.length() > 0) {
                            // bList is replaced as well, so toDelPic and the add-slot check use
                            // the same pictures the adapter now shows.
                            bList = GsonUtil.jsonToList(otherPictureList.toString(), OtherPicBean.class);
                            mAdapter.setImageUrlList(bList);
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
}
