/*
 * Screen for writing a forum post with a title, content, emoji, an anonymous flag and images, and
 * for publishing it. Pressing 发布 sends blogAdd. On success the returned id is kept and the chosen
 * images are uploaded one by one through fileUpload, driven by callBackForServerSuccess. Once none
 * are left, the screen sets RESULT_OK and closes after one second. Images arrive either from the
 * camera, cropped through a crop intent into a temp file, or from an album picker, compressed on a
 * background task. Both land in imagpaths, the list the grid adapter displays.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.SendImageAdapter;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.emoji.ParseEmojiMsgUtil;
import com.welvatro.hm_FrameWork.emoji.SelectFaceHelper;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

public class PostActivity extends DemoActivity implements OnClickListener {
	private ImageButton left, right;
	private TextView title;
	private EditText name, content;
	// 表情工具
	private HemaButtonDialog btndialog;
	private SelectFaceHelper mFaceHelper;
	private EditText hideedit;
	private ImageButton smile;
	private CheckBox niming;
	private View addFaceToolView;
	/**
	 * Characters still allowed in content. It is recomputed on every content change and read again
	 * by beforeTextChanged to decide whether to warn.
	 */
	private int other = 126;// 输入字数限制
	/**
	 * Read from the launching intent, defaulting to 1, and sent as the second blogAdd argument.
	 */
	private int tag;
	private View rootView;

	// 图片
	private GridView gridView;
	private SendImageAdapter imageAdapter;
	FrameLayout addpic;
	private View pickpic;// 图片弹出窗
	private TextView photo, tuku, cancel;
	private PopupWindow popupWindow;
	private List<ImageView> imgs = new ArrayList<ImageView>();
	private HemaImageWay imageWay;
	/**
	 * Last non-empty path the camera returned, kept so that camera() can reuse it when a later
	 * result carries none.
	 */
	private String imagePathCamera;
	/**
	 * Output file of the crop that is in progress. getTempFile sets it, and the request-code-3
	 * result adds it to imagpaths.
	 */
	private String tempPath;
	private ArrayList<String> imagpaths = new ArrayList<String>();// 图片列表
	private User user;

	private TextView imgnum;

	private FrameLayout cameraBtn;

	private FrameLayout albumBtn;

	private LinearLayout mLL;
	private ShowLargeImageView mView;

	private TextView imgflag;
	/**
	 * Stays null until BLOG_ADD succeeds. Once set, 发布 stops re-posting and only retries the
	 * images still queued.
	 */
	private String blog_id;// 发布返回的id
	private int postion;
	private int order = 0;
	/**
	 * 1 while the anonymous box is checked and 0 otherwise, sent to blogAdd as text.
	 */
	private int ifniming = 0;
	private LinearLayout cameraView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_post);
		super.onCreate(savedInstanceState);
		// onActivityResult treats request code 1 as an album result and 2 as a camera result.
		// album is overridden to open NewAlbumActivity with a limit of 4 minus the images already
		// chosen, so one chosen image gives a limit of 3.
		imageWay = new HemaImageWay(mContext, 1, 2) {

			@Override
			public void album() {
				Intent it = new Intent(mContext, NewAlbumActivity.class);
				it.putExtra("limit", 4 - imagpaths.size());
				startActivityForResult(it, albumRequestCode);
			}
		};
		user = getApplicationContext().getCurrentUser();
		// The adapter is given the same imagpaths list that picking, cropping and uploading
		// change, which is why each of those changes is followed by notifyDataSetChanged.
		imageAdapter = new SendImageAdapter(mContext, rootView, imagpaths, 0, 4);
		gridView.setAdapter(imageAdapter);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片");
			break;
		case BLOG_ADD:
			showProgressDialog("正在保存帖子内容");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_ADD:
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_ADD:
			// The BLOG_ADD result is read as a string array whose first element is the new post's
			// id. fileUpload then sends that id with every image.
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			blog_id = sResult.getObjects().get(0);
			// The else pairs with the inner size check, so a post without images is reported as
			// published straight away.
			if (imagpaths != null)
				if (imagpaths.size() > 0)
					fileUpload();
				else {
					setResult(RESULT_OK);
					showTextDialog("发布成功！");
					// The one-second delay keeps the success dialog visible before finish.
					// setResult runs first so the caller receives RESULT_OK.
					title.postDelayed(new Runnable() {

						@Override
						public void run() {
							cancelTextDialog();
							finish();
						}
					}, 1000);
				}
			break;
		case FILE_UPLOAD:
			// Uploads run one at a time: each FILE_UPLOAD success drops its path and sends the next
			// queued one, and only when the queue is empty is the post reported as published.
			imagpaths.remove(0);
			imageAdapter.notifyDataSetChanged();
			if (imagpaths.size() > 0)
				fileUpload();
			else {
				setResult(RESULT_OK);
				showTextDialog("发布成功！");
				title.postDelayed(new Runnable() {

					@Override
					public void run() {
						cancelTextDialog();
						finish();
					}
				}, 1000);
			}
			break;
		}
	}

	/**
	 * Sends the head of imagpaths; its success removes it, so the list doubles as the upload queue,
	 * keeps a failed image for the next 发布 and is empty once posting finishes. order numbers the
	 * images 0, 1, 2… in send order.
	 */
	private void fileUpload() {
		String token = user.getToken();
		String imagePath = imagpaths.get(0);
		// order is sent as it stands and only then incremented, so the first image goes out as
		// "0".
		getNetWorker().fileUpload(token, "12", blog_id, "0", order + "", "无",
				imagePath);
		order++;
	}

	/**
	 * Neither blog_id nor imagpaths changes here. If BLOG_ADD failed, blog_id is still null and 发布
	 * re-sends the whole post. If an upload failed, its path is still at the head and is sent
	 * again.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showTextDialog("图片上传失败");
			break;
		case BLOG_ADD:
			showTextDialog("帖子内容保存失败");
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("发帖");
		left = (ImageButton) findViewById(R.id.button_title_left);
		right = (ImageButton) findViewById(R.id.button_title_right);
		name = (EditText) findViewById(R.id.post_name);
		content = (EditText) findViewById(R.id.post_content);
		smile = (ImageButton) findViewById(R.id.share_content_smile);
		niming = (CheckBox) findViewById(R.id.share_content_niming);
		hideedit = (EditText) findViewById(R.id.hideedit);
		addFaceToolView = findViewById(R.id.face);
		gridView = (GridView) findViewById(R.id.gridview);
		rootView = findViewById(R.id.father);

		// The picker layout is inflated without a parent. Its three buttons are found inside it,
		// and initPop later uses it as the popup's content.
		pickpic = View.inflate(this, R.layout.register_pick_pic, null);
		photo = (TextView) pickpic.findViewById(R.id.pic_photo);
		tuku = (TextView) pickpic.findViewById(R.id.pic_tuku);
		cancel = (TextView) pickpic.findViewById(R.id.pic_cancel);
		imgflag = (TextView) findViewById(R.id.addreply_img_flag);
		cameraView = (LinearLayout) findViewById(R.id.addreply_camera_view);
		cameraBtn = (FrameLayout) findViewById(R.id.addreply_camera);
		albumBtn = (FrameLayout) findViewById(R.id.addreply_album);
		mLL = (LinearLayout) findViewById(R.id.addreply_hsv_content);
		imgnum = (TextView) findViewById(R.id.addreply_imgnum);
		addpic = (FrameLayout) findViewById(R.id.share_content_addpic);
	}

	@Override
	protected void getExras() {
		tag = getIntent().getIntExtra("tag", 1);
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		niming.setOnClickListener(this);
		smile.setOnClickListener(new FaceListener());
		photo.setOnClickListener(this);
		tuku.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addpic.setOnClickListener(this);
		cameraBtn.setOnClickListener(this);
		albumBtn.setOnClickListener(this);
		content.addTextChangedListener(new OnTextChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_content_addpic:
			// The emoji panel is hidden before the picker popup opens so the two never overlap.
			addFaceToolView.setVisibility(View.GONE);
			initPop();
			break;
		case R.id.share_content_niming:
			// A CheckBox has already toggled by the time the click is delivered, so isChecked
			// gives the new state.
			if (niming.isChecked()) {
				ifniming = 1;
				niming.setTextColor(getResources().getColor(R.color.green));
			} else {
				ifniming = 0;
				niming.setTextColor(Color.BLACK);
			}
			break;
		case R.id.addreply_camera:
			mLL.setVisibility(View.VISIBLE);
			imageWay.camera();
			break;
		case R.id.addreply_album:
			mLL.setVisibility(View.VISIBLE);
			imageWay.album();
			break;
		case R.id.select_home_add:
			Intent intent = new Intent(PostActivity.this, AddHouse.class);
			startActivity(intent);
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
		case R.id.button_title_left:
			// A fresh confirmation dialog is built on each press. Confirming closes the screen
			// without saving anything.
			btndialog = new HemaButtonDialog(this);
			btndialog.setText("确定要退出编辑吗？");
			btndialog.setLeftButtonText("取消");
			btndialog.setRightButtonText("确定");
			btndialog.setButtonListener(new OnButtonListener() {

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
			// Once the post is saved, 发布 only sends its images still queued.
			if (blog_id != null && imagpaths.size() > 0)
				fileUpload();
			else if (isNull(name.getText().toString())
					|| isNull(content.getText().toString())) {
				showTextDialog("输入内容不能为空");
			} else {
				// Emoji spans in both fields are turned into their text codes before sending, and
				// the empty check above runs on the raw text.
				String getName = ParseEmojiMsgUtil.convertToMsg(name.getText(),
						mContext);
				String getcontent = ParseEmojiMsgUtil.convertToMsg(
						content.getText(), mContext);
				getNetWorker().blogAdd(user.getToken(), tag + "", getName,
						ifniming + "", getcontent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for all three request codes.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case 3:
				// tempPath holds the file getTempFile created for the crop that just returned.
				imagpaths.add(tempPath);
				imageAdapter.notifyDataSetChanged();
				break;
			}

	}

	/**
	 * If the camera returned no path, the previous imagePathCamera is reused for the crop; with
	 * none there is nothing to crop.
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

	private void album(Intent data) {
		// Each picked path is compressed on its own task and added to imagpaths when that task
		// finishes. Every task shows the progress dialog and cancels it.
		if (data != null) {
			ArrayList<String> imgList = data
					.getStringArrayListExtra("images");
			if (imgList != null)
				for (String img : imgList) {
					log_i(img);
					new CompressPicTask().execute(img);
				}
		}
	}

	// 编辑图片
	private void editImage(String path, int requestCode) {
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		startPhotoZoom(uri, requestCode);
	}

	private void startPhotoZoom(Uri uri, int requestCode) {
		// Asks for a 640 by 640 crop written to a new temp file. With return-data false the image
		// is read back from that file, not from the intent. Calling getTempUri sets tempPath as a
		// side effect, and request code 3 reads it later.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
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

	private File getTempFile() {
		// Creates the temp directory if needed and names the file with XtomBaseUtil.getFileName
		// plus ".jpg". The IOException from createNewFile is swallowed, so the file is returned
		// either way.
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		tempPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		// Only a finished crop (request code 3) adds this output path to imagpaths.
		postion = imagpaths.size();
		log_i(tempPath + "++++++++++++++++++++++++++++++");
		File file = new File(tempPath);
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	public void initPop() {
		// Closes the keyboard first so the bottom popup is not covered. A background drawable is
		// set because PopupWindow needs one on older Android versions to close on an outside
		// touch.
		mInputMethodManager.hideSoftInputFromWindow(name.getWindowToken(), 0);
		popupWindow = new PopupWindow(pickpic, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dims the window to half opacity while the popup is open. poponDismissListener sets it
		// back to 1 on any dismissal.
		backgroundAlpha(0.5f);
		popupWindow.setAnimationStyle(R.style.customAnimation);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	public void backgroundAlpha(float bgAlpha) {
		LayoutParams lp = getWindow().getAttributes();
		// Changes the whole window's opacity through its layout attributes, so every view behind
		// the popup fades together.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private class FaceListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The helper is created on the first press only and reused after that.
			if (mFaceHelper == null) {
				mFaceHelper = new SelectFaceHelper(PostActivity.this,
						addFaceToolView);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}

			// The emoji panel and the soft keyboard are toggled in opposite directions so only one
			// is shown at a time.
			if (addFaceToolView.getVisibility() == View.VISIBLE) {
				addFaceToolView.setVisibility(View.GONE);
				mInputMethodManager.showSoftInput(v, 0);
			} else {
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
				addFaceToolView.setVisibility(View.VISIBLE);
			}
		}
	}

	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			// The emoji is appended at the end of the focused field, not at the cursor. With
			// neither field focused, nothing is inserted.
			if (spanEmojiStr != null) {

				if (name.isFocused()) {
					name.append(spanEmojiStr);
				} else if (content.isFocused()) {
					content.append(spanEmojiStr);
				}
			}
		}

		@Override
		public void onFaceDeleted() {

			if (name.isFocused()) {
				// As an example, with "ab[x]" and the cursor at 5, text2 is "]" and lastIndexOf
				// gives 2, so delete(2, 5) leaves "ab".
				int selection = name.getSelectionStart();
				String text = name.getText().toString();
				if (selection > 0) {
					// substring runs to the end of the text, so this only equals "]" when the
					// cursor is at the end; an emoji code is then removed back to the last "[" in
					// the whole text, and a "]" with no "[" goes alone.
					String text2 = text.substring(selection - 1);
					if ("]".equals(text2) && text.contains("[")) {
						int start = text.lastIndexOf("[");
						int end = selection;
						name.getText().delete(start, end);
						return;
					}
					name.getText().delete(selection - 1, selection);
				}
			} else if (content.isFocused()) {
				int selection = content.getSelectionStart();
				String text = content.getText().toString();
				if (selection > 0) {
					// The same deletion rule as for the title, applied to the content field.
					String text2 = text.substring(selection - 1);
					if ("]".equals(text2) && text.contains("[")) {
						int start = text.lastIndexOf("[");
						int end = selection;
						content.getText().delete(start, end);
						return;
					}
					content.getText().delete(selection - 1, selection);
				}
			}
		}
	};

	private class OnTextChangeListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Content is capped at 126 characters. When a change overshoots, only the end of the
			// new text past the cap is cut off, so a paste of 10 characters into 120 existing ones
			// keeps its first 6.
			other = 126 - content.getText().length();
			if (other < 0) {
				content.getText().delete(start + count + other, start + count);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// The trimming delete in onTextChanged fires this watcher again while other is still
			// negative, so the warning appears just as the overshoot is cut. The nested
			// onTextChanged then brings other back to 0.
			if (other < 0) {
				showTextDialog("输入内容超出了字数限制");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Loads an image into its view with corners rounded to a 15-pixel radius.
	 */
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, String urlString, Object context,
				Size size) {
			super(imageView, urlString, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap,
					15.0f));
		}
	}

	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written on the background thread and read in onPostExecute on the UI thread once the
		 * task is done.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						3000, 640, 100, savedir, mContext);
				// 0 means the compressed copy was saved and 1 means an IOException. onPostExecute
				// turns these into adding the path or showing a failure message.
				return 0;
			} catch (IOException e) {
				return 1;
			}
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
				imagpaths.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}

	private void showNum() {
		// With no images, the badge and the count text are hidden. Otherwise both show the size,
		// so two images give "2" and "2张图片".
		if (imagpaths.size() == 0) {
			imgflag.setVisibility(View.INVISIBLE);
			imgnum.setVisibility(View.INVISIBLE);
		} else {
			imgflag.setVisibility(View.VISIBLE);
			imgflag.setText(imagpaths.size() + "");
			imgnum.setVisibility(View.VISIBLE);
			imgnum.setText(imagpaths.size() + "张图片");
		}
	}

	private void setGallery(String imagePath) {
		// Builds one thumbnail inside mLL and stores its path as a tag. Tapping the image opens a
		// large view of it, and the delete mark removes it.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_addreply_gallery, null);
		ImageView iv = (ImageView) v.findViewById(R.id.gallery_img);
		ImageView delete = (ImageView) v.findViewById(R.id.gallery_delete);
		imageWorker.loadImage(new XtomImageTask(iv, imagePath, mContext));
		iv.setTag(R.id.TAG, imagePath);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = (String) v.getTag(R.id.TAG);
				mView = new ShowLargeImageView(mContext, rootView);
				mView.setImagePath(path);
				mView.show();
			}
		});
		delete.setTag(R.id.TAG, imagePath);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = (String) v.getTag(R.id.TAG);
				File file = new File(path);
				file.delete();
				// The index is looked up before the path is removed, so the mLL child at that
				// position, added in the same order as the paths, is the matching thumbnail.
				int index = imagpaths.indexOf(path);
				imagpaths.remove(path);
				mLL.removeViewAt(index);
				showNum();
			}
		});
		mLL.addView(v);
	}
}
