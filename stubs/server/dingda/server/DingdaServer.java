package dingda.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's backend web service (DemoConfig.SYS_ROOT), which can't be had: a plain JDK
 * HTTP server on 127.0.0.1 keeping its state in memory, seeded from seed.json beside this class.
 * Every endpoint is a method named after the last segment of its path (".php" dropped), taking a Req.
 * Stand-ins for people and outside services: SMS codes are random and printed to the log
 * (lastCode), the property office approves a certification only when name, phone and room match its
 * register (else it stays pending), no payment ever completes unless a test calls markPaid, and INIT
 * offers the seed's app version until a test calls release.
 */
public class DingdaServer {
	private static final String UTF8 = "UTF-8", ISO = "ISO-8859-1";
	private static final List<String> OPEN = Arrays.asList("init", "client_verify", "code_get",
			"code_verify", "client_add", "client_login", "password_reset", "predefine_avatar_list",
			"district_list", "webview", "sdk");

	private HttpServer http;
	private String root;
	private File uploads;
	private JSONObject seed;
	private int pageSize;
	private int nextId = 1000;
	private final Random random = new Random();
	private final Map<String, List<JSONObject>> db = new HashMap<String, List<JSONObject>>();
	private final Map<String, Method> routes = new HashMap<String, Method>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> sentCodes = new HashMap<String, String>();
	private final Map<String, String> tempTokens = new HashMap<String, String>();

	/** One request: its form fields, uploaded files and (for token endpoints) the calling user. */
	static class Req {
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		Map<String, String> fileNames = new HashMap<String, String>();
		JSONObject user;

		String get(String key) {
			String v = p.get(key);
			return v == null || v.trim().equals("null") ? "" : v.trim();
		}
	}

