/*
 * Stand-in for the AdMixer SDK's custom popup (an ad service is not rebuilt here): it starts, and
 * then reports that it has no popup to show.
 */
package com.admixer;

import android.app.Activity;

public final class CustomPopup {
	private static CustomPopupListener sListener;

	private CustomPopup() {
	}

	public static void setCustomPopupListener(CustomPopupListener listener) {
		sListener = listener;
	}

	public static void startCustomPopup(Activity activity, String popupKey) {
		if (sListener != null) {
			sListener.onStartedCustomPopup();
			sListener.onHasNoCustomPopup();
		}
	}

	/** Stopped, the popup reports nothing more to its listener. */
	public static void stopCustomPopup() {
		sListener = null;
	}
}
