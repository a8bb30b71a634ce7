/*
 * Base callback for SDK API requests. It can show a loading dialog when the request is set up and
 * dismisses it when the network result arrives. The response is then parsed on the activity's UI
 * thread and passed to the subclass, first through onApiRequestCallback and then through
 * onApiRequestJsonCallback. When the connection fails, request types 107 and 108 can show an error
 * tip and a reconnect dialog whose buttons report back through the ApiNetworkErrCallback methods.
 * Subclasses also supply the request payload through getDataJson, which JyNetWorker reads before
 * sending.
 */
package com.oblelio.fusionsdk.inf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.util.JyJsonObject;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.LoadingProgressDialog;
import com.oblelio.fusionsdk.util.PostParamesUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求公用的回调类
 * @see com.oblelio.fusionsdk.net.JyNetWorker
 */
public abstract class ApiRequestCallback implements JyRequestCallback, ApiNetworkErrCallback {
	private Activity context = null;
	/**
	 * 请求中弹出的等待窗体handler
	 */
	private Handler dialogHandler = null;

	/**请求地址，用于错误提示*/
	private String requestURL = "";


	/**
	 * This constructor leaves dialogHandler null, so no loading dialog is shown or dismissed for
	 * the request.
	 */
	public ApiRequestCallback(Activity context, String requestURL){
		this.context = context;
		if(requestURL != null){this.requestURL = requestURL;}
	}

	
	public ApiRequestCallback(Activity context, String loadingTip, String requestURL){
		this.context = context;
		if(requestURL != null){this.requestURL = requestURL;}
		// Builds the dialog handler, which may post the show message straight away.
		initWaitingDialogHandler(context, loadingTip);
	}
	
	private void initWaitingDialogHandler(final Activity context, final String loadingTip){
		// The handler is bound to the main looper, so the show (what 0) and dismiss (what 1)
		// messages run on the UI thread whichever thread sends them.
		dialogHandler = new Handler(context.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what == 0){
						LoadingProgressDialog.getInstance().showProgressDialog(context, loadingTip);
					}
					if(msg.what == 1){
						// The dismiss is skipped once the activity is finishing.
						if(context != null && !context.isFinishing()){
							LoadingProgressDialog.getInstance().disProgressDialog();
						}
					}
				}
			};
			// The show message is posted only when the saved setting allows a loading dialog, but
			// onRequestCallback sends the dismiss whenever the handler exists.
			if(FsLocalSaveHelper.getInstance().isShowLoadingDialog()){
				if(dialogHandler != null){
					dialogHandler.sendEmptyMessage(0);
				}
			}
	}
	
	@Override
	public boolean onRequestCallback(int requestType, boolean isNetworkSucc, String result) {
		// The dismiss is queued before the result is handled, so the dialog goes away on success
		// and failure alike.
		if(dialogHandler != null)
			dialogHandler.sendEmptyMessage(1);
		// Parsing and the subclass callbacks run inside this UI-thread runnable, and any exception
		// thrown there, including one from a subclass callback, is caught and logged below.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					if(isNetworkSucc){//网络请求正常
						Map<String, Object> jsonMap = PostParamesUtil.getMapForJson(result);
						
						if(jsonMap != null){
							// A missing code entry unboxes null and throws, which the catch logs,
							// so neither subclass callback runs.
							int code = (Integer)jsonMap.get("code");
							String msg = (String)jsonMap.get("msg");
							onApiRequestCallback(code, msg, jsonMap);
							// This runs after the map callback, so if result cannot be parsed as a
							// JSONObject, the map callback has already fired.
							onApiRequestJsonCallback(code, msg, new JSONObject(result));
						}else{
							// When PostParamesUtil gives back no map, both callbacks receive code
							// -1 with a null payload.
							onApiRequestCallback(-1, "API请求发生服务器错误！请联系GM解决", null);
							onApiRequestJsonCallback(-1, "API请求发生服务器错误！请联系GM解决", null);
						}
					}else{//网络请求有误
						JyLog.e("jooyuu发送API请求数据失败, 网络连接出错!" + getApiErrorTip(requestType, result));
						
						//只有这两类请求会提示错误并弹出重连对话框
						if(requestType == 107 || requestType == 108){
							// The tip carries the request type, the request URL and the raw result
							// text, and shows a null result as an empty string.
							if(FsLocalSaveHelper.getInstance().isShowErrTip() && context != null){
								JyUtil.showTip(context, "jooyuu发送API请求数据失败, 网络连接出错requestType = "+requestType+"\r\n"+requestURL+"\r\nresult:"+(result == null?"":result));
							}
							
							//网络连接错误
							doApiNetworkErrCallback(context, ApiRequestCallback.this);
						}
					}
				}catch(Exception e){
					JyLog.e("onRequestCallback Exception:"+e.getMessage(), e);
				}
			}
		});
		
		// Always returns false. The work above is only posted, so it may not have run yet when
		// this returns.
		return false;
	}
	
	private String getApiErrorTip(int requestType, String result){
		return "API请求错误 [  requestType="+requestType+", result="+result+"]";
	}

	private void doApiNetworkErrCallback(final Activity context, final ApiNetworkErrCallback callBack){
		FsInitParams params = FsLocalSaveHelper.getInstance().getFsInitParams();
		// Type 1 offers OK and Cancel and type 2 offers only OK. Any other value shows no dialog,
		// so neither reconnect callback fires.
		if(params.networkErrorReconnectType == 1){
			newNetworkConnDialog(context, callBack).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callBack.onNetworkErrCancelCallback();
						}
					}).show();
		}else if(params.networkErrorReconnectType == 2){
			newNetworkConnDialog(context, callBack).show();
		}
	}
	
	private AlertDialog.Builder newNetworkConnDialog(final Activity context, final ApiNetworkErrCallback callBack){
		// The dialog is not cancelable, so the back key or an outside touch cannot close it and it
		// closes only through one of its buttons.
		return new AlertDialog.Builder(context).setTitle("网络连接失败").setMessage("请检查网络后重试")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onNetworkErrOkCallback();
					}
				}).setCancelable(false);
	}
	
	/**
	 * 官方请求数据
	 * @param params
	 * @return
	 * @throws JSONException
	 */
	public abstract JyJsonObject getDataJson(FsInitParams params) throws JSONException;

	/**
	 * 数据请求成功的闭包
	 * @param code
	 * @param msg
	 * @param jsonMap
	 */
	public abstract void onApiRequestCallback(int code, String msg, Map<String, Object> jsonMap);
	/**
	 * 返回有格式的json，请使用此回调
	 * @param code
	 * @param msg
	 * @param jsonObject
	 */
	public void onApiRequestJsonCallback(int code, String msg, JSONObject jsonObject) {//子类不一定会重写，所以设个空方法
		
	}

}
