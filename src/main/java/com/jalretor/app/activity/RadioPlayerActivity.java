/*
 * Plays one radio chosen by the int id in the intent. onCreate loads the Radio from DatabaseUtil
 * and hands its url, streaming type and id to the RadioManagerUtil singleton. It then wires the
 * favourite star, a volume bar tied to the music stream, and the play and pause buttons. Play runs
 * a PlayRadio task with the shared StartAppAd, and playback starts at once unless the manager is
 * already playing. Back starts a fresh RadioListActivity task instead of finishing. StartAppAd
 * follows the activity's pause and resume.
 */
package com.jalretor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.radio.app.R;
import com.jalretor.app.async.PlayRadio;
import com.jalretor.app.database.DatabaseUtil;
import com.jalretor.app.model.Radio;
import com.jalretor.app.util.Constants;
import com.jalretor.app.util.RadioManagerUtil;
import com.startapp.android.publish.StartAppAd;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.ImageButton;
import org.holoeverywhere.widget.SeekBar;
import org.holoeverywhere.widget.TextView;

public class RadioPlayerActivity extends Activity {
	/**
	 * Set in onCreate and read by every listener, so it must not change after prepareRadioPlayer
	 * runs.
	 */
	private Radio radio;
	private AudioManager audioManager;
	private SeekBar volControl;
	/**
	 * Created once in onCreate, handed to each PlayRadio task, and given the activity's pause and
	 * resume.
	 */
	private StartAppAd startAppAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_player_layout);
		setTitle(Constants.RADIO_PLAYER);
		
		Bundle extras = getIntent().getExtras();
		
		// Stays -1 only when the intent has no extras; with extras but no RADIO_ID key,
		// Bundle.getInt returns 0.
		int radioid = -1;
		if (extras != null)
			radioid = extras.getInt(Constants.RADIO_ID);
		System.out.println("RADIO ID " + radioid);
		
		radio = DatabaseUtil.getInstance().getRadio(radioid);
		
		// The manager learns about this radio before prepareRadioPlayer reads its isPlaying state.
		RadioManagerUtil.getInstance().newRadio(radio.getUrl(), radio.getStreamingType(), radio.getRadioId());
		
		startAppAd = new StartAppAd(this);
		
		prepareRadioPlayer();
	}
	
	private void prepareRadioPlayer(){
		TextView radioName = (TextView) findViewById(R.id.playerRadioName);
		radioName.setText(radio.getName());
		TextView radioDialCountry = (TextView) findViewById(R.id.playerRadioDialCountry);
		// For example, dial "101.5", type "FM" and region "North" give "101.5 FM, North".
		radioDialCountry.setText(radio.getDial() + " " + radio.getType() + ", " +radio.getRegionName());
		
		ImageButton imgFav = (ImageButton) findViewById(R.id.playerRadioFavorite);
		if(radio.isFavorite())
			imgFav.setImageResource(android.R.drawable.btn_star_big_on);
		else 
			imgFav.setImageResource(android.R.drawable.btn_star_big_off);
		
		imgFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imgView = (ImageView) v;
				
				// The icon and the flag are flipped together and then saved, the same logic
				// RadioListAdapter uses for its rows.
				if(radio.isFavorite()){
					imgView.setImageResource(android.R.drawable.btn_star_big_off);
					radio.setFavorite(false);
				} else {
					imgView.setImageResource(android.R.drawable.btn_star_big_on);
					radio.setFavorite(true);
				}
				
				radio.save();
			}
		});
		
		prepareVolumeBar();
		
		final ImageButton playBtn = (ImageButton) findViewById(R.id.playBtn);
		
		// Disabling play while a stream is running stops a second PlayRadio task from starting.
		if(RadioManagerUtil.getInstance().isPlaying())
			playBtn.setEnabled(false);
		
		playBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled before the task starts so repeated taps cannot launch more tasks; only
				// pause enables it again.
				playBtn.setEnabled(false);
				PlayRadio task = new PlayRadio(RadioPlayerActivity.this, startAppAd);
				task.execute();				
			}
		});
		
		ImageButton pauseBtn = (ImageButton) findViewById(R.id.pauseBtn);
		pauseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RadioManagerUtil.getInstance().pause();
				playBtn.setEnabled(true);
			}
		});
		
		// Autoplay goes through performClick, so it uses the same disable-and-run path as a user
		// tap.
		if(!RadioManagerUtil.getInstance().isPlaying()){
			playBtn.performClick();
		}
	}
	
	private void prepareVolumeBar(){
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The bar spans 0 to the stream's maximum index, so progress maps one to one to volume; a
		// maximum of 15 gives a bar from 0 to 15.
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		volControl = (SeekBar) findViewById(R.id.playerVolControl);
		volControl.setMax(maxVolume);
		volControl.setProgress(curVolume);
		
		volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Flag 0 shows no system volume UI. This also runs when onKeyUp sets the progress,
				// and then it writes back the volume that was just read.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		boolean result;
		
		// For the volume keys the bar is resynced from the stream volume the system has just
		// changed, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volControl.setProgress(curVolume);
			result = true;
		} else
			result = super.onKeyUp(keyCode, event);
		
		return result;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		startAppAd.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		
		// Only the first press is handled, never key repeats. NEW_TASK with CLEAR_TASK replaces
		// this task with a new list, so the player is not finished explicitly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent(this, RadioListActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	 /**
	  * Empty so the default finish never runs; Back is already consumed in onKeyDown.
	  */
	 @Override
     public void onBackPressed() {
		 //do nothing
     }
	
	
}
