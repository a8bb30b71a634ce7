package com.oblelio.fusionsdk.inf;

/**
 * Result of one request on JyWorkHandlerThread.
 */
public interface JyRequestCallback {
	/**
	 * One callback can serve several requests; requestType tells them apart.
	 */
	boolean onRequestCallback(int requestType, boolean isNetworkSucc, String result);
}
