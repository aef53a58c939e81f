// Stand-in for the cw platform SDK (an outside sign-in, pay and user-centre service that is not
// rebuilt). Each call is logged under the tag "CwPlatform". The person's acts in the SDK's own
// screens (signIn, cancelLogin, signOut) and the next init status are set only by the start's
// script and tests. The pay centre answers unpaid: nothing ever reports a payment.
package com.cw.platform.open;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class CwPlatform {
	public static final String TAG = "CwPlatform";

	private static CwPlatform instance;

	private int nextInitStatus = 200;
	private boolean initSuc;
	private CwLoginListener loginListener;
	private CwCallbackListener cancelLogListener;
	private CwCallbackListener logoutListener;

	public static synchronized CwPlatform getInstance() {
		if (instance == null) {
			instance = new CwPlatform();
		}
		return instance;
	}

	private static void log(String call) {
		Log.i(TAG, call);
	}

	public void initSDK(Context context, String appId, String appKey, int orientation,
			String channelId, CwCallbackListener listener) {
		log("initSDK(" + appId + ", " + appKey + ", " + orientation + ", " + channelId + ")");
		int status = nextInitStatus;
		nextInitStatus = 200;
		initSuc = status == 200;
		listener.callback(status);
	}

	/** Plays a failing service: 100 network, 101 server busy, 102 authorisation failed. */
	public void setNextInitStatus(int status) {
		nextInitStatus = status;
	}

	public boolean isInitSuc() {
		return initSuc;
	}

	public void setLoginListener(CwLoginListener listener) {
		log("setLoginListener");
		loginListener = listener;
	}

	public void setCancelLogListener(CwCallbackListener listener) {
		log("setCancelLogListener");
		cancelLogListener = listener;
	}

	public void setLogoutListener(CwCallbackListener listener) {
		log("setLogoutListener");
		logoutListener = listener;
	}

	public void cwLoginView(Activity activity) {
		log("cwLoginView");
	}

	public void enterPayCenterView(Activity activity, int serverId, String exinfo, int money,
			String productName) {
		log("enterPayCenterView(" + serverId + ", " + exinfo + ", " + money + ", " + productName
				+ ") unpaid");
	}

	public void enterCwPlatformView(Activity activity) {
		log("enterCwPlatformView");
	}

	public void collectGameData(Activity activity, int dataType, int serverId, String roleName,
			String roleLevel, String extend) {
		log("collectGameData(" + dataType + ", " + serverId + ", " + roleName + ", " + roleLevel
				+ ", " + extend + ")");
	}

	public void releaseRes(Context context, CwCallbackListener listener) {
		log("releaseRes");
		initSuc = false;
		loginListener = null;
		cancelLogListener = null;
		logoutListener = null;
		listener.callback(200);
	}

	/** The person signs in on the SDK's login screen. */
	public void signIn(String token, String openId) {
		loginListener.callback(new CwLogin(token, openId));
	}

	/** The person closes the SDK's login screen. */
	public void cancelLogin() {
		cancelLogListener.callback(103);
	}

	/** The person signs out in the SDK's user centre. */
	public void signOut() {
		logoutListener.callback(200);
	}
}
