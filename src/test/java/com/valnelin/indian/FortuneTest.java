/*
 * Checks the path from wheel to fortune: a picked birth date becomes ANIMAL_INDEX, the fortune
 * screen shows that sign's text, and setControl's banner sits below the content. getAnimalIndex is
 * tested directly on both sides of several start days. The twelve see-others buttons must map to
 * indexes 0 through 11 in order.
 */
package com.valnelin.indian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.admixer.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FortuneTest
{
	@Test
	public void wheelOpensFortuneOfPickedSign() throws Exception
	{
		Activity wheel = Robolectric.buildActivity(WheelActivity.class).setup().get();
		((DatePicker)wheel.findViewById(R.id.dtp_birth)).updateDate(1990, 0, 19);
		wheel.findViewById(R.id.btn_fortune).performClick();
		Intent intent = shadowOf(wheel).getNextStartedActivity();
		assertEquals(11, intent.getIntExtra("ANIMAL_INDEX", -1));
		
		Activity fortune = Robolectric.buildActivity(FortuneActivity.class, intent).setup().get();
		assertEquals(" " + fortune.getResources().getStringArray(R.array.fortunes)[11],
			((TextView)fortune.findViewById(R.id.txt_fortune)).getText().toString());
		ViewGroup lay_content = (ViewGroup)fortune.findViewById(android.R.id.content);
		// After setControl, the content root is the vertical LinearLayout made there, with the
		// screen's layout at child 0 and the AdView at child 1.
		AdView banner = (AdView)((ViewGroup)lay_content.getChildAt(0)).getChildAt(1);
		assertTrue(banner.isShown() && banner.getHeight() > 0);
		assertTrue(fortune.findViewById(R.id.btn_share).getBottom() <= banner.getTop());
	}
	
	@Test
	public void signDateBoundaries()
	{
		// Each row is month, day, expected index. For {1, 18, 0}, February starts on the 19th, so
		// the 18th gives (1 + 11) % 12 = 0; {11, 31, 11} checks the last day of the year.
		int[][] month_day_index = { { 0, 1, 11 }, { 0, 19, 11 }, { 0, 20, 0 }, { 1, 18, 0 },
			{ 1, 19, 1 }, { 5, 20, 4 }, { 5, 21, 5 }, { 11, 21, 10 }, { 11, 22, 11 }, { 11, 31, 11 } };
		for (int[] date : month_day_index)
			assertEquals(date[2], WheelActivity.getAnimalIndex(date[0], date[1]));
	}
	
	@Test
	public void seeOthersOpensEachSign()
	{
		Activity fortune = Robolectric.buildActivity(FortuneActivity.class).setup().get();
		fortune.findViewById(R.id.btn_seeothers).performClick();
		assertTrue(fortune.isFinishing());
		Intent intent = shadowOf(fortune).getNextStartedActivity();
		Activity others = Robolectric.buildActivity(SeeothersActivity.class, intent).setup().get();
		int[] ids = { R.id.btn_otter, R.id.btn_wolf, R.id.btn_falcon, R.id.btn_beaver, R.id.btn_dear,
			R.id.btn_woodpecker, R.id.btn_salmon, R.id.btn_bear, R.id.btn_raven, R.id.btn_snake,
			R.id.btn_owl, R.id.btn_goose };
		for (int index = 0; index < ids.length; index++)
		{
			others.findViewById(ids[index]).performClick();
			intent = shadowOf(others).getNextStartedActivity();
			assertEquals(FortuneActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(index, intent.getIntExtra("ANIMAL_INDEX", -1));
		}
	}
}
