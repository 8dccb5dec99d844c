package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's AMapLocation: a position with its province and city.
 */
public class AMapLocation extends Location {

	private String province;
	private String city;

	public AMapLocation(String provider, double latitude, double longitude,
			String province, String city) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
		this.province = province;
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
