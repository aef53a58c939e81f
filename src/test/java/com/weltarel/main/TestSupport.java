package com.weltarel.main;

import com.cw.platform.open.CwPlatform;
import com.easyndk.classes.AndroidNDKHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the app's tests: a trapped process exit, and what went to the game and the SDK. */
final class TestSupport {
	static final class ExitTrapped extends Error {
	}

	/** Makes System.exit throw ExitTrapped instead of ending the test JVM. */
	static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped();
			}
		});
	}

	/** A launched MainActivity with the SDK stand-in freed of an earlier test's state. */
	static MainActivity launch() {
		trapExit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		CwPlatform.getInstance().releaseRes(activity, status -> { });
		ShadowLog.clear();
		return activity;
	}

	/** Messages sent to the game, "name json" each. */
	static List<String> messages() {
		return logged(AndroidNDKHelper.TAG);
	}

	/** Calls that reached the SDK stand-in. */
	static List<String> sdkCalls() {
		return logged(CwPlatform.TAG);
	}

	private static List<String> logged(String tag) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}
}
