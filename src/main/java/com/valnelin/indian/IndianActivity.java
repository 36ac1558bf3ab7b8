/*
 * Main menu screen: its buttons start the other screens, and the second entry appears only for
 * Korean. On creation it also registers the device for GCM push messages and starts the AdMixer
 * custom popup, which onDestroy stops again. Back presses go through appFinish, which reads a
 * stored time limit to pick either a plain confirm dialog or a dialog with a recommended-apps grid
 * and a "one week" checkbox. Each dialog is built on first use and kept in a field. Only the
 * dialogs' confirm buttons call the superclass back handling that actually leaves the screen.
 */
package com.valnelin.indian;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admixer.CustomPopup;
import com.admixer.CustomPopupListener;
import com.google.android.gcm.GCMRegistrar;
import com.valnelin.indian.model.AppsDTO;
import com.valnelin.indian.util.CommonUtil;

import java.util.Calendar;

public class IndianActivity extends BaseAppsActivity implements CustomPopupListener
{
	
	private AlertDialog dlgAppListFinish;
	
	private Button btnMain1, btnMain2, btnMain3, btnApps, btnInfo;
	private LinearLayout layApps;
	private CheckBox chkWeek;
	private AlertDialog.Builder dlgSimpleFinish;
	private TextView txtMain2;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		btnMain1 = (Button)findViewById(R.id.btn_main_1);
		txtMain2 = (TextView)findViewById(R.id.txt_main_2);
		btnMain2 = (Button)findViewById(R.id.btn_main_2);
		btnMain3 = (Button)findViewById(R.id.btn_main_3);
		btnApps = (Button)findViewById(R.id.btn_apps);
		btnInfo = (Button)findViewById(R.id.btn_info);
		
		btnMain1.setOnClickListener(mClickButton);
		btnMain3.setOnClickListener(mClickButton);
		btnApps.setOnClickListener(mClickButton);
		btnInfo.setOnClickListener(mClickButton);
		
		// The second menu entry is wired and sized only for Korean; otherwise its label and button
		// are both GONE, so they take no space and get no listener.
		if (isKorean())
		{
			btnMain2.setOnClickListener(mClickButton);
			setButtonSize(R.id.btn_main_2);
		}
		else
		{
			txtMain2.setVisibility(View.GONE);
			btnMain2.setVisibility(View.GONE);
		}
		
		setPadding(R.id.lay_main, 0, 50, 0, 25);
		
