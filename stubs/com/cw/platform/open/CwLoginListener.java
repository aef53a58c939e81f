// Stand-in for the cw platform SDK's login callback interface (an outside sign-in service).
package com.cw.platform.open;

public interface CwLoginListener {
	void callback(CwLogin object);
}
