package com.valnelin.indian.util;

import android.os.Message;

/**
 * Receives the messages that an HTTP thread sends through ReferenceHandlerForHttpThread.
 */
public interface HandlerMessageForHttpThread {
	/**
	 * Runs on the handler's thread, and only while the target is still reachable.
	 */
	void handleMessageHttp(Message msg);
}
