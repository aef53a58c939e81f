/*
 * Abstract activity that ties the game to the CwPlatform SDK. It starts the SDK, and when start-up
 * succeeds it registers callbacks for login, cancelled login and logout. Subclasses get login,
 * payment, user-center and exit calls. Login results go into a shared JSON object and on to
 * onGotAuthorizationCode. Lua messages are filtered by type code to report role creation and hall
 * entry to the SDK.
 */
package com.weltarel.main.sdk.src;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.weltarel.main.sdk.base.InterfaceAndroid;
import com.cw.platform.open.CwCallbackListener;
import com.cw.platform.open.CwLogin;
import com.cw.platform.open.CwLoginListener;
import com.cw.platform.open.CwPlatform;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBaseActivity extends InterfaceAndroid{
	/**
	 * Codes compared with the "type" field of Lua messages; only "1" and "2" are acted on in this
	 * class.
	 */
	protected static String K_ENTER_GAMESERVE = "0";
	protected static String K_CREATE_NEWROLE = "1";
	protected static String K_ENTER_THEGAMEHALL = "2";
	protected static String K_OUTOF_STORYLINE = "3";
	protected static String K_ROLE_LEVEL = "4";
	protected static String K_FB_FEED = "5";
	private String userName = null;
	private String uid = null;
	/**
	 * Filled by the login callback with sid, openId and state; getLoginInfo returns this same
	 * object.
	 */
	private JSONObject loginInfo = new JSONObject();

	@Override
	abstract public void receiveInformationFromLua(JSONObject prms);

	public JSONObject getLoginInfo() {
		return loginInfo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The callback shows a toast for status 100, 101 or 102 and ignores any other status but 200.
	 * Only status 200 registers the login, cancel and logout listeners, so no login result is
	 * handled until start-up succeeds.
	 */
	protected void initSDK(String appid, String appkey) {
		// 初始化
		CwPlatform.getInstance().initSDK(this, appid, appkey, 1,
				"YOUR_CHANNEL_ID", new CwCallbackListener() {

					@Override
					public void callback(int status) {
						switch (status) {// 网络errorcode
						case 100:
							Toast.makeText(SdkBaseActivity.this, "网络异常.",
									Toast.LENGTH_LONG).show();
							break;
						case 101:// 服务器errorcode
							Toast.makeText(SdkBaseActivity.this, "服务器繁忙.",
									Toast.LENGTH_LONG).show();
							break;
						case 200:// 初始化成功，注册回调
							// 登陆成功回调
							CwPlatform.getInstance().setLoginListener(
									new CwLoginListener() {

										@Override
										public void callback(CwLogin object) {
											Log.i("test", object.toString());
											try {
												// The token is stored as sid and also passed to
												// onGotAuthorizationCode with an empty second
												// argument; state is always "0".
												loginInfo.put("sid",
														object.getToken());
												loginInfo.put("openId",
														object.getOpenId());
												loginInfo.put("state", "0");
												onGotAuthorizationCode(
														object.getToken(), "");
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
							// 取消登陆回调
							CwPlatform.getInstance().setCancelLogListener(
									new CwCallbackListener() {

										@Override
										public void callback(int status) {
											// Only status 103 shows the cancel toast; other
											// statuses are ignored.
											if (103 == status) {
												Toast.makeText(
														SdkBaseActivity.this,
														"取消登录", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
							// 登出回调
							CwPlatform.getInstance().setLogoutListener(
									new CwCallbackListener() {

										@Override
										public void callback(int status) {
											// Any logout status shows a toast and finishes this
											// activity.
											Toast.makeText(SdkBaseActivity.this,
													"账号已退出登录.",
													Toast.LENGTH_SHORT).show();
											finish();
										}
									});
							break;
						case 102:// 授权失败
							Toast.makeText(SdkBaseActivity.this, "授权失败.",
									Toast.LENGTH_LONG).show();
							break;
						}
					}
				});
	}

	/** 登陆接口 */
	protected void accountLogin() {
		// Opens the login view only after the SDK reports a successful start-up; otherwise it just
		// shows a toast.
		if(CwPlatform.getInstance().isInitSuc()){
			CwPlatform.getInstance().cwLoginView(SdkBaseActivity.this);
		}else {
			Toast.makeText(SdkBaseActivity.this, "SDK还没初始化.", Toast.LENGTH_LONG).show();
		}
		
	}

	/** 充值接口 */
	protected void recharge(int coins, String time, String groupId, String rid, String payType, String amount, String otherInfo) {
		//传递必要字段exinfo
		String exinfo = "";
		// Parts are joined with "|" only when present: payType "a", amount "6", otherInfo empty
		// give "a|6", while an empty payType with amount "6" gives "|6".
		if(!isNullOrEmpty(payType)){
			exinfo = exinfo + payType ;
		}
		if(!isNullOrEmpty(amount)){
			exinfo = exinfo + "|" + amount ;
		}
		if(!isNullOrEmpty(otherInfo)){
			exinfo = exinfo + "|" + otherInfo ;
		}
		Log.d("exinfo:", exinfo);
		
		// groupId must be digits once every "game" is removed, e.g. "game12" becomes 12, or
		// parseInt throws; coins/10 is integer division, so 65 coins pass 6 and the label "65金币".
		CwPlatform.getInstance().enterPayCenterView(SdkBaseActivity.this,Integer.parseInt(groupId.replace("game","")),exinfo,coins/10,coins+"金币");
		
	}

	/** 进入用户中心接口 */
	protected void enterUserCenter() {
		if(CwPlatform.getInstance().isInitSuc()){
			CwPlatform.getInstance().enterCwPlatformView(SdkBaseActivity.this);
		}else{
			Toast.makeText(SdkBaseActivity.this, "SDK还没初始化.", Toast.LENGTH_LONG).show();
		}
		
	}

	/** 结束接口 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is consumed; held-key repeats and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitGame(SdkBaseActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出游戏
	 */
	private void exitGame(final Context ctx) {
		// The callback ignores its status and goes on to onBackPressedCancel, whose own callback
		// ends the process.
		CwPlatform.getInstance().releaseRes(ctx, new CwCallbackListener() {

			@Override
			public void callback(int status) {
				onBackPressedCancel(ctx);
			}
		});
	}

	public void onBackPressedCancel(final Context ctx) {

		CwPlatform.getInstance().releaseRes(ctx, new CwCallbackListener() {
			@Override
			public void callback(int status) {
				System.exit(0);
			}
		});
	}

    @Override
	public void handleInfonFromLua(JSONObject prms) {
		try {
			// A missing "type" throws JSONException, which is caught below, so such a message is
			// ignored.
			String mtype = prms.getString("type");
			if (mtype.equals(K_CREATE_NEWROLE)) {
				String rname = prms.getString("appUname");
				String rlevel = prms.getString("appUlevel");
                // As in recharge, groupId must read as a number once "game" is removed.
                int iServerid = Integer.parseInt(prms.getString("groupId").replace("game", ""));
				// Role creation is reported with data type 2 and "create", hall entry with 1 and
				// "login".
				collectData(2,iServerid,rname,rlevel,"create");
			} else if (mtype.equals(K_ENTER_THEGAMEHALL)) {
				String rname = prms.getString("appUname");
				String rlevel = prms.getString("appUlevel");
                int iServerid = Integer.parseInt(prms.getString("groupId").replace("game", ""));
				collectData(1,iServerid,rname,rlevel,"login");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    private void collectData(int dataType,int serverId,String rolename,String rolelevel,String extend){
    	CwPlatform.getInstance().collectGameData(SdkBaseActivity.this, dataType, serverId, rolename, rolelevel, extend);
    }

    @Override
	public void logout() {
		CwPlatform.getInstance().releaseRes(SdkBaseActivity.this,
				new CwCallbackListener() {

					@Override
					public void callback(int status) {
						// The process exits whatever status the release reports.
						System.exit(0);
					}
				});
	}
    
    public boolean isAppOnForeground() {  
        ActivityManager activityManager = (ActivityManager) getApplicationContext()  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = getApplicationContext().getPackageName();  
       
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
                .getRunningAppProcesses(); 
        // A null process list counts as not in the foreground.
        if (appProcesses == null )
            return false;  
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            // True only when a process with this app's package name has foreground importance.
            if (appProcess.processName.equals(packageName)  
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }  
        return false;  
    }  
}
