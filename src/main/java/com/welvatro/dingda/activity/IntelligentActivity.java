/*
 * Shows smart-home categories fetched with smartHomeTypeList. The success callback replaces
 * SmartHomes with the returned list and shows entry 0, and each of six buttons shows one of
 * entries 0 through 5 through setUi. setUi puts the entry's name and content into the text views
 * and loads its big background image by URL through imageWorker. The failure callbacks do nothing,
 * so the list stays empty and the views keep their layout text.
 */
package com.welvatro.dingda.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.SmartHome;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

/**
 * 智能家居
 */
public class IntelligentActivity extends DemoActivity implements View.OnClickListener {

	private ImageButton left;
	private TextView title;
	private ListView selectList;
	private User user;
	/**
	 * Replaced as a whole on each successful load; the button positions index into it.
	 */
	private ArrayList<SmartHome> SmartHomes = new ArrayList<SmartHome>();
	// view
	private TextView shexiangtou;
	private TextView reshuiqi;
	private TextView tv;
	private TextView kongtiao;
	private TextView chatou;
	private TextView diandeng;
	private TextView title1;
	private TextView content;
	private ImageView img_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zhinengjiaju1);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		getNetWorker().smartHomeTypeList(user.getToken());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("加载中");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		HemaArrayResult<SmartHome> iResult = (HemaArrayResult<SmartHome>) baseResult;
		// Cleared before adding so that a repeated load does not append duplicates.
		SmartHomes.clear();
		SmartHomes.addAll(iResult.getObjects());
		// Entry 0 is shown only when the server returned something; an empty list leaves the views
		// as they are.
		if (!SmartHomes.isEmpty()) {
			setUi(0);
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("智能家居");
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		title1 = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		shexiangtou = (TextView) findViewById(R.id.shexiangtou);
		reshuiqi = (TextView) findViewById(R.id.reshuiqi);
		tv = (TextView) findViewById(R.id.tv);
		kongtiao = (TextView) findViewById(R.id.kongtiao);
		chatou = (TextView) findViewById(R.id.chatou);
		diandeng = (TextView) findViewById(R.id.diandeng);
		img_bg = (ImageView) findViewById(R.id.img_bg);
	}

	@Override
	protected void getExras() {
	}

	/**
	 * A position past the end of SmartHomes (before the data arrives, or when the server returns
	 * fewer items) shows nothing new.
	 */
	public void setUi(int position) {
		if (position >= SmartHomes.size()) {
			return;
		}
		title1.setText(SmartHomes.get(position).getName());
		content.setText(SmartHomes.get(position).getContent());

		// Entries without a big image URL keep whatever image img_bg already shows.
		if (!isNull(SmartHomes.get(position).getBackimgbig())) {
			URL url;
			try {
				url = new URL(SmartHomes.get(position).getBackimgbig());
				// Loading goes through ImageTask, so the bitmap passes through its setBitmap
				// before display.
				imageWorker.loadImage(new ImageTask(img_bg, url, this));
			} catch (MalformedURLException e) {
				// A malformed URL is printed and the image is left unchanged; the text has already
				// been set.
				e.printStackTrace();
			}
		}
	}

	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, String path, Object context,
				Size size) {
			super(imageView, path, context, size);
		}

		public ImageTask(ImageView imageView, URL url, Object context) {
			super(imageView, url, context);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Every loaded bitmap is passed through getRoundedCornerBitmap with 0 before it
			// reaches the ImageView.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 0));
		}
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		shexiangtou.setOnClickListener(this);
		reshuiqi.setOnClickListener(this);
		tv.setOnClickListener(this);
		kongtiao.setOnClickListener(this);
		chatou.setOnClickListener(this);
		diandeng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The six buttons map to list positions 0 to 5. For example, the reshuiqi button shows
		// SmartHomes entry 1 and does nothing if fewer than two entries arrived.
		case R.id.shexiangtou:
			setUi(0);
			break;
		case R.id.reshuiqi:
			setUi(1);
			break;
		case R.id.tv:
			setUi(2);
			break;
		case R.id.kongtiao:
			setUi(3);
			break;
		case R.id.chatou:
			setUi(4);
			break;
		case R.id.diandeng:
			setUi(5);
			break;
		case R.id.nobtn_title_left:
			finish();
			break;

		default:
			break;
		}
	}

}
