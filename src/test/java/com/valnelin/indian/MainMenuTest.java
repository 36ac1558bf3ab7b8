/*
 * Checks the main menu that the launcher opens. Its fixed views must be laid out with nonzero
 * size, each menu button must start the expected activity, and the Korean-only content entry must
 * appear only under the "ko" qualifier. open clicks a button, reads the intent the menu started,
 * asserts its target class, and builds that screen from the same intent.
 */
package com.valnelin.indian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import maker.MakerSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	@Test
	public void launcherShowsMainMenu() throws Exception
	{
		Activity menu = Launcher.startLauncherActivity();
		assertTrue(menu instanceof IndianActivity);
		for (int id : new int[] { R.id.img_main_logo, R.id.btn_main_1, R.id.btn_main_3, R.id.btn_apps,
			R.id.btn_info, R.id.img_copyright })
		{
			View view = menu.findViewById(id);
			// isShown needs the view and all of its parents to be visible.
			assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		}
	}
	
	/** Clicks the menu button, checks the screen it starts and opens that screen. */
	private static Activity open(Activity menu, int id, Class<? extends Activity> screen)
	{
		menu.findViewById(id).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
	
	@Test
	public void menuButtonsOpenTheirScreens() throws Exception
	{
		MakerSite site = MakerSite.start();
		Activity menu = Launcher.startLauncherActivity();
		Activity intro = open(menu, R.id.btn_main_1, IntroActivity.class);
		// A positive width means the size was set in code. The wrap_content and match_parent
		// constants are both negative.
		assertTrue(intro.findViewById(R.id.img_intro_text).getLayoutParams().width > 0);
		open(menu, R.id.btn_main_3, WheelActivity.class);
		open(menu, R.id.btn_apps, AppsActivity.class);
		Activity info = open(menu, R.id.btn_info, InfoActivity.class);
		assertEquals("Version 1.0", ((TextView)info.findViewById(R.id.txt_version)).getText().toString());
		site.stop();
	}
	
	@Test
	public void contentEntryShowsOnlyInKorean() throws Exception
	{
		Activity menu = Launcher.startLauncherActivity();
		assertEquals(View.GONE, menu.findViewById(R.id.txt_main_2).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.btn_main_2).getVisibility());
		
		// Activities created after this point read the Korean resources, including lang_cd.
		RuntimeEnvironment.setQualifiers("ko");
		menu = Launcher.startLauncherActivity();
		assertTrue(menu.findViewById(R.id.txt_main_2).isShown());
		Activity content = open(menu, R.id.btn_main_2, ContentActivity.class);
		ViewGroup scroll = (ViewGroup)((ViewGroup)content.findViewById(android.R.id.content)).getChildAt(0);
		// Expects the January 20 date, the same start day as SIGN_START_DAYS[0] in WheelActivity.
		assertTrue(((TextView)scroll.getChildAt(0)).getText().toString().contains("수달: 1월 20일"));
	}
}
