package com.jalriza.buymedicine;

import com.jalriza.buymedicine.standin.StandInServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * Shared by the tests: the stand-in server (stubs/server), and waiting for the app's requests,
 * which run on a background thread and answer on the main looper.
 */
public class TestSupport {
	/** Starts the stand-in server (once per JVM) and reloads its seed data. Call in @Before. */
	public static void startServer() {
		StandInServer.start();
		StandInServer.reset();
	}

	/** Runs the main looper until done holds; fails after about 10 s. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
