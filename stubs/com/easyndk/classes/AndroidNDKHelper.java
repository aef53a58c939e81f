// Stand-in for the game's native side bridge (AndroidNDKHelper of the easyndk library; the engine,
// libgame.so and its Lua are not part of this project). A message for the game is logged under the
// tag "AndroidNDKHelper", so the start prints it and tests read it.
package com.easyndk.classes;

import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {
	public static final String TAG = "AndroidNDKHelper";

	private static Object receiver;

	public static void SetNDKReciever(Object receiver) {
		AndroidNDKHelper.receiver = receiver;
	}

	public static void SendMessageWithParameters(String name, JSONObject prms) {
		Log.i(TAG, name + " " + prms);
	}
}
