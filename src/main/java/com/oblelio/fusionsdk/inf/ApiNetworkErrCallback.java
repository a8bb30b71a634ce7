package com.oblelio.fusionsdk.inf;

/**
 * The buttons of the network error dialog.
 */
public interface ApiNetworkErrCallback {
	/**
	 * One method per dialog button: OK, then Cancel.
	 */
	void onNetworkErrOkCallback();

	void onNetworkErrCancelCallback();
}
