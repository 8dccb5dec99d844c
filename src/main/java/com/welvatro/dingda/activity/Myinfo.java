/*
 * Shows a user's profile and, when it belongs to the logged-in user, lets it be edited and saved.
 * On creation it requests the profile for the userid extra, and the CLIENT_GET reply fills the
 * views through setData. Edits arrive through onActivityResult or the sex popup and live only in
 * the views and tempPath until the title's right button sends clientSave. A successful save then
 * uploads tempPath with fileUpload, if one was chosen, and the activity finishes after a
 * two-second message. New avatars go from camera or album through the system crop into a temp file
 * named by cropPath.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 个人信息（包含自己和查看别人的个人信息）
 */
public class Myinfo extends DemoActivity implements View.OnClickListener{
	private ImageButton left,right;
//	标题
	private TextView title,name,sex,qianming,xiaoqu,renzheng;
//	头像控件
	private RoundedImageView avaster;
//	弹出的选择视图
	private View pickpic,selectsex;
//	PHOTO 拍照  tuku 从图库选 
	private TextView photo,tuku,boy,girl,baomi,select_default,cancel;
//	popwindow
	private PopupWindow popupWindow;
	/**
	 * Path of the last camera shot; after recreation it is read back from the "imagePathCamera"
	 * key of the saved state, so camera() still has a file if the camera returns no path.
	 */
	private String imagePathCamera;
//	拍照，图片
	public HemaImageWay imageWay;
//	temppath
	private String tempPath;
//	the file a crop writes to; it becomes tempPath only when the crop is finished
	private String cropPath;
//	user
	private User user,user1;
//	通过intent获取的用户ID
	private String userid;
//	intent
	private Intent intent;
//	认证状态
	private String[] renzhengStatus = new String[]{"未申请认证","认证中","认证完成","子账号授权"};
//	是否查看的是本人信息
	private Boolean bool =false;
	private Boolean ifselectNeighbor =false;
	private ListView selectList;
	
	

