/*
 * Stand-in for the AdMixer SDK's banner (an ad service is not rebuilt here): a plain solid view
 * of banner size, 320 by 50 dp, that fetches and shows no ad.
 */
package com.admixer;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF2E7D32);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(Math.round(320 * density), widthMeasureSpec),
				resolveSize(Math.round(50 * density), heightMeasureSpec));
	}
}
