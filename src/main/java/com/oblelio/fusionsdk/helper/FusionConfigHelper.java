package com.oblelio.fusionsdk.helper;

import android.content.Context;

import com.oblelio.fusionsdk.util.JyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The fusion config: asset fssdk_config3, else fssdk_config, a UTF-8 JSON object with sdk_name,
 * platform_tag, project_name, fs_app_id, fs_app_key and the string map sdk_params.
 */
public class FusionConfigHelper {
	private static FusionConfigHelper instance = null;
	private JSONObject _config = null;

	public static FusionConfigHelper getInstance() {
		if (instance == null) {
			instance = new FusionConfigHelper();
		}
		return instance;
	}

	public boolean setSdkConfig(Context context) {
		// fssdk_config3 wins; fssdk_config is read only when the first is missing or not valid
		// JSON.
		_config = readConfig(context, "fssdk_config3");
		if (_config == null) {
			_config = readConfig(context, "fssdk_config");
		}
		// false leaves _config null, and the getters then return null, 0 or "".
		return _config != null;
	}

	private JSONObject readConfig(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Collects all bytes before decoding, so a UTF-8 character split across two 1024-byte
			// reads stays whole.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			JyLog.w("FusionConfigHelper no config " + fileName + ": " + e.getMessage());
			return null;
		}
	}

	private String getConfigString(String key) {
		return _config == null ? null : _config.optString(key, null);
	}

	public String getSdkName() {
		return getConfigString("sdk_name");
	}

	public int getFsAppID() {
		// A numeric string such as "12" also reads as 12; anything that is not a number gives 0.
		return _config == null ? 0 : _config.optInt("fs_app_id");
	}

	public String getFsAppKey() {
		return getConfigString("fs_app_key");
	}

	/**
	 * null when the config or the key is absent. A run may set a param with the system property
	 * "fssdk.&lt;key&gt;" (e.g. fs_sdk_url, to point the SDK at a server on this machine).
	 */
	public String getSdkParam(String key) {
		String setting = System.getProperty("fssdk." + key);
		if (setting != null) {
			return setting;
		}
		JSONObject sdkParams = _config == null ? null : _config.optJSONObject("sdk_params");
		return sdkParams == null ? null : sdkParams.optString(key, null);
	}

	/**
	 * May come before init, so the config is loaded here when it is not yet.
	 */
	public String getPlatformTag(Context context) {
		if (_config == null) {
			setSdkConfig(context);
		}
		return getConfigString("platform_tag");
	}

	public String getProjectName() {
		String projectName = getConfigString("project_name");
		// Gives "" rather than null, unlike the other getters.
		return projectName == null ? "" : projectName;
	}
}
