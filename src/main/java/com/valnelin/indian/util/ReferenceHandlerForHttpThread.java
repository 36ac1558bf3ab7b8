package com.valnelin.indian.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Hands each message to its target on the creating thread, holding the target weakly so that a
 * pending reply does not keep a finished activity or service alive.
 */
public class ReferenceHandlerForHttpThread extends Handler {
	private final WeakReference<HandlerMessageForHttpThread> mTarget;

	public ReferenceHandlerForHttpThread(HandlerMessageForHttpThread target) {
		// The Handler binds to the creating thread's looper; a thread without one throws here.
		mTarget = new WeakReference<HandlerMessageForHttpThread>(target);
	}

	@Override
	public void handleMessage(Message msg) {
		HandlerMessageForHttpThread target = mTarget.get();
		// A message for a target that has been collected is dropped without notice.
		if (target != null) {
			target.handleMessageHttp(msg);
		}
	}
}
