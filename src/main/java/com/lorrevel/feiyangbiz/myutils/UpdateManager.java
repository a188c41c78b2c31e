/*
 * Downloads an installer package and hands it to the system installer while a horizontal progress
 * dialog shows the percentage. Constructing the object is enough, because the constructor shows
 * the dialog and starts the request. OkHttp runs the callbacks on a background thread, where the
 * body is streamed to a file. Progress updates and the final step run on the UI thread through the
 * Activity, and both callbacks end in finish, with the file on success and null on failure.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版安装包，显示进度，下载完成后交给系统安装
 */
public class UpdateManager {

    private final Context context;
    private final Activity activity;
    private final ProgressDialog progressDialog;

    public UpdateManager(Context context, Activity activity, String url) {
        this.context = context;
        this.activity = activity;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
        download(url);
    }

    private void download(String url) {
        // Fixed name in the app's external files folder, so each download overwrites the previous
        // one.
        final File apk = new File(context.getExternalFilesDir(null), "feiyangbiz.apk");
        new OkHttpClient().newCall(new Request.Builder().url(HttpUtil.toHost(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // When the server sends no length, contentLength is -1 and the bar stays
                        // at 0 until the dialog closes.
                        if (total > 0) {
                            // With total 2,000,000 and done 500,000 this gives 25; the
                            // multiplication is done in long, so large files do not overflow it.
                            final int percent = (int) (done * 100 / total);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(percent);
                                }
                            });
                        }
                    }
                    // The status is checked only after the body has been written, so a non-success
                    // body is saved to the file but reported as a failure.
                    finish(response.isSuccessful() ? apk : null);
                } catch (IOException e) {
                    finish(null);
                }
            }
        });
    }

    private void finish(final File apk) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (apk == null) {
                    Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The authority must match a FileProvider declared in the manifest under this
                // name, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is needed when context is not an Activity, and the read grant lets the
                // installer open the content Uri.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        });
    }
}
