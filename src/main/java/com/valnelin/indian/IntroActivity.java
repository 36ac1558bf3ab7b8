/*
 * Shows the intro screen without a title bar, scaling its three images.
 */
package com.valnelin.indian;

import android.os.Bundle;
import android.view.Window;

public class IntroActivity extends BaseActivity
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro);
		setImageViewSize(R.id.img_sub_screen_top);
		setImageViewSize(R.id.img_intro_text);
		setImageViewSize(R.id.img_sub_screen_bottom);
	}
	
}
