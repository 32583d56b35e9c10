// Stand-in for the project's servers: one small HTTP server on 127.0.0.1 that holds the WOA
// sign-in server (/woa/...) and the GamePlus game server (/gameplus). Data lives in memory, seeded from the JSON file the caller passes.
// Tests and the start run it in-process on a free port.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

	private final HttpServer http;

	public final WoaStandIn woa;

	public final GamePlusStandIn gameplus;

	private StandInServer(JSONObject seed) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		woa = new WoaStandIn(seed.optJSONObject("woa"));
		http.createContext("/woa/", woa::handle);
		gameplus = new GamePlusStandIn(seed.optJSONObject("gameplus"), woa, this::url);
		http.createContext("/gameplus", gameplus::handle);
		http.start();
	}

	public static StandInServer start(String seedFile) throws Exception {
		return new StandInServer(new JSONObject(
				new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)));
	}

	/** The base address, e.g. http://127.0.0.1:41234 */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The query and the form body of a request, decoded. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		// a multipart upload keeps its size only
		String body = type != null && type.startsWith("multipart/") ? "upload=" + buf.size() : buf.toString(StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				// a repeated name keeps every value, joined by ","
				map.merge(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8), (a, b) -> a + "," + b);
			}
		}
		return map;
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void json(HttpExchange ex, JSONObject body) throws IOException {
		reply(ex, 200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}
}
