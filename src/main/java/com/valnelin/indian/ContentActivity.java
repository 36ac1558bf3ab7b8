package com.valnelin.indian;

import android.os.Bundle;

/**
 * The signs and their date ranges as one scrolling text; the main menu offers it in Korean only.
 */
public class ContentActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only the layout; the text is in the layout resources.
		setContentView(R.layout.content);
	}
}
