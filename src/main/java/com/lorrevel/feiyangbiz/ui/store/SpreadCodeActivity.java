/*
 * Shows the three fixed poster images in a horizontal list that snaps one page at a time, and
 * passes the "code" extra to CardAdapter with them. A long press remembers that card's view and
 * checks storage permissions through EasyPermissions. When the permissions are already held, or
 * once the grant callback fires, the view is drawn into a bitmap and written as a JPEG to a folder
 * on external storage, and the media scanner is then told about the file. The saved image is the
 * card exactly as it is laid out on screen.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CardAdapter;
import com.lorrevel.feiyangbiz.bean.SpreadImgBean;
import com.lorrevel.feiyangbiz.inter.OnItemLongClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 推广海报：每张海报印上店铺的优惠码（extra "code"），长按保存到相册
 */
public class SpreadCodeActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private CardAdapter mAdapter;
    /**
     * One bean per POSTERS entry, added in array order, so a list position matches its poster
     * index.
     */
    private List<SpreadImgBean> mList = new ArrayList<>();
    //优惠码
    private String code = "";
    //长按选中的海报
    private View saveView;

    /**
     * The page count comes only from this array; adding or removing ids changes how many posters
     * are shown.
     */
    private static final int[] POSTERS = {R.mipmap.bg_spread_poster_1, R.mipmap.bg_spread_poster_2,
            R.mipmap.bg_spread_poster_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString with a default yields "" for a missing key, so the adapter always receives
            // a non-null code.
            code = bundle.getString("code", "");
        }

        imgBack = findViewById(R.id.img_back_spreadCodeAt);
        mRecyclerView = findViewById(R.id.rv_spreadCodeAt);

        for (int img : POSTERS) {
            SpreadImgBean bean = new SpreadImgBean();
            bean.setImgId(img);
            mList.add(bean);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //一次滑过一张，停在屏幕中间
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);

        mAdapter = new CardAdapter(this, mList, code);
        //须在绑定前设置，CardAdapter 只在绑定时挂上长按
        mAdapter.setOnItemLongClickListener(new OnItemLongClick() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Kept in a field because the permission path saves later from
                // onPermissionsGranted, which is given no view.
                saveView = view;
                fileTask();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 将海报（含优惠码）保存为图片
     */
    private void toSaveImg() {
        // Returns when nothing was selected or the view has no size yet; createBitmap would throw
        // on zero width or height.
        if (saveView == null || saveView.getWidth() == 0 || saveView.getHeight() == 0) {
            return;
        }
        // ARGB_8888 takes four bytes per pixel, e.g. a 900×1600 card needs about 5.8 MB.
        Bitmap bitmap = Bitmap.createBitmap(saveView.getWidth(), saveView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        saveView.draw(canvas);
        saveImageToGallery(this, bitmap);
        // Recycled only after saveImageToGallery returns, by which point compress has written all
        // the pixels.
        bitmap.recycle();
    }

    private void saveImageToGallery(Context context, Bitmap bmp) {
        // mkdir makes only the last segment, and its parent is the external storage root.
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Brightpay";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp keeps successive saves from overwriting each other unless two
        // fall in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess;
            try {
                // JPEG quality 60 of 100; JPEG has no alpha channel, so transparent parts of the
                // drawn card lose their transparency.
                isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fos.close();
            }
            //保存图片后发送广播通知更新数据库
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // The scan broadcast above is sent whether or not compress reported success.
            if (isSuccess) {
                Toast.makeText(context, "已保存在Brightpay文件夹中", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断用户文件权限
     */
    private static final int RC_FILE_PERM = 124;

    /**
     * Read and write are requested together, and hasPermissions is true only when both are held.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // requestCode is not checked; any grant saves whatever view saveView holds at that moment.
        toSaveImg();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A plain denial does nothing, so the next long press asks again; only a permanent denial
        // shows the dialog that points to app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限提示")
                    .setRationale("需您授予读写文件的权限，才可以保存图片。前往应用设置页面，可修改应用权限")
                    .build().show();
        }
    }

    private void fileTask() {
        // With both permissions held the save is immediate; otherwise it waits for
        // onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE)) {
            toSaveImg();
        } else {
            EasyPermissions.requestPermissions(this, "保存图片，需先获得读写文件的权限,请您允许", RC_FILE_PERM,
                    PERMISSIONS_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what routes the system result to onPermissionsGranted
        // or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
