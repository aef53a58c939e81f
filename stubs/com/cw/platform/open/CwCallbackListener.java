// Stand-in for the cw platform SDK's callback interface (an outside sign-in and pay service).
package com.cw.platform.open;

public interface CwCallbackListener {
	void callback(int status);
}
