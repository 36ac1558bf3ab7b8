/*
 * Sets up each screen's "indian" preferences and its lang_cd string in onCreate, so subclasses can
 * use them only after calling super.onCreate. Images, buttons and paddings are scaled by screen
 * width over 480; on a 720-pixel-wide screen, a 100 by 50 image becomes 150 by 75. Error dialogs
 * pass through enableMessage, which a subclass can override to return false so that none is shown.
 */
package com.valnelin.indian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnelin.indian.util.CommonUtil;

/**
 * Base of every screen: the "indian" preferences, the language code, sizing of the design images
 * to the screen width, and the error dialog.
 */
public class BaseActivity extends Activity
{
	/** Width in pixels that the images were designed for. */
	private static final float DESIGN_WIDTH = 480f;
	
	protected SharedPreferences mConfig;
	protected String lang_cd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mConfig = getSharedPreferences("indian", MODE_PRIVATE);
		lang_cd = getString(R.string.lang_cd);
	}
	
	protected boolean isKorean()
	{
		return "ko".equals(lang_cd);
	}
	
	private float getScale()
	{
		return getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}
	
	private void setViewSize(View view, Drawable drawable)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Scales the drawable's intrinsic size. It needs existing layout params, which a view
		// inflated from a layout already has.
		params.width = Math.round(drawable.getIntrinsicWidth() * getScale());
		params.height = Math.round(drawable.getIntrinsicHeight() * getScale());
		view.setLayoutParams(params);
	}
	
	protected void setImageViewSize(int id)
	{
		ImageView view = (ImageView)findViewById(id);
		setViewSize(view, view.getDrawable());
	}
	
	protected void setButtonSize(int id)
	{
		View view = findViewById(id);
		setViewSize(view, view.getBackground());
	}
	
	protected void setPadding(int id, int left, int top, int right, int bottom)
	{
		// The arguments are in design pixels; a padding of 10 on a 720-pixel-wide screen becomes
		// 15.
		float scale = getScale();
		findViewById(id).setPadding(Math.round(left * scale), Math.round(top * scale),
			Math.round(right * scale), Math.round(bottom * scale));
	}
	
	protected boolean enableMessage()
	{
		return true;
	}
	
	protected void showErrorMessage(String message)
	{
		if (enableMessage())
		{
			new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(getString(R.string.button_confirm), null).show();
		}
	}
	
	protected void setSharedPreferences(SharedPreferences prefs, String key, long value)
	{
		CommonUtil.setSharedPreferences(prefs, key, value);
	}
}
