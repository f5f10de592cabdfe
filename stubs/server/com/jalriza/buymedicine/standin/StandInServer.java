package com.jalriza.buymedicine.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the shop's server (the API at http://api.pharmacy.example:8081 and the images and
 * pages on the same host). JDK HttpServer, reached on 127.0.0.1 ports 8081 and 80 (same handlers on
 * both) through a small relay that turns a request path's leading "//" into "/" (the update check
 * asks for "//AppVersionBuyer.xml", which the JDK server would not route) and closes each
 * connection after its reply. State lives in memory (see Store), seeded from data/*.json.
 *
 * Use: StandInServer.start() once per JVM (tests: TestSupport.startServer()), reset() before each
 * test. main() starts it and waits.
 *
 * Areas: each area of the API is one class implementing Api; list it in AREAS below (one line).
 *
 * Outbox: a verification code that the real server would send by SMS is added to outbox() as
 * "<telephone>:<code>", e.g. "13800000000:123456" (newest last). reset() empties it.
 */
public class StandInServer {
	static final Api[] AREAS = {
		new MedicineApi(),
		new CartApi(),
		new OrderSubmitApi(),
		new CouponApi(),
		new AddressApi(),
		new CityApi(),
		new MessageApi(),
		new FeedbackApi(),
		new SpecificationApi(),
		new HomeApi(),
		new OrderApi(),
		new AccountApi(),
		new OldApi(),
	};

	private static final ExecutorService RELAYS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in server");
		t.setDaemon(true);
		return t;
	});
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	private static StandInServer instance;
	private static final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());

	final Router router = new Router();

	private StandInServer() {
		for (Api area : AREAS) {
			area.register(router);
		}
	}

	public static synchronized StandInServer start() {
		if (instance != null) {
			return instance;
		}
		StandInServer server = new StandInServer();
		int inner;
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
			http.createContext("/", server.router);
			http.setExecutor(RELAYS);
			http.start();
			inner = http.getAddress().getPort();
			relay(8081, inner);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server: port 8081: " + e, e);
		}
		try {
			relay(80, inner);
		} catch (IOException e) {
			// images (http://<host>/ykh/...) need port 80; without it they just don't load
			System.err.println("stand-in server: port 80 not available (" + e + "); images will not load");
		}
		instance = server;
		return server;
	}

	private static void relay(int port, final int inner) throws IOException {
		final ServerSocket listener = new ServerSocket(port, 50, LOOPBACK);
		RELAYS.execute(() -> {
			while (true) {
				try {
					final Socket client = listener.accept();
					RELAYS.execute(() -> relay(client, inner));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** One connection: the request line with its path's leading slashes made one, then bytes both ways. */
	private static void relay(Socket client, int inner) {
		try (Socket server = new Socket(LOOPBACK, inner); Socket c = client) {
			final InputStream in = c.getInputStream();
			final OutputStream out = server.getOutputStream();
			StringBuilder line = new StringBuilder();
			for (int b; (b = in.read()) != '\n'; ) {
				if (b < 0) {
					return;
				}
				line.append((char) b);
			}
			String fixed = line.toString().trim().replaceFirst(" /{2,}", " /");
			out.write((fixed + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
			RELAYS.execute(() -> {
				try {
					in.transferTo(out);
				} catch (IOException e) {
					// the connection is over
				}
			});
			server.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// the app gave up on the connection
		}
	}

	/** Reloads the seed data and empties the outbox. */
	public static void reset() {
		synchronized (Router.LOCK) {
			Store.reset();
			outbox.clear();
		}
	}

	/** Verification codes "sent by SMS", as "<telephone>:<code>". */
	public static List<String> outbox() {
		return outbox;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server on http://127.0.0.1:8081/");
		Thread.currentThread().join();
	}
}
