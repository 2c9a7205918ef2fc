/*
 * Replacement for HoloEverywhere's SeekBar: Android's own, with a listener that is handed this
 * class.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SeekBar extends android.widget.SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekBar seekBar);

		void onStopTrackingTouch(SeekBar seekBar);
	}

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
		super.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
				listener.onProgressChanged(SeekBar.this, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
				listener.onStartTrackingTouch(SeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
				listener.onStopTrackingTouch(SeekBar.this);
			}
		});
	}
}
