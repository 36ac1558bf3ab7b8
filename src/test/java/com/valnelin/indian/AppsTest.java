/*
 * Runs the recommended-apps flows against MakerSite, using Launcher's polling helpers. The apps
 * screen must load two cells and open a store link on a tap. The main menu's back-press dialog
 * must honour the week checkbox on a later launch. Server and network errors must reach a dialog
 * on the apps screen but not on the main menu.
 */
package com.valnelin.indian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import maker.MakerSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppsTest
{
	@Test
	public void appsScreenShowsServerAppsAndOpensStoreLink() throws Exception
	{
		MakerSite site = MakerSite.start();
		AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
		// The BitmapDrawable cast means the loop waits until the second cell's fetch has been
		// posted back; a count of two means the reply has refilled the list.
		assertTrue(Launcher.runUntil(() -> apps.grdApps.getChildCount() == 2
			&& ((BitmapDrawable)((ImageView)apps.grdApps.getChildAt(1).findViewById(R.id.img_icon))
				.getDrawable()).getBitmap() != null));
		assertEquals("Sky Notes", apps.arrApps.get(0).getTitle());
		apps.grdApps.performItemClick(apps.grdApps.getChildAt(1), 1, 1);
		assertEquals("market://details?id=example.tarot",
			shadowOf(apps).getNextStartedActivity().getDataString());
		site.stop();
	}
	
	private static void click(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void backShowsAppsDialogThenPlainDialogForAWeek() throws Exception
	{
		MakerSite site = MakerSite.start();
		IndianActivity menu = (IndianActivity)Launcher.startLauncherActivity();
		menu.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Ten entries are expected before the server reply and two after it, so the reply replaces
		// the list.
		assertEquals(10, menu.arrApps.size());
		assertTrue(Launcher.runUntil(() -> menu.arrApps.size() == 2));
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		
		menu.onBackPressed();
		((CheckBox)dialog.findViewById(R.id.chk_week)).setChecked(true);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		// never_again_apps holds an end time in milliseconds. The window accepts one week,
		// 604800000 ms, less up to 100 seconds spent since it was saved.
		long week_left = menu.mConfig.getLong("never_again_apps", 0) - System.currentTimeMillis();
		assertTrue(week_left > 604700000L && week_left <= 604800000L);
		
		IndianActivity next = (IndianActivity)Launcher.startLauncherActivity();
		next.onBackPressed();
		AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog without chk_week on the next launch shows that the week-long setting outlives
		// the activity.
		assertNull(plain.findViewById(R.id.chk_week));
		click(plain, DialogInterface.BUTTON_POSITIVE);
		assertTrue(next.isFinishing());
		site.stop();
	}
	
	@Test
	public void serverErrorsShowExceptOnMainMenu() throws Exception
	{
		MakerSite site = MakerSite.start();
		AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
		apps.httpRecommendedApps("", "en");
		assertTrue(Launcher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("store_cd and lang_cd are required",
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		
		site.stop();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// With the server stopped, the new screen's request fails. Comparing against the earlier
		// dialog makes sure the ERROR_NETWORK message comes from a new dialog.
		Robolectric.buildActivity(AppsActivity.class).setup();
		assertTrue(Launcher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != shown));
		assertEquals(HttpActivity.ERROR_NETWORK, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		
		IndianActivity menu = (IndianActivity)Launcher.startLauncherActivity();
		menu.onBackPressed();
		AlertDialog finish = ShadowAlertDialog.getLatestAlertDialog();
		// Waits for the menu's request thread to end and runs the looper, so any error handling
		// has happened; the latest dialog must still be the finish dialog.
		assertTrue(Launcher.runUntil(() -> !menu.mHttp.isAlive()));
		Launcher.runServices();
		assertEquals(finish, ShadowAlertDialog.getLatestAlertDialog());
	}
}
