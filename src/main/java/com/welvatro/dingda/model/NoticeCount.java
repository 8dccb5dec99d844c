package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 消息各项
 */
public class NoticeCount extends XtomObject implements Serializable {

	/**
	 * The counts and contents for each message kind are copied as strings. total is read from the
	 * server and not computed from the parts here.
	 */
	public NoticeCount(JSONObject jsonObject) throws DataParseException {
		
		if(null!=jsonObject){
			try {
				this.zixun_count=get(jsonObject, "zixun_count");
				this.zixun_content=get(jsonObject, "zixun_content");
				this.gonggao_count=get(jsonObject, "gonggao_count");
				this.gonggao_content=get(jsonObject, "gonggao_content");
				this.huifu_count=get(jsonObject, "huifu_count");
				this.huifu_content=get(jsonObject, "huifu_content");
				this.jiaofei_count=get(jsonObject, "jiaofei_count");
				this.jiaofei_content=get(jsonObject, "jiaofei_content");
				// The JSON key is "system_count", but the field and its accessors are named
				// system_count1. Keep both names in step when renaming.
				this.system_count1=get(jsonObject,"system_count");
				this.system_content=get(jsonObject,"system_content");
				this.total=get(jsonObject, "total");
				// Logging happens only after every key has been read, so a failed read is never
				// logged.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
		
	}
	
	public String getSystem_count1() {
		return system_count1;
	}

	public void setSystem_count1(String system_count1) {
		this.system_count1 = system_count1;
	}

	public String getSystem_content() {
		return system_content;
	}

	public void setSystem_content(String system_content) {
		this.system_content = system_content;
	}

	private String zixun_count;
	private String zixun_content;
	private String gonggao_count;
	private String gonggao_content;
	private String huifu_count;
	private String huifu_content;
	private String jiaofei_count;
	private String jiaofei_content;
	private String system_count1;
	private String system_content;
	private String total;
	
	/**
	 * The getter names follow the field names, not the JSON keys.
	 */
	public String getZixun_count() {
		return zixun_count;
	}

	@Override
	public String toString() {
		return "NoticeCount [zixun_count=" + zixun_count + ", zixun_content="
				+ zixun_content + ", gonggao_count=" + gonggao_count
				+ ", gonggao_content=" + gonggao_content + ", huifu_count="
				+ huifu_count + ", huifu_content=" + huifu_content
				+ ", jiaofei_count=" + jiaofei_count + ", jiaofei_content="
				+ jiaofei_content + ", system_count1=" + system_count1
				+ ", system_content=" + system_content + ", total=" + total
				+ "]";
	}

	public void setZixun_count(String zixun_count) {
		this.zixun_count = zixun_count;
	}

	public String getZixun_content() {
		return zixun_content;
	}

	public void setZixun_content(String zixun_content) {
		this.zixun_content = zixun_content;
	}

	public String getGonggao_count() {
		return gonggao_count;
	}

	public void setGonggao_count(String gonggao_count) {
		this.gonggao_count = gonggao_count;
	}

	public String getGonggao_content() {
		return gonggao_content;
	}

	public void setGonggao_content(String gonggao_content) {
		this.gonggao_content = gonggao_content;
	}

	public String getHuifu_count() {
		return huifu_count;
	}

	public void setHuifu_count(String huifu_count) {
		this.huifu_count = huifu_count;
	}



	public String getHuifu_content() {
		return huifu_content;
	}

	public void setHuifu_content(String huifu_content) {
		this.huifu_content = huifu_content;
	}

	public String getJiaofei_count() {
		return jiaofei_count;
	}

	public void setJiaofei_count(String jiaofei_count) {
		this.jiaofei_count = jiaofei_count;
	}

	public String getJiaofei_content() {
		return jiaofei_content;
	}

	public void setJiaofei_content(String jiaofei_content) {
		this.jiaofei_content = jiaofei_content;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
	
	
	
}
