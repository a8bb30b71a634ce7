/*
 * Runs blocking HTTP requests with up to three attempts and reports the outcome to a
 * JyRequestCallback on the calling thread. postRequest serialises POST sequences on a private lock
 * and loops over doHttpResult, while getRequest serialises GET sequences on the class monitor and
 * loops over doHttpResult4Get. The two monitors differ, so a GET and a POST can run at the same
 * time. Each attempt returns a JyNetResult holding the body on HTTP 200 and a short error text
 * otherwise, and the last attempt's result goes to both the callback and the return value.
 */
package com.oblelio.fusionsdk.net;

import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.util.JyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求util
 * @see JyNetWorker
 */
public class JyNetUtil {
	
	/**
	 * Attempt counter for getRequest, kept static so doHttpResult4Get can include it in its log
	 * line.
	 */
	private static int getRequestTimes = 1;
	/**
	 * Attempt counter for postRequest's retry loop.
	 */
	private static Integer times = 1;
	private static final Object lock = new Object();
	
	private static HttpURLConnection ucon = null;

	
	public static void disconnect(){
		if(ucon != null){
			times = 4;
			ucon.disconnect();
		}
	}
	
	/**
	 * 发送POST请求到服务器，失败时最多请求3次
	 */
	public static String postRequest(String urlStr, JyRequestCallback callBack, int requestType, String paramas){
		JyNetResult netResult = new JyNetResult();
		
		disconnect();
		
		synchronized (lock) {
			times = 1;
			// Attempts run as 1, 2 and 3, and the loop stops at the first HTTP 200. For example,
			// two timeouts followed by a 200 make three calls and end in success, while three 500
			// responses make three calls and leave the response-code text for 500.
			while(times < 4){
				netResult = doHttpResult(urlStr, callBack, requestType, paramas, times);
				times++;
				if(netResult.isNetworkSucc){
					break;
				}
			}
		}
		// The callback is invoked after the lock is released, on the thread that called
		// postRequest, so a slow callback does not hold up other POSTs.
		if(callBack != null)callBack.onRequestCallback(requestType, netResult.isNetworkSucc, netResult.resultContent);
		
		
		// On failure this is the error text, not a server body, so callers tell the cases apart
		// through isNetworkSucc in the callback.
		return netResult.resultContent;
	}

	private static JyNetResult doHttpResult(String urlStr, JyRequestCallback callBack, int requestType, String paramas, int times){
		JyNetResult netResult = new JyNetResult();
		netResult.isNetworkSucc = false;
		InputStream in = null;
		ByteArrayOutputStream buffer = null;
		HttpURLConnection ucon = null;
		try{
			// Where the HTTP implementation honours this process-wide property, it stops automatic
			// resending of a POST. It is set again on each attempt.
			System.setProperty("sun.net.http.retryPost", "false");
			URL url = new URL(urlStr);
			
			ucon = (HttpURLConnection) url.openConnection();
			ucon.setRequestMethod("POST");
			// Streams the body in chunks of the default size instead of buffering it to compute a
			// Content-Length.
			ucon.setChunkedStreamingMode(0);
			ucon.setDoOutput(true);		// 通道设置好: 设置为true，则表示向URL输出数据
			ucon.setDoInput(true);		// 通道设置好: 设置为true，则表示从URL读入数据
			ucon.setUseCaches(false);	// 设置不使用缓存
			// Connect and read each allow 10 seconds, so three attempts that all hit the connect
			// timeout take about 30 seconds.
			ucon.setConnectTimeout(10000);
			ucon.setReadTimeout(10000);
			ucon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//设置发送数据的类型
			
			// 向服务端输出数据
			OutputStream os = ucon.getOutputStream();
			OutputStreamWriter osWriter = new OutputStreamWriter(os,"UTF-8");
			// A null paramas makes write throw, and the catch below turns that into a failed
			// attempt.
			osWriter.write(paramas);
			osWriter.flush();
			osWriter.close();
			int responseCode = ucon.getResponseCode();
			// Only 200 counts as success, so other 2xx codes such as 204 are treated as failures
			// and retried.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				netResult.isNetworkSucc = true;
				in = ucon.getInputStream();
				buffer = new ByteArrayOutputStream();
				int dataRead = -1;
				// Reads one byte at a time and collects the whole body before decoding it as
				// UTF-8, so multi-byte characters are not split.
				while ((dataRead = in.read()) != -1) {
					buffer.write(dataRead);
				}
				netResult.resultContent = new String(buffer.toByteArray(), "UTF-8");
			}
			else{//请求失败
				
				netResult.resultContent = "响应码："+responseCode;
				JyLog.e("request net error,times"+times+"响应吗："+responseCode);
			}
		}catch (Exception ex) {
			
			JyLog.e("request connect fail:"+ex.getMessage(), ex);
			netResult.resultContent = "网络请求失败";
		}finally{
			// The connection is disconnected on every path, whether the attempt succeeded or not.
			if(ucon != null){ucon.disconnect();}
			try {
				if(in != null){in.close();}
				if(buffer != null){buffer.close();}
			} catch (IOException e) {
				JyLog.e(e.getMessage(), e);
			}
		}
		
		return netResult;
	
	
	}
	
	
	
	
	
/**
 * Uses the same three-attempt loop as postRequest, but with no request body and 5-second timeouts.
 */
public static synchronized String getRequest(String urlStr, JyRequestCallback callBack, int requestType){
	JyNetResult netResult = new JyNetResult();
	
	
		getRequestTimes = 1;
		while(getRequestTimes < 4){
			netResult = doHttpResult4Get(urlStr);
			getRequestTimes++;
			if(netResult.isNetworkSucc){
				break;
			}
		}
	
	
	
	if(callBack != null)callBack.onRequestCallback(requestType, netResult.isNetworkSucc, netResult.resultContent);
	
	
	return netResult.resultContent;
}



private static JyNetResult doHttpResult4Get(String urlStr){
	JyNetResult netResult = new JyNetResult();
	try {
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setRequestMethod("GET"); 
	    conn.setConnectTimeout(5 * 1000); 
	    conn.setReadTimeout(5 * 1000);
	    InputStream inStream;
		
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) { 
				inStream = conn.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
	            byte[] buffer = new byte[1024]; 
	            int len = 0; 
	            while( (len = inStream.read(buffer)) != -1){  
	                outStream.write(buffer, 0, len);  
	                outStream.flush();
	            }  
	            // Decoded with the platform default charset, unlike the POST path's explicit
	            // UTF-8.
	            String content =  outStream.toString();  
				inStream.close(); 
	            outStream.close(); 
				netResult.isNetworkSucc = true;
				netResult.resultContent = content;
			}else{
				netResult.resultContent = "响应码："+code;
				JyLog.e("request net error,times"+getRequestTimes+"响应码："+code);
			}
		
	} catch (IOException e) {
		// A malformed URL is also an IOException, so it produces a failed result with the
		// exception message appended instead of a thrown error.
		JyLog.e("request connect fail:"+e.getMessage(), e);
		netResult.resultContent = "网络请求失败"+e.getMessage();
		
	}
	return netResult;
	
}
}
