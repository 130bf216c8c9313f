// Stand-in for bici's backend: team step challenges ("bf"), their invitations and counts; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Challenge;
import stubserver.Store.Msg;
import stubserver.Store.User;

/** A challenge runs from its start day 00:00 to its end day 21:00; team steps are the members' steps in that time. */
final class ChallengeApi {
	private ChallengeApi() {
	}

	static void register(StubServer s) {
		s.route("/game/savebf/", ChallengeApi::create);
		s.route("/game/findbffortypes/", r -> {
			String me = r.user().user_id;
			boolean over = "0".equals(r.s("types"));
			List<JsonElement> l = new ArrayList<>();
			for (Challenge c : r.st.challenges.values())
				if ((c.u.contains(me) || c.f.contains(me)) && (type(c) == 3) == over) l.add(0, bf(r.st, c));
			return StubServer.page(new JsonObject(), "array", l, r.i("page", 1));
		});
		s.route("/getmsgbfbc/", r -> {
			String me = r.user().user_id;
			List<JsonElement> l = new ArrayList<>();
			for (Msg m : r.st.msgs.values())
				if (open(r.st, m) && (m.to.equals(me) || m.from.equals(me))) l.add(0, msg(r.st, m, me));
			return StubServer.page(new JsonObject(), "array", l, r.i("page", 1));
		});
		s.route("/handmsg/", ChallengeApi::handle);
		s.route("/getcount/", r -> {
			String me = r.user().user_id;
			int pending = 0, over = 0;
			for (Msg m : r.st.msgs.values()) if (open(r.st, m) && m.to.equals(me)) pending++;
			// a finished challenge counts once: then the member has been told of it
			for (Challenge c : r.st.challenges.values()) if ((c.u.contains(me) || c.f.contains(me)) && type(c) == 3 && c.told.add(me)) over++;
			JsonObject d = new JsonObject();
			d.addProperty("daiyingzhan", pending);
			d.addProperty("yijieshu", over);
			return d;
		});
		s.route("/game/bfbc/", r -> details(r, find(r.st, r.s("bfid"))));
		s.route("/game/bfbcforgroup/", r -> {
			String g = r.s("groupid");
			for (Challenge c : r.st.challenges.values())
				if (g.equals(c.groupid) || g.equals(c.ugroupid) || g.equals(c.fgroupid)) return details(r, c);
			throw new Fail("比赛不存在");
		});
		s.route("/game/updatebfbc/", r -> {
			Challenge c = find(r.st, r.s("bfid"));
			if (!r.user().user_id.equals(c.uuserid)) throw new Fail("只有发起者可以修改比赛名称");
			if (r.s("newname").isEmpty()) throw new Fail("名称不能为空");
			c.name = r.s("newname");
			return bfData(r.st, c);
		});
		s.route("/game/updategroup/", r -> {
			Challenge c = find(r.st, r.s("bfid"));
			String me = r.user().user_id, name = r.s("newgroupname");
			if (name.isEmpty()) throw new Fail("队名不能为空");
			if (me.equals(c.uuserid)) c.ugroupname = name;
			else if (me.equals(c.fuserid)) c.fgroupname = name;
			else throw new Fail("只有队长可以修改队名");
			return bfData(r.st, c);
		});
		s.route("/game/outbfbc/", r -> {
			Challenge c = find(r.st, r.s("bfid"));
			String me = r.user().user_id;
			if (me.equals(c.uuserid) || me.equals(c.fuserid)) remove(r.st, c);
			else if (!c.u.remove(me) && !c.f.remove(me)) throw new Fail("你不在这场比赛中");
			return null;
		});
		s.route("/game/invitesuser/", r -> {
			Challenge c = find(r.st, r.s("bfid"));
			String me = r.user().user_id, team = c.u.contains(me) ? "u" : c.f.contains(me) ? "f" : null;
			if (team == null) throw new Fail("你不在这场比赛中");
			if (type(c) == 3) throw new Fail("比赛已结束");
			for (JsonElement e : JsonParser.parseString(r.s("userjson").isEmpty() ? "[]" : r.s("userjson")).getAsJsonArray()) {
				String id = Store.str(e, "userid");
				if (c.u.contains(id) || c.f.contains(id) || !r.st.users.containsKey(id)) continue;
				boolean invited = false;
				for (Msg m : r.st.msgs.values()) invited |= m.handtype == 0 && m.bfid.equals(c.id) && m.to.equals(id);
				if (!invited) newMsg(r.st, c, me, id, team, 1);
			}
			return null;
		});
	}

