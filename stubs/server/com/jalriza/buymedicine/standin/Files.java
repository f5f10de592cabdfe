package com.jalriza.buymedicine.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the stand-in for the shop's server: the files the app fetches from its host with GET,
 * served from www/ (stubs/server/www on the test classpath): pages and images under /ykh/, the
 * update check's /AppVersionBuyer.xml and the placeholder package it names, /ykhapp.apk (not a
 * signed APK). Every picture of the data (/ykh/upload/...) is the one
 * small image www/ykh/upload.png.
 */
class Files {
	static void serve(HttpExchange ex, String path) throws IOException {
		if (path.lastIndexOf('.') < path.lastIndexOf('/')) {
			path += ".html"; // a page named without its extension (the see-doctor page /ykh/web/home/page)
		}
		InputStream in = resource(path);
		if (in == null && path.startsWith("/ykh/upload/")) {
			path = "/ykh/upload.png";
			in = resource(path);
		}
		if (in == null) {
			System.err.println("stand-in server: no handler or file for " + ex.getRequestMethod() + " " + path);
			ex.sendResponseHeaders(404, -1);
			return;
		}
		byte[] bytes = Router.readAll(in);
		ex.getResponseHeaders().set("Content-Type", type(path));
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static InputStream resource(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (!name.contains(".") || path.contains("..")) {
			return null; // no directories
		}
		return Files.class.getClassLoader().getResourceAsStream("www" + path);
	}

	private static String type(String path) {
		if (path.endsWith(".html")) {
			return "text/html; charset=UTF-8";
		} else if (path.endsWith(".xml")) {
			return "text/xml; charset=UTF-8";
		} else if (path.endsWith(".gif")) {
			return "image/gif";
		} else if (path.endsWith(".jpg")) {
			return "image/jpeg";
		} else if (path.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "image/png";
	}
}
