/*
 * One-method callback handing its implementer a string-keyed result map.
 */
package com.oblelio.fusionsdk.inf;

import java.util.Map;

public interface ApiPayRequestCallback {
	void onPayRequestCallback(Map<String, Object> resultMap);
}
