/*
 * Builds the app's two small dialogs on demand from a HoloEverywhere activity and keeps nothing
 * between calls. showAcceptDialog fills the custom_dialog_accept layout with a message and a
 * closing button. showMoreDialog lists two actions at the positions held in Constants.REVIEW and
 * Constants.SUPPORT, and hands each action to another app through an Intent.
 */
package com.jalretor.app.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.radio.app.R;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

public class DialogUtils {

	/**
	 * Only static helpers live here, so no instance is ever made.
	 */
	private DialogUtils() {
	}

	/**
	 * Shown without a title. Accept only closes the dialog.
	 */
	public static void showAcceptDialog(String message, Activity activity) {
		final Dialog dialog = new Dialog(activity);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_accept);

		// The lookups work only after setContentView has inflated the layout; before that they
		// would return null.
		TextView text = (TextView) dialog.findViewById(R.id.customDialogAcceptText);
		text.setText(message);

		Button dialogButton = (Button) dialog.findViewById(R.id.customDialogAcceptButton);
		dialogButton.setText("Accept");
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Offers a review on the app's store page (item Constants.REVIEW) and a mail to support
	 * (item Constants.SUPPORT).
	 */
	public static void showMoreDialog(final Activity activity) {
		// The array has two slots, so REVIEW and SUPPORT must be 0 and 1 in some order. A shared
		// index would leave one entry null, and an index outside 0 to 1 would throw.
		String[] items = new String[2];
		items[Constants.REVIEW] = "Review this app";
		items[Constants.SUPPORT] = "Contact support";

		new AlertDialog.Builder(activity).setTitle("About")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == Constants.REVIEW) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						} else if (which == Constants.SUPPORT) {
							activity.startActivity(new Intent(Intent.ACTION_SENDTO,
									Uri.parse("mailto:" + Constants.EMAIL_SUPPORT)));
						}
					}
				}).show();
	}
}
