/*
 * Stand-in for the Facebook SDK's Graph API request. No Graph server is reached: "me" answers
 * the signed-in user, and a "me/feed" POST, which needs publish_actions, is kept in FEED and
 * answered with its new id.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	/** The posts made through "me/feed", by id, in the order they were made. */
	public static final Map<String, Bundle> FEED = new LinkedHashMap<String, Bundle>();

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters;
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session,
			final GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
		return new RequestAsyncTask(request).execute();
	}

	void run() {
		mCallback.onCompleted(execute());
	}

	private Response execute() {
		final JSONObject json = new JSONObject();
		try {
			if (!mSession.isOpened()) {
				return new Response(null, new FacebookRequestError("The session is not open."));
			} else if (mHttpMethod == HttpMethod.GET && "me".equals(mGraphPath)) {
				// Whoever is signed in, this gives the same fixed id and name, whereas the Graph
				// API answers with the account's own.
				json.put("id", "me").put("name", "Facebook user");
			} else if (mHttpMethod == HttpMethod.POST && "me/feed".equals(mGraphPath)) {
				if (!mSession.getPermissions().contains("publish_actions")) {
					return new Response(null, new FacebookRequestError("publish_actions is not granted."));
				}
				String id = "me_" + (FEED.size() + 1);
				FEED.put(id, mParameters);
				json.put("id", id);
			} else {
				// Any other path or method fails here without a server call, where the Graph API
				// would answer it.
				return new Response(null, new FacebookRequestError("Unknown request: " + mGraphPath));
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
		return new Response(new GraphUser() {
			public JSONObject getInnerJSONObject() {
				return json;
			}

			public String getName() {
				return json.optString("name");
			}
		}, null);
	}
}
