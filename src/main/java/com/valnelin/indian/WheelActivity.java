package com.valnelin.indian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

/**
 * Birth-date wheel. The button opens the fortune of the sign whose dates hold the picked day.
 */
public class WheelActivity extends BaseActivity
{
	/**
	 * First day of the sign that starts in each month, January to December; the sign that starts
	 * in month m has index m, so otter (0) starts on January 20 and goose (11) on December 22.
	 */
	private static final int[] SIGN_START_DAYS = {
		20, 19, 21, 20, 21, 21, 22, 22, 22, 23, 23, 22
	};
	
	private DatePicker dtpBirth;
	private Button btnFortune;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel);
		
		dtpBirth = (DatePicker)findViewById(R.id.dtp_birth);
		btnFortune = (Button)findViewById(R.id.btn_fortune);
		btnFortune.setOnClickListener(mClickButton);
		// Called after the click listener is set; it only scales the button to the screen.
		setButtonSize(R.id.btn_fortune);
	}
	
	/**
	 * month runs from 0 (January) to 11; a day before the month's start day belongs to the
	 * previous month's sign.
	 */
	static int getAnimalIndex(int month, int day)
	{
		// January 19 gives (0 + 11) % 12 = 11, goose; January 20 gives 0, otter. Adding 11 keeps
		// January off index -1.
		return day >= SIGN_START_DAYS[month] ? month : (month + 11) % 12;
	}
	
	View.OnClickListener mClickButton = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent(WheelActivity.this, FortuneActivity.class);
			// DatePicker's month is also 0-based, as getAnimalIndex expects.
			intent.putExtra("ANIMAL_INDEX",
				getAnimalIndex(dtpBirth.getMonth(), dtpBirth.getDayOfMonth()));
			startActivity(intent);
		}
	};
}
