/*
 * Assembles signed form bodies for SDK API calls and passes them to the JyWorkHandlerThread
 * singleton to be sent. getPostData wraps a JSON payload as ver, URL-encoded data and an MD5 sign
 * built from the payload's sign string plus the app key and secret key chosen by requestSdk.
 * requestData and kkuuRequestData both require saved FsInitParams and ask the ApiRequestCallback
 * for its payload through getDataJson. They differ only in which key set they sign with.
 */
package com.oblelio.fusionsdk.net;

import android.content.Context;

import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.ApiRequestCallback;
import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.util.JyJsonObject;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyMD5;
import com.oblelio.fusionsdk.util.PostParamesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 网络请求
 * @see JyNetUtil
 * @see JyWorkHandlerThread
 */
public class JyNetWorker {
	public final static String FUSION_REQUEST = "JY_FUSION_SDK";
	public final static String KKUUSDK_REQUEST = "KKUU_YOUXI_SDK";
	/**
	 * Sent as the ver field of every signed request.
	 */
	public static String SDK_Version = "1.0";
	
	/**
	 * 获取请求用的数据
	 */
	public static String getPostData(JyJsonObject dataJson, String requestSdk){
		
		FsInitParams params = FsLocalSaveHelper.getInstance().getFsInitParams();
		// Without saved init params nothing is built and null is returned. The signing requestData
		// overload then sends nothing, and the callback is never invoked.
		if(params == null){
			JyLog.e("未设置初始化数据，请检查所传递的参数");
			return null;
		}else{
			String sign = PostParamesUtil.createSignString(dataJson);
			
			String appKey = "";
			String secretKey = "";
			
			// Fusion requests take the app key from FusionConfigHelper, while KKUU requests use
			// fixed key constants.
			if(FUSION_REQUEST.equals(requestSdk)){
				appKey = FusionConfigHelper.getInstance().getFsAppKey();
				secretKey  = "YOUR_FUSION_SECRET_KEY";
			}else if(KKUUSDK_REQUEST.equals(requestSdk)){
				appKey = "YOUR_KKUU_APP_KEY";
				secretKey  = "YOUR_KKUU_SECRET_KEY";
			}
			
			Map<String, Object> requestData = new HashMap<String, Object>();
			try {
				requestData.put("ver", SDK_Version);
				requestData.put("data", URLEncoder.encode(dataJson.toString() , "UTF-8"));
				// The sign is the MD5 of the payload's sign string followed directly by appKey and
				// then secretKey, with no separator.
				requestData.put("sign", JyMD5.stringToMD5(sign +appKey +secretKey ));
			} catch (UnsupportedEncodingException e) {
				JyLog.e(e.getMessage(), e);
				return null;
			}
			
			// ver, data and sign are handed to PostParamesUtil, which builds the form body using
			// utf-8.
			return PostParamesUtil.getRequestData(requestData, "utf-8").toString();
		}
		
	}
	
	/**
	 * 请求通用接口
	 */
	public static void requestData(String urlStr, ApiRequestCallback apiRequestCallback, int requestType){
		FsInitParams params = FsLocalSaveHelper.getInstance().getFsInitParams();
		if(params == null){
			JyLog.e("未设置初始化数据，请检查所传递的参数");
		}else{
			try {
				// The context is passed as null. A JSONException from getDataJson is logged and
				// the request is dropped without calling the callback.
				requestData(null, urlStr, apiRequestCallback.getDataJson(params), apiRequestCallback, requestType, FUSION_REQUEST);
			} catch (JSONException e) {
				JyLog.e(e.getMessage(), e);
			}
		}
	}
	/**
	 * 请求通用接口
	 */
	public static void kkuuRequestData(String urlStr, ApiRequestCallback apiRequestCallback, int requestType){
		FsInitParams params = FsLocalSaveHelper.getInstance().getFsInitParams();
		if(params == null){
			JyLog.e("未设置初始化数据，请检查所传递的参数");
		}else{
			try {
				// Identical to requestData except that the KKUU key set signs the body.
				requestData(null, urlStr, apiRequestCallback.getDataJson(params), apiRequestCallback, requestType, KKUUSDK_REQUEST);
			} catch (JSONException e) {
				JyLog.e(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * 直接发送已组装好的数据
	 */
	public static void requestData(Context context, String urlStr, String  jsonData, JyRequestCallback apiRequestCallback, int requestType){
		// Sends jsonData exactly as given, without adding ver or sign.
		JyWorkHandlerThread.getInstance().startRequestData(context, urlStr, jsonData, apiRequestCallback, requestType);
	}
	
	
	/**
	 * 组装签名数据后发送请求
	 */
	public static void requestData(Context context, String urlStr, JyJsonObject apiRequestJson, JyRequestCallback apiRequestCallback, int requestType, String requestSdk){
		
		String postData = getPostData(apiRequestJson, requestSdk);
		if(postData != null){
			// The worker thread receives the signed form body together with the caller's callback
			// and request type.
			JyWorkHandlerThread.getInstance().startRequestData(context, urlStr, postData, apiRequestCallback, requestType);
		}
		
	}
	
}
