/*
 * Stand-in for the Facebook SDK's request task: runs the request and answers its callback on the
 * main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
	private final Request mRequest;

	public RequestAsyncTask(Request request) {
		mRequest = request;
	}

	public RequestAsyncTask execute() {
		// Unlike the SDK's background task, the request runs on the main thread once its looper
		// runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mRequest.run();
			}
		});
		return this;
	}
}
