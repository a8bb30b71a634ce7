/*
 * Sends a one-time activation report to the server and remembers success on the device.
 * sendActivation checks the init flag and a boolean stored in SharedPreferences, then calls
 * JyApiManager with this object as the callback. onSendActivationCallback sets that boolean only
 * when the server returns code 0, so a failed report is sent again on the next call. The activity
 * lives in a static field that getInstance overwrites on every call; both the preference access
 * and the toast use it.
 */
package com.oblelio.fusionsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.oblelio.fusionsdk.inf.ApiSendActivationCallback;
import com.oblelio.fusionsdk.net.JyApiManager;
import com.oblelio.fusionsdk.util.JyLog;

import java.util.Map;

public class ActivationHelper implements ApiSendActivationCallback{
	private static Activity mActivity;
	private static ActivationHelper instance;
	private String TagFileName = "OBLELIO_ACTIVATION_INFO";
	private String TagValue = "isActivation";
	
	public ActivationHelper(Activity myActivity){
		mActivity = myActivity;
	}
	
	public static ActivationHelper getInstance(Activity mActivity){
		if(instance==null){
			instance = new ActivationHelper(mActivity);
		}
		ActivationHelper.mActivity = mActivity;
		return instance;
	}
		
	public void sendActivation() {
		if(FsLocalSaveHelper.getInstance().getFsInitParams().isSendActivation){
			if(!getActivationTag4Loacl(mActivity)){
				JyApiManager.getInstance().sendActivationInfo(mActivity, this);
			}
		}
	}
	
	
	private void setActivationTag4Loacl(Context context,boolean vale){
		SharedPreferences sharedPreferences = context.getSharedPreferences(TagFileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(TagValue, vale);
		// commit writes synchronously, so the flag is stored before the callback returns.
		editor.commit();
	}
	
	private Boolean getActivationTag4Loacl(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(TagFileName,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(TagValue,false);
	}
	
	
	@Override
	public void onSendActivationCallback(Map<String, Object> resultMap) {
		try {
			if(resultMap==null){
				// A null result only shows a toast and leaves the flag unset.
				Toast.makeText(mActivity, "游戏账号激活失败", Toast.LENGTH_SHORT).show();
				return;
			}
			int code = (Integer)resultMap.get("code");
			if(code==0){
				setActivationTag4Loacl(mActivity,true);				
			}
		} catch (Exception e) {
			JyLog.e(e.getMessage(),e);
		}
	}
}
