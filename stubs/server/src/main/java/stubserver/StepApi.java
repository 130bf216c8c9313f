// Stand-in for bici's backend: step sync, step history and profile endpoints; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.User;

final class StepApi {
	private StepApi() {
	}

	static void register(StubServer s) {
		s.route("/synbf/", r -> {
			User u = r.user();
			r.st.addSteps(u, r.i("steps", 0), 0);
			return AccountApi.userData(r, u);
		});
		s.route("/synhistory/", r -> {
			User u = r.user();
			merge(u.days, r.s("historysteps"));
			merge(u.hours, r.s("historyhourssteps"));
			return null;
		});
		s.route("/findhistory/", r -> {
			User u = r.user();
			JsonObject d = new JsonObject();
			d.add("day", list(u.days));
			d.add("hours", list(u.hours));
			return d;
		});
		s.route("/user/updateinfo/", StepApi::updateProfile);
		s.route("/user/updateuser/", StepApi::updateProfile);
	}

	/** Keeps the larger of the stored and the sent value of each {time, steps} row. */
	private static void merge(TreeMap<String, Integer> into, String json) {
		if (json.isEmpty()) return;
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			into.merge(o.get("time").getAsString(), o.get("steps").getAsInt(), Math::max);
		}
	}

	private static JsonArray list(TreeMap<String, Integer> m) {
		JsonArray a = new JsonArray();
		for (Map.Entry<String, Integer> e : m.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("time", e.getKey());
			o.addProperty("steps", e.getValue());
			a.add(o);
		}
		return a;
	}

	/** /user/updateinfo/ (current screens) and /user/updateuser/ (older screens: nickName, mail, plain passwords). */
	private static JsonObject updateProfile(Req r) {
		User u = r.user();
		if (!r.s("brandpassword").isEmpty() && !u.password.equalsIgnoreCase(Store.md5(r.s("lastpassword")))) throw new Fail("原密码错误");
		if (r.st.byPhone(r.s("phone")) != null && r.st.byPhone(r.s("phone")) != u) throw new Fail("该手机号已被绑定");
		if (!r.s("brandpassword").isEmpty()) u.password = Store.md5(r.s("brandpassword"));
		if (!r.s("phone").isEmpty()) u.phone = r.s("phone");
		String nick = r.f.containsKey("nickName") ? r.s("nickName") : r.s("nickname");
		if (!nick.isEmpty()) u.nickname = nick;
		String birthday = r.s("birthday");
		if (birthday.matches("\\d{8}")) birthday = birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6);
		if (birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			u.birth_date = birthday.substring(0, 10) + " 00:00:00";
			u.age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
		}
		if (!r.s("height").isEmpty()) u.heights = r.s("height");
		if (!r.s("weight").isEmpty()) u.weights = r.s("weight");
		if (r.s("sex").matches("[01]")) u.sex = r.i("sex", 0);
		if (r.i("targetsteps", 0) > 0) u.targetsteps = r.i("targetsteps", 0);
		if (!r.s("weixin").isEmpty()) u.weixin = r.s("weixin");
		if (!r.s("mail").isEmpty()) u.email = r.s("mail");
		byte[] img = r.files.get("imageData");
		if (img != null && img.length > 0) u.avatar = r.st.saveImage("avatar", u.user_id, img);
		return AccountApi.userData(r, u);
	}
}
