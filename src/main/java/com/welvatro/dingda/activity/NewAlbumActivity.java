/*
 * Picks several images from the device. After the read permission is granted, it queries
 * MediaStore for file paths, newest first, and shows them in a grid with checkboxes. Taps toggle
 * selection, capped by the "limit" extra. Done returns the chosen paths as "images" with
 * RESULT_OK, and back finishes without setting a result.
 */
package com.welvatro.dingda.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 相册多选：最多选limit张，返回本地路径列表images
 */
public class NewAlbumActivity extends DemoActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageButton left;
	private Button right;
	private TextView title, empty;
	private GridView grid;
	/**
	 * Defaults to 0 when the extra is missing, and then every new pick is refused.
	 */
	private int limit;
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * A subset of paths, kept in the order the images were picked.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private AlbumAdapter adapter = new AlbumAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_album);
		super.onCreate(savedInstanceState);
		// Without permission, loading waits for onRequestPermissionsResult.
		if (permitted())
			loadImages();
	}

	/** 读取相册需要运行时权限(Android 13起为读取图片权限)，缺少时申请 */
	private boolean permitted() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			return true;
		requestPermissions(new String[] { permission }, 1);
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only one permission is requested, so only the first result is checked.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			loadImages();
		else
			showTextDialog("没有读取相册的权限");
	}

	/** 设备上的图片，最新的在前 */
	private void loadImages() {
		paths.clear();
		// The DATA column gives each image's file path. DATE_ADDED descending puts the newest
		// first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, so the empty text is shown.
		if (cursor != null) {
			// Rows with a null or empty path are skipped.
			while (cursor.moveToNext())
				if (!isNull(cursor.getString(0)))
					paths.add(cursor.getString(0));
			cursor.close();
		}
		adapter.notifyDataSetChanged();
		empty.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		grid.setVisibility(paths.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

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
		title.setText("相册");
		left = (ImageButton) findViewById(R.id.button_title_left);
		right = (Button) findViewById(R.id.button_title_right);
		// Shows the limit read in getExras, so it is correct only if getExras has run before
		// findView.
		right.setText("完成(0/" + limit + ")");
		grid = (GridView) findViewById(R.id.album_grid);
		empty = (TextView) findViewById(R.id.album_empty);
		grid.setAdapter(adapter);
	}

	@Override
	protected void getExras() {
		limit = mIntent.getIntExtra("limit", 0);
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		// Removing is always allowed, even at the cap. Only additions are checked, so with limit 3
		// and 3 picked, a fourth tap only shows the message.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= limit) {
			showTextDialog("最多只能选择" + limit + "张图片");
			return;
		} else {
			selected.add(path);
		}
		right.setText("完成(" + selected.size() + "/" + limit + ")");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_right:
			Intent data = new Intent();
			// The list may be empty; it is still returned with RESULT_OK.
			data.putStringArrayListExtra("images", selected);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_new_album_item, parent, false);
			ImageView image = (ImageView) convertView.findViewById(R.id.album_img);
			String path = paths.get(position);
			// The tag holds the path currently loaded in this view. A recycled view showing a
			// different path is cleared first, so the old image doesn't linger, and then reloads
			// at 180x180.
			if (!path.equals(image.getTag(R.id.TAG))) {
				image.setTag(R.id.TAG, path);
				image.setImageBitmap(null);
				imageWorker.loadImage(new XtomImageTask(image, path, mContext,
						new XtomImageTask.Size(180, 180)));
			}
			((CheckBox) convertView.findViewById(R.id.album_check)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
