/*
 * Screen for writing a reply with emoji and optional images, then posting it. Pressing confirm
 * sends REPLY_ADD with the text, whose emoji spans are turned back into codes. Its success stores
 * reply_id and then uploads the queued images one request at a time. Each FILE_UPLOAD success
 * removes the head image and starts the next, and after the last one the screen shows success and
 * closes. Images come from the album (compressed on a background task) or the camera (cropped).
 * Both add to imagpaths and add a thumbnail to mLL in the same step, so entry i of imagpaths
 * matches child i of mLL.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.emoji.ParseEmojiMsgUtil;
import com.welvatro.hm_FrameWork.emoji.SelectFaceHelper;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class AddReplyActivity extends DemoActivity implements OnClickListener {

	private ImageButton smile;
	private ImageButton cancel, confirm;
	private FrameLayout addpic;
	private EditText edit;
	private FrameLayout albumBtn, cameraBtn;
	private HemaImageWay imageWay;
	private LinearLayout cameraView, mLL;
	private CheckBox niming;
	private EditText content;
	private TextView imgflag, imgnum, titlename;
	private int ifniming;
	private String id, parentId, keytype, title;
	private String imagePathCamera, imagePathByCamera;
	private User user;
	private String reply_id;
	private int order = 0;
	private Integer orderby = 0;
	private View rootview;
	private String tempPath;
	private int postion;
	private ShowLargeImageView mView;
	private View addFaceToolView;
	private SelectFaceHelper mFaceHelper;
	private ArrayList<String> imagpaths = new ArrayList<String>();
	/**
	 * Callbacks from the emoji panel. A chosen emoji is appended to the end of the text, not
	 * inserted at the cursor. Delete removes either one character or a whole bracketed code before
	 * the cursor.
	 */
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				edit.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			int selection = edit.getSelectionStart();
			String text = edit.getText().toString();
			// A selection of 0 means the cursor is at the start, and -1 means there is no cursor;
			// in both cases nothing is deleted.
			if (selection > 0) {
				// This takes everything from the cursor's previous character to the end, so it
				// equals "]" only when the cursor is at the very end. For example, "hi[smile]"
				// with the cursor at 9 gives "]", and deleting from 2 to 9 leaves "hi". With the
				// cursor mid-text, the substring is longer and only one character goes.
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2) && text.contains("[")) {
					// A closing bracket is treated as the end of an emoji code, so the span back
					// to the last "[" in the whole text is removed in one step; a "]" with no "["
					// before it goes alone, as below.
					int start = text.lastIndexOf("[");
					int end = selection;
					edit.getText().delete(start, end);
					return;
				}
				edit.getText().delete(selection - 1, selection);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addreply);
		super.onCreate(savedInstanceState);
		// Request codes 1 and 2 come back to onActivityResult. The album override caps the picker
		// at four images minus those already queued, so with one queued the limit is 3.
		imageWay = new HemaImageWay(mContext, 1, 2) {

			@Override
			public void album() {
				Intent it = new Intent(mContext, NewAlbumActivity.class);
				it.putExtra("limit", 4 - imagpaths.size());
				startActivityForResult(it, albumRequestCode);
			}

		};
		// The token of this user is read at each request, in replyAdd and in fileUpload.
		user = getApplicationContext().getCurrentUser();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("上传图片中");
			break;
		case REPLY_ADD:
			showProgressDialog("回复中");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
		case REPLY_ADD:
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
		case FILE_UPLOAD:
			// Images are sent one per request; each successful upload drops its path and thumbnail
			// and starts the next until the list is empty, and only then is success shown.
			imagpaths.remove(0);
			// The head thumbnail is removed together with the head path, which keeps the list and
			// mLL parallel.
			mLL.removeViewAt(0);
			if (imagpaths.size() > 0) {
				fileUpload();
			} else {
				setResult(RESULT_OK);
				showTextDialog("发布成功！");
				// The dialog stays up for 2000 ms, and then the screen closes.
				titlename.postDelayed(new Runnable() {

					@Override
					public void run() {
						cancelTextDialog();
						finish();
					}
				}, 2000);
			}
			break;
		case REPLY_ADD:
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			// The first returned object is the new reply's id, which every image upload uses to
			// attach to the reply.
			this.reply_id = sResult.getObjects().get(0);
			// The result is set before any image is sent, so the caller sees the reply as posted
			// even if later uploads fail.
			setResult(RESULT_OK);
			if (imagpaths != null) {
				if (imagpaths.size() > 0) {
					fileUpload();
				} else {
					finish();
				}
			} else {
				finish();
			}

			break;
		}
	}

	/**
	 * Always sends the head of imagpaths; its success removes it, so a failed image stays queued
	 * for the next 发布. order counts upward from 0 across uploads and gives each image's position.
	 */
	private void fileUpload() {
		String usertoken = user.getToken();
		String path = imagpaths.get(0);
		getNetWorker()
				.fileUpload(usertoken, "15", reply_id, "0", order + "", "无",
						path);
		order++;
	}

	private void addSuccess() {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
		case REPLY_ADD:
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
		case REPLY_ADD:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void findView() {
		imgflag = (TextView) findViewById(R.id.addreply_img_flag);
		cameraView = (LinearLayout) findViewById(R.id.addreply_camera_view);
		cameraBtn = (FrameLayout) findViewById(R.id.addreply_camera);
		albumBtn = (FrameLayout) findViewById(R.id.addreply_album);
		mLL = (LinearLayout) findViewById(R.id.addreply_hsv_content);
		imgnum = (TextView) findViewById(R.id.addreply_imgnum);
		addFaceToolView = (View) findViewById(R.id.face);
		edit = (EditText) findViewById(R.id.share_content_pingluncontent);
		smile = (ImageButton) findViewById(R.id.share_content_smile);
		cancel = (ImageButton) findViewById(R.id.share_content_cancel);
		confirm = (ImageButton) findViewById(R.id.share_content_confirm);
		addpic = (FrameLayout) findViewById(R.id.share_content_addpic);
		smile = (ImageButton) findViewById(R.id.share_content_smile);
		niming = (CheckBox) findViewById(R.id.share_content_niming);
		content = (EditText) findViewById(R.id.share_content_pingluncontent);
		imgflag.setVisibility(View.INVISIBLE);
		rootview = (View) findViewById(R.id.rootview);
		titlename = (TextView) findViewById(R.id.huifu_title);
		// title must already be set by getExras; if it were still null, Java string concatenation
		// would show "回复null".
		titlename.setText("回复" + title);

	}

	@Override
	protected void getExras() {
		keytype = getIntent().getStringExtra("keytype");
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		parentId = getIntent().getStringExtra("parentId");

	}

	@Override
	protected void setListener() {
		smile.setOnClickListener(new FaceListener());
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		addpic.setOnClickListener(this);
		albumBtn.setOnClickListener(this);
		cameraBtn.setOnClickListener(this);
		niming.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
	}

	/**
	 * Builds one thumbnail for a path that is already in imagpaths. A tap opens the large view,
	 * and the delete mark removes the file, the list entry and the view.
	 */
	private void setGallery(String path) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_addreply_gallery, null);
		ImageView iv = (ImageView) v.findViewById(R.id.gallery_img);
		ImageView delete = (ImageView) v.findViewById(R.id.gallery_delete);
		imageWorker.loadImage(new XtomImageTask(iv, path, mContext));
		iv.setTag(R.id.TAG, path);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = (String) v.getTag(R.id.TAG);
				mView = new ShowLargeImageView(mContext, rootview);
				mView.setImagePath(path);
				mView.show();
			}
		});
		delete.setTag(R.id.TAG, path);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = (String) v.getTag(R.id.TAG);
				File file = new File(path);
				file.delete();
				// The index is read before the removal, because indexOf would return -1
				// afterwards. That index is also the thumbnail's child position.
				int index = imagpaths.indexOf(path);
				imagpaths.remove(path);
				mLL.removeViewAt(index);
				showNum();
			}
		});
		mLL.addView(v);
		showNum();
	}

	/**
	 * With two queued images this shows "2" and "2张图片"; with none, both labels are hidden.
	 */
	private void showNum() {
		if (imagpaths.size() == 0) {
			imgflag.setVisibility(View.INVISIBLE);
			imgnum.setVisibility(View.INVISIBLE);
		} else {
			imgflag.setVisibility(View.VISIBLE);
			imgflag.setText("" + imagpaths.size());
			imgnum.setVisibility(View.VISIBLE);
			imgnum.setText(imagpaths.size() + "张图片");
		}
	}

	private void deleteCompressPics() {
		for (String imagePath : imagpaths) {
			File file = new File(imagePath);
			file.delete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_content_cancel:
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// keep the unsent text as a draft
			String content1 = ParseEmojiMsgUtil.convertToMsg(edit.getText(),
					mContext);
			// An empty text saves nothing, so any earlier draft under "draft_box" stays as it is.
			if (!isNull(content1)) {
				XtomSharedPreferencesUtil.save(mContext, "draft_box", content1);
			}
			finish();
			break;
		case R.id.share_content_confirm:// 完成，发送帖子
			// Once the reply is posted, 发布 only sends its images still queued.
			if (reply_id != null && imagpaths.size() > 0) {
				fileUpload();
				break;
			}
			// An empty text stops here, before any request is sent.
			if (isNull(content.getText().toString())) {
				showTextDialog("输入不能为空");
				return;
			}
			String getcontent = ParseEmojiMsgUtil.convertToMsg(content.getText(),
					mContext);
			// ifniming is 1 when the anonymous box is checked and 0 otherwise.
			getNetWorker().replyAdd(user.getToken(), "2", id, getcontent,
					parentId, ifniming + "");
			break;
		case R.id.share_content_addpic:
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			addFaceToolView.setVisibility(View.GONE);
			// Opening the image panel always closes the emoji panel, so only one of the two is
			// shown.
			if (cameraView.getVisibility() == View.VISIBLE) {
				cameraView.setVisibility(View.GONE);
				showNum();
			} else {
				cameraView.setVisibility(View.VISIBLE);// 图片操作
			}
			break;
		case R.id.share_content_niming:
			// The flag follows the checkbox state at the moment of the click, and the text color
			// marks it.
			if (niming.isChecked()) {
				ifniming = 1;
				niming.setTextColor(getResources().getColor(R.color.green));
			} else {
				ifniming = 0;
				niming.setTextColor(Color.BLACK);
			}
			break;
		case R.id.addreply_camera:// 拍照
			// The thumbnail strip is made visible before the picker opens, so new thumbnails can
			// be seen.
			mLL.setVisibility(View.VISIBLE);
			imageWay.camera();
			break;
		case R.id.addreply_album:// 从相册选取
			mLL.setVisibility(View.VISIBLE);
			imageWay.album();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or crop returns another result code and adds nothing.
		if (resultCode == RESULT_OK) {
			// 1: album, 2: camera (as passed to HemaImageWay), 3: crop
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case 3:
				// Only a finished crop adds its output file to imagpaths, before its thumbnail.
				imagpaths.add(tempPath);
				setGallery(tempPath);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Takes the photo path from imageWay and sends it to the crop screen with request code 3.
	 */
	private void camera() {
		String path = imageWay.getCameraImage();
		// An empty camera result keeps the previous imagePathCamera; with none there is nothing
		// to crop.
		if (!isNull(path)) {
			imagePathCamera = path;
		}
		log_i("imagePathCamera=" + imagePathCamera);
		if (!isNull(imagePathCamera))
			editImage(imagePathCamera, 3);
	}

	/**
	 * Each selected path gets its own compression task, and thumbnails appear in the order those
	 * tasks finish.
	 */
	private void album(Intent data) {
		if (data != null) {
			ArrayList<String> imgList = data.getStringArrayListExtra("images");
			if (imgList != null) {
				for (String img : imgList) {
					log_i(img);
					new CompressPicTask().execute(img);
				}
			}
		}
	}

	private void editImage(String path, int requestCode) {
		File file = new File(path);
		this.startPhotoZoom(Uri.fromFile(file), requestCode);
	}

	/**
	 * Asks the system crop screen for a square 640×640 JPEG. The crop writes to a new temporary
	 * file instead of returning a bitmap, and the result arrives under requestCode, where tempPath
	 * is then read.
	 */
	private void startPhotoZoom(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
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
		this.startActivityForResult(intent, requestCode);
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Each call makes a new, uniquely named file for the crop to write into.
	 */
	private File getTempFile() {
		// The temporary directory is created if it is missing, so the new file has somewhere to
		// go.
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// tempPath is overwritten by each call, so the result handler reads the path made for the
		// most recent crop.
		tempPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		postion = imagpaths.size();
		log_i(tempPath + "++++++++++++++++++++++++++++++");
		File file = new File(tempPath);
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	/**
	 * Compresses one image off the UI thread into the temporary directory. It returns 0 on success
	 * and 1 on IOException. compressPath is kept per task, so several running tasks do not mix up
	 * their outputs.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {

		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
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
			// Each task shows and cancels its own progress dialog.
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			// onPostExecute runs on the UI thread, so adding to imagpaths and mLL here keeps them
			// in step.
			cancelProgressDialog();
			switch (result) {
			case 0:
				imagpaths.add(compressPath);
				setGallery(compressPath);
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}

	/**
	 * Toggles the emoji panel and hides the image panel. The helper is created on the first click
	 * and reused after that, and the keyboard is hidden only when the panel opens.
	 */
	private class FaceListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			cameraView.setVisibility(View.GONE);

			if (mFaceHelper == null) {
				mFaceHelper = new SelectFaceHelper(AddReplyActivity.this,
						addFaceToolView);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			if (addFaceToolView.getVisibility() == View.VISIBLE) {
				addFaceToolView.setVisibility(View.GONE);
			} else {
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
				addFaceToolView.setVisibility(View.VISIBLE);
			}
		}
	}
}
