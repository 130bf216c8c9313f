// Stand-in for bici's backend: a small in-memory server answering the app's endpoints; not the real server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** The app reaches this server as its HTTP proxy; requests are routed by path. */
public final class StubServer {
	interface Route {
		JsonObject handle(Req r);
	}

	/** Thrown by a route: answers with this status (0 error, 2 log in again, 4 warning) and message. */
	static final class Fail extends RuntimeException {
		final int status;

		Fail(int status, String msg) {
			super(msg, null, false, false);
			this.status = status;
		}

		Fail(String msg) {
			this(0, msg);
		}
	}

	/** One request's form fields and file parts; {@code userid} names the caller. */
	static final class Req {
		final Map<String, String> f;
		final Map<String, byte[]> files;
		final Store st;

		Req(Map<String, String> f, Map<String, byte[]> files, Store st) {
			this.f = f;
			this.files = files;
			this.st = st;
		}

		String s(String k) {
			String v = f.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		Store.User user() {
			Store.User u = st.users.get(s("userid"));
			if (u == null) throw new Fail(2, "请先登录");
			return u;
		}

		String viewer() {
			return s("userid");
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final int PAGE = 10;
	private static final Set<String> COMMON = Set.of("platform", "source", "UDID", "currentVersion", "ip",
			"package", "phoneType", "token", "currenttime");
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	final Store store = new Store();
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, Integer> counts = new ConcurrentHashMap<>();
	private final Set<String> raw = new HashSet<>();
	private final HttpServer http;
	private final Front front;

	private StubServer(HttpServer http, int port) {
		this.http = http;
		route("/start/", r -> null);
		AccountApi.register(this);
		StepApi.register(this);
		FriendApi.register(this);
		ChallengeApi.register(this);
		ShopApi.register(this);
		GameApi.register(this);
		http.createContext("/", this::serve);
		http.start();
		front = new Front(InetAddress.getLoopbackAddress(), port, http.getAddress().getPort());
	}

	private static final Map<Integer, StubServer> running = new HashMap<>();

	/**
	 * Starts the server on 127.0.0.1:port (0 picks a free port, see {@link #port()}), or gives the one already
	 * there: the tests' Robolectric sandboxes (one for each graphics mode) share it.
	 */
	public static synchronized StubServer start(int port) {
		try {
			StubServer s = running.get(port);
			if (s == null) {
				s = new StubServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), port);
				running.put(port, s);
			}
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		front.stop();
		http.stop(0);
	}

	public int port() {
		return front.port();
	}

	/** The last SMS code "sent" to this phone, or null. */
	public String lastSms(String phone) {
		synchronized (store) {
			return store.lastSms.get(phone);
		}
	}

	/** How many requests have come for this path. */
	public int requests(String path) {
		return counts.getOrDefault(path, 0);
	}

	public static void main(String[] args) {
		StubServer s = start(Integer.parseInt(args[0]));
		System.out.println("[stub] listening on port " + s.port());
	}

	void route(String path, Route r) {
		routes.put(path, r);
	}

	/** A route whose JSON is the whole answer, without the {status, error, data} envelope (outside APIs). */
	void rawRoute(String path, Route r) {
		raw.add(path);
		route(path, r);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			counts.merge(path, 1, Integer::sum);
			Route route = routes.get(path);
			if (route == null && "GET".equals(method)) {
				byte[] b;
				synchronized (store) {
					b = store.file(path.substring(1));
				}
				System.out.println("[stub] GET " + path + (b == null ? " 404" : ""));
				if (b == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				else send(ex, 200, path.endsWith(".html") ? "text/html;charset=UTF-8" : b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
				return;
			}
			Map<String, String> f = new LinkedHashMap<>();
			Map<String, byte[]> files = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), f);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) parseMultipart(body, ct, f, files);
			else parseForm(new String(body, UTF_8), f);
			log(method, path, f, files);
			JsonObject env = new JsonObject();
			int code = 200;
			try {
				if (route == null) {
					code = 404;
					throw new Fail("未知接口");
				}
				JsonObject data;
				synchronized (store) {
					data = route.handle(new Req(f, files, store));
				}
				if (raw.contains(path)) {
					send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(data).getBytes(UTF_8));
					return;
				}
				env.addProperty("status", 1);
				env.addProperty("error", "");
				env.add("data", data == null ? new JsonObject() : data);
			} catch (Fail e) {
				env.addProperty("status", e.status);
				env.addProperty("error", e.getMessage());
				env.add("data", new JsonObject());
			} catch (RuntimeException e) {
				e.printStackTrace();
				env.addProperty("status", 0);
				env.addProperty("error", "服务器错误");
				env.add("data", new JsonObject());
			}
			send(ex, code, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
	}

	private static void log(String method, String path, Map<String, String> f, Map<String, byte[]> files) {
		StringBuilder sb = new StringBuilder("[stub] ").append(method).append(' ').append(path).append(" {");
		String sep = "";
		for (Map.Entry<String, String> e : f.entrySet()) {
			if (COMMON.contains(e.getKey())) continue;
			sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
			sep = ", ";
		}
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			sb.append(sep).append(e.getKey()).append("=<file ").append(e.getValue().length).append(" bytes>");
			sep = ", ";
		}
		System.out.println(sb.append('}'));
	}

	private static void parseForm(String s, Map<String, String> f) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq < 0) f.put(URLDecoder.decode(kv, UTF_8), "");
			else f.put(URLDecoder.decode(kv.substring(0, eq), UTF_8), URLDecoder.decode(kv.substring(eq + 1), UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String ct, Map<String, String> f, Map<String, byte[]> files) {
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String s = new String(body, ISO_8859_1), delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
			int start = s.indexOf("\r\n", pos) + 2;
			int next = s.indexOf("\r\n" + delim, start);
			int split = s.indexOf("\r\n\r\n", start);
			if (next < 0 || split < 0 || split > next) break;
			String headers = s.substring(start, split);
			byte[] content = s.substring(split + 4, next).getBytes(ISO_8859_1);
			Matcher m = PART_NAME.matcher(headers);
			if (m.find()) {
				if (headers.contains("filename=")) files.put(m.group(1), content);
				else f.put(m.group(1), new String(content, UTF_8));
			}
			pos = next + 2;
		}
	}

	/** Puts one page (1-based, {@link #PAGE} a page) of all under key, and "totlepage". */
	static JsonObject page(JsonObject data, String key, List<? extends JsonElement> all, int page) {
		JsonArray a = new JsonArray();
		for (int i = (Math.max(page, 1) - 1) * PAGE; i < all.size() && a.size() < PAGE; i++) a.add(all.get(i));
		data.add(key, a);
		data.addProperty("totlepage", Math.max(1, (all.size() + PAGE - 1) / PAGE));
		return data;
	}
}
