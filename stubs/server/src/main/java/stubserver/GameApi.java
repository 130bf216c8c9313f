// Stand-in for bici's backend: the older sponsored step games (join, teams, rankings, gifts); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Entry;
import stubserver.Store.User;

/**
 * Games come from data.json (info.GameInfo keys). A player's progress is the steps synced since he joined;
 * team games count the team's sum. Reaching the goal wins one of the game's gifts (a code) while any are left,
 * valid until the game ends.
 * Lists answer data.gameInfos / data.games; player lists answer both data.gameUserModels + totlePage (older
 * screens, type 0 a team, 1 a player) and data.array + totlepage (GameKankilModel, type 0 a player, 1 a team).
 * gameuserlist operation 1: everyone (the teams of a team game), 2: me and whom I follow, 3: my team.
 */
final class GameApi {
	private GameApi() {
	}

	static void register(StubServer s) {
		s.route("/game/findgameall/", r -> {
			List<JsonElement> l = new ArrayList<>();
			for (JsonObject g : r.st.games.values()) l.add(info(r.st, g, r.viewer()));
			return StubServer.page(new JsonObject(), "games", l, r.i("page", 1));
		});
		s.route("/game/getgame/", r -> {
			JsonObject g = game(r.st, r.s("gameid"));
			Entry e = entry(r.st, r.s("gameid"), r.viewer());
			if (g.get("actType").getAsInt() == 1 && e == null && !r.s("password").equals(Store.str(g, "password")))
				throw new Fail("活动密码错误");
			JsonObject d = new JsonObject();
			d.add("gameInfo", info(r.st, g, r.viewer()));
			d.addProperty("group_name", e == null ? "" : e.team);
			d.addProperty("group_pwd", e == null ? "" : r.st.teamPwd.getOrDefault(e.game + "/" + e.team, ""));
			return d;
		});
		s.route("/syngame/", r -> {
			User u = r.user();
			r.st.addSteps(u, 0, r.i("totleSteps", 0));
			return mine(r.st, u.user_id);
		});
		s.route("/game/handlegame/", GameApi::handle);
		s.route("/game/groupusers/", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (Entry e : r.st.entries) if (e.game.equals(r.s("gameid")) && e.team.equals(r.s("groupname"))) l.add(person(r.st, e));
			return players(l, r.i("page", 1));
		});
		s.route("/game/gameuserlist/", r -> {
			JsonObject g = game(r.st, r.s("gameid"));
			String gid = r.s("gameid"), me = r.viewer(), op = r.s("operation");
			Entry mine = entry(r.st, gid, me);
			List<JsonObject> l = new ArrayList<>();
			if ("1".equals(op) && g.get("numType").getAsInt() == 1) {
				Set<String> teams = new LinkedHashSet<>();
				for (Entry e : r.st.entries) if (e.game.equals(gid) && !e.team.isEmpty()) teams.add(e.team);
				for (String t : teams) l.add(team(r.st, gid, t));
			} else for (Entry e : r.st.entries) {
				if (!e.game.equals(gid)) continue;
				boolean one = "1".equals(op) || ("2".equals(op) ? e.user.equals(me) || r.st.isFollowing(me, e.user)
						: mine != null && !mine.team.isEmpty() && mine.team.equals(e.team));
				if (one) l.add(person(r.st, e));
			}
			return players(l, r.i("page", 1));
		});
		s.route("/game/mecanyugame/", r -> {
			String who = r.s("tarUserid").isEmpty() ? r.user().user_id : r.s("tarUserid");
			List<JsonElement> l = new ArrayList<>();
			for (Entry e : r.st.entries) if (e.user.equals(who)) l.add(0, info(r.st, r.st.games.get(e.game), who));
			return StubServer.page(new JsonObject(), "gameInfos", l, r.i("page", 1));
		});
		s.route("/game/gamefinishlist/", r -> {
			String who = r.s("tarUserid").isEmpty() ? r.user().user_id : r.s("tarUserid");
			List<JsonElement> l = new ArrayList<>();
			for (Entry e : r.st.entries) {
				if (!e.user.equals(who)) continue;
				JsonObject o = info(r.st, r.st.games.get(e.game), who);
				if (e.code == null) continue;
				l.add(0, o);
			}
			return StubServer.page(new JsonObject(), "gameInfos", l, r.i("page", 1));
		});
	}

	/** operation 1 joins (team games: type 1 captain founds groupname with password groupwd, type 2 member joins it), 2 makes it the current game, 3 leaves. */
	private static JsonObject handle(Req r) {
		User u = r.user();
		String gid = r.s("gameid");
		JsonObject g = game(r.st, gid);
		Entry e = entry(r.st, gid, u.user_id);
		switch (r.s("operation")) {
			case "1" -> {
				if (e != null) throw new Fail("你已参加该活动");
				if (System.currentTimeMillis() > r.st.gameEnd.get(gid)) throw new Fail("活动已结束");
				e = new Entry();
				if (g.get("numType").getAsInt() == 1) {
					String team = r.s("groupname");
					// a member may give only the team's password (暗号)
					if (team.isEmpty() && "2".equals(r.s("type")))
						for (Map.Entry<String, String> t : r.st.teamPwd.entrySet())
							if (team.isEmpty() && t.getKey().startsWith(gid + "/") && t.getValue().equals(r.s("groupwd"))) team = t.getKey().substring(gid.length() + 1);
					if (team.isEmpty()) throw new Fail("1".equals(r.s("type")) ? "请输入队名" : "队伍密码错误");
					String key = gid + "/" + team;
					if ("1".equals(r.s("type"))) {
						if (r.st.teamPwd.containsKey(key)) throw new Fail("队名已存在");
						r.st.teamPwd.put(key, r.s("groupwd"));
						e.leader = true;
					} else if (!r.st.teamPwd.containsKey(key)) throw new Fail("队伍不存在");
					else if (!r.st.teamPwd.get(key).equals(r.s("groupwd"))) throw new Fail("队伍密码错误");
					e.team = team;
				}
				e.game = gid;
				e.user = u.user_id;
				e.base = u.steps_all;
				r.st.entries.add(e);
			}
			case "2" -> {
				if (e == null) throw new Fail("你未参加该活动");
				r.st.entries.remove(e);
				r.st.entries.add(e);
			}
			case "3" -> {
				if (e == null) throw new Fail("你未参加该活动");
				r.st.entries.remove(e);
			}
			default -> throw new Fail("未知操作");
		}
		return mine(r.st, u.user_id);
	}

	/** The caller's games, current (last joined or switched to) first. */
	private static JsonObject mine(Store st, String uid) {
		JsonArray a = new JsonArray();
		for (int i = st.entries.size() - 1; i >= 0; i--)
			if (st.entries.get(i).user.equals(uid)) a.add(info(st, st.games.get(st.entries.get(i).game), uid));
		JsonObject d = new JsonObject();
		d.add("gameInfos", a);
		return d;
	}

	private static JsonObject game(Store st, String id) {
		JsonObject g = st.games.get(id);
		if (g == null) throw new Fail("活动不存在");
		return g;
	}

	private static Entry entry(Store st, String gid, String uid) {
		for (Entry e : st.entries) if (e.game.equals(gid) && e.user.equals(uid)) return e;
		return null;
	}

	private static int progress(Store st, Entry e) {
		return st.users.get(e.user).steps_all - e.base;
	}

	private static int teamSteps(Store st, String gid, String team) {
		int n = 0;
		for (Entry e : st.entries) if (e.game.equals(gid) && e.team.equals(team)) n += progress(st, e);
		return n;
	}

	private static int gifts(Store st, JsonObject g) {
		int n = g.get("totalgift").getAsInt();
		for (Entry e : st.entries) if (e.game.equals(Store.str(g, "gameid")) && e.code != null) n--;
		return n;
	}

	/** The game as the app's GameInfo seen by uid: type 0 current, 1 joined, 2 finished, 4 open to join. */
	private static JsonObject info(Store st, JsonObject g, String uid) {
		String gid = Store.str(g, "gameid");
		long left = st.gameEnd.get(gid) - System.currentTimeMillis();
		Entry e = entry(st, gid, uid);
		JsonObject o = g.deepCopy();
		o.remove("password");
		o.remove("teams");
		o.remove("lastdays");
		// the app reads the images as model.ImageLabelModel (path, label)
		if (o.has("imageArray")) for (JsonElement i : o.getAsJsonArray("imageArray")) i.getAsJsonObject().add("path", i.getAsJsonObject().get("imageurl"));
		int goal = g.get("goal").getAsInt(), type = left < 0 ? 2 : 4;
		if (e != null) {
			int step = progress(st, e), team = e.team.isEmpty() ? step : teamSteps(st, gid, e.team);
			if (team >= goal && e.code == null && gifts(st, g) > 0) e.code = String.format("%08d", st.random.nextInt(100000000));
			Entry current = null;
			for (Entry x : st.entries) if (x.user.equals(uid)) current = x;
			type = left < 0 || team >= goal ? 2 : current == e ? 0 : 1;
			o.addProperty("step", step);
			o.addProperty("currentStep", step);
			o.addProperty("teamStep", team);
			o.addProperty("groupname", e.team);
			if (e.code != null) o.addProperty("code", e.code);
		}
		o.addProperty("type", type);
		o.addProperty("totleStep", goal);
		o.addProperty("days", Math.max(0, (left + 86399999L) / 86400000L));
		o.addProperty("restseconds", Math.max(0, left / 1000));
		o.addProperty("restgift", gifts(st, g));
		return o;
	}

	/** One player, with both the GameUserModel (older) and GameKankilModel (current) keys. */
	private static JsonObject person(Store st, Entry e) {
		User u = st.users.get(e.user);
		return row(u.user_id, u.avatar, u.nickname, e.team, progress(st, e), 0, e.leader);
	}

	private static JsonObject team(Store st, String gid, String team) {
		User lead = null;
		for (Entry e : st.entries) if (e.game.equals(gid) && e.team.equals(team) && (lead == null || e.leader)) lead = st.users.get(e.user);
		return row(lead.user_id, lead.avatar, team, team, teamSteps(st, gid, team), 1, true);
	}

	private static JsonObject row(String id, String avatar, String nick, String team, int steps, int type, boolean leader) {
		JsonObject o = new JsonObject();
		o.addProperty("userid", id);
		o.addProperty("user_id", id);
		o.addProperty("imageurl", avatar);
		o.addProperty("avatar", avatar);
		o.addProperty("nickname", nick);
		o.addProperty("groupName", team);
		o.addProperty("group_name", team);
		o.addProperty("steps", steps);
		o.addProperty("type", type);
		o.addProperty("leader", leader ? 1 : 0);
		o.addProperty("is_captain", leader ? 1 : 0);
		return o;
	}

	private static JsonObject players(List<JsonObject> l, int page) {
		l.sort(Comparator.comparingInt(o -> -o.get("steps").getAsInt()));
		JsonObject d = StubServer.page(new JsonObject(), "array", l, page);
		JsonArray older = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("array")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("type", 1 - o.get("type").getAsInt());
			older.add(o);
		}
		d.add("gameUserModels", older);
		d.add("totlePage", d.get("totlepage"));
		return d;
	}
}
