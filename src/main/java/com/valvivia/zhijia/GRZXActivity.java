/*
 * Personal-centre screen: it shows the account name and head image from shared preferences, and on
 * each resume refreshes the counts and nickname from the server. Changing the head image chains
 * several activity results. The picker popup (REQUEST_CODE) leads to the camera (PHOTOHRAPH) or
 * the gallery (PHOTOZOOM), then to the system crop (PHOTORESOULT). The cropped bitmap is scaled,
 * written to external storage and uploaded; the returned URL is saved through updateHead. Whenever
 * the stored nickname or head image changes, upDateMessage sends an "update" command message to
 * every chat contact.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.zhijia.utils.PictureUtil;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import calmefen.zhijia.bean.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class GRZXActivity extends Activity {
	/**
	 * Request code for the picker popup. A result code of 1 with the int extra "back" selects the
	 * camera (2) or the gallery (1).
	 */
	private static final int REQUEST_CODE = 1;
	/**
	 * A result code equal to NONE makes onActivityResult return before any branch runs.
	 */
	public static final int NONE = 5;
	public static final int PHOTOHRAPH = 2;// 拍照
	public static final int PHOTOZOOM = 3; // 缩放
	public static final int PHOTORESOULT = 4;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private RelativeLayout re_back, re_dhjl, re_xgtx, re_xgmm;
	private TextView wdzh, nc, jfzs, mqjf;
	private ImageView userHead;
	String headUrl;
	/**
	 * Holds the cropped bitmap after PictureUtil.imageZoom; it is both displayed and written to
	 * zoomuserHead.jpg for upload.
	 */
	private Bitmap bitmap_new = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grzx_layout);
		initView();
	}

	private void initView() {
		userHead = (ImageView) findViewById(R.id.userhead);
		re_back = (RelativeLayout) findViewById(R.id.re_bk);
		re_dhjl = (RelativeLayout) findViewById(R.id.re_dhjl);
		re_xgtx = (RelativeLayout) findViewById(R.id.re_xgtx);
		re_xgmm = (RelativeLayout) findViewById(R.id.re_xgmm);

		wdzh = (TextView) findViewById(R.id.tv_wdzh);
		nc = (TextView) findViewById(R.id.tv_wdnc);
		jfzs = (TextView) findViewById(R.id.tv_jfzs);
		mqjf = (TextView) findViewById(R.id.tv_mqjf);

		re_back.setOnClickListener(mClickListener);
		re_dhjl.setOnClickListener(mClickListener);
		re_xgtx.setOnClickListener(mClickListener);
		re_xgmm.setOnClickListener(mClickListener);

		wdzh.setText(SharedPreUtils.getInfo(GRZXActivity.this, "userName"));
		headUrl = SharedPreUtils.getInfo(GRZXActivity.this, "HeadImg");
		Log.i("info", "headurl" + headUrl);
		if (headUrl.equals("")) {
			userHead.setImageResource(R.drawable.touxiang);
		} else {
			BitmapUtils bitmapUtils = new BitmapUtils(GRZXActivity.this);
			// BitmapUtils loads the stored HeadImg URL into the view asynchronously.
			bitmapUtils.display(userHead, headUrl);

		}

	}

	@Override
	protected void onResume() {
		// Called on every resume, so the counts and nickname are fetched again after returning
		// from any screen this one opens.
		download();
		super.onResume();
	}

	private void download() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("function", "GetUserInfoByUID");
		String uid = SharedPreUtils.getInfo(GRZXActivity.this, "UID");
		params.addBodyParameter("UID", uid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(final HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final String jsonStr = responseInfo.result;
						Gson gson = new Gson();
						// The whole reply is mapped by Gson straight to a single UserInfo object.
						UserInfo info = gson.fromJson(jsonStr, UserInfo.class);
						jfzs.setText(info.getZJFCount());
						mqjf.setText(info.getDJFCount());
						nc.setText(info.getUName());
						//昵称修改，则旧消息刷新不了，需要更新
						if(!info.getUName().equals(SharedPreUtils.getInfo(GRZXActivity.this, "UName"))){
							upDateMessage();
							SharedPreUtils.setInfo(GRZXActivity.this, "UName", info.getUName());
						}
						if(!info.getHeadImg().equals(SharedPreUtils.getInfo(GRZXActivity.this, "HeadImg"))){
							upDateMessage();
							SharedPreUtils.setInfo(GRZXActivity.this, "HeadImg", info.getHeadImg());
						}

					}
				});

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Dispatches on the id of the tapped row: back, the CJJLActivity record screen, the
			// head-image picker popup, or XGMMActivity.
			switch (v.getId()) {
			case R.id.re_bk:
				finish();
				break;
			case R.id.re_dhjl:

				Intent intent = new Intent(GRZXActivity.this, CJJLActivity.class);
				GRZXActivity.this.startActivity(intent);
				break;
			case R.id.re_xgtx:
				Intent i = new Intent();  
				i.setClass(GRZXActivity.this, SelectPicPopupWindow.class);
				startActivityForResult(i, REQUEST_CODE);
				break;
			case R.id.re_xgmm:

				Intent intent3 = new Intent(GRZXActivity.this,
						XGMMActivity.class);
				GRZXActivity.this.startActivity(intent3);
				break;
			}
		}
	};

	// 修改头像
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This check runs first, so a NONE result ends handling for every request code.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			// A missing extra defaults to -2, which matches neither branch, so nothing is started.
			int i = data.getIntExtra("back", -2);
			Log.i("====i==", i + "");
			if (i == 2) {// 拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full image to userHead.jpg in the external storage root;
				// the PHOTOHRAPH branch reads the same path back.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "userHead.jpg")));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				startActivityForResult(intent, PHOTOHRAPH);
			} else if (i == 1) {// 相册
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
			}
		}

		// This branch uses only the fixed file path and never data, which is why it sits before
		// the null check below.
		if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/userHead.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}

		// The gallery and crop results both read data, so handling stops here when it is null.
		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// The URI of the chosen gallery image is handed to the same crop step the camera path
			// uses.
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// 返回的小图
			Bundle extras = data.getExtras();
			// Because the crop intent sets return-data, the cropped bitmap arrives as the "data"
			// parcelable in the extras.
			if (extras != null) {
				// 返回的bitmap 缩放
				bitmap_new = extras.getParcelable("data");
				// The bitmap is rescaled by PictureUtil.imageZoom before it is displayed and
				// saved.
				bitmap_new = PictureUtil.imageZoom(bitmap_new, 15);
				userHead.setImageBitmap(bitmap_new);
				File file = new File(Environment
						.getExternalStorageDirectory() + "/zoomuserHead.jpg");

				// The bitmap is written as a JPEG at quality 100, and the stream is closed before
				// upload reads the file. If an IOException occurs, the upload is skipped.
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					bitmap_new.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					upload(file);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

	// 调用系统的裁减工具
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop with a 300×300 output. The result
		// comes back under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁减
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪区的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Posts the saved file to the UplodFile endpoint. Any reply other than "4004" is taken as the
	 * new image URL and passed to updateHead. Failures are ignored.
	 */
	private void upload(File file) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://server.example/WebServer/webserver.ashx/UplodFile", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(final HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final String code = responseInfo.result;
						if (!code.equals("4004")) {
							updateHead(code);
						}

					}
				});
	}

	/**
	 * Sends the new HeadImg together with the stored UID. Only a reply of exactly "2002" leads to
	 * the toast, the preferences update and the contact notification.
	 */
	private void updateHead(final String imgurl) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("function", "UpdateUserInfo");
		params.addBodyParameter("HeadImg", imgurl);
		params.addBodyParameter("UID",
				SharedPreUtils.getInfo(GRZXActivity.this, "UID"));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(final HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final String str = responseInfo.result;
						if (str.equals("2002")) {
							Toast.makeText(GRZXActivity.this, "头像修改成功！",
									Toast.LENGTH_SHORT).show();
							SharedPreUtils.setInfo(GRZXActivity.this,
									"HeadImg", imgurl);
							upDateMessage();

						}

					}
				});

	}
	/**
	 * Fetches the chat contact user names, then sends each contact a CMD message carrying the
	 * action "update". Per-message results are ignored. If getContactUserNames throws, the
	 * exception is logged and no message is sent.
	 */
	private void upDateMessage(){
		// 更新头像昵称时，更新以前的聊天消息
		try {
			List<String> list =EMContactManager.getInstance().getContactUserNames();
			// One body object is reused across every message built in the loop.
			CmdMessageBody body = new CmdMessageBody("update");
			for (String s:list) {
					EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
					msg.setReceipt(s);
					msg.addBody(body);
					EMChatManager.getInstance().sendMessage(msg,new EMCallBack() {
							@Override
							public void onSuccess() {
							}
							@Override
							public void onProgress(int progress, String status) {
							}
							@Override
							public void onError(int code, String message) {
							}
						});
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	
	
	}
}
