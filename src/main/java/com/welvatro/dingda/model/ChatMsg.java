package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 标题：
 *  群聊及私聊消息消息
 *  
 *
 */
public class ChatMsg extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
private String id;
private String msgtype;
private String client_id;
private String nickname;
private String avatar;
private String content;
private String regdate;
private boolean timeVisiable;
private String item1;
private String item2;
private boolean voicePlaying;
	/**
	 * With a null object every field stays null and both flags stay false.
	 */
	public ChatMsg(JSONObject jsonObject)throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				msgtype = get(jsonObject, "msgtype");
				client_id = get(jsonObject, "client_id");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				// Any msgtype other than "1", including a null msgtype, forces a split. Content
				// with no comma, or null content, is a parse error. For "a,b,c", only "a" and "b"
				// are kept.
				if(!"1".equals(msgtype)){// content holds two comma-separated parts
					String[] items=content.split(",");
					item1=items[0];
					item2=items[1];
				}
				regdate = get(jsonObject, "regdate");
				// regdate is read before logging, so it shows in the log.
				log_i(toString());
			} catch (JSONException | RuntimeException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ChatMsg [id=" + id + ", msgtype=" + msgtype + ", client_id="
				+ client_id + ", nickname=" + nickname + ", avatar=" + avatar
				+ ", content=" + content + ", regdate=" + regdate
				+ ", item1=" + item1 + ", item2=" + item2 + ", timeVisiable="
				+ timeVisiable + "]";
	}

	/**
	 * Two messages are equal when this message has a non-empty id and the ids match. Otherwise the
	 * inherited equals decides. hashCode is not overridden, so hash-based collections may not
	 * agree with this equals.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof ChatMsg){
			ChatMsg msg=(ChatMsg)o;
			if(!isNull(id)){
				return id.equals(msg.getId());
			}
		}
		return super.equals(o);
	}

	public String getId() {
		return id;
	}

	public String getMsgtype() {
		return msgtype;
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

	public boolean isTimeVisiable() {
		return timeVisiable;
	}

	public void setTimeVisiable(boolean timeVisiable) {
		this.timeVisiable = timeVisiable;
	}

	public String getItem1() {
		return item1;
	}

	public String getItem2() {
		return item2;
	}

	public boolean isVoicePlaying() {
		return voicePlaying;
	}

	public void setVoicePlaying(boolean voicePlaying) {
		this.voicePlaying = voicePlaying;
	}

}
