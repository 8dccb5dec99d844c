/*
 * Parses a user from a JSON object into nine string fields: token, id, nickname, sex, selfsign,
 * avatar, community_id, community_name and isAuth. All values stay raw strings, with no
 * conversion. A null object leaves every field null, and a JSON read failure is rethrown as
 * DataParseException. Getters expose the fields and toString prints them all, the token included.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 用户
 */
public class User extends XtomObject implements Serializable {

	private String token;
	private String id;
	private String nickname;
	private String sex;
	private String selfsign;
	private String avatar;
	private String community_id;
	private String community_name;
	private String isAuth;

	public User(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				token = get(jsonObject, "token");
				id = get(jsonObject, "id");
				nickname = get(jsonObject, "nickname");
				sex = get(jsonObject, "sex");
				selfsign = get(jsonObject, "selfsign");
				avatar = get(jsonObject, "avatar");
				community_id = get(jsonObject, "community_id");
				community_name = get(jsonObject, "community_name");
				// isAuth keeps whatever text the JSON holds, so any check against it must compare
				// strings rather than a boolean.
				isAuth = get(jsonObject, "isAuth");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getToken() {
		return token;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getSelfsign() {
		return selfsign;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public String getIsAuth() {
		return isAuth;
	}

	@Override
	public String toString() {
		return "User [token=" + token + ", id=" + id + ", nickname=" + nickname
				+ ", sex=" + sex + ", selfsign=" + selfsign + ", avatar=" + avatar
				+ ", community_id=" + community_id + ", community_name=" + community_name
				+ ", isAuth=" + isAuth + "]";
	}
}
