/*
 * Robolectric tests of MainActivity's launch, exit and back-key paths, URL opening, device and
 * file queries and network type. Most tests start from TestSupport.launch, which makes System.exit
 * throw ExitTrapped through a security manager, frees the SDK's state and clears the log. tearDown
 * removes that manager again. What went to the game and to the SDK is read back from ShadowLog by
 * tag through messages() and sdkCalls(), so each assertion sees only what was logged since the
 * last clear.
 */
package com.weltarel.main;

import static com.weltarel.main.TestSupport.messages;
import static com.weltarel.main.TestSupport.sdkCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.weltarel.main.TestSupport.ExitTrapped;
import com.weltarel.main.sdk.base.InterfaceAndroid;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() {
		// Removes the exit trap installed by TestSupport.launch, so it cannot throw ExitTrapped
		// into code that runs after this test.
		System.setSecurityManager(null);
	}

	@Test
	public void launchShowsTheGameViewAppliesTheUpdateAddsTheShortcutOnceAndHoldsTheWakeLock() throws Exception {
		// The update is a copy of libgame.so taken from java.library.path and placed in
		// files/Resources before the activity is built, so launch finds it; afterwards only
		// libgame.so may remain there.
		Context app = RuntimeEnvironment.getApplication();
		File resources = new File(app.getFilesDir(), "Resources");
		resources.mkdirs();
		File update = new File(resources, "libgame.so.update");
		Files.copy(Paths.get(System.getProperty("java.library.path"), "libgame.so"), update.toPath());

		// setup() runs create, start and resume, so the game view, the applied update, the
		// shortcut broadcast and the held wake lock are all expected from this one call.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertFalse(update.exists());
		assertTrue(new File(resources, "libgame.so").exists());

		// Exactly one install-shortcut broadcast is expected, named Security and pointing at the
		// ic_launcher drawable.
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		Intent shortcut = broadcasts.get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Security", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertTrue(icon.resourceName.endsWith("drawable/ic_launcher"));

		// Pause must release the lock, and resume must take a new lock object rather than
		// re-acquire the old one.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertNotSame(lock, ShadowPowerManager.getLatestWakeLock());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// timeI has to grow over two seconds of wall time, while the test never idles the main
		// looper.
		long counted = InterfaceAndroid.timeI;
		Thread.sleep(2000);
		assertTrue(InterfaceAndroid.timeI > counted);

		// A second launch must not send another shortcut broadcast.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, broadcasts.size());
	}

	@Test
	public void exitAsksAndOnlyOkQuitsTheGame() throws Exception {
		MainActivity activity = TestSupport.launch();
		activity.exit(new JSONObject());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出游戏", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs what the cancel click posted, before checking that nothing reached the game and the
		// activity is still running.
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		assertTrue(messages().isEmpty());

		activity.exit(new JSONObject());
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The OK path sends luaQuit to the game and then exits the process; the trap turns that
		// exit into ExitTrapped, thrown out of the looper.
		assertThrows(ExitTrapped.class, ShadowLooper::idleMainLooper);
		assertEquals(List.of("receiveCallBack {\"functionName\":\"luaQuit\"}"), messages());
		assertTrue(activity.isFinishing());
		// Resets the activity's exit state after the trapped exit.
		activity.setIsExit(false);
	}

	@Test
	public void backKeyReleasesTheSdkTwiceThenEndsTheProcessAndQuitEndsItToo() {
		MainActivity activity = TestSupport.launch();
		// One back press is expected to call releaseRes twice and then exit the process, which the
		// trap reports as ExitTrapped.
		assertThrows(ExitTrapped.class,
				() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(List.of("releaseRes", "releaseRes"), sdkCalls());
		// quit ends in a process exit as well.
		assertThrows(ExitTrapped.class, () -> activity.quit(new JSONObject()));
	}

	@Test
	public void openUrlStartsAViewIntentAndAMissingUrlStartsNothing() throws Exception {
		MainActivity activity = TestSupport.launch();
		activity.openUrl(new JSONObject().put("url", "http://example.org/news"));
		Intent started = null;
		// The started intent does not appear at once, so this polls up to 40 times at 50 ms (about
		// 2 s), idling the main looper each round until a started activity shows up.
		for (int i = 0; i < 40 && started == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			started = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.org/news", started.getDataString());

		// Without a url key nothing may start, checked after 300 ms and an idle.
		activity.openUrl(new JSONObject());
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void deviceAndAppQueries() throws Exception {
		MainActivity activity = TestSupport.launch();
		assertEquals("Android_cw", MainActivity.getPlatformName());
		assertEquals("1.0", MainActivity.getVersion());
		// The UUID must parse, and it must stay the same across a second launch.
		String uuid = MainActivity.getUuid();
		UUID.fromString(uuid);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(uuid, MainActivity.getUuid());

		File dir = activity.getFilesDir();
		File dump = new File(dir, "a.dmp");
		File other = new File(dir, "b.txt");
		Files.write(dump.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
		Files.write(other.toPath(), "x".getBytes(StandardCharsets.US_ASCII));
		// readFileByLines returns the Base64 of the contents followed by a line break, so "abc"
		// becomes "YWJj\n"; readFileByBytes returns the plain text, and "" for a file that does
		// not exist.
		assertEquals("YWJj\n", activity.readFileByLines(dump.getPath()));
		assertEquals("abc", activity.readFileByBytes(dump.getPath()));
		assertEquals("", activity.readFileByBytes(new File(dir, "none").getPath()));
		// deleteFoder must remove the .dmp file and keep the .txt file beside it.
		assertTrue(MainActivity.deleteFoder(dir));
		assertFalse(dump.exists());
		assertTrue(other.exists());
	}

	@Test
	public void networkIsWifiOrTheMobileDataType() {
		MainActivity activity = TestSupport.launch();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On Wi-Fi, getNetwork returns the network's type name unchanged.
		shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI, "WIFI"));
		assertEquals("WIFI", activity.getNetwork());

		shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// On mobile data, the answer is the telephony network type in lower case: HSDPA gives
		// "hsdpa".
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_HSDPA);
		assertEquals("hsdpa", activity.getNetwork());
	}

	/**
	 * Builds a connected NetworkInfo of the given type. The type name is set by reflection because
	 * newInstance takes none, and getNetwork's Wi-Fi answer is that name.
	 */
	private static NetworkInfo connected(int type, String typeName) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}
}
