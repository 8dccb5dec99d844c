/*
 * Keeps app-wide state on the single Application object, which is reached statically through
 * getInstance once onCreate has run. The user, init info, community, coordinates and read flag
 * live only in fields, so they start empty in each new process. The city name is the only value
 * stored in shared preferences, so it survives restarts.
 */
package com.welvatro.dingda;

import android.app.Application;

import com.welvatro.dingda.model.CurrentCommunity;
import com.welvatro.dingda.model.SysInitInfo;
import com.welvatro.dingda.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 保存登录用户、系统初始化信息、当前小区、城市和位置
 * (User getUser()与Context.getUser()冲突，故为getCurrentUser())
 */
public class DemoApplication extends Application {
	/**
	 * Assigned in onCreate; before that, getInstance returns null.
	 */
	private static DemoApplication application;
	private User user;
	private SysInitInfo sysInitInfo;
	private CurrentCommunity currentCommunity;
	/**
	 * Both coordinates stay 0.0 until their setters are called, so readers cannot tell an unset
	 * position from a real zero.
	 */
	private double latitude;
	private double longitude;
	/**
	 * False until setIfread is called.
	 */
	private boolean ifread;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static DemoApplication getInstance() {
		return application;
	}

	public User getCurrentUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SysInitInfo getSysInitInfo() {
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
	}

	public CurrentCommunity getCurrentCommunity() {
		return currentCommunity;
	}

	public void setCurrentCommunity(CurrentCommunity currentCommunity) {
		this.currentCommunity = currentCommunity;
	}

	/** 当前城市，未保存过时为济南市 */
	public String getCityName() {
		// Read from preferences on every call rather than cached, so a value saved with
		// saveCityName shows up on the next read.
		String cityName = XtomSharedPreferencesUtil.get(this, "city_name");
		return cityName == null ? "济南市" : cityName;
	}

	public void saveCityName(String cityName) {
		XtomSharedPreferencesUtil.save(this, "city_name", cityName);
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean getIfread() {
		return ifread;
	}

	public void setIfread(boolean ifread) {
		this.ifread = ifread;
	}
}
