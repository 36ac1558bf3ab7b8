/*
 * Sharing helpers for subclasses. sendKakaotalkApp builds a KakaoTalk link from a message edited
 * by editMessage and per-platform metadata from getMetaInfo. sendStoryPostingLink opens a
 * KakaoStory post with a fixed title, description and image. Both use an error message when the
 * target app is missing, and strAppName is only set in onCreate, so sending must come after it.
 */
package com.valnelin.indian;

import android.os.Bundle;

import com.kakao.talk.KakaoLink;
import com.kakao.talk.StoryLink;
import com.valnelin.indian.util.CommonUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class KakaoTalkActivity extends AdmixerActivity
{
	public static final String APP_PACKAGE_ID = "com.valnelin.indian";
	public static final String APP_VERSION = "1.0";
	public static final String APP_SCHEME = "indian://exec";
	public static final String EXECUTEURL = "indian://exec";
	private static final String ENCODING = "UTF-8";
	
	String strAppName;
	protected String clientToken;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		strAppName = getString(R.string.app_name);
	}
	
	/**
	 * Returns two maps, Android first and then iOS, each with the same execute URL and its own
	 * install URL.
	 */
	private ArrayList<Map<String, String>> getMetaInfo(
		String install_url_and, String install_url_ios)
	{
		ArrayList<Map<String, String>> arrMetaInfo =
			new ArrayList<Map<String, String>>();
		// OS platform basic information set
		Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
		metaInfoAndroid.put("os", "android");
		metaInfoAndroid.put("devicetype", "phone");
		metaInfoAndroid.put("installurl", install_url_and);
		metaInfoAndroid.put("executeurl", EXECUTEURL);
		arrMetaInfo.add(metaInfoAndroid);
		
		Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
		metaInfoIOS.put("os", "ios");
		metaInfoIOS.put("devicetype", "phone");
		metaInfoIOS.put("installurl", install_url_ios);
		metaInfoIOS.put("executeurl", EXECUTEURL);
		arrMetaInfo.add(metaInfoIOS);
		return arrMetaInfo;
	}
	
	/**
	 * A non-empty URL is appended after the preview title: "Hi" with "u" gives "Hi\n<preview
	 * title>\nu"; a null or empty URL returns the message unchanged.
	 */
	private String editMessage(String message, String reference_url)
	{
		String edit = message;
		if (reference_url != null && reference_url.length() > 0)
		{
			edit =
				edit + "\n" + getString(R.string.title_kakaotalk_preview) + "\n"
					+ reference_url;
		}
		return edit;
	}
	
	/**
	 * Every failure while building or starting the link is caught; the user sees the send-failure
	 * message and the stack trace is logged.
	 */
	protected void sendKakaotalkApp(String message, String reference_url,
		String install_url_and, String install_url_ios)
	{
		try
		{
			final KakaoLink kakaoLink =
				new KakaoLink.BuilderV2(this).setAppId(APP_PACKAGE_ID)
					.setAppName(strAppName).setAppVersion(APP_VERSION)
					.setEncoding(ENCODING)
					.setMessage(editMessage(message, reference_url))
					.setMetadata(getMetaInfo(install_url_and, install_url_ios))
					.setUrl(reference_url).build();
			if (kakaoLink.isAvailable())
			{
				startActivity(kakaoLink.getIntent());
			}
			else
			{
				showErrorMessage(getString(R.string.error_not_installed_kakaotalk));
			}
		}
		catch (Exception e)
		{
			showErrorMessage(getString(R.string.error_fail_kakaotalk_send));
			CommonUtil.logPrintStackTrace(e);
		}
	}
	
	/**
	 * Unlike sendKakaotalkApp this method throws, because getPackageInfo can fail with
	 * NameNotFoundException, so callers must handle it.
	 */
	protected void sendStoryPostingLink(String post) throws Exception
	{
		final Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(
			1);
		urlInfoAndroid.put("title", getString(R.string.app_name));
		urlInfoAndroid.put("desc", getString(R.string.app_description));
		String strImage = "http://img.studio.example/img/timem/indian.png";
		// The image URL is passed as a one-element String array.
		urlInfoAndroid.put("imageurl", new String[] {
			strImage
		});
		urlInfoAndroid.put("type", "article");
		final StoryLink storyLink =
			StoryLink.getLink(getApplicationContext());
		// check, intent is available.
		if (!storyLink.isAvailableIntent())
		{
			showErrorMessage(getString(R.string.error_not_installed_kakaostory));
			return;
		}
		storyLink.openKakaoLink(this, post, getPackageName(),
			getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
			getString(R.string.app_development), // appname
			"UTF-8",// encoding
			urlInfoAndroid);
	}
	
}
