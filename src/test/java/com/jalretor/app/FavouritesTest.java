/*
 * Robolectric tests for the favourites screen, the now-playing menu item, the About dialog and the
 * rate prompt. Each test runs against the loopback station service that RadioApp starts. The tests
 * move between screens by clicking menu items through an activity's shadow, then starting the
 * activity that was asked for and waiting out its progress dialogs. Stars are tapped on row views
 * that the list's adapter builds.
 */
package com.jalretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.jalretor.app.activity.RadioFavListActivity;
import com.jalretor.app.activity.RadioListActivity;
import com.jalretor.app.activity.RadioPlayerActivity;
import com.jalretor.app.util.Constants;
import com.jalretor.app.util.RadioManagerUtil;
import com.radio.app.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends RadioApp {

	/**
	 * Clicks the menu item, then starts the recorded activity and waits for its loading to finish.
	 * T comes from the assignment, so a different activity shows up only as a ClassCastException
	 * at the caller.
	 */
	private static <T extends Activity> T follow(Activity from, int menuItem) throws Exception {
		shadowOf(from).clickMenuItem(menuItem);
		T next = next(from);
		waitForProgress();
		return next;
	}

	/**
	 * Builds a fresh menu and runs onCreateOptionsMenu again, so the visibility reflects the
	 * player state now rather than when the activity was created.
	 */
	private static boolean nowPlayingShows(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.radioPlaying).isVisible();
	}

	@Test
	public void favouritesListsTheStarredStations() throws Exception {
		RadioListActivity list = launch();
		ListView radios = (ListView) list.findViewById(R.id.radios);
		// Row 3 (TSF) is starred before row 2 (Rock & Pop). The expected favourites order below
		// therefore follows the station list, not the order of the taps.
		rowView(radios, 3).findViewById(R.id.radioFavorite).performClick();
		rowView(radios, 2).findViewById(R.id.radioFavorite).performClick();

		RadioFavListActivity favourites = follow(list, R.id.radioFavList);
		// The favourites screen hides the search box that the full list shows.
		assertEquals(View.GONE, favourites.findViewById(R.id.searchBox).getVisibility());
		assertEquals(Arrays.asList("Rock & Pop", "TSF"), rows((ListView) favourites.findViewById(R.id.radios)));
		assertTrue(follow(favourites, R.id.radioList) instanceof RadioListActivity);
	}

	@Test
	public void noFavouritesSendsBackToTheStationList() throws Exception {
		RadioFavListActivity favourites = follow(launch(), R.id.radioFavList);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("There are no favorites to show.", text(dialog.getWindow().getDecorView(),
				R.id.customDialogAcceptText));
		// Accepting the empty-favourites message both starts the station list and finishes the
		// favourites screen, as the next two asserts require.
		dialog.findViewById(R.id.customDialogAcceptButton).performClick();
		assertEquals(RadioListActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent()
				.getClassName());
		assertTrue(favourites.isFinishing());
	}

	@Test
	public void nowPlayingShowsWhileAStationPlays() throws Exception {
		RadioListActivity list = launch();
		assertFalse(nowPlayingShows(list));

		// Radio Comercial sits in row 1, which carries radio id 2. That is why the player opened
		// from now-playing below expects id 2.
		openPlayer(list, "Radio Comercial");
		RadioFavListActivity favourites = follow(list, R.id.radioFavList);
		assertTrue(nowPlayingShows(list));
		assertTrue(nowPlayingShows(favourites));
		RadioPlayerActivity player = follow(favourites, R.id.radioPlaying);
		assertEquals(2, player.getIntent().getIntExtra(Constants.RADIO_ID, -1));

		// After the pause, the list activity still offers now-playing while the favourites
		// activity hides it. The two screens decide visibility differently.
		RadioManagerUtil.getInstance().pause();
		assertTrue(nowPlayingShows(list));
		assertFalse(nowPlayingShows(favourites));
	}

	@Test
	public void aboutOffersReviewAndSupport() throws Exception {
		RadioListActivity list = launch();

		shadowOf(list).clickMenuItem(R.id.about);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Constants.REVIEW);
		assertEquals("market://details?id=com.jalretor.app.PT", shadowOf(list).getNextStartedActivity()
				.getDataString());
		shadowOf(list).clickMenuItem(R.id.about);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Constants.SUPPORT);
		Intent mail = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + Constants.EMAIL_SUPPORT, mail.getDataString());
	}

	@Test
	public void ratePromptComesAfterEnoughStartsUntilNoThanks() throws Exception {
		// Four launches show no rate prompt and the fifth does, so the prompt needs five counted
		// starts.
		for (int i = 0; i < 4; i++)
			launch();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		launch();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		// Declining with the negative button must stop the prompt from coming back, as the final
		// launch checks.
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work that the click posted to the main looper before the next launch reads it.
		shadowOf(Looper.getMainLooper()).idle();
		launch();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