	/** A failure reply: {"success":false,"msg":…,"error_code":…}. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	// ---------------------------------------------------------------- life cycle and test hooks

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public synchronized void start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		root = "http://127.0.0.1:" + http.getAddress().getPort() + "/group2/hm_dingda/";
		uploads = Files.createTempDirectory("dingda-uploads").toFile();
		load();
		for (Method m : getClass().getDeclaredMethods())
			if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class && !Modifier.isPrivate(m.getModifiers()))
				routes.put(m.getName(), m);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** The address the app takes as DemoConfig.SYS_ROOT. */
	public String getRoot() {
		return root;
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code "sent" to this phone. */
	public synchronized String lastCode(String phone) {
		return sentCodes.get(phone);
	}

	/** The rows of a table whose fields equal the given key/value pairs, as JSON text; only tests call this. */
	public synchronized String rows(String table, String... kv) {
		return new JSONArray(where(table, kv)).toString();
	}

	/** Puts a new version of the app on the server, as its operator would: INIT then offers it
	 *  (android_last_version) with the address of its file (android_update_url); only tests call this. */
	public synchronized void release(String version, byte[] apk) throws Exception {
		String name = "dingda-" + version + ".apk";
		Files.write(new File(uploads, name).toPath(), apk);
		seed.getJSONObject("init").put("android_last_version", version).put("android_update_url", root + "uploads/" + name);
	}

	/** Marks an order paid, as the payment service's notice would; only tests call this. */
	public synchronized void markPaid(String orderId) throws Exception {
		JSONObject o = first("orders", "id", orderId);
		o.put("paid", "1");
		for (String id : s(o, "bill_ids").split(","))
			first("bills", "id", id).put("status", "1");
		insert("notices", obj("client_id", s(o, "client_id"), "keytype", "4", "title", "缴费通知",
				"content", "您已成功缴费" + s(o, "total_fee") + "元", "looktype", "0"));
	}

	private void load() throws Exception {
		InputStream in = DingdaServer.class.getResourceAsStream("seed.json");
		seed = new JSONObject(new String(read(in), UTF8));
		pageSize = Integer.parseInt(seed.getJSONObject("init").getString("sys_pagesize"));
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String table = it.next();
			JSONArray rows = seed.optJSONArray(table);
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				for (String k : new String[] { "imgurl", "imgurlbig", "backimg", "backimgbig", "avatar", "url" })
					if (row.has(k) && s(row, k).length() > 0 && !s(row, k).startsWith("http"))
						row.put(k, root + s(row, k));
				t(table).add(row);
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body;
		try {
			if (path.contains("/uploads/") || path.contains("/img/")) {
				body = file(path.substring(path.lastIndexOf('/') + 1), path.contains("/img/"));
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else {
				Method m = routes.get(path.substring(path.lastIndexOf('/') + 1).trim().replace(".php", ""));
				if (m == null)
					throw new IOException("no such endpoint: " + path);
				String out = dispatch(m, request(ex));
				if (out.startsWith("<html>"))
					type = "text/html; charset=utf-8";
				body = out.getBytes(UTF8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = e instanceof IOException ? 404 : 500;
			body = String.valueOf(e).getBytes(UTF8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private synchronized String dispatch(Method m, Req q) throws Exception {
		Throwable f;
		try {
			if (!OPEN.contains(m.getName())) {
				q.user = q.get("token").length() == 0 ? null : first("users", "token", q.get("token"));
				if (q.user == null)
					throw new Fail(200, "登录已失效，请重新登录");
			}
			return m.invoke(this, q).toString();
		} catch (InvocationTargetException e) {
			f = e.getCause();
		} catch (Fail e) {
			f = e;
		}
		if (!(f instanceof Fail))
			throw (Exception) f;
		return obj("success", false, "msg", f.getMessage(), "error_code", ((Fail) f).code).toString();
	}

	/** Query string and body: form-urlencoded or multipart/form-data. */
	private Req request(HttpExchange ex) throws IOException {
		Req q = new Req();
		String query = ex.getRequestURI().getRawQuery();
		String data = new String(read(ex.getRequestBody()), ISO);
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		form(q, query == null ? "" : query);
		if (!ct.startsWith("multipart/")) {
			form(q, data);
			return q;
		}
		String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
		for (int at = data.indexOf(b); at >= 0 && !data.startsWith("--", at + b.length());) {
			int head = data.indexOf("\r\n\r\n", at), next = data.indexOf(b, head);
			String headers = data.substring(at, head), value = data.substring(head + 4, next - 2);
			String name = between(headers, "name=\""), fileName = between(headers, "filename=\"");
			if (fileName == null)
				q.p.put(name, new String(value.getBytes(ISO), UTF8));
			else {
				q.files.put(name, value.getBytes(ISO));
				q.fileNames.put(name, fileName);
			}
			at = next;
		}
		return q;
	}

	private static void form(Req q, String s) throws IOException {
		for (String pair : s.split("&"))
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				q.p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF8));
			}
	}

	private static String between(String s, String start) {
		int i = s.indexOf(start);
		return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
	}

	/** An uploaded file, or a plain coloured picture for the seed's img/ addresses. */
	private byte[] file(String name, boolean generated) throws IOException {
		if (!generated)
			return read(new FileInputStream(new File(uploads, new File(name).getName())));
		BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 255) / 255f, 0.45f, 0.9f));
		g.fillRect(0, 0, 320, 200);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- store and envelope helpers

	private List<JSONObject> t(String table) {
		if (!db.containsKey(table))
			db.put(table, new ArrayList<JSONObject>());
		return db.get(table);
	}

	/** Rows whose fields equal the given key/value pairs. */
	private List<JSONObject> where(String table, String... kv) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		rows: for (JSONObject row : t(table)) {
			for (int i = 0; i < kv.length; i += 2)
				if (!s(row, kv[i]).equals(kv[i + 1]))
					continue rows;
			out.add(row);
		}
		return out;
	}

	private JSONObject first(String table, String... kv) {
		List<JSONObject> rows = where(table, kv);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private JSONObject byId(String table, String id, String msg) {
		JSONObject row = first(table, "id", id);
		if (row == null)
			throw no(msg);
		return row;
	}

	private JSONObject insert(String table, JSONObject row) throws Exception {
		row.put("id", String.valueOf(nextId++));
		if (!row.has("regdate"))
			row.put("regdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		t(table).add(row);
		return row;
	}

	private static JSONObject obj(Object... kv) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1]);
			return o;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String s(JSONObject o, String key) {
		return o == null ? "" : o.optString(key, "");
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static List<JSONObject> newest(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}

	private static Fail no(String msg) {
		return new Fail(1, msg);
	}

	private static void need(Req q, String... keys) {
		for (String k : keys)
			if (q.get(k).length() == 0)
				throw no("请填写完整信息");
	}

	private static String phone(String phone) {
		if (!phone.matches("\\d{11}"))
			throw no("手机号格式不正确");
		return phone;
	}

	private static String password(String password) {
		if (password.length() < 6 || password.length() > 12)
			throw no("密码为6至12位");
		return password;
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static JSONObject ok(String msg, Object infor) {
		return obj("success", true, "msg", msg, "error_code", 0, "infor", infor);
	}

	private static JSONObject msg(String msg) {
		return ok(msg, new JSONArray());
	}

	private static JSONObject list(List<?> items) {
		return ok("操作成功", new JSONArray(items));
	}

	private static JSONObject one(Object item) {
		return list(Arrays.asList(item));
	}

	private JSONObject page(List<JSONObject> items, Req q) {
		int from = Math.min(items.size(), q.get("page").length() == 0 ? 0 : Integer.parseInt(q.get("page")) * pageSize);
		return ok("操作成功", obj("totalCount", items.size(), "listItems",
				new JSONArray(items.subList(from, Math.min(items.size(), from + pageSize)))));
	}

	private static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String norm(String room) {
		return room.replaceAll("\\s", "");
	}

	// ---------------------------------------------------------------- domain helpers

	private static String uid(Req q) {
		return s(q.user, "id");
	}

	/** The caller's current community id. */
	private String cid(Req q) {
		if (first("communities", "id", s(q.user, "community_id")) == null)
			throw no("请先选择小区");
		return s(q.user, "community_id");
	}

	private static void own(JSONObject row, Req q) {
		if (!uid(q).equals(s(row, row.has("owner_id") ? "owner_id" : "client_id")))
			throw no("无权操作");
	}

	/** 0 none, 1 pending, 2 approved, 3 sub-account. */
	private String isAuth(JSONObject user, String communityId) {
		String auth = "0";
		for (JSONObject a : where("auths", "client_id", s(user, "id"), "community_id", communityId))
			auth = s(a, "status").equals("1") ? "2" : auth.equals("2") ? auth : "1";
		if (!auth.equals("2") && first("subs", "community_id", communityId, "mobile", s(user, "username")) != null)
			auth = "3";
		return auth;
	}

	private JSONObject user(JSONObject u, JSONObject viewer) throws Exception {
		JSONObject o = copy(u);
		o.remove("password");
		if (u != viewer) {
			o.remove("token");
			o.remove("username");
		}
		o.put("community_name", s(first("communities", "id", s(u, "community_id")), "name"));
		o.put("isAuth", isAuth(u, s(u, "community_id")));
		return o;
	}

	private JSONObject community(JSONObject c, JSONObject u) throws Exception {
		JSONObject o = copy(c);
		o.put("isAuth", isAuth(u, s(c, "id")));
		o.put("status", s(o, "isAuth"));
		return o;
	}

	/** Authenticate: status 0 pending, 1 approved, 2 sub-account. */
	private JSONObject auth(JSONObject a) throws Exception {
		JSONObject o = copy(a);
		o.put("community_name", s(first("communities", "id", s(a, "community_id")), "name"));
		return o;
	}

	/** Puts the author's name and avatar on a post or reply, hidden when it was sent anonymously (the id too, from others). */
	private JSONObject author(JSONObject row, Req q) throws Exception {
		JSONObject o = copy(row);
		JSONObject a = first("users", "id", s(row, "client_id"));
		boolean anonymous = s(row, "anonymous").equals("1");
		o.put("nickname", anonymous ? "匿名" : s(a, "nickname"));
		o.put("avatar", anonymous ? "" : s(a, "avatar"));
		if (anonymous && !s(row, "client_id").equals(uid(q)))
			o.put("client_id", "0");
		return o;
	}

	private JSONObject blog(JSONObject b, Req q) throws Exception {
		JSONObject o = author(b, q);
		String id = s(b, "id");
		o.put("goodcount", String.valueOf(where("likes", "blog_id", id).size()));
		o.put("lovecount", String.valueOf(where("loves", "blog_id", id).size()));
		o.put("replycount", String.valueOf(where("replies", "blog_id", id).size()));
		o.put("isGood", first("likes", "blog_id", id, "client_id", uid(q)) == null ? "0" : "1");
		o.put("isLove", first("loves", "blog_id", id, "client_id", uid(q)) == null ? "0" : "1");
		o.put("imgcount", String.valueOf(b.getJSONArray("imgItems").length()));
		return o;
	}

	/** Unread rows of a notice category: 1 news, 2 announcements (community infos), 3 replies, 4 payments, 5 system. */
	private List<JSONObject> unread(Req q, int keytype) {
		if (keytype > 2)
			return where("notices", "client_id", uid(q), "keytype", String.valueOf(keytype), "looktype", "0");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject i : where("infos", "community_id", s(q.user, "community_id"), "keytype", String.valueOf(keytype)))
			if (first("reads", "info_id", s(i, "id"), "client_id", uid(q)) == null)
				out.add(i);
		return out;
	}

	private void read(Req q, JSONObject row, int keytype) throws Exception {
		if (keytype > 2)
			row.put("looktype", "1");
		else if (first("reads", "info_id", s(row, "id"), "client_id", uid(q)) == null)
			t("reads").add(obj("info_id", s(row, "id"), "client_id", uid(q)));
	}

	/** The caller's approved verification in the current community (an owner's, for a sub-account). */
	private JSONObject home(Req q) {
		String cid = cid(q);
		JSONObject a = first("auths", "client_id", uid(q), "community_id", cid, "status", "1");
		JSONObject sub = first("subs", "community_id", cid, "mobile", s(q.user, "username"));
		if (a == null && sub != null)
			a = first("auths", "client_id", s(sub, "owner_id"), "community_id", cid, "status", "1");
		if (a == null)
			throw no("通过小区认证后才能查看缴费信息");
		return a;
	}

	private List<JSONObject> bills(Req q, String keytype) {
		JSONObject a = home(q);
		return where("bills", "community_id", s(a, "community_id"), "address", norm(s(a, "address")), "keytype", keytype);
	}

	private JSONObject order(Req q) {
		JSONObject o = byId("orders", q.get("keyid"), "订单不存在");
		own(o, q);
		if (s(o, "paid").equals("1"))
			throw no("该订单已支付");
		String fee = q.get("total_fee");
		if (!fee.matches("\\d+(\\.\\d+)?") || new BigDecimal(s(o, "total_fee")).compareTo(new BigDecimal(fee)) != 0)
			throw no("支付金额与订单不符");
		return o;
	}

	private JSONObject houseAdd(Req q, String table, String... fields) throws Exception {
		need(q, "name", "type", "area", "price", "mobile");
		JSONObject h = obj("client_id", uid(q), "community_id", cid(q), "visited", "0", "imgItems", new JSONArray());
		for (String f : fields)
			h.put(f, q.get(f));
		h.put("device", s(h, "device").replaceAll(",+$", ""));
		return list(Arrays.asList(s(insert(table, h), "id")));
	}

	/** Filters: keytype 1 current community, 2 mine; price index into the seed's ranges (0 any); type (0 any); keyword. */
	private JSONObject houses(Req q, String table, String ranges) throws Exception {
		JSONArray all = seed.getJSONObject("filters").getJSONArray(ranges);
		int pi = q.get("price").matches("\\d+") ? Integer.parseInt(q.get("price")) : 0;
		JSONArray range = pi > 0 && pi < all.length() ? all.getJSONArray(pi) : null;
		String type = q.get("type"), kw = q.get("keyword");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject h : newest(t(table))) {
			double price = Double.parseDouble(s(h, "price").matches("[\\d.]+") ? s(h, "price") : "0");
			if (q.get("keytype").equals("2") ? !uid(q).equals(s(h, "client_id")) : !s(h, "community_id").equals(cid(q)))
				continue;
			if (type.length() > 0 && !type.equals("0") && !type.equals(s(h, "type")))
				continue;
			if (range != null && (price < range.getDouble(0) || range.getDouble(1) > 0 && price >= range.getDouble(1)))
				continue;
			if (kw.length() == 0 || s(h, "name").contains(kw) || s(h, "address").contains(kw))
				out.add(h);
		}
		return page(out, q);
	}

	private JSONObject houseGet(Req q, String table) throws Exception {
		JSONObject h = byId(table, q.get("id"), "房源不存在");
		h.put("visited", String.valueOf(Integer.parseInt(s(h, "visited")) + 1));
		return one(h);
	}

	// ---------------------------------------------------------------- account

	Object init(Req q) throws Exception {
		JSONObject o = copy(seed.getJSONObject("init"));
		o.put("sys_web_service", root + "index.php/webservice/index/");
		o.put("sys_plugins", root + "plugins/");
		return one(o);
	}

	/** infor ["1"] when the phone is registered, ["0"] when not. */
	Object client_verify(Req q) throws Exception {
		return one(first("users", "username", phone(q.get("username"))) == null ? "0" : "1");
	}

	/** keytype 1 registration (phone must be new), 2 password reset (phone must be registered). */
	Object code_get(Req q) throws Exception {
		String phone = phone(q.get("username"));
		boolean known = first("users", "username", phone) != null;
		if (q.get("keytype").equals("1") && known)
			throw no("该手机号已注册");
		if (q.get("keytype").equals("2") && !known)
			throw new Fail(106, "该手机号尚未注册");
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		sentCodes.put(phone, code);
		System.out.println("[dingda-server] 短信验证码 " + phone + ": " + code);
		return msg("验证码已发送");
	}

	/** infor [temp_token] for client_add / password_reset. */
	Object code_verify(Req q) throws Exception {
		String phone = phone(q.get("username"));
		if (q.get("code").length() == 0 || !q.get("code").equals(codes.get(phone)))
			throw no("验证码错误");
		codes.remove(phone);
		String temp = token();
		tempTokens.put(temp, phone);
		return one(temp);
	}

	Object client_add(Req q) throws Exception {
		String phone = q.get("username");
		if (!phone.equals(tempTokens.get(q.get("temp_token"))))
			throw no("验证已失效，请重新获取验证码");
		if (first("users", "username", phone) != null)
			throw no("该手机号已注册");
		JSONObject r = first("register", "mobile", phone);
		String cid = r != null ? s(r, "community_id") : s(t("communities").get(0), "id");
		JSONObject u = insert("users", obj("username", phone, "password", password(q.get("password")),
				"nickname", q.get("nickname").length() > 0 ? q.get("nickname") : "邻居" + phone.substring(7),
				"sex", q.get("sex").length() > 0 ? q.get("sex") : "保密", "selfsign", q.get("selfsign"), "avatar", "",
				"gonghao", q.get("gonghao"), "community_id", cid, "default_id", cid));
		tempTokens.remove(q.get("temp_token"));
		return one(s(u, "id"));
	}

	Object client_login(Req q) throws Exception {
		JSONObject u = first("users", "username", q.get("username"));
		if (u == null || q.get("username").length() == 0)
			throw new Fail(106, "该手机号尚未注册");
		if (!s(u, "password").equals(q.get("password")))
			throw new Fail(102, "账号或密码错误");
		u.put("token", token());
		return one(user(u, u));
	}

	Object client_loginout(Req q) throws Exception {
		q.user.remove("token");
		return msg("已退出登录");
	}

	Object client_get(Req q) throws Exception {
		return one(user(byId("users", q.get("id"), "用户不存在"), q.user));
	}

	Object client_save(Req q) throws Exception {
		for (String k : new String[] { "nickname", "sex", "selfsign" })
			if (q.get(k).length() > 0)
				q.user.put(k, q.get(k));
		if (first("communities", "id", q.get("community_id")) != null)
			q.user.put("community_id", q.get("community_id"));
		return msg("保存成功");
	}

	Object password_reset(Req q) throws Exception {
		JSONObject u = first("users", "username", tempTokens.get(q.get("temp_token")));
		if (u == null || q.get("temp_token").length() == 0)
			throw no("验证已失效，请重新获取验证码");
		u.put("password", password(q.get("password")));
		u.remove("token");
		tempTokens.remove(q.get("temp_token"));
		return msg("密码重置成功，请重新登录");
	}

	Object password_save(Req q) throws Exception {
		if (!s(q.user, "password").equals(q.get("old_password")))
			throw no("原密码错误");
		q.user.put("password", password(q.get("new_password")));
		return msg("密码修改成功");
	}

	/** keytype 1 avatar; 11 repair, 12 post, 13 rent house, 14 sale house, 15 reply (keyid = its id). */
	Object file_upload(Req q) throws Exception {
		byte[] data = q.files.get("temp_file");
		if (data == null || data.length == 0)
			throw no("没有收到文件");
		String fileName = q.fileNames.get("temp_file");
		String name = nextId++ + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
		Files.write(new File(uploads, name).toPath(), data);
		String url = root + "uploads/" + name;
		if (q.get("keytype").equals("1")) {
			q.user.put("avatar", url);
			return msg("头像上传成功");
		}
		int kind = Arrays.asList("11", "12", "13", "14", "15").indexOf(q.get("keytype"));
		if (kind < 0)
			throw no("上传类型错误");
		String table = new String[] { "repairs", "blogs", "rents", "sales", "replies" }[kind];
		JSONObject row = byId(table, q.get("keyid"), "记录不存在");
		own(row, q);
		row.getJSONArray("imgItems").put(obj("id", name, "imgurl", url, "imgurlbig", url, "orderby", q.get("orderby")));
		if (s(row, "imgurl").length() == 0)
			row.put("imgurl", url).put("imgurlbig", url);
		return msg("上传成功");
	}

	// ---------------------------------------------------------------- posts and replies

	Object blog_add(Req q) throws Exception {
		need(q, "name", "content");
		return one(s(insert("blogs", obj("client_id", uid(q), "community_id", cid(q), "type", q.get("keytype"),
				"name", q.get("name"), "content", q.get("content"), "anonymous", q.get("ifniming"), "jinghua", "0",
				"imgurl", "", "imgurlbig", "", "imgItems", new JSONArray())), "id"));
	}

	/** keytype 1 current community's posts of type keyid (0 all), 2 my collection, 3 mine, 4 those I replied to. */
	Object blog_list(Req q) throws Exception {
		String kt = q.get("keytype"), type = q.get("keyid");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : newest(t("blogs"))) {
			String id = s(b, "id");
			if (kt.equals("2") ? first("loves", "blog_id", id, "client_id", uid(q)) != null
					: kt.equals("3") ? s(b, "client_id").equals(uid(q))
					: kt.equals("4") ? first("replies", "blog_id", id, "client_id", uid(q)) != null
					: s(b, "community_id").equals(cid(q)) && (type.length() == 0 || type.equals("0") || type.equals(s(b, "type"))))
				out.add(blog(b, q));
		}
		return page(out, q);
	}

