package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the shop's server: sends each POST to the handler bound to its path
 * (post(path, handler)) and writes what the handler returns (a Reply envelope) as JSON. Any other
 * request (a GET, or a POST of a web page) is a static file from www/ (see Files). One request at a time: handlers hold LOCK while they run,
 * so they may use the Store tables freely.
 */
public class Router implements HttpHandler {
	/** A handler of one path. Return Reply.ok(...), Reply.page(...) or Reply.fail(...). */
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	static final Object LOCK = new Object();

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	public void post(String path, Handler h) {
		handlers.put(path, h);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().set("Connection", "close"); // the relay serves one request a connection
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Handler h = "POST".equals(ex.getRequestMethod()) ? handlers.get(path) : null;
			if (h == null) {
				Files.serve(ex, path);
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			Request req = new Request(ex, body);
			Object reply;
			synchronized (LOCK) {
				reply = h.handle(req);
			}
			// the same object may sit twice in a reply: write it twice, never as a "$ref"
			send(ex, 200, JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, JSON.toJSONString(Reply.fail("服务器错误")));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}
}
