// Stand-in for the school's server, which cannot be had: answers the app's requests on 127.0.0.1 at the
// http.proxyPort (18080), where the test JVM's proxy setting sends http://203.0.113.10:8080/..., from
// in-memory state that starts from seed.json at each start; each messageId below is answered as the screens that send it read it.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Routes each request by path: form posts and multipart uploads are parsed into a Req, whose
 * "json" field is merged into its other fields, then handle() dispatches on messageId over the
 * tables in db, and answer() writes one JSON object holding messageId plus either data or
 * errorMsg, with the saved image name written ahead of it for avatar uploads. Uploaded files are
 * kept only in memory; the image path serves them by name and otherwise falls back to bundled
 * images. start() stops the previous instance, so each start gets fresh tables and an empty code
 * map, and tests read that state through find() and lastCode().
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SchoolServer {

	private static final String IMG_URL = "http://203.0.113.10:8080/startimg/bigImage/";
	private static SchoolServer running;

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpServer server;
	private final Map<String, Object> db; // 表名 -> 行的列表
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, String> codes = new HashMap<String, String>(); // 手机号 -> 验证码
	private final Random random = new Random();
	private int seq = 5000;

	/** 启动（已有一个在运行时先停掉它），状态从种子数据重新载入 */
	public static synchronized SchoolServer start() throws IOException {
		if (running != null) {
			running.stop();
		}
		running = new SchoolServer();
		return running;
	}

	public synchronized void stop() {
		server.stop(0);
		if (running == this) {
			running = null;
		}
	}

	/** 最后发给这个手机号的验证码（代替手机收到的短信），没有发过时为 null */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	private SchoolServer() throws IOException {
		try (InputStream in = SchoolServer.class.getResourceAsStream("/schoolserver/seed.json")) {
			db = mapper.readValue(in, Map.class);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18080)), 0);
		server.createContext("/start/httpHandle", ex -> answer(ex, form(ex)));
		server.createContext("/start/upload", ex -> answer(ex, multipart(ex)));
		server.createContext("/startimg/bigImage/", this::image);
		server.start();
	}

	/** 一次请求：字段和上传的文件（按字段名排序：file0, file1, ... file10） */
	static class Req {
		Map<String, Object> p = new HashMap<String, Object>();
		TreeMap<String, Object[]> files = new TreeMap<String, Object[]>(
				Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder()));
		String prefix = ""; // 头像上传：回答前面的图片名

		String s(String key) {
			return p.get(key) == null ? null : p.get(key).toString();
		}
	}

	/** 拒绝：回答 errorMsg */
	static class Refusal extends RuntimeException {
		Refusal(String msg) {
			super(msg);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private Req form(HttpExchange ex) throws IOException {
		Req r = new Req();
		parseQuery(ex.getRequestURI().getRawQuery(), r.p);
		parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.p);
		return json(r);
	}

	private static void parseQuery(String q, Map<String, Object> into) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** "json" 字段里的内容并入字段 */
	private Req json(Req r) throws IOException {
		if (r.s("json") != null) {
			r.p.putAll(mapper.readValue(r.s("json"), Map.class));
		}
		return r;
	}

	private Req multipart(HttpExchange ex) throws IOException {
		Req r = new Req();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "(?:^|[;\\s])name=\"([^\"]*)\"");
			String filename = attr(head, "filename=\"([^\"]*)\"");
			if (filename == null) {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				r.files.put(name, new Object[] { filename, data });
			}
			pos = next;
		}
		return json(r);
	}

	private static String attr(String head, String regex) {
		Matcher m = Pattern.compile(regex).matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void answer(HttpExchange ex, Req r) throws IOException {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("messageId", r.s("messageId"));
		try {
			out.put("data", handle(r.s("messageId") == null ? "" : r.s("messageId"), r));
		} catch (Refusal e) {
			out.put("errorMsg", e.getMessage());
			r.prefix = "";
		} catch (RuntimeException e) {
			out.put("errorMsg", "请求有误: " + e.getClass().getSimpleName());
			r.prefix = "";
		}
		byte[] json = mapper.writeValueAsBytes(out);
		byte[] prefix = r.prefix.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, prefix.length + json.length);
		ex.getResponseBody().write(prefix);
		ex.getResponseBody().write(json);
		ex.close();
	}

	private void image(HttpExchange ex) throws IOException {
		String name = URLDecoder.decode(ex.getRequestURI().getPath().substring("/startimg/bigImage/".length()),
				StandardCharsets.UTF_8);
		byte[] bytes = uploads.get(name);
		if (bytes == null && !name.contains("/")) {
			try (InputStream in = SchoolServer.class.getResourceAsStream("/schoolserver/img/" + name)) {
				bytes = in == null ? null : in.readAllBytes();
			}
		}
		if (bytes == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
		}
		ex.close();
	}

	// ---------------------------------------------------------------- 各消息

	private Object handle(String id, Req r) {
		Map<String, Object> me = user(r.s("user_id"));
		switch (id) {
		case "100": // 登录
			Map<String, Object> login = find("parents", "phone", r.s("user_name"));
			if (login == null || !login.get("password").equals(r.s("password"))) {
				throw new Refusal("用户名或密码错误");
			}
			return parentMap(login);
		case "2141": // 用户资料
			if (me == null) {
				throw new Refusal("用户不存在");
			}
			if (me.containsKey("student_id")) {
				return parentMap(me);
			}
			return map("user_id", me.get("user_id"), "name", me.get("name"), "img", me.get("img"),
					"parents_phone", me.get("phone"), "phonevisible", me.get("phonevisible"));
		case "2144": // 手机号是否可注册
			return find("parents", "phone", r.s("phone")) == null ? "yes" : "no";
		case "500": // 验证码
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(r.s("phone"), code);
			return map("code", code);
		case "400": // 注册：一个家长和一个宝宝，未绑定园所
			List<Map<String, Object>> newParents = (List<Map<String, Object>>) r.p.get("parents");
			for (Map<String, Object> p : newParents) {
				if (find("parents", "phone", p.get("user_name")) != null) {
					return "exist";
				}
			}
			Map<String, Object> child = (Map<String, Object>) r.p.get("student");
			String studentId = nextId();
			table("students").add(map("student_id", studentId, "name", child.get("name"), "birth", child.get("birth"),
					"sex", child.get("sex"), "school_id", "0", "classes_id", "0"));
			for (Map<String, Object> p : newParents) {
				table("parents").add(map("user_id", nextId(), "name", p.get("name"), "phone", p.get("user_name"),
						"password", p.get("password"), "sex", p.get("sex"),
						"role_name", "2".equals(String.valueOf(p.get("sex"))) ? "妈妈" : "爸爸", "student_id", studentId));
			}
			return "o";
		case "2120": // 修改密码
			me.put("password", r.s("password"));
			return "o";
		case "2322": // 修改家长资料
			me.put("name", r.s("name"));
			me.put("phone", r.s("phone"));
			return "o";
		case "2225": // 修改宝宝资料
			Map<String, Object> baby = find("students", "student_id", r.s("student_id"));
			baby.put("name", r.s("name"));
			baby.put("sex", r.s("sex"));
			return "o";
		case "2122": // 家长头像
			r.prefix = save(r.files.get("img"));
			me.put("img", r.prefix);
			return "o";
		case "2222": // 宝宝头像
			r.prefix = save(r.files.get("url"));
			find("students", "student_id", r.s("student_id")).put("headimg", r.prefix);
			return "o";
		case "2125": // 推送标识
			me.put("usertoken", r.s("usertoken"));
			return "o";
		case "1740": // 最新版本
			List<Map<String, Object>> versions = where(where(table("versions"), "type", r.s("type")), "usertype", r.s("usertype"));
			List<Object> newest = new ArrayList<Object>();
			if (!versions.isEmpty()) {
				Map<String, Object> v = versions.get(versions.size() - 1);
				newest.add(map("code", v.get("code"), "downloadurl", v.get("downloadurl")));
			}
			return newest;
		case "4147": // 宝宝成长记录
			return views(page(newest(where(table("notes"), "student_id", r.s("student_id")), "time"), r), "4100");
		case "4111": // 发布成长记录
			List<String> names = new ArrayList<String>();
			for (Object[] file : r.files.values()) {
				names.add(save(file));
			}
			table("notes").add(map("grow_id", nextId(), "student_id", me.get("student_id"), "user_id", me.get("user_id"),
					"time", r.s("time"), "month", r.s("month"), "content", r.s("content"), "url", String.join(",", names),
					"tag_id", r.s("tag_id") == null ? "" : r.s("tag_id"), "likers", new ArrayList<Object>(),
					"comments", new ArrayList<Object>()));
			return "o";
		case "4130": // 删除自己的成长记录
			Map<String, Object> note = find("notes", "grow_id", r.s("grow_id"));
			if (note == null || !note.get("user_id").equals(r.s("user_id"))) {
				throw new Refusal("只能删除自己发布的记录");
			}
			table("notes").remove(note);
			return "o";
		case "5342": // 班级相册
			return views(page(newest(where(table("albums"), "classes_id", r.s("classes_id")), "time"), r), "5300");
		case "6440": // 美食作品
			return views(page(newest(where(table("foods"), "classes_id", r.s("classes_id")), "time"), r), "6400");
		case "8710": // 点赞，每人一次
			List<Object> likers = (List<Object>) topic(r).get("likers");
			if (likers.contains(r.s("user_id"))) {
				return map("type", "2");
			}
			likers.add(r.s("user_id"));
			return map("type", "1");
		case "8810": // 评论
			((List<Object>) topic(r).get("comments")).add(map("comment_id", nextId(), "user_id", r.s("user_id"),
					"content", r.s("content"), "time", now()));
			return "o";
		case "8841": // 评论列表，先发的在前
			List<Object> comments = new ArrayList<Object>();
			for (Map<String, Object> c : (List<Map<String, Object>>) topic(r).get("comments")) {
				Map<String, Object> who = user(c.get("user_id"));
				comments.add(map("comment_id", c.get("comment_id"), "user_id", c.get("user_id"),
						"name", who == null ? null : who.get("name"), "img", who == null ? null : who.get("img"),
						"content", c.get("content"), "time", c.get("time")));
			}
			return comments;
		case "9742": // 标签
			return pick(where(table("tags"), "type", r.s("type")), "tag_id", "name");
		case "2142": // 通讯录
			return map("teacher", contacts(teachersOf(me)), "parents", contacts(othersOf(me)));
		case "2145": // 好友：班里的其他人
			List<Object> friends = new ArrayList<Object>();
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(teachersOf(me));
			all.addAll(othersOf(me));
			for (Map<String, Object> f : all) {
				friends.add(map("id", f.get("user_id"), "name", f.get("name"), "url", f.get("img") == null ? "" : f.get("img")));
			}
			return friends;
		case "7542": // 作业
			return pick(newest(where(table("homework"), "classes_id", classOf(me)), "createtime"),
					"homework_id", "course", "comment", "createtime");
		case "7340": // 今日所学
			return pick(page(newest(where(table("todaystudy"), "classes_id", r.s("classes_id")), "date"), r),
					"study_id", "date", "content", "url");
		case "5140": // 课程表
			return pick(where(table("timetable"), "classes_id", r.s("classes_id")), "timetable_id", "week", "title", "content");
		case "5242": // 食谱
			return pick(where(table("recipes"), "school_id", r.s("shool_id")), "recipe_id", "week", "title", "content");
		case "5640": // 公告
			List<Map<String, Object>> announces = pick(page(newest(where(table("announcements"), "school_id", r.s("school_id")), "time"), r),
					"announce_id", "title", "content", "time");
			Map<String, Object> school = find("schools", "school_id", r.s("school_id"));
			for (Map<String, Object> a : announces) {
				a.put("school_name", school == null ? "" : school.get("name"));
			}
			return announces;
		case "5442": // 家长嘱托及老师回复（from_content, from_time）
			return pick(page(newest(where(table("warns"), "send_userid", r.s("user_id")), "send_time"), r),
					"warn_id", "send_userid", "target_user_id", "classes_id", "send_time", "send_content", "from_content", "from_time");
		case "5410": // 发嘱托
			table("warns").add(map("warn_id", nextId(), "send_userid", r.s("send_userid"), "target_user_id", r.s("target_user_id"),
					"classes_id", r.s("classes_id"), "send_time", r.s("send_time"), "send_content", r.s("send_content")));
			return "o";
		case "5741": // 周联系册
			return pick(newest(where(table("weekcontacts"), "student_id", r.s("student_id")), "week"), "contact_id", "week",
					"washroom", "mood", "sport", "study", "sleep", "eat", "drink", "teachersay", "parentssay");
		case "5721": // 家长的话
			find("weekcontacts", "contact_id", r.s("contact_id")).put("parentssay", r.s("parentssay"));
			return "o";
		case "1441": // 签到记录
			return pick(newest(where(table("signins"), "user_id", r.s("user_id")), "signin_id"), "signin_id", "time", "signtimes");
		case "1410": // 签到
			return signIn(r.s("user_id"));
		case "1244": // 积分规则
			return pick(where(table("rules"), "type", r.s("type")), "remark", "dictvalue");
		case "9312": // 积分明细
			return pick(newest(where(table("points"), "user_id", r.s("user_id")), "point_id"), "time", "change", "action", "remaining");
		case "2311": // 邀请家属
			if (find("parents", "phone", r.s("phone")) != null) {
				throw new Refusal("该手机号已注册");
			}
			table("invitations").add(map("user_id", r.s("user_id"), "phone", r.s("phone"), "role_id", r.s("role_id"), "time", now()));
			return "o";
		case "2840": // 园所推荐
			return pick(table("schools"), "school_id", "name", "address", "contactor", "introduction", "teachermsg");
		case "2841": // 我的园所
			return pick(where(table("schools"), "school_id", r.s("school_id")), "school_id", "name", "address", "contactor",
					"introduction", "teachermsg");
		case "1340": // 园所的班级
			return pick(where(table("classes"), "school_id", r.s("school_id")), "classes_id", "name");
		case "9410": // 绑定申请，等园所审核
			table("bindings").add(map("user_id", r.s("user_id"), "school_id", r.s("school_id"), "classes_id", r.s("classes_id"),
					"time", now()));
			return "o";
		case "9110": // 预约参观
			table("visits").add(map("user_id", r.s("user_id"), "school_id", r.s("school_id"), "name", r.s("name"), "age", r.s("age"),
					"gender", r.s("gender"), "time", r.s("time"), "phone", r.s("phone"), "status", r.s("status")));
			return "o";
		default:
			throw new Refusal("未知的消息: " + id);
		}
	}

	/** 登录家长的资料：家长、宝宝、班级和班里的老师 */
	private Map<String, Object> parentMap(Map<String, Object> parent) {
		Map<String, Object> child = find("students", "student_id", parent.get("student_id"));
		Map<String, Object> classes = find("classes", "classes_id", child.get("classes_id"));
		List<Object> teachers = new ArrayList<Object>();
		for (Map<String, Object> t : teachersOf(parent)) {
			teachers.add(map("user_id", t.get("user_id"), "teacher_name", t.get("name"),
					"img", t.get("img") == null ? null : IMG_URL + t.get("img")));
		}
		return map("user_id", parent.get("user_id"), "name", parent.get("name"), "parents_name", parent.get("name"),
				"parents_phone", parent.get("phone"), "img", parent.get("img"), "role_name", parent.get("role_name"),
				"school_id", child.get("school_id"), "classes_id", child.get("classes_id"),
				"classes_code", classes == null ? "0" : classes.get("classes_code"),
				"classes_name", classes == null ? null : classes.get("name"), "student_id", child.get("student_id"),
				"sname", child.get("name"), "sbirth", child.get("birth"), "ssex", child.get("sex"),
				"headimg", child.get("headimg"), "teacherlist", teachers);
	}

	/** 签到：今天已签为 type 2；否则记下连续天数，按规则（type 8）加积分 */
	private Map<String, Object> signIn(String userId) {
		List<Map<String, Object>> mine = newest(where(table("signins"), "user_id", userId), "signin_id");
		LocalDate today = LocalDate.now();
		int signtimes = 1;
		if (!mine.isEmpty()) {
			LocalDate last = day(mine.get(0).get("time"));
			if (last.equals(today)) {
				return map("type", "2");
			}
			if (last.equals(today.minusDays(1))) {
				signtimes = Integer.parseInt(mine.get(0).get("signtimes").toString()) + 1;
			}
		}
		table("signins").add(map("signin_id", nextId(), "user_id", userId, "time", now(), "signtimes", signtimes));
		List<Map<String, Object>> ledger = newest(where(table("points"), "user_id", userId), "point_id");
		int remaining = ledger.isEmpty() ? 0 : Integer.parseInt(ledger.get(0).get("remaining").toString());
		int points = 0;
		for (Map<String, Object> rule : where(table("rules"), "type", "8")) {
			if (signtimes % Integer.parseInt(rule.get("days").toString()) == 0) {
				int change = Integer.parseInt(rule.get("dictvalue").toString());
				points += change;
				remaining += change;
				table("points").add(map("point_id", nextId(), "user_id", userId, "time", now(), "change", change,
						"action", rule.get("remark"), "remaining", remaining));
			}
		}
		return map("type", "1", "points", points, "signtimes", signtimes);
	}

	/** 点赞和评论的对象：model 4100 成长记录，5300/6300 班级相册，6400 美食作品 */
	private Map<String, Object> topic(Req r) {
		String model = r.s("model");
		Map<String, Object> item = "4100".equals(model) ? find("notes", "grow_id", r.s("topic_id"))
				: "6400".equals(model) ? find("foods", "works_id", r.s("topic_id"))
				: find("albums", "album_id", r.s("topic_id"));
		Map<String, Object> tag = item == null ? null : find("tags", "tag_id", item.get("tag_id"));
		if (item != null && item.containsKey("album_id") // 活动集的相册是 6300，其余相册 5300
				&& "6300".equals(model) != (tag != null && "活动集".equals(tag.get("name")))) {
			item = null;
		}
		if (item == null) {
			throw new Refusal("内容不存在");
		}
		return item;
	}

	/** 列表项：作者、标签名、赞数和评论数 */
	private List<Object> views(List<Map<String, Object>> rows, String model) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> v = new LinkedHashMap<String, Object>(row);
			v.remove("likers");
			v.remove("comments");
			v.remove("tag_id");
			Map<String, Object> who = user(row.get("user_id"));
			if ("4100".equals(model)) {
				v.put("name", who.get("name"));
				v.put("img", who.get("img"));
				v.put("role_name", who.get("role_name"));
			} else {
				v.put("user_name", who.get("name"));
				v.put("user_img", who.get("img"));
			}
			List<String> tags = new ArrayList<String>();
			for (String tagId : String.valueOf(row.get("tag_id")).split(",")) {
				Map<String, Object> tag = find("tags", "tag_id", tagId);
				if (tag != null) {
					tags.add(tag.get("name").toString());
				}
			}
			v.put("tag_name", String.join(",", tags));
			v.put("zan", ((List<Object>) row.get("likers")).size());
			v.put("count", ((List<Object>) row.get("comments")).size());
			out.add(v);
		}
		return out;
	}

	// ---------------------------------------------------------------- 通用

	private List<Map<String, Object>> table(String name) {
		if (!db.containsKey(name)) {
			db.put(name, new ArrayList<Object>());
		}
		return (List<Map<String, Object>>) db.get(name);
	}

	private static List<Map<String, Object>> where(List<Map<String, Object>> rows, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
				out.add(row);
			}
		}
		return out;
	}

	/** 该表中 key 为 value 的第一行（测试也用它查看状态） */
	public Map<String, Object> find(String table, String key, Object value) {
		List<Map<String, Object>> rows = where(table(table), key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** 家长或老师 */
	private Map<String, Object> user(Object userId) {
		Map<String, Object> u = find("parents", "user_id", userId);
		return u != null ? u : find("teachers", "user_id", userId);
	}

	/** 用户所在班级，未绑定为 "0" */
	private String classOf(Map<String, Object> user) {
		if (user == null) {
			return "0";
		}
		if (user.containsKey("student_id")) {
			return String.valueOf(find("students", "student_id", user.get("student_id")).get("classes_id"));
		}
		return String.valueOf(user.get("classes_id"));
	}

	private List<Map<String, Object>> teachersOf(Map<String, Object> user) {
		return where(table("teachers"), "classes_id", classOf(user));
	}

	/** 同班的其他家长 */
	private List<Map<String, Object>> othersOf(Map<String, Object> user) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		String classId = classOf(user);
		for (Map<String, Object> p : table("parents")) {
			if (p != user && !"0".equals(classId) && classId.equals(classOf(p))) {
				out.add(p);
			}
		}
		return out;
	}

	/** 通讯录的人：id, name, img, phone */
	private static List<Object> contacts(List<Map<String, Object>> users) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> u : users) {
			out.add(map("id", u.get("user_id"), "name", u.get("name"), "img", u.get("img"), "phone", u.get("phone")));
		}
		return out;
	}

	/** 新的在前：数字按数值比，其余按文字比 */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String key) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		out.sort((a, b) -> {
			String x = String.valueOf(a.get(key));
			String y = String.valueOf(b.get(key));
			return x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(y), Long.parseLong(x)) : y.compareTo(x);
		});
		return out;
	}

	/** 第 page 页（从 1 起），每页 rows 行；没有 rows 时全部 */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Req r) {
		if (r.s("rows") == null) {
			return rows;
		}
		int size = Integer.parseInt(r.s("rows"));
		int from = (Integer.parseInt(r.s("page") == null ? "1" : r.s("page")) - 1) * size;
		return from >= rows.size() ? new ArrayList<Map<String, Object>>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** 只取这些键（没有的键不放） */
	private static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String... keys) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			for (String k : keys) {
				if (row.containsKey(k)) {
					v.put(k, row.get(k));
				}
			}
			out.add(v);
		}
		return out;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** 存下上传的文件（{文件名, 内容}），返回图片名 */
	private String save(Object[] file) {
		String original = (String) file[0];
		String name = "up" + nextId() + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg");
		uploads.put(name, (byte[]) file[1]);
		return name;
	}

	private String nextId() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static LocalDate day(Object millis) {
		return Instant.ofEpochMilli(Long.parseLong(millis.toString())).atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
