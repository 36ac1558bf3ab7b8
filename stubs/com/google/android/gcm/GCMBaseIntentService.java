/*
 * Stand-in for Google's GCM client library: the service base that dispatches GCM intents.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String reg_id = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			if (reg_id != null) {
				GCMRegistrar.setRegistrationId(context, reg_id);
				onRegistered(context, reg_id);
			} else {
				// Every error reaches onError at once here. onRecoverableError is never asked, and
				// an unregistration reply never reaches onUnregistered.
				onError(context, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
