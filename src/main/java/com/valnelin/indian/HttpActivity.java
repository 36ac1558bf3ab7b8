/*
 * Base class for screens that make form POST requests off the main thread. A subclass stores an
 * HttpThread with a what code in mHttp and starts it. The thread keeps the response body in
 * mResult and posts the code to mHandlerHttp, which calls handleMessageHttp. Subclasses override
 * elseHandleMessageHttp to read mHttp.mResult, and showActivityIndicatorView to hide their
 * progress view.
 */
package com.valnelin.indian;

import android.os.Bundle;
import android.os.Message;

import com.valnelin.indian.util.CommonUtil;
import com.valnelin.indian.util.HandlerMessageForHttpThread;
import com.valnelin.indian.util.ReferenceHandlerForHttpThread;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpActivity extends BaseActivity implements HandlerMessageForHttpThread{
	
	protected HttpThread mHttp; 
	
	public static final int WHAT_IMAGE_ERROR = -2;
	public static final int WHAT_ERROR = -1; 
	public static final int WHAT_APPS = 1;
	public static final int WHAT_IMAGE_LOAD = 2;
	public static final int WHAT_CLICK_LINK = 3;
	
	// network error 
	public static final String ERROR_NETWORK = "네트워크 상태를 확인해 보세요.";
	
	public ReferenceHandlerForHttpThread mHandlerHttp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Threads post through this handler, so it must be created before any HttpThread is
		// started.
		mHandlerHttp = new ReferenceHandlerForHttpThread(this);
	};
	
	/**
	 * Returns the input unchanged if encoding throws; spaces become "+", e.g. "a b" gives "a+b".
	 */
	protected String encodeForUtf8(String data) {
		String encodedString = data;
		try {
			encodedString = URLEncoder.encode(data,"UTF-8");
		} catch (Exception e) {
		}
		return encodedString;
	}

	protected void elseHandleMessageHttp(Message msg) {}
	
	protected void showActivityIndicatorView(boolean is_start) {};
	
	protected String getMessageFromJSON(JSONObject jobj) throws JSONException {
		return CommonUtil.getMessageFromJSON(jobj);
	}
	
	/**
	 * Each message calls showActivityIndicatorView(false) first. WHAT_ERROR shows the network error
	 * message, and all other codes go to elseHandleMessageHttp.
	 */
	public void handleMessageHttp(Message msg){
		showActivityIndicatorView(false);
		switch(msg.what){
		case WHAT_ERROR:
			// show error
			showErrorMessage(ERROR_NETWORK);
			break;
			
		default: 
			elseHandleMessageHttp(msg);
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

		public void run() {
			HttpClient client = new DefaultHttpClient(CommonUtil.getTimeoutHttpParams());
			try {
				HttpPost request = new HttpPost(mAddr);

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mPostParams);
				request.setEntity(entity);

				HttpResponse response = client.execute(request);

				// mResult is set before the message is posted, so the handler can read it at once.
				mResult = EntityUtils.toString(response.getEntity());
				HttpActivity.this.mHandlerHttp.sendEmptyMessage(mWhat);
			} catch (Exception e) {
				CommonUtil.logPrintStackTrace(e);
				// Only exceptions become WHAT_ERROR; an HTTP error status does not throw here, so
				// its body still arrives under mWhat.
				HttpActivity.this.mHandlerHttp.sendEmptyMessage(WHAT_ERROR);
			} finally {
				// The connection manager is shut down whether the request succeeded or failed.
				client.getConnectionManager().shutdown();
			}
		}
	}

	
}
