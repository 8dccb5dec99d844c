/*
 * Runs the quick repair request screen. The user fills in a name and phone through a separate
 * input screen, picks a repair type from a list fetched from the server, and attaches photos from
 * the camera (cropped) or the album (compressed). Committing sends REPAIR_ADD. Its success returns
 * a repair id, and then the imagpaths queue is drained one upload per FILE_UPLOAD success until it
 * is empty, when the screen shows success and closes. Network callbacks are routed by the
 * DemoHttpInformation of each task. The imagpaths list is both the upload queue and the grid
 * adapter's data.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.CustomView.CustomBtn;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.SendImageAdapter;
import com.welvatro.dingda.model.RepairType;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.utils.PickerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 快速报修界面
 */
public class QuickRepairActivity extends DemoActivity implements View.OnClickListener {
	
	private ImageButton left,right;
	private TextView title;
	private View rootView,Picker,pickpic;
	private TextView commit,callphone,repairname,repairphone,select,photo,tuku,cancel,cancel1,confirm;
	private GridView gridView;
	private SendImageAdapter imageAdapter;
    private PickerView pickerdirect;
	private PopupWindow popupWindow;
	public HemaImageWay imageWay;
    private String imagePathCamera;
    private String tempPath;
	/**
	 * Shared with imageAdapter, so adding or removing here changes the grid once
	 * notifyDataSetChanged is called; fileUpload also consumes it from the front.
	 */
	private ArrayList<String> imagpaths = new ArrayList<String>();
	private User use;
	private String phone;
	private String repair_id;
	private int itemsize = 0;
	/**
	 * Sequence number sent with each upload; it increments per image, so three photos go out as 0,
	 * 1 and 2.
	 */
	private int order = 0;
	private String selecttext;
	/**
	 * repairType and data are filled together in the same order, so an index into data's names
	 * selects the matching RepairType.
	 */
	private List<RepairType> repairType = new ArrayList<RepairType>();
	private List<String> data = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quick_repair);
		use = getApplicationContext().getCurrentUser();
        // Read before super.onCreate so that phone is already set when findView puts it into
        // callphone; without a property entry it stays null.
        if(getApplicationContext().getCurrentCommunity() != null){
        	if(getApplicationContext().getCurrentCommunity().getExistWuye().equals("1")){//有物业
        		phone = getApplicationContext().getCurrentCommunity().getWuyeInfo().get(0).getPhone();
    		}
		}
		
		super.onCreate(savedInstanceState);
		// Request code 1 arrives in onActivityResult as an album result and 2 as a camera result.
		imageWay = new HemaImageWay(mContext, 1, 2) {
			@Override
			public void album() {
				Intent it = new Intent(mContext, NewAlbumActivity.class);
				// Caps the album pick at the remaining slots: with 1 image stored, the album
				// allows 3.
				it.putExtra("limit", 4 - imagpaths.size());
				startActivityForResult(it, albumRequestCode);
			}
		};
		// gridView and rootView are assigned only in findView, so they must be set by the time
		// super.onCreate returns.
		imageAdapter = new SendImageAdapter(mContext, rootView, imagpaths, 1, 4);
		gridView.setAdapter(imageAdapter);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片");
			break;

		case REPAIR_ADD:
			showProgressDialog("正在上传内容");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Runs after every request, including the type list that never opened a progress dialog.
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Each upload success starts the next queued image. With three photos, REPAIR_ADD
			// triggers the first upload, two more successes send the rest, and the third success
			// finds the queue empty, shows success and finishes after 1000 ms.
			if (imagpaths.size() > 0) {
				fileUpload();
			} else {
				showTextDialog("提交成功");
				title.postDelayed(new Runnable() {

					@Override
					public void run() {
						cancelTextDialog();
						finish();
					}
				}, 1000);
			}

			break;
		case REPAIR_ADD:
			@SuppressWarnings("unchecked")
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			// The first returned object is the repair id that every following fileUpload attaches
			// its image to.
			repair_id = sResult.getObjects().get(0);
			log_i(repair_id+"+++++++++++");
			if (imagpaths != null) {
				if (imagpaths.size() > 0) {
					fileUpload();
				} else {
					showTextDialog("提交成功");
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
		case REPAIR_TYPE_LIST:
			@SuppressWarnings("unchecked")
			HemaArrayResult<RepairType> iResult = (HemaArrayResult<RepairType>) baseResult;
			repairType.clear();
			repairType.addAll(iResult.getObjects());
			itemsize = repairType.size();
			// An empty type list only shows a notice, and the picker popup is not opened.
			if(itemsize == 0){
				final CustomBtn btndialog = new CustomBtn(mContext);
		        btndialog.setText("该小区暂无维修项目");
		        btndialog.setLeftButtonText("我知道了");
		        btndialog.setLeftButtonTextColor(getResources().getColor(R.color.green));
		        btndialog.setButtonListener(new CustomBtn.OnButtonListener() {
					
					@Override
					public void onLeftButtonClick(CustomBtn dialog) {
						btndialog.cancel();
					}
				});
		        btndialog.show();
			}else{
				data.clear();
				for (int i = 0; i < repairType.size(); i++) {
					data.add(repairType.get(i).getName());
				}
				// The picker gets names in server order, which keeps picker positions in line with
				// repairType indices.
				pickerdirect.setData(data);
				pickerdirect.setOnSelectListener(new PickerView.onSelectListener() {
					
					@Override
					public void onSelect(String text) {
						// Updated only when the user scrolls the picker, so confirming without
						// scrolling leaves selecttext empty.
						selecttext = text;
					}
				});
				initPop(Picker);
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// A failed upload stops the chain. Its path was already removed by fileUpload, while
			// the later images stay queued.
			showTextDialog(baseResult.getMsg());
			break;
		case REPAIR_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showTextDialog("上传图片失败");
			break;
		case REPAIR_ADD:
			showTextDialog("上传失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				// Camera output is sent to the crop screen with request code 3, whose result adds
				// the cropped file below.
				camera();
				break;
			case 1:
				album(data);
				break;
			case 3:
				// Only a finished crop queues its file for upload, and only while fewer than 4 are
				// stored.
				if (imagpaths.size() < 4) {
					imagpaths.add(tempPath);
				}
				imageAdapter.notifyDataSetChanged();
				break;
			case 4:
				// InputNakeName returns its text under the same "nakename" key for both the name
				// (code 4) and the phone (code 5).
				repairname.setText(data.getStringExtra("nakename"));
				break;
			case 5:
				repairphone.setText(data.getStringExtra("nakename"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the head of the queue and removes it, so repeated calls walk the list in order. Needs
	 * a non-empty queue and repair_id already set by REPAIR_ADD.
	 */
	private void fileUpload() {
		String token = use.getToken();
		String imagePath = imagpaths.get(0);
		getNetWorker().fileUpload(token,"11", repair_id,"0" ,order+"","无", imagePath);
		order++;
		// Removes the first equal entry, which is index 0, the path just sent.
		imagpaths.remove(imagePath);
	}

	private void camera() {
        String path = imageWay.getCameraImage();
        // A null or empty camera path keeps the previous imagePathCamera.
        if (!isNull(path)) {
            imagePathCamera = path;
        }
        log_i("imagePathCamera=" + imagePathCamera);
        editImage(imagePathCamera, 3);
	}

	private void album(Intent data) {
		if (data != null) {
			ArrayList<String> imgList = data.getStringArrayListExtra("images");
			if (imgList != null) {
				// Each image is compressed in its own AsyncTask, so paths join the queue in
				// completion order rather than selection order.
				for (String img : imgList) {
					log_i(img);
					CompressPicTask task = new CompressPicTask();
					task.execute(img);

				}
			}
		}
	}

	// 编辑图片
	private void editImage(String path, int requestCode) {
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);
	}

	private void startPhotoZoom(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 用来保存剪切后的图片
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
		// The cropped 640 by 640 image is read from the output file, not returned in the intent.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	private File getTempFile() {
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Overwritten on every crop, so only the most recent crop's file is tracked.
		tempPath =savedir+XtomBaseUtil.getFileName()+".jpg";
		File file  = new File(tempPath);
		try {
			// A failure to create the file is ignored, and the file object is returned anyway.
			file.createNewFile();
		} catch (IOException e) {

		}
		return file;
	}
	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("快速报修");
		left = (ImageButton) findViewById(R.id.button_title_left);
		right = (ImageButton) findViewById(R.id.button_title_right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.quick_repair1));
		rootView = findViewById(R.id.repair_ln);
		commit = (TextView) findViewById(R.id.repair_commit);
		gridView = (GridView) findViewById(R.id.gridview);
		// Panel with the camera, album and cancel choices, shown by initPop1.
		pickpic = getLayoutInflater().inflate(R.layout.register_pick_pic, null);
		photo = (TextView) pickpic.findViewById(R.id.pic_photo);
		tuku = (TextView) pickpic.findViewById(R.id.pic_tuku);
		cancel = (TextView) pickpic.findViewById(R.id.pic_cancel);
		callphone = (TextView) findViewById(R.id.repair_callphone);
		callphone.setText(phone);
		repairname = (TextView) findViewById(R.id.activity_quick_repairname);
		repairphone = (TextView) findViewById(R.id.activity_quick_repairphone);
		select = (TextView) findViewById(R.id.activity_quick_repairitem);
		// One picker view is inflated here and reused by every type-selection popup.
		Picker = LayoutInflater.from(this).inflate(R.layout.picker_item, null);
        pickerdirect = (PickerView) Picker.findViewById(R.id.pickerderect);
        cancel1 = (TextView) Picker.findViewById(R.id.pick_cancel);
        confirm = (TextView) Picker.findViewById(R.id.pick_confirm);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		callphone.setOnClickListener(this);
		select.setOnClickListener(this);
		repairname.setOnClickListener(this);
		repairphone.setOnClickListener(this);
		photo.setOnClickListener(this);
		tuku.setOnClickListener(this);
		cancel.setOnClickListener(this);
		cancel1.setOnClickListener(this);
		confirm.setOnClickListener(this);
		commit.setOnClickListener(this);
		findViewById(R.id.repair_price).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			intent = new Intent(this,RepairRecorderlist.class);
			this.startActivity(intent);
			break;
		case R.id.repair_price:
			startActivity(new Intent(this, RepairPriceList.class));
			break;
		case R.id.repair_callphone:
			final HemaButtonDialog btndialog = new HemaButtonDialog(QuickRepairActivity.this);
	        btndialog.setText("小区物业:"+phone);
	        btndialog.setLeftButtonText("取消");
	        btndialog.setRightButtonText("呼叫");
	        btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
				
				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL with a tel: URI opens the dialer with the number filled in and
					// does not place the call.
					Uri data = Uri.parse("tel:" + phone);
					intent.setData(data);
					startActivity(intent);
					btndialog.cancel();
				}
				
				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					btndialog.cancel();
				}
			});
	        btndialog.show();
			break;
		case R.id.activity_quick_repairname:
			 intent = new Intent(this, InputNakeName.class);
			intent.putExtra("tag", 2);
			this.startActivityForResult(intent, 4);
			break;
	    case R.id.activity_quick_repairphone:
	    	intent = new Intent(this, InputNakeName.class);
			 intent.putExtra("tag", 3);
			 this.startActivityForResult(intent, 5);
				break;
	    case R.id.activity_quick_repairitem:
			// Every tap refetches the type list, and the picker popup opens from the
			// REPAIR_TYPE_LIST success callback.
			getNetWorker().repairTypeList(use.getToken());
			break;
	    case R.id.repair_commit:
	    	// All three fields must be non-empty before a request is sent.
	    	if (!isNull(repairname.getText().toString()) && !isNull(repairphone.getText().toString()) && !isNull(select.getText().toString())) {
	    		// 按已选的名称找对应的维修项目，找不到时取选择器默认的中间项
	    		int index = data.indexOf(select.getText().toString());
	    		if (index < 0) {
	    			index = data.size()/2;
	    		}
				getNetWorker().addrepair(use.getToken(),repairname.getText().toString(), repairphone.getText().toString(), repairType.get(index).getId());
			} else {
				showTextDialog("输入内容不能为空！");
			}
	    	break;
	    case R.id.pick_cancel:
	    	popupWindow.dismiss();
	    	break;
	    case R.id.pick_confirm:
	    	if (isNull(selecttext)) {
	    		// Without a scroll the picker's middle item is taken: with 5 types it is index 5/2
	    		// = 2.
	    		select.setText(repairType.get(data.size()/2).getName());
			} else {
				select.setText(selecttext);
			}
	    	popupWindow.dismiss();
	    	// Cleared so that the next popup starts without a stale choice.
	    	selecttext = "";
	    	break;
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
		default:
			break;
		}
	}
	
    private class ImageTask extends XtomImageTask
    {
 
        public ImageTask(ImageView imageView, String path, Object context,
                Size size)
        {
            super(imageView, path, context, size);
        }
 
        @Override
        public void setBitmap(Bitmap bitmap)
        {
            // Rounds the loaded bitmap's corners with a radius of 15 before handing it to the base
            // class.
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15f));
        }
    }
    
    /**
     * Any popup already open is dismissed before it is replaced, so only one stays on screen. The
     * window is dimmed to 0.5, and the dismiss listener restores it to 1.
     */
    public void initPop(View view) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置背景颜色变暗
		backgroundAlpha(0.5f);
		popupWindow.setAnimationStyle(R.style.customAnimation);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Hides the soft keyboard before showing the photo-source panel. Unlike initPop, it does not
	 * dismiss an earlier popup first.
	 */
	public void initPop1() {
		mInputMethodManager.hideSoftInputFromWindow(
				gridView.getWindowToken(), 0);
		popupWindow = new PopupWindow(pickpic,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置背景颜色变暗
		backgroundAlpha(0.5f);
		popupWindow.setAnimationStyle(R.style.customAnimation);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
	public void backgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole activity window behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 1表示完全不透明
		getWindow().setAttributes(lp);
	}
	
	private class CompressPicTask extends AsyncTask<String,Void,Integer>{
		String compressPath;//压缩后图片路径
		@Override
		protected Integer doInBackground(String... params) {
			Integer integer;
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				// Writes a compressed copy into the temp directory and keeps its path in the field
				// for onPostExecute.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path, 3000, 640, 100, savedir, mContext);
				integer = 0; 
			} catch (IOException e) {
				// Only an IOException reports failure (1), and it is shown as a compression-failed
				// dialog.
				integer = 1;
			}
			return integer;
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}
		@Override
		protected void onPostExecute(Integer result){
			cancelProgressDialog();
			switch (result) {
			case 0:
				// No count check happens here. The cap of 4 comes only from the limit passed to
				// the album screen.
				imagpaths.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			default:
				break;
			}
		}
	}
}
