/*
 * One-method callback handing its implementer a string-keyed result map.
 */
package com.oblelio.fusionsdk.inf;

import java.util.Map;

public interface ApiCheckSdkCallback {
	void onCheckSdkCallback(Map<String, Object> resultMap);
}
