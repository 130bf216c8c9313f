// Stand-in for bici's backend: account endpoints (login, SMS codes, register, password, bindings); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.User;

final class AccountApi {
	private AccountApi() {
	}

	static void register(StubServer s) {
		s.route("/user/login/", AccountApi::login);
		s.route("/phonemessage/", r -> sendCode(r, r.s("phone"), r.s("sendtype").isEmpty() ? "1" : r.s("sendtype")));
		s.route("/sendmessage/", r -> sendCode(r, r.s("phone"), "1"));
		s.route("/verifymsg/", AccountApi::verify);
		s.route("/verify/", AccountApi::verify);
		s.route("/user/register/", AccountApi::register);
		s.route("/user/updatepwd/", r -> {
			User u = r.st.byPhone(r.s("phone"));
			if (u == null) throw new Fail("该手机号未注册");
			if (!r.st.verifiedPhones.remove(u.phone)) throw new Fail("请先验证手机号");
			if (r.s("brandpassword").isEmpty() || !r.s("brandpassword").equals(r.s("lastpassword"))) throw new Fail("两次输入的密码不一致");
			u.password = r.s("brandpassword");
			return null;
		});
		s.route("/mail/", r -> {
			if (r.s("mail").isEmpty()) throw new Fail("请输入邮箱");
			boolean known = false;
			for (User u : r.st.users.values()) known |= u.email.equalsIgnoreCase(r.s("mail"));
			if (!known) throw new Fail("该邮箱未注册");
			System.out.println("[stub] Mail to " + r.s("mail") + ": reset your bici password");
			return null;
		});
		// stand-in for Weibo's friends API: a Weibo identity's friends are the other Weibo accounts bici knows
		s.rawRoute("/2/friendships/friends.json", r -> {
			// Every match comes back in a single answer holding only a users array, each entry
			// with just idstr, screen_name and location. Weibo's API, by contrast, splits the list
			// into pages and adds next_cursor and total_number.
			JsonArray users = new JsonArray();
			for (User u : r.st.users.values()) {
				if (u.wb_open_id.isEmpty() || u.wb_open_id.equals(r.s("uid"))) continue;
				JsonObject o = new JsonObject();
				o.addProperty("idstr", u.wb_open_id);
				o.addProperty("screen_name", u.screen_name);
				o.addProperty("location", "");
				users.add(o);
			}
			JsonObject d = new JsonObject();
			d.add("users", users);
			return d;
		});
		s.route("/user/authorize/", r -> {
			User u = r.user();
			String phone = r.s("phone");
			User other = r.st.byPhone(phone);
			if (other != null && other != u) throw new Fail("该手机号已被绑定");
			if (!r.st.verifiedPhones.remove(phone)) throw new Fail("请先验证手机号");
			u.phone = phone;
			return userData(r, u);
		});
		s.route("/user/unauthorize/", r -> {
			User u = r.user();
			if ("phone".equals(r.s("unauthtype"))) {
				if (u.user_type == 1) throw new Fail("不能解绑登录账号");
				u.phone = "";
			} else {
				if (u.user_type == 4) throw new Fail("不能解绑登录账号");
				u.wb_open_id = "";
				u.screen_name = "";
				u.iswebuser = 0;
			}
			return userData(r, u);
		});
		s.route("/user/authorizeweb/", r -> {
			User u = r.user();
			u.wb_open_id = r.s("uid");
			u.screen_name = r.s("screen_name");
			u.iswebuser = 1;
			if (!r.s("uids").isEmpty()) u.wbFriends = JsonParser.parseString(r.s("uids")).getAsJsonArray();
			return userData(r, u);
		});
	}

	static JsonObject userData(Req r, User u) {
		JsonObject d = new JsonObject();
		d.add("user", r.st.userJson(u, r.viewer()));
		return d;
	}

	private static JsonObject login(Req r) {
		String op = r.s("operation");
		User found = null;
		if ("0".equals(op) || "1".equals(op)) {
			for (User u : r.st.users.values()) {
				String id = "1".equals(op) ? u.phone : u.email;
				if (!id.isEmpty() && id.equalsIgnoreCase(r.s("1".equals(op) ? "phone" : "email"))) found = u;
			}
			if (found == null || !found.password.equalsIgnoreCase(r.s("password"))) throw new Fail("账号或密码错误");
		} else if ("3".equals(op) || "4".equals(op)) {
			String uid = r.s("uid");
			if (uid.isEmpty()) throw new Fail("授权失败");
			for (User u : r.st.users.values()) if (uid.equals("3".equals(op) ? u.qq_open_id : u.wb_open_id)) found = u;
			if (found == null) {
				found = newUser(r.st, r.s("nickname"), Integer.parseInt(op));
				found.avatar = r.s("imageurl");
				if ("3".equals(op)) found.qq_open_id = uid;
				else {
					found.wb_open_id = uid;
					found.screen_name = found.nickname;
					found.iswebuser = 1;
				}
			}
		} else throw new Fail("不支持的登录方式");
		found.syngameToday = 0; // the app's /syngame/ count starts anew from the day's steps this login hands it
		return userData(r, found);
	}

	static User newUser(Store st, String nickname, int type) {
		User u = new User();
		u.user_id = st.nextId();
		u.nickname = nickname.isEmpty() ? "用户" + u.user_id : nickname;
		u.user_type = type;
		u.create_time = Store.now();
		st.users.put(u.user_id, u);
		return u;
	}

	private static JsonObject sendCode(Req r, String phone, String type) {
		if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
		User owner = r.st.byPhone(phone);
		if ("2".equals(type) && owner == null) throw new Fail("该手机号未注册");
		if (!"2".equals(type) && owner != null) throw new Fail("该手机号已注册");
		String code = String.format("%06d", r.st.random.nextInt(1000000));
		r.st.smsCodes.put(phone + "/" + type, code);
		r.st.lastSms.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return null;
	}

	private static JsonObject verify(Req r) {
		String phone = r.s("phone"), code = r.s("verify");
		if (code.isEmpty() || !(code.equals(r.st.smsCodes.get(phone + "/1")) || code.equals(r.st.smsCodes.get(phone + "/2"))))
			throw new Fail("验证码错误");
		r.st.verifiedPhones.add(phone);
		return null;
	}

	private static JsonObject register(Req r) {
		String phone = r.s("phone");
		if (r.st.byPhone(phone) != null) throw new Fail("该手机号已注册");
		if (r.s("verify").isEmpty() || !r.s("verify").equals(r.st.smsCodes.get(phone + "/1"))) throw new Fail("验证码错误");
		if (r.s("password").isEmpty()) throw new Fail("请输入密码");
		r.st.smsCodes.remove(phone + "/1");
		User u = newUser(r.st, r.s("nickname"), 1);
		u.phone = phone;
		u.password = r.s("password");
		return userData(r, u);
	}
}
