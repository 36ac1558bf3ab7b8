/*
 * Handles push-service callbacks: on registration it reports the registration id to a server once
 * per id, and on each message it turns a JSON payload into a system notification. Reporting runs
 * on an HttpThread that POSTs form data and signals through mHandler to handleMessageHttp. The
 * registration_Id field carries the id from onRegistered to that handler. The handler stores the
 * id and the send_gcm_id flag only when the server answers with result true, so a failed or
 * rejected report is sent again on the next registration.
 */
package com.valnelin.indian;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.valnelin.indian.util.CommonUtil;
import com.valnelin.indian.util.HandlerMessageForHttpThread;
import com.valnelin.indian.util.ReferenceHandlerForHttpThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService implements HandlerMessageForHttpThread {

	private static final String GCM_SEND_SERVER = "http://www.maker.example/member/set_canonical_registration_Id";
	/**
	 * Preference key for the flag saying the stored gcm_id has been accepted by the server.
	 */
	private static final String SEND_GCM_ID = "send_gcm_id";
	
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String CONTENT = "content";
	private static final String LINK_URL = "link_url";
	

	private static final int WHAT_SUCCESS = 0;
	private static final int WHAT_FAIL = 1;

	/**
	 * Set in onRegistered and read later in handleMessageHttp, which saves it once the server
	 * confirms.
	 */
	private String registration_Id = "";
	private SharedPreferences mConfig;
	
	private HttpThread mHttp;
	private ReferenceHandlerForHttpThread mHandler;

    @Override
    public void onCreate() {
    	super.onCreate();
    	// The handler must exist before any HttpThread runs, since the thread posts its result
    	// through it.
    	mHandler = new ReferenceHandlerForHttpThread(this);
    }
    
	/**
	 * Opens the "indian" preferences lazily and caches them in mConfig. onRegistered calls this
	 * before passing mConfig directly to getDevice_id, so mConfig is already set there.
	 */
	private SharedPreferences getSharedPreferences() {
		if (mConfig == null) {
			mConfig = getSharedPreferences("indian", MODE_PRIVATE);
		}
		return mConfig;
	}
	
    @Override
    protected void onRegistered(Context context, String reg_id) {
        CommonUtil.logMessage("GCMIntentService::onRegistered:" + reg_id);

		try {
			boolean is_send_gcm_id = getSharedPreferences().getBoolean(SEND_GCM_ID, false);
			String gcm_id = getSharedPreferences().getString("gcm_id", "");
			
			// Reports again if the last report was not confirmed or the id has changed, e.g. flag
			// true with stored "A" and new "B" sends; flag true with "A" and "A" does nothing.
			if (!is_send_gcm_id || !gcm_id.equals(reg_id)) {
				registration_Id = reg_id;

				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("app_id", "indian"));
				postParams.add(new BasicNameValuePair("gcm_id", CommonUtil.getEncryptString(registration_Id, false)));
				postParams.add(new BasicNameValuePair("lang_cd", getString(R.string.lang_cd)));
				postParams.add(new BasicNameValuePair("store_cd", "am"));
				postParams.add(new BasicNameValuePair("device_id", CommonUtil.getDevice_id(context, mConfig)));
				mHttp = new HttpThread(GCM_SEND_SERVER, postParams, WHAT_SUCCESS); // 요청주소 + 파라미터 + message.what값
				mHttp.start();
			}
		} catch(Exception e) {
			CommonUtil.logPrintStackTrace(e);
		}
    }

    @Override
    protected void onUnregistered(Context context, String reg_id) {
    	CommonUtil.logMessage("GCMIntentService::onUnregistered:" + reg_id);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {  	
    	CommonUtil.logMessage("GCMIntentService::onMessage:");
    
        // The "msg" extra holds the JSON text that generateNotification parses.
        String msg = intent.getStringExtra("msg");
        generateNotification(context, msg);
    }

    @Override
    protected void onError(Context context, String errorId) {
    	CommonUtil.logMessage("GCMIntentService::onError:" + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
    	CommonUtil.logMessage("GCMIntentService::onRecoverableError:" + errorId);
    	return super.onRecoverableError(context, errorId);
    }

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void generateNotification(Context context, String msg) {
    	CommonUtil.logMessage("GCMIntentService::onMessage");
		try {
			CommonUtil.logMessage("GCMIntentService::generateNotification:" + msg);

			// Any parse or lookup failure goes to the catch below, and then no notification or
			// toast is shown.
			JSONObject record = new JSONObject(msg);
			
			String title = CommonUtil.getJsonString(record, TITLE);
			String message = CommonUtil.getJsonString(record, MESSAGE);
			String content = CommonUtil.getJsonString(record, CONTENT);
			String link_url = CommonUtil.getJsonString(record, LINK_URL);
			
			int icon = R.drawable.icon;
			long when = System.currentTimeMillis();
			
			NotificationManager notificationManager = (NotificationManager)
					context.getSystemService(Context.NOTIFICATION_SERVICE);

	        // Tapping the notification opens link_url; FLAG_ACTIVITY_NEW_TASK is needed because
	        // the activity is started from a service context.
	        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_url));
	        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        	PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			
			Notification notification;
			// Before Honeycomb the legacy constructor is used; Builder.build() exists only from
			// Jelly Bean, so the API levels in between use getNotification().
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		        notification = new Notification(icon, content, when);
		        notification.setLatestEventInfo(context, title, content, pIntent);
			} else {
	            Notification.Builder builder  = new Notification.Builder(context)  
		                .setContentTitle(title)  
		                .setContentText(content)  
		                .setContentIntent(pIntent)  
		                .setSmallIcon(icon)  
		                .setWhen(when);
				
	            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	            	notification = builder.getNotification();
	            } else {
	            	notification = builder.build();
	            }
			}
			
	        
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        // The fixed id 0 means each new push replaces the previous notification instead of
	        // adding another.
	        notificationManager.notify(0, notification);  
	        
	        // The optional message field is also shown as a long toast; an empty value skips it.
	        if (message.length() > 0) {
	        	Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	        }
	        
		} catch (Exception e) {
			CommonUtil.logPrintStackTrace(e);
		}
    }
	

	@Override
	public void handleMessageHttp(Message msg){
		// Only WHAT_SUCCESS has a case; WHAT_FAIL changes nothing, so the flag stays unset.
		switch(msg.what){
		case WHAT_SUCCESS:
			try {
				CommonUtil.logMessage("GCMIntentService: " + mHttp.mResult);

				// The thread sets mResult before sending the message, so the body is ready here.
				JSONObject json = new JSONObject(mHttp.mResult);
				boolean result = CommonUtil.getJSONBoolean(json, "result");

				// Both keys are written only when the server returns result true.
				if (result) {
					CommonUtil.setSharedPreferences(getSharedPreferences(), "gcm_id", registration_Id);
					CommonUtil.setSharedPreferences(getSharedPreferences(), SEND_GCM_ID, true);
				}
			} catch(Exception e) {
				CommonUtil.logPrintStackTrace(e);
			}
			break;
		}
	}

	class HttpThread extends Thread{
		String mAddr;
		List<NameValuePair> mPostParams;
		String mResult;
		int mWhat;

		public HttpThread(String addr, int what){
			this.mAddr = addr;
			this.mPostParams = new ArrayList<NameValuePair>();
			this.mWhat = what;
		}

		public HttpThread(String addr, List<NameValuePair> postParams, int what){
			this.mAddr = addr;
			this.mPostParams = postParams;
			this.mWhat = what;
		}

		/**
		 * Runs off the main thread: sends the parameters as a URL-encoded form POST, keeps the
		 * response body in mResult, then sends mWhat; any exception sends WHAT_FAIL instead.
		 */
		public void run() {
			HttpClient client = new DefaultHttpClient(CommonUtil.getTimeoutHttpParams());
			try {
				HttpPost request = new HttpPost(mAddr);

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mPostParams);
				request.setEntity(entity);

				HttpResponse response = client.execute(request);

				mResult = EntityUtils.toString(response.getEntity());
				mHandler.sendEmptyMessage(mWhat);
			} catch (Exception e) {
				CommonUtil.logPrintStackTrace(e);
				mHandler.sendEmptyMessage(WHAT_FAIL);
			} finally {
				// The client is shut down on both the success and the failure path.
				client.getConnectionManager().shutdown();
			}
		}
	}
}
