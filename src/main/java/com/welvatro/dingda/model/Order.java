package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 订单
 */
public class Order extends XtomObject implements Serializable {

	public String getWuye_order_id() {
		return wuye_order_id;
	}

	public void setWuye_order_id(String wuye_order_id) {
		this.wuye_order_id = wuye_order_id;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	@Override
	public String toString() {
		return "Order [wuye_order_id=" + wuye_order_id + ", total_fee="
				+ total_fee + "]";
	}
	
	/**
	 * The fields are declared after the constructor, but Java still has them ready before it runs.
	 */
	public Order(JSONObject jsonObject)throws DataParseException {
		if(null!=jsonObject){
			try{
				this.wuye_order_id=get(jsonObject,"wuye_order_id");
				this.total_fee=get(jsonObject,"total_fee");
				
			}catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
		
		
	}
	private String wuye_order_id;
	private String total_fee;
	
}
