/*
 * Collects a house listing form, checks it, posts it with addHouseSale, and then uploads the
 * attached images one at a time against the listing id the server returns. Images reach the
 * imagpaths list in one of two ways: album picks are compressed off the UI thread by
 * CompressPicTask, and camera shots go through a crop intent whose output file is added on request
 * code 3. imagpaths is both the grid adapter's data and the upload queue, id marks that the
 * listing was already posted, and order numbers each upload request. Every network task shows a
 * progress dialog before it is sent and hides it when it returns.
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
 * 发布售房信息
 *
 */
public class PosthouseActivity extends DemoActivity implements View.OnClickListener {
	private TextView title;
	private EditText where;
	private TextView housesaletitle;
	private ImageButton left;
	private Button right;
	private TextView add;
	private HemaButtonDialog btndialog;
	private GridView gridView;
	private RadioGroup radioGroup;
	private EditText area;
	private EditText discount;
	private EditText firsttime;
	private EditText gethousetime;
	private EditText housekind;
	private EditText status;
	private EditText standard;
	private EditText age;
	private EditText wuyeprice;
	private EditText wuyecompany;
	private EditText wuyekind;
	private EditText kaifa;
	private EditText touzi;
	private EditText address;
	private EditText name;
	private EditText phone;
	private EditText price;
	private ListView selectList;
	private RadioButton keting1;
	private RadioButton keting2;
	private RadioButton keting3;
	private RadioButton keting4;
	private RadioButton keting5;

	private SendImageAdapter imageAdapter;
	/**
	 * Shared with imageAdapter and used as the upload queue: an upload success removes index 0.
	 * The album limit and the adapter both cap it at 8 entries.
	 */
	private ArrayList<String> imagpaths = new ArrayList<String>();
	private String imagePathCamera;

	/**
	 * Index into keting of the house-type button now checked. It starts at 0 because onClick
	 * always unchecks keting.get(postion) first.
	 */
	private int postion = 0;
	private int cameraclickPostion = 0;
	private String tempPath;
	private User user;
	private View rootView;
	private List<ImageView> imgs = new ArrayList<ImageView>();
	private View pickpic;
	private TextView photo;
	private TextView tuku;
	private TextView cancel;
	private PopupWindow popupWindow;
	/**
	 * Sequence number sent with each upload. It is bumped when a request is sent, not when it
	 * succeeds, so a retried image gets the next number.
	 */
	private int order = 0;
	private HemaImageWay imageWay;
	private int tag;
	/**
	 * Stays null until a HOUSE_SALE_ADD success stores the new listing's id. When it is non-null,
	 * 发布 skips validation and only uploads the queued images.
	 */
	private String id;
	/**
	 * Value of the status radio group: 1 or 2, and 1 until the user changes it.
	 */
	private int statusRadio = 1;
	/**
	 * House type sent to the server, always postion + 1, so it runs from 1 to 5.
	 */
	private int houseType = 1;
	private List<RadioButton> keting = new ArrayList<RadioButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. gridView and rootView, used below, come from
		// findView, so they must already be assigned when this method reaches them.
		setContentView(R.layout.activity_add_housesale);
		super.onCreate(savedInstanceState);
		// onActivityResult treats request code 1 as an album result and 2 as a camera result.
		imageWay = new HemaImageWay(mContext, 1, 2) {

			@Override
			public void album() {
				Intent it = new Intent(PosthouseActivity.this.mContext, NewAlbumActivity.class);
				// Caps the pick so the total stays at 8. With 3 images already queued, the picker
				// is allowed 5 more.
				it.putExtra("limit", 8 - imagpaths.size());
				PosthouseActivity.this.startActivityForResult(it, albumRequestCode);
			}
		};
		// This user's token is sent with both the listing post and every image upload.
		user = getApplicationContext().getCurrentUser();
		imageAdapter = new SendImageAdapter(mContext, rootView, imagpaths, 2, 8);
		gridView.setAdapter(imageAdapter);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The switch relies on every task started here carrying a DemoHttpInformation value.
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片");
			break;

