/*
 * Stand-in for the KakaoStory link library (not served by any registry): starts the
 * storylink://posting intent that KakaoStory takes.
 */
package com.kakao.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class StoryLink {
	private static final String POSTING_URI = "storylink://posting";

	private final Context mContext;

	private StoryLink(Context context) {
		mContext = context;
	}

	public static StoryLink getLink(Context context) {
		return new StoryLink(context);
	}

	public boolean isAvailableIntent() {
		return KakaoLink.isAvailable(mContext, new Intent(Intent.ACTION_VIEW, Uri.parse(POSTING_URI)));
	}

	public void openKakaoLink(Activity activity, String post, String appId, String appVer,
			String appName, String encoding, Map<String, Object> urlInfo)
			throws UnsupportedEncodingException {
		activity.startActivity(KakaoLink.viewIntent(POSTING_URI, encoding, "post", post,
				"appid", appId, "appver", appVer, "apiver", "1.0", "appname", appName,
				"urlinfo", new JSONObject(urlInfo).toString()));
	}
}
