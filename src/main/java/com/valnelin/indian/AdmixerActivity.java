package com.valnelin.indian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.admixer.AdView;

/**
 * Base for screens that carry the AdMixer banner below their content.
 */
public class AdmixerActivity extends BaseActivity
{
	private AdView mAdView;
	
	/**
	 * true shows the banner at the bottom of the screen, under the content so that it covers
	 * nothing; false hides it.
	 */
	protected void setControl(boolean is_show)
	{
		// The layout is rebuilt only on the first call; later calls only switch the banner's
		// visibility.
		if (mAdView == null)
		{
			// Must run after setContentView, since the first child of the content frame is moved
			// into the new layout.
			ViewGroup lay_content = (ViewGroup)findViewById(android.R.id.content);
			View lay_root = lay_content.getChildAt(0);
			lay_content.removeView(lay_root);
			LinearLayout lay_ad = new LinearLayout(this);
			lay_ad.setOrientation(LinearLayout.VERTICAL);
			// Height 0 with weight 1 gives the content whatever the banner leaves, so the banner
			// never lies over it.
			lay_ad.addView(lay_root, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			mAdView = new AdView(this);
			lay_ad.addView(mAdView);
			setContentView(lay_ad);
		}
		mAdView.setVisibility(is_show ? View.VISIBLE : View.GONE);
	}
}
