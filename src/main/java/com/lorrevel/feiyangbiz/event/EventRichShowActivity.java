/*
 * Lets the user write an event's detail text in a rich-text editor, embed uploaded images, and
 * publish the event. An EventReleaseBean arrives serialized in the launching Intent. Formatting
 * buttons toggle editor styles and flip their own icons. The image button runs a chain: permission
 * check, the picker, Luban compression, and a multipart upload whose returned URLs are inserted
 * into the editor. The editor's HTML is mirrored into myHtml. On release, that HTML is stored in
 * the bean and sent as JSON; on success, earlier release-flow screens are closed, an EventBus
 * event is posted, and a dialog ends this screen with RESULT_OK.
 */
package com.lorrevel.feiyangbiz.event;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.EventReleaseBean;
import com.lorrevel.feiyangbiz.bean.FirstEvent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MyGlideEngine;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.UriUtils;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//事件详情编辑界面
public class EventRichShowActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView tvBack,tvRelease;
    private RichEditor mEditor;
    private ImageView imgBack;
    private ImageView mBold;
    private ImageView mImage;
    private ImageView mLean;
    private ImageView mItalic;
    private ImageView mAlignLeft;
    private ImageView mAlignRight;
    private ImageView mAlignCenter;
    private ImageView mStrikethrough;
    /**
     * Request code for the picker started in choosePictures; onActivityResult reacts only to this
     * code.
     */
    private static final int REQUEST_CODE_CHOOSE = 242;//图片选择
    /**
     * Uris returned by the picker, replaced on each pick. Its size is the count toLuBan waits for
     * before uploading.
     */
    private List<Uri> mSelected2 = new ArrayList<>();//选取照片集合
    /**
     * Real file paths resolved from mSelected2 and fed to Luban; cleared at the start of each
     * compression run.
     */
    private List<String> imgPathList = new ArrayList<>();
    /**
     * Paths of compressed files, appended once per Luban success; upLoadPoster sends each entry as
     * an uploadFile part.
     */
    final ArrayList<String> newList = new ArrayList<>();//鲁班压缩图片返回的集合
    /**
     * Event data from the previous screen, received in onCreate; eventToJson fills its detail
     * field and serializes the whole bean.
     */
    private EventReleaseBean baseBean;//活动参数封装bean
    /**
     * userId and token are read from the user preferences in initView and go into the image upload
     * form; they stay empty if not stored.
     */
    private String userId = "";
    private String token = "";
    private String storeId = "";
    /*======================富文本编辑器所用属性================*/
    boolean isClickBold = false;//加粗默认显示状态为未点击
    boolean isAnimating = false;
    /**
     * Each style flag only records whether its button has been tapped an odd number of times and
     * picks the button icon; the flags are not read back from the editor.
     */
    boolean isStrikethrough = false;//删除线
    boolean isTextLean = false;//下划线
    boolean isItalic = false;//倾斜
    boolean isAlignLeft = false;//居左
    boolean isAlignRight = false;//居右
    boolean isAlignCenter = false;//居中
    /**
     * Latest editor HTML, updated by the text-change listener; the release button refuses to
     * submit while it is empty or only whitespace.
     */
    private String myHtml = "";//拿到富文本编辑器里面的值

    /*===========================权限相关变量===============================*/
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};//要申请的权限
    /**
     * Request code passed with PERMISSIONS_STORAGE when storage access is missing.
     */
    private static  int REQUEST_PERMISSION_CODE2= 0X52;//权限请求码
    /*===========================权限相关变量===============================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_rich_show);
        // From API 23 the status bar gets dark icons on a white background; the light-status-bar
        // flag does not exist earlier, so older versions use colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // The launching Intent must carry extras holding a Serializable EventReleaseBean under
        // myBean; getExtras() returns null when there are no extras, and this line then throws.
        baseBean = (EventReleaseBean) this.getIntent().getExtras().getSerializable("myBean");

        initView();
    }

    private void initView(){
        // Credentials are read before the views are set up; missing keys yield empty strings.
        SharedPreferences mySharedPreferences = this.getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId","");
        // Views must be found in initMenu before initClickListener attaches listeners to them.
        initEditor();
        initMenu();
        initClickListener();
    }

    private void initMenu(){
        imgBack = (ImageView) findViewById(R.id.back_img_eventEditorAt);
        mBold = (ImageView) findViewById(R.id.action_bold_eventReleaseAt);
        mImage = (ImageView) findViewById(R.id.action_insert_image_eventReleaseAt);
        mLean = (ImageView) findViewById(R.id.action_underline_eventReleaseAt);
        mItalic = (ImageView) findViewById(R.id.action_italic_eventReleaseAt);
        mAlignLeft = (ImageView) findViewById(R.id.action_align_left_eventReleaseAt);
        mAlignRight = (ImageView) findViewById(R.id.action_align_right_eventReleaseAt);
        mAlignCenter = (ImageView) findViewById(R.id.action_align_center_eventReleaseAt);
        mStrikethrough = (ImageView) findViewById(R.id.action_strikethrough_eventReleaseAt);
        tvRelease = (TextView)findViewById(R.id.tvNext_eventEditorAt);
        tvBack = (TextView)findViewById(R.id.tvBack_eventEditorAt);
    }

    private void initClickListener(){
        imgBack.setOnClickListener(this);
        mBold.setOnClickListener(this);
        mImage.setOnClickListener(this);
        mLean.setOnClickListener(this);
        mItalic.setOnClickListener(this);
        mAlignLeft.setOnClickListener(this);
        mAlignRight.setOnClickListener(this);
        mAlignCenter.setOnClickListener(this);
        mStrikethrough.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }


    private void initEditor(){
        mEditor = (RichEditor) findViewById(R.id.richEditor_eventReleaseAt);
        // Height, font and padding values are passed to RichEditor as given; the initial HTML is
        // myHtml, an empty string on first creation.
        mEditor.setEditorHeight(400);
        mEditor.setEditorFontSize(18);
        mEditor.setEditorFontColor(Color.BLACK);
        mEditor.setEditorBackgroundColor(Color.WHITE);

        mEditor.setPadding(15, 15, 15, 15);
        mEditor.setPlaceholder("请输入编辑内容");
        mEditor.setHtml(myHtml);
        //获取编辑器里面的值
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.i("myHtmlShow",text);
                // Every edit overwrites myHtml with the full HTML, so release reads whatever the
                // listener last reported.
                myHtml = text;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_align_center_eventReleaseAt://居中
                // The icon is chosen from the state before the toggle. On a first tap the flag is
                // false, so edit_center_2 is shown and the flag becomes true; a second tap shows
                // edit_center_1 and clears it. Every formatting button below follows the same
                // pattern.
                if(isAlignCenter)
                    mAlignCenter.setImageResource(R.mipmap.edit_center_1);
                else
                    mAlignCenter.setImageResource(R.mipmap.edit_center_2);
                isAlignCenter = !isAlignCenter;
                // Each alignment button keeps its own flag; tapping one does not reset the icons
                // of the other two.
                mEditor.setAlignCenter();
                break;
            case R.id.action_align_left_eventReleaseAt://居左
                if(isAlignLeft)
                    mAlignLeft.setImageResource(R.mipmap.edit_left_1);
                else
                    mAlignLeft.setImageResource(R.mipmap.edit_left_2);
                isAlignLeft = !isAlignLeft;
                mEditor.setAlignLeft();
                break;
            case R.id.action_align_right_eventReleaseAt://居右
                if(isAlignRight)
                    mAlignRight.setImageResource(R.mipmap.edit_right_1);
                else
                    mAlignRight.setImageResource(R.mipmap.edit_right_2);
                isAlignRight = !isAlignRight;
                mEditor.setAlignRight();
                break;
            case R.id.action_bold_eventReleaseAt://加粗
                if(isClickBold)
                    mBold.setImageResource(R.mipmap.edit_bold_1);
                else
                    mBold.setImageResource(R.mipmap.edit_bold_2);
                isClickBold = !isClickBold;
                // The editor command is sent on every tap, whatever the flag says.
                mEditor.setBold();
                break;
            case R.id.action_insert_image_eventReleaseAt://插入图片
                // The picker opens only after storage permission is confirmed; see
                // checkPermission2.
                checkPermission2();
                break;
            case R.id.action_italic_eventReleaseAt://倾斜
                if (isItalic)
                    mItalic.setImageResource(R.mipmap.edit_italic_1);
                else
                    mItalic.setImageResource(R.mipmap.edit_italic_2);
                isItalic = !isItalic;
                mEditor.setItalic();
                break;
            case R.id.action_strikethrough_eventReleaseAt://删除线
                if (isStrikethrough)
                    mStrikethrough.setImageResource(R.mipmap.edit_strikethrough_1);
                else
                    mStrikethrough.setImageResource(R.mipmap.edit_strikethrough_2);
                isStrikethrough = !isStrikethrough;
                mEditor.setStrikeThrough();
                break;
            case R.id.action_underline_eventReleaseAt://下划线
                if (isTextLean)
                    mLean.setImageResource(R.mipmap.edit_underline_1);
                else
                    mLean.setImageResource(R.mipmap.edit_underline_2);
                isTextLean = !isTextLean;
                mEditor.setUnderline();
                break;
            case R.id.back_img_eventEditorAt://后退
                // Both the back icon and the back text close the screen without submitting the
                // edited HTML.
                finish();
                break;
            case R.id.tvBack_eventEditorAt:
                finish();
                break;
            case R.id.tvNext_eventEditorAt:
                //提交数据创建活动
                if (myHtml != null && myHtml.trim().length() > 0){
                    eventToJson();
                }else{
                    Toast.makeText(EventRichShowActivity.this,"请输入活动详情信息",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    /*===============权限获取相关===============*/
    private void checkPermission2(){
        //SDK 21以上动态申请存储权限
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Only API levels above 21 check at runtime. If write access is missing, the
            // permission request is made and the picker is not opened on this tap.
            if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //请求相应权限
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE2);
            }else{
                choosePictures();
            }
        }else{
            choosePictures();
        }
    }

    /*===================图片选择器=======================*/
    private void choosePictures(){
        // Allows up to six JPEG or PNG images with numbered selection; the result comes back to
        // onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of( MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(6)//设置最大可选择的数量,
                .gridExpectedSize(getResources()
                        .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /*===================鲁班压缩图片======================*/
    private void toLuBan(){
        // Both lists are cleared first so that paths from an earlier pick are not compressed or
        // uploaded again.
        imgPathList.clear();
        newList.clear();
        // With nothing selected, the progress dialog shown by onActivityResult is dismissed here.
        if (mSelected2.size() < 1){
            Toast.makeText(EventRichShowActivity.this,"请先选择图片",Toast.LENGTH_SHORT).show();
            ProgressDialogUtil.dismissProgressDialog();
        }else{
            for (int i = 0;i < mSelected2.size();i++){
                // Luban is loaded with file paths, so each content Uri is turned into a real path
                // first.
                imgPathList.add(UriUtils.getRealPathFromUri(this,mSelected2.get(i)));
            }

            Luban.with(this)
                    .load(imgPathList)
                    .ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // Luban calls onSuccess once per image. The upload starts only when
                            // the compressed count equals the selection count, for example on the
                            // third success when three images were picked. If any image fails, the
                            // count never reaches the total and nothing from this batch is
                            // uploaded.
                            newList.add(file.getPath());
                            if (newList.size() == mSelected2.size()){
                                upLoadPoster();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // onError only reports the failure and closes the progress dialog;
                            // other images may still finish compressing afterwards.
                            Toast.makeText(EventRichShowActivity.this,"压缩图片失败，无法上传",Toast.LENGTH_SHORT).show();
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                    }).launch();
        }
    }

    /*======================图片上传=======================*///上传多张活动图片
    private void upLoadPoster(){
        //创建RequestBody封装file参数
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (int i = 0;i < newList.size();i++){
            String filePath = newList.get(i);
            File file = new File(filePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
            // Numeric addition happens before string concatenation. With currentTimeMillis 1000
            // and i 1, the name is 1005.png, so the index keeps names apart when the clock has not
            // moved.
            String fileName = System.currentTimeMillis()+i+4+".png";//这里我们自定义了一个文件名字（必须加后缀：如果是图片.png，如果是txt 就是.txt）
            builder.addFormDataPart("uploadFile", fileName, fileBody);
        }
        // userId and token travel as plain form fields alongside the files.
        builder.addFormDataPart("userId",userId);
        builder.addFormDataPart("token",token);

        RequestBody multiBody = builder.build();
        // Both onFailure and onSuccess dismiss the progress dialog opened in onActivityResult
        // before reporting.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdProPics(), multiBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpLoadEventImgs","失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(EventRichShowActivity.this,"网络异常，图片上传失败，请稍候再试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUpLoadEventImgs",""+result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");

                    // status is compared with app-wide codes: dataStateSuc inserts the images,
                    // localFail shows the server's msg, and any other value shows a generic server
                    // error.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc){//上传成功
                        //将服务器返回的图片URL插入编辑器
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        String urlPics[] = new String[jsonArray.length()];
                        for (int i = 0;i < jsonArray.length();i++){
                            urlPics[i] = jsonArray.get(i)+"";
                            // Each returned entry is turned into a string URL and inserted at the
                            // cursor in order. The alt argument carries a quote followed by a
                            // style attribute of max-width:100%; height:auto.
                            mEditor.insertImage(urlPics[i], "alt\" " + "style=\"max-width:100%; height:auto");
                        }
                    }else if (jsonObject.optInt("status") == MyApplication.localFail){//其它原因上传失败
                        Toast.makeText(EventRichShowActivity.this,""+backMsg,Toast.LENGTH_SHORT).show();
                    }else {//服务器异常
                        Toast.makeText(EventRichShowActivity.this,"服务器异常(宣传图上传失败)，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the dialog has already been dismissed
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    //鲁班压缩图片保存的路径
    private String getPath(){
        // Files go to FeiYang/eventPoster/ on external storage. The mkdirs result is ignored, so
        // the path is returned whether the folder already existed or was just created.
        String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
        File file = new File(path);
        if (file.mkdirs()) {
        }

        return path;
    }

    //高度变化动画
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        // Animates a view's height. Each frame writes the current int value into the view's layout
        // params and reapplies them; for example, 0 to 300 grows the view to 300 px.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with data continues; a cancelled picker leaves the previous
        // selection and the editor untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        // This dialog is dismissed later by toLuBan's empty case, by a compression
                        // error, or by the upload callbacks.
                        ProgressDialogUtil.showProgressDialog(EventRichShowActivity.this,"图片处理中…");
                        mSelected2 = Matisse.obtainResult(data);//照片的全部地址
                        toLuBan();//压缩图片
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /*==================json 数据转换开始========================*/
    //json的格式封装
    private void eventToJson(){
        // Every % in the HTML becomes %25 before it is stored in the bean; for example, 50%
        // becomes 50%25.
        baseBean.setDetailImgs(myHtml.replace("%","%25"));//活动详情字段

        Gson gson = new Gson();
        // Gson serializes the whole bean, including fields filled on earlier screens, as the
        // request body.
        String eventShowBean = gson.toJson(baseBean);
        Log.i("eventShowBean",eventShowBean);
        submitData(eventShowBean);
    }
    /*==================json 数据转换结束========================*/
    /*=================数据上传到服务器========================*/
    private void submitData(String json){
        // The bean is sent as a UTF-8 JSON body to the event release endpoint.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventRelease(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure is only logged; no message is shown to the user.
                Log.i("eventShowBean","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // The shared progress dialog is dismissed before the response is parsed.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("eventShowBean",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc){

                        // On success, earlier screens of the release flow are closed through their
                        // static instance fields when those are set. Event code 405 is then posted
                        // for subscribers to the default EventBus.
                        if (EventReleaseActivity.mEventReleaseActivity != null) {
                            EventReleaseActivity.mEventReleaseActivity.finish();
                        }
                        if (TicketSetActivity.mTicketSetActivity != null) {
                            TicketSetActivity.mTicketSetActivity.finish();
                        }
                        if (TicketInfoActivity.mTicketInfoActivity != null) {
                            TicketInfoActivity.mTicketInfoActivity.finish();
                        }
                        EventBus.getDefault().post(new FirstEvent(405));//发送活动发布成功的事件

                        // This screen stays open until one of the dialog's buttons is pressed.
                        showDialog("活动发布","发布成功");
                    }else if (jsonObject.optInt("status") == MyApplication.localFail){
                        Toast.makeText(EventRichShowActivity.this,""+msg,Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(EventRichShowActivity.this,"服务器忙碌，请稍候再试",Toast.LENGTH_SHORT).show();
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

    private void showDialog(String title,String msg){
        final MyDialog myDialog = new MyDialog(EventRichShowActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        // The dialog is not cancelable, so it closes only through one of its two buttons, and both
        // end the screen the same way.
        myDialog.setCancelable(false);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {

            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent intent = new Intent();
                // RESULT_OK with an empty Intent tells the caller that the event was published.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                myDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        myDialog.show();
    }

}
