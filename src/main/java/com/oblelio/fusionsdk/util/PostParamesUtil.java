package com.oblelio.fusionsdk.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form body, sign string and reply parsing of the fusion server requests.
 */
public class PostParamesUtil {
	/**
	 * "k1=v1&k2=v2..." over the object's keys in sorted order.
	 */
	public static String createSignString(JSONObject json) {
		List<String> keys = new ArrayList<String>();
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			keys.add(iterator.next());
		}
		// Sorting makes the string independent of insertion order: {b:2, a:1} gives "a=1&b=2".
		Collections.sort(keys);
		StringBuilder sign = new StringBuilder();
		for (String key : keys) {
			if (sign.length() > 0) {
				sign.append("&");
			}
			// Values are written unencoded, as their string form; a JSONObject.NULL value prints
			// as "null".
			sign.append(key).append("=").append(json.opt(key));
		}
		return sign.toString();
	}

	/**
	 * "k1=v1&k2=v2..." as the form body; the values come encoded already (data is URL-encoded by
	 * JyNetWorker), so they are not encoded again.
	 */
	public static StringBuffer getRequestData(Map<String, Object> params, String encode) {
		StringBuffer buffer = new StringBuffer();
		// The order follows the map's iteration, and a HashMap has no fixed order.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (buffer.length() > 0) {
				buffer.append("&");
			}
			buffer.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return buffer;
	}

	/**
	 * The reply's top-level keys with their JSON values as they are (Integer, String,
	 * JSONObject...); null when the reply is no JSON object.
	 */
	public static Map<String, Object> getMapForJson(String jsonStr) {
		// Any parse failure is logged and gives null, so callers must check for it.
		try {
			JSONObject json = new JSONObject(jsonStr);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				map.put(key, json.get(key));
			}
			return map;
		} catch (Exception e) {
			JyLog.e("getMapForJson, " + e.getMessage());
			return null;
		}
	}
}
