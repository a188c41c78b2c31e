/*
 * Lets a store user publish a zero-price goods listing with a poster image, title, price and
 * category. Tapping the add or edit area opens a Matisse picker limited to one JPEG or PNG image.
 * Its result goes to a 1:1 UCrop crop, and the cropped file's path is kept in imgPath and shown as
 * a preview. A separate category screen returns a name and a cid. On commit the form is checked,
 * then toLuBan compresses the image, upLoadPoster uploads it as multipart, and toCommit posts the
 * returned poster URL with the other fields, each step started from the previous step's success
 * callback.
 */
package com.lorrevel.feiyangbiz.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.lorrevel.feiyangbiz.myviews.MyDialog;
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

public class ReleaseZeroActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * 选择图片
	 */
	private static final int REQUEST_CODE_CHOOSE = 241;

	/**
	 * Store id read from the launching intent's "id" extra and sent as storeId; it stays 0 when
	 * the intent has no extras.
	 */
	private int id;
	/**
	 * userid and token are read from the "user" preferences, default to an empty string when
	 * absent, and are sent with both the upload and the commit requests.
	 */
	private String userid;
	private String token;
	/**
	 * File path of the cropped image, set when the crop result arrives; Luban compresses this
	 * path, not the picker's Uri.
	 */
	private String imgPath;


	/**
	 * Holds the picker's result and also serves as the "poster chosen" check in onClick and
	 * toLuBan; the delete button clears it.
	 */
	private List<Uri> mSelected = new ArrayList<>();
	private android.net.Uri cropUri;

	private LinearLayout layoutAdd;
	private ImageView imgPoster;
	private ImageView imgDelPost;
	private ImageView imgEditPost;
	private TextView tvCommit;
	private ImageView imgBack;
	private TextView tvCate;
	private EditText edtTitle, edtPrice;
	/**
	 * Request code for the category screen, distinct from REQUEST_CODE_CHOOSE so onActivityResult
	 * can tell the two results apart; cid stays null until that screen returns, and a null cid
	 * blocks commit.
	 */
	private static final int MyCid = 311;
	private String cid;
	/**
	 * URL that the upload endpoint returns in its "data" field, passed on by toCommit as the image
	 * value.
	 */
	private String posterUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_zero);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
		} else {
			StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
		}
		initView();
	}

	/**
	 * Runs after setContentView so findViewById can find the views, and attaches listeners only
	 * after every view field is assigned.
	 */
	private void initView() {
		SharedPreferences mySharePreferences = getSharedPreferences("user", MODE_PRIVATE);
		userid = mySharePreferences.getString("userid", "");
		token = mySharePreferences.getString("usertoken", "");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getInt("id");
		}

		layoutAdd = (LinearLayout) findViewById(R.id.layout_posterAdd_zeroRelease);
		imgPoster = (ImageView) findViewById(R.id.img_poster_zeroRelease);
		imgDelPost = (ImageView) findViewById(R.id.img_posterDel_zeroRelease);
		imgEditPost = (ImageView) findViewById(R.id.img_posterEdit_zeroRelease);
		tvCommit = (TextView) findViewById(R.id.tv_commit_zeroReleaseAt);
		imgBack = (ImageView) findViewById(R.id.back_img_releaseZeroAt);
		tvCate = (TextView) findViewById(R.id.tCid_zeroReleaseAt);
		edtTitle = (EditText) findViewById(R.id.edit_title_zeroReleaseAt);
		edtPrice = (EditText) findViewById(R.id.edit_price_zeroReleaseAt);
		initListener();
	}

	private void initListener() {
		layoutAdd.setOnClickListener(this);
		imgDelPost.setOnClickListener(this);
		imgEditPost.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
		tvCate.setOnClickListener(this);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back_img_releaseZeroAt:
				finish();
				break;
			case R.id.img_posterDel_zeroRelease:
				// Resets the preview to plain white and shows the add area again; clearing
				// mSelected makes a later commit fail the poster check.
				imgPoster.setImageResource(R.color.white);
				layoutAdd.setVisibility(View.VISIBLE);
				imgDelPost.setVisibility(View.INVISIBLE);
				imgEditPost.setVisibility(View.INVISIBLE);
				mSelected.clear();
				break;
			case R.id.img_posterEdit_zeroRelease:
				// Edit and add open the same one-image picker; the chosen Uri comes back to
				// onActivityResult under REQUEST_CODE_CHOOSE.
				Matisse.from(ReleaseZeroActivity.this)
						.choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
						.countable(true)
						.maxSelectable(1)
						.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
						.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
						.thumbnailScale(0.85f)
						.imageEngine(new MyGlideEngine())
						.forResult(REQUEST_CODE_CHOOSE);
				break;
			case R.id.layout_posterAdd_zeroRelease:
				Matisse.from(ReleaseZeroActivity.this)
						.choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
						.countable(true)
						.maxSelectable(1)
						.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
						.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
						.thumbnailScale(0.85f)
						.imageEngine(new MyGlideEngine())
						.forResult(REQUEST_CODE_CHOOSE);
				break;
			case R.id.tCid_zeroReleaseAt:
				Intent intent = new Intent(ReleaseZeroActivity.this, ZeroReleaseCateActivity.class);
				startActivityForResult(intent, MyCid);
				break;
			case R.id.tv_commit_zeroReleaseAt:
				// Checks run in order and stop at the first failure: poster, then title, then
				// price, then category, which needs both a label other than "请选择" and a non-null
				// cid.
				if (mSelected.size() < 1) {
					Toast.makeText(this, "请添加活动海报", Toast.LENGTH_SHORT).show();
				} else if (edtTitle.getText().toString().trim().equals("")) {
					Toast.makeText(this, "请填写商品标题", Toast.LENGTH_SHORT).show();
				} else if (edtPrice.getText().toString().trim().equals("")) {
					Toast.makeText(this, "请填写商品价格", Toast.LENGTH_SHORT).show();
				} else if (tvCate.getText().toString().trim().equals("请选择") || cid == null) {
					Toast.makeText(this, "请填写商品价格", Toast.LENGTH_SHORT).show();
				} else {
					// Disables the button so a second tap cannot start another upload while this
					// one runs; toCommit's success callback re-enables it and dismisses the
					// progress dialog.
					tvCommit.setClickable(false);
					ProgressDialogUtil.showProgressDialog(ReleaseZeroActivity.this, "发布中，请耐心等候……");
					toLuBan();
				}


				break;
			default:
				break;

		}
	}

	private void startUCrop(Uri mUri) {
		//设定裁切后的保存路径
		Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png"));
		UCrop uCrop = UCrop.of(mUri, destinationUri)
				//按1:1的比例裁切
				.withAspectRatio(1f, 1f);

		// The cropped image comes back to onActivityResult under UCrop.REQUEST_CROP.
		uCrop.start(ReleaseZeroActivity.this);
	}

	private void toLuBan() {
		if (mSelected.size() < 1) {
			Toast.makeText(this, "请选择商品海报", Toast.LENGTH_SHORT).show();
		} else {
			// Luban skips compressing images of 200 KB or less and writes its output into the
			// directory from getPath; onSuccess passes that file to upLoadPoster, while onError
			// only shows a toast.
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
							upLoadPoster(newPath);
						}

						@Override
						public void onError(Throwable e) {
							Toast.makeText(ReleaseZeroActivity.this, "error", Toast.LENGTH_SHORT).show();
						}
					}).launch();
		}
	}

	private void upLoadPoster(String nPath) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		File file = new File(nPath);
		RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
		// The numeric addition runs left to right before the string join, so 1000 ms gives
		// "1008.png" as the part's file name.
		String file1Name = System.currentTimeMillis() + 8 + ".png";
		builder.addFormDataPart("uploadFile", file1Name, fileBody);
		builder.addFormDataPart("userId", userid);
		builder.addFormDataPart("token", token);

		RequestBody multiBody = builder.build();
		HttpUtil.postAsynHttp(APIContent.getHeadLocal() +
				APIContent.getUploadImgPoster(), multiBody, new HttpUtil.RequestCallBack() {
			@Override
			public void onFailure() {
				Log.i("getToUpLoadEventPoster", "失败");
			}

			@Override
			public void onSuccess(String result) {
				Log.i("getToUpLoadEventPoster", "" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String backMsg = jsonObject.optString("msg");
					// Only a status equal to MyApplication.dataStateSuc continues to toCommit; any
					// other status shows a toast with either the server message or the status
					// code.
					if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
						posterUrl = jsonObject.optString("data");
						toCommit();
					} else if (jsonObject.optInt("status") == MyApplication.localFail) {
						Toasty.success(ReleaseZeroActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
					} else {
						Toasty.error(ReleaseZeroActivity.this, jsonObject.optInt("status") + "-服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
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

	private void toCommit() {
		Log.i("hahaha", id + "\n" + cid + "\n" + posterUrl + "\n");
		// Sends the title and price exactly as typed, with the price neither trimmed nor parsed,
		// together with the store id and the uploaded poster URL.
		RequestBody formBody = new FormBody.Builder()
				.add("token", token)
				.add("userId", userid)
				.add("storeId", "" + id)
				.add("title", edtTitle.getText().toString())
				.add("price", "" + edtPrice.getText().toString())
				.add("image", posterUrl)
				.add("cid", cid)
				.build();
		HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCommitZero(),
				formBody, new HttpUtil.RequestCallBack() {
					@Override
					public void onFailure() {
						Log.i("getZeroGoodsSend", "onFailure");
					}

					@Override
					public void onSuccess(String result) {
						Log.i("getZeroGoodsSend", result);
						ProgressDialogUtil.dismissProgressDialog();
						tvCommit.setClickable(true);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String backMsg = jsonObject.optString("msg");
							if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
								// A flag of 1 marks success, so either dialog button then closes
								// this screen; on failure the form stays open for another try.
								showDialog("发布成功", "请耐心等待审核", 1);
							} else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
								showDialog("发布失败", "服务器忙碌，请稍候再试", 0);
							} else {
								showDialog("发布失败", backMsg, 0);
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
	 * Both buttons dismiss the dialog and, when flag is 1, finish the activity, so the outcome is
	 * the same whichever button is pressed.
	 */
	private void showDialog(String title, String backMsg, final int flag) {
		final MyDialog myDialog = new MyDialog(ReleaseZeroActivity.this);
		myDialog.setTitle(title);
		myDialog.setMessage(backMsg);
		myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
			@Override
			public void onYesOnclick() {
				myDialog.dismiss();
				if (flag == 1) {
					finish();
				}

			}
		});
		myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				myDialog.dismiss();
				if (flag == 1) {
					finish();
				}

			}
		});
		myDialog.show();
	}

	private String getPath() {
		// Builds a folder path under external storage; the result of mkdirs is ignored, so the
		// same path is returned whether the folder was created or already existed.
		String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
		File file = new File(path);
		if (file.mkdirs()) {
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled picker, crop or category screen leaves
		// the current state unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_CHOOSE://获取图片，进行截取
					if (data != null) {
						// Replaces the list with the picker's result; because maxSelectable is 1,
						// index 0 is the single chosen image, and it goes straight to cropping.
						mSelected = Matisse.obtainResult(data);
						startUCrop(mSelected.get(0));
					}
					break;
				case UCrop.RESULT_ERROR://裁切出错
					Toast.makeText(ReleaseZeroActivity.this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
					break;
				case UCrop.REQUEST_CROP://获取裁切后的图片
					if (data != null) {
						cropUri = UCrop.getOutput(data);
						// Converts the crop output Uri to a file path for Luban, then swaps the
						// add area for the preview with its delete and edit buttons.
						imgPath = UriUtils.getRealPathFromUri(ReleaseZeroActivity.this, cropUri);
						Log.i("imgPath", "" + imgPath);
						Glide.with(this).load(cropUri).into(imgPoster);
						layoutAdd.setVisibility(View.INVISIBLE);
						imgDelPost.setVisibility(View.VISIBLE);
						imgEditPost.setVisibility(View.VISIBLE);
					}
					break;
				case MyCid:
					if (data != null) {
						// Expects the category screen to return "name" for display and "cid" for
						// the commit form.
						tvCate.setText(data.getExtras().getString("name"));
						cid = data.getExtras().getString("cid");
					}
					break;
			}
		}
	}


}
