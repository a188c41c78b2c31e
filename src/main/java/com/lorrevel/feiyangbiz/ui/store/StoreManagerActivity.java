/*
 * Runs the store management home screen. It reads the user id, token and store id from the "user"
 * preferences, posts them to fetch the store's details, and fills in the header image, cover,
 * name, VIP badge and update row. Changing the cover runs as a chain: a Matisse pick, then a UCrop
 * crop, then Luban compression, then a multipart upload, then showing the cropped image. Sharing
 * opens a bottom sheet that uses the store name and image cached by the last successful fetch.
 * Returning from the introduction editor with request code 161 triggers a fresh fetch.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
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
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.ui.SomeVersionActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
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

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 店铺管理主页
 */

public class StoreManagerActivity extends AppCompatActivity {

    private ImageView imgBack, imgVip;
    private LinearLayout layoutCustomer, layoutVideo, layoutAlbum, layoutTeam;
    private LinearLayout layoutMaterial, layoutIntroduce, layoutShare;
    private LinearLayout layoutUpdate, layoutReply, layoutPreview;
    private TextView tvCover, tvEdit, tStoreName;
    private ImageView imgCover, imgHeader;

    private View mViewNeedOffset;
    /**
     * userId, token and storeId are read once in initView, with "" when a key is absent, and go
     * out as form fields in both requests. imgPath is set only after a crop returns.
     */
    private String userId, token, storeId, imgPath;
    /**
     * Starts as "" so the introduction screen receives an empty string if it is opened before
     * getData answers; each successful fetch overwrites it.
     */
    private String introduction = "";
    /**
     * Filled only by a successful getData; the share panel reads both, so they are null until the
     * first fetch succeeds.
     */
    private String storeImage, storeName;
    /**
     * Tags the Matisse picker result so onActivityResult can send the chosen image on to cropping.
     */
    private static final int REQUEST_CODE_CHOOSE = 41;
    /**
     * Starts as an empty list and is replaced by Matisse.obtainResult after a pick; toLuBan uses
     * its size to decide whether an image was chosen.
     */
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Holds the crop output; upLoadPoster's success callback loads it into the cover view, so it
     * must stay set until the upload answers.
     */
    private Uri cropUri;

