package com.sy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sy.config.Config;
import com.sy.stubserver.StubServer;

import java.util.concurrent.Callable;

/** Starts the stub server once on free ports of 127.0.0.1, points Config at it, and waits for replies. */
public final class TestEnv {
	private static StubServer server;

	private TestEnv() {
	}

	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start(0, 0, 0, "stubs/server/seed.json");
		}
		Config.SERVERURL = server.eliteUrl();
		Config.SERVERURL2 = server.integrationBase();
		Config.SERVER_IP = "127.0.0.1";
		Config.SERVER_POST = server.socketPort();
		Config.RECRUIT_HOST = server.fileBase();
		Config.JOBSITE_HOST = server.fileBase();
		Config.GOODS_HOST = server.fileBase();
		Config.SHARE_HOST = server.fileBase();
		return server;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}
}
