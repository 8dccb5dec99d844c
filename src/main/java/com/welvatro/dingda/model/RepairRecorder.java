/*
 * Parses one repair record into eleven string fields (id, parentname, typename, status, three
 * dates, name and mobile, repair_man and repair_mobile) plus a list of ImageItem photos. The
 * scalars are read first through the inherited get helper, then the "imgItems" array is turned
 * into ImageItem objects in array order. Any JSONException is rethrown as DataParseException. A
 * null object leaves the scalars null and the list empty.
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
 * 报修记录
 */
public class RepairRecorder extends XtomObject implements Serializable {

	private String id;
	private String parentname;
	private String typename;
	private String status;
	private String regdate;
	private String repair_date;
	private String finish_date;
	private String name;
	private String mobile;
	private String repair_man;
	private String repair_mobile;
	/**
	 * Starts empty and is only appended to, so getImgItems never returns null.
	 */
	private ArrayList<ImageItem> imgItems = new ArrayList<ImageItem>();

	public RepairRecorder(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				parentname = get(jsonObject, "parentname");
				typename = get(jsonObject, "typename");
				status = get(jsonObject, "status");
				regdate = get(jsonObject, "regdate");
				repair_date = get(jsonObject, "repair_date");
				finish_date = get(jsonObject, "finish_date");
				name = get(jsonObject, "name");
				mobile = get(jsonObject, "mobile");
				repair_man = get(jsonObject, "repair_man");
				repair_mobile = get(jsonObject, "repair_mobile");

				// The list is filled only when the key is present, not JSON null, and its string
				// form passes the inherited isNull check; otherwise it stays empty.
				if (!jsonObject.isNull("imgItems") && !isNull(jsonObject.getString("imgItems"))) {
					JSONArray jsonList = jsonObject.getJSONArray("imgItems");
					int size = jsonList.length();
					for (int i = 0; i < size; i++) {
						// Each element must be a JSON object, or getJSONObject throws and the
						// whole record fails. A DataParseException from ImageItem passes straight
						// out.
						imgItems.add(new ImageItem(jsonList.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getParentname() {
		return parentname;
	}

	public String getTypename() {
		return typename;
	}

	public String getStatus() {
		return status;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getRepair_date() {
		return repair_date;
	}

	public String getFinish_date() {
		return finish_date;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRepair_man() {
		return repair_man;
	}

	public String getRepair_mobile() {
		return repair_mobile;
	}

	public ArrayList<ImageItem> getImgItems() {
		return imgItems;
	}

	@Override
	public String toString() {
		return "RepairRecorder [id=" + id + ", parentname=" + parentname
				+ ", typename=" + typename + ", status=" + status + ", regdate=" + regdate
				+ ", repair_date=" + repair_date + ", finish_date=" + finish_date
				+ ", name=" + name + ", mobile=" + mobile + ", repair_man=" + repair_man
				+ ", repair_mobile=" + repair_mobile + ", imgItems=" + imgItems + "]";
	}
}
