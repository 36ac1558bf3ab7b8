/*
 * Shows the version label, a space and this package's versionName as the package manager reports
 * it. If the package is not found, the exception is only logged and the text stays as the layout
 * set it.
 */
package com.valnelin.indian;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.valnelin.indian.util.CommonUtil;

/**
 * App name, the installed version and the developer.
 */
public class InfoActivity extends BaseActivity
{
	private TextView txtVersion;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		txtVersion = (TextView)findViewById(R.id.txt_version);
		try
		{
			txtVersion.setText(getString(R.string.title_version) + " "
				+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			CommonUtil.logPrintStackTrace(e);
		}
	}
}
