// Stand-in for the app's server (webserver.ashx and its files): one HTTP server on 127.0.0.1, reached through the proxy setting, answering from data.json held in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
	private final HttpServer server;
	private final JsonObject db;
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();

	private Backend(int port) throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("/backend/data.json")) {
			db = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static Backend start(int port) {
		try {
			return new Backend(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Map<String, String>> received(String function) {
		return new ArrayList<>(received.getOrDefault(function, new ArrayList<>()));
	}

	public static void main(String[] args) {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("backend listening on 127.0.0.1:" + b.port());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			if (!ex.getRequestMethod().equals("POST")) {
				byte[] b = file(path);
				String type = URLConnection.guessContentTypeFromName(path);
				send(ex, b == null ? 404 : 200, b, type == null ? "application/octet-stream" : type);
				return;
			}
			Map<String, byte[]> files = new HashMap<>();
			Map<String, String> f = form(ex, body, files);
			boolean up = path.endsWith("/UplodFile");
			String fn = up ? "UplodFile" : f.getOrDefault("function", "");
			received.computeIfAbsent(fn, k -> new ArrayList<>()).add(f);
			send(ex, 200, (up ? upload(f, files.get("file")) : call(fn, f)).getBytes(UTF_8), "text/plain; charset=utf-8");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, null, "text/plain");
		}
	}

	private static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b == null || b.length == 0 ? -1 : b.length);
		if (b != null) ex.getResponseBody().write(b);
		ex.close();
	}

	private byte[] file(String path) throws IOException {
		if (uploads.containsKey(path)) return uploads.get(path);
		if (!path.startsWith("/files/") || path.contains("..") || path.lastIndexOf('.') < path.lastIndexOf('/')) return null;
		try (InputStream in = Backend.class.getResourceAsStream("/backend" + path)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static Map<String, String> form(HttpExchange ex, byte[] body, Map<String, byte[]> files) {
		Map<String, String> f = new LinkedHashMap<>();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/")) {
			String sep = "--" + ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
			for (String p : new String(body, ISO_8859_1).split(Pattern.quote(sep))) {
				int h = p.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String name = attr(p.substring(0, h), "name"), file = attr(p.substring(0, h), "filename");
				byte[] v = p.substring(h + 4, Math.max(h + 4, p.length() - 2)).getBytes(ISO_8859_1);
				if (file != null) files.put(name, v);
				f.put(name, file != null ? file : new String(v, UTF_8));
			}
			return f;
		}
		String q = ex.getRequestURI().getRawQuery();
		for (String kv : ((q == null ? "" : q + "&") + new String(body, UTF_8)).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return f;
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private String upload(Map<String, String> f, byte[] b) {
		if (b == null) return "4004";
		String name = f.get("file"), path = "/lshHimgfile/up" + (uploads.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		uploads.put(path, b);
		return "http://file-storage.example" + path;
	}

	private String call(String fn, Map<String, String> f) {
		String uid = f.get("UID"), where = f.getOrDefault("WhereTxt", "");
		JsonObject u = first("users", "UID", uid), me = first("users", "ULoginName", f.get("LogName"));
		switch (fn) {
		case "Login":
			return me == null ? "4004" : !s(me, "ULoginPWD").equals(f.get("LogPwd")) ? "4003" : s(me, "IsLogin").equals("0") ? "4001" : me.toString();
		case "GetSysInfo":
			return db.get("sys").toString();
		case "GetUserInfoByUID":
			return u == null ? "4004" : u.toString();
		case "UpdateUserInfo":
			if (u == null) return "4004";
			u.addProperty("HeadImg", f.get("HeadImg"));
			return "2002";
		case "UpdateUserPwd":
			if (me == null) return "4004";
			if (!s(me, "ULoginPWD").equals(f.get("LogPwd"))) return "1003";
			if (s(me, "IsLogin").equals("0") || f.getOrDefault("NewLogPwd", "").isEmpty()) return "1002";
			me.addProperty("ULoginPWD", f.get("NewLogPwd"));
			return "2001";
		case "RegisUserinfo": {
			if (first("users", "ULoginName", f.get("ULoginName")) != null) return "2003";
			JsonObject m = first("users", "ULoginName", f.get("PULoginName"));
			if (m == null || !s(m, "UserType").equals("2")) return "2004";
			JsonObject n = db.getAsJsonObject("newUser").deepCopy();
			for (String k : new String[] {"ULoginName", "ULoginPWD", "UName", "CompanyName", "WorkAddress", "Job", "Birthday", "Email"})
				n.addProperty(k, f.get(k));
			int max = 0;
			for (JsonElement e : db.getAsJsonArray("users")) max = Math.max(max, Integer.parseInt(s(e, "UID")));
			n.addProperty("UID", String.valueOf(max + 1));
			n.addProperty("PID", s(m, "UID"));
			n.addProperty("CreateTime", now());
			db.getAsJsonArray("users").add(n);
			return "2002";
		}
		case "SelectUserInfoByWhere": {
			String w = f.getOrDefault("Where", "");
			JsonArray a = new JsonArray();
			for (JsonElement e : rows("users", o -> s(o, "UserType").equals("2") && (s(o, "UName").contains(w) || s(o, "ULoginName").contains(w)))) {
				JsonObject j = new JsonObject();
				for (String k : new String[] {"ULoginName", "UName", "Department", "CompanyName"}) j.add(k, e.getAsJsonObject().get(k));
				a.add(j);
			}
			return a.size() == 0 ? "4004" : a.toString();
		}
		case "GetNewsList":
			return page(rows("news", o -> true), f);
		case "GetGoodsList":
			return page(rows("goods", o -> true), f);
		case "GetBusinessList":
			return page(rows("business", o -> true), f);
		case "GetActivityList":
			return page(rows("activities", o -> true), f);
		case "GetDCUserinfoList":
			return page(rows("surveys", o -> true), f);
		case "GetZJPrizeLog":
			return page(rows("prizes", o -> s(o, "UID").equals(uid)), f);
		case "GetCaseList": {
			String ctid = f.getOrDefault("CTID", "0");
			return page(rows("cases", o -> (ctid.equals("0") || s(o, "CTID").equals(ctid)) && s(o, "Title").contains(where)), f);
		}
		case "GetInformationList":
			return page(rows("materials", o -> s(o, "Title").contains(where)), f);
		case "GetUserDicList":
			return page(rows("dics", o -> s(o, "UID").equals(uid) && s(o, "DType").equals(f.get("DType")) && s(o, "ContText").contains(where)), f);
		case "GetCaseTypeList":
			return db.get("caseTypes").toString();
		case "GetWorkOrderByUID":
			return rows("orders", o -> s(o, "UID").equals(uid)).toString();
		case "SetActivityLog":
			if (!rows("signups", o -> s(o, "UID").equals(uid) && s(o, "ID").equals(f.get("ID"))).isEmpty()) return "2003";
			return keep("signups", f, "UID", "ID");
		case "InputTS":
			return keep("complaints", f, "UID", "Cont");
		case "SendEmal":
			return keep("mails", f, "UID", "Context");
		case "SetClick": {
			JsonObject m = first("materials", "InID", f.get("DBID"));
			if (m == null) return "4004";
			m.addProperty("ClickCount", String.valueOf(Integer.parseInt(s(m, "ClickCount")) + 1));
			return "2002";
		}
		default:
			return "4004";
		}
	}

	private static String s(JsonElement o, String k) {
		JsonElement e = o.getAsJsonObject().get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	private JsonArray rows(String set, Predicate<JsonObject> p) {
		JsonArray a = new JsonArray();
		for (JsonElement e : db.getAsJsonArray(set)) if (p.test(e.getAsJsonObject())) a.add(e);
		return a;
	}

	private JsonObject first(String set, String key, String value) {
		JsonArray a = rows(set, o -> s(o, key).equals(value));
		return a.size() == 0 ? null : a.get(0).getAsJsonObject();
	}

	private String keep(String set, Map<String, String> f, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.addProperty(k, f.get(k));
		o.addProperty("CreateTime", now());
		db.getAsJsonArray(set).add(o);
		return "2002";
	}

	private static String page(JsonArray a, Map<String, String> f) {
		int n = Integer.parseInt(f.getOrDefault("PageSize", "10")), from = (Integer.parseInt(f.getOrDefault("PageIndex", "1")) - 1) * n;
		JsonArray p = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + n, a.size()); i++) p.add(a.get(i));
		return p.toString();
	}
}
