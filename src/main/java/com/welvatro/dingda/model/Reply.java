/*
 * Builds one reply from a JSON object by reading its string fields and its optional imgItems array
 * of ImageItem objects, wrapping any JSONException in DataParseException. A null object leaves
 * every string field null, the image list empty and replyPosition at -1. The JSON never sets
 * replyPosition; callers set it through its setter.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Reply extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;	//回复id
	private String client_id;	//回复人id
	private String nickname;	//回复人昵称
	private String avatar;	//回复人头像
	private String content;	//回复内容
	private String regdate;	//回复提交日期
	/**
	 * Like the fields above, floor and the parent fields are kept as strings exactly as read, with
	 * no numeric conversion.
	 */
	private String floor;
	private String parentid;
	private String parent_nickname;
	private String parent_content;
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getParent_nickname() {
		return parent_nickname;
	}
	public void setParent_nickname(String parent_nickname) {
		this.parent_nickname = parent_nickname;
	}
	public String getParent_content() {
		return parent_content;
	}
	public void setParent_content(String parent_content) {
		this.parent_content = parent_content;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}

	public Reply(JSONObject jsonObject) throws DataParseException {
		// A null object is not an error: the reply stays blank and nothing is logged.
		if (jsonObject == null) {
			return;
		}
		try {
			id = get(jsonObject, "id");
			client_id = get(jsonObject, "client_id");
			nickname = get(jsonObject, "nickname");
			avatar = get(jsonObject, "avatar");
			content = get(jsonObject, "content");
			regdate = get(jsonObject, "regdate");
			floor=get(jsonObject, "floor");
			parentid=get(jsonObject, "parentid");
			parent_nickname=get(jsonObject, "parent_nickname");
			parent_content=get(jsonObject, "parent_content");
			// The array is read only when the key holds a non-null value that also passes isNull;
			// otherwise the list stays empty.
			if (!jsonObject.isNull("imgItems")
					&& !isNull(jsonObject.getString("imgItems"))) {
				JSONArray sub = jsonObject.getJSONArray("imgItems");
				int size = sub.length();
				for (int i = 0; i < size; i++) {
					// If an element is not a JSON object, getJSONObject throws JSONException,
					// which becomes DataParseException, so a partly parsed reply never reaches the
					// caller.
					imgItems.add(new ImageItem(sub.getJSONObject(i)));
				}
			}
			// Logging happens only after every field parsed without an exception.
			log_i(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}
	/**
	 * Field initializers run before the constructor body even though they appear after it, so this
	 * list already exists when the parsing loop adds to it.
	 */
	private ArrayList<ImageItem> imgItems = new ArrayList<ImageItem>();
	/**
	 * -1 marks that no caller has assigned a position yet.
	 */
	private int replyPosition = -1;
	
	
	public int getReplyPosition() {
		return replyPosition;
	}
	public void setReplyPosition(int replyPosition) {
		this.replyPosition = replyPosition;
	}
	public ArrayList<ImageItem> getImgItems() {
		return imgItems;
	}
	/**
	 * The reference is stored as given, so later changes to the caller's list show up here too.
	 */
	public void setImgItems(ArrayList<ImageItem> imgItems) {
		this.imgItems = imgItems;
	}
	@Override
	public String toString() {
		return "Reply [id=" + id + ", client_id=" + client_id + ", nickname="
				+ nickname + ", avatar=" + avatar + ", content=" + content
				+ ", regdate=" + regdate + ", floor=" + floor + ", parentid="
				+ parentid + ", parent_nickname=" + parent_nickname
				+ ", parent_content=" + parent_content + ", imgItems="
				+ imgItems + ", replyPosition=" + replyPosition + "]";
	}
	public String getId() {
		return id;
	}
	public String getClient_id() {
		return client_id;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getContent() {
		return content;
	}
	public String getRegdate() {
		return regdate;
	}
	
}
