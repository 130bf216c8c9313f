// Stand-in for bici's backend: follow/friend endpoints and user lookups; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.User;

/** Follows are one-way; friends are mutual follows, fans are those who follow a user. */
final class FriendApi {
	private FriendApi() {
	}

	static void register(StubServer s) {
		s.route("/user/searchuser/", r -> {
			String k = r.s("keyword").toLowerCase();
			if (k.isEmpty()) throw new Fail("请输入昵称或手机号");
			List<User> l = new ArrayList<>();
			for (User u : r.st.users.values())
				if (!u.user_id.equals(r.viewer()) && (u.nickname.toLowerCase().contains(k) || u.phone.contains(k))) l.add(u);
			return list(r, l, r.i("page", 1));
		});
		s.route("/user/recommenduser/", r -> list(r, others(r, true), 1));
		s.route("/user/tuijian/", r -> list(r, others(r, false), 1));
		s.route("/user/friendslist/", r -> {
			String me = r.user().user_id, k = r.s("keyword").toLowerCase();
			List<User> l = new ArrayList<>();
			for (User u : r.st.users.values()) {
				boolean follow = r.st.isFollowing(me, u.user_id), fan = r.st.isFollowing(u.user_id, me);
				boolean in = switch (r.s("fritype")) {
					case "2" -> follow;
					case "3" -> fan;
					default -> follow && fan;
				};
				if (in && u.nickname.toLowerCase().contains(k)) l.add(u);
			}
			return list(r, l, r.i("page", 1));
		});
		s.route("/user/finduserattr/", r -> AccountApi.userData(r, r.st.user(r.s("taruserid"))));
		s.route("/user/finduser/", r -> {
			User u = r.st.user(r.s("tarUserid").isEmpty() ? r.viewer() : r.s("tarUserid"));
			JsonObject d = AccountApi.userData(r, u);
			JsonObject o = d.getAsJsonObject("user");
			// the older home counts what its two lists show: sponsored games joined and the gifts won in them
			int games = 0, gifts = 0;
			for (Store.Entry e : r.st.entries) if (e.user.equals(u.user_id)) {
				games++;
				if (e.code != null) gifts++;
			}
			o.addProperty("usergame", games);
			o.addProperty("usergamecode", gifts);
			return d;
		});
		s.route("/user/handlefriend/", r -> follow(r, r.s("taruserid")));
		s.route("/user/addfriend/", r -> follow(r, r.s("tarUserid")));
		s.route("/user/findweb/", r -> {
			User owner = null;
			for (User u : r.st.users.values()) if (!r.s("uid").isEmpty() && r.s("uid").equals(u.wb_open_id)) owner = u;
			if (owner == null) throw new Fail("请先绑定微博");
			JsonObject d = addFriends();
			for (JsonElement e : owner.wbFriends) {
				User u = null;
				for (User x : r.st.users.values()) if (x != owner && Store.str(e, "uid").equals(x.wb_open_id)) u = x;
				addFriend(r, d, u, Store.str(e, "screen_name"));
			}
			return d;
		});
		s.route("/user/authorizephone/", r -> {
			User me = r.user();
			JsonObject d = addFriends();
			Set<String> seen = new HashSet<>();
			for (JsonElement e : JsonParser.parseString(r.s("phones").isEmpty() ? "[]" : r.s("phones")).getAsJsonArray()) {
				String phone = Store.str(e, "phone").replaceAll("^86(?=\\d{11}$)", "");
				if (phone.isEmpty() || phone.equals(me.phone) || !seen.add(phone)) continue;
				JsonObject o = addFriend(r, d, r.st.byPhone(phone), Store.str(e, "name"));
				o.addProperty("phone", phone);
			}
			return d;
		});
	}

	/** Lists of parseAddFriendsData: unarray to follow, notarray to invite, array already followed. */
	private static JsonObject addFriends() {
		JsonObject d = new JsonObject();
		for (String k : new String[] { "unarray", "notarray", "array" }) d.add(k, new JsonArray());
		return d;
	}

	/** Adds a matched user, or when u is null the outside contact of that name, to its list. */
	private static JsonObject addFriend(Req r, JsonObject d, User u, String name) {
		JsonObject o;
		if (u == null) {
			o = new JsonObject();
			o.addProperty("name", name);
		} else o = r.st.friendJson(u, r.viewer());
		d.getAsJsonArray(u == null ? "notarray" : r.st.isFollowing(r.viewer(), u.user_id) ? "array" : "unarray").add(o);
		return o;
	}

	/** operation 1 follows, 2 unfollows; answers the target (taruser) and the caller (user). */
	private static JsonObject follow(Req r, String target) {
		User me = r.user(), t = r.st.user(target);
		if (me == t) throw new Fail("不能关注自己");
		if ("2".equals(r.s("operation"))) r.st.following(me.user_id).remove(t.user_id);
		else r.st.following(me.user_id).add(t.user_id);
		JsonObject d = AccountApi.userData(r, me);
		d.add("taruser", r.st.friendJson(t, me.user_id));
		return d;
	}

	/** Everyone but the caller (and, if unfollowed, those he follows), most steps first, at most 20. */
	private static List<User> others(Req r, boolean unfollowed) {
		List<User> l = new ArrayList<>(r.st.users.values());
		l.removeIf(u -> u.user_id.equals(r.viewer()) || unfollowed && r.st.isFollowing(r.viewer(), u.user_id));
		l.sort(Comparator.comparingInt((User u) -> -u.steps_all));
		return new ArrayList<>(l.subList(0, Math.min(20, l.size())));
	}

	private static JsonObject list(Req r, List<User> users, int page) {
		List<JsonElement> l = new ArrayList<>();
		for (User u : users) l.add(r.st.friendJson(u, r.viewer()));
		JsonObject d = StubServer.page(new JsonObject(), "array", l, page);
		d.addProperty("totleperson", users.size());
		return d;
	}
}
