/*
 * Stand-in for the maker's site www.maker.example, which can't be had here: a small JDK HTTP
 * server on a free loopback port. start() points the http.proxyHost and http.proxyPort system
 * properties at it, and the app's HTTP client sends the maker's URLs there. It keeps the GCM ids
 * that devices register and answers the recommended apps from apps.json beside this file, with
 * their icons from icons/.
 */
package maker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakerSite {
	private static final File DIR = new File("stubs/maker");

	private final HttpServer mServer;
	private final Map<String, String> mGcmIds = new ConcurrentHashMap<String, String>();

	private MakerSite() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/member/set_canonical_registration_Id", json(this::registerGcmId));
		mServer.createContext("/apps/get_recommended_apps", json(this::recommendedApps));
		mServer.createContext("/apps/icons/", this::icon);
	}

	public static MakerSite start() throws IOException {
		MakerSite site = new MakerSite();
		site.mServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.mServer.getAddress().getPort()));
		return site;
	}

	/** Stops answering; the proxy setting stays, so the maker's URLs become unreachable. */
	public void stop() {
		mServer.stop(0);
	}

	/** The decoded GCM id that the device registered, or null. */
	public String getGcmId(String device_id) {
		return mGcmIds.get(device_id);
	}

	private interface JsonAnswer {
		JSONObject answer(Map<String, String> form) throws IOException, JSONException;
	}

	private static HttpHandler json(JsonAnswer answer) {
		return exchange -> {
			try {
				Map<String, String> form = new HashMap<String, String>();
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : body.split("&")) {
					String[] name_value = pair.split("=", 2);
					if (name_value.length == 2) {
						form.put(URLDecoder.decode(name_value[0], StandardCharsets.UTF_8),
								URLDecoder.decode(name_value[1], StandardCharsets.UTF_8));
					}
				}
				send(exchange, 200, "application/json; charset=UTF-8",
						answer.answer(form).toString().getBytes(StandardCharsets.UTF_8));
			} catch (JSONException e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		};
	}

	private static JSONObject failure(String message) throws JSONException {
		return new JSONObject().put("result", false).put("message", message);
	}

	private JSONObject registerGcmId(Map<String, String> form) throws JSONException {
		String gcm_id = form.getOrDefault("gcm_id", "");
		if (!form.containsKey("app_id") || gcm_id.isEmpty()) {
			return failure("app_id and gcm_id are required");
		}
		mGcmIds.put(form.getOrDefault("device_id", ""),
				new String(Base64.getDecoder().decode(gcm_id), StandardCharsets.UTF_8));
		return new JSONObject().put("result", true);
	}

	private JSONObject recommendedApps(Map<String, String> form) throws IOException, JSONException {
		String store_cd = form.getOrDefault("store_cd", "");
		String lang_cd = form.getOrDefault("lang_cd", "");
		if (store_cd.isEmpty() || lang_cd.isEmpty()) {
			return failure("store_cd and lang_cd are required");
		}
		JSONArray all = new JSONArray(Files.readString(new File(DIR, "apps.json").toPath()));
		List<JSONObject> apps = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject app = all.getJSONObject(i);
			if (store_cd.equals(app.getString("store_cd")) && lang_cd.equals(app.getString("lang_cd"))) {
				apps.add(app);
			}
		}
		apps.sort(Comparator.comparingInt(app -> app.optInt("dp_order")));
		return new JSONObject().put("result", true).put("apps", new JSONArray(apps));
	}

	private void icon(HttpExchange exchange) throws IOException {
		File file = new File(DIR, "icons/" + new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