		case HOUSE_SALE_ADD:
			showProgressDialog("正在发布");
			break;
		default:
			break;
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Runs for every task, whether it succeeded or failed, so each progress dialog shown in
		// callBeforeDataBack is closed here.
		cancelProgressDialog();
	}
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Each success drops its path; a non-empty list means more images remain in the upload
			// chain; only the empty case ends the flow with RESULT_OK and closes the screen after
			// one second.
			imagpaths.remove(0);
			imageAdapter.notifyDataSetChanged();
			if (imagpaths.size() > 0) {
				fileUpload();
			} else {
				setResult(RESULT_OK);
				showTextDialog("发布成功！");
				// The post is delayed so "发布成功！" stays visible for 1000 ms before the screen
				// closes. setResult has already run, so the caller still receives RESULT_OK.
				title.postDelayed(new Runnable() {

					@Override
					public void run() {
						cancelTextDialog();
						finish();
					}
				}, 1000);
			}
			break;
		case HOUSE_SALE_ADD:
			@SuppressWarnings("unchecked")
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			// The first object of the result is taken as the new listing's id, which fileUpload
			// then attaches each image to.
			id = sResult.getObjects().get(0);
			if (imagpaths != null) {
				// With images queued, the upload chain starts and the FILE_UPLOAD branch closes
				// the screen later. With none queued, the screen closes here.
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
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		// No state is reset, so id and the queue survive a failure and a later 发布 resumes from the
		// same image.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Request failures are handled the same way as server failures: the queue is left as it is
		// for a retry.
		showTextDialog("发布错误！");
	}

	/**
	 * Uploads the image at the front of the list; the FILE_UPLOAD success callback removes it and
	 * calls this again until the list is empty, so images go up one at a time in list order and a
	 * failed one stays queued for the next 发布. Requires id to be set by a prior HOUSE_SALE_ADD
	 * success.
	 */
	private void fileUpload() {
		String token = user.getToken();
		String imagePath = imagpaths.get(0);
		// order + "" gives 0 for the first upload, then 1, 2 and so on across this screen's
		// lifetime.
		getNetWorker().fileUpload(token, "14", id, "0", order + "", "无", imagePath);
		++order;
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		housesaletitle = (TextView) findViewById(R.id.housesale_title);
		left = (ImageButton) findViewById(R.id.button_title_left);
		right = (Button) findViewById(R.id.button_title_right);
		add = (TextView) findViewById(R.id.select_home_add);
		gridView = (GridView) findViewById(R.id.gridview);
		rootView = findViewById(R.id.father);

		radioGroup = (RadioGroup) findViewById(R.id.housesale_radioGroup);
		area = (EditText) findViewById(R.id.housesale_area);
		discount = (EditText) findViewById(R.id.housesale_youhui);
		firsttime = (EditText) findViewById(R.id.housesale_kaifangtime);
		gethousetime = (EditText) findViewById(R.id.housesale_jiaofang_time);
		where = (EditText) findViewById(R.id.housesale_where);
		housekind = (EditText) findViewById(R.id.housesale_kind);
		status = (EditText) findViewById(R.id.housesale_house_status);
		standard = (EditText) findViewById(R.id.housesale_standard);
		age = (EditText) findViewById(R.id.housesale_nianxian);
		wuyeprice = (EditText) findViewById(R.id.housesale_wuyeprice);
		wuyecompany = (EditText) findViewById(R.id.housesale_company);
		wuyekind = (EditText) findViewById(R.id.housesale_wuyekind);
		kaifa = (EditText) findViewById(R.id.housesale_kaifashang);
		touzi = (EditText) findViewById(R.id.housesale_touzishang);
		address = (EditText) findViewById(R.id.housesale_address);
		name = (EditText) findViewById(R.id.housesale_contact);
		phone = (EditText) findViewById(R.id.housesale_phone);
		price = (EditText) findViewById(R.id.housesale_price);

		keting1 = (RadioButton) findViewById(R.id.house_sale_radiobtn1);
		keting2 = (RadioButton) findViewById(R.id.house_sale_radiobtn2);
		keting3 = (RadioButton) findViewById(R.id.house_sale_radiobtn3);
		keting4 = (RadioButton) findViewById(R.id.house_sale_radiobtn4);
		keting5 = (RadioButton) findViewById(R.id.house_sale_radiobtn5);

		pickpic = getLayoutInflater().inflate(com.welvatro.dingda.R.layout.register_pick_pic, null);
		photo = (TextView) pickpic.findViewById(com.welvatro.dingda.R.id.pic_photo);
		tuku = (TextView) pickpic.findViewById(com.welvatro.dingda.R.id.pic_tuku);
		cancel = (TextView) pickpic.findViewById(com.welvatro.dingda.R.id.pic_cancel);
		// If the extra is missing, tag defaults to 3, which titles the screen 出租房. Any other value
		// gives 出售房.
		tag = getIntent().getIntExtra("tag", 3);
		if (tag == 3) {
			title.setText("出租房");
		} else {
			title.setText("出售房");
		}
		right.setText("发布");
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// The list order matches the buttons, so index 0 to 4 in onClick maps to radio buttons 1
		// to 5.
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
		housesaletitle.setOnClickListener(this);
		// Only the two known radio ids change statusRadio. Any other id leaves the previous value.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.housesalestatus_radio:
					statusRadio = 1;
					break;
				case R.id.housesalestatus_radio1:
					statusRadio = 2;
					break;
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored, so a cancelled pick or crop leaves imagpaths unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();

				break;
			case 3:
				// tempPath was set by getTempFile while the crop intent was being built, so it
				// names the crop's output file.
				imagpaths.add(tempPath);
				imageAdapter.notifyDataSetChanged();
				break;

			case 4:
				// Assumes the name screen returned data with a "nakename" extra whenever it
				// answered RESULT_OK.
				housesaletitle.setText(data.getStringExtra("nakename"));
				break;
			}
		}
	}

	private void camera() {
		// Reached on request code 2, after imageWay's camera capture has returned.
		String path = imageWay.getCameraImage();
		// If the camera gives no path, the previous imagePathCamera is reused; if no photo was
		// taken before, there is nothing to crop.
		if (!isNull(path)) {
			imagePathCamera = path;
		}
		log_i("imagePathCamera=" + imagePathCamera);
		if (!isNull(imagePathCamera))
			editImage(imagePathCamera, 3);
	}

	private void editImage(String path, int requestCode) {
		// 待裁剪的图片
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		startPhotoZoom(uri, requestCode);
	}

	private void startPhotoZoom(Uri uri, int requestCode) {
		// Asks a crop activity for a square 640×640 JPEG written to the temp file named by
		// EXTRA_OUTPUT. Because return-data is false, the result comes back as that file and not
		// as an inline bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 640);
		intent.putExtra("aspectY", 640);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}

	// 裁剪结果输出的临时文件
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	private File getTempFile() {
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists())
			dir.mkdirs();
		// Only a finished crop (request code 3) adds this output path to imagpaths.
		tempPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		// Records the index the cropped image will take in imagpaths.
		cameraclickPostion = imagpaths.size();
		log_i(tempPath + "++++++++++++++++++++++++++++++");
		File file = new File(tempPath);
		try {
			// The empty file is created in advance so the crop output has a path to write into. An
			// IOException is swallowed and the file is returned anyway.
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	private void album(Intent data) {
		// A null intent or a missing "images" list adds nothing.
		if (data != null) {
			// 得到所有图片的路径
			ArrayList<String> imgList = data.getStringArrayListExtra("images");
			if (imgList != null) {
				for (String img : imgList) {
					log_i(img);
					// Each picked path gets its own compression task and joins imagpaths only when
					// that task succeeds.
					new CompressPicTask().execute(img);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.housesale_title:
			Intent intent = new Intent(this, InputNakeName.class);
			intent.putExtra("tag", 8);
			startActivityForResult(intent, 4);
			break;
		case R.id.house_sale_radiobtn1:
			// Manual single choice: the previously checked button is unchecked before the new one
			// is checked. For example, a tap on button 3 sets postion to 2 and houseType to 3.
			keting.get(postion).setChecked(false);// 先取消原来被点击的
			postion = 0;
			houseType = postion + 1;
			keting.get(postion).setChecked(true);
			break;
		case R.id.house_sale_radiobtn2:
			keting.get(postion).setChecked(false);// 先取消原来被点击的
			postion = 1;
			houseType = postion + 1;
			keting.get(postion).setChecked(true);
			break;
		case R.id.house_sale_radiobtn3:
			keting.get(postion).setChecked(false);// 先取消原来被点击的
			postion = 2;
			houseType = postion + 1;
			keting.get(postion).setChecked(true);
			break;
		case R.id.house_sale_radiobtn4:
			keting.get(postion).setChecked(false);// 先取消原来被点击的
			postion = 3;
			houseType = postion + 1;
			keting.get(postion).setChecked(true);
			break;
		case R.id.house_sale_radiobtn5:
			keting.get(postion).setChecked(false);// 先取消原来被点击的
			postion = 4;
			houseType = postion + 1;
			keting.get(postion).setChecked(true);
			break;
		case R.id.select_home_add:
			Intent intent2 = new Intent(this, com.welvatro.dingda.activity.AddHouse.class);
			startActivity(intent2);

			break;
		case R.id.pic_photo:// 从相机获取
			// popupWindow is created only in initPop, so these three clicks require initPop to
			// have run first.
			popupWindow.dismiss();
			imageWay.camera();
			break;
		case R.id.pic_tuku:// 从图库获取
			popupWindow.dismiss();
			imageWay.album();
			break;

		case R.id.pic_cancel:// 取消
			popupWindow.dismiss();
			break;

		case R.id.button_title_left:
			// Leaving needs a confirmation. The right button finishes without setting a result,
			// and the left one only closes the dialog.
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
			// Fields are checked in this fixed order, and the first empty one stops the submit and
			// shows its message.
			if (isNull(housesaletitle.getText().toString())) {
				showTextDialog("标题输入不能为空");
				break;
			}

			if (isNull(area.getText().toString())) {
				showTextDialog("面积输入不能为空");
				break;
			}
			if (isNull(discount.getText().toString())) {
				showTextDialog("折扣输入不能为空");
				break;
			}
			if (isNull(price.getText().toString())) {
				showTextDialog("房屋价格不能为空");
				break;
			}
			if (isNull(firsttime.getText().toString())) {
				showTextDialog("开放时间不能为空");
				break;
			}
			if (isNull(gethousetime.getText().toString())) {
				showTextDialog("交房时间不能为空");
				break;
			}
			if (isNull(address.getText().toString())) {
				showTextDialog("地址输入不能为空");
				break;
			}
			if (isNull(housekind.getText().toString())) {
				showTextDialog("建筑类型输入不能为空");
				break;
			}
			if (isNull(status.getText().toString())) {
				showTextDialog("楼层状况不能为空");
				break;
			}
			if (isNull(standard.getText().toString())) {
				showTextDialog("装修标准不能为空");
				break;
			}
			if (isNull(age.getText().toString())) {
				showTextDialog("产权年限输入不能为空");
				break;
			}
			if (isNull(wuyeprice.getText().toString())) {
				showTextDialog("物业费不能为空");
				break;
			}
			if (isNull(wuyecompany.getText().toString())) {
				showTextDialog("物业公司不能为空");
				break;
			}
			if (isNull(kaifa.getText().toString())) {
				showTextDialog("开发商不能为空");
				break;
			}
			if (isNull(where.getText().toString())) {
				showTextDialog("售楼地址不能为空");
				break;
			}
			if (isNull(wuyekind.getText().toString())) {
				showTextDialog("物业类型不能为空");
				break;
			}
			if (isNull(touzi.getText().toString())) {
				showTextDialog("投资商不能为空");
				break;
			}
			if (isNull(name.getText().toString())) {
				showTextDialog("联系人不能为空");
				break;
			}
			if (isNull(phone.getText().toString())) {
				showTextDialog("手机号不能为空");
				break;
			}
			// Accepts exactly 11 digits starting with 13, 15, 17 or 18, with limits on the third
			// digit. For example, 15812345678 passes, while 15412345678 fails because 4 is
			// excluded after 15.
			String mobile = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9])|(17[0,5-9]))\\d{8}$";
			if (!phone.getText().toString().matches(mobile)) {
				showTextDialog("输入手机号格式不正确");
				break;
			}
			// Arguments go in the order addHouseSale expects. statusRadio and houseType are sent
			// as strings, such as "1" and "3".
			getNetWorker().addHouseSale(user.getToken(), housesaletitle.getText().toString(), statusRadio + "",
					area.getText().toString(), discount.getText().toString(), firsttime.getText().toString(),
					gethousetime.getText().toString(), address.getText().toString(), houseType + "",
					housekind.getText().toString(), status.getText().toString(), standard.getText().toString(),
					age.getText().toString(), wuyeprice.getText().toString(), wuyecompany.getText().toString(),
					kaifa.getText().toString(), wuyekind.getText().toString(), where.getText().toString(),
					touzi.getText().toString(), name.getText().toString(), phone.getText().toString(),
					price.getText().toString());
			break;
		}
	}
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Written on the background thread and read in onPostExecute on the UI thread. Each task
		 * instance holds only its own picture's path.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				// The resized copy is saved in the app's temp directory, and that copy's path, not
				// the original, is what gets queued and uploaded.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path, 3000, 640, 100, savedir, mContext);
			} catch (IOException e) {
				// 1 signals that compression failed and 0 that it succeeded. onPostExecute
				// switches on these two values.
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				// Appending here makes the compressed image appear in the grid and join the upload
				// queue at its end.
				imagpaths.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}

	}
	public void initPop() {
		// Hides the soft keyboard so the picker sheet is not covered.
		mInputMethodManager.hideSoftInputFromWindow(name.getWindowToken(), 0);
		popupWindow = new PopupWindow(pickpic, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());
		// A background drawable, even an empty one, lets taps outside the popup dismiss it
		// together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dims the whole window to half opacity while the sheet is shown. poponDismissListener
		// puts it back to 1 on any dismissal.
		backgroundAlpha(0.5f);
		popupWindow.setAnimationStyle(R.style.customAnimation);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of this activity's window attributes, so the dimming covers the whole
		// screen behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			// Restores full opacity however the popup closed, whether from a button or a tap
			// outside.
			backgroundAlpha(1f);
		}

	}

	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, String path, Object context, XtomImageTask.Size size) {
			super(imageView, path, context, size);

		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Rounds the loaded bitmap's corners with radius 15 before the base class displays it.
			bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 15);
			super.setBitmap(bitmap);
		}
	}

}
