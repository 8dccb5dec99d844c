/*
 * Value object for a house listing, shared by rentals and sales and read from one JSON object.
 * Thirty scalar fields are read as strings with the inherited get. The imgItems array, when
 * present and not empty text, becomes a list of ImageItem. A JSONException from any field or from
 * reading the array is rethrown as DataParseException. A null object leaves the strings null and
 * the image list empty.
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
 * 房屋（出租、出售共用）
 */
public class House extends XtomObject implements Serializable {

	private String id;
	private String name;
	private String type;
	private String area;
	private String price;
	private String imgurl;
	private String regdate;
	private String visited;
	private String address;
	private String linkman;
	private String mobile;
	private String decoration;
	private String deposit;
	private String sex_limit;
	private String identity;
	private String device;
	private String description;
	private String status;
	private String cheap_note;
	private String start_date;
	private String give_date;
	private String build_type;
	private String floor;
	private String property;
	private String wuye_fee;
	private String wuye_company;
	private String developer;
	private String wuye_type;
	private String sale_address;
	private String investor;
	/**
	 * Assigned only here and never replaced, so it is never null: a listing without images, or a
	 * null JSON object, gives an empty list.
	 */
	private ArrayList<ImageItem> imgItems = new ArrayList<ImageItem>();

	/**
	 * A JSONException on any field ends the constructor with DataParseException, so no partly
	 * filled House is returned to the caller.
	 */
	public House(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				type = get(jsonObject, "type");
				area = get(jsonObject, "area");
				price = get(jsonObject, "price");
				imgurl = get(jsonObject, "imgurl");
				regdate = get(jsonObject, "regdate");
				visited = get(jsonObject, "visited");
				address = get(jsonObject, "address");
				linkman = get(jsonObject, "linkman");
				mobile = get(jsonObject, "mobile");
				decoration = get(jsonObject, "decoration");
				deposit = get(jsonObject, "deposit");
				sex_limit = get(jsonObject, "sex_limit");
				identity = get(jsonObject, "identity");
				device = get(jsonObject, "device");
				description = get(jsonObject, "description");
				status = get(jsonObject, "status");
				cheap_note = get(jsonObject, "cheap_note");
				start_date = get(jsonObject, "start_date");
				give_date = get(jsonObject, "give_date");
				build_type = get(jsonObject, "build_type");
				floor = get(jsonObject, "floor");
				property = get(jsonObject, "property");
				wuye_fee = get(jsonObject, "wuye_fee");
				wuye_company = get(jsonObject, "wuye_company");
				developer = get(jsonObject, "developer");
				wuye_type = get(jsonObject, "wuye_type");
				sale_address = get(jsonObject, "sale_address");
				investor = get(jsonObject, "investor");

				// jsonObject.isNull is true for a missing key or a JSON null, and it guards
				// getString, which would throw on a missing key. The inherited isNull then tests
				// the value's text before getJSONArray reads it; text that is not an array still
				// throws there.
				if (!jsonObject.isNull("imgItems") && !isNull(jsonObject.getString("imgItems"))) {
					JSONArray jsonList = jsonObject.getJSONArray("imgItems");
					int size = jsonList.length();
					// Items keep the array's order, so the first image in the JSON is the first in
					// the list.
					for (int i = 0; i < size; i++) {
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

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getArea() {
		return area;
	}

	public String getPrice() {
		return price;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getVisited() {
		return visited;
	}

	public String getAddress() {
		return address;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDecoration() {
		return decoration;
	}

	public String getDeposit() {
		return deposit;
	}

	public String getSex_limit() {
		return sex_limit;
	}

	public String getIdentity() {
		return identity;
	}

	public String getDevice() {
		return device;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public String getCheap_note() {
		return cheap_note;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getGive_date() {
		return give_date;
	}

	public String getBuild_type() {
		return build_type;
	}

	public String getFloor() {
		return floor;
	}

	public String getProperty() {
		return property;
	}

	public String getWuye_fee() {
		return wuye_fee;
	}

	public String getWuye_company() {
		return wuye_company;
	}

	public String getDeveloper() {
		return developer;
	}

	public String getWuye_type() {
		return wuye_type;
	}

	public String getSale_address() {
		return sale_address;
	}

	public String getInvestor() {
		return investor;
	}

	/**
	 * Returns the internal list itself, so a caller that changes it changes this house's images.
	 */
	public ArrayList<ImageItem> getImgItems() {
		return imgItems;
	}

	@Override
	public String toString() {
		// imgItems is printed through ArrayList.toString, so each ImageItem appears with its own
		// toString inside brackets.
		return "House [id=" + id + ", name=" + name + ", type=" + type + ", area=" + area
				+ ", price=" + price + ", imgurl=" + imgurl + ", regdate=" + regdate
				+ ", visited=" + visited + ", address=" + address + ", linkman=" + linkman
				+ ", mobile=" + mobile + ", decoration=" + decoration
				+ ", deposit=" + deposit + ", sex_limit=" + sex_limit
				+ ", identity=" + identity + ", device=" + device
				+ ", description=" + description + ", status=" + status
				+ ", cheap_note=" + cheap_note + ", start_date=" + start_date
				+ ", give_date=" + give_date + ", build_type=" + build_type
				+ ", floor=" + floor + ", property=" + property + ", wuye_fee=" + wuye_fee
				+ ", wuye_company=" + wuye_company + ", developer=" + developer
				+ ", wuye_type=" + wuye_type + ", sale_address=" + sale_address
				+ ", investor=" + investor + ", imgItems=" + imgItems + "]";
	}
}
