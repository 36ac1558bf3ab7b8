/*
 * Stand-in for the AdMixer SDK's popup listener (an ad service is not rebuilt here).
 */
package com.admixer;

public interface CustomPopupListener {
	void onStartedCustomPopup();

	void onHasNoCustomPopup();

	void onWillShowCustomPopup(String pageName);

	void onShowCustomPopup(String pageName);

	void onWillCloseCustomPopup(String pageName);

	void onCloseCustomPopup(String pageName);
}
