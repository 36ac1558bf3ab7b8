/*
 * Robolectric tests of FortuneActivity's share chooser. Each test drives a fresh activity through
 * share(), which taps the share button, picks a chooser item and runs pending main-looper work.
 * The test then checks the started intent, the error dialog, the toast, or the posts kept by the
 * Facebook stub. Targets that need an app are tried first with none present, and then with one
 * registered through install(). In Korean, KakaoTalk and KakaoStory come first in the chooser,
 * which moves every later index.
 */
package com.valnelin.indian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Request;
import com.facebook.Session;
import com.valnelin.indian.util.CommonUtil;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
	/**
	 * JUnit makes a new test instance for each test method, so each test starts from its own
	 * activity. The checks below expect its fortune text to name Beaver.
	 */
	private FortuneActivity fortune =
		Robolectric.buildActivity(FortuneActivity.class, new Intent().putExtra("ANIMAL_INDEX", 3))
			.setup().get();
	
	/** Taps share and the chooser's item; returns what the app started, or null. */
	private Intent share(int item)
	{
		fortune.findViewById(R.id.btn_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The Facebook stub posts its requests to the main looper, so idling runs them before the
		// caller checks any results.
		shadowOf(Looper.getMainLooper()).idle();
		// This is null when the tapped item started no activity, as for Facebook or a missing app.
		return shadowOf(fortune).getNextStartedActivity();
	}
	
	private String errorShown()
	{
		// After a failed share, the latest dialog is the error dialog rather than the chooser.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
	
	/** Makes an app of pkg present that takes the filter's intents. */
	private void install(String pkg, IntentFilter filter)
	{
		ComponentName component = new ComponentName(pkg, pkg + ".Main");
		shadowOf(fortune.getPackageManager()).addActivityIfNotPresent(component);
		// KakaoLink.isAvailable queries with MATCH_DEFAULT_ONLY, which matches only filters that
		// carry the default category. Without it, the Kakao apps would still count as missing.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(fortune.getPackageManager()).addIntentFilterForActivity(component, filter);
	}
	
	private static IntentFilter viewFilter(String scheme)
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme(scheme);
		return filter;
	}
	
	@Test
	public void chooserListsKakaoOnlyInKorean()
	{
		share(0);
		// The chooser is still the latest dialog after the Facebook item, so its items can be read
		// here.
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals("[Facebook, Twitter, E-mail, SMS]", Arrays.toString(items));
		assertTrue(ShadowToast.showedToast(fortune.getString(R.string.facebook_loading)));
		
		RuntimeEnvironment.setQualifiers("ko");
		// The activity is rebuilt after the qualifier change, so it loads Korean resources and the
		// longer chooser. It has no animal extra.
		fortune = Robolectric.buildActivity(FortuneActivity.class).setup().get();
		// In the Korean list, index 2 is Facebook, which starts no activity.
		assertEquals(null, share(2));
		items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals("[KakaoTalk, KakaoStory, Facebook, Twitter, E-mail, SMS]", Arrays.toString(items));
		assertTrue(ShadowToast.showedToast(fortune.getString(R.string.facebook_loading)));
	}
	
	@Test
	@Config(qualifiers = "ko")
	public void kakaoTalk()
	{
		assertEquals(null, share(0));
		assertEquals(fortune.getString(R.string.error_not_installed_kakaotalk), errorShown());
		
		install("com.kakao.talk", viewFilter("kakaolink"));
		Uri link = share(0).getData();
		assertEquals("sendurl", link.getHost());
		String message = link.getQueryParameter("msg");
		assertTrue(message.contains("Beaver") && message.endsWith(
			fortune.getString(R.string.title_kakaotalk_preview) + "\nhttp://www.maker.example/indian"));
		assertFalse(message.contains(fortune.getString(R.string.share_by_valnelin)));
		assertEquals("com.valnelin.indian 1.0 Indian Zodiac", link.getQueryParameter("appid") + " "
			+ link.getQueryParameter("appver") + " " + link.getQueryParameter("appname"));
		assertTrue(link.getQueryParameter("metainfo").contains("\"os\":\"ios\""));
	}
	
	@Test
	@Config(qualifiers = "ko")
	public void kakaoStory()
	{
		assertEquals(null, share(1));
		assertEquals(fortune.getString(R.string.error_not_installed_kakaostory), errorShown());
		
		install("com.kakao.story", viewFilter("storylink"));
		Uri link = share(1).getData();
		assertEquals("posting", link.getHost());
		assertTrue(link.getQueryParameter("post").endsWith("\n\nhttp://www.maker.example/indian"));
		assertTrue(link.getQueryParameter("urlinfo").contains("\"type\":\"article\""));
	}
	
	@Test
	public void facebookSignsInThenPosts() throws Exception
	{
		// Clears the stub Session's static active session, so the first share finds none and has
		// to sign in.
		Field active_session = Session.class.getDeclaredField("sActiveSession");
		active_session.setAccessible(true);
		active_session.set(null, null);
		// FEED is static. Once cleared here, the one post made below is the first entry read back.
		Request.FEED.clear();
		share(0);
		// The first tap only signs in and gets publish_actions; it posts nothing.
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertTrue(Request.FEED.isEmpty());
		
		share(0);
		assertEquals(fortune.getString(R.string.success_send), ShadowToast.getTextOfLatestToast());
		Bundle post = Request.FEED.values().iterator().next();
		assertEquals("Indian Zodiac", post.getString("name"));
		assertTrue(post.getString("caption").contains("Beaver"));
		assertEquals(CommonUtil.getDownloadUrl("am"), post.getString("link"));
	}
	
	@Test
	public void twitterTextFitsInATweet() throws Exception
	{
		assertEquals(null, share(1));
		assertEquals(fortune.getString(R.string.error_not_installed_twitter), errorShown());
		
		install("com.twitter.android", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		Intent intent = share(1);
		assertEquals("com.twitter.android", intent.getPackage());
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		// The whole text, including the prefix and the download link, must fit the 140-character
		// tweet limit. The next check shows the fortune cut short with an ellipsis.
		assertTrue(text.length() <= 140 && text.startsWith("[Indian Zodiac] "));
		assertTrue(text.endsWith("... \n\n" + CommonUtil.getDownloadUrl("am")));
	}
	
	@Test
	public void emailAndSms()
	{
		Intent email = share(2);
		assertEquals("text/html", email.getType());
		assertEquals(fortune.getString(R.string.title_email_title), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Beaver"));
		
		Intent sms = share(3);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("Beaver"));
	}
}
