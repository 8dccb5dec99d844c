/*
 * Collects the profile details of a newly registered account (nickname, sex, signature, community
 * and an optional avatar), saves them, and then logs the account out so the user signs in again.
 * The avatar comes from the camera or album and goes through the system crop activity into a fresh
 * temp file, which is shown rounded; its path waits in tempPath until commit. Committing calls
 * clientSave, whose success either uploads the avatar first or goes straight to clientLoginout. A
 * successful logout resets the stored login state and restarts at Login with every activity
 * finished. A single AMap location request starts in onCreate and stops after the first fix or on
 * destroy.
 */
package com.welvatro.dingda.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 完善资料
 * 
 */
public class Register02 extends DemoActivity implements
		 AMapLocationListener,View.OnClickListener {
	private View pickpic;
	private PopupWindow popupWindow;
	private TextView photo;
	private TextView tuku;
	private TextView cancel;
	private TextView boy;
	private TextView girl;
	private TextView baomi;
	private View selectsex;
	/**
	 * Shared by the nickname and signature launches in onClick; the community screen uses its own
	 * local Intent.
	 */
	private Intent intent;
	// 上一个界面传来的数据
	private String username;// 用户名
	private String password;// 密码
	private String tempToken;// 服务器临时token
	private String gonghao;// 工号

	private TextView titleText;

	private ImageButton titleLeft;
	private Button titleRight;

	private RoundedImageView avatarImageView;// 头像

	private TextView usernameTextView;
	private TextView selfsign;// 签名
	private TextView nickname;// 昵称
	private TextView sexTextView;
	private TextView district;// 住址

	private LinearLayout nakeln;
	private LinearLayout sexln;
	private LinearLayout signln;
	private LinearLayout xiaoquln;

	private User user;

	private TextView nextButton;// 完成按钮

	/**
	 * Stays null until a crop finishes with RESULT_OK; on CLIENT_SAVE success, empty means log out
	 * directly, otherwise upload this file first.
	 */
	private String tempPath;// 头像选取后临时保存的路径
	private String cropPath;// the file a crop writes to; it becomes tempPath only when the crop is finished

	private LocationManagerProxy mAMapLocationManager;

	public HemaImageWay imageWay;// 用于去拍照或者相册选图
	// 编辑器调用相关属性
	private String imagePathCamera;// 相机拍照返回的本地大图地址（手机存储）
	private AlertDialog.Builder sexBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and setUi dereferences district, which only
		// findView binds.
		this.setContentView(R.layout.activity_complete_userinfo);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		// After the activity is recreated, the saved camera path is restored so camera() still has
		// a file to crop if imageWay reports none.
		if (savedInstanceState == null) {
			imageWay = new HemaImageWay(mContext, 1, 2);
		} else {
			imagePathCamera = savedInstanceState.getString("imagePathCamera");
			imageWay = new HemaImageWay(mContext, 1, 2);
		}
		setUi();
		// Starts location updates; onLocationChanged(AMapLocation) cancels them after the first
		// fix.
		requestLocation();
	}

	@Override
	protected void onDestroy() {
		// A screen left before the first fix stops the updates here.
		mAMapLocationManager.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Keeps the camera target path across recreation; onCreate reads it back under the same key.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		if (imageWay != null) {
			outState.putString("imagePathCamera",
					imageWay.getCameraImage());
		}
		super.onSaveInstanceState(outState);
	}

	private void requestLocation() {
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		// Uses the "lbs" provider with at least 5 * 1000 = 5000 ms and 10 metres between updates,
		// and this activity as the listener.
		mAMapLocationManager.requestLocationData("lbs", 5 * 1000, 10, this);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK, such as a cancelled crop, are ignored, so tempPath keeps
		// its previous value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Codes 1 and 2 are the numbers given to the HemaImageWay constructor; both paths hand
			// the picture to the crop activity with code 3.
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			// By now the crop output is in cropPath, which getTempFile set when the crop was
			// started; only a finished crop makes it the avatar to upload.
			case 3:// 编辑完成后回调
				tempPath = cropPath;
				// Decodes the cropped file at 180x180 and shows it through ImageTask, which rounds
				// the bitmap.
				imageWorker.loadImage(new ImageTask(avatarImageView,
						tempPath, mContext, new XtomImageTask.Size(180, 180)));
				break;
			// Codes 4, 5 and 6 match the startActivityForResult calls in onClick.
			case 4:
				nickname.setText(data.getStringExtra("nakename"));
				break;
			case 5:
				selfsign.setText(data.getStringExtra("sign"));
				break;
			case 6:
				// Shows the community now held by the application, the same one clientSave prefers
				// when it picks the community id.
				district.setText(getApplicationContext().getCurrentCommunity().getCurrent_community_name());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 拍照返回
	 */
	private void camera() {
		// Prefers the path imageWay reports, and falls back to the one restored from saved state
		// when it is empty.
		String path = imageWay.getCameraImage();
		if (!isNull(path)) {
			imagePathCamera = path;
		}
		log_i("imagePathCamera=" + imagePathCamera);
		editImage(imagePathCamera, 3);
	}

	/**
	 * 打开相册返回
	 * 
	 * @param data
	 */
	private void album(Intent data) {
		// A null result Intent starts no crop.
		if (data != null) {
			Uri selectedImageUri = data.getData();
			startPhotoZoom(selectedImageUri, 3);
		}
	}

	/**
	 * 对本地图片调用系统编辑器
	 * 
	 * @param path
	 * @param requestCode
	 */
	private void editImage(String path, int requestCode) {
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);
	}

	/**
	 * 调用系统编辑器相关的方法
	 * 
	 * @param uri
	 * @param requestCode
	 */
	private void startPhotoZoom(Uri uri, int requestCode) {
		// Every caller passes 3, so each finished crop arrives in onActivityResult case 3. The
		// output goes to a new temp file, and return-data is false, so the image is read from that
		// file, not from the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());// 将裁剪后存放的URI修改
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());// 设置输出格式
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		/********************* 设置截取尺寸 **************************/
		intent.putExtra("aspectX", 640);
		intent.putExtra("aspectY", 640);
		// An aspect of 640:640 is 1:1, and the output is asked for at 640x640 pixels.
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		/************************** End ***********************************************/
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 返回URI，用于编辑后图片的存储（系统编辑调用方法体内）
	 * 
	 * @return
	 */
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * 获取返回URI的对应的本地File（系统编辑调用方法体内）
	 * 
	 * @return
	 */
	private File getTempFile() {
		// Makes the temp directory if it is missing, so the crop output file can be created inside
		// it.
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Each call makes a new file name, so cropPath always points at the latest crop target;
		// getTempUri is called once per crop request, which keeps this path and the crop output in
		// step.
		cropPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		File file = new File(cropPath);
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask)
			 {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Only upload and save show a progress dialog; callAfterDataBack closes it.
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传头像");
			break;
		case CLIENT_SAVE:
			showProgressDialog("正在保存注册信息");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask)
			 {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// CLIENT_LOGIN also closes the dialog; that request is the re-login sent after an upload
		// fails to reach the server.
		case CLIENT_LOGIN:
		case FILE_UPLOAD:
		case CLIENT_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult)  {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// After the avatar upload succeeds, logout follows, as in the no-avatar branch of
		// CLIENT_SAVE.
		case FILE_UPLOAD:
			showTextDialog("提交成功！");
			getNetWorker().clientLoginout(user.getToken());
			break;
		case CLIENT_LOGINOUT:
			// The 1000 ms delay keeps the screen and its dialog up for one second before moving to
			// Login.
			titleText.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Clears the stored password, sets autoLogin to "auto" and drops the current
					// community; finishAll then closes every activity, leaving the just-started
					// Login screen.
					XtomSharedPreferencesUtil.save(mContext, "password", "");
					XtomSharedPreferencesUtil.save(mContext, "autoLogin", "auto");
					DemoApplication.getInstance().setCurrentCommunity(null);
					Intent intent = new Intent(Register02.this, Login.class);
					startActivity(intent);
					XtomActivityManager.finishAll();
				}
			}, 1000);
			break;
		case CLIENT_SAVE:
			// Without a cropped avatar the save alone completes the registration.
			if (isNull(tempPath)) {
				showTextDialog("提交成功！");
				// 注销，进入登录页面
				getNetWorker().clientLoginout(user.getToken());
			} else {
				// Uploads the cropped file with the account token; logout happens only when this
				// upload succeeds.
				getNetWorker().fileUpload(user.getToken(), "1", "0", "0", "0",
						"无", tempPath);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// A rejected upload only shows a message, so the user stays on this screen and is not
		// logged out.
		case FILE_UPLOAD:
			log_i("头像上传失败");
			showTextDialog("头像上传失败");
			break;
		case CLIENT_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_SAVE:
			showTextDialog("保存注册信息失败");
			break;
		// When the upload request itself fails, the activity logs in again with the username and
		// password received from the previous screen.
		case FILE_UPLOAD:
			log_i("头像上传失败");
			getNetWorker().clientLogin(username, password);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);

		avatarImageView = (RoundedImageView) findViewById(R.id.userinfo_list_avatar);
		selfsign = (TextView) findViewById(R.id.userinfo_qianming);
		nickname = (TextView) findViewById(R.id.userinfo_nakename);
		district = (TextView) findViewById(R.id.userinfo_xiaoqu);
		sexTextView = (TextView) findViewById(R.id.userinfo_sex);

		// Both popup views are inflated here without a parent; initPopWindow later shows one of
		// them.
		selectsex = getLayoutInflater().inflate(
				R.layout.register_sex, null);
		boy = (TextView) selectsex.findViewById(R.id.sex_boy);
		girl = (TextView) selectsex.findViewById(R.id.sex_girl);
		baomi = (TextView) selectsex.findViewById(R.id.sex_baomi);

		pickpic = getLayoutInflater().inflate(
				R.layout.register_pick_pic, null);
		photo = (TextView) pickpic.findViewById(R.id.pic_photo);
		tuku = (TextView) pickpic.findViewById(R.id.pic_tuku);
		cancel = (TextView) pickpic.findViewById(R.id.pic_cancel);

		nextButton = (TextView) findViewById(R.id.userinfo_commit);
		nakeln = (LinearLayout) findViewById(R.id.userinfo_nakename_ln);
		sexln = (LinearLayout) findViewById(R.id.userinfo_sex_ln);
		signln = (LinearLayout) findViewById(R.id.userinfo_qianming_ln);
		xiaoquln = (LinearLayout) findViewById(R.id.userinfo_xiaoqu_ln);
	}

	/**
	 * Shows the community from the logged-in user; this is skipped when no user is held.
	 */
	public void setUi() {
		if (user != null) {
			district.setText(user.getCommunity_name());
		}
	}

	@Override
	protected void getExras() {
		// Reads the credentials and ids passed in by the previous registration screen.
		username = mIntent.getStringExtra("username");
		password = mIntent.getStringExtra("password");
		tempToken = mIntent.getStringExtra("tempToken");
		gonghao = mIntent.getStringExtra("gonghao");

		log_i("username = " + username);
	}

	@Override
	protected void setListener() {
		titleText.setText("个人信息");
		// The right title button skips the profile and goes straight to logout without saving.
		titleRight.setText("跳过");

		// Tapping the avatar opens the camera/album chooser popup.
		avatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopWindow(pickpic);
			}
		});

		nakeln.setOnClickListener(this);
		sexln.setOnClickListener(this);
		signln.setOnClickListener(this);
		xiaoquln.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		boy.setOnClickListener(this);
		girl.setOnClickListener(this);
		baomi.setOnClickListener(this);

		photo.setOnClickListener(this);
		tuku.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * The plain Location callbacks do nothing; only the AMapLocation overload acts.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The province-plus-city string is only logged. The local name hides the district field,
		// so the on-screen text stays as it was.
		String district = amapLocation.getProvince() + amapLocation.getCity();
		log_i(district);
		// 定位完成后停止定位（单次定位）
		mAMapLocationManager.removeUpdates(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks for the form rows, the title button, the commit button and the buttons
		// of both popups.
		switch (v.getId()) {
		case R.id.userinfo_nakename_ln:
			intent = new Intent(this, InputNakeName.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.userinfo_sex_ln:
			log_i("completinfo+++++++++++++++++++++++++++++++++++++++");
			initPopWindow(selectsex);
			break;
		case R.id.userinfo_qianming_ln:
			intent = new Intent(this, QianMing.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.userinfo_xiaoqu_ln:
			Intent intent2 = new Intent(this, SelectHome.class);
			startActivityForResult(intent2, 6);
			break;
		case R.id.userinfo_commit:
			String name = nickname.getText().toString();
			String sex = sexTextView.getText().toString();
			String sign = selfsign.getText().toString();
			// Sex counts as well, so an unchosen sex shows the same message.
			if(isNull(name)||isNull(sex)||isNull(sign)){
				showTextDialog("用户名或者签名不能为空");
			}else{
			// The community id is the one picked in SelectHome (the current community), else the
			// user's own, not the district text shown on screen.
			getNetWorker().clientSave(user.getToken(),
					nickname.getText().toString(),
					sexTextView.getText().toString(),
					getApplicationContext().getCurrentCommunity() == null ? user.getCommunity_id()
							: getApplicationContext().getCurrentCommunity().getCurrent_community_id(),
					selfsign.getText().toString());
			}
			break;
		case R.id.pic_photo:
			// popupWindow holds whichever popup was shown last, and each popup button dismisses
			// it.
			popupWindow.dismiss();
			imageWay.camera();
			break;
		case R.id.pic_tuku:
			popupWindow.dismiss();
			imageWay.album();
			break;
		case R.id.pic_cancel:
			popupWindow.dismiss();
			break;
		case R.id.sex_boy:
			sexTextView.setText("男");
			popupWindow.dismiss();
			break;
		case R.id.sex_girl:
			sexTextView.setText("女");
			popupWindow.dismiss();
			break;
		case R.id.sex_baomi:
			sexTextView.setText("保密");
			popupWindow.dismiss();
			break;
		case R.id.button_title_right:
			getNetWorker().clientLoginout(user.getToken());
			break;
		default:
			break;
		}
	}

	/**
	 * 加载裁剪后的头像并显示为圆角图片
	 */
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, String path, Object context,
				Size size) {
			super(imageView, path, context, size);
		}

		public ImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Rounds the bitmap with radius 1000 before display; that radius is far larger than
			// half of the 180-pixel load size.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000));
		}
	}

	/**
	 * Builds a new PopupWindow on every call, so popupWindow always refers to the most recently
	 * shown one. The window is dimmed to 0.5 while it is open.
	 */
	protected void initPopWindow(View view) {
		// 初始化PopWindow
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 设置响应返回键监听,需要设置背景色
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The dismiss listener brings the alpha back to 1, however the popup is closed.
		popupWindow.setOnDismissListener(new poponDismissListener());
		// 设置背景色透明度
		backgroundAlpha(0.5f);

		// 设置动画
		popupWindow.setAnimationStyle(R.style.customAnimation);
		// 显示PopWindow
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Changes the alpha of the whole activity window, not just one view.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Undoes the dimming set by initPopWindow when any popup closes.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}
	
}
