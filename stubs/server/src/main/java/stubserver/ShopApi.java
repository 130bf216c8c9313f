// Stand-in for bici's backend: the reward shop (items bought with steps, brands, redeem codes); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Purchase;
import stubserver.Store.User;

/** Items and brands come from data.json; an item's price in steps is its "target". */
final class ShopApi {
	private ShopApi() {
	}

	static void register(StubServer s) {
		s.route("/game/findbuylist/", r -> {
			int min = r.i("min", 0), max = r.i("max", Integer.MAX_VALUE);
			List<JsonElement> l = new ArrayList<>();
			for (JsonObject it : r.st.items.values()) {
				int price = it.get("target").getAsInt();
				if (Store.str(it, "brand").isEmpty() && price >= min && price <= max) l.add(item(r.st, it));
			}
			JsonObject d = StubServer.page(new JsonObject(), "array", l, r.i("page", 1));
			JsonArray brands = new JsonArray();
			if (r.i("page", 1) <= 1) for (JsonObject b : r.st.brands.values()) brands.add(strip(b));
			d.add("brandarray", brands);
			return d;
		});
		s.route("/game/findforbarnd/", r -> {
			JsonObject b = r.st.brands.get(r.s("brandid"));
			if (b == null) throw new Fail("品牌不存在");
			if (b.get("iscompany").getAsInt() == 1 && !r.s("pwd").equals(Store.str(b, "password"))) throw new Fail("企业密码错误");
			List<JsonElement> l = new ArrayList<>();
			for (JsonObject it : r.st.items.values()) if (r.s("brandid").equals(Store.str(it, "brand"))) l.add(item(r.st, it));
			return StubServer.page(new JsonObject(), "array", l, r.i("page", 1));
		});
		s.route("/game/fundbuygame/", r -> {
			JsonObject it = find(r.st, r.s("gameid")), o = item(r.st, it);
			JsonArray buyers = new JsonArray(), stores = new JsonArray();
			Set<String> seen = new LinkedHashSet<>();
			for (Purchase p : r.st.purchases)
				if (p.item.equals(Store.str(it, "game_id")) && seen.add(p.user)) buyers.add(r.st.userJson(r.st.users.get(p.user), r.viewer()));
			if (it.has("stores")) for (JsonElement e : it.getAsJsonArray("stores")) {
				JsonObject st = e.getAsJsonObject().deepCopy();
				st.addProperty("game_id", Store.str(it, "game_id"));
				st.add("left_award", o.get("left_award"));
				stores.add(st);
			}
			o.add("gameuser", buyers);
			o.add("gamearray", stores);
			o.addProperty("gamearraycount", stores.size());
			JsonObject d = new JsonObject();
			d.add("array", o);
			return d;
		});
		s.route("/game/buygame/", r -> {
			User u = r.user();
			JsonObject it = find(r.st, r.s("gameid"));
			int price = it.get("target").getAsInt();
			if (left(r.st, it) <= 0) throw new Fail("奖品已兑完");
			if (u.remainder < price) throw new Fail("步数余额不足，还差" + (price - u.remainder) + "步");
			u.remainder -= price;
			Purchase p = new Purchase();
			p.user = u.user_id;
			p.item = Store.str(it, "game_id");
			p.code = String.format("%08d", r.st.random.nextInt(100000000));
			p.time = Store.now();
			p.expdate = Store.fmt("yyyy-MM-dd", new Date(System.currentTimeMillis() + 30L * 86400000L));
			r.st.purchases.add(p);
			JsonObject d = AccountApi.userData(r, u);
			d.addProperty("codename", p.code);
			return d;
		});
		s.route("/game/findpaylistgame/", r -> {
			String me = r.user().user_id;
			List<JsonElement> l = new ArrayList<>();
			int spent = 0;
			for (Purchase p : r.st.purchases) {
				if (!p.user.equals(me)) continue;
				JsonObject it = r.st.items.get(p.item), o = new JsonObject();
				spent += it.get("target").getAsInt();
				o.addProperty("game_id", p.item);
				o.add("name", it.get("name"));
				o.addProperty("targetshow", "-" + it.get("target").getAsInt() + "步");
				o.add("award", it.get("award"));
				o.addProperty("up_time", p.time);
				o.addProperty("code", p.code);
				l.add(0, o);
			}
			JsonObject d = StubServer.page(new JsonObject(), "array", l, r.i("page", 1));
			d.addProperty("all", spent);
			return d;
		});
		s.route("/game/findcodegame/", r -> {
			String me = r.user().user_id;
			Map<String, JsonObject> byItem = new LinkedHashMap<>();
			for (int i = r.st.purchases.size() - 1; i >= 0; i--) {
				Purchase p = r.st.purchases.get(i);
				if (!p.user.equals(me) || p.is_paid != r.i("is_paid", 0)) continue;
				JsonObject g = byItem.computeIfAbsent(p.item, k -> {
					JsonObject it = r.st.items.get(k), o = new JsonObject();
					o.addProperty("game_id", k);
					o.add("name", it.get("name"));
					o.add("cover_min", it.get("cover_min"));
					o.add("codearray", new JsonArray());
					return o;
				});
				JsonObject c = new JsonObject();
				c.addProperty("code", p.code);
				c.addProperty("expdate", p.expdate);
				c.addProperty("is_paid", p.is_paid);
				g.getAsJsonArray("codearray").add(c);
			}
			return StubServer.page(new JsonObject(), "gamearray", new ArrayList<>(byItem.values()), r.i("page", 1));
		});
		s.route("/game/updategamecode/", r -> {
			String me = r.user().user_id;
			for (Purchase p : r.st.purchases)
				if (p.user.equals(me) && p.item.equals(r.s("gameid")) && p.code.equals(r.s("code"))) {
					if (p.is_paid == 1) throw new Fail("兑换码已使用");
					p.is_paid = 1;
					return null;
				}
			throw new Fail("兑换码不存在");
		});
	}

	private static JsonObject find(Store st, String id) {
		JsonObject it = st.items.get(id);
		if (it == null) throw new Fail("商品不存在");
		return it;
	}

	private static int sold(Store st, JsonObject it) {
		int n = 0;
		for (Purchase p : st.purchases) if (p.item.equals(Store.str(it, "game_id"))) n++;
		return n;
	}

	private static int left(Store st, JsonObject it) {
		return it.get("total_award").getAsInt() - sold(st, it);
	}

	/** Drops the server-only keys (brand membership, shop addresses, passwords). */
	private static JsonObject strip(JsonObject o) {
		JsonObject c = o.deepCopy();
		c.remove("brand");
		c.remove("stores");
		c.remove("password");
		return c;
	}

	/** The item as the app's GameModel, with the redeemed count and what is left. */
	private static JsonObject item(Store st, JsonObject it) {
		JsonObject o = strip(it);
		o.addProperty("count", sold(st, it));
		o.addProperty("left_award", left(st, it));
		return o;
	}
}
