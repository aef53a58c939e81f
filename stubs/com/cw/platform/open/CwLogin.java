// Stand-in for the cw platform SDK's login result (an outside sign-in service): a token and openId.
package com.cw.platform.open;

public class CwLogin {
	private final String token;
	private final String openId;

	public CwLogin(String token, String openId) {
		this.token = token;
		this.openId = openId;
	}

	public String getToken() {
		return token;
	}

	public String getOpenId() {
		return openId;
	}

	@Override
	public String toString() {
		return "CwLogin{token=" + token + ", openId=" + openId + "}";
	}
}
