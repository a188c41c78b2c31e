/*
 * Shows app settings for checking for a newer build, clearing the cache and logging out. The
 * update check posts to the server, turns the returned version string into a number and compares
 * it with the installed version code. If the server's version is newer, a confirm dialog leads to
 * a storage-permission check, and only then is an UpdateManager created with the download URL.
 * Permission results are routed through EasyPermissions back into onPermissionsGranted or
 * onPermissionsDenied.
 */
package com.lorrevel.feiyangbiz.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.DataCleanManager;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.SelfDialog;
import com.lorrevel.feiyangbiz.myutils.UpdateManager;
import com.lorrevel.feiyangbiz.myutils.VersionUtils;

import es.dmoral.toasty.Toasty;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SettingActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

	/**
	 * Request code passed to EasyPermissions; both permissions in PERMISSIONS_STORAGE are
	 * requested together.
	 */
	private static final int RC_STORAGE_PERM = 123;
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private ImageView imgBack;

	private LinearLayout layoutUpdate;
	private LinearLayout layoutClean;
	private TextView tvExist;

	/**
	 * Set from getAppCode's response and read later by isUpdate, toCheck and the permission
	 * callback, so those only see a URL after a successful check.
	 */
	private String appUrl;
	private int serverVersionCode;
	private int localVersionCode;
	private SelfDialog selfDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
		} else {
			StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
		}
		initView();
	}

	private void initView() {
		// Read once here and compared with the server's version on every update check.
		localVersionCode = VersionUtils.getVersionCode(this);
		layoutUpdate = (LinearLayout) findViewById(R.id.layout_update_settingAt);
		layoutClean = (LinearLayout) findViewById(R.id.layout_clean_settingAt);
		tvExist = (TextView) findViewById(R.id.tv_exist_settingAt);
		imgBack = (ImageView) findViewById(R.id.back_img_settingAt);
		layoutUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAppCode();
			}
		});
		layoutClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the cache and confirms with a toast straight away.
				DataCleanManager.clearAllCache(SettingActivity.this);
				Toasty.success(SettingActivity.this, "清除成功", Toast.LENGTH_SHORT, true).show();
			}
		});
		tvExist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				existMethod();
			}
		});
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getAppCode() {
		RequestBody formBody = new FormBody.Builder()
				.build();
		// Posts an empty form; the response's data object supplies store_app_url and
		// store_app_version.
		HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateApp(),
				formBody, new HttpUtil.RequestCallBack() {
					@Override
					public void onFailure() {
						Log.i("updateUrl", "onFailure");
					}

					@Override
					public void onSuccess(String result) {
						Log.i("updateUrl", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
								JSONObject object = jsonObject.optJSONObject("data");
								appUrl = object.optString("store_app_url");
								// Removes the dots and parses the rest as an int, so "1.2.3"
								// becomes 123; an equal or lower value than the local version code
								// means no update.
								serverVersionCode = Integer.parseInt(object.optString("store_app_version").replace(".", "").trim());
								if (serverVersionCode <= localVersionCode) {
									Toasty.success(SettingActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT, true).show();
								} else {
									isUpdate();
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

	/**
	 * Returns false and shows a toast when the URL is empty. Otherwise it shows a dialog that back
	 * and outside touches cannot dismiss, and returns true at once without waiting for a choice.
	 */
	private boolean isUpdate() {
		boolean update = true;
		if (!appUrl.equals("")) {
			selfDialog = new SelfDialog(SettingActivity.this, R.style.dialog, "飞羊开店宝，新版本升级");
			selfDialog.show();
			selfDialog.setCancelable(false);
			selfDialog.setCanceledOnTouchOutside(false);
			selfDialog.setYesOnclickListener("立即升级", new SelfDialog.onYesOnclickListener() {
				@Override
				public void onYesClick() {
					// Only the confirm button moves on to the permission check and download; the
					// cancel button just closes the dialog.
					selfDialog.dismiss();
					toCheck();
				}
			});
			selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
				@Override
				public void onNoClick() {
					selfDialog.dismiss();
				}
			});
		} else {
			Toast.makeText(SettingActivity.this, "新版App更新地址获取失败", Toast.LENGTH_SHORT).show();
			update = false;
		}
		return update;
	}

	private boolean hasFilePermission() {
		return EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE);
	}


	private void toCheck() {
		if (hasFilePermission()) {
			// The new instance is not stored; creating it with the URL is the whole hand-off from
			// this screen.
			new UpdateManager(SettingActivity.this, SettingActivity.this, appUrl);
			Log.i("update666", "fileTask");
		} else {
			// Without both permissions it asks for them, and the outcome comes back through
			// onRequestPermissionsResult.
			EasyPermissions.requestPermissions(this, "保存图片，需先获得读写文件的权限,请您允许", RC_STORAGE_PERM, PERMISSIONS_STORAGE);
		}

	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Same hand-off as the granted branch of toCheck; requestCode is not checked because
		// RC_STORAGE_PERM is the only request this class makes.
		new UpdateManager(SettingActivity.this, SettingActivity.this, appUrl);
		Log.i("update666", "onPermissionsGranted");
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// When the user has chosen never to be asked again, this points them to the app settings
		// screen; a plain denial does nothing.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
					.setTitle("权限提示")
					.setRationale("需您授予读写文件的权限，才可以保存图片。前往应用设置页面，可修改应用权限")
					.build()
					.show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the system result so EasyPermissions can call onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}


	private void existMethod() {
		// Clears the login flag and every key in the "user" preferences, including the userid and
		// usertoken that ReleaseZeroActivity reads; commit writes the change synchronously.
		MyApplication.setLoginFlag(false);
		SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
		pref.edit().clear().commit();
		// NEW_TASK together with CLEAR_TASK drops every activity in the task, so back cannot
		// return to a signed-in screen.
		Intent inExist = new Intent(SettingActivity.this, LoginMsgActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(inExist);
	}

}
