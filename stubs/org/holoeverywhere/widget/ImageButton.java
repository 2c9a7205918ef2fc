/* Replacement for HoloEverywhere's ImageButton: Android's own. */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ImageButton extends android.widget.ImageButton {

	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
