/*
 * Checks MainActivity's native crash report and its IP lookup against local HTTP servers on
 * CrashAndIpServer.PORT. An ending of the process shows up as an ExitTrapped exception. tearDown
 * stops the server and clears the security manager so neither carries into the next test.
 */
package com.weltarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.weltarel.main.TestSupport.ExitTrapped;
import com.weltarel.main.sdk.base.InterfaceAndroid;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import servers.CrashAndIpServer;

/** The native crash report and the IP page, against the stand-in servers that the run points here. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndIpTest {
	private CrashAndIpServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new CrashAndIpServer(false);
		activity = TestSupport.launch();
	}

	@After
	public void tearDown() {
		server.stop();
		System.setSecurityManager(null);
	}

	@Test
	public void aNativeCrashPostsTheDumpThenEndsTheProcessButNotAfterTheExitDialog() throws Exception {
		File dump = new File(activity.getFilesDir(), "crash.dmp");
		Files.write(dump.toPath(), new byte[] { 'M', 'D', 'M', 'P', 0, 1 });
		// The dump is posted as a form before the process ends, so the form is already recorded
		// when the exit is trapped.
		assertThrows(ExitTrapped.class, () -> MainActivity.onNativeCrashed(dump.getPath()));
		assertEquals(1, server.forms.size());
		Map<String, String> form = server.forms.get(0);
		assertEquals(dump.getPath(), form.get("dumpPath"));
		assertEquals("cpp", form.get("env"));
		assertEquals("changwan", form.get("pl"));
		assertEquals("android", form.get("os"));
		assertEquals("1.0", form.get("versionName"));
		// The dump file's contents arrive in the minidump field and are compared as the exact text
		// received.
		assertEquals("TURNUAAB\n", form.get("minidump"));
		assertTrue(activity.isFinishing());

		// Confirming the exit dialog ends the process on the next idle; a crash reported after
		// that must post nothing, leaving one form.
		activity.exit(new JSONObject());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertThrows(ExitTrapped.class, ShadowLooper::idleMainLooper);
		MainActivity.onNativeCrashed(dump.getPath());
		assertEquals(1, server.forms.size());
		// Puts the exit state back to false so later tests start with it unset.
		activity.setIsExit(false);
	}

	@Test
	public void theIpPageAddressIsFetchedOnTheFirstCallAndKeptAndAPageWithoutItGivesNone() throws Exception {
		// Clearing the static field forces the next call to fetch rather than return a kept
		// address.
		ReflectionHelpers.setStaticField(InterfaceAndroid.class, "ip", null);
		server.stop();
		// Same port, but the page body holds no address.
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), CrashAndIpServer.PORT), 0);
		page.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("<html>busy</html>".getBytes(StandardCharsets.US_ASCII));
			exchange.close();
		});
		page.start();
		List<Throwable> uncaught = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Collects failures on background threads too, so the null result must come without any
		// thread dying.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			assertNull(activity.getLocalIpAddress());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
			page.stop(0);
		}
		assertEquals(List.of(), uncaught);

		server = new CrashAndIpServer(false);
		assertEquals("127.0.0.1", activity.getLocalIpAddress());
		server.stop();
		// With the server stopped the same address still comes back, so it was fetched once and
		// kept.
		assertEquals("127.0.0.1", activity.getLocalIpAddress());
	}
}
