/*
 * Stand-in for the KakaoLink library (not served by any registry): builds the kakaolink:// intent
 * that KakaoTalk takes, and tells whether an installed app takes it.
 */
package com.kakao.talk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoLink {
	private final Context mContext;
	private final Intent mIntent;

	private KakaoLink(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
	}

	public boolean isAvailable() {
		return isAvailable(mContext, mIntent);
	}

	public Intent getIntent() {
		return mIntent;
	}

	static boolean isAvailable(Context context, Intent intent) {
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/** A view intent of uri with the name and value pairs as its query, each value encoded. */
	static Intent viewIntent(String uri, String encoding, String... pairs)
			throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder(uri);
		for (int i = 0; i < pairs.length; i += 2) {
			builder.append(i == 0 ? '?' : '&').append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1], encoding));
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
	}

	public static class BuilderV2 {
		private final Context mContext;
		private String mAppId;
		private String mAppName;
		private String mAppVersion;
		private String mEncoding;
		private String mMessage;
		private String mUrl;
		private ArrayList<Map<String, String>> mMetadata = new ArrayList<Map<String, String>>();

		public BuilderV2(Context context) {
			mContext = context;
		}

		public BuilderV2 setAppId(String appId) {
			mAppId = appId;
			return this;
		}

		public BuilderV2 setAppName(String appName) {
			mAppName = appName;
			return this;
		}

		public BuilderV2 setAppVersion(String appVersion) {
			mAppVersion = appVersion;
			return this;
		}

		public BuilderV2 setEncoding(String encoding) {
			mEncoding = encoding;
			return this;
		}

		public BuilderV2 setMessage(String message) {
			mMessage = message;
			return this;
		}

		public BuilderV2 setMetadata(ArrayList<Map<String, String>> metadata) {
			mMetadata = metadata;
			return this;
		}

		public BuilderV2 setUrl(String url) {
			mUrl = url;
			return this;
		}

		public KakaoLink build() throws UnsupportedEncodingException, JSONException {
			String metainfo = new JSONObject().put("metainfo", new JSONArray(mMetadata)).toString();
			return new KakaoLink(mContext, viewIntent("kakaolink://sendurl", mEncoding,
					"msg", mMessage, "url", mUrl, "appid", mAppId, "appver", mAppVersion,
					"appname", mAppName, "apiver", "2.0", "metainfo", metainfo));
		}
	}
}
