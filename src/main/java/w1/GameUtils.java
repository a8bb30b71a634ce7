package w1;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.deviceutil.NotchUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Helpers of the shell: engine key values, notch info, asset and library checks, network state,
 * restart and main-looper delays.
 */
public class GameUtils {
	/** Key values handed over by the engine page; nothing in the shell fills it. */
	public static Map<String, String> layaKeyValue = new HashMap<>();
	/** Notch data: "is", "size", "rect<n>", "inset<n>". */
	private static final Map<String, Object> notchInfo = new HashMap<>();

	public interface JySimpleCallback {
		void onCallback();
	}

	/** True if every "<abi>/<lib>.so" is packed in the APK's lib/ folder. */
	public static boolean checkIsOsFileExist(Context context, String[] libs) {
		// try-with-resources closes the APK file on every path.
		try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
			for (String lib : libs) {
				// Entries are relative to lib/, for example "arm64-v8a/libx.so". An empty array
				// gives true. Any IOException gives false.
				if (apk.getEntry("lib/" + lib) == null) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			JyLog.e("checkIsOsFileExist: " + e.getMessage());
			return false;
		}
	}

	public static void putNotchInfo(String key, Object value) {
		// Plain HashMap with no locking, so fill it from one thread.
		notchInfo.put(key, value);
	}

	public static boolean isNotch() {
		// Reads the activity held in MainActivity.s_oActivityInstance, so the game activity must
		// exist first.
		Context context = MainActivity.s_oActivityInstance;
		// Only NotchUtil's three vendor-specific checks are asked. A notch on other devices reads
		// as false.
		return NotchUtil.hasNotchAtVivo(context) || NotchUtil.hasNotchAtOPPO(context) || NotchUtil.hasNotchAtHuawei(context);
	}

	/** Notch height in px: the status bar height on a notched screen, else 0. */
	public static Object getNotchValue() {
		if (!isNotch()) {
			return 0;
		}
		Resources res = MainActivity.s_oActivityInstance.getResources();
		// getIdentifier returns 0 when the dimen is missing, which gives 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Names in the assets folder that contain name; empty if none. */
	public static List<String> findFilesInAssets(String folder, String name) {
		List<String> found = new ArrayList<>();
		try {
			// A folder with no files gives an empty list. Matching is by substring, so "a" matches
			// "data.json".
			for (String file : MainActivity.s_oActivityInstance.getAssets().list(folder)) {
				if (file.contains(name)) {
					found.add(file);
				}
			}
		} catch (IOException e) {
			JyLog.e("findFilesInAssets: " + e.getMessage());
		}
		return found;
	}

	public static boolean isAssetsFileExists(Context context, String name) {
		try {
			// Only top-level asset names are checked, and the name must match exactly.
			return Arrays.asList(context.getAssets().list("")).contains(name);
		} catch (IOException e) {
			return false;
		}
	}

	public static void rebootApp() {
		MainActivity.restart();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives false. This needs ACCESS_NETWORK_STATE.
		return info != null && info.isConnected();
	}

	/** Runs callback on the main looper after ms milliseconds. */
	public static void delayCallback(Context context, long ms, final JySimpleCallback callback) {
		// Runs on the main thread even when called from another thread. The delay counts uptime,
		// so deep sleep lengthens it.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				callback.onCallback();
			}
		}, ms);
	}
}
