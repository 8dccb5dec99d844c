/*
 * Holds one image entry parsed from a JSON object: a small image address, a large one and a link.
 * Each is read as a string through the inherited get helper, and toString prints all three.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 图片
 */
public class ImageItem extends XtomObject implements Serializable {

	private String imgurl;
	private String imgurlbig;
	private String url;

	public ImageItem(JSONObject jsonObject) throws DataParseException {
		// A null object reads nothing, so all three fields stay null instead of the constructor
		// failing.
		if (null != jsonObject) {
			try {
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				url = get(jsonObject, "url");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "ImageItem [imgurl=" + imgurl + ", imgurlbig=" + imgurlbig + ", url=" + url + "]";
	}
}
