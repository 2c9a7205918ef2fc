/*
 * Stand-in for the StartApp ad service, which can't be had here: each call is only logged.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
	private static final String TAG = "StartAppAd";

	public StartAppAd(Context context) {
		Log.i(TAG, "new for " + context.getClass().getSimpleName());
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	/**
	 * No ad appears, unlike StartApp's, so the screen stays unchanged.
	 */
	public void showAd() {
		Log.i(TAG, "showAd");
	}

	public void loadAd() {
		Log.i(TAG, "loadAd");
	}
}
