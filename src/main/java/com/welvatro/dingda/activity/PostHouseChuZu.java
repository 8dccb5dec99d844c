/*
 * Collects a house listing from a form, titled for rent or sale by the "tag" extra, checks it,
 * posts it with addHouseRent and then uploads its photos one at a time. Photos come from the
 * album, compressed by CompressPicTask, or from the camera, cropped to a 640 square in a temp
 * file. Either way they collect in imagpaths, which SendImageAdapter shows in the grid. Radio
 * groups and the five hall/room buttons store choices in int fields where 0 means nothing chosen,
 * and posting is refused while any of them is 0. The HOUSE_RENT_ADD reply supplies the id that
 * every FILE_UPLOAD sends, so images go out only after the house exists.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.SendImageAdapter;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 发布出租房
 * 
 */
public class PostHouseChuZu extends DemoActivity implements View.OnClickListener {
	private TextView title, add;
	private ImageButton left;
	private Button right;
	private View rootView, pickpic;

	private TextView photo, tuku, cancel;
	private HemaButtonDialog btndialog;
	private HemaImageWay imageWay;
	private PopupWindow popupWindow;
	private String imagePathCamera;
	private User user;
	private int cameraclickPostion = 0;
	private ArrayList<CheckBox> devices;
	/**
	 * Index into keting of the button currently checked; it starts at 0, so the first click
	 * unchecks keting1 before checking the chosen button.
	 */
	private int postion = 0;
	/**
	 * Hall/room choice from 1 to 5, set to postion + 1 by the buttons; 0 until one is clicked,
	 * which blocks posting.
	 */
	private int tingshi = 0;
	private RadioButton keting1, keting2, keting3, keting4, keting5;
	// 房间图片相关
	private String tempPath;
	private SendImageAdapter imageAdapter;
	/**
	 * Queue of local image paths still to upload; crops and compressions append to it, and each
	 * successful upload removes the head.
	 */
	private ArrayList<String> imagpaths = new ArrayList<String>();
	private List<ImageView> imgs = new ArrayList<ImageView>();
	/**
	 * Sequence number sent with each upload; it rises by one per send and nothing here resets it.
	 */
	private int order = 0;
	/**
	 * Server id of the posted house; null until HOUSE_RENT_ADD succeeds, and once set the 发布
	 * button only uploads images.
	 */
	private String id;
	private EditText address, area, price, name, phone;
	/**
	 * Labels of checked devices, each followed by a comma; rebuilt from empty on every 发布 click.
	 */
	private StringBuffer devicesstatus = new StringBuffer();
	private TextView chuzutitle, miaoshu;
	private CheckBox line, tv, shafa, bad, bingxiang, kongtiao, yigui,
			hotwater, xiyiji, nuanqi;
	private int tag;// 3为出租，否则为出售
	private RadioGroup zujinRG;
	private RadioGroup statusRG;
	private RadioGroup sexRG;
	private RadioGroup shenfenRG;
	/**
	 * Each select* field is 0 while its group has no choice, then 1 to 3 as set by
	 * Checkedlistener.
	 */
	private int selectZujin = 0;
	private int selectStatus = 0;
	private int selectSex = 0;
	private int selectShenfen = 0;
	private GridView gridView;
	private ListView selectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addhouse_chuzu);
		super.onCreate(savedInstanceState);
		// onActivityResult treats request code 1 as an album result and 2 as a camera result.
		imageWay = new HemaImageWay(mContext, 1, 2) {

			@Override
			public void album() {
				Intent it = new Intent(PostHouseChuZu.this.mContext, NewAlbumActivity.class);
				// Caps the picker at eight images in total; with three already queued, it allows
				// five more.
				it.putExtra("limit", 8 - imagpaths.size());
				PostHouseChuZu.this.startActivityForResult(it, albumRequestCode);
			}
		};
		this.user = getApplicationContext().getCurrentUser();
		// The adapter is given imagpaths itself, so each notifyDataSetChanged after adding or
		// removing a path redraws the grid.
		imageAdapter = new SendImageAdapter(mContext, rootView, imagpaths, 3, 8);
		gridView.setAdapter(imageAdapter);

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Shows a progress message fitted to the request; callAfterDataBack closes it when the
		// request returns.
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片");
			break;
		case HOUSE_RENT_ADD:
			showProgressDialog("正在发布");
			break;
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

		cancelProgressDialog();

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Chained upload: each success drops its path; while paths remain, the next one is
			// sent; once the queue is empty the post is done and the screen closes after a
			// one-second notice.
			imagpaths.remove(0);
			imageAdapter.notifyDataSetChanged();
			if (imagpaths.size() > 0) {
				fileUpload();
			} else {
				setResult(RESULT_OK);
				showTextDialog("发布成功");
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						cancelTextDialog();
						finish();
					}
				}, 1000);
			}
			break;
		case HOUSE_RENT_ADD:
			// The server returns the new house id as the first object; it must be stored before
			// fileUpload, which sends it with each image.
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			id = sResult.getObjects().get(0);
			// With no images queued the post is finished at once, with the same result and
			// one-second close as the last upload.
			if (imagpaths != null) {
				if (imagpaths.size() > 0) {
					fileUpload();
				} else {
					setResult(RESULT_OK);
					showTextDialog("发布成功");
					title.postDelayed(new Runnable() {
						@Override
						public void run() {
							cancelTextDialog();
							finish();
						}
					}, 1000);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

		// Shows the server's own message for a rejected request; any images stay queued for a
		// later 发布.
		showTextDialog(baseResult.getMsg());

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

		// Shown for a request that got no usable reply, whichever request it was.
		showTextDialog("发布错误！");
	}

	/**
	 * Sends only the first queued image and bumps the order; each FILE_UPLOAD success drops it
	 * from the queue and calls this again until the list is empty, so a failed image stays queued
	 * for the next 发布. With three images queued, they go out with order 0, 1, 2.
	 */
	private void fileUpload() {
		String token = user.getToken();
		String imagePath = imagpaths.get(0);
		getNetWorker().fileUpload(token, "13", id, "0", order + "", "无",
				imagePath);
		order++;
	}

	@Override
	protected void findView() {
		title = (TextView) this.findViewById(R.id.text_title);
		left = (ImageButton) this.findViewById(R.id.button_title_left);
		right = (Button) this.findViewById(R.id.button_title_right);
		add = (TextView) this.findViewById(R.id.select_home_add);
		gridView = (GridView) this.findViewById(R.id.gridview);
		rootView = this.findViewById(R.id.father);
		line = (CheckBox) this.findViewById(R.id.chuzu1);
		chuzutitle = (TextView) this.findViewById(R.id.chuzu_title);
		address = (EditText) this.findViewById(R.id.chuzu_addresss);
		miaoshu = (TextView) this.findViewById(R.id.chuzu_description);
		tv = (CheckBox) this.findViewById(R.id.chuzu2);
		shafa = (CheckBox) this.findViewById(R.id.chuzu3);
		bad = (CheckBox) this.findViewById(R.id.chuzu4);
		bingxiang = (CheckBox) this.findViewById(R.id.chuzu5);
		kongtiao = (CheckBox) this.findViewById(R.id.chuzu6);
		yigui = (CheckBox) this.findViewById(R.id.chuzu7);
		hotwater = (CheckBox) this.findViewById(R.id.chuzu8);
		xiyiji = (CheckBox) this.findViewById(R.id.chuzu9);
		nuanqi = (CheckBox) this.findViewById(R.id.chuzu10);
		zujinRG = (RadioGroup) this.findViewById(R.id.chuzu_radiogroup);
		statusRG = (RadioGroup) this.findViewById(R.id.chuzu_zhuangxiu_group);
		sexRG = (RadioGroup) this.findViewById(R.id.chuzu_sex_group);
		shenfenRG = (RadioGroup) this.findViewById(R.id.chuzu_person_group);
		area = (EditText) this.findViewById(R.id.chuzu_area);
		name = (EditText) this.findViewById(R.id.chuzu_name);
		phone = (EditText) this.findViewById(R.id.chuzu_phone);
		price = (EditText) this.findViewById(R.id.chuzu_price);
		keting1 = (RadioButton) this.findViewById(R.id.house_sale_radiobtn1);
		keting2 = (RadioButton) this.findViewById(R.id.house_sale_radiobtn2);
		keting3 = (RadioButton) this.findViewById(R.id.house_sale_radiobtn3);
		keting4 = (RadioButton) this.findViewById(R.id.house_sale_radiobtn4);
		keting5 = (RadioButton) this.findViewById(R.id.house_sale_radiobtn5);
		pickpic = getLayoutInflater().inflate(R.layout.register_pick_pic, null);
		photo = (TextView) pickpic.findViewById(R.id.pic_photo);
		tuku = (TextView) pickpic.findViewById(R.id.pic_tuku);
		cancel = (TextView) pickpic.findViewById(R.id.pic_cancel);
		// A missing extra counts as 3, giving the rental title.
		tag = this.getIntent().getIntExtra("tag", 3);
		if (tag == 3) {
			title.setText("出租房");
		} else {
			title.setText("出售房");
		}

		right.setText("发布");
		// The order of this list sets the order of labels in the devices string sent to the
		// server.
		devices = new ArrayList<CheckBox>();
		devices.add(line);
		devices.add(tv);
		devices.add(shafa);
		devices.add(bad);
		devices.add(bingxiang);
		devices.add(kongtiao);
		devices.add(yigui);
		devices.add(hotwater);
		devices.add(xiyiji);
		devices.add(nuanqi);

	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// keting is declared further down, but field initializers run at construction, so the list
		// exists before this fills it.
		keting.add(keting1);
		keting.add(keting2);
		keting.add(keting3);
		keting.add(keting4);
		keting.add(keting5);
		keting1.setOnClickListener(this);
		keting2.setOnClickListener(this);
		keting3.setOnClickListener(this);
		keting4.setOnClickListener(this);
		keting5.setOnClickListener(this);
		photo.setOnClickListener(this);
		tuku.setOnClickListener(this);
		cancel.setOnClickListener(this);
		chuzutitle.setOnClickListener(this);
		// One listener class serves all four groups because every button id is distinct, so a
		// checked id alone says which field to set.
		zujinRG.setOnCheckedChangeListener(new Checkedlistener());
		sexRG.setOnCheckedChangeListener(new Checkedlistener());
		statusRG.setOnCheckedChangeListener(new Checkedlistener());
		shenfenRG.setOnCheckedChangeListener(new Checkedlistener());
		miaoshu.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers, crops and editors change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case 3:
				// tempPath is the file that getTempFile made when the crop started, now holding
				// the cropped image.
				imagpaths.add(tempPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 4:
				// Request codes 4 and 5 come from the title and description editors started in
				// onClick.
				chuzutitle.setText(data.getStringExtra("nakename"));
				break;
			case 5:
				miaoshu.setText(data.getStringExtra("sign"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Falls back to the previous camera path when the image helper returns an empty one, then
	 * sends it to the crop screen with request code 3; with no path there is nothing to crop.
	 */
	private void camera() {
		String path = imageWay.getCameraImage();
		if (!isNull(path)) {
			imagePathCamera = path;
		}
		log_i("imagePathCamera=" + imagePathCamera);
		if (!isNull(imagePathCamera))
			editImage(imagePathCamera, 3);
	}

	private void editImage(String path, int requestCode) {
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);
	}

	private void startPhotoZoom(Uri uri, int requestCode) {
		// Asks a system crop activity for a 640 by 640 square JPEG written to a new temp file
		// rather than returned in the intent, so the result arrives by path under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		/*
		 * 设置文件保存位置
		 */
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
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

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Creates a fresh empty .jpg in the temp dir for the crop to write into; only a finished crop
	 * (request code 3) adds its path to imagpaths.
	 */
	private File getTempFile() {
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name comes from XtomBaseUtil.getFileName, and each crop gets its own file, so
		// earlier queued crops are not overwritten.
		tempPath = new StringBuilder().append(savedir)
				.append(XtomBaseUtil.getFileName()).append(".jpg").toString();
		cameraclickPostion = imagpaths.size();
		log_i(tempPath + "++++++++++++++++++++++++++++++");
		File file = new File(tempPath);
		// Creation errors are ignored and the File is returned anyway; the crop activity writes to
		// its path.
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	private void album(Intent data) {
		// The album activity returns its picks as a string list under "images"; a missing intent
		// or list adds nothing.
		if (data != null) {
			ArrayList<String> imgList = data
					.getStringArrayListExtra("images");
			if (imgList != null) {
				for (String img : imgList) {
					log_i(img);
					// One compression task per picked image; each appends its own result when
					// done.
					new CompressPicTask().execute(img);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each hall/room button unchecks the previous choice by index, so only one stays checked
		// across the five buttons. Pressing the third sets postion 2 and tingshi 3.
		case R.id.house_sale_radiobtn1:
			keting.get(postion).setChecked(false);
			postion = 0;
			tingshi = postion + 1;
			keting.get(postion).setChecked(true);
			break;
		case R.id.house_sale_radiobtn2:
			keting.get(postion).setChecked(false);
			postion = 1;
			tingshi = postion + 1;
			keting.get(postion).setChecked(true);
			break;
		case R.id.house_sale_radiobtn3:
			keting.get(postion).setChecked(false);
			postion = 2;
			tingshi = postion + 1;
			keting.get(postion).setChecked(true);
			break;
		case R.id.house_sale_radiobtn4:
			keting.get(postion).setChecked(false);
			postion = 3;
			tingshi = postion + 1;
			keting.get(postion).setChecked(true);
			break;
		case R.id.house_sale_radiobtn5:
			keting.get(postion).setChecked(false);
			postion = 4;
			tingshi = postion + 1;
			keting.get(postion).setChecked(true);
			break;
		// Opens the title editor; its text returns under request code 4 as "nakename".
		case R.id.chuzu_title:
			Intent intent = new Intent(this, InputNakeName.class);
			intent.putExtra("tag", 8);
			startActivityForResult(intent, 4);
			break;
		// Opens the description editor; its text returns under request code 5 as "sign".
		case R.id.chuzu_description:
			Intent intent1 = new Intent(this, QianMing.class);
			intent1.putExtra("tag", 2);
			startActivityForResult(intent1, 5);
			break;
		// The popup closes before the camera or album starts, and its dismiss listener restores
		// full window opacity.
		case R.id.pic_photo:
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
		case R.id.button_title_left:
			// Asks before leaving; only the right button closes the screen, and anything unposted
			// is dropped.
			btndialog = new HemaButtonDialog(this);
			btndialog.setText("确定要退出编辑吗？");
			btndialog.setLeftButtonText("取消");
			btndialog.setRightButtonText("确定");
			btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					finish();
				}

				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					btndialog.cancel();
				}
			});
			btndialog.show();
			break;
		case R.id.button_title_right:
			// Once the house is posted, 发布 only sends its images still queued.
			if (id != null && imagpaths.size() > 0) {
				fileUpload();
				break;
			}
			// Checks run in screen order and stop at the first empty field, so one error shows per
			// click.
			if (this.isNull(chuzutitle.getText().toString())) {
				this.showTextDialog("标题不能为空!");
				break;
			}
			if (this.isNull(miaoshu.getText().toString())) {
				this.showTextDialog("描述不能为空!");
				break;
			}
			if (tingshi == 0) {
				this.showTextDialog("厅室选择不能为空!");
				break;
			}
			if (this.isNull(address.getText().toString())) {
				this.showTextDialog("地址不能为空!");
				break;
			}
			if (this.isNull(area.getText().toString())) {
				this.showTextDialog("面积不能为空!");
				break;
			}
			if (this.isNull(price.getText().toString())) {
				this.showTextDialog("价格不能为空!");
				break;
			}
			if (selectStatus == 0) {
				this.showTextDialog("装修类型不能为空!");
				break;
			}
			if (selectSex == 0) {
				this.showTextDialog("性别不能为空!");
				break;
			}
			if (this.isNull(name.getText().toString())) {
				this.showTextDialog("姓名不能为空");
				break;
			}
			if (this.isNull(phone.getText().toString())) {
				this.showTextDialog("手机号不能为空!");
				break;
			}
			if (selectShenfen == 0) {
				this.showTextDialog("身份不能为空!");
				break;
			}
			if (selectZujin == 0) {
				this.showTextDialog("租金不能为空!");
				break;
			}
			// Eleven digits: a 13x prefix with any third digit, 15x except 4, or 18x and 17x with
			// 0 or 5 to 9.
			String mobile = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9])|(17[0,5-9]))\\d{8}$";
			if (!phone.getText().toString().matches(mobile)) {
				this.showTextDialog("输入手机号格式不正确");
				break;
			}
			// Cleared first so repeated clicks do not pile up labels; with two boxes checked the
			// string reads "A,B," with a trailing comma.
			devicesstatus.setLength(0);
			for (int i = 0; i < devices.size(); i++) {
				if (devices.get(i).isChecked()) {
					devicesstatus.append((devices.get(i)).getText() + ",");
				}
			}
			if (devicesstatus.length() == 0) {
				this.showTextDialog("设备选择不能为空");
				break;
			}
			// Numeric choices go as strings; the reply is handled under HOUSE_RENT_ADD, which
			// starts the image uploads.
			getNetWorker().addHouseRent(user.getToken(),
					chuzutitle.getText().toString(),
					miaoshu.getText().toString(), tingshi + "",
					address.getText().toString(), area.getText().toString(),
					price.getText().toString(), selectStatus + "", selectSex
							+ "", devicesstatus.toString(),
					name.getText().toString(), phone.getText().toString(),
					selectShenfen + "", selectZujin + "");
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the five hall/room buttons in index order, so postion maps straight to a button.
	 */
	private List<RadioButton> keting = new ArrayList<RadioButton>();

	public class Checkedlistener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids from groups this listener does not know leave every field unchanged.
			switch (checkedId) {
			case R.id.chuzu_radio1:
				selectZujin = 1;
				break;
			case R.id.chuzu_radio2:
				selectZujin = 2;
				break;
			case R.id.chuzu_zhuangxiu1:
				selectStatus = 1;

				break;
			case R.id.chuzu_zhuangxiu2:
				selectStatus = 2;

				break;
			case R.id.chuzu_sex1:
				selectSex = 1;

				break;
			case R.id.chuzu_sex2:
				selectSex = 2;

				break;
			case R.id.chuzu_sex3:
				selectSex = 3;

				break;
			case R.id.chuzu_person1:
				selectShenfen = 1;

				break;
			case R.id.chuzu_person2:
				selectShenfen = 2;

				break;
			}
		}
	}

	/**
	 * Hides the keyboard from the name field, then shows the photo/album/cancel sheet at the
	 * bottom over a window dimmed to half opacity.
	 */
	public void initPop() {
		mInputMethodManager.hideSoftInputFromWindow(
				name.getWindowToken(), 0);
		popupWindow = new PopupWindow(pickpic, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		backgroundAlpha(0.5f);// 设置屏幕透明度
		popupWindow.setAnimationStyle(R.style.customAnimation);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 半透明效果
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	@SuppressWarnings("unused")
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, String path, Object context,
				XtomImageTask.Size size) {
			super(imageView, path, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Rounds corners with radius 15 before the bitmap reaches the image view.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}

	/**
	 * Compresses one album image into the temp dir off the main thread; the result code is 0 on
	 * success and 1 when compression throws IOException.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Written in the background and read in onPostExecute; it is set only when the result is
		 * 0.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... param) {
			try {
				String path = param[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						3000, 640, 100, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPreExecute() {
			// Every task opens its own progress dialog and closes it in onPostExecute.
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				// 压缩成功
				imagpaths.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				// 压缩失败
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}

}
