// Stand-in for the GamePlus game server: the JSON API at /gameplus?c=api&a=ACTION that
// RequestConstant builds (replies {"code","title","message","data"}, code "100" for success),
// and plain HTML for the web pages (?c=PAGE). Data lives in memory, seeded from the "gameplus"
// part of the seed file; values that start with "/" are answered as addresses on this server.
// Billing always answers unpaid.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class GamePlusStandIn {

	private final JSONObject data;

	private final WoaStandIn woa;

	private final Supplier<String> base;

	private final Map<String, String> sessions = new ConcurrentHashMap<>();

	private final List<String[]> log = Collections.synchronizedList(new ArrayList<>());

	GamePlusStandIn(JSONObject seed, WoaStandIn woa, Supplier<String> base) {
		this.data = seed == null ? new JSONObject() : seed;
		this.woa = woa;
		this.base = base;
		JSONObject seeded = data.optJSONObject("sessions");
		for (Iterator<String> sids = seeded == null ? null : seeded.keys(); sids != null && sids.hasNext();) {
			String sid = sids.next();
			sessions.put(sid, seeded.optString(sid));
		}
	}

	/** The parameters of each call of an action (or page) so far, in order. */
	public List<Map<String, String>> calls(String action) throws Exception {
		List<Map<String, String>> out = new ArrayList<>();
		synchronized (log) {
			for (String[] entry : log) {
				if (entry[0].equals(action)) {
					JSONObject jo = new JSONObject(entry[1]);
					Map<String, String> map = new java.util.HashMap<>();
					for (Iterator<String> keys = jo.keys(); keys.hasNext();) {
						String k = keys.next();
						map.put(k, jo.optString(k));
					}
					out.add(map);
				}
			}
		}
		return out;
	}

	/** Replaces one part of the seed data, e.g. the "newtasks" that a test hands out. */
	public void put(String key, Object value) throws Exception {
		data.put(key, value);
	}

	void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		String c = p.getOrDefault("c", "home");
		String action = "api".equals(c) ? p.getOrDefault("a", "") : c;
		log.add(new String[] { action, new JSONObject(p).toString() });
		try {
			if ("img".equals(c)) {
				StandInServer.reply(ex, 200, "image/png", PNG);
			} else if (!"api".equals(c)) {
				StandInServer.reply(ex, 200, "text/html; charset=UTF-8", page(c, p).getBytes(StandardCharsets.UTF_8));
			} else {
				StandInServer.json(ex, api(action, p));
			}
		} catch (Exception e) {
			StandInServer.reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String page(String c, Map<String, String> p) throws Exception {
		String body;
		if ("newrechargegame".equals(c) || "pay".equals(c)) {
			// the page hands its result to the app's script interface: 00, waiting for payment
			JSONObject result = new JSONObject().put("status", "ok").put("result",
					new JSONObject().put("transStatus", "00").put("ordersngame", p.getOrDefault("ordersngame", "")));
			body = "<p id='result'>未支付</p><script>window.gameplus && gameplus.onPayResult && gameplus.onPayResult('"
					+ result + "');</script>";
		} else {
			body = "<p>" + c + "</p>";
		}
		return "<html><head><title>GamePlus " + c + "</title></head><body>" + body + "</body></html>";
	}

	private JSONObject api(String action, Map<String, String> p) throws Exception {
		if ("login".equals(action)) {
			String phone = woa.phoneOfTicket(p.get("ticket"));
			JSONObject user = phone == null ? null : find("users", "phone", phone);
			if (user == null) {
				return reply("300", "登录失败", null);
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, user.getString("userid"));
			return reply("100", "ok", copy(user).put("sid", sid).put("loginname", phone));
		}
		String me = sessions.get(p.getOrDefault("sid", ""));
		if (me == null) {
			return reply("401", "请先登录", null);
		}
		switch (action) {
		case "profile":
			return reply("100", "ok", find("users", "userid", me));
		case "msgcount":
		case "loginbonus":
		case "pushad":
			return reply("100", "ok", data.optJSONObject(action));
		case "gameupdate":
			// the seed holds the latest version: only an older one needs the update
			JSONObject latest = data.getJSONObject("gameupdate");
			boolean old = older(p.getOrDefault("version", ""), latest.getString("version"));
			return reply("100", "ok", new JSONObject().put("string1", old ? "needupdate" : "")
					.put("string2", latest.optString("url")).put("string3", latest.getString("version"))
					.put("string4", latest.optBoolean("force") ? "force" : ""));
		case "myfriends":
		case "friendlist":
		case "strangers":
			JSONArray users = new JSONArray();
			List<String> friends = friends(me);
			for (int i = 0; i < list("users").length(); i++) {
				JSONObject u = list("users").getJSONObject(i);
				boolean friend = friends.contains(u.getString("userid"));
				if (!u.getString("userid").equals(me) && friend != "strangers".equals(action)) {
					users.put(u);
				}
			}
			return reply("100", "ok", users);
		case "addfriend":
			JSONObject all = data.optJSONObject("friends");
			if (all == null) {
				data.put("friends", all = new JSONObject());
			}
			if (!all.has(me)) {
				all.put(me, new JSONArray());
			}
			all.getJSONArray(me).put(p.get("uid"));
			return reply("100", "ok", new JSONObject().put("result", "1"));
		case "messages":
			JSONArray conversation = new JSONArray();
			for (int i = 0; i < list("messages").length(); i++) {
				JSONObject m = list("messages").getJSONObject(i);
				if (pair(m, me, p.get("uid"))) {
					conversation.put(m);
				}
			}
			return reply("100", "ok", conversation);
		case "sendmessage":
		case "sendgamemail":
			for (String to : p.getOrDefault("uids", "").split(",")) {
				JSONObject m = new JSONObject().put("messageid", UUID.randomUUID().toString()).put("f_userid", me)
						.put("t_userid", to).put("nickname", find("users", "userid", me).optString("nickname"))
						.put("type", "sendgamemail".equals(action) ? "1" : "0").put("data_id", p.getOrDefault("game", ""))
						.put("content", p.getOrDefault("content", "")).put("dtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
				list("messages").put(m);
			}
			return reply("100", "ok", null);
		case "deletemessage":
			List<String> ids = List.of(p.getOrDefault("ids", "").split(","));
			JSONArray messages = list("messages");
			for (int i = messages.length() - 1; i >= 0; i--) {
				if (ids.contains(messages.getJSONObject(i).optString("messageid"))) {
					messages.remove(i);
				}
			}
			return reply("100", "ok", null);
		case "gameinfos":
			JSONArray games = new JSONArray();
			for (String id : p.getOrDefault("ids", "").split(",")) {
				JSONObject g = find("games", "gameid", id);
				if (g != null) {
					games.put(g);
				}
			}
			return reply("100", "ok", games);
		case "games":
		case "achievements":
		case "leaderboards":
		case "newtasks":
			return reply("100", "ok", list(action));
		case "rankings":
			JSONObject rankings = data.optJSONObject("rankings");
			return reply("100", "ok", rankings == null ? null : rankings.optJSONArray(p.get("rankconfigid")));
		case "orderstatus":
			return reply("100", "ok", new JSONObject().put("ordersngame", p.getOrDefault("ordersngame", ""))
					.put("transStatus", "00"));
		case "checkbindweibo":
			return reply("100", "ok", new JSONObject().put("string1", data.optBoolean("weiboBound") ? "ok" : "unbound"));
		case "needphoneinfo":
			// asked until a phone-info upload has arrived
			return reply("100", "ok", new JSONObject().put("result", calls("phoneinfo").isEmpty() ? "1" : "0"));
		case "finishtask":
		case "rejecttask":
			JSONArray tasks = list("newtasks");
			String held = "0";
			for (int i = tasks.length() - 1; i >= 0; i--) {
				if (tasks.getJSONObject(i).optString("id").equals(p.get("taskid"))) {
					tasks.remove(i);
					held = "1";
				}
			}
			return reply("100", "ok", new JSONObject().put("result", held));
		case "phoneinfo":
		case "countinfo":
		case "avatar":
		case "click":
		case "weibopost":
		case "offlineachievements":
		case "offlinescores":
			return reply("100", "ok", null);
		default:
			return reply("404", "unknown action " + action, null);
		}
	}

	/** Whether version a is older than b, compared number by number ("1.2" < "1.10"). */
	private static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int n = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (m != n) {
				return m < n;
			}
		}
		return false;
	}

	private boolean pair(JSONObject m, String a, String b) {
		String from = m.optString("f_userid"), to = m.optString("t_userid");
		return from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a);
	}

	private List<String> friends(String userId) throws Exception {
		JSONObject all = data.optJSONObject("friends");
		JSONArray mine = all == null ? null : all.optJSONArray(userId);
		List<String> out = new ArrayList<>();
		for (int i = 0; mine != null && i < mine.length(); i++) {
			out.add(mine.optString(i));
		}
		return out;
	}

	private JSONArray list(String key) throws Exception {
		if (!data.has(key)) {
			data.put(key, new JSONArray());
		}
		return data.getJSONArray(key);
	}

	private JSONObject find(String list, String key, String value) throws Exception {
		for (int i = 0; i < list(list).length(); i++) {
			JSONObject o = list(list).optJSONObject(i);
			if (value != null && value.equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	private JSONObject reply(String code, String message, Object body) throws Exception {
		JSONObject r = new JSONObject().put("code", code).put("title", "").put("message", message);
		if (body != null) {
			r.put("data", ((JSONObject) absolute(new JSONObject().put("d", body))).get("d"));
		}
		return r;
	}

	/** A copy in which values that start with "/" become addresses on this server. */
	private Object absolute(Object value) throws Exception {
		if (value instanceof JSONObject) {
			JSONObject out = new JSONObject();
			for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext();) {
				String k = keys.next();
				out.put(k, absolute(((JSONObject) value).get(k)));
			}
			return out;
		}
		if (value instanceof JSONArray) {
			JSONArray out = new JSONArray();
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				out.put(absolute(((JSONArray) value).opt(i)));
			}
			return out;
		}
		return value instanceof String && ((String) value).startsWith("/") ? base.get() + value : value;
	}

	/** A 2x2 grey PNG for every image address. */
	private static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAADklEQVR42mNoAAMGCAUAKg4GAQj2DKEAAAAASUVORK5CYII=");
}
