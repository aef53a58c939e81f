/*
 * Bridges game-side requests, which arrive as JSON objects, to the SDK methods of the superclass,
 * and sends results back through AndroidNDKHelper messages on the "receiveCallBack" and
 * "receiveLoginInfo" channels. onCreate stores this activity in a static field and registers it as
 * the NDK receiver, so getLoginName works only after onCreate. setAppId and setAppKey have to run
 * before initialize, because initialize passes the stored fields, which stay null until then.
 * Login outcomes arrive in onGotAuthorizationCode or onGotError and are forwarded to the game
 * side; only a successful login sets the logined flag.
 */
package com.weltarel.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weltarel.main.sdk.src.SdkBaseActivity;
import com.easyndk.classes.AndroidNDKHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SdkBaseActivity {

	/**
	 * Static handle to the most recently created activity; assigned in onCreate and read by
	 * getLoginName.
	 */
	private static MainActivity instances = null;

	private String appId;
	private String appKey;

	private boolean logined = false;

	public static void showToolBar() {
	}

	/**
	 * Returns false in every case and does not read the logined field.
	 */
	public static boolean isLogin() {
		return false;
	}

	public void pause(JSONObject prms) {
		Log.v("SampleSelector", "传过来的参数是 : ");
	}

	/**
	 * Reads seven string fields from prms and parses "coins" as an int, so {"coins":"60",...}
	 * calls recharge(60, ...). A missing key throws JSONException, which is caught, and recharge
	 * is then skipped; a non-numeric "coins" throws NumberFormatException, which this catch does
	 * not handle.
	 */
	@Override
	public void pay(JSONObject prms) {

		// 进行支付
		int coins = 0;
		String time = "";
		String amount = "";
		String user_id = "";
		String payType = "";
		String otherInfo = "1";
		String groupId = "";

		try {
			coins = Integer.parseInt(prms.getString("coins"));
			time = prms.getString("serverTime");
			groupId = prms.getString("groupId");
			user_id = prms.getString("appUid");
			payType = prms.getString("payType");
			amount = prms.getString("amount");
			otherInfo = prms.getString("otherInfo");

			recharge(coins, time, groupId, user_id, payType, amount, otherInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void exit(JSONObject prms) {
		doExit();
	}

	@Override
	public void initialize(JSONObject prms) {
		// appId and appKey are null here unless setAppId and setAppKey were called earlier.
		super.initSDK(appId, appKey);
	}

	public void enterPlatform(JSONObject prms) {
		super.enterUserCenter();
	}

	public static String getPlatformName() {
		return "Android_cw";
	}

	@Override
	public void login(JSONObject prms) {
		super.accountLogin();
	}

	@Override
	public void logout() {
		super.logout();
	}

	@Override
	public void logoutCallBack() {
		// If put fails, the message is still sent, with an empty object.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("functionName", "logout");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNDKHelper.SendMessageWithParameters("receiveCallBack",
				jsonObject);
	}

	/**
	 * Requires onCreate to have run, because instances stays null until then.
	 */
	public static String getLoginName() {
		return instances.getUserName();
	}

	protected MainActivity getInstances() {
		return instances;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instances = this;
		AndroidNDKHelper.SetNDKReciever(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void receiveInformationFromLua(JSONObject prms) {
		super.handleInfonFromLua(prms);
	}

	@Override
	public String getPlatform() {
		return "changwan";
	}

	// Cocos2dx 初始化 OpenGL 的时候需要
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	public void setAppId(JSONObject prms) {
		// 获取应用的AppId
		try {
			appId = prms.getString("appId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setAppKey(JSONObject prms) {
		// 获取应用的AppKey
		try {
			appKey = prms.getString("appKey");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 登陆回调，sid为空时登陆失败
	@Override
	public void onGotAuthorizationCode(String sid, String username) {
		// A null sid and an empty sid both count as failure; that path only shows a toast, sends
		// nothing to the game side and leaves logined unchanged.
		if (TextUtils.isEmpty(sid)) {
			Toast.makeText(this, "登陆失败", Toast.LENGTH_LONG).show();
		} else {

			// Success forwards the object from getLoginInfo on the same channel that onGotError
			// uses.
			JSONObject jsonObject = getLoginInfo();
			AndroidNDKHelper.SendMessageWithParameters("receiveLoginInfo",
					jsonObject);
			setLogined(true);
		}
	}

	// 登陆失败，state: 1
	@Override
	public void onGotError(int errCode) {
		// errCode is not included in the message; the game side can only tell a failure apart by
		// the empty sid and the state value.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sid", "");
			jsonObject.put("state", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNDKHelper.SendMessageWithParameters("receiveLoginInfo",
				jsonObject);
	}

	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

}
