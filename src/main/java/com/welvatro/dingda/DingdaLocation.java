package com.welvatro.dingda;

import android.content.Intent;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * The app's location: created on first use, it asks AMap for the position with the application's
 * context, keeps the last AMapLocation and, on each one, broadcasts
 * DemoApplication.getInstance().getPackageName() + ".location" within the app.
 */
public class DingdaLocation implements AMapLocationListener {

	private static DingdaLocation instance;

	private DemoApplication application;
	/**
	 * volatile because the location callback and readers may run on different threads.
	 */
	private volatile AMapLocation aMapLocation;

	private DingdaLocation(DemoApplication application) {
		this.application = application;
		// Provider "lbs", with updates at most every 60 s (60 * 1000 ms) or 100 m.
		LocationManagerProxy.getInstance(application).requestLocationData("lbs", 60 * 1000, 100,
				this);
	}

	public static synchronized DingdaLocation getInstance() {
		DemoApplication application = DemoApplication.getInstance();
		// A new Application instance replaces the singleton, and the old one stops its updates
		// first.
		if (instance == null || instance.application != application) {
			if (instance != null)
				LocationManagerProxy.getInstance(instance.application).removeUpdates(instance);
			instance = new DingdaLocation(application);
		}
		return instance;
	}

	/**
	 * The last location, or null before the first one.
	 */
	public AMapLocation getaMapLocation() {
		return aMapLocation;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null)
			return;
		aMapLocation = location;
		Intent intent = new Intent(application.getPackageName() + ".location");
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(application.getPackageName());
		application.sendBroadcast(intent);
	}

	@Override
	public void onLocationChanged(Location location) {
	}
}
