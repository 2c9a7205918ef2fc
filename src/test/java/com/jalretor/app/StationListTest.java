/*
 * Tests how the station list is fetched, cached, filtered and used. The app asks the station
 * service for country PT since a lastUpdate date, keeps the stations in the Radios table and later
 * reads them from there. storedOn makes the stored data look old to force a new request. Search,
 * row taps and stars act on rows that the list's adapter builds.
 */
package com.jalretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.activeandroid.app.Application;
import com.jalretor.app.activity.RadioListActivity;
import com.jalretor.app.activity.RadioPlayerActivity;
import com.jalretor.app.database.DatabaseUtil;
import com.jalretor.app.util.Constants;
import com.radio.app.R;

import java.net.URI;
import java.sql.Date;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StationListTest extends RadioApp {
	/**
	 * The order in which the list shows the stations. Row i holds radio id i + 1, so row 1 starts
	 * id 2 and the star on row 2 shows up in getRadio(3).
	 */
	private static final String[] PT_STATIONS = { "Antena 1", "Radio Comercial", "Rock & Pop", "TSF",
			"Radio Silencio" };

	/**
	 * The service path plus the query the app is expected to send, for example
	 * "<path>?cc=PT&lastUpdate=2014-01-01".
	 */
	private String asked(String lastUpdate) {
		return URI.create(Constants.RADIO_LIST_SERVICE).getPath() + "?cc=PT&lastUpdate=" + lastUpdate;
	}

	private static void storedOn(String lastUpdate) {
		// Writes the date as milliseconds at local midnight, the form in which a stored Date
		// column is read back into a java.sql.Date.
		Application.getDatabase().execSQL("UPDATE Radios SET lastupdate = ?",
				new Object[] { Date.valueOf(lastUpdate).getTime() });
	}

	@Test
	public void firstStartListsTheCountrysStations() throws Exception {
		RadioListActivity activity = launch();

		assertEquals("Stations from Portugal", activity.getTitle().toString());
		assertEquals("Loading...", progressMessage());
		ListView radios = (ListView) activity.findViewById(R.id.radios);
		assertEquals(Arrays.asList(PT_STATIONS), rows(radios));
		assertEquals("104.3 FM, Porto", text(rowView(radios, 2), R.id.radioDialCountry));
		// A first start asks once, with 2000-01-01 as the date.
		assertEquals(Arrays.asList(asked("2000-01-01")), service.requests);
	}

	@Test
	public void laterStartsAskOnlyAfterTheDaysBetweenUpdates() throws Exception {
		launch();
		launch();
		// A second launch within the update interval reads the stored list and sends no request.
		assertEquals(1, service.requests.size());

		RadioListActivity activity = launch();
		ListView radios = (ListView) activity.findViewById(R.id.radios);
		rowView(radios, 2).findViewById(R.id.radioFavorite).performClick();
		storedOn("2014-01-01");
		launch();
		// Once the stored date is old, the app asks again from that date, and the refresh keeps
		// the favourite flag set just before.
		assertEquals(asked("2014-01-01"), service.requests.get(1));
		assertTrue(DatabaseUtil.getInstance().getRadio(3).isFavorite());

		// With the service down and the data outdated, the stored stations still fill the list.
		service.stop();
		storedOn("2014-01-01");
		activity = launch();
		assertEquals(PT_STATIONS.length, rows((ListView) activity.findViewById(R.id.radios)).size());
	}

	@Test
	public void stationsWithoutAReadableUpdateDateAreStillStored() {
		String station = "<station id=\"%d\" name=\"Nova\" dial=\"90.0\" type=\"FM\" status=\"1\" cc=\"PT\" "
				+ "cn=\"Portugal\" rn=\"Braga\" mail=\"nova@radio.example\" %s url=\"http://radio.example/nova\" "
				+ "streamingType=\"1\"/>";
		// Station 8 has no updateDate attribute and station 9 has one in day/month/year form. Both
		// must still be stored.
		String xml = "<stations>" + String.format(station, 8, "") + String.format(station, 9, "updateDate=\"01/05/2013\"")
				+ "</stations>";

		assertEquals(2, DatabaseUtil.getInstance().processRadiosXml(xml).size());
		assertEquals("Nova", DatabaseUtil.getInstance().getRadio(9).getName());
	}

	@Test
	public void searchFiltersByNameOrDialAndWidensOnDelete() throws Exception {
		RadioListActivity activity = launch();
		EditText search = (EditText) activity.findViewById(R.id.searchBox);
		ListView radios = (ListView) activity.findViewById(R.id.radios);

		// Matching ignores case, since "RADIO" finds both "Radio" stations, and it also searches
		// the dial, since "95.7" finds Antena 1. Clearing the text brings back every station.
		search.setText("RADIO");
		assertEquals(Arrays.asList("Radio Comercial", "Radio Silencio"), rows(radios));
		search.setText("95.7");
		assertEquals(Arrays.asList("Antena 1"), rows(radios));
		search.setText("");
		assertEquals(Arrays.asList(PT_STATIONS), rows(radios));
	}

	@Test
	public void rowTapOpensThePlayerAndTheStarKeepsTheFavourite() throws Exception {
		RadioListActivity activity = launch();
		ListView radios = (ListView) activity.findViewById(R.id.radios);

		rowView(radios, 1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RadioPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra(Constants.RADIO_ID, -1));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
		// A row tap also logs the START_RADIO event to Flurry.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
				.anyMatch(log -> log.msg.startsWith("logEvent " + Constants.START_RADIO)));

		rowView(radios, 1).findViewById(R.id.radioFavorite).performClick();
		// After a relaunch, the star drawn on row 1 comes from the stored flag rather than from
		// the earlier view.
		radios = (ListView) launch().findViewById(R.id.radios);
		ImageButton star = (ImageButton) rowView(radios, 1).findViewById(R.id.radioFavorite);
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());
	}
}
