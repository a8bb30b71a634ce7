/*
 * Pairs a network success flag with the response text.
 */
package com.oblelio.fusionsdk.net;

public class JyNetResult {
	public boolean isNetworkSucc;
	public String resultContent;
}
