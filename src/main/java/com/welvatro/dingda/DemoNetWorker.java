/*
 * Turns each API call into one HemaNetTask: the endpoint, a map built from alternating name/value
 * strings, optional files, and a parser chosen by result type and paging. Every public method
 * passes through task and is then queued with executeTask. Results arrive through the
 * HemaNetWorker callbacks, not as return values. Any parameter named "token" is replaced by the
 * logged-in user's token while one is stored in DemoApplication. When the base class asks for it,
 * autoLogin logs in again with saved credentials, stores the new user, and writes the fresh token
 * into the task being retried.
 */
package com.welvatro.dingda;

import static com.welvatro.dingda.DemoHttpInformation.*;

import java.util.HashMap;

import org.json.JSONObject;

import android.content.Context;

import com.welvatro.dingda.model.AlipayTrade;
import com.welvatro.dingda.model.Authenticate;
import com.welvatro.dingda.model.Blog;
import com.welvatro.dingda.model.Community;
import com.welvatro.dingda.model.CommunityInfo;
import com.welvatro.dingda.model.CurrentCommunity;
import com.welvatro.dingda.model.GetPay;
import com.welvatro.dingda.model.GetUnread;
import com.welvatro.dingda.model.House;
import com.welvatro.dingda.model.ImageItem;
import com.welvatro.dingda.model.NoticeCount;
import com.welvatro.dingda.model.Order;
import com.welvatro.dingda.model.PayOther;
import com.welvatro.dingda.model.PriceItem;
import com.welvatro.dingda.model.Question;
import com.welvatro.dingda.model.RepairRecorder;
import com.welvatro.dingda.model.RepairType;
import com.welvatro.dingda.model.Reply;
import com.welvatro.dingda.model.SmartHome;
import com.welvatro.dingda.model.SysInitInfo;
import com.welvatro.dingda.model.UnionTrade;
import com.welvatro.dingda.model.User;
import com.welvatro.dingda.model.WeixinTrade;
import com.welvatro.dingda.model.WuYeInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 应用的全部网络请求：每个方法生成一个HemaNetTask(接口、参数、结果类型)并执行。
 * 需要登录的接口发送当前登录用户的token；token失效时用保存的账号密码重新登录(autoLogin)。
 */
public class DemoNetWorker extends HemaNetWorker {
	/**
	 * Readable values for the page flag of task: PAGE parses the reply as a paged list, LIST as a
	 * plain list.
	 */
	private static final boolean PAGE = true, LIST = false;

	public DemoNetWorker(Context mContext) {
		super(mContext);
	}

