/*
 * Value object for a community: id, name, address, image URL, status, the isAuth flag and
 * coordinates, all read as strings from JSON with the inherited get. A JSONException becomes
 * DataParseException, and a null object leaves every field null.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 小区
 */
public class Community extends XtomObject implements Serializable {

	private String id;
	private String name;
	private String address;
	private String imgurl;
	private String status;
	private String isAuth;
	/**
	 * Coordinates stay strings and may be null, so a caller must check and parse them before using
	 * them as numbers.
	 */
	private String lat;
	private String lng;

	public Community(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				address = get(jsonObject, "address");
				imgurl = get(jsonObject, "imgurl");
				status = get(jsonObject, "status");
				isAuth = get(jsonObject, "isAuth");
				lat = get(jsonObject, "lat");
				lng = get(jsonObject, "lng");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getStatus() {
		return status;
	}

	public String getIsAuth() {
		return isAuth;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	@Override
	public String toString() {
		return "Community [id=" + id + ", name=" + name + ", address=" + address
				+ ", imgurl=" + imgurl + ", status=" + status + ", isAuth=" + isAuth
				+ ", lat=" + lat + ", lng=" + lng + "]";
	}
}
