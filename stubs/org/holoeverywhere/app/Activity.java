/*
 * Replacement for HoloEverywhere's Activity (served versions make onCreateOptionsMenu and
 * onOptionsItemSelected final): Android's own Activity with HoloEverywhere's inflater.
 */
package org.holoeverywhere.app;

import org.holoeverywhere.LayoutInflater;

public class Activity extends android.app.Activity {

	@Override
	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(this);
	}
}
