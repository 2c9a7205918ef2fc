/* Replacement for HoloEverywhere's ListView: Android's own. */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
