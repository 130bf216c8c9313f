// Stand-in for bici's backend: the in-memory data of the stub server; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.GSON;

final class Store {
	/** Field names are the JSON keys of the app's UserModel; transient fields stay on the server. */
	static final class User {
		int age;
		String user_id, nickname = "", avatar = "", auth_user = "", qq_open_id = "", wb_open_id = "";
		int sex, friends_number, follow_number, fens_number, steps_today, steps_all, user_type;
		String create_time, last_up_time = "", phone = "", calorie_today, calorie_all, birth_date = "", heights = "",
				weights = "", weibo = "", weixin = "", last_up_today, email = "";
		int targetsteps = 10000, usergame, usergamecode, maxsteps;
		String screen_name = "";
		int is_att, iswebuser;
		String km_today, km_all;
		int remainder;
		transient String password = "";
		transient JsonArray wbFriends = new JsonArray();
		transient TreeMap<String, Integer> days = new TreeMap<>(), hours = new TreeMap<>();
		/** Today's walked steps as /synbf/ and as /syngame/ report them, each summed on its own, and those credited. */
		transient String stepDay = "";
		transient int synbfToday, syngameToday, creditedToday;
	}

	/** A step challenge ("bf") between the U team (creator) and the F team (challenged leader). */
	static final class Challenge {
		String id, name, summary, uuserid, fuserid, start, end, groupid, ugroupid, fgroupid, ugroupname, fgroupname;
		int max;
		final List<String> u = new ArrayList<>(), f = new ArrayList<>();
		final Set<String> told = new HashSet<>(); // members told that it is over
	}

	/** An invitation: msgtype 0 challenge to the F leader, 1 invitation into team "u"/"f"; handtype 0 pending, 1 accepted, 2 refused. */
	static final class Msg {
		String id, bfid, from, to, team, time;
		int msgtype, handtype;
	}

	static final class Entry {
		String game, user, team = "", code;
		boolean leader;
		int base;
	}

	static final class Purchase {
		String user, item, code, time, expdate;
		int is_paid;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Set<String>> follows = new HashMap<>();
	final Map<String, String> lastSms = new HashMap<>(), smsCodes = new HashMap<>();
	final Set<String> verifiedPhones = new HashSet<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Set<String> images = new HashSet<>();
	final Map<String, Challenge> challenges = new LinkedHashMap<>();
	final Map<String, Msg> msgs = new LinkedHashMap<>();
	final Map<String, JsonObject> items = new LinkedHashMap<>(), brands = new LinkedHashMap<>(), games = new LinkedHashMap<>();
	final List<Purchase> purchases = new ArrayList<>();
	/** Older sponsored games: who joined (last entry of a user = current game), team passwords, end times. */
	final List<Entry> entries = new ArrayList<>();
	final Map<String, String> teamPwd = new LinkedHashMap<>();
	final Map<String, Long> gameEnd = new HashMap<>();
	final Random random = new Random();
	private int seq = 1000;

	Store() {
		JsonObject d;
		try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("data.json"), UTF_8)) {
			d = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (JsonElement e : d.getAsJsonArray("users")) {
			User u = GSON.fromJson(e, User.class);
			u.password = e.getAsJsonObject().get("password").getAsString();
			u.create_time = now();
			users.put(u.user_id, u);
		}
		for (JsonElement e : d.getAsJsonArray("items")) items.put(str(e, "game_id"), e.getAsJsonObject());
		for (JsonElement e : d.getAsJsonArray("brands")) brands.put(str(e, "brandid"), e.getAsJsonObject());
		for (JsonElement e : d.getAsJsonArray("purchases")) purchases.add(GSON.fromJson(e, Purchase.class));
		for (JsonElement e : d.getAsJsonArray("games")) {
			JsonObject g = e.getAsJsonObject();
			games.put(str(g, "gameid"), g);
			gameEnd.put(str(g, "gameid"), System.currentTimeMillis() + g.get("lastdays").getAsLong() * 86400000L);
			if (g.has("teams")) for (JsonElement t : g.getAsJsonArray("teams")) teamPwd.put(str(g, "gameid") + "/" + str(t, "groupname"), str(t, "groupwd"));
		}
		collectImages(d);
	}

