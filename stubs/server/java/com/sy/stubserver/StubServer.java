/*
 * Replacement for the app's server (stand-in, test/dev only): EliteServer and IntegrationServer over HTTP and
 * the line socket that tells a user of a new personal message, all on 127.0.0.1. Written from the client's
 * calls alone. All state is kept in memory and seeded from seed.json; pictures and the APK are placeholders
 * made at start for every "/....png" path that the seed names.
 */
package com.sy.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	/** Filter values that the client sends for "any": they filter nothing. */
	private static final List<String> ANY = Arrays.asList("", "所有行业", "所有职位", "不限");
	/** Profile keys of the login payload; complete is the share of them that is filled. */
	private static final String[] PROFILE = { "name", "sex", "birthday", "worktime", "jobStatus", "usedEmail", "tel",
			"industry", "function", "address", "degree", "salary", "nativePlace", "marriage" };
	private static final String UTF8 = "UTF-8";

	private HttpServer elite, integration;
	private ServerSocket push;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, List<Socket>> sockets = new HashMap<>();
	private final Map<String, Integer> ids = new HashMap<>();
	private JSONObject version;
	private String avatar;
	private final Map<String, JSONObject> users = new LinkedHashMap<>(), companies = new LinkedHashMap<>(),
			jobs = new LinkedHashMap<>(), activities = new LinkedHashMap<>(), goods = new LinkedHashMap<>(),
			words = new HashMap<>(), qr = new HashMap<>();
	private final Map<String, Resume> resumes = new LinkedHashMap<>();
	private final Map<String, List<JSONObject>> userEdus = new HashMap<>();
	private final Map<String, List<String>> ballots = new HashMap<>();
	private final Map<String, Member> members = new HashMap<>();
	private final List<JSONObject> adverts = new ArrayList<>(), messages = new ArrayList<>(),
			collections = new ArrayList<>(), deliveries = new ArrayList<>(), exchanges = new ArrayList<>(),
			tasks = new ArrayList<>(), log = new ArrayList<>();

	static class Resume {
		String id, userId, name, isStudent = "false";
		JSONObject intention;
		final List<JSONObject> works = new ArrayList<>(), edus = new ArrayList<>();
	}

	static class Member {
		int points;
		final Map<String, JSONObject> tasks = new HashMap<>();
	}

	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> file = new HashMap<>();
		final Map<String, String> fileName = new HashMap<>();

		/** Absent, empty and "null" are alike. */
		String p(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v;
		}
	}

	// ---------------------------------------------------------------- start, stop, test hooks

	public static StubServer start(int elitePort, int integrationPort, int socketPort, String seedPath) {
		try {
			StubServer s = new StubServer();
			s.load(new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), UTF8)));
			InetAddress lo = InetAddress.getByName("127.0.0.1");
			s.elite = s.http(lo, elitePort, false);
			s.integration = s.http(lo, integrationPort, true);
			s.push = new ServerSocket(socketPort, 50, lo);
			s.pool.execute(s::accept);
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	public static void main(String[] args) {
		StubServer s = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]),
				args.length > 3 ? args[3] : "stubs/server/seed.json");
		System.out.println("Stub server: SERVERURL=" + s.eliteUrl() + " SERVERURL2=" + s.integrationBase()
				+ " files=" + s.fileBase() + " socket=127.0.0.1:" + s.socketPort());
	}

	public String eliteUrl() {
		return fileBase() + "/EliteServer";
	}

	public String integrationBase() {
		return "http://127.0.0.1:" + integration.getAddress().getPort();
	}

	public String fileBase() {
		return "http://127.0.0.1:" + elite.getAddress().getPort();
	}

	public int socketPort() {
		return push.getLocalPort();
	}

	public void stop() {
		elite.stop(0);
		integration.stop(0);
		try {
			push.close();
		} catch (IOException e) {
		}
		synchronized (sockets) {
			for (List<Socket> l : sockets.values())
				for (Socket s : l)
					close(s);
			sockets.clear();
		}
		pool.shutdownNow();
	}

	/** Makes a user with a complete profile and returns its id. */
	public synchronized String addUser(String email, String password, String name) {
		try {
			if (!where(users.values(), "email", email).isEmpty())
				throw new IllegalArgumentException("email already registered: " + email);
			JSONObject u = newUser(email, password);
			String[] v = { name, "男", "1990-05", "2012-07", "在职", email, "13800000000", "IT/互联网", "软件工程师", "广州",
					"本科", "8-12万", "广东", "未婚" };
			for (int i = 0; i < PROFILE.length; i++)
				u.put(PROFILE[i], v[i]);
			return u.getString("id");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void addPersonalMessage(String userId, String title, String content) {
		try {
			message(userId, title, content);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- seed

	private void load(JSONObject seed) throws Exception {
		version = seed.getJSONObject("version");
		avatar = seed.getString("avatar");
		for (JSONObject c : list(seed.getJSONArray("companies")))
			companies.put(c.getString("id"), c);
		for (JSONObject j : list(seed.getJSONArray("jobs")))
			jobs.put(j.getString("id"), j);
		for (JSONObject a : list(seed.getJSONArray("activities")))
			activities.put(a.getString("id"), a);
		for (JSONObject g : list(seed.getJSONArray("goods")))
			goods.put(g.getString("id"), g);
		adverts.addAll(list(seed.getJSONArray("adverts")));
		messages.addAll(list(seed.getJSONArray("messages")));
		tasks.addAll(list(seed.getJSONArray("tasks")));
		images(seed);
		files.put(version.getString("apk"), ("placeholder APK, version " + version.getString("version")).getBytes(UTF8));
	}

	private void images(Object v) throws Exception {
		if (v instanceof JSONObject) {
			for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext();)
				images(((JSONObject) v).get(it.next()));
		} else if (v instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) v).length(); i++)
				images(((JSONArray) v).get(i));
		} else if (v instanceof String && ((String) v).startsWith("/") && ((String) v).endsWith(".png")) {
			files.put((String) v, png(0x404040 + (v.hashCode() & 0x7f7f7f), 160, 120));
		}
	}

	/** A solid RGB PNG. */
	private static byte[] png(int rgb, int w, int h) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++)
					z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream hdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(hdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", hdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(UTF8);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private HttpServer http(InetAddress lo, int port, boolean integ) throws IOException {
		HttpServer h = HttpServer.create(new InetSocketAddress(lo, port), 0);
		h.createContext("/", ex -> handle(ex, integ));
		h.setExecutor(pool);
		h.start();
		return h;
	}

	private void handle(HttpExchange ex, boolean integ) throws IOException {
		try {
			Req r = read(ex);
			String path = ex.getRequestURI().getPath();
			Object out;
			synchronized (this) {
				out = integ ? (path.startsWith("/IntegrationServer/") ? integration(path.substring(18), r) : null)
						: path.startsWith("/EliteServer/") ? elite(path.substring(12), r) : file(path, r);
			}
			if (out instanceof JSONObject)
				send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(UTF8));
			else if (out instanceof byte[])
				send(ex, 200, type(path), (byte[]) out);
			else
				send(ex, 404, "text/plain", "not found".getBytes(UTF8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
		}
	}

	private static String type(String path) {
		return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
				: path.endsWith(".html") ? "text/html;charset=UTF-8"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0)
			ex.getResponseBody().write(b);
		ex.close();
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		byte[] body = buf.toByteArray();
		form(ex.getRequestURI().getRawQuery(), r);
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (ct.startsWith("multipart/") && m.find())
			multipart(body, m.group(1), r);
		else
			form(new String(body, UTF8), r);
		return r;
	}

	private static void form(String s, Req r) throws IOException {
		if (s == null)
			return;
		for (String part : s.split("&")) {
			int e = part.indexOf('=');
			if (!part.isEmpty())
				r.p.put(URLDecoder.decode(e < 0 ? part : part.substring(0, e), UTF8),
						e < 0 ? "" : URLDecoder.decode(part.substring(e + 1), UTF8));
		}
	}

	private static void multipart(byte[] b, String boundary, Req r) throws IOException {
		byte[] sep = ("--" + boundary).getBytes(UTF8);
		for (int i = indexOf(b, sep, 0); i >= 0;) {
			int start = i + sep.length, head = indexOf(b, "\r\n\r\n".getBytes(UTF8), start);
			int next = head < 0 ? -1 : indexOf(b, sep, head);
			if (next < 0)
				return;
			String h = new String(b, start, head - start, UTF8);
			byte[] body = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
			String name = attr(h, "name"), fn = attr(h, "filename");
			if (name != null && fn == null)
				r.p.put(name, new String(body, UTF8));
			else if (name != null) {
				r.file.put(name, body);
				r.fileName.put(name, fn);
			}
			i = next;
		}
	}

	private static String attr(String h, String k) {
		Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(h);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] s, int from) {
		outer: for (int i = from; i <= b.length - s.length; i++) {
			for (int j = 0; j < s.length; j++)
				if (b[i + j] != s[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- push socket

	private void accept() {
		while (!push.isClosed()) {
			try {
				Socket s = push.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	/** The first line is "userId:<id>"; the socket then stays registered until the client closes it. */
	private void serve(Socket s) {
		String id = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF8));
			String line = in.readLine();
			if (line != null && line.startsWith("userId:")) {
				id = line.substring(7).trim();
				synchronized (sockets) {
					sockets.computeIfAbsent(id, k -> new ArrayList<>()).add(s);
				}
				while (in.readLine() != null) {
				}
			}
		} catch (IOException e) {
		} finally {
			if (id != null)
				synchronized (sockets) {
					sockets.get(id).remove(s);
				}
			close(s);
		}
	}

	private void ping(String userId) {
		synchronized (sockets) {
			List<Socket> l = sockets.get(userId);
			for (Iterator<Socket> it = l == null ? null : l.iterator(); it != null && it.hasNext();) {
				Socket s = it.next();
				try {
					s.getOutputStream().write("new\n".getBytes(UTF8));
					s.getOutputStream().flush();
				} catch (IOException e) {
					it.remove();
					close(s);
				}
			}
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	// ---------------------------------------------------------------- small helpers

	private static JSONObject res(boolean ok, String content) throws JSONException {
		return new JSONObject().put("success", ok ? "true" : "false").put("content", content);
	}

	private static JSONObject o(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, src.optString(k));
		return o;
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	/** The objects whose keys hold the given values (key, value, key, value...). */
	private static List<JSONObject> where(Collection<JSONObject> l, String... kv) {
		List<JSONObject> out = new ArrayList<>();
		outer: for (JSONObject o : l) {
			for (int i = 0; i < kv.length; i += 2)
				if (!o.optString(kv[i]).equals(kv[i + 1]))
					continue outer;
			out.add(o);
		}
		return out;
	}

	/** Empty or 'any' filter passes; else the field must contain one of the comma-separated values. */
	private static boolean match(String field, String filter) {
		for (String f : filter.split(","))
			if (ANY.contains(f.trim()) || field.contains(f.trim()))
				return true;
		return false;
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String now(String fmt) {
		return new SimpleDateFormat(fmt).format(new Date());
	}

	private String next(String kind, int base) {
		Integer n = ids.get(kind);
		ids.put(kind, n = n == null ? base : n + 1);
		return n.toString();
	}

	private String abs(String path) {
		return path.startsWith("/") ? fileBase() + path : path;
	}

	private JSONObject page(List<JSONObject> rows, Req r, String pageKey, String sizeKey, String totalKey)
			throws JSONException {
		long n = Math.max(1, num(r.p(pageKey), 1)), s = Math.max(1, num(r.p(sizeKey), 20));
		JSONArray a = new JSONArray();
		for (long i = (n - 1) * s; i < Math.min(rows.size(), n * s); i++)
			a.put(rows.get((int) i));
		return res(true, "").put(totalKey, "" + rows.size()).put("data", a);
	}

	// ---------------------------------------------------------------- state helpers

	private JSONObject newUser(String email, String password) throws JSONException {
		String id = next("user", 1001);
		JSONObject u = o("id", id, "email", email, "password", password, "pic", avatar);
		users.put(id, u);
		return u;
	}

	private static String complete(JSONObject u) {
		int n = 0;
		for (String k : PROFILE)
			if (!u.optString(k).isEmpty())
				n++;
		return n * 100 / PROFILE.length + "%";
	}

	/** Copies the profile form (sent as workTime, read as worktime) into the user. */
	private static void profile(JSONObject u, Req r) throws JSONException {
		for (String k : PROFILE)
			u.put(k, r.p(k.equals("worktime") ? "workTime" : k));
	}

	private JSONObject login(JSONObject u, String content) throws JSONException {
		JSONObject d = pick(u, PROFILE);
		String id = u.getString("id");
		d.put("id", id).put("pic", u.optString("pic")).put("activityCode", "A" + id)
				.put("recordNum", "" + where(deliveries, "userId", id).size())
				.put("favoritesNum", "" + where(collections, "userId", id).size())
				.put("resumeNum", "" + resumesOf(id).size()).put("complete", complete(u))
				.put("perfect", "" + complete(u).equals("100%"));
		return res(true, content).put("data", d);
	}

	private List<Resume> resumesOf(String uid) {
		List<Resume> l = new ArrayList<>();
		for (Resume rs : resumes.values())
			if (rs.userId.equals(uid))
				l.add(rs);
		return l;
	}

	private void message(String userId, String title, String content) throws JSONException {
		messages.add(0, o("id", next("message", 4501), "userId", userId, "title", title, "content", content, "time",
				now("yyyy-MM-dd HH:mm")));
		ping(userId);
	}

	private JSONObject jobRow(JSONObject j, String uid) throws JSONException {
		String id = j.getString("id");
		return pick(j, "id", "name", "degree", "salary", "companyId", "workAddress", "startTime")
				.put("company_name", companies.get(j.getString("companyId")).getString("name"))
				.put("apply", "" + !where(deliveries, "userId", uid, "jobId", id).isEmpty())
				.put("collection", "" + !where(collections, "userId", uid, "type", "job", "id", id).isEmpty());
	}

	private List<JSONObject> jobRows(Collection<JSONObject> js, String uid) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject j : js)
			rows.add(jobRow(j, uid));
		return rows;
	}

	private JSONObject companyRow(JSONObject c, String uid) throws JSONException {
		String id = c.getString("id");
		return pick(c, "id", "name", "industryType", "scale", "enterpriseType", "headQuarters", "headImage", "weights")
				.put("jobNum", "" + where(jobs.values(), "companyId", id).size())
				.put("collection", "" + !where(collections, "userId", uid, "type", "company", "id", id).isEmpty());
	}

	/** Company details for both CompanyInfo (jobList) and HeadOffice (subsidiariesList). */
	private JSONObject companyInfo(JSONObject c, String uid) throws JSONException {
		JSONObject d = companyRow(c, uid).put("introduction", c.optString("introduction")).put("address",
				c.optString("address"));
		JSONArray pics = new JSONArray(), subs = new JSONArray();
		for (JSONObject p : list(c.optJSONArray("publicity")))
			pics.put(o("imageUrl", abs(p.getString("imageUrl")), "imageToWebUrl", abs(p.getString("imageToWebUrl")),
					"type", p.getString("type")));
		for (JSONObject s : where(companies.values(), "parentId", c.getString("id")))
			subs.put(pick(s, "id", "name"));
		d.put("publicityList", pics).put("subsidiariesList", subs)
				.put("jobList", new JSONArray(jobRows(where(jobs.values(), "companyId", c.getString("id")), uid)));
		return res(true, "").put("data", d);
	}

	private JSONObject resumeJson(Resume rs) throws JSONException {
		JSONObject in = rs.intention;
		boolean m = complete(users.get(rs.userId)).equals("100%"), w = !rs.works.isEmpty() || rs.isStudent.equals("true"),
				e = !rs.edus.isEmpty(), i = !(in.optString("function").isEmpty() || in.optString("industry").isEmpty()
						|| in.optString("salary").isEmpty() || in.optString("address").isEmpty());
		int n = (m ? 1 : 0) + (i ? 1 : 0) + (w ? 1 : 0) + (e ? 1 : 0);
		return o("id", rs.id, "name", rs.name, "resumeId", rs.id, "resumeName", rs.name, "isStudent", rs.isStudent,
				"complete", n * 25 + "%", "mPerfect", "" + m, "iPerfect", "" + i, "wPerfect", "" + w, "ePerfect", "" + e,
				"rPerfect", "" + (n == 4), "intentionList", new JSONArray().put(in), "workList", new JSONArray(rs.works),
				"educationList", new JSONArray(rs.edus));
	}

	/** Updates the entry with in's id, or adds a new one when the id is empty, -1 or unknown; sets its year line. */
	private void upsert(List<JSONObject> l, JSONObject in, String kind, int base) throws JSONException {
		List<JSONObject> found = where(l, "id", in.optString("id"));
		JSONObject e = in.optString("id").isEmpty() || found.isEmpty() ? null : found.get(0);
		if (e == null)
			l.add(e = o("id", next(kind, base)));
		for (Iterator<String> it = in.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("id"))
				e.put(k, in.optString(k));
		}
		e.put(kind.equals("work") ? "buildWork" : "buildEdu",
				e.optString("startTime").split("-")[0] + "年~" + e.optString("endTime").split("-")[0] + "年");
	}

	private static boolean removeIds(List<JSONObject> l, String csv) {
		List<String> del = Arrays.asList(csv.split(","));
		return l.removeIf(e -> del.contains(e.optString("id")));
	}

	/** Education list addressed by resumeId (resume level) or else by userId (user level); null if unknown. */
	private List<JSONObject> eduList(Req r) {
		if (!r.p("resumeId").isEmpty()) {
			Resume rs = resumes.get(r.p("resumeId"));
			return rs == null ? null : rs.edus;
		}
		return users.containsKey(r.p("userId")) ? userEdus.computeIfAbsent(r.p("userId"), k -> new ArrayList<>()) : null;
	}

	private static JSONObject fields(Req r, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			if (r.p.containsKey(k))
				o.put(k, r.p(k));
		return o;
	}

	private boolean closed(JSONObject ac) {
		return ac.optString("endTime").compareTo(now("yyyy-MM-dd")) < 0;
	}

	/** Vote results: every item, and the items this user chose. */
	private JSONObject results(JSONObject ac, String uid, String content) throws JSONException {
		List<String> mine = ballots.getOrDefault(ac.getString("id") + "/" + uid, new ArrayList<String>());
		int total = 0;
		for (JSONObject it : list(ac.getJSONArray("items")))
			total += it.optInt("voteNum");
		JSONArray all = new JSONArray(), my = new JSONArray();
		for (JSONObject it : list(ac.getJSONArray("items"))) {
			JSONObject row = o("voteId", it.getString("voteId"), "name", it.getString("name"), "imageUrl",
					abs(it.getString("imageUrl")), "voteNum", "" + it.optInt("voteNum"), "totalNum", "" + total);
			all.put(row);
			if (mine.contains(it.getString("voteId")))
				my.put(row);
		}
		return res(true, content).put("data", o("itemList", all, "myItemList", my));
	}

	// ---------------------------------------------------------------- EliteServer

	private Object elite(String a, Req r) throws Exception {
		String uid = r.p("userId");
		JSONObject u = users.get(uid);
		if (a.startsWith("/qrcode/") && a.endsWith("/wakeup.do")) {
			String[] seg = a.split("/");
			if (seg.length != 5 || !users.containsKey(seg[3]))
				return res(false, "用户不存在");
			qr.put(seg[2], o("userId", seg[3], "time", now("yyyy-MM-dd HH:mm:ss")));
			return res(true, "登录成功");
		}
		switch (a) {
		// ---- account
		case "/user/login.do": {
			List<JSONObject> l = where(users.values(), "email", r.p("email"), "password", r.p("password"));
			return l.isEmpty() || r.p("email").isEmpty() ? res(false, "邮箱或密码错误") : login(l.get(0), "登录成功");
		}
		case "/user/thirdLogin.do": {
			// An unknown uniqueId makes an account with an incomplete profile: this call never fails.
			List<JSONObject> l = r.p("uniqueId").isEmpty() ? new ArrayList<JSONObject>()
					: where(users.values(), "uniqueId", r.p("uniqueId"));
			JSONObject nu = l.isEmpty() ? newUser("", "").put("uniqueId", r.p("uniqueId")).put("birthday", "1990-01") : null;
			return login(nu != null ? nu : l.get(0), "登录成功");
		}
		case "/user/checkUserName.do":
			if (r.p("email").isEmpty())
				return res(false, "请输入邮箱");
			return where(users.values(), "email", r.p("email")).isEmpty() ? res(true, "该邮箱可以注册") : res(false, "该邮箱已被注册");
		case "/user/register.do": {
			if (r.p("email").isEmpty() || r.p("password").isEmpty())
				return res(false, "邮箱和密码不能为空");
			if (!where(users.values(), "email", r.p("email")).isEmpty())
				return res(false, "该邮箱已被注册");
			JSONObject nu = newUser(r.p("email"), r.p("password")).put("usedEmail", r.p("email"));
			for (String k : new String[] { "name", "sex", "birthday", "industry", "function", "salary", "address" })
				nu.put(k, r.p(k));
			return login(nu, "注册成功");
		}
		case "/user/baseinfo.do":
			return u == null ? res(false, "用户不存在") : login(u, "");
		case "/user/logout.do":
			return u == null ? res(false, "用户不存在") : res(true, "已退出登录");
		case "/user/updateinfo.do": {
			JSONObject t = users.get(r.p("id"));
			if (t == null)
				return res(false, "用户不存在");
			profile(t, r);
			return res(true, "修改成功");
		}
		case "/user/changepassword.do": {
			boolean byMail = r.p("type").equals("1");
			List<JSONObject> l = byMail ? where(users.values(), "email", r.p("email"), "tempPassword", r.p("oldPassword"))
					: where(users.values(), "id", uid, "password", r.p("oldPassword"));
			if (l.isEmpty() || r.p("oldPassword").isEmpty())
				return res(false, byMail ? "临时密码错误" : "原密码错误");
			if (r.p("newPassword").isEmpty())
				return res(false, "新密码不能为空");
			l.get(0).put("password", r.p("newPassword")).remove("tempPassword");
			return res(true, "密码修改成功").put("data", o("newpassword", r.p("newPassword")));
		}
		case "/user/forget_password.do": {
			List<JSONObject> l = where(users.values(), "email", r.p("email"));
			if (l.isEmpty() || r.p("email").isEmpty())
				return res(false, "该邮箱未注册");
			String temp = String.valueOf(100000 + new java.util.Random().nextInt(900000));
			l.get(0).put("tempPassword", temp);
			return res(true, "临时密码：" + temp);
		}
		case "/user/uploadHeadImage.do": {
			byte[] f = r.file.get("headImage");
			if (u == null || f == null)
				return res(false, "上传失败");
			String path = "/upload/head/" + uid + ".jpg";
			files.put(path, f);
			u.put("pic", path);
			return res(true, "上传成功").put("data", o("url", path));
		}
		// ---- device, version, feedback
		case "/appInfo/edit.do":
		case "/user/feedback.do":
			if (a.equals("/user/feedback.do") && r.p("opinion").trim().isEmpty())
				return res(false, "请填写意见");
			log.add(o("path", a, "time", now("yyyy-MM-dd HH:mm:ss"), "fields", new JSONObject(r.p)));
			return res(true, a.equals("/user/feedback.do") ? "感谢您的反馈" : "");
		case "/version/getVersion.do": {
			String[] have = r.p("v").split("\\."), last = version.getString("version").split("\\.");
			int cmp = 0;
			for (int i = 0; cmp == 0 && i < Math.max(have.length, last.length); i++)
				cmp = Integer.compare(i < last.length ? num(last[i], 0) : 0, i < have.length ? num(have[i], 0) : 0);
			return cmp > 0 ? res(true, "").put("data", o("version", version.getString("version"), "url",
					abs(version.getString("apk")), "updateContent", version.getString("updateContent")))
					: res(true, "当前是最新版本");
		}
		// ---- home
		case "/advert/advert.do": {
			JSONArray d = new JSONArray();
			for (JSONObject ad : adverts) {
				JSONObject c = companies.get(ad.optString("eId"));
				d.put(pick(ad, "imageUrl", "type", "eId").put("url", abs(ad.optString("url"))).put("headQuarters",
						c == null ? "-1" : c.getString("headQuarters")));
			}
			return res(true, "").put("data", d);
		}
		case "/company/recommend.do": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : companies.values())
				if (c.optString("weights").startsWith("2"))
					l.add(companyRow(c, uid));
			return res(true, "").put("total", "" + l.size()).put("data", new JSONArray(l));
		}
		case "/message/messageList.do": {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject m : where(messages, "userId", uid))
				rows.add(pick(m, "id", "title", "content", "time"));
			return page(rows, r, "pagenum", "size", "total");
		}
		// ---- jobs and companies
		case "/job/joblist.do": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject j : jobs.values())
				if (match(j.getString("workAddress"), r.p("city")))
					l.add(j);
			return page(jobRows(l, uid), r, "pagenum", "size", "total");
		}
		case "/job/info.do": {
			JSONObject j = jobs.get(r.p("positionId"));
			if (j == null)
				return res(false, "该职位不存在");
			JSONObject d = jobRow(j, uid);
			for (String k : new String[] { "workType", "hiringNum", "workYear", "description", "contact", "phone" })
				d.put(k, j.optString(k));
			return res(true, "").put("data", d);
		}
		case "/company/companylist.do": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : companies.values())
				if (match(c.getString("city"), r.p("city")) && match(c.getString("industryType"), r.p("industryType")))
					l.add(companyRow(c, uid));
			return page(l, r, "pagenum", "size", "total");
		}
		case "/company/info.do":
		case "/company/corporationInfo.do": {
			JSONObject c = companies.get(r.p("enterpriseId"));
			return c == null ? res(false, "该企业不存在") : companyInfo(c, uid);
		}
		case "/company/joblist.do":
			return page(jobRows(where(jobs.values(), "companyId", r.p("enterpriseId")), uid), r, "pagenum", "size", "total");
		case "/user/search.do": {
			String kw = r.p("keyword").trim().toLowerCase();
			List<JSONObject> l = new ArrayList<>();
			if (r.p("type").equals("company")) {
				for (JSONObject c : companies.values())
					if (c.getString("name").toLowerCase().contains(kw) && match(c.getString("city"), r.p("city"))
							&& match(c.getString("industryType"), r.p("industryType")))
						l.add(companyRow(c, uid));
			} else {
				for (JSONObject j : jobs.values()) {
					JSONObject c = companies.get(j.getString("companyId"));
					if ((j.getString("name") + " " + c.getString("name")).toLowerCase().contains(kw)
							&& match(j.getString("workAddress"), r.p("city"))
							&& match(j.getString("function") + "," + j.getString("name"), r.p("functions"))
							&& match(c.getString("industryType"), r.p("industryType"))
							&& match(j.getString("salary"), r.p("salary"))
							&& match(c.getString("enterpriseType"), r.p("company_nature"))
							&& match(j.getString("workYear"), r.p("work_experience"))
							&& match(j.getString("degree"), r.p("degree")))
						l.add(jobRow(j, uid));
				}
			}
			return page(l, r, "pagenum", "size", "total").put("content",
					l.isEmpty() && r.p("type").equals("company") ? "没有搜索到相关企业" : "");
		}
		// ---- collections and deliveries
		case "/collection/userCollection.do":
		case "/collection/userCancelCollection.do": {
			String type = r.p("type"), id = r.p("collectId");
			boolean add = a.endsWith("/userCollection.do");
			if (u == null)
				return res(false, "请先登录");
			if (!(type.equals("job") ? jobs : type.equals("company") ? companies : new HashMap<String, JSONObject>())
					.containsKey(id))
				return res(false, "收藏的对象不存在");
			collections.removeAll(where(collections, "userId", uid, "type", type, "id", id));
			if (add)
				collections.add(0, o("userId", uid, "type", type, "id", id));
			return res(true, add ? "收藏成功" : "已取消收藏");
		}
		case "/user/colection.do": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : where(collections, "userId", uid, "type", r.p("type")))
				l.add(r.p("type").equals("job") ? jobRow(jobs.get(c.getString("id")), uid)
						: companyRow(companies.get(c.getString("id")), uid));
			return page(l, r, "pagenum", "size", "total");
		}
		case "/user/record.do": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject d : where(deliveries, "userId", uid))
				l.add(jobRow(jobs.get(d.getString("jobId")), uid));
			return page(l, r, "pagenum", "size", "total");
		}
		case "/user/delivery.do": {
			JSONObject j = jobs.get(r.p("positionId"));
			String rid = r.p("resumeId"), type = r.p("type");
			if (u == null)
				return res(false, "请先登录");
			if (j == null)
				return res(false, "该职位不存在");
			boolean own = type.equals("1") ? words.containsKey(uid) && words.get(uid).getString("id").equals(rid)
					: type.equals("0") && resumes.containsKey(rid) && resumes.get(rid).userId.equals(uid);
			if (!own)
				return res(false, "简历不存在");
			if (!where(deliveries, "userId", uid, "jobId", j.getString("id")).isEmpty())
				return res(false, "您已投递过该职位");
			deliveries.add(0, o("userId", uid, "jobId", j.getString("id"), "resumeId", rid, "type", type, "time",
					now("yyyy-MM-dd HH:mm")));
			message(uid, "简历投递成功", "您的简历已投递至" + companies.get(j.getString("companyId")).getString("name") + "的"
					+ j.getString("name") + "职位。");
			return res(true, "投递成功");
		}
		// ---- resumes
		case "/user/resumelist.do": {
			if (u == null)
				return res(false, "用户不存在");
			JSONArray d = new JSONArray();
			for (Resume rs : resumesOf(uid))
				d.put(resumeJson(rs));
			return res(true, "").put("data", d);
		}
		case "/user/addresume.do": {
			if (!r.p("resumeId").isEmpty()) {
				Resume rs = resumes.get(r.p("resumeId"));
				if (rs == null || r.p("r_name").trim().isEmpty())
					return res(false, rs == null ? "简历不存在" : "请填写简历名称");
				rs.name = r.p("r_name");
				return res(true, "修改成功").put("data", resumeJson(rs));
			}
			if (u == null)
				return res(false, "用户不存在");
			Resume rs = new Resume();
			rs.id = next("resume", 5001);
			rs.userId = uid;
			rs.name = "我的简历" + (resumesOf(uid).size() + 1);
			rs.intention = o("id", next("intention", 6001), "function", "", "industry", "", "salary", "", "address", "");
			resumes.put(rs.id, rs);
			return res(true, "简历已创建").put("data", resumeJson(rs));
		}
		case "/user/resumeinfo.do": {
			Resume rs = resumes.get(r.p("resumeId"));
			return rs == null ? res(false, "简历不存在") : res(true, "").put("data", resumeJson(rs));
		}
		case "/resume/saveResume.do": {
			Resume rs = resumes.get(r.p("resumeId"));
			if (rs == null || u == null || !rs.userId.equals(uid))
				return res(false, "简历不存在");
			if (!r.p("r_name").trim().isEmpty())
				rs.name = r.p("r_name");
			if (!r.p("isStudent").isEmpty())
				rs.isStudent = r.p("isStudent");
			for (String k : new String[] { "address", "salary", "industry", "function" })
				rs.intention.put(k, r.p(k));
			removeIds(rs.works, r.p("delectWorkExp"));
			removeIds(rs.edus, r.p("delectEducation"));
			for (JSONObject w : list(r.p("workList").isEmpty() ? null : new JSONArray(r.p("workList"))))
				upsert(rs.works, w, "work", 7001);
			for (JSONObject e : list(r.p("educationList").isEmpty() ? null : new JSONArray(r.p("educationList"))))
				upsert(rs.edus, e, "education", 8001);
			profile(u, r);
			return res(true, "保存成功");
		}
		case "/user/resume/delete_resume.do": {
			String rid = r.p("resumeId"), type = r.p("type");
			boolean word = type.equals("1") && words.containsKey(uid) && words.get(uid).getString("id").equals(rid);
			if (!word && !(type.equals("0") && resumes.containsKey(rid) && resumes.get(rid).userId.equals(uid)))
				return res(false, "简历不存在");
			if (word)
				files.remove(words.remove(uid).getString("path"));
			else
				resumes.remove(rid);
			deliveries.removeAll(where(deliveries, "userId", uid, "resumeId", rid, "type", type));
			return res(true, "删除成功");
		}
		case "/resume/getWordResume.do": {
			JSONObject w = words.get(uid);
			JSONObject out = res(true, "");
			return w == null ? out : out.put("data", pick(w, "id", "fileName", "path"));
		}
		case "/resume/uploadResume.do": {
			byte[] f = r.file.get("picpath");
			if (u == null || f == null)
				return res(false, "上传失败");
			String fn = r.fileName.get("picpath").replaceAll(".*[/\\\\]", ""), id = next("word", 9001);
			String path = "/upload/resume/" + id + fn.replaceAll("^[^.]*|[^A-Za-z0-9.]", "");
			if (words.containsKey(uid))
				files.remove(words.get(uid).getString("path"));
			files.put(path, f);
			words.put(uid, o("id", id, "fileName", fn, "path", path));
			return res(true, "上传成功").put("data", pick(words.get(uid), "id", "fileName", "path"));
		}
		case "/user/resume/intentions.do": {
			Resume rs = resumes.get(r.p("resumeId"));
			return rs == null ? res(false, "简历不存在") : res(true, "").put("data", rs.intention);
		}
		case "/user/resume/addIntentions.do": {
			Resume rs = resumes.get(r.p("resumeId"));
			if (rs == null)
				return res(false, "简历不存在");
			rs.intention.put("salary", r.p("salary")).put("industry", r.p("industry")).put("function", r.p("function"))
					.put("address", r.p("dress"));
			return res(true, "保存成功");
		}
		case "/user/resume/worklist.do": {
			Resume rs = resumes.get(r.p("resumeId"));
			return rs == null ? res(false, "简历不存在") : res(true, "").put("data", new JSONArray(rs.works));
		}
		case "/user/resume/add_work_experience.do": {
			Resume rs = resumes.get(r.p("resumeId"));
			if (rs == null)
				return res(false, "简历不存在");
			upsert(rs.works, o("id", r.p("id"), "company_name", r.p("e_name"), "position", r.p("position_name"),
					"description", r.p("job_description"), "startTime", r.p("startTime"), "endTime", r.p("endTime"),
					"perfect", "true"), "work", 7001);
			return res(true, "保存成功");
		}
		case "/user/resume/delete_work_experience.do": {
			Resume rs = resumes.get(r.p("resumeId"));
			return rs != null && removeIds(rs.works, r.p("workExperienceId")) ? res(true, "删除成功") : res(false, "工作经历不存在");
		}
		// ---- education (user level by userId, resume level by resumeId)
		case "/user/educationlist.do": {
			List<JSONObject> l = eduList(r);
			return l == null ? res(false, "用户不存在") : res(true, "").put("data", new JSONArray(l));
		}
		case "/user/addEducation.do": {
			List<JSONObject> l = eduList(r);
			if (l == null)
				return res(false, "用户不存在");
			upsert(l, fields(r, "id", "school", "major", "startTime", "endTime", "degree"), "education", 8001);
			return res(true, "保存成功");
		}
		case "/user/delete_education_experience.do": {
			List<JSONObject> l = eduList(r);
			return l != null && removeIds(l, r.p("educationId")) ? res(true, "删除成功") : res(false, "教育经历不存在");
		}
		// ---- activities and votes
		case "/activity/getActivityList.do": {
			JSONArray d = new JSONArray();
			for (JSONObject ac : activities.values())
				d.put(pick(ac, "id", "name", "startTime", "endTime", "introduce").put("imageUrl", abs(ac.getString("imageUrl")))
						.put("is_close", closed(ac) ? "1" : "0")
						.put("joinStatus", "" + ballots.containsKey(ac.getString("id") + "/" + uid)));
			return res(true, "").put("data", d);
		}
		case "/activity/JoinActivity.do":
		case "/activity/vote.do": {
			JSONObject ac = activities.get(r.p("activityId"));
			if (ac == null)
				return res(false, "活动不存在");
			if (a.equals("/activity/JoinActivity.do") || r.p("voteId").isEmpty())
				return results(ac, uid, "");
			String key = ac.getString("id") + "/" + uid;
			List<String> chosen = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(r.p("voteId").split(","))));
			List<JSONObject> items = new ArrayList<>();
			for (String v : chosen)
				items.addAll(where(list(ac.getJSONArray("items")), "voteId", v));
			if (u == null)
				return res(false, "请先登录");
			if (closed(ac))
				return res(false, "活动已经结束");
			if (ballots.containsKey(key))
				return res(false, "您已经投过票");
			if (chosen.size() > 3 || items.size() != chosen.size())
				return res(false, chosen.size() > 3 ? "每位用户最多可投3票" : "投票选项不存在");
			for (JSONObject it : items)
				it.put("voteNum", it.optInt("voteNum") + 1);
			ballots.put(key, chosen);
			return results(ac, uid, "投票成功");
		}
		case "/user/getTaskStatus.do": {
			boolean written = false;
			for (Resume rs : resumesOf(uid))
				written |= resumeJson(rs).getString("rPerfect").equals("true");
			return res(true, "").put("uploadResume", words.containsKey(uid) ? 1 : 0)
					.put("uploadHeard", u != null && !u.optString("pic").equals(avatar) ? 1 : 0)
					.put("writeResume", written ? 1 : 0);
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- IntegrationServer

	/** The member's progress on task t; daily tasks start afresh each day. */
	private JSONObject progress(String uid, JSONObject t) throws JSONException {
		Member m = members.computeIfAbsent(uid, k -> new Member());
		JSONObject p = m.tasks.get(t.getString("taskId"));
		if (p == null || t.getBoolean("daily") && !p.getString("day").equals(now("yyyy-MM-dd")))
			m.tasks.put(t.getString("taskId"), p = o("count", 0, "got", false, "day", now("yyyy-MM-dd")));
		return p;
	}

	/** Counts one doing of the task of this type, up to its mcount. */
	private boolean task(String uid, String type) throws JSONException {
		List<JSONObject> t = where(tasks, "type", type);
		if (!users.containsKey(uid) || t.isEmpty())
			return false;
		for (JSONObject k : t) {
			JSONObject p = progress(uid, k);
			p.put("count", Math.min(k.getInt("mcount"), p.getInt("count") + 1));
		}
		return true;
	}

	private Object integration(String a, Req r) throws Exception {
		String uid = r.p("userId");
		switch (a) {
		case "/member/setTasks.do":
			return task(uid, r.p("type")) ? res(true, "任务已记录") : res(false, "用户或任务不存在");
		case "/member/getMemberInfo.do": {
			String id = r.p("password");
			if (!users.containsKey(id))
				return res(false, "会员不存在");
			JSONArray once = new JSONArray(), daily = new JSONArray();
			for (JSONObject t : tasks) {
				JSONObject p = progress(id, t);
				String get = p.getBoolean("got") ? "1" : p.getInt("count") >= t.getInt("mcount") ? "0" : "-1";
				(t.getBoolean("daily") ? daily : once).put(pick(t, "taskId", "name", "score", "mcount").put("get", get)
						.put("count", "" + p.getInt("count")));
			}
			return res(true, "").put("count", "" + tasks.size()).put("data", o("userId", id, "gration",
					"" + members.get(id).points, "onceTask", once, "dailyTask", daily));
		}
		case "/member/getScores.do": {
			List<JSONObject> t = where(tasks, "taskId", r.p("taskId"));
			if (!users.containsKey(uid) || t.isEmpty())
				return res(false, "用户或任务不存在");
			JSONObject p = progress(uid, t.get(0));
			if (p.getBoolean("got") || p.getInt("count") < t.get(0).getInt("mcount"))
				return res(false, p.getBoolean("got") ? "积分已领取" : "任务未完成");
			p.put("got", true);
			members.get(uid).points += t.get(0).getInt("score");
			return res(true, "领取成功");
		}
		case "/commodity/list.do": {
			JSONArray d = new JSONArray();
			for (JSONObject g : goods.values())
				d.put(pick(g, "title", "gration", "num", "imageUrl").put("id", g.getInt("id")));
			return res(true, "").put("count", "" + goods.size()).put("data", d);
		}
		case "/commodity/info.do": {
			JSONObject g = goods.get(r.p("goodsId"));
			return g == null ? res(false, "商品不存在") : res(true, "").put("data",
					pick(g, "title", "gration", "description", "cash", "num", "imageUrl").put("id", g.getInt("id")));
		}
		case "/member/redeemableForCash.do": {
			JSONObject g = goods.get(r.p("goodsId"));
			if (!users.containsKey(uid))
				return res(false, "会员不存在").put("count", "0");
			Member m = members.computeIfAbsent(uid, k -> new Member());
			String why = g == null ? "商品不存在" : g.getInt("num") <= 0 ? "库存不足" : m.points < g.getInt("gration") ? "积分不足" : null;
			if (why != null)
				return res(false, why).put("count", "" + m.points);
			m.points -= g.getInt("gration");
			g.put("num", "" + (g.getInt("num") - 1));
			exchanges.add(0, o("id", next("exchange", 1), "userId", uid, "item", g.getString("title"), "status", "待发放",
					"gration", g.getString("gration"), "time", now("yyyy-MM-dd"), "account", r.p("account")));
			return res(true, "兑换成功").put("count", "" + m.points);
		}
		case "/record/exchangeList.do": {
			if (!users.containsKey(uid))
				return res(false, "会员不存在").put("count", "0").put("data", new JSONArray());
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject e : where(exchanges, "userId", uid))
				if (e.getString("item").contains(r.p("keyword")))
					l.add(pick(e, "id", "item", "status", "gration", "time"));
			return page(l, r, "page", "rows", "count");
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- files

	private Object file(String path, Req r) throws Exception {
		if (!path.equals("/einfo/einfo.html"))
			return files.get(path);
		JSONObject c = companies.get(r.p("enterpriseId"));
		String body = c == null ? "<p>该企业不存在</p>"
				: "<h1>" + c.getString("name") + "</h1><p>" + c.optString("introduction") + "</p><p>"
						+ c.optString("address") + "</p>";
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>企业信息</title></head><body>" + body
				+ "</body></html>").getBytes(UTF8);
	}
}
