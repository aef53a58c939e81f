package com.weltarel.main;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.cw.platform.open.CwPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: MainActivity under Robolectric, its host here, driven by a script that plays the
 * game's native side and the person. Not a test: it asserts nothing. A line of the script is one of
 *   METHOD [ARG]       an activity method by name (instance or static), ARG a JSON object or a string
 *   back               the back key
 *   ok | cancel        the positive or negative button of the open dialog
 *   sdk ACT [ARGS]     the SDK's screens: signIn TOKEN OPENID, cancelLogin, signOut, initStatus N
 *   wait MS            let the app's threads work
 * Log lines (messages to the game, SDK calls) print as they happen; toasts, dialogs, started
 * activities and broadcasts print after each line. A process exit ends the run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private int toasts;
	private int broadcasts;
	private AlertDialog dialog;

	public static void main(String[] args) {
		System.setProperty("start.script", args[0]);
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// the device is on Wi-Fi
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		report(activity);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				act(activity, line);
			} catch (Exception e) {
				System.out.println("! " + (e instanceof InvocationTargetException ? e.getCause() : e));
			}
			ShadowLooper.idleMainLooper();
			report(activity);
		}
	}

	private void act(MainActivity activity, String line) throws Exception {
		String[] words = line.split("\\s+", 2);
		String arg = words.length > 1 ? words[1] : null;
		if (words[0].equals("back")) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else if (words[0].equals("ok") || words[0].equals("cancel")) {
			dialog.getButton(words[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		} else if (words[0].equals("wait")) {
			Thread.sleep(Long.parseLong(arg));
		} else if (words[0].equals("sdk")) {
			String[] a = arg.split("\\s+");
			CwPlatform sdk = CwPlatform.getInstance();
			if (a[0].equals("signIn")) {
				sdk.signIn(a.length > 1 ? a[1] : "", a.length > 2 ? a[2] : "");
			} else if (a[0].equals("cancelLogin")) {
				sdk.cancelLogin();
			} else if (a[0].equals("signOut")) {
				sdk.signOut();
			} else {
				sdk.setNextInitStatus(Integer.parseInt(a[1]));
			}
		} else {
			call(activity, words[0], arg);
		}
	}

	// As the game does through AndroidNDKHelper and JNI: a public method by name and argument count.
	private static void call(MainActivity activity, String name, String arg) throws Exception {
		boolean json = arg != null && arg.startsWith("{");
		for (Method method : MainActivity.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(name) && types.length == (arg == null ? 0 : 1)
					&& (arg == null || json == (types[0] == JSONObject.class))) {
				Object value;
				if (arg == null) {
					value = method.invoke(activity);
				} else {
					value = method.invoke(activity, json ? new JSONObject(arg) : types[0] == File.class ? new File(arg) : arg);
				}
				if (method.getReturnType() != void.class) {
					System.out.println("= " + value);
				}
				return;
			}
		}
		System.out.println("! no method " + name);
	}

	private void report(MainActivity activity) {
		Application app = activity.getApplication();
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		if (latest != null && latest != dialog) {
			dialog = latest;
			System.out.println("dialog: " + shadowOf(latest).getTitle() + " / " + shadowOf(latest).getMessage());
		}
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++) {
			System.out.println("broadcast: " + sent.get(broadcasts).toUri(0));
		}
		Intent started;
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("started activity: " + started.toUri(0));
		}
		if (activity.isFinishing()) {
			System.out.println("activity finishing");
		}
	}
}
