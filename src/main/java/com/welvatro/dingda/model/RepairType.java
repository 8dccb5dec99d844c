/*
 * Parses one repair type, an id and a name, as strings from a JSON object. A null object leaves
 * both null, and a JSON read failure becomes DataParseException.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 维修类型
 */
public class RepairType extends XtomObject implements Serializable {

	private String id;
	private String name;

	public RepairType(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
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

	@Override
	public String toString() {
		return "RepairType [id=" + id + ", name=" + name + "]";
	}
}
