/*
 * Lets the user edit a rich-text HTML detail received in the 'html' intent extra and returns it to
 * the caller as 'eventHtml' with RESULT_OK. Toolbar icons send formatting commands to the
 * RichEditor, a color button slides a color-picker panel open or closed, and the editor's
 * text-change callback keeps myHtml in step with the content. Inserting images runs a chain:
 * storage permission check, Matisse picker, onActivityResult, Luban compression into local files,
 * a multipart upload, and then insertion of each returned URL into the editor. The progress dialog
 * shown once a pick returns is dismissed on the empty, failure and success ends of that chain.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.ColorPickerView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 编辑活动详情类型界面
 */
public class NewEditorActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack;
    private LinearLayout layoutOver;

    /**
     * Content URIs returned by the picker; replaced on each pick, and its size is the count that
     * toLuBan waits for before uploading.
     */
    private List<Uri> mSelected2 = new ArrayList<>();
    /**
     * Real file paths resolved from mSelected2 in the same order, handed to Luban.
     */
    private List<String> imgPathList = new ArrayList<>();
    /**
     * Paths of compressed files, added by Luban's success callback as each file finishes and read
     * by upLoadPoster.
     */
    final ArrayList<String> newList = new ArrayList<>();
    private static final int REQUEST_CODE_CHOOSE = 242;
    /**
     * Both storage permissions are requested together, though only the write permission is checked
     * before picking.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private static int REQUEST_PERMISSION_CODE2 = 82;
    private String userId = "";
    private String token = "";
    private String storeId = "";

    private RichEditor mEditor;
    private TextView mTextColor;

    private ImageView mBold;
    private ImageView mItalic;
    private ImageView mStrikethrough;
    private ImageView mLean;
    private ImageView mAlignLeft;
    private ImageView mAlignRight;
    private ImageView mAlignCenter;
    private ImageView mImage;
    private LinearLayout llColorView;
    /**
     * Each is* flag only chooses which toolbar icon to show; it flips on every tap and is never
     * read back from the editor.
     */
    boolean isClickBold = false;
    /**
     * Target height in pixels for opening the color panel, recomputed by getViewMeasureHeight on
     * every open.
     */
    private int mFoldedViewMeasureHeight;
    /**
     * True while the color panel animates; onClick ignores color taps until an animator's end
     * listener clears it.
     */
    boolean isAnimating = false;
    boolean isStrikethrough = false;
    boolean isTextLean = false;
    boolean isItalic = false;
    boolean isAlignLeft = false;
    boolean isAlignRight = false;
    boolean isAlignCenter = false;

    /**
     * Current editor HTML: it starts from the 'html' extra, is updated on every text change, and
     * is returned as 'eventHtml' when the user finishes.
     */
    private String myHtml = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_new_editor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏白底黑字
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    /**
     * 初始化各个控件
     */
    private void initView(){
        // userid and usertoken from the 'user' preferences are sent as form fields with the image
        // upload; a missing key gives an empty string.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // myHtml must be set before initEditor, which loads it into the editor with setHtml.
        myHtml = this.getIntent().getExtras().getString("html");
        initEditor();
        // initMenu must run before initClickListener and before any color callback fires, since
        // both use the views it looks up.
        initMenu();
        initColorPicker();
        initClickListener();
    }

    /**
     * 初始化tabMenu
     */
    private void initMenu() {
        imgBack = (ImageView) this.findViewById(R.id.back_img_newEditorAt);
        layoutOver = (LinearLayout) this.findViewById(R.id.finish_text_newEditorAt);
        mBold = (ImageView) findViewById(R.id.action_bold);
        mTextColor = (TextView) findViewById(R.id.action_txt_color);
        llColorView = (LinearLayout) findViewById(R.id.ll_main_color);
        mImage = (ImageView) findViewById(R.id.action_insert_image);
        mLean = (ImageView) findViewById(R.id.action_underline);
        mItalic = (ImageView) findViewById(R.id.action_italic);
        mAlignLeft = (ImageView) findViewById(R.id.action_align_left);
        mAlignRight = (ImageView) findViewById(R.id.action_align_right);
        mAlignCenter = (ImageView) findViewById(R.id.action_align_center);
        mStrikethrough = (ImageView) findViewById(R.id.action_strikethrough);
    }

    /**
     * Measures the color panel with unbounded specs so its content height is known even while it
     * is GONE, then scales that by screen density and rounds: a measured height of 120 at density
     * 2.0 gives (int)(240 + 0.5) = 240.
     */
    private void getViewMeasureHeight(){
        float mDensity = getResources().getDisplayMetrics().density;
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llColorView.measure(w, h);
        //按内容测量颜色面板的高度:
        int height = llColorView.getMeasuredHeight();
        mFoldedViewMeasureHeight = (int) (height * mDensity + 0.5);
    }

    /**
     * 初始化监听按钮点击事件
     */
    private void initClickListener(){
        imgBack.setOnClickListener(this);
        layoutOver.setOnClickListener(this);
        mBold.setOnClickListener(this);
        mTextColor.setOnClickListener(this);
        mImage.setOnClickListener(this);
        mLean.setOnClickListener(this);
        mItalic.setOnClickListener(this);
        mAlignLeft.setOnClickListener(this);
        mAlignRight.setOnClickListener(this);
        mAlignCenter.setOnClickListener(this);
        mStrikethrough.setOnClickListener(this);
    }

    /**
     * 初始化editor
     */
    private void initEditor() {
        mEditor = (RichEditor) findViewById(R.id.editor);
        mEditor.setEditorHeight(400);
        mEditor.setEditorFontSize(18);
        mEditor.setEditorFontColor(Color.BLACK);
        mEditor.setEditorBackgroundColor(Color.WHITE);
        mEditor.setPadding(15, 15, 15, 15);
        mEditor.setPlaceholder("请输入编辑内容");
        mEditor.setHtml(myHtml);

        // After the initial setHtml, this listener is what updates myHtml, so the finish button
        // returns whatever the editor last reported.
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.i("myHtmlShow",text);
                myHtml = text;
            }
        });
    }

    /**
     * 初始化字体颜色选择器
     */
    private void initColorPicker() {
        ColorPickerView colorPicker = (ColorPickerView) findViewById(R.id.cpv_main_color);
        // Each color change paints the color button as a swatch and also applies the color to the
        // editor's text; the touch-tracking callbacks do nothing.
        colorPicker.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView colorPicker, int color) {
                mTextColor.setBackgroundColor(color);
                mEditor.setTextColor(color);
            }
            @Override
            public void onStartTrackingTouch(ColorPickerView colorPicker) {
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView colorPicker) {
            }
        });
    }

    /**
     * The panel is made visible first so it can be measured and laid out, then its height grows
     * from 0 to the measured height; isAnimating is cleared at the end so the next tap is
     * accepted.
     */
    private void animateOpen(final LinearLayout view) {
        view.setVisibility(View.VISIBLE);
        getViewMeasureHeight();
        ValueAnimator animator = createDropAnimator(view, 0, mFoldedViewMeasureHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                isAnimating = false;
            }
        });
        animator.start();
    }

    /**
     * Shrinks from the current on-screen height to 0 and only then sets GONE, which is the state
     * the color button checks to decide that the next tap opens the panel.
     */
    private void animateClose(final LinearLayout view) {
        int origHeight = view.getHeight();

        ValueAnimator animator = createDropAnimator(view, origHeight, 0);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                isAnimating = false;
            }
        });
        animator.start();
    }


    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img_newEditorAt:
                this.finish();
                break;
            case R.id.finish_text_newEditorAt:
                // A null or whitespace-only HTML keeps the screen open with a prompt instead of
                // returning a result.
                if(myHtml != null && myHtml.trim().length() > 0) {
                    // The result reuses the launching intent, so its existing extras, including
                    // 'html', travel back alongside 'eventHtml'.
                    Intent intent = this.getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("eventHtml", myHtml);
                    intent.putExtras(bundle);
                    this.setResult(Activity.RESULT_OK, intent);
                    this.finish();
                }else {
                    Toast.makeText(NewEditorActivity.this, "请输入活动详情信息", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_italic:
                // Icon and editor state are not linked: the icon swaps between its _1 and _2
                // variants on each tap, while the editor command toggles the formatting itself.
                if(isItalic){
                    mItalic.setImageResource(R.mipmap.edit_italic_1);
                }else {
                    mItalic.setImageResource(R.mipmap.edit_italic_2);
                }
                isItalic = !isItalic;
                mEditor.setItalic();
                break;
            case R.id.action_align_center:
                if(isAlignCenter){
                    mAlignCenter.setImageResource(R.mipmap.edit_center_1);
                }else {
                    mAlignCenter.setImageResource(R.mipmap.edit_center_2);
                }
                isAlignCenter = !isAlignCenter;
                mEditor.setAlignCenter();
                break;
            case R.id.action_align_left:
                if(isAlignLeft){
                    mAlignLeft.setImageResource(R.mipmap.edit_left_1);
                }else {
                    mAlignLeft.setImageResource(R.mipmap.edit_left_2);
                }
                isAlignLeft = !isAlignLeft;
                mEditor.setAlignLeft();
                break;
            case R.id.action_align_right:
                if(isAlignRight){
                    mAlignRight.setImageResource(R.mipmap.edit_right_1);
                }else {
                    mAlignRight.setImageResource(R.mipmap.edit_right_2);
                }
                isAlignRight = !isAlignRight;
                mEditor.setAlignRight();
                break;
            case R.id.action_strikethrough:
                if(isStrikethrough){
                    mStrikethrough.setImageResource(R.mipmap.edit_strikethrough_1);
                }else {
                    mStrikethrough.setImageResource(R.mipmap.edit_strikethrough_2);
                }
                isStrikethrough = !isStrikethrough;
                mEditor.setStrikeThrough();
                break;
            //加粗
            case R.id.action_bold:
                if(isClickBold){
                    mBold.setImageResource(R.mipmap.edit_bold_1);
                }else {
                    mBold.setImageResource(R.mipmap.edit_bold_2);
                }
                isClickBold = !isClickBold;
                mEditor.setBold();
                break;
            //下划线
            case R.id.action_underline:
                // Underline is driven through the isTextLean flag and the mLean view.
                if(isTextLean){
                    mLean.setImageResource(R.mipmap.edit_underline_1);
                }else {
                    mLean.setImageResource(R.mipmap.edit_underline_2);
                }
                isTextLean = !isTextLean;
                mEditor.setUnderline();
                break;

            case R.id.action_insert_image:
                checkPermission2();
                break;
            case R.id.action_txt_color:
                // Taps that arrive while the panel is animating are dropped, so open and close
                // animators never run on the same layout params at once.
                if (isAnimating) {
                } else {
                    isAnimating = true;
                    // Visibility decides the direction: GONE opens the panel, and anything else
                    // closes it.
                    if (llColorView.getVisibility()==View.GONE) {
                        animateOpen(llColorView);
                    } else {
                        animateClose(llColorView);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void checkPermission2() {
        // Runtime permission checks apply only above API 21 here; when the write permission is
        // missing, the request is made and the picker is not opened by this call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE2);
            } else {
                choosePictures();
            }
        } else {
            choosePictures();
        }
    }

    private void choosePictures() {
        // Opens the picker for JPEG, PNG and GIF with numbered selection and at most six images;
        // the chosen URIs arrive in onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(6)
                .gridExpectedSize(getResources()
                        .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    private void toLuBan() {
        // Both lists are cleared so a new batch does not mix with paths from an earlier one.
        imgPathList.clear();
        newList.clear();
        // An empty selection ends the chain here and dismisses the progress dialog opened in
        // onActivityResult.
        if (mSelected2.size() < 1) {
            Toast.makeText(NewEditorActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
            ProgressDialogUtil.dismissProgressDialog();
        } else {
            for (int i = 0; i < mSelected2.size(); i++) {
                imgPathList.add(UriUtils.getRealPathFromUri(NewEditorActivity.this, mSelected2.get(i)));
            }
            // ignoreBy(200) sets the size threshold under which Luban leaves a file uncompressed;
            // output goes to the directory from getPath.
            Luban.with(this).load(imgPathList).ignoreBy(200).setTargetDir(getPath()).setCompressListener(new OnCompressListener() {
                public void onStart() {
                }

                // Called once per compressed file, and the upload starts only when the count
                // matches the selection: with three images it fires on the third success, while if
                // one file fails newList stops at two and nothing is uploaded.
                public void onSuccess(File file) {
                    newList.add(file.getPath());
                    if (newList.size() == mSelected2.size()) {
                        upLoadPoster();
                    }
                }

                public void onError(Throwable e) {
                    Toast.makeText(NewEditorActivity.this, "压缩图片失败，无法上传", Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }).launch();
        }
    }

    /**
     * 上传图片
     */
    private void upLoadPoster() {
        // Builds one multipart form holding every compressed image as an 'uploadFile' part,
        // followed by the userId and token fields.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < newList.size(); i++) {
            String file = newList.get(i);
            File myFile = new File(file);
            // Every part is labelled image/png whatever the source format.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), myFile);
            // The addition is numeric before '.png' is appended: millis 1000 with i = 1 gives 1000
            // + 1 + 4 = 1005, so the name is '1005.png'.
            String imgName = System.currentTimeMillis() + i + 4 + ".png";
            builder.addFormDataPart("uploadFile", imgName, requestBody);
        }
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        RequestBody requestBodyTemp = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdProPics(), requestBodyTemp, new HttpUtil.RequestCallBack() {
            public void onFailure() {
                Log.i("getUpLoadEventImgs", "失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(NewEditorActivity.this, "网络异常(宣传图上传失败)，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            public void onFinish() {
            }

            // The progress dialog is dismissed before parsing, so it closes whatever the response
            // holds.
            public void onSuccess(String result) {
                Log.i("getUpLoadEventImgs", "" + result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    // On success, 'data' is read as an array of image URLs, and each URL is
                    // inserted into the editor in order.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        String[] urlPics = new String[jsonArray.length()];
                        for(int i = 0; i < jsonArray.length(); i ++){
                            urlPics[i] = (jsonArray.get(i).toString());
                            // The alt text closes the alt attribute and adds a style attribute, so
                            // each inserted image scales down to the editor width while keeping
                            // its aspect ratio.
                            mEditor.insertImage(urlPics[i], "alt\" style=\"max-width:100%; height:auto");
                        }
                    } else if(jsonObject.optInt("status") == MyApplication.localFail){
                        Toast.makeText(NewEditorActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(NewEditorActivity.this, "服务器异常(宣传图上传失败)，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewEditorActivity.this, "服务器异常(宣传图上传失败)，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the same directory path whether mkdirs creates it or returns false because it
     * already exists or could not be made.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    /**
     * Returns an unstarted animator that writes each interpolated int into the view's layout
     * height; no duration is set, so ValueAnimator's default applies, and callers add their end
     * listeners before starting it.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data starts the chain; the progress dialog shown
        // here stays up until toLuBan or upLoadPoster dismisses it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        ProgressDialogUtil.showProgressDialog(NewEditorActivity.this, "图片处理中…");
                        mSelected2 = Matisse.obtainResult(data);
                        toLuBan();
                    }
                    break;
            }
        }
    }
}
