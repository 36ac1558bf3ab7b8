/*
 * Static helpers with no state of their own. Logs go under the "indian" tag, and HTTP clients get
 * 10-second connect and read time-outs. JSON fields are read with defaults instead of exceptions,
 * except for the message. Preference writes are committed at once. getDevice_id uses those writes
 * to keep one random UUID per installation, and getEncryptString turns text into Base64 that can
 * also be URL-encoded for query strings.
 */
package com.valnelin.indian.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers: logging, HTTP settings, JSON fields, preferences and intents.
 */
public class CommonUtil {
	private static final String TAG = "indian";
	private static final int TIMEOUT_MILLIS = 10000;

	public static void logMessage(String message) {
		Log.d(TAG, message);
	}

	public static void logPrintStackTrace(Exception e) {
		// The log message is the exception's toString, which gives its class name and message, and
		// the stack trace is logged with it.
		Log.e(TAG, String.valueOf(e), e);
	}

	/**
	 * Connection and socket time-outs; the http.proxyHost and http.proxyPort system properties,
	 * when both are set, become the client's proxy.
	 */
	public static HttpParams getTimeoutHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
		String proxy_host = System.getProperty("http.proxyHost");
		String proxy_port = System.getProperty("http.proxyPort");
		// Both properties must be set. A port that is not a number makes parseInt throw
		// NumberFormatException out of this method.
		if (proxy_host != null && proxy_port != null) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxy_host, Integer.parseInt(proxy_port)));
		}
		return params;
	}

	public static String getJsonString(JSONObject json, String name) {
		return json.optString(name, "");
	}

	public static boolean getJSONBoolean(JSONObject json, String name) {
		return json.optBoolean(name, false);
	}

	public static String getMessageFromJSON(JSONObject json) throws JSONException {
		// Unlike the getters above, a missing message throws JSONException.
		return json.getString("message");
	}

	public static void setSharedPreferences(SharedPreferences prefs, String key, String value) {
		// commit writes to storage before it returns; its success flag is dropped.
		prefs.edit().putString(key, value).commit();
	}

	public static void setSharedPreferences(SharedPreferences prefs, String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void setSharedPreferences(SharedPreferences prefs, String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	/**
	 * Made once for this installation and kept in prefs.
	 */
	public static String getDevice_id(Context context, SharedPreferences prefs) {
		String device_id = prefs.getString("device_id", "");
		// An empty value means no id yet, so only the first call stores a new one and later calls
		// return that same id.
		if (device_id.length() == 0) {
			device_id = UUID.randomUUID().toString();
			setSharedPreferences(prefs, "device_id", device_id);
		}
		return device_id;
	}

	public static String getDownloadUrl(String store_cd) {
		return "http://www.maker.example/apps/download?app_id=indian&store_cd=" + store_cd;
	}

	/**
	 * True when an activity of pkg takes a plain-text ACTION_SEND.
	 */
	public static boolean isAvailableIntent(Context context, String pkg) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(pkg);
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, as an implicit
		// startActivity would.
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * Base64 of the UTF-8 text, URL-encoded when url_encode is true.
	 */
	public static String getEncryptString(String text, boolean url_encode)
			throws UnsupportedEncodingException {
		// NO_WRAP keeps the result on one line. URL encoding then turns the Base64 characters +, /
		// and = into %2B, %2F and %3D.
		String encoded = Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		return url_encode ? URLEncoder.encode(encoded, "UTF-8") : encoded;
	}
}
