/*
 * Replacement for HoloEverywhere's LayoutInflater (served versions make the activities' menu
 * methods final): Android's own inflater, also finding plain android.widget tags.
 */
package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LayoutInflater extends android.view.LayoutInflater {

	public LayoutInflater(android.view.LayoutInflater original, Context context) {
		super(original, context);
	}

	public static LayoutInflater from(Context context) {
		return new LayoutInflater(android.view.LayoutInflater.from(context), context);
	}

	@Override
	public android.view.LayoutInflater cloneInContext(Context newContext) {
		return new LayoutInflater(this, newContext);
	}

	@Override
	protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
		try {
			// HoloEverywhere maps plain tags to its own widgets; here a Button tag yields
			// android.widget.Button.
			return createView(name, "android.widget.", attrs);
		} catch (ClassNotFoundException e) {
			return super.onCreateView(name, attrs);
		}
	}
}
