/*
 * Waits one refresh interval on its own thread, then posts a message so that onRefresh runs on the
 * thread that created the handler. Each instance fires only once.
 */
package com.solsalio.Controller;

import static com.solsalio.Public.ExchangeConstants.DEBUG_MODE;
import static com.solsalio.Public.ExchangeConstants.REFRESH_INTERVAL;

import android.os.Handler;
import android.os.Message;

public class RefreshThread extends Thread {

	public RefreshListener listener;

	public RefreshThread(RefreshListener listener) {
		this.listener = listener;
	}

	final Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			listener.onRefresh();
		}
	};

	public void run() {
		try {
			if (DEBUG_MODE) {
				// This overwrites the shared interval, so every later wait in debug mode also
				// lasts 3 seconds.
				REFRESH_INTERVAL = 3 * 1000; // 3 秒
			}
			Thread.sleep(REFRESH_INTERVAL);
			handler.sendEmptyMessage(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
