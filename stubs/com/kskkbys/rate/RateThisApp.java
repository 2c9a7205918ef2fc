/*
 * Replacement for the RateThisApp library, which isn't served: counts the app's starts and,
 * once they reach LAUNCH_TIMES, asks for a rating until the user rates or declines.
 */
package com.kskkbys.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
	private static final String PREFERENCES = "RateThisApp";
	private static final String KEY_LAUNCH_TIMES = "launch_times";
	private static final String KEY_OPT_OUT = "opt_out";
	private static final int LAUNCH_TIMES = 5;

	public static void onStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		prefs.edit().putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).commit();
	}

	/**
	 * Rate opens the store page and No thanks ends the prompts; Later starts the count again.
	 */
	public static void showRateDialogIfNeeded(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// Only the launch count is checked: RateThisApp also shows the dialog once enough days
		// have passed since install, but this stub stores no install date.
		if (prefs.getBoolean(KEY_OPT_OUT, false) || prefs.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCH_TIMES)
			return;

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE)
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
				if (which == DialogInterface.BUTTON_NEUTRAL)
					prefs.edit().putInt(KEY_LAUNCH_TIMES, 0).commit();
				else
					prefs.edit().putBoolean(KEY_OPT_OUT, true).commit();
			}
		};
		new AlertDialog.Builder(context).setTitle("Rate this app")
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setPositiveButton("Rate", listener).setNeutralButton("Later", listener)
				.setNegativeButton("No thanks", listener).show();
	}
}