    private String myUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manager);
        mViewNeedOffset = findViewById(R.id.view_need_offset);
        // Alpha 0 makes the status bar fully transparent over the top image, and mViewNeedOffset
        // is shifted down so content below it is not hidden under the bar.
        StatusBarUtil.setTranslucentForImageView(this, 0, mViewNeedOffset);
        initView();
    }

    /**
     * Binds the views, loads the credentials, wires every click handler and starts the first store
     * fetch; the credentials must be loaded before getData because its form body sends them.
     */
    private void initView() {
        //动态控件的获取
        layoutCustomer = findViewById(R.id.layout_customer_storeManagerAt);
        layoutVideo = findViewById(R.id.layout_video_storeManagerAt);
        layoutAlbum = findViewById(R.id.layout_album_storeManagerAt);
        layoutIntroduce = findViewById(R.id.layout_introduce_storeManagerAt);
        layoutMaterial = findViewById(R.id.layout_material_storeManagerAt);
        imgBack = findViewById(R.id.back_img_storeManagerAt);
        layoutTeam = findViewById(R.id.layout_team_storeManagerAt);
        tvCover = findViewById(R.id.tvCover_storeManagerAt);
        imgCover = findViewById(R.id.img_cover_storeManagerAt);
        layoutPreview = findViewById(R.id.layout_preview_storeManagerAt);
        layoutReply = findViewById(R.id.layout_reply_storeManagerAt);
        tvEdit = findViewById(R.id.tv_edit_storeManagerAt);
        tStoreName = findViewById(R.id.tv_name_storeManagerAt);
        imgHeader = findViewById(R.id.img_show_storeManagerAt);
        imgVip = findViewById(R.id.img_vip_storeManagerAt);
        layoutUpdate = findViewById(R.id.layout_update_storeManagerAt);
        layoutShare = findViewById(R.id.layout_share_storeManagerAt);
        //获取ID和Token
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Keys "userid", "usertoken" and "storeId" in the private "user" preferences supply the
        // values sent with every request here.
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        //点击事件设置
        layoutCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //客户页面
                Intent in = new Intent(StoreManagerActivity.this, CustomerShowActivity.class);
                startActivity(in);
            }
        });

        layoutAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //店铺相册
                Intent in = new Intent(StoreManagerActivity.this, StoreAlbumActivity.class);
                startActivity(in);
            }
        });

        layoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(StoreManagerActivity.this, StoreVideoActivity.class);
                startActivity(in);
            }
        });

        layoutMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //素材组合
                Intent in = new Intent(StoreManagerActivity.this, MaterialGroupActivity_.class);
                startActivity(in);
            }
        });

        layoutTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的团队
                Intent in = new Intent(StoreManagerActivity.this, StoreTeamActivity.class);
                startActivity(in);
            }
        });

        layoutIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //店铺介绍
                Intent in = new Intent(StoreManagerActivity.this, StoreIntroduceActivity.class);
                // The current introduction is passed along so the editor starts from the fetched
                // text, or "" before the first fetch.
                Bundle bundle = new Bundle();
                bundle.putString("introduction", introduction);
                in.putExtras(bundle);
                // Request code 161 is matched in onActivityResult, which reloads the store info on
                // RESULT_OK so the edited introduction replaces the cached one.
                startActivityForResult(in, 161);
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //店铺信息编辑
                Intent in = new Intent(StoreManagerActivity.this, StoreInfoActivity_.class);
                startActivity(in);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回
                finish();
            }
        });

        tvCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置封面
                toChooseCover();
            }
        });

        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //店铺分享
                initStoreShare();
            }
        });

        layoutPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //店铺预览
                Intent inPre = new Intent(StoreManagerActivity.this, StorePreviewActivity.class);
                startActivity(inPre);
            }
        });

        layoutUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //版本更新
                Intent inVersion = new Intent(StoreManagerActivity.this, SomeVersionActivity.class);
                startActivity(inVersion);
            }
        });

        // getData is asynchronous, so attaching the reply listener after this call still happens
        // before any response is handled.
        getData();

        layoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //审核回复
                Intent inReply = new Intent(StoreManagerActivity.this, StoreApplyActivity.class);
                startActivity(inReply);
            }
        });

    }

    /**
     * destination:设置店铺封面
     */
    private void toChooseCover() {
        // onActivityResult only routes the pick to cropping under REQUEST_CODE_CHOOSE.
        Matisse.from(StoreManagerActivity.this)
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
     * destination：获取店铺基本信息
     */
    private void getData() {
        // FormBody.Builder.add needs non-null values; the preference reads above fall back to ""
        // so absent keys are sent as empty fields.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();

        // The URL is the shared head plus the store-info path from APIContent, and the callback
        // methods deliver the reply.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(),
                formBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        // A network failure is only logged, so the screen keeps its layout
                        // defaults and the fields stay unset.
                        Log.i("getStoreInfo", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Closes the shared progress dialog before the reply is parsed.
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getStoreInfo", result);
                        try {
                            // The reply's "status" is compared with MyApplication constants:
                            // dataStateSuc fills the screen, localFail shows the server's msg,
                            // dataStateFail shows a generic server error, and any other value
                            // shows an unknown-error toast.
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                // optString returns "" for a missing key, so a missing image,
                                // introduction or name becomes an empty string rather than null.
                                storeImage = jsonObject1.optString("storeImage");
                                introduction = jsonObject1.optString("introduction");
                                storeName = jsonObject1.optString("name");
                                jsonObject1.optString("introduction");
                                jsonObject1.optString("address");
                                jsonObject1.optString("mobile");
                                jsonObject1.optString("region");
                                jsonObject1.optString("openTime");
                                int state = jsonObject1.optInt("state");
                                String coverImageUrl = jsonObject1.optString("coverImageUrl");
                                jsonObject1.optString("itemTypeName");
                                // The reply can arrive after the activity is gone, and Glide.with
                                // refuses a destroyed activity, so image loads are skipped in that
                                // case.
                                if (!isDestroyed()) {
                                    Glide.with(StoreManagerActivity.this).load(storeImage).into(imgHeader);
                                    Glide.with(StoreManagerActivity.this).load(coverImageUrl).into(imgCover);
                                }
                                tStoreName.setText(storeName);
                                if (!isDestroyed()) {
                                    // Badge mapping: state 1 or 6 shows vip5, 3 or 5 shows vip4,
                                    // and 4 or any other value shows vip0. For example, state 5
                                    // gives vip4, state 2 gives vip0, and a missing state reads as
                                    // 0 through optInt and gives vip0.
                                    if (state == 1 || state == 6) {
                                        Glide.with(StoreManagerActivity.this).load(R.mipmap.ic_homefm_vip5).into(imgVip);
                                    } else if (state == 3) {
                                        Glide.with(StoreManagerActivity.this).load(R.mipmap.ic_homefm_vip4).into(imgVip);
                                    } else if (state == 4) {
                                        Glide.with(StoreManagerActivity.this).load(R.mipmap.ic_homefm_vip0).into(imgVip);
                                    } else if (state == 5) {
                                        Glide.with(StoreManagerActivity.this).load(R.mipmap.ic_homefm_vip4).into(imgVip);
                                    } else {
                                        Glide.with(StoreManagerActivity.this).load(R.mipmap.ic_homefm_vip0).into(imgVip);
                                    }
                                }

                                // Only state 1 shows the update row; every other state hides it,
                                // including 6, which shares state 1's badge.
                                if (state == 1) {
                                    layoutUpdate.setVisibility(View.VISIBLE);
                                } else {
                                    layoutUpdate.setVisibility(View.GONE);
                                }

                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toasty.error(StoreManagerActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toasty.error(StoreManagerActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                            } else {
                                Toasty.error(StoreManagerActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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

    private void startUCrop(Uri mUri) {
        // The crop output goes to the app cache directory under a name built from the current
        // time, so each crop writes a new file instead of reusing an earlier one.
        Uri destinationUri = Uri.fromFile(new File(this.getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));

        // Locks the crop box to 10:4.3, so a crop 1000 px wide comes out 430 px high.
        UCrop uCrop = UCrop.of(mUri, destinationUri)
                .withAspectRatio(10, 4.3f);
        // UCrop reports back through onActivityResult with request code UCrop.REQUEST_CROP.
        uCrop.start(StoreManagerActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first, whatever its code, so share callbacks
        // from the target apps reach umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    // Luban loads from a file path, so the crop's output URI is turned into a real
                    // path before compression starts.
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        toLuBan();

                    }

                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(StoreManagerActivity.this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();

                    break;
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        // maxSelectable(1) limits the pick to one image, so only the first URI is
                        // cropped.
                        mSelected = Matisse.obtainResult(data);
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case 161:
                    // Returning from the introduction editor reloads all store info, which
                    // refreshes the introduction field.
                    getData();
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A failed crop comes back with UCrop.RESULT_ERROR as its result code instead of
            // RESULT_OK and ends here with a toast.
            Toast.makeText(StoreManagerActivity.this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 分享面板
     */
    private void initStoreShare() {
        UMImage image = new UMImage(StoreManagerActivity.this, storeImage);
        // The thumbnail is built from the store image URL cached by getData and is attached to the
        // web and mini-program shares.
        UMImage thumb = new UMImage(StoreManagerActivity.this, storeImage);
        image.setThumb(thumb);

        // The same store page address serves as the web share link and as the page link given to
        // UMMin.
        final String targetUrl = "https://www.storefront.example/#/storePage?storeId=" + storeId;//自己的服务器的页面地址
        UMWeb web = new UMWeb("https://www.storefront.example/#/storePage?storeId=" + storeId);
        web.setTitle("" + storeName);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("欢迎光临本店");//描述

        // The bottom sheet offers four targets plus cancel, and every target closes the sheet
        // right after its share starts.
        BottomSheetDialog dialog = new BottomSheetDialog(StoreManagerActivity.this);
        dialog.setContentView(R.layout.new_share_show_dialog);

        LinearLayout llShareWX = dialog.findViewById(R.id.ll_toWeChat_shareNew);
        LinearLayout llShareFriend = dialog.findViewById(R.id.ll_toFriend_shareNew);
        LinearLayout llShareMini = dialog.findViewById(R.id.ll_toMini_shareNew);
        LinearLayout llSina = dialog.findViewById(R.id.ll_toSina_shareNew);
        TextView txtCancel = dialog.findViewById(R.id.text_shareNew_cancel);

        llShareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到微信
                new ShareAction(StoreManagerActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
                dialog.dismiss();
            }
        });

        llShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到朋友圈
                new ShareAction(StoreManagerActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
                dialog.dismiss();
            }
        });

        llShareMini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到小程序
                UMMin umMin = new UMMin(targetUrl);
                // 兼容低版本的网页链接图片
                umMin.setThumb(thumb);
                // 小程序消息标题
                umMin.setTitle(""+storeName);
                // 小程序描述
                umMin.setDescription("");
                //小程序页面路径
                umMin.setPath("pages/Goods/storePage/index?id=" + storeId);
                // 小程序原始id,在微信平台查询
                umMin.setUserName(MyApplication.mini_id);
                // The mini-program share goes out on the WEIXIN platform; the UMMin carries the
                // page path with the store id and the account id from MyApplication.mini_id.
                new ShareAction(StoreManagerActivity.this)
                        .withMedia(umMin)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
                dialog.dismiss();
            }
        });

        llSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到新浪微博
                new ShareAction(StoreManagerActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withText(storeName + "·优选好店")
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
                dialog.dismiss();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back presses and outside taps do not close the sheet, so it closes only through the
        // cancel text or a share target.
        dialog.setCancelable(false);
        // Clears the design_bottom_sheet container's background so only the dialog layout's own
        // background is visible.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();

    }

    /**
     * One listener serves all four share targets: start and success do nothing, while error and
     * cancel each show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {


        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.i("throw", "throw:" + t.getMessage());
            Toast.makeText(StoreManagerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // The platform enum's name is put straight into the cancel toast.
            Toast.makeText(StoreManagerActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * destination：压缩图片
     */
    private void toLuBan() {
        // mSelected is empty until a pick returns, so this toast shows only when compression is
        // reached without a chosen image.
        if (mSelected.size() < 1) {
            Toast.makeText(StoreManagerActivity.this, "请选择店铺封面图", Toast.LENGTH_SHORT).show();
        } else {
            // Luban leaves files of 200 KB or less uncompressed, writes its output into the
            // directory from getPath, and hands the resulting file to upLoadPoster.
            Luban.with(StoreManagerActivity.this)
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
                            upLoadPoster(newPath);
                        }


                        @Override
                        public void onError(Throwable e) {
                            // A compression failure stops the chain here, so no upload is
                            // attempted.
                            Toast.makeText(StoreManagerActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }

    }

    /**
     * Builds the "ShopBiz" folder path on external storage. mkdirs creates it when missing and
     * returns false when it already exists, and the path is returned in both cases.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/ShopBiz/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * 结束压缩图片，向后台传递
     *
     * @param nPath
     */
    private void upLoadPoster(String nPath) {

        // The form carries the compressed file plus the same userId, token and storeId sent by
        // getData.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(nPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // Evaluation runs left to right, so the long and 4 are added before the string is joined;
        // a time of 1000 gives "1004.png".
        String file1Name = System.currentTimeMillis() + 4 + ".png";
        builder.addFormDataPart("filename", file1Name, fileBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        RequestBody multiBody = builder.build();

        // The URL is the shared head plus the poster-upload path from APIContent, and the reply is
        // parsed with the same status constants as getData.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStorePosterUpload(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // An upload failure is only logged, so the old cover stays on screen.
                Log.i("getStorePosterUpload", "失败");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStorePosterUpload", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        if (!isDestroyed()) {
                            // On success the locally cropped image is shown instead of a server
                            // URL, so the new cover appears without another fetch.
                            Glide.with(StoreManagerActivity.this).load(cropUri).into(imgCover);
                        }
                        Toast.makeText(StoreManagerActivity.this, "封面设置成功", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreManagerActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreManagerActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreManagerActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