	private static JsonObject create(Req r) {
		User me = r.user(), f = r.st.user(r.s("fuserid"));
		if (me == f) throw new Fail("不能挑战自己");
		Challenge c = new Challenge();
		c.start = day(r.s("start_time")) + " 00:00:00";
		String end = day(r.s("end_time"));
		if ((end + " 21:00:00").compareTo(c.start) < 0) throw new Fail("结束时间不能早于开始时间");
		c.end = end + " 21:00:00";
		c.max = Math.max(1, Math.min(100, r.i("groupnum", 1)));
		c.id = r.st.nextId();
		c.groupid = r.st.nextId();
		c.ugroupid = r.st.nextId();
		c.fgroupid = r.st.nextId();
		c.uuserid = me.user_id;
		c.fuserid = f.user_id;
		c.ugroupname = me.nickname + "队";
		c.fgroupname = f.nickname + "队";
		c.name = r.s("name").isEmpty() ? c.ugroupname + "vs" + c.fgroupname : r.s("name");
		c.summary = r.s("summary");
		c.u.add(me.user_id);
		r.st.challenges.put(c.id, c);
		newMsg(r.st, c, me.user_id, f.user_id, "f", 0);
		return bfData(r.st, c);
	}

	private static String day(String s) {
		if (!s.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) throw new Fail("时间格式错误");
		String[] p = s.split(" ")[0].split("-");
		return String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	/** handtype 1 accepts (optional groupname names the accepting team), 0 or 2 refuses. */
	private static JsonObject handle(Req r) {
		Msg m = r.st.msgs.get(r.s("msgid"));
		String me = r.user().user_id;
		if (m == null || !m.to.equals(me)) throw new Fail("消息不存在");
		if (m.handtype != 0) throw new Fail("消息已处理");
		Challenge c = find(r.st, m.bfid);
		if (!"1".equals(r.s("handtype"))) {
			m.handtype = 2;
			if (m.msgtype == 0) remove(r.st, c);
			return null;
		}
		if (type(c) == 3) throw new Fail("比赛已结束");
		List<String> team = "u".equals(m.team) ? c.u : c.f;
		if (m.msgtype == 1 && (c.u.contains(me) || c.f.contains(me))) throw new Fail("你已在这场比赛中");
		if (team.size() >= c.max) throw new Fail("队伍人数已满");
		team.add(me);
		if (m.msgtype == 0 && !r.s("groupname").isEmpty()) c.fgroupname = r.s("groupname");
		m.handtype = 1;
		return bfData(r.st, c);
	}

	private static void newMsg(Store st, Challenge c, String from, String to, String team, int msgtype) {
		Msg m = new Msg();
		m.id = st.nextId();
		m.bfid = c.id;
		m.from = from;
		m.to = to;
		m.team = team;
		m.msgtype = msgtype;
		m.time = Store.now();
		st.msgs.put(m.id, m);
	}

	private static void remove(Store st, Challenge c) {
		st.challenges.remove(c.id);
		st.msgs.values().removeIf(m -> m.bfid.equals(c.id));
	}

	/** An invitation that can still be answered: not answered yet, and its challenge not over. */
	private static boolean open(Store st, Msg m) {
		return m.handtype == 0 && type(st.challenges.get(m.bfid)) != 3;
	}

	private static Challenge find(Store st, String id) {
		Challenge c = st.challenges.get(id);
		if (c == null) throw new Fail("比赛不存在");
		return c;
	}

	/** 1 not started, 2 running, 3 over. */
	static int type(Challenge c) {
		String now = Store.now();
		return now.compareTo(c.start) < 0 ? 1 : now.compareTo(c.end) < 0 ? 2 : 3;
	}

	private static int steps(Store st, Challenge c, String id) {
		return Store.stepsBetween(st.users.get(id), c.start, c.end);
	}

	private static int teamSteps(Store st, Challenge c, List<String> team) {
		int n = 0;
		for (String id : team) n += steps(st, c, id);
		return n;
	}

	private static JsonObject bfData(Store st, Challenge c) {
		JsonObject d = new JsonObject();
		d.add("bfbc", bf(st, c));
		return d;
	}

	/** The challenge as the app's BFGameModel. */
	static JsonObject bf(Store st, Challenge c) {
		User u = st.users.get(c.uuserid), f = st.users.get(c.fuserid);
		long now = System.currentTimeMillis();
		JsonObject o = new JsonObject();
		o.addProperty("type", type(c));
		o.addProperty("bf_id", c.id);
		o.addProperty("name", c.name);
		o.addProperty("summary", c.summary);
		o.addProperty("groupid", c.groupid);
		o.addProperty("ugroupid", c.ugroupid);
		o.addProperty("fgroupid", c.fgroupid);
		o.addProperty("ugroupname", c.ugroupname);
		o.addProperty("fgroupname", c.fgroupname);
		o.addProperty("uuserid", u.user_id);
		o.addProperty("fuserid", f.user_id);
		o.addProperty("uavatar", u.avatar);
		o.addProperty("favatar", f.avatar);
		o.addProperty("unickname", u.nickname);
		o.addProperty("fnickname", f.nickname);
		o.addProperty("usex", String.valueOf(u.sex));
		o.addProperty("fsex", String.valueOf(f.sex));
		o.addProperty("start_time", c.start);
		o.addProperty("end_time", c.end);
		o.addProperty("show_time", c.start.substring(5, 10) + " ~ " + c.end.substring(5, 16));
		o.addProperty("max_many", c.max);
		o.addProperty("start_time_seconds", Math.max(0, (Store.millis(c.start) - now) / 1000));
		o.addProperty("end_time_seconds", Math.max(0, (Store.millis(c.end) - now) / 1000));
		o.addProperty("usteps", teamSteps(st, c, c.u));
		o.addProperty("fsteps", teamSteps(st, c, c.f));
		return o;
	}

	/** Details: bfbc plus both teams (GameTeamModel), members ranked by steps since the start. */
	private static JsonObject details(Req r, Challenge c) {
		JsonObject d = bfData(r.st, c);
		d.add("ugroup", team(r, c, c.u, c.ugroupname, c.uuserid));
		d.add("fgroup", team(r, c, c.f, c.fgroupname, c.fuserid));
		return d;
	}

	private static JsonObject team(Req r, Challenge c, List<String> ids, String name, String leader) {
		JsonArray a = new JsonArray();
		List<String> ranked = new ArrayList<>(ids);
		ranked.sort(Comparator.comparingInt(id -> -steps(r.st, c, id)));
		for (String id : ranked) {
			User u = r.st.users.get(id);
			JsonObject o = new JsonObject();
			o.addProperty("user_id", id);
			o.addProperty("avatar", u.avatar);
			o.addProperty("nickname", u.nickname);
			o.addProperty("group_name", name);
			o.addProperty("steps", steps(r.st, c, id));
			o.addProperty("type", 0);
			o.addProperty("is_captain", id.equals(leader) ? 1 : 0);
			a.add(o);
		}
		JsonObject t = new JsonObject();
		t.addProperty("groupname", name);
		t.addProperty("avatar", r.st.users.get(leader).avatar);
		t.addProperty("steps", teamSteps(r.st, c, ids));
		t.addProperty("type", ids.contains(r.viewer()) ? 1 : 0);
		t.add("userarray", a);
		return t;
	}

	/** The invitation as the app's MsgModel: t* is the sender, f* the receiver; type 1 = sent by the viewer (waiting). */
	private static JsonObject msg(Store st, Msg m, String viewer) {
		Challenge c = st.challenges.get(m.bfid);
		User from = st.users.get(m.from), to = st.users.get(m.to);
		boolean mine = m.from.equals(viewer);
		String team = "u".equals(m.team) ? c.ugroupname : c.fgroupname;
		JsonObject o = new JsonObject();
		o.addProperty("msgid", m.id);
		o.addProperty("type", mine ? 1 : 0);
		o.addProperty("handtype", m.handtype);
		o.addProperty("msgtype", m.msgtype);
		o.addProperty("content", m.msgtype == 0
				? (mine ? "等待 " + to.nickname + " 应战" : from.nickname + " 向你发起了挑战")
				: (mine ? "等待 " + to.nickname + " 加入" + team : from.nickname + " 邀请你加入" + team));
		o.addProperty("groupname", team);
		o.addProperty("ugroupname", c.ugroupname);
		o.addProperty("fgroupname", c.fgroupname);
		o.addProperty("summary", c.summary);
		o.addProperty("max_many", String.valueOf(c.max));
		o.addProperty("start_time", c.start);
		o.addProperty("end_time", c.end);
		o.addProperty("tuser_id", from.user_id);
		o.addProperty("tnickname", from.nickname);
		o.addProperty("tavatar", from.avatar);
		o.addProperty("fuser_id", to.user_id);
		o.addProperty("ftnickname", to.nickname);
		o.addProperty("favatar", to.avatar);
		o.addProperty("bf_id", c.id);
		o.addProperty("bfname", c.name);
		o.addProperty("msgtime", m.time);
		return o;
	}
}