	/** A deleted post answers [{"id":""}], which the app shows as deleted. */
	Object blog_get(Req q) throws Exception {
		JSONObject b = first("blogs", "id", q.get("id"));
		return one(b == null ? obj("id", "") : blog(b, q));
	}

	/** keytype 1 delete (author only), 2 like, 3 collect, 4 unlike, 5 uncollect. */
	Object blog_saveoperate(Req q) throws Exception {
		JSONObject b = byId("blogs", q.get("keyid"), "帖子已经被删除");
		int kt = q.get("keytype").matches("[1-5]") ? Integer.parseInt(q.get("keytype")) : 0;
		if (kt == 0)
			throw no("操作类型错误");
		if (kt == 1) {
			own(b, q);
			t("blogs").remove(b);
			t("replies").removeAll(where("replies", "blog_id", s(b, "id")));
			return msg("删除成功");
		}
		String table = kt % 2 == 0 ? "likes" : "loves";
		JSONObject mark = first(table, "blog_id", s(b, "id"), "client_id", uid(q));
		if (kt < 4 && mark == null)
			t(table).add(obj("blog_id", s(b, "id"), "client_id", uid(q)));
		if (kt > 3 && mark != null)
			t(table).remove(mark);
		return msg("操作成功");
	}

	/** Oldest first; a reply to a reply carries its parent's nickname and content. */
	Object reply_list(Req q) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : where("replies", "blog_id", q.get("keyid"))) {
			JSONObject o = author(r, q), parent = first("replies", "id", s(r, "parentid"));
			o.put("floor", String.valueOf(out.size() + 1));
			o.put("parent_nickname", parent == null ? "" : s(author(parent, q), "nickname"));
			o.put("parent_content", s(parent, "content"));
			out.add(o);
		}
		return page(out, q);
	}

	Object reply_add(Req q) throws Exception {
		need(q, "content");
		JSONObject b = byId("blogs", q.get("keyid"), "帖子已经被删除");
		String parent = first("replies", "id", q.get("parentid")) == null ? "0" : q.get("parentid");
		JSONObject r = insert("replies", obj("blog_id", s(b, "id"), "client_id", uid(q), "content", q.get("content"),
				"parentid", parent, "anonymous", q.get("ifniming"), "imgItems", new JSONArray()));
		if (!s(b, "client_id").equals(uid(q)))
			insert("notices", obj("client_id", s(b, "client_id"), "keytype", "3", "title", "回复",
					"content", s(author(r, q), "nickname") + "回复了您的帖子：" + q.get("content"), "looktype", "0"));
		return one(s(r, "id"));
	}

	/** The reply's author or the post's author may remove a reply. */
	Object reply_remove(Req q) throws Exception {
		JSONObject r = byId("replies", q.get("id"), "回复不存在");
		JSONObject b = first("blogs", "id", s(r, "blog_id"));
		if (b == null || !s(b, "client_id").equals(uid(q)))
			own(r, q);
		t("replies").remove(r);
		return msg("删除成功");
	}

	Object complain(Req q) throws Exception {
		insert("complaints", obj("blog_id", s(byId("blogs", q.get("id"), "帖子已经被删除"), "id"), "client_id", uid(q)));
		return msg("投诉成功");
	}

	// ---------------------------------------------------------------- home, notices, news, lock

	/** keytype 1 (keyid 0) home banners; keytype 2 with keyid 1-5 the neighbour tabs. */
	Object banner_list(Req q) throws Exception {
		return page(where("banners", "keytype", q.get("keytype"), "keyid", q.get("keyid")), q);
	}

	/** total: the unread messages (replies, payments, system) that MyXiaoXi lists; news and announcements have their own marks. */
	Object notice_count_get(Req q) throws Exception {
		String[] names = { "zixun", "gonggao", "huifu", "jiaofei", "system" };
		JSONObject o = new JSONObject();
		int total = 0;
		for (int i = 0; i < names.length; i++) {
			List<JSONObject> rows = unread(q, i + 1);
			total += i < 2 ? 0 : rows.size();
			o.put(names[i] + "_count", String.valueOf(rows.size()));
			o.put(names[i] + "_content", rows.isEmpty() ? "" : s(rows.get(rows.size() - 1), i < 2 ? "name" : "content"));
		}
		return one(o.put("total", String.valueOf(total)));
	}

	/** The caller's notices (keytype 3 replies, 4 payments, 5 system; empty or 0 all), newest first. */
	Object notice_list(Req q) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : newest(where("notices", "client_id", uid(q))))
			if (q.get("keytype").length() == 0 || q.get("keytype").equals("0") || q.get("keytype").equals(s(n, "keytype")))
				out.add(n);
		return page(out, q);
	}

	/** Marks read: notice id when not 0, else every unread item of category keytype (1-5). */
	Object notice_saveoperate(Req q) throws Exception {
		if (q.get("id").length() > 0 && !q.get("id").equals("0")) {
			JSONObject n = byId("notices", q.get("id"), "消息不存在");
			own(n, q);
			read(q, n, 3);
		} else if (q.get("keytype").matches("[1-5]"))
			for (JSONObject row : unread(q, Integer.parseInt(q.get("keytype"))))
				read(q, row, Integer.parseInt(q.get("keytype")));
		return msg("操作成功");
	}

	/** keytype 1 news, 2 announcements of the current community, newest first. */
	Object community_info_list(Req q) throws Exception {
		return page(newest(where("infos", "community_id", cid(q), "keytype", q.get("keytype"))), q);
	}

	Object unread_community_info_num(Req q) throws Exception {
		return one(obj("unread_zixun", String.valueOf(unread(q, 1).size()), "unread_gonggao", String.valueOf(unread(q, 2).size())));
	}

	Object set_community_info_read(Req q) throws Exception {
		read(q, byId("infos", q.get("id"), "资讯不存在"), 1);
		return msg("操作成功");
	}

	Object openclock_add(Req q) throws Exception {
		String auth = isAuth(q.user, cid(q));
		if (!auth.equals("2") && !auth.equals("3"))
			throw no("通过小区认证后才可以开锁");
		insert("locks", obj("client_id", uid(q), "community_id", cid(q), "date", q.get("date")));
		return msg("开锁记录已上传");
	}

	// ---------------------------------------------------------------- communities and certification

	Object default_community(Req q) throws Exception {
		JSONObject c = first("communities", "id", s(q.user, "default_id"));
		return one(community(c != null ? c : t("communities").get(0), q.user));
	}

	/** Communities the caller is certified in, waiting for, or a sub-account of. */
	Object my_community_get(Req q) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : t("communities"))
			if (!isAuth(q.user, s(c, "id")).equals("0"))
				out.add(community(c, q.user));
		return list(out);
	}

	/** Communities of a city (empty = all) whose name contains keyword. */
	Object community_list(Req q) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : t("communities"))
			if ((q.get("city").length() == 0 || q.get("city").equals(s(c, "city"))) && s(c, "name").contains(q.get("keyword")))
				out.add(community(c, q.user));
		return page(out, q);
	}

	Object select_community_save(Req q) throws Exception {
		JSONObject c = byId("communities", q.get("community_id"), "小区不存在");
		q.user.put("community_id", s(c, "id"));
		JSONArray auths = new JSONArray();
		for (JSONObject a : where("auths", "client_id", uid(q), "community_id", s(c, "id")))
			auths.put(auth(a));
		JSONArray wuye = new JSONArray();
		if (s(c, "wuye").equals("1"))
			wuye.put(obj("name", s(c, "wuye_name"), "phone", s(c, "wuye_phone")));
		return one(obj("isAuth", isAuth(q.user, s(c, "id")), "existWuye", s(c, "wuye"), "current_community_id", s(c, "id"),
				"current_community_name", s(c, "name"), "authInfo", auths, "wuyeInfo", wuye));
	}

	/** The caller's verifications (and sub-account grants), of one community when community_id is given. */
	Object authenticate_list(Req q) throws Exception {
		List<JSONObject> all = newest(where("auths", "client_id", uid(q))), out = new ArrayList<JSONObject>();
		for (JSONObject sub : where("subs", "mobile", s(q.user, "username")))
			all.add(obj("community_id", s(sub, "community_id"), "name", s(sub, "name"), "mobile", s(sub, "mobile"),
					"IDcard", "", "status", "2"));
		for (JSONObject a : all)
			if (q.get("community_id").length() == 0 || q.get("community_id").equals(s(a, "community_id")))
				out.add(auth(a));
		return page(out, q);
	}

	/** Approved at once when name, phone and room match the office's register, else left pending. */
	Object authenticate_community_add(Req q) throws Exception {
		need(q, "name", "IDcard", "mobile", "community_id", "address");
		String cid = s(byId("communities", q.get("community_id"), "小区不存在"), "id");
		if (!q.get("IDcard").matches("\\d{17}[\\dXx]"))
			throw no("身份证号格式不正确");
		phone(q.get("mobile"));
		if (isAuth(q.user, cid).equals("2"))
			throw no("您已通过该小区认证");
		t("auths").removeAll(where("auths", "client_id", uid(q), "community_id", cid));
		boolean match = first("register", "community_id", cid, "name", q.get("name"), "mobile", q.get("mobile"),
				"address", norm(q.get("address"))) != null;
		insert("auths", obj("client_id", uid(q), "community_id", cid, "name", q.get("name"), "IDcard", q.get("IDcard"),
				"mobile", q.get("mobile"), "address", norm(q.get("address")), "status", match ? "1" : "0"));
		return msg(match ? "认证成功" : "认证信息已提交，请等待物业审核");
	}

	Object sub_account_add(Req q) throws Exception {
		need(q, "name", "mobile", "community_id");
		if (!isAuth(q.user, q.get("community_id")).equals("2"))
			throw no("通过小区认证后才能添加子账号");
		if (phone(q.get("mobile")).equals(s(q.user, "username"))
				|| first("subs", "community_id", q.get("community_id"), "mobile", q.get("mobile")) != null)
			throw no("该手机号已是子账号");
		insert("subs", obj("owner_id", uid(q), "community_id", q.get("community_id"), "name", q.get("name"),
				"mobile", q.get("mobile"), "note", q.get("note")));
		return msg("添加成功");
	}

	/** The caller's sub-accounts in community_id: {id, name, mobile, note, community_id, regdate}. */
	Object sub_account_list(Req q) throws Exception {
		return list(where("subs", "owner_id", uid(q), "community_id", q.get("community_id")));
	}

	Object sub_account_remove(Req q) throws Exception {
		JSONObject sub = byId("subs", q.get("id"), "子账号不存在");
		own(sub, q);
		t("subs").remove(sub);
		return msg("删除成功");
	}

	Object sub_account_save(Req q) throws Exception {
		JSONObject sub = byId("subs", q.get("id"), "子账号不存在");
		own(sub, q);
		sub.put("note", q.get("note"));
		return msg("修改成功");
	}

	// ---------------------------------------------------------------- property office

	/** infor ["n"]: residents of the current community who asked for a property office. */
	Object call_wuye_get(Req q) throws Exception {
		return one(String.valueOf(where("calls", "community_id", cid(q)).size()));
	}

	Object call_wuye_add(Req q) throws Exception {
		if (first("calls", "community_id", cid(q), "client_id", uid(q)) != null)
			throw no("您已经呼叫过物业了");
		insert("calls", obj("community_id", cid(q), "client_id", uid(q)));
		return msg("呼叫成功");
	}

	/** The caller's consultations (newest first), then the office's answers to common questions. */
	Object faq_list(Req q) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject w : newest(where("words", "client_id", uid(q), "community_id", cid(q))))
			out.add(obj("id", s(w, "id"), "question", s(w, "question"), "answer",
					s(w, "answer").length() > 0 ? s(w, "answer") : "物业尚未回复"));
		out.addAll(where("faqs", "community_id", cid(q)));
		return page(out, q);
	}

	Object leave_word_add(Req q) throws Exception {
		need(q, "content");
		insert("words", obj("client_id", uid(q), "community_id", cid(q), "question", q.get("content"), "answer", ""));
		return msg("提交成功，物业会尽快回复您");
	}

	/** The repair items (children of the price list's groups), when the community has a property office. */
	Object repair_type_list(Req q) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (s(first("communities", "id", cid(q)), "wuye").equals("1"))
			for (JSONObject group : t("repair_types"))
				for (int i = 0; i < group.getJSONArray("children").length(); i++)
					out.add(copy(group.getJSONArray("children").getJSONObject(i)).put("parentname", s(group, "name")));
		return list(out);
	}

	Object repair_add(Req q) throws Exception {
		need(q, "name", "mobile", "repair_type_id");
		JSONObject type = null;
		JSONArray items = ((JSONObject) repair_type_list(q)).getJSONArray("infor");
		for (int i = 0; i < items.length(); i++)
			if (q.get("repair_type_id").equals(s(items.getJSONObject(i), "id")))
				type = items.getJSONObject(i);
		if (type == null)
			throw no("维修项目不存在");
		return one(s(insert("repairs", obj("client_id", uid(q), "community_id", cid(q), "name", q.get("name"),
				"mobile", q.get("mobile"), "repair_type_id", s(type, "id"), "parentname", s(type, "name"),
				"typename", s(type, "parentname"), "status", "0", "repair_date", "", "finish_date", "",
				"repair_man", "", "repair_mobile", "", "imgItems", new JSONArray())), "id"));
	}

	Object repair_list(Req q) throws Exception {
		return page(newest(where("repairs", "client_id", uid(q))), q);
	}

	Object repair_get(Req q) throws Exception {
		JSONObject r = byId("repairs", q.get("id"), "报修记录不存在");
		own(r, q);
		return one(r);
	}

	Object repair_type_price_list(Req q) throws Exception {
		return list(t("repair_types"));
	}

	Object smarthome_type_list(Req q) throws Exception {
		return list(t("smarthome"));
	}

	Object advice_add(Req q) throws Exception {
		need(q, "content");
		insert("advice", obj("client_id", uid(q), "content", q.get("content")));
		return msg("反馈成功");
	}

	// ---------------------------------------------------------------- bills and payment

	/** Unpaid totals per kind (1 water, 2 electricity, 3 heating, 4 property) of the caller's home. */
	Object unpay_get(Req q) throws Exception {
		JSONObject a = home(q);
		JSONObject o = obj("address", s(first("communities", "id", s(a, "community_id")), "name") + s(a, "address"));
		String[] fee = { "water_fee", "electricity_fee", "heating_fee", "wuye_fee" };
		String[] date = { "water_date", "electicity_date", "heating_date", "wuye_date" };
		BigDecimal amount = BigDecimal.ZERO;
		for (int i = 0; i < 4; i++) {
			BigDecimal sum = BigDecimal.ZERO;
			o.put(date[i], "");
			for (JSONObject b : where(bills(q, String.valueOf(i + 1)), "status", "0")) {
				sum = sum.add(new BigDecimal(s(b, "total_fee")));
				o.put(date[i], s(b, "year") + "年" + s(b, "month") + "月");
			}
			o.put(fee[i], sum.signum() == 0 ? "0" : sum.toPlainString());
			amount = amount.add(sum);
		}
		return one(o.put("amount", amount.toPlainString()));
	}

	private static List<JSONObject> where(List<JSONObject> rows, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows)
			if (s(row, key).equals(value))
				out.add(row);
		return out;
	}

	/** keytypes "1,4,": an order over the unpaid bills of those kinds. */
	Object wuye_order_add(Req q) throws Exception {
		BigDecimal total = BigDecimal.ZERO;
		StringBuilder ids = new StringBuilder();
		for (String kt : q.get("keytypes").split(","))
			for (JSONObject b : kt.matches("[1-4]") ? where(bills(q, kt), "status", "0") : new ArrayList<JSONObject>()) {
				total = total.add(new BigDecimal(s(b, "total_fee")));
				ids.append(ids.length() > 0 ? "," : "").append(s(b, "id"));
			}
		if (ids.length() == 0)
			throw no("没有需要缴纳的费用");
		JSONObject o = insert("orders", obj("client_id", uid(q), "bill_ids", ids.toString(), "total_fee",
				total.toPlainString(), "paid", "0"));
		return one(obj("wuye_order_id", s(o, "id"), "total_fee", s(o, "total_fee")));
	}

	/** UnionPay trade number for the order; the payment itself never completes here. */
	Object unionpay_get(Req q) throws Exception {
		String tn = String.valueOf(System.currentTimeMillis()) + (100000 + random.nextInt(900000));
		order(q).put("tn", tn);
		return one(obj("tn", tn));
	}

	Object alipaysign_get(Req q) throws Exception {
		JSONObject o = order(q);
		return one(obj("alipaysign", "out_trade_no=\"" + s(o, "id") + "\"&total_fee=\"" + s(o, "total_fee") + "\"&sign=\"\""));
	}

	Object weixinpay_get(Req q) throws Exception {
		order(q);
		return one(obj("appid", "", "partnerid", "", "prepayid", token(), "package", "Sign=WXPay", "noncestr", token(),
				"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
	}

	Object wuye_unpay_list(Req q) throws Exception {
		return page(newest(bills(q, "4")), q);
	}

	/** keytype 1 water, 2 electricity, 3 heating. */
	Object other_unpay_list(Req q) throws Exception {
		if (!q.get("keytype").matches("[1-3]"))
			throw no("费用类型错误");
		return page(newest(bills(q, q.get("keytype"))), q);
	}

	// ---------------------------------------------------------------- houses, avatars, cities, pages

	Object house_rent_list(Req q) throws Exception {
		return houses(q, "rents", "rent_prices");
	}

	Object house_sale_list(Req q) throws Exception {
		return houses(q, "sales", "sale_prices");
	}

	Object house_rent_get(Req q) throws Exception {
		return houseGet(q, "rents");
	}

	Object house_sale_get(Req q) throws Exception {
		return houseGet(q, "sales");
	}

	Object house_rent_add(Req q) throws Exception {
		return houseAdd(q, "rents", "name", "description", "type", "address", "area", "price", "decoration",
				"sex_limit", "device", "linkman", "mobile", "identity", "deposit");
	}

	Object house_sale_add(Req q) throws Exception {
		return houseAdd(q, "sales", "name", "status", "area", "cheap_note", "start_date", "give_date", "address",
				"type", "build_type", "floor", "decoration", "property", "wuye_fee", "wuye_company", "developer",
				"wuye_type", "sale_address", "investor", "linkman", "mobile", "price");
	}

	Object predefine_avatar_list(Req q) throws Exception {
		return page(t("avatars"), q);
	}

	/** Cities, of one parent when parentid is given. */
	Object district_list(Req q) throws Exception {
		return list(q.get("parentid").length() == 0 ? t("districts") : where("districts", "parentid", q.get("parentid")));
	}

	/** parm=aboutus: the usage guide; parm=community_info&id=…: a news or announcement article. */
	Object webview(Req q) throws Exception {
		if (q.get("parm").equals("community_info")) {
			JSONObject i = first("infos", "id", q.get("id"));
			return i == null ? html("资讯不存在", "") : html(s(i, "name"), "<p>" + esc(s(i, "regdate")) + "</p><img src=\""
					+ s(i, "imgurlbig") + "\" width=\"100%\"/><p>" + esc(s(i, "content")) + "</p>");
		}
		return html("使用说明", "<p>1. 注册登录后，在首页选择并认证您所在的小区。</p>"
				+ "<p>2. 认证通过后可使用快速报修、小区资讯、咨询物业、物业缴费和手机开门。</p>"
				+ "<p>3. 在邻里圈可以发帖、评论、收藏，也可以发布房屋出租和出售信息。</p>");
	}

	/** share/sdk.php?id=…: the shared post, or (id 0) the invitation to the app. */
	Object sdk(Req q) throws Exception {
		JSONObject b = first("blogs", "id", q.get("id"));
		return b == null ? html("叮哒社区", "<p>" + esc(s(seed.getJSONObject("init"), "msg_invite")) + "</p>")
				: html(s(b, "name"), "<p>" + esc(s(b, "content")) + "</p>");
	}
}
