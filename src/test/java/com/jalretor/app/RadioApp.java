/*
 * Shared base for the Robolectric tests. Before each test it starts a fresh StationService, points
 * the app at it and clears the process-wide state that would otherwise carry over between tests.
 * After each test it stops playback and the service. The static helpers follow Android's own flow:
 * start the activity from the intent another one recorded, run its lifecycle with setup(), then
 * poll the main looper until no progress dialog is showing.
 */
package com.jalretor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalretor.app.activity.RadioListActivity;
import com.jalretor.app.activity.RadioPlayerActivity;
import com.jalretor.app.util.Constants;
import com.jalretor.app.util.RadioManagerUtil;
import com.radio.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import service.StationService;

/**
 * The host's part: the station service replacement on loopback, RADIO_LIST_SERVICE pointed at
 * it (its port is the station.port setting, any free one by default), and the app launched as
 * Android launches it.
 */
public abstract class RadioApp {
	/**
	 * Subclasses read its recorded requests and stop it to make the service unreachable partway
	 * through a test.
	 */
	protected StationService service;

	@Before
	public void startService() throws Exception {
		// Integer.getInteger gives 0 when station.port is not set, and port 0 means any free port.
		service = new StationService(Integer.getInteger("station.port", 0));
		Constants.RADIO_LIST_SERVICE = service.getServiceUrl();
		// A new process: no station chosen yet and no play counted.
		Field instance = RadioManagerUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Constants.SUCCESFULL_PLAYS = 0;
	}

	@After
	public void stopService() {
		// Playback stops before the service it streams from goes away.
		RadioManagerUtil.getInstance().pause();
		service.stop();
	}

	/** Starts the launcher activity that the manifest names and waits for its list. */
	protected static RadioListActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager resolves the launcher activity from the manifest. The cast assumes
		// that activity is RadioListActivity.
		RadioListActivity activity = start(context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName()));
		waitForProgress();
		return activity;
	}

	/** Taps the row of that station and starts the player that it asks for. */
	protected static RadioPlayerActivity startPlayer(android.app.Activity list, String name) throws Exception {
		ListView radios = (ListView) list.findViewById(R.id.radios);
		// The name must be in the list. For an unknown name, indexOf gives -1 and that position is
		// passed on to the adapter.
		rowView(radios, rows(radios).indexOf(name)).performClick();
		return next(list);
	}

	/** Starts the player as a tap on the row does, and waits until it plays. */
	protected static RadioPlayerActivity openPlayer(android.app.Activity list, String name) throws Exception {
		RadioPlayerActivity player = startPlayer(list, name);
		waitForProgress();
		return player;
	}

	/** Starts the activity that the given one asked for last. */
	protected static <T extends android.app.Activity> T next(android.app.Activity from) throws Exception {
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static <T extends android.app.Activity> T start(Intent intent) throws Exception {
		// Works only with an explicit intent. If nothing was started, the intent is null and this
		// line throws a NullPointerException.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start and resume, as a real launch does.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The message of the progress dialog shown last. */
	protected static String progressMessage() {
		String message = null;
		// Keeps the message of the last ProgressDialog ever shown, even one already closed. It
		// returns null if none was shown.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog)
				message = shadowOf((ProgressDialog) dialog).getMessage().toString();
		return message;
	}

	/** Each row's first line, the station's name. */
	protected static List<String> rows(ListView radios) {
		List<String> names = new ArrayList<String>();
		// A list without an adapter yields an empty list of names.
		for (int i = 0; radios.getAdapter() != null && i < radios.getAdapter().getCount(); i++)
			names.add(text(rowView(radios, i), R.id.radioName));
		return names;
	}

	protected static View rowView(ListView radios, int position) {
		// Passes no view to recycle, so every call builds a fresh row from the adapter, and taps
		// land on that row.
		return radios.getAdapter().getView(position, null, radios);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits until no "Loading..." or "Buffering..." dialog shows. */
	protected static void waitForProgress() {
		// The wait ends only when no ProgressDialog that was shown is still showing.
		idleUntil(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof ProgressDialog && dialog.isShowing())
					return false;
			return true;
		});
	}

	protected static void idleUntil(BooleanSupplier condition) {
		// Each round runs the tasks posted to the main looper, tests the condition and then sleeps
		// 20 ms to give background work time. After 10 seconds it fails with "timed out". An
		// interrupt becomes an unchecked exception.
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}
}
