package com.welvatro.dingda.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 当前小区
 */
public class CurrentCommunity extends XtomObject implements Serializable {

	private  String isAuth;
    private  String existWuye;
	
    private String current_community_id;
    
    
    public String getCurrent_community_id() {
		return current_community_id;
	}

	public void setCurrent_community_id(String current_community_id) {
		this.current_community_id = current_community_id;
	}

	public String getCurrent_community_name() {
		return current_community_name;
	}

	public void setCurrent_community_name(String current_community_name) {
		this.current_community_name = current_community_name;
	}

	private String current_community_name;
	
	private ArrayList<Authenticate> authInfo=new ArrayList<Authenticate>();
	/**
	 * A null object leaves the strings null, while both lists stay empty.
	 */
	public CurrentCommunity(JSONObject jsonObject) throws DataParseException {
		try {
			if (null != jsonObject) {
				isAuth = get(jsonObject, "isAuth");
				existWuye = get(jsonObject, "existWuye");
				current_community_id = get(jsonObject, "current_community_id");
				current_community_name = get(jsonObject, "current_community_name");
				
				// The list is filled only when the key is present, not JSON null, and not rejected
				// by isNull. Any non-array value throws DataParseException.
				if (!jsonObject.isNull("authInfo")&& !isNull(jsonObject.getString("authInfo"))) {
					JSONArray jsonList = jsonObject.getJSONArray("authInfo");
					int size = jsonList.length();
					for (int i = 0; i < size; i++) {
						authInfo.add(new Authenticate(jsonList.getJSONObject(i)));
					}
				}

				// Logged after authInfo is parsed but before wuyeInfo, so the log always shows an
				// empty wuyeInfo list.
				log_i(toString());
				// Same presence rules as authInfo. wuyeInfo is declared further down, but its
				// initializer still runs before this constructor body.
				if (!jsonObject.isNull("wuyeInfo")&& !isNull(jsonObject.getString("wuyeInfo"))) {
					JSONArray jsonList = jsonObject.getJSONArray("wuyeInfo");
					int size = jsonList.length();
					for (int i = 0; i < size; i++) {
						wuyeInfo.add(new WuYeInfo(jsonList.getJSONObject(i)));
					}
				}
				

			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
		
	}

	public String getIsAuth() {
		return isAuth;
	}

	@Override
	public String toString() {
		return "CurrentCommunity [isAuth=" + isAuth + ", existWuye="
				+ existWuye + ", current_community_id=" + current_community_id
				+ ", current_community_name=" + current_community_name
				+ ", authInfo=" + authInfo + ", wuyeInfo=" + wuyeInfo + "]";
	}

	public void setIsAuth(String isAuth) {
		this.isAuth = isAuth;
	}

	public String getExistWuye() {
		return existWuye;
	}

	public void setExistWuye(String existWuye) {
		this.existWuye = existWuye;
	}

	public ArrayList<Authenticate> getAuthInfo() {
		return authInfo;
	}

	/**
	 * The passed list is stored as given, so a null argument makes getAuthInfo return null.
	 */
	public void setAuthInfo(ArrayList<Authenticate> authInfo) {
		this.authInfo = authInfo;
	}

	public ArrayList<WuYeInfo> getWuyeInfo() {
		return wuyeInfo;
	}

	public void setWuyeInfo(ArrayList<WuYeInfo> wuyeInfo) {
		this.wuyeInfo = wuyeInfo;
	}

	private ArrayList<WuYeInfo> wuyeInfo=new ArrayList<WuYeInfo>();
	
}
