/*
 * Drives RadioPlayerActivity from the station list. A row tap starts the player, the test waits
 * for the Buffering dialog to close, and then it checks text, button states, favourites, volume,
 * back navigation, MMS playback, start failures and ads. Playback state is read from the
 * RadioManagerUtil singleton, which RadioApp resets before each test. Requests reaching the
 * station service show which stream was opened, and ads are seen only as StartAppAd log lines.
 */
package com.jalretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.jalretor.app.activity.RadioListActivity;
import com.jalretor.app.activity.RadioPlayerActivity;
import com.jalretor.app.database.DatabaseUtil;
import com.jalretor.app.util.Constants;
import com.jalretor.app.util.RadioManagerUtil;
import com.mosteknoloji.radiostreams.core.radio.MMSRadio;
import com.radio.app.R;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends RadioApp {

	/**
	 * Joins the StartAppAd log messages that end in "Ad" with spaces, for example "showAd loadAd".
	 * It gives an empty string when no ad was logged.
	 */
	private static String ads() {
		return ShadowLog.getLogsForTag("StartAppAd").stream().map(log -> log.msg).filter(msg -> msg.endsWith("Ad"))
				.collect(Collectors.joining(" "));
	}

	/**
	 * Counts one more play: pause, press play, then wait for the buffering dialog to close.
	 */
	private static void playAgain(RadioPlayerActivity player) {
		player.findViewById(R.id.pauseBtn).performClick();
		player.findViewById(R.id.playBtn).performClick();
		waitForProgress();
	}

	@Test
	public void playerShowsTheStationAndPlaysIt() throws Exception {
		RadioPlayerActivity player = openPlayer(launch(), "Rock & Pop");

		assertEquals("Rock & Pop", text(player.getWindow().getDecorView(), R.id.playerRadioName));
		assertEquals("104.3 FM, Porto", text(player.getWindow().getDecorView(), R.id.playerRadioDialCountry));
		assertEquals("Buffering...", progressMessage());
		assertTrue(RadioManagerUtil.getInstance().isPlaying());
		assertTrue(service.requests.contains("/stream/rockpop"));
	}

	@Test
	public void pausePlayAndStar() throws Exception {
		RadioPlayerActivity player = openPlayer(launch(), "Antena 1");
		View play = player.findViewById(R.id.playBtn);

		// While a station plays, play is disabled. Pausing enables it again, and playing disables
		// it once more.
		assertFalse(play.isEnabled());
		player.findViewById(R.id.pauseBtn).performClick();
		assertFalse(RadioManagerUtil.getInstance().isPlaying());
		assertTrue(play.isEnabled());
		play.performClick();
		waitForProgress();
		assertTrue(RadioManagerUtil.getInstance().isPlaying());
		assertFalse(play.isEnabled());

		player.findViewById(R.id.playerRadioFavorite).performClick();
		// Antena 1 is radio id 1, and the star in the player is written through to the database.
		assertTrue(DatabaseUtil.getInstance().getRadio(1).isFavorite());
	}

	@Test
	public void volumeBarVolumeKeysAndBack() throws Exception {
		RadioPlayerActivity player = openPlayer(launch(), "Antena 1");
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = (SeekBar) player.findViewById(R.id.playerVolControl);

		// The bar and the music stream share one scale. Progress 4 sets volume 4, and the
		// volume-up key reads volume 9 back into the bar.
		bar.setProgress(4);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		assertTrue(player.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(9, bar.getProgress());

		// Back does not just close the player. It starts the list with NEW_TASK and CLEAR_TASK, so
		// the player is not left on the back stack.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(RadioListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
	}

	@Test
	public void cancellingTheBufferingOfADownStreamEnablesPlay() throws Exception {
		// startPlayer does not wait, so the Buffering dialog is still open here. The short sleep
		// lets the stream attempt begin before the dialog is cancelled.
		RadioPlayerActivity player = startPlayer(launch(), "Radio Silencio");
		ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
		Thread.sleep(300);

		// Cancelling the buffering ends the attempt: play becomes available, pause stays off, and
		// nothing plays.
		buffering.cancel();
		waitForProgress();
		assertTrue(player.findViewById(R.id.playBtn).isEnabled());
		assertFalse(player.findViewById(R.id.pauseBtn).isEnabled());
		assertFalse(RadioManagerUtil.getInstance().isPlaying());
	}

	@Test
	public void mmsStationPlaysThroughMmsRadio() throws Exception {
		openPlayer(launch(), "TSF");

		// TSF is played by an MMSRadio, and its stream request still reaches the loopback service.
		assertTrue(RadioManagerUtil.getInstance().getRadio() instanceof MMSRadio);
		assertTrue(RadioManagerUtil.getInstance().isPlaying());
		assertTrue(service.requests.contains("/stream/tsf"));
	}

	@Test
	public void aStreamThatFailsToStartShowsTheError() throws Exception {
		RadioListActivity list = launch();
		// The service stops after the list has loaded, so the stations are known but their stream
		// request fails, and the failure is shown in the accept dialog.
		service.stop();
		openPlayer(list, "Antena 1");

		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals(Constants.RADIO_ERROR_MESSAGE, text(error.getWindow().getDecorView(), R.id.customDialogAcceptText));
		error.findViewById(R.id.customDialogAcceptButton).performClick();
		assertFalse(error.isShowing());
	}

	@Test
	public void everyThirdPlayShowsAnAd() throws Exception {
		// openPlayer counts play 1 and the first playAgain counts play 2 with no ad. The second
		// playAgain is play 3, which shows an ad, loads the next one and resets SUCCESFULL_PLAYS
		// to 0.
		RadioPlayerActivity player = openPlayer(launch(), "Antena 1");
		playAgain(player);
		assertEquals("", ads());

		playAgain(player);
		assertEquals("showAd loadAd", ads());
		assertEquals(0, Constants.SUCCESFULL_PLAYS);
	}
}
