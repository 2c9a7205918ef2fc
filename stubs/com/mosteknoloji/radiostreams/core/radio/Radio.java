/*
 * Replacement for the radiostreams library's Radio, which isn't served: play() reads the stream
 * on a thread of its own, buffering until the first bytes arrive, then playing until pause()
 * closes it or it fails or ends. The sound output is the device's, so the bytes go no further.
 */
package com.mosteknoloji.radiostreams.core.radio;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;

public abstract class Radio {

	public enum RadioState {
		RADIO_STATE_STOPPED, RADIO_STATE_BUFFERING, RADIO_STATE_PLAYING, RADIO_STATE_PAUSED
	}

	public interface RadioChangeListener {
		void radioStateChanged(RadioState state);

		void radioMetadataChanged(IcyMetadata metadata);
	}

	private final URL url;
	private volatile RadioState state = RadioState.RADIO_STATE_STOPPED;
	private volatile Thread reader;
	private volatile HttpURLConnection connection;
	private RadioChangeListener listener;

	/**
	 * The stream of a URI with the given scheme, read over HTTP from the same host, port and path.
	 */
	protected Radio(URI uri, String scheme) throws ProtocolException {
		if (!scheme.equalsIgnoreCase(uri.getScheme()))
			throw new ProtocolException("Can't stream " + uri);
		try {
			url = new URL("http" + uri.toString().substring(scheme.length()));
		} catch (MalformedURLException e) {
			throw new ProtocolException(e.getMessage());
		}
	}

	public void setRadioChangeListener(RadioChangeListener listener) {
		this.listener = listener;
	}

	public synchronized void play() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				read(this);
			}
		};
		reader = thread;
		setState(RadioState.RADIO_STATE_BUFFERING);
		thread.start();
	}

	public synchronized void pause() {
		reader = null;
		if (connection != null)
			connection.disconnect();
		setState(RadioState.RADIO_STATE_PAUSED);
	}

	public boolean isPlaying() {
		return state == RadioState.RADIO_STATE_PLAYING;
	}

	public boolean isBuffering() {
		return state == RadioState.RADIO_STATE_BUFFERING;
	}

	public boolean isPaused() {
		return state == RadioState.RADIO_STATE_PAUSED;
	}

	private void read(Thread thread) {
		try {
			HttpURLConnection stream = (HttpURLConnection) url.openConnection();
			connection = stream;
			InputStream in = stream.getInputStream();
			byte[] buffer = new byte[4096];
			if (in.read(buffer) >= 0) {
				changeState(thread, RadioState.RADIO_STATE_PLAYING);
				while (reader == thread && in.read(buffer) >= 0)
					;
			}
			stream.disconnect();
		} catch (IOException e) {
			Log.w("Radio", url + ": " + e);
		}
		changeState(thread, RadioState.RADIO_STATE_STOPPED);
	}

	private synchronized void changeState(Thread thread, RadioState newState) {
		if (reader == thread)
			setState(newState);
	}

	private void setState(RadioState newState) {
		if (state == newState)
			return;
		state = newState;
		if (listener != null)
			listener.radioStateChanged(newState);
	}
}
