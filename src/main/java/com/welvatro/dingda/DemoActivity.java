/*
 * Abstract base activity for the app's screens: it locks them to portrait, supplies a
 * DemoNetWorker as the network worker, and narrows the worker and application getters to the app's
 * own types. It also stores the chosen community, city and district in shared preferences. When
 * automatic login fails with error code 102, it closes every activity and restarts from
 * StartActivity.
 */
package com.welvatro.dingda;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.amap.api.maps.model.Marker;
import com.welvatro.dingda.activity.StartActivity;
import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

public abstract class DemoActivity extends HemaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, so portrait is already set when the base class's
		// onCreate runs.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected boolean isNull(String str) {
		// Treats an empty string, null and the literal text "null" as empty; putting the constant
		// first keeps each equals call from throwing on null.
		return "".equals(str) || null == str || "null".equals(str);
	}
	
	@Override
	protected HemaNetWorker initNetWorker() {
		return new DemoNetWorker(mContext);
	}

	@Override
	public DemoNetWorker getNetWorker() {
		// The cast relies on the worker being the one built by initNetWorker above.
		return (DemoNetWorker) super.getNetWorker();
	}

	@Override
	public DemoApplication getApplicationContext() {
		return (DemoApplication) super.getApplicationContext();
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask,
									 int failedType, HemaBaseResult baseResult) {
		// Only failure type 0 with error code 102 is handled and returns true. Any other code in
		// case 0 falls through to default, so the method returns false and leaves the failure
		// unhandled.
		switch (failedType) {
			case 0:
				int error_code = baseResult.getError_code();
				switch (error_code) {
					case 102:
						XtomActivityManager.finishAll();
						Intent it = new Intent(mContext, StartActivity.class);
						startActivity(it);
						return true;
				}
			default:
				break;
		}
		return false;
	}

	public void onInfoWindowClick(Marker marker) {
		
	}

	
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * 保存小区名称
	 * @param home_name
	 */
	public void saveHomeName(String home_name){
		// Each value is stored under a fixed preference key, and the matching getter reads that
		// same key back.
		XtomSharedPreferencesUtil.save(this, "home_name", home_name);
	}
	/**
	 * 获取小区名称
	 * @return
	 */
	public String getHomeName(){
		return XtomSharedPreferencesUtil.get(this, "home_name");
	}
	/**
	 * 保存小区id
	 * @param home_id
	 */
	public void saveHomeId(String home_id){
		XtomSharedPreferencesUtil.save(this, "home_id", home_id);
	}
	/**
	 * 获取小区id
	 * @return
	 */
	public String getHomeId(){
		return XtomSharedPreferencesUtil.get(this, "home_id");
	}
	/**
	 * 保存城市id
	 * @param cityId
	 */
	public void saveCityId(String cityId){
		XtomSharedPreferencesUtil.save(this, "city_id", cityId);
	}
	/**
	 * 获取城市id
	 * @return
	 */
	public String getCityId(){
		return XtomSharedPreferencesUtil.get(this, "city_id");
	}
	/**
	 * 保存区县名称
	 */
	public void saveDistrictName(String districtName){
		XtomSharedPreferencesUtil.save(this, "district_name", districtName);
	}
	/** 
	 * 获取区县名称
	 */
	public String getDistrictName(){
		return XtomSharedPreferencesUtil.get(this, "district_name");
	}
	
}
