/* Replacement for HoloEverywhere's Dialog: Android's own. */
package org.holoeverywhere.app;

import android.content.Context;

public class Dialog extends android.app.Dialog {

	public Dialog(Context context) {
		super(context);
	}
}
