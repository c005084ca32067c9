/*
 * Stand-in for the relief platform server behind map.relief.example (getList) and
 * map.platform.example (addMarker). Its entries live in a JSON file: read at start, created empty
 * when missing, written after each add.
 * Run: PlatformServer FILE [PORT]   (port 80 unless told another; listens on 127.0.0.1)
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

	private static final String[] SENT = { "title", "from", "contact", "content", "lasts", "link", "tag", "coordinate" };
	private static final String[] NOT_SENT = { "end_time", "location", "author", "author_id", "email", "edit_by" };

	private final File file;
	private final JSONArray entries;
	private final HttpServer server;

	public PlatformServer(File file, int port) throws IOException, JSONException {
		this.file = file;
		if (!file.exists()) {
			Files.write(file.toPath(), "[]".getBytes(StandardCharsets.UTF_8));
		}
		entries = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/huaxia/index.php/Json/getList", this::getList);
		server.createContext("/huaxia/index.php/Json/addMarker", this::addMarker);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void getList(HttpExchange exchange) throws IOException {
		try {
			answer(exchange, new JSONObject().put("info", entries).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private synchronized void addMarker(HttpExchange exchange) throws IOException {
		String info = null;
		for (String field : read(exchange.getRequestBody()).split("&")) {
			if (field.startsWith("info=")) {
				info = URLDecoder.decode(field.substring(5), "UTF-8");
			}
		}
		try {
			JSONObject sent = new JSONObject(info == null ? "" : info);
			JSONObject entry = new JSONObject();
			int id = 0;
			for (int i = 0; i < entries.length(); i++) {
				id = Math.max(id, entries.getJSONObject(i).optInt("id"));
			}
			entry.put("id", String.valueOf(id + 1));
			for (String key : SENT) {
				entry.put(key, sent.optString(key));
			}
			for (String key : NOT_SENT) {
				entry.put(key, "");
			}
			long now = System.currentTimeMillis();
			entry.put("status", "1");
			entry.put("start_time", String.valueOf(now / 1000));
			entry.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
			entry.put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
			entries.put(entry);
			Files.write(file.toPath(), entries.toString(2).getBytes(StandardCharsets.UTF_8));
			answer(exchange, "{\"state\":\"success\",\"id\":\"" + (id + 1) + "\"}");
		} catch (JSONException e) {
			answer(exchange, "{\"state\":\"fail\"}");
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		new PlatformServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
		System.out.println("platform stand-in listening");
	}
}
