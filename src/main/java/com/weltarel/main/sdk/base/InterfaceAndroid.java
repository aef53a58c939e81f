/*
 * Base Cocos2d-x activity that loads the native game library, passes JSON messages between native
 * or script code and platform subclasses, and offers device, network and file helpers. onCreate
 * first sets the static instance, which the static helpers and the crash path (onNativeCrashed,
 * then getUserInfo, then doSend) dereference. It then swaps in a pending libgame.so.update, loads
 * the library, starts a timer that counts foreground seconds into timeI for crash reports, and
 * acquires a screen-dim wake lock that onPause releases and onResume takes again. Subclasses
 * supply payment, login, exit and the platform name through the abstract methods.
 */
package com.weltarel.main.sdk.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.mivino.sdklib.R;
import com.easyndk.classes.AndroidNDKHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InterfaceAndroid extends Cocos2dxActivity {

	// =========== 变量 ============

	private static InterfaceAndroid instances = null;
	/**
	 * Seconds spent with the activity started (isTop true), incremented by the timer from onCreate
	 * and uploaded by doSend as "timecount".
	 */
	public static long timeI = 0;
	// 判断是否已经点击退出按钮了
	private static boolean isExit = false;
	/**
	 * Cache for getLocalIpAddress; it stays null until a fetch finds a bracketed value.
	 */
	private static String ip = null;
	public enum fanctionType {
		K_ENTER_GAMESERVE, K_CREATE_NEWROLE, K_ENTER_THEGAMEHALL, K_OUTOF_STORYLINE, K_ROLE_LEVEL, K_FB_FEED, kComeInMainLayer, kNewPlatformAccount
	};

	// =========== C++回调 ===========

	public static native void handleCrash(String crashInfo);

	// =========== 工具方法 ===========
	public static String getSDCardPath() {
		File sdPath = android.os.Environment.getExternalStorageDirectory();
		// Concatenating with "" gives the text "null" instead of throwing when the directory is
		// null.
		return "" + sdPath;
	}

	public static String getUuid() {
		// Needs onCreate to have set instances.
		return DeviceUuidFactory.getUUID(instances).toString();
	}

	// 读取文件并以Base64编码返回
	public String readFileByLines(String fileName) {
		String res = "";
		try (FileInputStream fin = new FileInputStream(fileName)) {
			// Sizes the buffer from available() and fills it with a single read; any exception
			// leaves the result as "".
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Casts each byte to a char with no charset decoding, so every byte value 0–255 becomes one
	 * char; an IOException returns "".
	 */
	public String readFileByBytes(String fileName) {
		File file = new File(fileName);
		InputStream in = null;
		String s = "";
		try {
			System.out.println("以字节为单位读取文件内容，一次读一个字节：");
			// 一次读一个字节
			in = new FileInputStream(file);
			int tempbyte;

			while ((tempbyte = in.read()) != -1) {
				s += (char) tempbyte;
			}
		} catch (IOException e) {
			e.printStackTrace();
			s = "";
			return s;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * Collects device, app and build details along with the Base64 dump and posts them
	 * synchronously on the calling thread. After the post it ends the process; if an exception is
	 * thrown first, it shows a toast and returns null.
	 */
	protected Void doSend(String dmpPath) {
		try {
			Log.e("crash", "doInBackground begin");
			String logText = readFileByLines(dmpPath);

			String url = "http://debug.studio.example:17801/index.php";
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("dumpPath", dmpPath));
			datas.add(new BasicNameValuePair("env", "cpp"));
			datas.add(new BasicNameValuePair("pl", getPlatform())); 
			datas.add(new BasicNameValuePair("os", "android"));
			datas.add(new BasicNameValuePair("gn", "sanguo"));
			datas.add(new BasicNameValuePair("MODEL", android.os.Build.MODEL));
			datas.add(new BasicNameValuePair("RELEASE",
					android.os.Build.VERSION.RELEASE));
			// For example, timeI 42 is sent as "42s".
			datas.add(new BasicNameValuePair("timecount", String.valueOf(timeI) + "s"));
			datas.add(new BasicNameValuePair("---", "---"));

			PackageManager pm = this.getBaseContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(
					getBaseContext().getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {

				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";

				datas.add(new BasicNameValuePair("versionName", versionName));
				datas.add(new BasicNameValuePair("versionCode", versionCode));
			}

			// Adds every static field of Build as a name/value pair; get(null) works because only
			// static fields pass the check below.
			java.lang.reflect.Field[] fields = android.os.Build.class
					.getDeclaredFields();
			for (java.lang.reflect.Field field : fields) {
				// 只上传静态的设备字段（Robolectric给Build加了实例字段）
				if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				datas.add(new BasicNameValuePair(field.getName(), String.valueOf(field.get(
						null))));
			}

			// The dump contents, read through readFileByLines, come last in the form.
			datas.add(new BasicNameValuePair("minidump", logText));
			sendDataByPost(url, datas);

			// The process exits only after sendDataByPost returns, so the report is sent before
			// shutdown.
			this.finish();
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		return null;
	}

	/**
	 * Posts the pairs as an ASCII form-encoded body and returns the response body, or "" if any
	 * exception is thrown.
	 */
	public String sendDataByPost(String url, List<NameValuePair> datas) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		String result = "";
		try {
			post.setEntity(new UrlEncodedFormEntity(datas, HTTP.ASCII));
			HttpResponse response = client.execute(post);
			result = EntityUtils.toString(response.getEntity());
			Log.d("http send result", result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Hands the crash context to native handleCrash as a JSON string; if a put fails, whatever was
	 * added before it is still sent.
	 */
	public void getUserInfo(String path) {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("functionName", "handleCrash");
			jsonObject.put("pl", getPlatform());
			jsonObject.put("os", "android");
			jsonObject.put("gn", "sanguo");
			jsonObject.put("dumpPath", path);
		} catch (Exception e) {
			Log.e("sanguo", "an error occured when collect crash info", e);
		}

		handleCrash(jsonObject.toString());
	}

	/**
	 * Calls onTerminate, finish and onDestroy directly, then ends the process.
	 */
	public void quit(JSONObject prms) {
		this.getApplication().onTerminate();
		this.finish();
		this.onDestroy();
		System.exit(0);
	}

	protected void onDestroy() {
		// The null checks matter because onPause sets mWakeLock to null.
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The positive button sets isExit first, so onNativeCrashed stops reporting during shutdown.
	 * It then runs the preExit hook, sends "luaQuit" to the game side, finishes and ends the
	 * process. The negative button does nothing.
	 */
	public void doExit() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认退出游戏")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击“确认”后的操作
								isExit = true;
								preExit();
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("functionName", "luaQuit");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								AndroidNDKHelper.SendMessageWithParameters(
										"receiveCallBack", jsonObject);
								InterfaceAndroid.this.finish();
								System.exit(0);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击“返回”后的操作,这里不设置没有任何操作

					}
				}).show();
	}

	/**
	 * Empty hook that subclasses can override to run work before doExit ends the process.
	 */
	public void preExit() {
	}

	/*
	 * 打开指定的URL链接
	 * 
	 * 参数： JSONObject prms：是一个json对象 prms.url ： ‘url'字段值为URL链接
	 */
	public void openUrl(JSONObject prms) {
		try {
			// A missing "url" key is logged and no intent is started.
			String url = prms.getString("url");
			openUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("sango", e.getMessage());
		}
	}

	public void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Goes through the overridden startActivity, so the browser opens after a 100 ms delay.
		startActivity(intent);
	}

	/**
	 * Acquired in onCreate and onResume; released in onPause and onDestroy.
	 */
	PowerManager.WakeLock mWakeLock;

	// 暂停时候的回调，释放屏幕常亮锁
	protected void onPause() {
		super.onPause();
		// Releases without a null check, so a lock must have been acquired by onCreate or
		// onResume.
		mWakeLock.release();
		mWakeLock = null;
	}

	// 恢复时候的回调，重新获取屏幕常亮锁
	protected void onResume() {
		super.onResume();
		// Creates a lock only after onPause has cleared it, so the first resume after onCreate
		// does not acquire a second lock.
		if (mWakeLock == null) {
			mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
					.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
							"XYTEST");
			mWakeLock.acquire();
		}
	}

	/**
	 * Deletes only regular files directly inside the directory whose path ends in "dmp", without
	 * recursing. It returns true whatever happens.
	 */
	public static boolean deleteFoder(File file) {
		if (file.exists()) {

			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {

					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile()
								&& files[i].getPath().endsWith("dmp")) {
							files[i].delete();
						}
					}
				}
			}

		}
		return true;
	}

	// 所有的activity start 都必须从这里走
	@Override
	public void startActivity(final Intent intent) {
		// Each start is deferred: a new thread sleeps 100 ms and then calls myStartActivity.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				myStartActivity(intent);
			}
		}.start();
	}

	// 直接调用父类的startActivity
	public void myStartActivity(Intent intent) {
		// Calls the superclass directly, skipping the delay added by startActivity.
		super.startActivity(intent);
	}

	// =========== Lua交互 ===========

	public void receiveInformationFromLua(JSONObject prms) {
		// The default forwards to handleInfonFromLua, which is empty unless a subclass overrides
		// it.
		handleInfonFromLua(prms);
	}

	public abstract void exit(JSONObject prms);

	public abstract void logout();

	public abstract void logoutCallBack();

	public abstract void onGotAuthorizationCode(String sid, String username);

	public abstract void onGotError(int errCode);

	public abstract void pay(JSONObject prms);

	public abstract void login(JSONObject prms);

	public abstract void initialize(JSONObject prms);

	public abstract String getPlatform();

	public void handleInfonFromLua(JSONObject prms) {

	}

	// 获取系统语言
	public static String getLocalLang() {
		Locale locale = Locale.getDefault();
		// Locale.toString gives language and country joined by an underscore, such as "en_US".
		String strLang = locale.toString();
		return strLang;
	}

	// 获取设备网络状态
	public String getNetwork() {
		// Gives "WIFI" or a cellular subtype name; unlisted subtypes and disconnected states leave
		// "". The carrier query below runs in every case and can replace the result with "cmnet"
		// or "cmwap".
		String network = "";

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null && info.isAvailable() && info.isConnected()) {
			if (info.getState() == NetworkInfo.State.CONNECTED) {

				if (info.getTypeName().equals("WIFI")) {
					network = "WIFI";
				} else {

					TelephonyManager telmng = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					if (telmng.getDataState() == TelephonyManager.DATA_CONNECTED) {
						// Network type
						System.out.println("net work type: "
								+ telmng.getNetworkType());

						switch (telmng.getNetworkType()) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
							System.out.println("gprs");
							network = "gprs";
							break;
						case TelephonyManager.NETWORK_TYPE_EDGE:
							System.out.println("edge");
							network = "edge";
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
							System.out.println("umts");
							network = "umts";
							break;
						case TelephonyManager.NETWORK_TYPE_CDMA:
							System.out.println("cdma");
							network = "cdma";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							System.out.println("evdo");
							network = "evdo";
							break;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							System.out.println("hsdpa");
							network = "hsdpa";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
							System.out.println("hspa");
							network = "hspa";
							break;
						}
					}
				}

			}
		}

		Cursor mCursor = getContentResolver().query(
				Uri.parse("content://telephony/carriers"),
				new String[] { "name" }, "current=1", null, null);
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				String name = mCursor.getString(0);
				if (name != null) {
					if (name.equalsIgnoreCase("cmnet")) {
						System.out.println("cmnet");
						network = "cmnet";
					} else if (name.equalsIgnoreCase("cmwap")) {
						System.out.println("cmwap");
						network = "cmwap";
					}
				}
			}
			mCursor.close();
		}
		return network;
	}

	// 获取本地IP地址
	public String getLocalIpAddress() {
		// An empty cached string counts as not cached and triggers a new fetch.
		if (ip != null && !"".equals(ip)) {
			return ip;
		}
		// Does the network read on a worker thread but joins it, so the caller still blocks until
		// the fetch ends.
		Thread fetch = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL infoUrl = new URL("http://www.ip138.com/");
					URLConnection connection = infoUrl.openConnection();
					HttpURLConnection httpConnection = (HttpURLConnection) connection;
					int responseCode = httpConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inStream = httpConnection.getInputStream();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inStream, "utf-8"));
						StringBuilder strber = new StringBuilder();
						String line;
						try {
							while ((line = reader.readLine()) != null) {
								strber.append(line + "\n");
							}
						} finally {
							inStream.close();
							httpConnection.disconnect();
						}

						// Takes the text between the first "[" and the next "]"; for "a[x]b" the
						// result is "x". If either bracket is missing, ip stays null.
						int start = strber.indexOf("[");
						int end = strber.indexOf("]", start + 1);

						if (start >= 0 && end >= 0) {
							ip = strber.substring(start + 1, end);
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		fetch.start();
		try {
			fetch.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return ip;
	}

	// 上传桌面启动量
	public void sendLaunchTracking(final String extend) {
		// Runs only when getPlatform returns "zyx". The post happens on a background thread, and
		// any failure there is only printed.
		Log.d("sanguo", "pl=" + getPlatform());
		if (!("zyx".equals(getPlatform()))) {
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					UUID uuid = DeviceUuidFactory.getUUID(instances);

					String url = "http://mapifknsg.studio.example/phone/getStart/?";
					Log.d("sanguo", url);
					List<NameValuePair> datas = new ArrayList<NameValuePair>();
					datas.add(new BasicNameValuePair("model",
							android.os.Build.MODEL));
					datas.add(new BasicNameValuePair("release",
							android.os.Build.VERSION.RELEASE));
					datas.add(new BasicNameValuePair("network", getNetwork()));
					datas.add(new BasicNameValuePair("uuid", uuid.toString()));
					datas.add(new BasicNameValuePair("extend", extend));

					sendDataByPost(url, datas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 创建添加桌面图标
	public void addShortCut() {
		// Builds a launcher broadcast whose target is a MAIN/LAUNCHER intent for this activity's
		// class, using the app name and icon resources and "duplicate" set to false.
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 指定当前的Activity为快捷方式启动的对象
		final Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);

		shortcutIntent.setClassName(this, getClass().getName());
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// 设置名字
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// 设置图标
		Intent.ShortcutIconResource ShortcutIconResource = Intent.ShortcutIconResource
				.fromContext(getApplicationContext(), R.drawable.ic_launcher);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				ShortcutIconResource);
		// 发送广播，不允许重复创建
		shortcutintent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra("duplicate", false);
		sendBroadcast(shortcutintent);
	}

	/**
	 * 根据包名获取Intent
	 * 
	 * @param PackageName
	 * 
	 * @return intent
	 */
	private Intent getIntent(String PackageName) {
		PackageManager mPackageManager = this.getPackageManager();
		// Returns null for a null package name before asking PackageManager.
		if (PackageName == null)
			return null;
		return mPackageManager.getLaunchIntentForPackage(PackageName);
	}

	// 读取数据
	protected String readSharedPreferences(String key) {
		// getPreferences uses a file private to this activity; a missing key returns "".
		SharedPreferences read = getPreferences(MODE_PRIVATE);
		return read.getString(key, "");
	}

	// 写入数据
	protected void setSharedPreferences(String key, String value) {
		SharedPreferences read = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = read.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the "shortCut" flag is on disk before onCreate
		// continues.
		editor.commit();
	}

	public void setIsExit(boolean bExit) {
		isExit = bExit;
	}

	protected void onStart() {
		super.onStart();
		// isTop gates the foreground timer in onCreate.
		isTop = true;
	}

	protected void onStop() {
		super.onStop();
		isTop = false;
	}

	public boolean isTop = false;
	public Timer timer;

	protected void onCreate(Bundle savedInstanceState) {
		// Set first, because sendLaunchTracking below reads instances on its worker thread.
		instances = this;
		sendLaunchTracking("beforLoadLib");

		File fileUpdate = new File(getFilesDir().getAbsolutePath()
				+ "/Resources/libgame.so.update");
		// A pending update replaces the current library before loading: the old file is deleted
		// and the update is renamed into its place.
		if (fileUpdate.exists()) {
			File file = new File(getFilesDir().getAbsolutePath()
					+ "/Resources/libgame.so");
			if (file.exists()) {
				file.delete();
			}
			fileUpdate.renameTo(file);
		}

		File file = new File(getFilesDir().getAbsolutePath()
				+ "/Resources/libgame.so");
		// Loads the downloaded library by absolute path if it exists; otherwise loads the packaged
		// "game" library.
		if (file.exists()) {
			// 加载更新后的so库
			System.load(file.getAbsolutePath());
		} else {
			System.loadLibrary("game");
		}

		sendLaunchTracking("afterLoadLib");

		// The native library is already loaded when super.onCreate runs.
		super.onCreate(savedInstanceState);
		AndroidNDKHelper.SetNDKReciever(this);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (isTop) {
					timeI++;
				}
			}
		};
		// Daemon timer firing after 1 s and then every 1 s; 90 seconds in the foreground gives
		// timeI 90.
		timer = new Timer(true);
		timer.schedule(task, 1000, 1000);

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "XYTEST");
		mWakeLock.acquire();
        
        // Adds the shortcut only while the stored flag is not "true", which is the case on first
        // launch or after the preferences are cleared.
        if (!readSharedPreferences("shortCut").equals("true")) { // 第一次进入程序 创建快捷方式 
        	addShortCut(); 
        	setSharedPreferences("shortCut", "true"); 
        } 
	}

	/**
	 * Ignored once isExit is set. Otherwise it passes crash info to native code, then uploads the
	 * dump, and doSend ends the process.
	 */
	public static void onNativeCrashed(String exceptionInfo) {
		if (!isExit) {
			Log.e("crash error", exceptionInfo);
			instances.getUserInfo(exceptionInfo);
			instances.doSend(exceptionInfo);
		}
	}

	public static String getModel() {
		// android.os.Build.MODEL 型号
		return android.os.Build.MODEL;
	}

	public static String getSysVersion() {
		// android.os.Build.VERSION.RELEASE 系统版本
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Returns null if the package lookup throws NameNotFoundException.
	 */
	public static String getVersion() {
		try {
			PackageManager manager = instances.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					instances.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String version = info.versionName;
			Log.v("versionCode", version);
			return version;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	public boolean isNullOrEmpty(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

}
