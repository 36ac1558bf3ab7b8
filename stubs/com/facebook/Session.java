/*
 * Stand-in for the Facebook SDK's sign-in session (a sign-in service is not rebuilt here):
 * opening signs in at once, and asking for publish permissions grants them.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static Session sActiveSession;

	private final List<String> mPermissions = new ArrayList<String>();
	private SessionState mState = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mPermissions = permissions;
		}
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		sActiveSession = new Session();
		sActiveSession.mState = SessionState.OPENED;
		callback.call(sActiveSession, sActiveSession.mState, null);
		return sActiveSession;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(mPermissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		mPermissions.addAll(request.mPermissions);
	}

	/**
	 * This always returns false and ignores its arguments, unlike the SDK, whose session takes the
	 * login result from them.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