	private void collectImages(JsonElement e) {
		if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x -> collectImages(x.getValue()));
		else if (e.isJsonArray()) e.getAsJsonArray().forEach(this::collectImages);
		else if (e.isJsonPrimitive() && e.getAsString().matches("upload/.*\\.(png|jpg)")) images.add(e.getAsString());
	}

	static String str(JsonElement o, String k) {
		JsonElement v = o.getAsJsonObject().get(k);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	String nextId() {
		while (users.containsKey(String.valueOf(++seq)));
		return String.valueOf(seq);
	}

	static String fmt(String pattern, Date d) {
		return new SimpleDateFormat(pattern).format(d);
	}

	static String now() {
		return fmt("yyyy-MM-dd HH:mm:ss", new Date());
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (java.text.ParseException e) {
			throw new StubServer.Fail("时间格式错误");
		}
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Uploaded bytes, a page of the html folder, or a generated PNG for an image path named in data.json. */
	byte[] file(String path) {
		if (path.matches("html/\\w+\\.html")) {
			try (InputStream in = Store.class.getResourceAsStream(path)) {
				return in == null ? null : in.readAllBytes();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		if (!files.containsKey(path) && images.contains(path)) {
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 255) / 255f, 0.5f, 0.9f);
			for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, (x / 20 + y / 20) % 2 == 0 ? rgb : 0xffffff);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", o);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			files.put(path, o.toByteArray());
		}
		return files.get(path);
	}

	/** Keeps an uploaded image and returns the relative path it is served under. */
	String saveImage(String folder, String owner, byte[] b) {
		String path = "upload/" + folder + "/" + owner + "_" + (++seq) + (b.length > 0 && b[0] == (byte) 0x89 ? ".png" : ".jpg");
		files.put(path, b);
		return path;
	}

	/**
	 * Credits walked steps to the user's totals, balance and today's day and hour history. The current screens'
	 * /synbf/ and the older screens' /syngame/ report the same walked steps, each summed apart for the day: only
	 * what the larger sum passes the steps already credited today is new.
	 */
	void addSteps(User u, int synbf, int syngame) {
		Date d = new Date();
		if (!fmt("yyyy-MM-dd", d).equals(u.stepDay)) {
			u.stepDay = fmt("yyyy-MM-dd", d);
			u.synbfToday = u.syngameToday = u.creditedToday = 0;
		}
		u.synbfToday += Math.max(0, synbf);
		u.syngameToday += Math.max(0, syngame);
		int steps = Math.max(u.synbfToday, u.syngameToday) - u.creditedToday;
		if (steps <= 0) return;
		u.creditedToday += steps;
		u.steps_all += steps;
		u.remainder += steps;
		u.days.merge(fmt("yyyy-MM-dd", d) + " 00:00:00", steps, Integer::sum);
		u.hours.merge(fmt("yyyy-MM-dd HH", d) + ":00:00", steps, Integer::sum);
		u.last_up_time = now();
	}

	/** Steps of the user in hour buckets from start (inclusive) to end (exclusive). */
	static int stepsBetween(User u, String start, String end) {
		int n = 0;
		for (int v : u.hours.subMap(start, end).values()) n += v;
		return n;
	}

	Set<String> following(String id) {
		return follows.computeIfAbsent(id, k -> new HashSet<>());
	}

	boolean isFollowing(String a, String b) {
		return follows.containsKey(a) && follows.get(a).contains(b);
	}

	List<User> fans(String id) {
		List<User> l = new ArrayList<>();
		for (User u : users.values()) if (isFollowing(u.user_id, id)) l.add(u);
		return l;
	}

	User user(String id) {
		User u = users.get(id);
		if (u == null) throw new StubServer.Fail("用户不存在");
		return u;
	}

	User byPhone(String phone) {
		for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
		return null;
	}

	/** The user as UserModel JSON, counts brought up to date; is_att tells whether viewer follows him. */
	JsonObject userJson(User u, String viewer) {
		String today = fmt("yyyy-MM-dd", new Date());
		u.last_up_today = today;
		u.steps_today = u.days.getOrDefault(today + " 00:00:00", 0);
		u.maxsteps = 0;
		for (int v : u.days.values()) u.maxsteps = Math.max(u.maxsteps, v);
		Set<String> fol = following(u.user_id);
		u.follow_number = fol.size();
		u.fens_number = fans(u.user_id).size();
		u.friends_number = 0;
		for (String id : fol) if (isFollowing(id, u.user_id)) u.friends_number++;
		u.km_today = String.format("%.2f", u.steps_today * 0.0007);
		u.km_all = String.format("%.2f", u.steps_all * 0.0007);
		u.calorie_today = String.format("%.1f", u.steps_today * 0.04);
		u.calorie_all = String.format("%.1f", u.steps_all * 0.04);
		u.usergame = 0;
		for (Challenge c : challenges.values()) if (c.u.contains(u.user_id) || c.f.contains(u.user_id)) u.usergame++;
		for (Entry e : entries) if (e.user.equals(u.user_id)) u.usergame++;
		u.usergamecode = 0;
		for (Purchase p : purchases) if (p.user.equals(u.user_id)) u.usergamecode++;
		u.is_att = isFollowing(viewer, u.user_id) ? 1 : 0;
		return GSON.toJsonTree(u).getAsJsonObject();
	}

	/** The user as the app's FriendsModel. */
	JsonObject friendJson(User u, String viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("user_id", u.user_id);
		o.addProperty("avatar", u.avatar);
		o.addProperty("nickname", u.nickname);
		o.addProperty("name", u.nickname);
		o.addProperty("phone", u.phone);
		o.addProperty("steps_today", u.days.getOrDefault(fmt("yyyy-MM-dd", new Date()) + " 00:00:00", 0));
		o.addProperty("steps", u.steps_all);
		o.addProperty("is_att", isFollowing(viewer, u.user_id) ? 1 : 0);
		return o;
	}
}
