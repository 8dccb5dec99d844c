/*
 * Shows a list of cities to pick from. On creation it calls districtList with "0". Each returned
 * item is parsed as JSON into parallel id and name lists, and the names are shown in a list.
 * Tapping a row saves that city's id and name through three save calls and closes the screen.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 选择城市：保存城市id、名称(添加小区按城市名称查找小区)
 */
public class CityActivity extends DemoActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageButton left;
	private TextView title, empty;
	private ListView list;
	/**
	 * ids and names are filled in the same loop, so list position i refers to ids[i] and names[i].
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city);
		super.onCreate(savedInstanceState);
		// The list is filled only when the response arrives in callBackForServerSuccess.
		getNetWorker().districtList("0");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("加载中");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Both lists are cleared before refilling, so a repeated response replaces the rows
		// instead of adding duplicates.
		ids.clear();
		names.clear();
		// A JSONException stops the loop. The items parsed before it are still shown, along with
		// an error dialog.
		try {
			for (String item : ((HemaArrayResult<String>) baseResult).getObjects()) {
				JSONObject city = new JSONObject(item);
				ids.add(city.getString("id"));
				names.add(city.getString("name"));
			}
		} catch (JSONException e) {
			showTextDialog("获取失败");
		}
		// The empty view is set here, so its text appears if no names were parsed.
		list.setEmptyView(empty);
		// The adapter shows each name in R.id.city_name of the row layout.
		list.setAdapter(new ArrayAdapter<String>(mContext, R.layout.activity_city_item, R.id.city_name, names));
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取失败");
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("选择城市");
		left = (ImageButton) findViewById(R.id.button_title_left);
		list = (ListView) findViewById(R.id.city_list);
		empty = (TextView) findViewById(R.id.city_empty);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes both parallel lists. The name is saved both as the district
		// name and as the application's city name.
		saveCityId(ids.get(position));
		saveDistrictName(names.get(position));
		getApplicationContext().saveCityName(names.get(position));
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is given this listener, so any click here closes the screen.
		finish();
	}
}
