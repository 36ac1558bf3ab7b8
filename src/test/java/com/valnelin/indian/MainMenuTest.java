package com.valnelin.indian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
			assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		}
	}
}
