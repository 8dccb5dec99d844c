package com.welvatro.dingda.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Model of one post parsed from a JSON object. Every field is kept as the raw string from the
 * JSON, so counts are text, not numbers.
 */
public class Blog extends XtomObject implements Serializable {

	/**
	 * blog模板
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String client_id;
	private String nickname;
	private String avatar;
	private String content;
	private String goodcount;
	private String replycount;
	private String name;
	private String jinghua;
	private String lovecount;
	private String imgurlbig;
	private String imgurl;
	private String imgcount;
	
	/**
	 * Starts empty and is only filled by the constructor, so getImgItems never returns null unless
	 * setImgItems is given null.
	 */
	private ArrayList<ImageItem> imgItems=new ArrayList<ImageItem>();
	 
	
	private String audiourl;
	private String videourl;
	private String price;
	private String regdate;
	
	private boolean allow=true;
	/**
	 * Boxed Booleans start true here. A caller passing null to a setter makes auto-unboxing throw.
	 */
	private Boolean firstclick=true;               //赞第一次点击
	private Boolean lovefirstclick=true;
	private Boolean loveAllow=true;
	
	public Boolean getLovefirstclick() {
		return lovefirstclick;
	}

	public void setLovefirstclick(Boolean lovefirstclick) {
		this.lovefirstclick = lovefirstclick;
	}

	public Boolean getLoveAllow() {
		return loveAllow;
	}

	public void setLoveAllow(Boolean loveAllow) {
		this.loveAllow = loveAllow;
	}

	public Boolean getFirstclick() {
		return firstclick;
	}

	public void setFirstclick(Boolean firstclick) {
		this.firstclick = firstclick;
	}

	public String getIsGood() {
		return isGood;
	}

	public void setIsGood(String isGood) {
		this.isGood = isGood;
	}

	public String getIsLove() {
		return isLove;
	}

	public void setIsLove(String isLove) {
		this.isLove = isLove;
	}

	private  String isGood;
	private  String isLove;
	
	public ArrayList<ImageItem> getImgItems() {
		return imgItems;
	}

	public void setImgItems(ArrayList<ImageItem> imgItems) {
		this.imgItems = imgItems;
	}

	/**
	 * A null object returns early and leaves every string field null, while imgItems stays an
	 * empty list.
	 */
	public Blog(JSONObject jsonObject) throws DataParseException {
		try {
			if(null==jsonObject){
				return;
			}
			id = get(jsonObject, "id");
			client_id = get(jsonObject, "client_id");
			nickname = get(jsonObject, "nickname");
			avatar = get(jsonObject, "avatar");
			content=get(jsonObject, "content");
			goodcount=get(jsonObject, "goodcount");
			replycount=get(jsonObject, "replycount");
			name=get(jsonObject, "name");
			jinghua=get(jsonObject, "jinghua");
			lovecount=get(jsonObject, "lovecount");
			
			imgurlbig=get(jsonObject, "imgurlbig");
			imgurl=get(jsonObject, "imgurl");
			imgcount=get(jsonObject, "imgcount");
			
			audiourl=get(jsonObject, "audiourl");
			videourl=get(jsonObject, "videourl");
			price=get(jsonObject, "price");
			regdate=get(jsonObject, "regdate");
			
			isGood=get(jsonObject, "isGood");
			isLove=get(jsonObject, "isLove");
			
			
			// Logs before imgItems is parsed, so the logged text never reflects the image list.
			log_i(toString());
			
			// The key is skipped when it is missing, JSON null, or a string that isNull rejects. A
			// present value that is not an array makes getJSONArray throw, which surfaces as
			// DataParseException.
			if (!jsonObject.isNull("imgItems")&& !isNull(jsonObject.getString("imgItems"))) {
				JSONArray jsonList = jsonObject.getJSONArray("imgItems");
				int size = jsonList.length();
				for (int i = 0; i < size; i++) {
					// Items are appended in array order. A non-object element aborts the whole
					// parse.
					imgItems.add(new ImageItem(jsonList.getJSONObject(i)));
				}
			}
			
			
			
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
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

	public String getGoodcount() {
		return goodcount;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgcount() {
		return imgcount;
	}

	public String getAudiourl() {
		return audiourl;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getPrice() {
		return price;
	}

	public String getRegdate() {
		return regdate;
	}

	public boolean isAllow() {
		return allow;
	}

	public void setAllow(boolean allow) {
		this.allow = allow;
	}
	
	/**
	 * Parses the count text as an integer, so "12" becomes "13". A null or non-numeric count
	 * throws NumberFormatException. Nothing stops the value at Integer.MAX_VALUE, where it
	 * overflows.
	 */
	public void goodNumPlus(){
		Integer i=Integer.valueOf(goodcount);
		i=i+1;
		goodcount=i.toString();
	}
	
	/**
	 * Decrements with no lower bound, so "0" becomes "-1".
	 */
	public void goodJJ(){
		Integer i=Integer.valueOf(goodcount);
		i=i-1;
		goodcount=i.toString();
	}
	
	/**
	 * Same rules as goodNumPlus, applied to lovecount.
	 */
	public void loveNumPlus(){
		Integer i=Integer.valueOf(lovecount);
		i=i+1;
		lovecount=i.toString();
	}
	
	/**
	 * Same rules as goodJJ, applied to lovecount. "0" becomes "-1".
	 */
	public void loveJJ(){
		Integer i=Integer.valueOf(lovecount);
		i=i-1;
		lovecount=i.toString();
	}
	
    
    

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJinghua() {
		return jinghua;
	}

	public void setJinghua(String jinghua) {
		this.jinghua = jinghua;
	}

	public String getLovecount() {
		return lovecount;
	}

	public void setLovecount(String lovecount) {
		this.lovecount = lovecount;
	}
	
}
