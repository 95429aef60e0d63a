// Working replacement of the shop's API server, for tests and the start: it runs on 127.0.0.1
// as an HTTP proxy (the app's requests come in absolute form for Config.DOMAIN), loads its state
// afresh from shop.json beside it, and does the work of each action the app calls on that state.
// Web pages (AppAutoLogin, product pages) are not served.
package com.example.lazycatbusiness.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ShopServer {
	public static final String DATA = "stubs/server/com/example/lazycatbusiness/server/shop.json";
	private final HttpServer http;
	final JsonObject state;
	/** The parameters of each request received, newest last. */
	public final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
	/** The address of each request received, newest last. */
	public final List<String> uris = new ArrayList<String>();
	/** Requests wait for it before they are answered: a test closes it to act while requests run. */
	public volatile CountDownLatch gate = new CountDownLatch(0);

	private ShopServer() throws Exception {
		state = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8),
				JsonObject.class);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on the data file's state and points the JVM's HTTP proxy at it. */
	public static ShopServer start() throws Exception {
		ShopServer server = new ShopServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public JsonObject state() {
		return state;
	}

	private void handle(HttpExchange ex) {
		try {
			gate.await();
			byte[] body = readAll(ex.getRequestBody());
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				JsonElement file = state.getAsJsonObject("files").get(path.substring(7));
				answer(ex, file == null ? 404 : 200, file == null ? new byte[0] : Base64.getDecoder().decode(file.getAsString()));
				return;
			}
			if (!path.equals("/WPT-OpenAPI")) {
				answer(ex, 404, new byte[0]);
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				p.put("upload", Base64.getEncoder().encodeToString(Actions.filePart(body, type)));
			} else {
				parse(new String(body, StandardCharsets.UTF_8), p);
			}
			synchronized (this) {
				requests.add(p);
				uris.add(ex.getRequestURI().toString());
				JsonObject reply = new Actions(state, p).run(p.get("action"));
				answer(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				answer(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void parse(String query, Map<String, String> p) throws UnsupportedEncodingException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			p.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void answer(HttpExchange ex, int code, byte[] bytes) throws Exception {
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

}
