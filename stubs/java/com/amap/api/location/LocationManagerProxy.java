package com.amap.api.location;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's LocationManagerProxy. There is no AMap service here: each
 * request reports, once and on the main thread, the position the settings give (system
 * properties dingda.lat, dingda.lng, dingda.province, dingda.city; default: Jinan).
 */
public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null)
			instance = new LocationManagerProxy();
		return instance;
	}

	public void requestLocationData(final String provider, long minTime,
			float minDistance, final AMapLocationListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					if (!listeners.contains(listener))
						return;
				}
				AMapLocation location = new AMapLocation(provider,
						Double.parseDouble(System.getProperty("dingda.lat", "36.6512")),
						Double.parseDouble(System.getProperty("dingda.lng", "117.1201")),
						System.getProperty("dingda.province", "山东省"),
						System.getProperty("dingda.city", "济南市"));
				location.setTime(System.currentTimeMillis());
				listener.onLocationChanged(location);
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
}
