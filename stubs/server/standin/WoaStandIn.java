// Stand-in for the WOA sign-in server: issues guids with keys, takes the SMS that the operator
// hands on (deliverSms), answers verifyClient with the sender's number encrypted with the guid's
// key, answers login, confirm, verify and poll with tickets, and keeps the stat uploads.
// Plain and in memory; the seed names the app ids it serves ("apps").
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WoaStandIn {

	private static final int WAITING = -10801007;

	private final Set<String> apps = new HashSet<>();

	private final Map<String, String> guidKeys = new ConcurrentHashMap<>();

	private final Map<String, String> guidPhones = new ConcurrentHashMap<>();

	private final Map<String, String> tokenPhones = new ConcurrentHashMap<>();

	private final Map<String, String> tokenCodes = new ConcurrentHashMap<>();

	private final Map<String, String> tokenTickets = new ConcurrentHashMap<>();

	private final Map<String, String> ticketPhones = new ConcurrentHashMap<>();

	private final Set<String> knownMobiles = ConcurrentHashMap.newKeySet();

	/** device -> {time, text} of the last message sent down to it */
	private final Map<String, String[]> downlink = new ConcurrentHashMap<>();

	private final List<JSONObject> stats = new ArrayList<>();

	private final SecureRandom random = new SecureRandom();

	WoaStandIn(JSONObject seed) {
		JSONArray list = seed == null ? null : seed.optJSONArray("apps");
		for (int i = 0; list != null && i < list.length(); i++) {
			apps.add(list.optString(i));
		}
	}

	/** The operator hands on an SMS that a phone sent to the gateway. */
	public void deliverSms(String from, String text) {
		knownMobiles.add(from);
		String body = text.startsWith("TEST") ? text.substring(4) : text;
		if (body.startsWith("WOAM")) {
			guidPhones.put(body.substring(4, body.indexOf('-')), from);
		} else if (body.startsWith("WOAL")) {
			int dash = body.indexOf('-');
			tokenPhones.put(body.substring(4, dash < 0 ? body.length() : dash), from);
		}
	}

	/** The phone number a ticket was issued for, null when unknown. */
	public String phoneOfTicket(String ticket) {
		return ticket == null ? null : ticketPhones.get(ticket);
	}

	/** Every stat record uploaded so far, each with the report's header fields. */
	public synchronized List<JSONObject> stats() {
		return new ArrayList<>(stats);
	}

	void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		String path = ex.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1).replace(".shtm", "");
		try {
			StandInServer.json(ex, answer(action, p));
		} catch (Exception e) {
			StandInServer.reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject answer(String action, Map<String, String> p) throws Exception {
		String phone;
		switch (action) {
		case "getGuid":
			if (!apps.contains(p.get("appId"))) {
				return result(-10801303, null);
			}
			String guid = UUID.randomUUID().toString().replace("-", "");
			String key = newTicket().substring(0, 16);
			guidKeys.put(guid, key);
			return result(0, null).put("guid", guid).put("key", key);
		case "verifyClient":
			String k = guidKeys.get(p.get("guid"));
			if (k == null) {
				return result(-10256103, null);
			}
			phone = guidPhones.get(p.get("guid"));
			return phone == null ? result(WAITING, null) : result(0, null).put("phoneNo", encrypt(phone, k));
		case "login":
			String ticket = ticketFor(p.get("token"), p.get("smstxt"));
			return ticket == null ? result(WAITING, null).put("message", "等待短信") : result(0, ticket);
		case "confirm":
			ticket = ticketFor(p.get("token"), p.get("smstxt"));
			return ticket == null ? result(-10801005, null) : result(0, ticket);
		case "verify":
			phone = ticketPhones.remove(p.get("ticket"));
			return phone == null ? result(-10801008, null) : result(0, issue(phone));
		case "checkMobile":
			String mobile = p.get("mobile");
			if (!knownMobiles.contains(mobile) || p.get("device").isEmpty()) {
				return result(-10801009, "unknown mobile");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			tokenPhones.put(p.get("token"), mobile);
			tokenCodes.put(p.get("token"), code);
			downlink.put(p.get("device"), new String[] { String.valueOf(System.currentTimeMillis()), "WOA登录验证码 " + code });
			return result(0, null);
		case "poll":
			String[] msg = downlink.get(p.get("device"));
			boolean fresh = msg != null && Long.parseLong(msg[0]) >= Long.parseLong(p.get("since"));
			return result(0, fresh ? msg[1] : null);
		case "upload":
			JSONObject report = new JSONObject(p.get("data"));
			JSONArray records = report.getJSONArray("records");
			synchronized (this) {
				for (int i = 0; i < records.length(); i++) {
					JSONObject r = records.getJSONObject(i);
					for (String f : new String[] { "appId", "deviceId" }) {
						r.put(f, report.optString(f));
					}
					stats.add(r);
				}
			}
			return result(0, null);
		default:
			return result(-10801010, "unknown action");
		}
	}

	/** The ticket of a token whose SMS arrived, or whose sent-down code the text carries; else null. */
	private String ticketFor(String token, String smstxt) {
		String code = tokenCodes.get(token);
		if (token == null || !tokenPhones.containsKey(token) || code != null && (smstxt == null || !smstxt.contains(code))) {
			return null;
		}
		return tokenTickets.computeIfAbsent(token, t -> issue(tokenPhones.get(t)));
	}

	private String issue(String phone) {
		String ticket = newTicket();
		ticketPhones.put(ticket, phone);
		return ticket;
	}

	private String newTicket() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static JSONObject result(int code, String data) throws JSONException {
		JSONObject jo = new JSONObject().put("resultCode", code);
		return data == null ? jo : jo.put("data", data);
	}

	private static String encrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