	/**
	 * The layout is set before super.onCreate; both branches build imageWay with the same request
	 * codes 1 and 2, and only the restore branch also recovers imagePathCamera.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myinfo);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			imageWay = new HemaImageWay(mContext, 1, 2);
		} else {
			imagePathCamera = savedInstanceState.getString("imagePathCamera");
			imageWay = new HemaImageWay(mContext, 1, 2);
		}
		
		// user1 and userid must already be set by getExras here; the reply comes back in
		// callBackForServerSuccess as CLIENT_GET.
		getNetWorker().clientGet(user1.getToken(), userid);
	}

	/**
	 * Only the avatar upload and the profile save get a progress dialog; callAfterDataBack closes
	 * it for the same two tasks, while CLIENT_GET runs without one.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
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
	protected void callAfterDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
		case CLIENT_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Save and upload are chained: a CLIENT_SAVE success either finishes the activity or starts
	 * FILE_UPLOAD, and only the FILE_UPLOAD success finishes after that.
	 */
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			setResult(RESULT_OK);
			showTextDialog(baseResult.getMsg());
			// The message stays for 2000 ms, then RESULT_OK is set and the activity finishes; the
			// name view only serves to post the delay.
			name.postDelayed(new Runnable() {

				@Override
				public void run() {
					cancelTextDialog();
					setResult(RESULT_OK);
					finish();
				}
			}, 2000);
			break;
		case CLIENT_GET://用户信息获取
			HemaArrayResult<User> sResult = (HemaArrayResult<User>) baseResult;
			// Only the first object of the reply is used as the profile shown.
			user = sResult.getObjects().get(0);
			setData();
			break;
		case CLIENT_SAVE:
			// With no new avatar in tempPath the save is the last step; otherwise the upload of
			// tempPath starts here and its own success closes the activity.
			if (isNull(tempPath)) {
				showTextDialog(baseResult.getMsg());
				name.postDelayed(new Runnable() {

					@Override
					public void run() {
						cancelTextDialog();
						setResult(RESULT_OK);
						finish();
					}
				}, 2000);
				break;
			}
			getNetWorker().fileUpload(user.getToken(), "1", "0", "0", "0",
					"无", tempPath);
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// The dialog shows the server's message and the activity stays open, so the user can
		// retry.
		showTextDialog(baseResult.getMsg());

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("出错");
	}

	/**
	 * Both popup views are inflated once here and reused by every initPopWindow call; bool must
	 * already be set by getExras, because it decides whether the save button on the right is
	 * visible.
	 */
	@Override
	protected void findView() {
//		titile
		title = (TextView) findViewById(R.id.text_title);
		title.setText("个人信息");
		left = (ImageButton) findViewById(R.id.button_title_left);
		right = (ImageButton) findViewById(R.id.button_title_right);
//		name,sex,qianming,neighborhood,avaster,certification
		name = (TextView) findViewById(R.id.userinfo_nakename);
		sex = (TextView) findViewById(R.id.userinfo_sex);
		
		selectsex = getLayoutInflater().inflate(R.layout.register_sex, null);
		boy = (TextView) selectsex.findViewById(R.id.sex_boy);
		girl = (TextView) selectsex.findViewById(R.id.sex_girl);
		baomi = (TextView) selectsex.findViewById(R.id.sex_baomi);
		
		qianming = (TextView) findViewById(R.id.userinfo_qianming);
		xiaoqu = (TextView) findViewById(R.id.userinfo_xiaoqu);
		renzheng = (TextView) findViewById(R.id.userinfo_renzheng);
//		avster
		avaster = (RoundedImageView) this
				.findViewById(R.id.userinfo_list_avatar);
		pickpic = getLayoutInflater().inflate(R.layout.select_avaster_pop, null);
		photo = (TextView) pickpic.findViewById(R.id.pic_photo);
		tuku = (TextView) pickpic.findViewById(R.id.pic_tuku);
		select_default = (TextView) pickpic.findViewById(R.id.select_default);
		cancel = (TextView) pickpic.findViewById(R.id.pic_cancel);
		
		if (bool) {
			right.setVisibility(View.VISIBLE);
		}else {
			right.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void getExras() {
		// bool is true only when the userid extra equals the logged-in user's id; the extra must
		// be present, since equals is called on it.
		user1 = getApplicationContext().getCurrentUser();
		userid = getIntent().getStringExtra("userid");
		if (userid.equals(user1.getId())) {
			bool = true;
		}else {
			bool = false;
		}

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		log_i(user1.getId()+"");
		log_i(bool+"++++++");
		log_i(bool+"----------------");
		// Only the own profile gets listeners for the fields, the avatar and the popup buttons, so
		// another user's profile is read-only and only the back button responds.
		if (bool) {
			right.setOnClickListener(this);
			sex.setOnClickListener(this);
			qianming.setOnClickListener(this);
			xiaoqu.setOnClickListener(this);
			renzheng.setOnClickListener(this);
			name.setOnClickListener(this);
			boy.setOnClickListener(this);
			girl.setOnClickListener(this);
			baomi.setOnClickListener(this);
			photo.setOnClickListener(this);
			tuku.setOnClickListener(this);
			cancel.setOnClickListener(this);
			avaster.setOnClickListener(this);
			select_default.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_list_avatar://编辑（头像）
			initPopWindow(pickpic);
			break;
		case R.id.userinfo_nakename://编辑（昵称）
			intent = new Intent(this, InputNakeName.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.userinfo_sex://选择性别
			initPopWindow(selectsex);
			break;
		case R.id.userinfo_qianming://选择编辑签名
			intent = new Intent(this,QianMing.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.userinfo_xiaoqu://选择小区
			intent = new Intent(this,SelectHome.class);
			startActivityForResult(intent, 6);
			break;
		case R.id.userinfo_renzheng://认证操作
			// With a current community chosen, its name is shown and isAuth "0" opens RenZheng
			// with its name while any other value opens RenzhengManager with its id; without one,
			// RenZheng gets the profile's community name.
			if (getApplicationContext().getCurrentCommunity()!=null) {
				xiaoqu.setText(getApplicationContext().getCurrentCommunity().getCurrent_community_name());
				if (getApplicationContext().getCurrentCommunity().getIsAuth().equals("0")) {
					intent = new Intent(this,RenZheng.class);
					intent.putExtra("community_name", getApplicationContext().getCurrentCommunity().getCurrent_community_name());
					startActivity(intent);
				}else {
					intent = new Intent(this,RenzhengManager.class);
					intent.putExtra("id", getApplicationContext().getCurrentCommunity().getCurrent_community_id());
					startActivity(intent);
				}
				
			}else {
			intent = new Intent(this,RenZheng.class);
			intent.putExtra("community_name", user.getCommunity_name());
			startActivity(intent);
			}
			break;
		// Each popup button dismisses the popupWindow field, which holds the popup most recently
		// created by initPopWindow.
		case R.id.pic_photo:// 拍照
			popupWindow.dismiss();
			imageWay.camera();
			break;
		case R.id.pic_tuku:// 从图库选
			popupWindow.dismiss();
			imageWay.album();
			break;
		case R.id.pic_cancel:// 取消
			popupWindow.dismiss();
			break;
		// Choosing a sex only changes the label; it reaches the server when the right button
		// saves.
		case R.id.sex_boy:
			sex.setText("男");
			popupWindow.dismiss();
			break;
		case R.id.sex_girl:
			sex.setText("女");
			popupWindow.dismiss();
			break;
		case R.id.sex_baomi:
			sex.setText("保密");
			popupWindow.dismiss();
			break;
		case R.id.select_default:
			intent = new Intent(this, EditAvaster.class);
			startActivityForResult(intent, 7);
			popupWindow.dismiss();
			break;
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			// Name, sex and the qianming text must all be non-empty; the values sent are read
			// straight from the views.
			if (!isNull(name.getText().toString())&&!isNull(sex.getText().toString())&&!isNull(qianming.getText().toString())) {
				// The current community's id, else (with none chosen) the user's own.
				getNetWorker().clientSave(user.getToken(), name.getText().toString(),sex.getText().toString(),DemoApplication.getInstance().getCurrentCommunity() == null ? user.getCommunity_id() : DemoApplication.getInstance().getCurrentCommunity().getCurrent_community_id(),qianming.getText().toString());
			}else {
				showTextDialog("输入不能为空");
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, so a cancelled crop or editor leaves
		// tempPath unchanged. Codes 1 and 2 are the numbers given to HemaImageWay, 3 is the crop
		// from startPhotoZoom, and 4 to 7 are the editors started in onClick.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 从相册选择
				album(data);
				break;
			case 2:// 拍照
				camera();
				break;
			// cropPath was set by getTempFile when the crop was started; a finished crop makes it
			// the avatar to upload.
			case 3:// 从剪切后得到的数据
				tempPath = cropPath;
				imageWorker.loadImage(new ImageTask(avaster, tempPath, mContext,
						new XtomImageTask.Size(180, 180)));
				break;
			case 4://nakename
				name.setText(data.getStringExtra("nakename"));
				break;
			case 5://qianming
				qianming.setText(data.getStringExtra("sign"));
				break;
			case 6://community回调
				if (getApplicationContext().getCurrentCommunity()!=null) {
				xiaoqu.setText(getApplicationContext().getCurrentCommunity().getCurrent_community_name());
				String status = (getApplicationContext().getCurrentCommunity().getIsAuth());
				// Only 0 to 3 index renzhengStatus: for example "2" shows its third entry in
				// green, "0" the first in black, and any other number the fixed text below.
				if (Integer.parseInt(status)>-1&&Integer.parseInt(status)<4) {
					if (Integer.parseInt(status)==0) {
						renzheng.setTextColor(Color.BLACK);
						renzheng.setText(renzhengStatus[Integer.parseInt(status)]);
					}else {
						renzheng.setTextColor(getResources().getColor(R.color.green));
						renzheng.setText(renzhengStatus[Integer.parseInt(status)]);
					}
					
				}else {
					renzheng.setText("未认证");
				}
				}else {
					// With no current community the name comes from getHomeName and the status
					// falls back to the fixed text.
					xiaoqu.setText(getHomeName());
					renzheng.setText("未认证");
				}
				
				break;
			case 7:
				// An empty imgurl keeps the current avatar; a non-empty one replaces tempPath, so
				// the next save uploads it.
				if(data.getStringExtra("imgurl").length()==0){
				}else{
					tempPath = data.getStringExtra("imgurl");
					imageWorker.loadImage(new ImageTask(avaster, tempPath, mContext,
									new XtomImageTask.Size(180, 180)));
					}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 设置数据
	 */
	protected void setData() {
		// A null profile sends the user to Login and closes this screen instead of showing empty
		// fields.
		if (user!=null) {
			name.setText(user.getNickname());
			sex.setText(user.getSex());
			qianming.setText(user.getSelfsign());
			if (isNull(user.getAvatar())) {
				// Without an avatar URL the bundled drawable is shown, rounded with radius 10000.
				Bitmap map = XtomImageUtil.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.avaster), 10000);
				avaster.setImageBitmap(map);
			}else {
				URL url;
				try {
					url = new URL(user.getAvatar());
					imageWorker.loadImage(new ImageTask(avaster, url, this, new XtomImageTask.Size(180, 180)));	
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
					
			}
			// isAuth is checked for null and the range 0 to 3 before indexing, and anything else
			// leaves the label untouched; only status 0 sets black here, other statuses keep the
			// view's existing color.
			if (user.getIsAuth()!=null&&Integer.parseInt(user.getIsAuth())>-1&&Integer.parseInt(user.getIsAuth())<4) {
				if (Integer.parseInt(user.getIsAuth())==0) {
					renzheng.setTextColor(Color.BLACK);
				}
				renzheng.setText(renzhengStatus[Integer.parseInt(user.getIsAuth())]);
			}
			xiaoqu.setText(user.getCommunity_name());
			
		}else {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			finish();
		}
	}
	// 弹出框关闭时恢复背景透明度
		class poponDismissListener implements PopupWindow.OnDismissListener {

			@Override
			public void onDismiss() {
				// Restores full window alpha, undoing the 0.5 dimming set when the popup opened.
				backgroundAlpha(1f);
			}
		}
		// 加载头像pop
		protected void initPopWindow(View view) {
			// A new PopupWindow is built on every call and stored in popupWindow, replacing the
			// reference to any earlier one.
			popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);

			// A background drawable is set together with outside touch so that taps outside the
			// popup close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new poponDismissListener());
			backgroundAlpha(0.5f);
			popupWindow.setAnimationStyle(R.style.customAnimation);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}

		/**
		 * 设置添加屏幕的背景透明度
		 * @param bgAlpha
		 */
		public void backgroundAlpha(float bgAlpha) {
			// Changes the alpha of the whole activity window, from 0 for transparent to 1 for
			// opaque.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = bgAlpha; // 0.0-1.0
			getWindow().setAttributes(lp);
		}
		
//		拍照的照片保存路径
		private void camera() {
			// An empty path from imageWay keeps the previous imagePathCamera, such as one restored
			// in onCreate; the shot then goes to the crop with request code 3.
			String path = imageWay.getCameraImage();
			if (!isNull(path))
				imagePathCamera = path;
			log_i("imagePathCamera=" + imagePathCamera);
			editImage(imagePathCamera, 3);
		}
		private void album(Intent data) {
			// A null result intent is ignored; otherwise the chosen image's Uri goes straight to
			// the crop.
			if (data != null) {
				Uri selectedImageUri = data.getData();
				startPhotoZoom(selectedImageUri, 3);
			}
		}

		/**
		 * 打开图片编辑器
		 */
		private void editImage(String path, int requestCode) {
			File file = new File(path);
			startPhotoZoom(Uri.fromFile(file), requestCode);
		}

		/**
		 * 调用系统裁剪，裁剪结果保存到临时文件
		 */
		private void startPhotoZoom(Uri uri, int requestCode) {
			// Asks for a 640 by 640 square JPEG written to a new temp file; with return-data false
			// the picture comes back through that file rather than the intent, which is why case 3
			// reads cropPath.
			Intent intent = new Intent("com.android.camera.action.CROP");
			// getTempUri creates the file and sets cropPath as a side effect, so it is called once
			// per crop and cropPath names the latest one.
			intent.putExtra("output", getTempUri());
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 640);
			intent.putExtra("aspectY", 640);
			intent.putExtra("outputX", 640);
			intent.putExtra("outputY", 640);
			intent.putExtra("return-data", false);
			startActivityForResult(intent, requestCode);
		}

		/**
		 * 获取系统裁剪图片文件Uri
		 * 
		 * @return
		 */
		private Uri getTempUri() {
			return Uri.fromFile(getTempFile());
		}

		/**
		 * 获取系统裁剪图片文件存储路径
		 * 
		 * @return
		 */
		private File getTempFile() {
			// Each call uses a fresh name from XtomBaseUtil.getFileName under the temp directory,
			// creating the directory first if needed; a failed createNewFile is ignored and the
			// File is still returned.
			String savedir = XtomFileUtil.getTempFileDir(mContext);
			File dir = new File(savedir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			cropPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
			File file = new File(cropPath);
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
			return file;
		}

		/**
		 * Every image loaded through this task, whether from a local path or a URL, passes through
		 * getRoundedCornerBitmap with radius 1000 before the base class sets it on the view.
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
				super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap,
						1000f));
			}

		}

}
