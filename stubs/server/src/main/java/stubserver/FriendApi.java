// Stand-in for bici's backend: follow/friend endpoints and user lookups; not the real server.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
		s.route("/user/recommenduser/", r -> {
			List<User> l = others(r);
			l.removeIf(u -> r.st.isFollowing(r.viewer(), u.user_id));
			return list(r, l, 1);
		});
		s.route("/user/tuijian/", r -> list(r, others(r), 1));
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

	/** Everyone but the caller, most steps first, at most 20. */
	private static List<User> others(Req r) {
		List<User> l = new ArrayList<>(r.st.users.values());
		l.removeIf(u -> u.user_id.equals(r.viewer()));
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