	/**
	 * @param type
	 *            结果列表的元素类型，null为只有消息的结果
	 * @param page
	 *            true时结果为HemaPageArrayResult，否则为HemaArrayResult
	 * @param params
	 *            参数名、参数值交替；"token"的值换成当前登录用户的token
	 */
	private HemaNetTask task(DemoHttpInformation information, final Class<?> type, final boolean page,
			HashMap<String, String> files, String... params) {
		// Parameters come in name/value pairs, so their number must be even; an odd count throws
		// ArrayIndexOutOfBoundsException at params[i + 1]. A repeated name keeps its last value.
		// For example, ("token", "abc", "id", "5") becomes {token: current user's token or "abc",
		// id: "5"}.
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], "token".equals(params[i]) ? token(params[i + 1]) : params[i + 1]);
		// type and page are captured by the anonymous parser, which is why they are final.
		return new HemaNetTask(information, map, files) {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public HemaBaseResult parse(JSONObject json) throws DataParseException {
				// A null type means the reply only carries status and message, with no list to
				// parse.
				if (type == null)
					return new HemaBaseResult(json);
				// The same element type drives both branches; only the wrapper differs, with
				// paging data included or not.
				return page ? new HemaPageArrayResult(json, type) : new HemaArrayResult(json, type);
			}
		};
	}

	/**
	 * Shortcut for every request without files; fileUpload calls task itself to attach one.
	 */
	private void execute(DemoHttpInformation information, Class<?> type, boolean page, String... params) {
		executeTask(task(information, type, page, null, params));
	}

	/**
	 * Falls back to the passed value only when no user is stored. Once a user is stored, the
	 * caller's token is ignored.
	 */
	private static String token(String token) {
		User user = DemoApplication.getInstance().getCurrentUser();
		return user == null ? token : user.getToken();
	}

	/** token失效时用保存的用户名、密码重新登录，保存新用户并把新token放进任务参数 */
	@Override
	protected HemaBaseResult autoLogin(HemaNetTask task) {
		// Credentials come from shared preferences, not from the stored User object.
		String username = XtomSharedPreferencesUtil.get(mContext, "username");
		String password = XtomSharedPreferencesUtil.get(mContext, "password");
		// Returns null without sending a request when a credential is missing or the password is
		// empty. An empty username still goes ahead.
		if (username == null || password == null || password.length() == 0)
			return null;
		try {
			// Built with task like every other call, but run through send so its result comes back
			// here instead of going to the callbacks. It has no "token" parameter, so no
			// substitution happens.
			HemaBaseResult result = send(task(CLIENT_LOGIN, User.class, LIST, null, "username", username,
					"password", password));
			if (result.isSuccess()) {
				@SuppressWarnings("unchecked")
				User user = ((HemaArrayResult<User>) result).getObjects().get(0);
				// Storing the user makes every later token() call return the new token.
				DemoApplication.getInstance().setUser(user);
				// Overwrites the failed task's "token" parameter so that a retry carries the new
				// token.
				task.getParams().put("token", user.getToken());
			}
			// A failed login result is returned unchanged; the stored user and the task are left
			// as they were.
			return result;
		} catch (Exception e) {
			// Any exception, whether from the network or from parsing, gives the same null as
			// missing credentials.
			return null;
		}
	}

	// 系统初始化、注册、登录、找回密码

	public void init() {
		// Takes no parameters, so it can run before anyone logs in. The reply is parsed as a list
		// of SysInitInfo.
		execute(INIT, SysInitInfo.class, LIST);
	}

	/** 结果["1"]已注册，["0"]未注册 */
	public void clientVerify(String username) {
		// The reply is a list of strings, so callers read the flag from the first element.
		execute(CLIENT_VERIFY, String.class, LIST, "username", username);
	}

	/** keytype：1注册(手机号须未注册)，2找回密码(须已注册，否则error_code 106) */
	public void codeGet(String username, String keytype) {
		// Only the status and message matter here, so no element type is given.
		execute(CODE_GET, null, LIST, "username", username, "keytype", keytype);
	}

	/** 结果[临时token]，供clientAdd和passwordReset使用 */
	public void codeVerify(String username, String code) {
		execute(CODE_VERIFY, String.class, LIST, "username", username, "code", code);
	}

	public void clientLogin(String username, String password) {
		execute(CLIENT_LOGIN, User.class, LIST, "username", username, "password", password);
	}

	public void clientAdd(String tempToken, String username, String password, String nickname, String sex,
			String selfsign, String district_name, String gonghao) {
		// The temporary token is sent under "temp_token", so the logged-in user's token never
		// replaces it.
		execute(CLIENT_ADD, String.class, LIST, "temp_token", tempToken, "username", username, "password", password,
				"nickname", nickname, "sex", sex, "selfsign", selfsign, "district_name", district_name, "gonghao",
				gonghao);
	}

	public void passwordReset(String tempToken, String password, String keytype) {
		// Same rule as clientAdd: "temp_token" is sent exactly as passed.
		execute(PASSWORD_RESET, null, LIST, "temp_token", tempToken, "password", password, "keytype", keytype);
	}

	public void passwordSave(String token, String old_password, String new_password) {
		// The "token" value is swapped for the stored user's token whenever a user is logged in.
		execute(PASSWORD_SAVE, null, LIST, "token", token, "old_password", old_password, "new_password", new_password);
	}

	public void clientLoginout(String token) {
		// Sends the stored user's token if there is one; DemoApplication's user is not cleared
		// here.
		execute(CLIENT_LOGINOUT, null, LIST, "token", token);
	}

	// 个人资料

	public void clientGet(String token, String id) {
		// Loads one user's profile by id; the reply is a list of User.
		execute(CLIENT_GET, User.class, LIST, "token", token, "id", id);
	}

	public void clientSave(String token, String nickname, String sex, String community_id, String selfsign) {
		execute(CLIENT_SAVE, null, LIST, "token", token, "nickname", nickname, "sex", sex, "community_id",
				community_id, "selfsign", selfsign);
	}

	/** keytype：1头像，11报修，12帖子，13出租房，14出售房，15回复；keyid为其id；path为本地文件 */
	public void fileUpload(String token, String keytype, String keyid, String duration, String orderby,
			String content, String path) {
		// The only request that carries a file: the field name "temp_file" is mapped to the local
		// path given.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", path);
		// Calls executeTask directly because execute always passes null files.
		executeTask(task(FILE_UPLOAD, null, LIST, files, "token", token, "keytype", keytype, "keyid", keyid,
				"duration", duration, "orderby", orderby, "content", content));
	}

	public void predefine_avatar_list() {
		// Sends no token, and the reply is parsed as a paged list of ImageItem.
		execute(PREDEFINE_AVASTER_LIST, ImageItem.class, PAGE);
	}

	public void adviceAdd(String token, String content) {
		execute(ADVICE_ADD, null, LIST, "token", token, "content", content);
	}

	// 邻里圈

	/** keytype：1当前小区keyid类型的帖子(0全部)，2我的收藏，3我发布的，4我评论的 */
	public void blogList(String token, String keytype, String keyid, String page) {
		// The page number travels as a string like every other value. The reply is paged so that
		// lists can be loaded page by page.
		execute(BLOG_LIST, Blog.class, PAGE, "token", token, "keytype", keytype, "keyid", keyid, "page", page);
	}

	public void blogAdd(String token, String keytype, String name, String ifniming, String content) {
		execute(BLOG_ADD, String.class, LIST, "token", token, "keytype", keytype, "name", name, "ifniming", ifniming,
				"content", content);
	}

	public void blogGet(String token, String id) {
		// A single post is still parsed with LIST, so callers read it from the object list.
		execute(BLOG_GET, Blog.class, LIST, "token", token, "id", id);
	}

	/** keytype：1删除，2点赞，3收藏，4取消点赞，5取消收藏 */
	public void blogSaveoperate(String token, String keytype, String keyid, String channelid) {
		// The operation code in keytype decides what the server does to the post keyid.
		execute(BLOG_SAVEOPERATE, null, LIST, "token", token, "keytype", keytype, "keyid", keyid, "channelid",
				channelid);
	}

	public void replyList(String token, String keytype, String keyid, String page) {
		// The reply is paged, like the blog list.
		execute(REPLY_LIST, Reply.class, PAGE, "token", token, "keytype", keytype, "keyid", keyid, "page", page);
	}

	public void replyAdd(String token, String keytype, String keyid, String content, String parentid,
			String ifniming) {
		execute(REPLY_ADD, String.class, LIST, "token", token, "keytype", keytype, "keyid", keyid, "content", content,
				"parentid", parentid, "ifniming", ifniming);
	}

	public void RemoveReply(String token, String id) {
		// Only the status and message come back.
		execute(REPLY_REMOVE, null, LIST, "token", token, "id", id);
	}

	public void complain(String token, String id) {
		execute(COMPLAIN, null, LIST, "token", token, "id", id);
	}

	/** keytype 1(keyid 0)首页广告，keytype 2(keyid 1-5)邻里圈各栏目广告 */
	public void bannerList(String token, String keytype, String keyid) {
		// Parsed with PAGE even though no page number is sent.
		execute(BANNER_LIST, ImageItem.class, PAGE, "token", token, "keytype", keytype, "keyid", keyid);
	}

	// 通知、资讯、开锁

	public void getNoticeCount(String token) {
		// The counts come back as a list of NoticeCount.
		execute(NOTICE_COUNT_GET, NoticeCount.class, LIST, "token", token);
	}

	/** 结果为通知的JSON文本：{id, keytype(3回复 4缴费 5系统), title, content, regdate, looktype(0未读)} */
	public void noticeList(String token, String keytype, String page) {
		// Each element is kept as raw JSON text that the caller parses itself, as AddChildNum does
		// with sub-accounts.
		execute(NOTICE_LIST, String.class, PAGE, "token", token, "keytype", keytype, "page", page);
	}

	/** id不为0时该通知设为已读，否则keytype类(1资讯 2公告 3回复 4缴费 5系统)全部已读 */
	public void noticeSaveoperate(String token, String id, String keytype, String keyid, String operatetype) {
		// Only the status and message come back.
		execute(NOTICE_SAVEOPERATE, null, LIST, "token", token, "id", id, "keytype", keytype, "keyid", keyid,
				"operatetype", operatetype);
	}

	/** keytype：1小区资讯，2小区公告 */
	public void getnews(String token, String keytype, String page) {
		// The reply is a paged list of CommunityInfo.
		execute(COMMUNITY_INFO_LIST, CommunityInfo.class, PAGE, "token", token, "keytype", keytype, "page", page);
	}

	public void unreadCommunityInfo(String token) {
		execute(UNREAD_COMMUNITY_INFO, GetUnread.class, LIST, "token", token);
	}

	public void setCommunityInfoRead(String token, String id) {
		execute(SET_COMMUNITY_INFO, null, LIST, "token", token, "id", id);
	}

	public void openclock_add(String token, String date) {
		execute(OPENLOCK_ADD, null, LIST, "token", token, "date", date);
	}

	// 小区与认证

	public void getDefaultCommunity(String token) {
		execute(DEFAULT_COMMUNITY, Community.class, LIST, "token", token);
	}

	public void getCommunity(String token) {
		execute(MY_COMMUNITY_GET, Community.class, LIST, "token", token);
	}

	public void getCommunitylist(String token, String city, String keyword, String page) {
		execute(COMMUNITY_LIST, Community.class, PAGE, "token", token, "city", city, "keyword", keyword, "page", page);
	}

	public void setCurrentCommunity(String token, String community_id) {
		// The reply is parsed as CurrentCommunity, not Community.
		execute(SELECT_COMMUNITY_SAVE, CurrentCommunity.class, LIST, "token", token, "community_id", community_id);
	}

	/** 结果为城市的JSON文本：{id, name, parentid, charindex} */
	public void districtList(String parentid) {
		// Sends no token, so it works before login; each element is raw JSON text.
		execute(DISTRICT_LIST, String.class, LIST, "parentid", parentid);
	}

	public void getAuthenticateList(String token, String community_id, String page) {
		// The reply is paged and filtered by community.
		execute(AUTHENTICATE_LIST, Authenticate.class, PAGE, "token", token, "community_id", community_id, "page",
				page);
	}

	public void AddRenZheng(String token, String name, String IDcard, String mobile, String community_id,
			String address) {
		// Only the status and message come back.
		execute(COMMUNITY_ADD, null, LIST, "token", token, "name", name, "IDcard", IDcard, "mobile", mobile,
				"community_id", community_id, "address", address);
	}

	public void addchildnum(String token, String name, String mobile, String note, String community_id) {
		execute(ADDCHILDNUM, null, LIST, "token", token, "name", name, "mobile", mobile, "note", note, "community_id",
				community_id);
	}

	/** 结果为子账号的JSON文本：{id, name, mobile, note, community_id, regdate} */
	public void subAccountList(String token, String community_id) {
		// Each element is raw JSON text; AddChildNum parses each one into a JSONObject.
		execute(SUB_ACCOUNT_LIST, String.class, LIST, "token", token, "community_id", community_id);
	}

	public void subAccountRemove(String token, String id) {
		execute(SUB_ACCOUNT_REMOVE, null, LIST, "token", token, "id", id);
	}

	public void subAccountSave(String token, String note, String id) {
		execute(SUB_ACCOUNT_SAVE, null, LIST, "token", token, "note", note, "id", id);
	}

	// 物业服务

	public void GetcallWuYe(String token) {
		// The reply is a list of strings, unlike callWuYe below, which returns only a status.
		execute(CALL_WUYE_GET, String.class, LIST, "token", token);
	}

	public void callWuYe(String token) {
		execute(CALL_WUYE_ADD, null, LIST, "token", token);
	}

	public void getRequestions(String token, String page) {
		execute(FAQ_LIST, Question.class, PAGE, "token", token, "page", page);
	}

	public void addConsult(String token, String content) {
		execute(LEAVE_WORD_ADD, null, LIST, "token", token, "content", content);
	}

	public void repairTypeList(String token) {
		execute(REPAIR_TYPE_LIST, RepairType.class, LIST, "token", token);
	}

	public void addrepair(String token, String name, String mobile, String repair_type_id) {
		// Returns a string list, so callers get text back from the server in the reply list.
		execute(REPAIR_ADD, String.class, LIST, "token", token, "name", name, "mobile", mobile, "repair_type_id",
				repair_type_id);
	}

	public void showRepairlist(String token, String page) {
		// The list is paged, while getrepair parses one record with LIST.
		execute(REPAIR_LIST, RepairRecorder.class, PAGE, "token", token, "page", page);
	}

	public void getrepair(String token, String id) {
		execute(REPAIR_GET, RepairRecorder.class, LIST, "token", token, "id", id);
	}

	public void priceList(String token) {
		execute(PRICE_LIST, PriceItem.class, LIST, "token", token);
	}

	public void smartHomeTypeList(String token) {
		execute(SMARTHOME_TYPE_LIST, SmartHome.class, LIST, "token", token);
	}

	// 缴费

	public void getPay(String token) {
		// The reply is parsed as GetPay with LIST.
		execute(UNPAY_GET, GetPay.class, LIST, "token", token);
	}

	/** keytypes如"1,4,"：1水费，2电费，3暖气费，4物业费 */
	public void getorder(String token, String keytypes) {
		// The keytypes string is passed through as given, for example "1,4," for two fee types in
		// one order.
		execute(WUYE_ORDER_ADD, Order.class, LIST, "token", token, "keytypes", keytypes);
	}

	public void alipay(String token, String paytype, String keytype, String keyid, String total_fee) {
		// alipay, unionpay and weixinpay send the same five parameters; they differ only in
		// endpoint and trade type.
		execute(ALIPAY, AlipayTrade.class, LIST, "token", token, "paytype", paytype, "keytype", keytype, "keyid",
				keyid, "total_fee", total_fee);
	}

	public void unionpay(String token, String paytype, String keytype, String keyid, String total_fee) {
		execute(UNIONPAY, UnionTrade.class, LIST, "token", token, "paytype", paytype, "keytype", keytype, "keyid",
				keyid, "total_fee", total_fee);
	}

	public void weixinpay(String token, String paytype, String keytype, String keyid, String total_fee) {
		execute(WEIXINPAY, WeixinTrade.class, LIST, "token", token, "paytype", paytype, "keytype", keytype, "keyid",
				keyid, "total_fee", total_fee);
	}

	public void getWuYePayList(String token, String page) {
		execute(WUYE_UNPAY_LIST, WuYeInfo.class, PAGE, "token", token, "page", page);
	}

	/** keytype：1水费，2电费，3暖气费 */
	public void PayOtherList(String token, String keytype, String page) {
		// The reply is a paged list of PayOther.
		execute(OTHER_UNPAY_LIST, PayOther.class, PAGE, "token", token, "keytype", keytype, "page", page);
	}

	// 房屋出租、出售

	/** keytype：1当前小区，2我发布的；price、type为0时不限 */
	public void showHouseRentList(String token, String keytype, String price, String type, String keyword,
			String page) {
		// The rent list also sends a keyword, which the sale list below does not.
		execute(HOUSE_RENT_LIST, House.class, PAGE, "token", token, "keytype", keytype, "price", price, "type", type,
				"keyword", keyword, "page", page);
	}

	public void showHouseSaleList(String token, String keytype, String price, String type, String page) {
		execute(HOUSE_SALE_LIST, House.class, PAGE, "token", token, "keytype", keytype, "price", price, "type", type,
				"page", page);
	}

	public void houseRentGet(String token, String id) {
		execute(HOUSE_RENT_GET, House.class, LIST, "token", token, "id", id);
	}

	public void houseSaleGet(String token, String id) {
		execute(HOUSE_SALE_GET, House.class, LIST, "token", token, "id", id);
	}

	public void addHouseRent(String token, String name, String description, String type, String address,
			String area, String price, String decoration, String sex_limit, String device, String linkman,
			String mobile, String identity, String deposit) {
		// Every value follows its name. Leaving out or reordering one argument in a call shifts
		// later values under the wrong names, or leaves an odd count that throws.
		execute(HOUSE_RENT_ADD, String.class, LIST, "token", token, "name", name, "description", description, "type",
				type, "address", address, "area", area, "price", price, "decoration", decoration, "sex_limit",
				sex_limit, "device", device, "linkman", linkman, "mobile", mobile, "identity", identity, "deposit",
				deposit);
	}

	public void addHouseSale(String token, String name, String status, String area, String cheap_note,
			String start_date, String give_date, String address, String type, String build_type, String floor,
			String decoration, String property, String wuye_fee, String wuye_company, String developer,
			String wuye_type, String sale_address, String investor, String linkman, String mobile, String price) {
		// Twenty-two pairs after the token, all kept in name/value order for task.
		execute(HOUSE_SALE_ADD, String.class, LIST, "token", token, "name", name, "status", status, "area", area,
				"cheap_note", cheap_note, "start_date", start_date, "give_date", give_date, "address", address, "type",
				type, "build_type", build_type, "floor", floor, "decoration", decoration, "property", property,
				"wuye_fee", wuye_fee, "wuye_company", wuye_company, "developer", developer, "wuye_type", wuye_type,
				"sale_address", sale_address, "investor", investor, "linkman", linkman, "mobile", mobile, "price",
				price);
	}
}
