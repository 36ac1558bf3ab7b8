/*
 * Asks the server for the app list on an HttpThread tagged WHAT_APPS. When that message returns,
 * it rebuilds arrApps from the reply's "apps" array. The grid's adapter shows this same list, so
 * subclasses create adtApps before the reply can arrive, and notifyDataSetChanged then redraws the
 * grid. A reply whose "result" is false or missing shows its "message" and keeps the old list;
 * malformed JSON is only logged.
 */
package com.valnelin.indian;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valnelin.indian.model.AppsDTO;
import com.valnelin.indian.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for screens that show the recommended apps from the maker's server in a grid.
 */
public class BaseAppsActivity extends HttpActivity {

	private static final String APPS_SERVER = "http://www.maker.example/apps/get_recommended_apps";

	protected GridView grdApps;
	protected ArrayList<AppsDTO> arrApps = new ArrayList<AppsDTO>();
	protected AppsListAdapter adtApps;

	/**
	 * Opens the tapped app's store link; blank entries have none and do nothing.
	 */
	protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String store_link = arrApps.get(position).getStore_link();
			// Fields missing from the reply are stored as "", so this check also skips entries
			// that have no link.
			if (store_link.length() > 0) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store_link)));
			}
		}
	};

	protected void httpRecommendedApps(String store_cd, String lang_cd) {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("app_id", "indian"));
		postParams.add(new BasicNameValuePair("store_cd", store_cd));
		postParams.add(new BasicNameValuePair("lang_cd", lang_cd));
		// The thread is kept in mHttp, whose mResult the reply handler below reads.
		mHttp = new HttpThread(APPS_SERVER, postParams, WHAT_APPS);
		mHttp.start();
	}

	@Override
	protected void elseHandleMessageHttp(Message msg) {
		if (msg.what != WHAT_APPS) {
			return;
		}
		try {
			JSONObject json = new JSONObject(mHttp.mResult);
			if (!CommonUtil.getJSONBoolean(json, "result")) {
				showErrorMessage(getMessageFromJSON(json));
				return;
			}
			JSONArray apps = json.getJSONArray("apps");
			// The list is cleared only after the result check, so a failed reply keeps the current
			// entries.
			arrApps.clear();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				AppsDTO dto = new AppsDTO();
				dto.setApp_id(CommonUtil.getJsonString(app, "app_id"));
				dto.setApp_icon(CommonUtil.getJsonString(app, "app_icon"));
				dto.setTitle(CommonUtil.getJsonString(app, "title"));
				dto.setContent(CommonUtil.getJsonString(app, "content"));
				dto.setStore_link(CommonUtil.getJsonString(app, "store_link"));
				dto.setDp_order(CommonUtil.getJsonString(app, "dp_order"));
				arrApps.add(dto);
			}
			adtApps.notifyDataSetChanged();
		} catch (JSONException e) {
			CommonUtil.logPrintStackTrace(e);
		}
	}
}
