/*
 * Shows a read-only preview of an article before it is published. The title and HTML come from the
 * intent extras, the store name and image from MyApplication.storeBean, and the date line is
 * today's date. initView binds the views and fills the header, initListener makes the back button
 * close the screen, and initEditor loads the HTML into a RichEditor with input turned off.
 */
package com.lorrevel.feiyangbiz.ui.discovery;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.richeditor.RichEditor;

public class ArticlePreviewActivity extends AppCompatActivity {

    private RichEditor mEditor;
    private String myHtml;
    private String title;
    private ImageView imgBack;
    private TextView tvTitle, tvName, tvTime;
    private CircleImageView imgShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_preview);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //将状态栏设置为黑色的字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            //6.0以下使用第三方策略，改变顶部状态栏的颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // Expects the starting intent to carry extras; getExtras() returns null when there are
        // none, and this line then throws.
        myHtml = bundle.getString("myHtml");
        title = bundle.getString("title");
        mEditor = (RichEditor) findViewById(R.id.editor_previewAt);
        imgBack = (ImageView) findViewById(R.id.back_img_articlePreviewAt);
        tvTitle = (TextView) findViewById(R.id.tv_title_articlePreviewAt);
        imgShow = (CircleImageView) findViewById(R.id.img_storeShow_articlePreviewAt);
        tvName = (TextView) findViewById(R.id.tv_storeName_articlePreviewAt);
        tvTime = (TextView) findViewById(R.id.tv_time_articlePreviewAt);
        tvTitle.setText(title);
        tvName.setText(MyApplication.storeBean.getName());
        Glide.with(this).load(MyApplication.storeBean.getStoreImage()).into(imgShow);
        // The date shown is the moment of preview, not a stored publish time: a four-digit year,
        // then two-digit month and day, joined by dots.
        SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd");//时间模板
        tvTime.setText(time.format(new Date(System.currentTimeMillis())));//系统当前时间

        initListener();
        initEditor();
    }

    private void initEditor() {
        // The editor is sized and styled before setHtml loads the content.
        mEditor.setEditorHeight(400);
        mEditor.setEditorFontSize(18);
        mEditor.setEditorFontColor(Color.BLACK);
        mEditor.setEditorBackgroundColor(Color.WHITE);
        mEditor.setPadding(15, 15, 15, 15);

        // With input disabled the preview cannot be edited. The change listener below still logs
        // each change and keeps myHtml in step with the editor's content.
        mEditor.setInputEnabled(false);
        mEditor.setHtml(myHtml);
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.i("myHtmlShow", text);
                myHtml = text;
            }
        });
    }

    private void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
