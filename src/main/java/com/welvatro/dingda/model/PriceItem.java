/*
 * Parses a repair price category: a name plus a list of PriceChildren built from the JSON
 * "children" array, kept in array order.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 维修价格分类
 */
public class PriceItem extends XtomObject implements Serializable {

	private String name;
	/**
	 * Initialised empty and never reassigned, so getChildren never returns null, even when the
	 * JSON has no children.
	 */
	private ArrayList<PriceChildren> children = new ArrayList<PriceChildren>();

	public PriceItem(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				name = get(jsonObject, "name");

				// A missing or JSON-null key, or one whose string form the inherited isNull
				// rejects, skips the loop and leaves the list empty.
				if (!jsonObject.isNull("children") && !isNull(jsonObject.getString("children"))) {
					JSONArray jsonList = jsonObject.getJSONArray("children");
					int size = jsonList.length();
					for (int i = 0; i < size; i++) {
						children.add(new PriceChildren(jsonList.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getName() {
		return name;
	}

	public ArrayList<PriceChildren> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return "PriceItem [name=" + name + ", children=" + children + "]";
	}
}