		setImageViewSize(R.id.img_main_logo);
		setButtonSize(R.id.btn_main_1);
		setButtonSize(R.id.btn_main_3);
		setButtonSize(R.id.btn_apps);
		setButtonSize(R.id.btn_info);
		setImageViewSize(R.id.img_copyright);
		
		
		// Registration runs on every creation, but it only requests a new id when none is stored
		// yet.
		registerGcm();
		
		
		// The listener is set before the popup is started, so the callbacks below belong to this
		// activity.
		CustomPopup.setCustomPopupListener(this);
		CustomPopup.startCustomPopup(this, "YOUR_ADMIXER_POPUP_KEY");
	}
	
	@Override
	protected void onDestroy()
	{
		// The popup is stopped before the activity is torn down by the superclass.
		CustomPopup.stopCustomPopup();
		super.onDestroy();
	}
	
	@Override
	protected boolean enableMessage()
	{
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back never leaves directly; it always opens one of the two finish dialogs.
		appFinish();
	}
	
	/**
	 * One listener serves all five buttons; an id not in the switch leaves intent null and nothing
	 * starts.
	 */
	View.OnClickListener mClickButton = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = null;
			switch (v.getId())
			{
				case R.id.btn_main_1:
				{
					intent = new Intent(IndianActivity.this, IntroActivity.class);
					break;
				}
				case R.id.btn_main_2:
				{
					intent = new Intent(IndianActivity.this, ContentActivity.class);
					break;
				}
				case R.id.btn_main_3:
				{
					intent = new Intent(IndianActivity.this, WheelActivity.class);
					break;
				}
				case R.id.btn_apps:
				{
					intent = new Intent(IndianActivity.this, AppsActivity.class);
					break;
				}
				case R.id.btn_info:
				{
					intent = new Intent(IndianActivity.this, InfoActivity.class);
					break;
				}
			}
			if (intent != null)
				startActivity(intent);
		}
	};
	
	/**
	 * checkDevice and checkManifest run first, then the stored id is read; an empty id triggers a
	 * registration with the sender id, and any other value is only logged.
	 */
	public void registerGcm()
	{
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		CommonUtil.logMessage("IndianActivity::gcm_id : " + regId);
		if (regId.equals(""))
		{
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		else
		{
			CommonUtil.logMessage("IndianActivity::Registered");
		}
	}
	
	// While the "don't show for a week" period lasts, only a plain confirm dialog is shown
	private void appFinish()
	{
		// The default 0 means the checkbox was never used, so 0 > now is false and the app-list
		// dialog opens. If it was checked at time T, T + 604800000 ms is stored, and every back
		// press before then gets the plain dialog.
		long never_again_millis = mConfig.getLong("never_again_apps", 0);
		if (never_again_millis > Calendar.getInstance().getTimeInMillis())
			appSimpleFinish();
		else
			appAppListFinish();
	}
	
	private void appSimpleFinish()
	{
		// Only the Builder is kept here; each show() call on it creates and shows a new dialog.
		if (dlgSimpleFinish == null)
		{
			dlgSimpleFinish =
				new AlertDialog.Builder(this).setTitle(getString(R.string.title_dialog_finish))
					.setPositiveButton(getString(R.string.button_confirm),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								IndianActivity.super.onBackPressed();
							}
						}).setNegativeButton(getString(R.string.button_cancel), null);
		}
		dlgSimpleFinish.show();
	}
	
	
	private void appAppListFinish()
	{
		// The view, grid, adapter and recommended-apps request are set up only on the first call,
		// since the finished dialog is then stored and reused.
		if (dlgAppListFinish == null)
		{
			layApps = (LinearLayout)View.inflate(this, R.layout.dialog_apps, null);
			grdApps = (GridView)layApps.findViewById(R.id.grd_apps);
			chkWeek = (CheckBox)layApps.findViewById(R.id.chk_week);
			
			grdApps.setOnItemClickListener(mItemClickListener);
			
			// Ten blank AppsDTO entries are appended to arrApps so the grid has ten cells before
			// the request below runs.
			for (int i = 0; i < 10; i++)
			{
				AppsDTO dto = new AppsDTO();
				dto.setApp_id("");
				dto.setApp_icon("");
				dto.setTitle("");
				dto.setContent("");
				dto.setStore_link("");
				dto.setDp_order("");
				arrApps.add(dto);
			}
			
			adtApps = new AppsListAdapter(this, R.layout.item_apps, arrApps);
			grdApps.setAdapter(adtApps);
			
			httpRecommendedApps("am", lang_cd);
			
			AlertDialog.Builder builder =
				new AlertDialog.Builder(this).setTitle(getString(R.string.title_dialog_finish))
					.setView(layApps)
					.setPositiveButton(getString(R.string.button_finish),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The checkbox is read when the finish button is pressed; a
								// checked box stores now plus one week under never_again_apps
								// before leaving.
								if (chkWeek.isChecked())
								{
									// one week from now
									setSharedPreferences(mConfig, "never_again_apps", Calendar.getInstance()
										.getTimeInMillis()
										+ DateUtils.WEEK_IN_MILLIS);
								}
								IndianActivity.super.onBackPressed();
							}
						}).setNegativeButton(getString(R.string.button_cancel), null);
			// The created dialog is kept, so its checkbox state stays the same across later shows.
			dlgAppListFinish = builder.create();
		}
		dlgAppListFinish.show();
	}

	/**
	 * The popup callbacks are required by CustomPopupListener and do nothing here.
	 */
	@Override
	public void onCloseCustomPopup(String arg0)
	{
	}

	@Override
	public void onHasNoCustomPopup()
	{
	}

	@Override
	public void onShowCustomPopup(String arg0)
	{
	}

	@Override
	public void onStartedCustomPopup()
	{
	}

	@Override
	public void onWillCloseCustomPopup(String arg0)
	{
	}

	@Override
	public void onWillShowCustomPopup(String arg0)
	{
	}
	
}
