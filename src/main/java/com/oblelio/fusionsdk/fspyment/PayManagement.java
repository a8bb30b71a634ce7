/*
 * Routes an in-game purchase to the active platform adapter. fusionSdkPay first reads the
 * adapter's pay tokens. On the MSDK platform, when those tokens lack a pfkey, it starts an
 * authorization pay and stops. Otherwise it either parses pay arguments the game already holds or
 * asks the server for them through JyApiManager. Both paths end in pay4Adapter, which builds an
 * FsOrderInfo and hands it to the adapter. The static preOrderNo, shared by these paths, refuses
 * an order whose bill number matches the one just paid, and failures go to the FsListener kept in
 * FsLocalSaveHelper.
 */
package com.oblelio.fusionsdk.fspyment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.adapter.IAdapter;
import com.oblelio.fusionsdk.define.FusionPlatform;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.ApiPayRequestCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.net.JyApiManager;
import com.oblelio.fusionsdk.util.Base64Utils;
import com.oblelio.fusionsdk.util.CryptAES;
import com.oblelio.fusionsdk.util.JyLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManagement {
	
	/**
	 * Pay call types compared with FsPayParams.getPayCallType. Only FUSION_PAY_TYPE_SDK_SELF
	 * changes routing here; any other value goes through the server request.
	 */
	public final static int FUSION_PAY_TYPE_OBLELIO = 1;
	public final static int FUSION_PAY_TYPE_SDK_SELF = 2;
	public final static int FUSION_PAY_TYPE_3RD_SDK = 3;
	public static String WXPackageNameBase64 = "Y29tLnRlbmNlbnQubW0=";
	public static String WXNotInstallBase64 = "5pyq5qOA5rWL5Yiw5b6u5L+hLOivt+WFiOWuieijheW+ruS/oS4=";
	public static String WXStartBase64 = "5q2j5Zyo5ZCv5Yqo5b6u5L+h5pSv5LuYLOivt+eojeetiS4=";
	/**
	 * Bill number of the last order handed to an adapter. It is set just before each adapter call
	 * and compared on the next one.
	 */
	public static String preOrderNo = "";
	public static Activity activityInstance;
	
	public static void createManagement(Activity activity){
		activityInstance = activity;
	}

	/**
	 * Passes 2 as the listener's first argument, ahead of the error code and message. When no
	 * listener is set, the failure is only logged and the game hears nothing.
	 */
	private static void afterPaySDKFailed(int errorCode,String errorMsg){
		FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if(fsListener!=null){
			fsListener.onPayFailed(2,errorCode, errorMsg);
		}else{
			JyLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
		}
	}
	
	/**
	 * Tokens are read once here and passed down to both branches. The MSDK check runs before
	 * routing, so when it starts an authorization pay, no order is requested or paid.
	 */
	public static void fusionSdkPay(Activity activity,String sdkName,FsPayParams fsPayParams,GameRoleInfo gameRoleInfo){
		String payTokens = getAdapterPayTokens();
		
		if(isCancelAuthorization4MSDK(activity)){
			return;
		}
		
		if(fsPayParams.getPayCallType() == FUSION_PAY_TYPE_SDK_SELF){
			callPayByGameServer(activity, sdkName, fsPayParams, gameRoleInfo, payTokens);
		}else{
			callPayByRequest(activity, sdkName, fsPayParams, gameRoleInfo, payTokens);
		}
	}

	/**
	 * Uses the bill number and JSON pay arguments already carried by fsPayParams instead of asking
	 * the server. Malformed JSON is reported with error code -888301.
	 */
	private static void callPayByGameServer(final Activity activity,String sdkName, final FsPayParams fsPayParams,
			final GameRoleInfo gameRoleInfo, String payTokens) {
		try {
			String fsBillNo = fsPayParams.getFsBillNo();
			String payArgs = fsPayParams.getJsPayArgs();
			JSONObject object = new JSONObject(payArgs);
			pay4Adapter(activity,fsBillNo,object,fsPayParams,gameRoleInfo);
		} catch (JSONException e) {
			JyLog.e("fusionSdkPay exception=" + e.getMessage(),e);
			afterPaySDKFailed(-888301,e.getMessage());
		}
	}

	private static void callPayByRequest(final Activity activity,String sdkName, final FsPayParams fsPayParams,
			final GameRoleInfo gameRoleInfo, String payTokens) {
		// The callback branches on the server's code. A code of 0 carries pay arguments for the
		// adapter, 1018 may request a re-login pay, and any other code is reported as a failure
		// with the server's msg. A null resultMap is ignored.
		JyApiManager.getInstance().callPayRequest(activity, sdkName, fsPayParams, gameRoleInfo, payTokens, new ApiPayRequestCallback(){
			@Override
			public void onPayRequestCallback(Map<String, Object> resultMap) {
				if (resultMap!=null){
					int code = (Integer)resultMap.get("code");
					if(code == 0){
						int pay_type = (Integer)resultMap.get("pay_type");
						String enc_type = (String)resultMap.get("enc_type");
						
						String fsBillNo = (String)resultMap.get("fs_bill_no");
						String payArgs = "";
						// pay_args arrives as an AES-encrypted string only when enc_type is
						// exactly "AES". Otherwise it is expected to be a JSONObject already.
						// Either way it becomes a JSON string that is parsed below.
						if(!TextUtils.isEmpty(enc_type) && enc_type.equals("AES")){
							payArgs = CryptAES.AES_Decrypt("AES_KEY_PLACEHOLDER",  (String)resultMap.get("pay_args"));
						}else{
							payArgs = ((JSONObject) resultMap.get("pay_args")).toString();
						}
						
						try {
							// An empty result, for example from a decryption that produced
							// nothing, is reported as a failure before parsing is attempted.
							if(TextUtils.isEmpty(payArgs) ){
								JyLog.e("onPayRequestCallback,api error,payArgs is empty");
								afterPaySDKFailed(code, "充值API参数不能为空！");
								return;
							}
							JSONObject json = new JSONObject(payArgs);
							pay4Adapter(activity,fsBillNo,json,fsPayParams,gameRoleInfo);
						} catch (JSONException e) {
							JyLog.e("fusionSdkPay exception=" + e.getMessage(),e);
							afterPaySDKFailed(code, e.getMessage());
						}
					}else if(code == 1018){
						//过滤充值时未授权的问题
						try {
							String payArgs = ((JSONObject) resultMap.get("pay_args")).toString();
							JSONObject json = new JSONObject(payArgs);
							// When need_relogin is 1, the raw pay_args go to the adapter with
							// freshly constructed order and role objects, behind the same
							// repeat-order guard as pay4Adapter. Any other value reports the
							// server's msg.
							if(json.optInt("need_relogin")==1){
								IAdapter adapter = AdapterManager.getAdapter();
								if (adapter != null) {
									FsOrderInfo orderInfo = new FsOrderInfo();
									GameRoleInfo roleInfo = new GameRoleInfo();
									if(orderInfo.getFsBillNo().equals(preOrderNo)){
										Toast.makeText(activity, "订单生成有误,请重试..", Toast.LENGTH_LONG).show();
										return;
									}
									preOrderNo = orderInfo.getFsBillNo();
									adapter.pay(activity, orderInfo, roleInfo, json);
								}
							}else{
								afterPaySDKFailed(code, ( String)resultMap.get("msg"));
							}
						} catch (Exception e) {
							JyLog.e(e.getMessage());
							afterPaySDKFailed(code, e.getMessage());
						}
					}
					else{
						afterPaySDKFailed(code, ( String)resultMap.get("msg"));
					}
				}
			}
		});
	}

	/**
	 * 获取SDK返回的Token
	 */
	private static String getAdapterPayTokens() {
		// Falls back to an empty string when no adapter is registered.
		IAdapter adapter = AdapterManager.getAdapter();
		if (adapter != null) {
			return adapter.getPayTokens();
		}
		return "";
	}

	/**
	 * 判断如果是MSDK,需要判定是否已经授权过,如果没有授权,先授权
	 */
	private static boolean isCancelAuthorization4MSDK(Activity activity) {
		// Only applies on MSDK. The tokens are parsed as JSON, and a missing or empty pfkey
		// triggers a pay with fixed arguments (need_pay 1, pay_gold 1, zoneid "1") so the adapter
		// can authorize first. Tokens that fail to parse return false, so the payment continues.
		if(FusionPlatform.SDK_MSDK.equals(FusionConfigHelper.getInstance().getSdkName())){
			 try{
		    	 JSONObject json = new JSONObject(getAdapterPayTokens());
				 if(TextUtils.isEmpty(json.optString("pfkey"))){
					JSONObject fs_payment_args = new JSONObject();
					fs_payment_args.put("need_pay", 1);
					fs_payment_args.put("pay_gold",1);
					fs_payment_args.put("zoneid", "1");
					IAdapter adapter = AdapterManager.getAdapter();
					if (adapter != null) {
						adapter.pay(activity,new FsOrderInfo(), new GameRoleInfo(), fs_payment_args);
					}   
					// True is returned even when no adapter is registered, so the real payment
					// stops either way.
					return true;
				 }
			 }catch(Exception e){
				 JyLog.e(e.getMessage());
				 return false;
			 }
		}
		return false;
	}
	
	/**
	 * Reads the first entry of the paydata array. When paytype, fs_order_url and pay_ok_url are
	 * all non-empty, it opens KKUUWebviewActivity in a new task with the order, success and
	 * failure URLs. pay_fail_url may be empty.
	 */
	private static void pay4Oblelio(Activity payActivity,String fsBillNo,JSONObject payArgs,FsPayParams fsPayParams,GameRoleInfo roleInfo){
		String encoded = Base64Utils.encodeToString(WXNotInstallBase64);
		String decoded = Base64Utils.decodeToString(encoded);
		
		JyLog.i("str3="+encoded);
		JyLog.i("str4="+decoded);
		
		JSONObject pay_args_ret=  payArgs.optJSONArray("paydata").optJSONObject(0);	
		
		String paytype = pay_args_ret.optString("paytype", "");
		String fs_order_url = pay_args_ret.optString("fs_order_url", "");
		String pay_ok_url = pay_args_ret.optString("pay_ok_url", "");
		String pay_fail_url = pay_args_ret.optString("pay_fail_url", "");
		if(paytype.equals("") || fs_order_url.equals("") || pay_ok_url.equals("")){
			Toast.makeText(payActivity, "支付参数错误,请联系客服.", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent();  
			intent.putExtra("fs_order_url",fs_order_url);
			intent.putExtra("pay_ok_url",pay_ok_url);
			intent.putExtra("pay_fail_url",pay_fail_url);

			intent.setClassName(payActivity,"com.oblelio.fusionsdk.fspyment.KKUUWebviewActivity");   
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			payActivity.startActivity(intent);
		}
	}
	
	/**
	 * Builds the order from the game's request plus fs_notify_url and fs_goods_id from the server
	 * arguments. A non-empty fs_goods_id overrides the game's goods id: server "p100" replaces
	 * game "g1", while an absent one leaves "g1", since optString then returns "". Nothing happens
	 * when no adapter is registered.
	 */
	private static void pay4Adapter(Activity payActivity,String fsBillNo,JSONObject payArgs,FsPayParams fsPayParams,GameRoleInfo roleInfo){
		JyLog.i("pay4Adapter");
		IAdapter adapter = AdapterManager.getAdapter();	
	    if (adapter != null) {
	    	String fsNotifyUrl = payArgs.optString("fs_notify_url");
	    	JyLog.i("fsNotifyUrl="+fsNotifyUrl);
	    	JyLog.i("fsBillNo="+fsBillNo);
	    	String fsGoodsId = payArgs.optString("fs_goods_id");
	    	String gameGoodsId = fsPayParams.getGoodsId();
			if (fsGoodsId != null && fsGoodsId.length() > 0) {
				JyLog.i("PayManager fs_goods_id = " + fsGoodsId);
			} else {
				fsGoodsId = gameGoodsId;
			}
	    	FsOrderInfo orderInfo = new FsOrderInfo(
	    			fsPayParams.getPayMoney(), 
	    			fsPayParams.getGoodsName(), 
	    			fsPayParams.getGoodsDesc(),
	    			fsGoodsId, fsBillNo, fsNotifyUrl);    	    	
	    	orderInfo.setCpExt(fsPayParams.getCpExt());
	    	orderInfo.setIsSandbox(fsPayParams.getIsSandbox());
	    	orderInfo.setExchangeGoldRate(fsPayParams.getExchangeGoldRate());	    	
	    	orderInfo.setGoodsCount(fsPayParams.getGoodsCount());
	    	orderInfo.setGoodsType(fsPayParams.getGoodsType());
	    	

	    	// Refuses a bill number equal to the previous one, so the same order is not handed to
	    	// the adapter twice in a row.
	    	if(orderInfo.getFsBillNo().equals(preOrderNo)){
	    		Toast.makeText(payActivity, "订单生成有误,请重试...", Toast.LENGTH_LONG).show();
				return;
	    	}
	    	preOrderNo = orderInfo.getFsBillNo();
	    	adapter.pay(payActivity, orderInfo, roleInfo, payArgs);
    	}
	}
}
