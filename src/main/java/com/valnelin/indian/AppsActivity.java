package com.valnelin.indian;

import android.os.Bundle;
import android.widget.GridView;

/**
 * Recommended apps from the maker's server in a grid; a tap opens the app's store link.
 */
public class AppsActivity extends BaseAppsActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps);
		
		grdApps = (GridView)findViewById(R.id.grd_apps);
		grdApps.setOnItemClickListener(mItemClickListener);
		// The adapter wraps arrApps itself, so refilling that list and notifying redraws the grid.
		adtApps = new AppsListAdapter(this, R.layout.item_apps, arrApps);
		grdApps.setAdapter(adtApps);
		
		// Nothing is shown until the reply arrives and fills arrApps.
		httpRecommendedApps("am", lang_cd);
	}
}
