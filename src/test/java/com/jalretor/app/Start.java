/*
 * Prints the station list that the app shows at launch: the title, then one line per row such as "
 * Rock & Pop - 104.3 FM, Porto". It asserts nothing, so it passes whenever the launch and list
 * loading succeed.
 */
package com.jalretor.app;

import android.view.View;
import android.widget.ListView;

import com.jalretor.app.activity.RadioListActivity;
import com.radio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: mvn -q test -Dtest=Start prints the station list's title and its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends RadioApp {

	@Test
	public void start() throws Exception {
		RadioListActivity activity = launch();
		System.out.println(activity.getTitle());
		ListView radios = (ListView) activity.findViewById(R.id.radios);
		for (int i = 0; i < radios.getAdapter().getCount(); i++) {
			View row = rowView(radios, i);
			System.out.println("  " + text(row, R.id.radioName) + " - " + text(row, R.id.radioDialCountry));
		}
	}
}
