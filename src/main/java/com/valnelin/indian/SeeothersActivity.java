/*
 * Shows twelve animal-sign buttons; pressing one opens FortuneActivity with that sign's number, 0
 * to 11, in the ANIMAL_INDEX extra.
 */
package com.valnelin.indian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class SeeothersActivity extends BaseActivity
{	
	private Button btnOtter, btnWolf, btnFalcon, btnBeaver, btnDear, btnWoodpecker, btnSalmon,
			btnBear, btnRaven, btnSnake, btnOwl, btnGoose;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seeothers);
		
		btnOtter = (Button)findViewById(R.id.btn_otter);
		btnWolf = (Button)findViewById(R.id.btn_wolf);
		btnFalcon = (Button)findViewById(R.id.btn_falcon);
		btnBeaver = (Button)findViewById(R.id.btn_beaver);
		btnDear = (Button)findViewById(R.id.btn_dear);
		btnWoodpecker = (Button)findViewById(R.id.btn_woodpecker);
		btnSalmon = (Button)findViewById(R.id.btn_salmon);
		btnBear = (Button)findViewById(R.id.btn_bear);
		btnRaven = (Button)findViewById(R.id.btn_raven);
		btnSnake = (Button)findViewById(R.id.btn_snake);
		btnOwl = (Button)findViewById(R.id.btn_owl);
		btnGoose = (Button)findViewById(R.id.btn_goose);
		
		btnOtter.setOnClickListener(mClickButton);
		btnWolf.setOnClickListener(mClickButton);
		btnFalcon.setOnClickListener(mClickButton);
		btnBeaver.setOnClickListener(mClickButton);
		btnDear.setOnClickListener(mClickButton);
		btnWoodpecker.setOnClickListener(mClickButton);
		btnSalmon.setOnClickListener(mClickButton);
		btnBear.setOnClickListener(mClickButton);
		btnRaven.setOnClickListener(mClickButton);
		btnSnake.setOnClickListener(mClickButton);
		btnOwl.setOnClickListener(mClickButton);
		btnGoose.setOnClickListener(mClickButton);
		
		// Each image and button is sized after the layout is set, since findViewById needs the
		// inflated views.
		setImageViewSize(R.id.img_sub_screen_top);
		setImageViewSize(R.id.img_allsigns);
		setButtonSize(R.id.btn_otter);
		setButtonSize(R.id.btn_wolf);
		setButtonSize(R.id.btn_falcon);
		setButtonSize(R.id.btn_beaver);
		setButtonSize(R.id.btn_dear);
		setButtonSize(R.id.btn_woodpecker);
		setButtonSize(R.id.btn_salmon);
		setButtonSize(R.id.btn_bear);
		setButtonSize(R.id.btn_raven);
		setButtonSize(R.id.btn_snake);
		setButtonSize(R.id.btn_owl);
		setButtonSize(R.id.btn_goose);
		setImageViewSize(R.id.img_sub_screen_bottom);
	}
	
	/**
	 * Maps each button id to a fixed index: otter 0, wolf 1, falcon 2, beaver 3, dear 4,
	 * woodpecker 5, salmon 6, bear 7, raven 8, snake 9, owl 10, goose 11. Owl's case sits before
	 * raven's, but case order does not affect the result. For example, the snake button gives 9.
	 */
	View.OnClickListener mClickButton = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			int index = -1;
			switch (v.getId())
			{
				case R.id.btn_otter:
				{
					index = 0;
					break;
				}
				case R.id.btn_wolf:
				{
					index = 1;
					break;
				}
				case R.id.btn_falcon:
				{
					index = 2;
					break;
				}
				case R.id.btn_beaver:
				{
					index = 3;
					break;
				}
				case R.id.btn_dear:
				{
					index = 4;
					break;
				}
				case R.id.btn_woodpecker:
				{
					index = 5;
					break;
				}
				case R.id.btn_salmon:
				{
					index = 6;
					break;
				}
				case R.id.btn_bear:
				{
					index = 7;
					break;
				}
				case R.id.btn_owl:
				{
					index = 10;
					break;
				}
				case R.id.btn_raven:
				{
					index = 8;
					break;
				}
				case R.id.btn_snake:
				{
					index = 9;
					break;
				}
				case R.id.btn_goose:
				{
					index = 11;
					break;
				}
			}
			// An id not in the switch keeps -1, so no activity starts.
			if (index > -1)
			{
				Intent intent = new Intent(SeeothersActivity.this, FortuneActivity.class);
				// The key string is the only link to the receiving activity, so renaming it on one
				// side alone breaks the hand-off.
				intent.putExtra("ANIMAL_INDEX", index);
				startActivity(intent);
			}
			
		}
	};
}
