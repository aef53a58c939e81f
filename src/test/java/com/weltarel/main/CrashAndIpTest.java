package com.weltarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.weltarel.main.TestSupport.ExitTrapped;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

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
		assertThrows(ExitTrapped.class, () -> MainActivity.onNativeCrashed(dump.getPath()));
		assertEquals(1, server.forms.size());
		Map<String, String> form = server.forms.get(0);
		assertEquals(dump.getPath(), form.get("dumpPath"));
		assertEquals("cpp", form.get("env"));
		assertEquals("changwan", form.get("pl"));
		assertEquals("android", form.get("os"));
		assertEquals("1.0", form.get("versionName"));
		assertEquals("TURNUAAB\n", form.get("minidump"));
		assertTrue(activity.isFinishing());

		activity.exit(new JSONObject());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertThrows(ExitTrapped.class, ShadowLooper::idleMainLooper);
		MainActivity.onNativeCrashed(dump.getPath());
		assertEquals(1, server.forms.size());
		activity.setIsExit(false);
	}

	@Test
	public void theIpPageAddressIsFetchedOnceAndKept() throws Exception {
		assertNull(activity.getLocalIpAddress());
		String ip = null;
		for (int i = 0; i < 100 && !"127.0.0.1".equals(ip); i++) {
			Thread.sleep(50);
			ip = activity.getLocalIpAddress();
		}
		assertEquals("127.0.0.1", ip);
		server.stop();
		assertEquals("127.0.0.1", activity.getLocalIpAddress());
	}
}
