/*
 * Lazily starts one HandlerThread and queues every request on its looper, off the caller's thread.
 */
package com.oblelio.fusionsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.oblelio.fusionsdk.inf.JyRequestCallback;

/**
 * One worker thread for the fusion server requests, so that they run one after the other.
 */
public class JyWorkHandlerThread {
	private static JyWorkHandlerThread instance = null;
	private Handler workHandler;

	private JyWorkHandlerThread() {
		HandlerThread thread = new HandlerThread("JyWorkHandlerThread");
		// Started before getLooper, which returns null for a thread that is not alive.
		thread.start();
		workHandler = new Handler(thread.getLooper());
	}

	/**
	 * Synchronized, so concurrent first calls still create only one worker thread.
	 */
	public static synchronized JyWorkHandlerThread getInstance() {
		if (instance == null) {
			instance = new JyWorkHandlerThread();
		}
		return instance;
	}

	/**
	 * Returns right after posting; the request itself runs later on the worker thread.
	 */
	public void startRequestData(Context context, final String url, final String postData, final JyRequestCallback callback, final int requestType) {
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				JyNetUtil.postRequest(url, callback, requestType, postData);
			}
		});
	}
}
