/*
 * Turns each AppsDTO into a grid cell, reusing recycled cells, and caches icons by URL for as long
 * as the adapter lives. A URL goes into the cache with a null bitmap before its fetch thread
 * starts, so redraws during the fetch start no second one. The thread posts the bitmap back
 * through the ImageView, so the cache is read and written only on the UI thread.
 */
package com.valnelin.indian;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnelin.indian.model.AppsDTO;
import com.valnelin.indian.util.CommonUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Grid cells of the recommended apps: the title, and the icon fetched off the UI thread.
 */
public class AppsListAdapter extends ArrayAdapter<AppsDTO> {

	private final int mResource;
	/**
	 * A null value means the icon is still being fetched or its fetch failed; in both cases that
	 * URL is not fetched again.
	 */
	private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();

	public AppsListAdapter(Context context, int resource, List<AppsDTO> objects) {
		super(context, resource, objects);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		}
		AppsDTO dto = getItem(position);
		((TextView) view.findViewById(R.id.txt_title)).setText(dto.getTitle());

		ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
		String app_icon = dto.getApp_icon();
		// The tag names the icon this cell should show now. If a cell is recycled from app A to
		// app B, it holds B's URL, so A's late icon is cached but not drawn.
		img_icon.setTag(app_icon);
		img_icon.setImageBitmap(mIcons.get(app_icon));
		if (app_icon.length() > 0 && !mIcons.containsKey(app_icon)) {
			mIcons.put(app_icon, null);
			loadIcon(img_icon, app_icon);
		}
		return view;
	}

	/**
	 * Fetches the icon on its own thread and shows it if the view still stands for that icon.
	 */
	private void loadIcon(final ImageView img_icon, final String app_icon) {
		new Thread() {
			public void run() {
				try {
					InputStream in = new DefaultHttpClient(CommonUtil.getTimeoutHttpParams())
							.execute(new HttpGet(app_icon)).getEntity().getContent();
					final Bitmap icon = BitmapFactory.decodeStream(in);
					in.close();
					img_icon.post(new Runnable() {
						public void run() {
							mIcons.put(app_icon, icon);
							if (app_icon.equals(img_icon.getTag())) {
								img_icon.setImageBitmap(icon);
							}
						}
					});
				} catch (Exception e) {
					CommonUtil.logPrintStackTrace(e);
				}
			}
		}.start();
	}
}
