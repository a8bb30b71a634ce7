package com.oblelio.fusionsdk.util;

import org.json.JSONObject;

/**
 * The JSON object of a fusion server request.
 */
public class JyJsonObject extends JSONObject {
	/**
	 * Adds nothing to JSONObject and behaves exactly like an empty one.
	 */
	public JyJsonObject() {
		super();
	}
}
