/*
 * Tests of MainActivity's jobs that go through CwPlatform: set-up, login, pay, user centre, role
 * data and logout. setUp launches a fresh activity through TestSupport.launch, which releases the
 * SDK's listeners and init flag and clears the log, so every test starts uninitialised.
 * initialize() supplies the app id and key before calling initialize. ShadowLog.clear between
 * phases makes sdkCalls() and messages() count only what a later phase logged.
 */
package com.weltarel.main;

import static com.weltarel.main.TestSupport.messages;
import static com.weltarel.main.TestSupport.sdkCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cw.platform.open.CwPlatform;
import com.weltarel.main.TestSupport.ExitTrapped;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs that run through the cw platform SDK: set-up, login, pay, user centre, role data, logout. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		activity = TestSupport.launch();
	}

	@After
	public void tearDown() {
		System.setSecurityManager(null);
	}

	/**
	 * The id and key must be set first: initSDK is expected to receive them together with
	 * orientation 1 and channel YOUR_CHANNEL_ID.
	 */
	private void initialize() throws Exception {
		activity.setAppId(new JSONObject().put("appId", "10086"));
		activity.setAppKey(new JSONObject().put("appKey", "k-2048"));
		activity.initialize(new JSONObject());
	}

	@Test
	public void setUpHandsTheIdsToTheSdkAndAFailedInitRegistersNoListener() throws Exception {
		initialize();
		assertEquals(List.of("initSDK(10086, k-2048, 1, YOUR_CHANNEL_ID)", "setLoginListener",
				"setCancelLogListener", "setLogoutListener"), sdkCalls());

		// Status 101 applies to the next initSDK only. The failed init must show a toast, log
		// initSDK alone with no listener set, and leave isInitSuc false.
		ShadowLog.clear();
		CwPlatform.getInstance().setNextInitStatus(101);
		activity.initialize(new JSONObject());
		assertEquals("服务器繁忙.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, sdkCalls().size());
		assertFalse(CwPlatform.getInstance().isInitSuc());
	}

	@Test
	public void loginNeedsTheSdkAndSendsTheSignInToTheGame() throws Exception {
		// Before init, login shows a toast and calls nothing in the SDK.
		activity.login(new JSONObject());
		assertEquals("SDK还没初始化.", ShadowToast.getTextOfLatestToast());
		assertTrue(sdkCalls().isEmpty());

		initialize();
		activity.login(new JSONObject());
		assertTrue(sdkCalls().contains("cwLoginView"));
		// An empty token counts as a failed sign-in: a toast, no message to the game, and not
		// logged in. A non-empty token sends the sid and openId to the game with state 0.
		CwPlatform.getInstance().signIn("", "open-1");
		assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
		assertTrue(messages().isEmpty());
		assertFalse(activity.isLogined());

		CwPlatform.getInstance().signIn("token-1", "open-1");
		assertEquals(List.of("receiveLoginInfo {\"sid\":\"token-1\",\"openId\":\"open-1\",\"state\":\"0\"}"), messages());
		assertTrue(activity.isLogined());

		CwPlatform.getInstance().cancelLogin();
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		// Clearing here leaves only the error report in messages(): an empty sid with state 1.
		ShadowLog.clear();
		activity.onGotError(1);
		assertEquals(List.of("receiveLoginInfo {\"sid\":\"\",\"state\":\"1\"}"), messages());
	}

	@Test
	public void payOpensThePayCentreAndAMissingFieldSendsNothing() throws Exception {
		// No initialize here, yet pay is expected to reach the SDK. From this order the SDK gets
		// server 12 from groupId game12, extra info payType|amount|otherInfo as 1|60|x, money 6
		// from amount 60, and the coins value 65 in the product name.
		JSONObject order = new JSONObject().put("coins", "65").put("serverTime", "1700000000")
				.put("groupId", "game12").put("appUid", "u1").put("payType", "1").put("amount", "60")
				.put("otherInfo", "x");
		activity.pay(order);
		assertEquals(List.of("enterPayCenterView(12, 1|60|x, 6, 65金币) unpaid"), sdkCalls());

		ShadowLog.clear();
		// Without otherInfo, nothing may reach the SDK.
		order.remove("otherInfo");
		activity.pay(order);
		assertTrue(sdkCalls().isEmpty());
	}

	@Test
	public void userCentreOpensOnlyAfterInit() throws Exception {
		activity.enterPlatform(new JSONObject());
		assertEquals("SDK还没初始化.", ShadowToast.getTextOfLatestToast());
		assertTrue(sdkCalls().isEmpty());
		initialize();
		activity.enterPlatform(new JSONObject());
		assertTrue(sdkCalls().contains("enterCwPlatformView"));
	}

	@Test
	public void roleDataReportsCreateAndLoginOnly() throws Exception {
		JSONObject role = new JSONObject().put("appUname", "zhao").put("appUlevel", "3").put("groupId", "game12");
		// The same object is reused, so each call sees only the type just put: type 1 maps to data
		// type 2 (create), type 2 to data type 1 (login), and type 4 reports nothing.
		activity.receiveInformationFromLua(role.put("type", "1"));
		activity.receiveInformationFromLua(role.put("type", "2"));
		activity.receiveInformationFromLua(role.put("type", "4"));
		assertEquals(List.of("collectGameData(2, 12, zhao, 3, create)", "collectGameData(1, 12, zhao, 3, login)"),
				sdkCalls());
	}

	@Test
	public void logoutEndsTheProcessAndTheSdkSignOutClosesTheGame() throws Exception {
		// logout releases the SDK and then exits the process, which the trap reports as
		// ExitTrapped.
		assertThrows(ExitTrapped.class, () -> activity.logout());
		assertEquals(List.of("releaseRes"), sdkCalls());

		activity.logoutCallBack();
		assertEquals(List.of("receiveCallBack {\"functionName\":\"logout\"}"), messages());

		initialize();
		// An SDK sign-out needs the listener registered by initialize; it must show a toast and
		// finish the activity.
		CwPlatform.getInstance().signOut();
		assertEquals("账号已退出登录.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
