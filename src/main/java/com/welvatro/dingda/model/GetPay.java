package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 缴费信息模型
 * 
 *
 */
public class GetPay extends XtomObject implements Serializable{

	private String water_fee;
	private String water_date;
	private String electricity_fee;
	/**
	 * The field and the JSON key are both spelled "electicity", unlike "electricity_fee". Renaming
	 * one without the other breaks parsing of the electricity date.
	 */
	private String electicity_date;
	private String heating_fee;
	private String heating_date;
	private String wuye_fee;
	private String wuye_date;
	private String amount;
	private String address;
	/**
	 * A null object leaves every field null. Nothing is logged, unlike most sibling models.
	 */
	public GetPay(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				water_fee = get(jsonObject, "water_fee");
				water_date = get(jsonObject, "water_date");
				electricity_fee = get(jsonObject, "electricity_fee");
				electicity_date = get(jsonObject, "electicity_date");
				heating_fee = get(jsonObject, "heating_fee");
				heating_date = get(jsonObject, "heating_date");
				wuye_fee = get(jsonObject, "wuye_fee");
				wuye_date = get(jsonObject, "wuye_date");
				amount = get(jsonObject, "amount");
				address = get(jsonObject, "address");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	
	/**
	 * Builds a display string from all ten fields and never fails, since null values print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "GetPay [water_fee=" + water_fee + ", water_date=" + water_date
				+ ", electricity_fee=" + electricity_fee + ", electicity_date="
				+ electicity_date + ", heating_fee=" + heating_fee
				+ ", heating_date=" + heating_date + ", wuye_fee=" + wuye_fee
				+ ", wuye_date=" + wuye_date + ", amount=" + amount
				+ ", address=" + address + "]";
	}

	public String getWater_fee() {
		return water_fee;
	}
	public void setWater_fee(String water_fee) {
		this.water_fee = water_fee;
	}
	public String getWater_date() {
		return water_date;
	}
	public void setWater_date(String water_date) {
		this.water_date = water_date;
	}
	public String getElectricity_fee() {
		return electricity_fee;
	}
	public void setElectricity_fee(String electricity_fee) {
		this.electricity_fee = electricity_fee;
	}
	public String getElecticity_date() {
		return electicity_date;
	}
	public void setElecticity_date(String electicity_date) {
		this.electicity_date = electicity_date;
	}
	public String getHeating_fee() {
		return heating_fee;
	}
	public void setHeating_fee(String heating_fee) {
		this.heating_fee = heating_fee;
	}
	public String getHeating_date() {
		return heating_date;
	}
	public void setHeating_date(String heating_date) {
		this.heating_date = heating_date;
	}
	public String getWuye_fee() {
		return wuye_fee;
	}
	public void setWuye_fee(String wuye_fee) {
		this.wuye_fee = wuye_fee;
	}
	public String getWuye_date() {
		return wuye_date;
	}
	public void setWuye_date(String wuye_date) {
		this.wuye_date = wuye_date;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
}
