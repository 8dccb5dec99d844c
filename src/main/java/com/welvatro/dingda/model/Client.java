package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Model of one neighbour entry. A null object leaves all fields null.
 */
public class Client extends XtomObject implements Serializable {

	/**
	 * 邻友
	 */
	private static final long serialVersionUID = 1L;
	private String client_id;
	private String nickname;
	private String charindex;
	private String avatar;
	private String sex;
	private String district_name;
	private String selfsign;
	/**
	 * lng and lat stay strings. Callers must parse them themselves before any numeric use.
	 */
	private String lng;
	private String lat;
	
	public Client(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				client_id = get(jsonObject, "client_id");
				nickname = get(jsonObject, "nickname");
				charindex = get(jsonObject, "charindex");
				avatar = get(jsonObject, "avatar");
				sex = get(jsonObject, "sex");
				district_name = get(jsonObject, "district_name");
				selfsign = get(jsonObject, "selfsign");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Client [client_id=" + client_id + ", nickname=" + nickname
				+ ", charindex=" + charindex + ", avatar=" + avatar + ", sex="
				+ sex + ", district_name=" + district_name + ", selfsign="
				+ selfsign + ", lng=" + lng + ", lat=" + lat + "]";
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCharindex() {
		return charindex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getSelfsign() {
		return selfsign;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}
	
}
