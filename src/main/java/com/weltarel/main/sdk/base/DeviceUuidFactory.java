/*
 * Returns one random UUID per app data store, created on the first call and read back from private
 * preferences on every later call.
 */
package com.weltarel.main.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

// 每次安装一个设备标识，保存在SharedPreferences中
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";

	public static UUID getUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		return UUID.fromString(id);
	}
}
