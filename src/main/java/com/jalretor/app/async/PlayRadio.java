/*
 * Starts the current stream through RadioManagerUtil and waits in the background while it buffers,
 * then reports the result on the UI thread. Cancelling the Buffering dialog cancels the task and
 * installs a radio state listener that pauses the stream if it starts playing afterwards. On
 * success the activity's now-playing view is shown, and a shared play counter decides when a
 * StartAppAd ad is shown; otherwise an error dialog appears.
 */
package com.jalretor.app.async;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.mosteknoloji.radiostreams.core.radio.IcyMetadata;
import com.mosteknoloji.radiostreams.core.radio.Radio;
import com.radio.app.R;
import com.jalretor.app.activity.RadioFavListActivity;
import com.jalretor.app.activity.RadioListActivity;
import com.jalretor.app.util.Constants;
import com.jalretor.app.util.DialogUtils;
import com.jalretor.app.util.RadioManagerUtil;
import com.startapp.android.publish.StartAppAd;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.ImageButton;

public class PlayRadio extends AsyncTask<Void, Void, Void> {

	private Activity context;
	private ProgressDialog progressDialog;
	private StartAppAd startAppAd;
	/**
	 * Set when the user cancels the dialog and read by the radio state listener, which clears it
	 * on the next state change, so only the first change after a cancel counts as cancelled.
	 */
	private boolean cancelled;
	
	public PlayRadio(Activity context, StartAppAd startAppAd) {
		progressDialog = new ProgressDialog(context);
		this.context = context;
		this.startAppAd = startAppAd;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if (!RadioManagerUtil.getInstance().isPlaying()) {
            RadioManagerUtil.getInstance().play();
        }
		
		//Wait while the radio buffers, until it starts playing, fails or the task is cancelled
		while(!RadioManagerUtil.getInstance().isPlaying() && RadioManagerUtil.getInstance().isBuffering()) {
			// Pausing on cancellation stops the stream from starting after the user gave up.
			if(isCancelled()) {
				RadioManagerUtil.getInstance().pause();
				break;
			}
		}
		
		return null;
	}
		
	@Override
	protected void onPostExecute(Void param) {
		if(isCancelled()) {
			RadioManagerUtil.getInstance().pause();
		}
		
		// Success depends only on whether the stream is playing once the wait ends, so buffering
		// that stopped without playing leads to the error dialog.
		if(RadioManagerUtil.getInstance().isPlaying()) {
			//TODO: Show metadata
			if(context instanceof RadioListActivity) {
				((RadioListActivity)context).setNowPlayingVisible();
			} else if (context instanceof RadioFavListActivity) {
				((RadioFavListActivity)context).setNowPlayingVisible();
			}
			
			// The counter lives in Constants, so plays from every task count toward one limit;
			// reaching it resets the counter to 0, shows an ad and loads the next one.
			Constants.SUCCESFULL_PLAYS++;
			
			if(Constants.SUCCESFULL_PLAYS >= Constants.MAX_SUCCESFULL_PLAYS) {
				Constants.SUCCESFULL_PLAYS = 0;
				
				startAppAd.showAd();
				startAppAd.loadAd();
			}
			
		} else {
			DialogUtils.showAcceptDialog(Constants.RADIO_ERROR_MESSAGE, context);
		}
		
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Unlike the list tasks, this dialog can be cancelled with the back key, which runs the
		// listener below.
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Buffering...");
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				PlayRadio.this.cancel(true);
				cancelled = true;
		    	ImageButton playBtn = (ImageButton) context.findViewById(R.id.playBtn);
				ImageButton pauseBtn = (ImageButton) context.findViewById(R.id.pauseBtn);
				// The buttons go back to the not-playing state at once, since the stream may still
				// be starting.
				playBtn.setEnabled(true);
				pauseBtn.setEnabled(false);
				
				Radio r = RadioManagerUtil.getInstance().getRadio();
				
				r.setRadioChangeListener(new Radio.RadioChangeListener() {
					
					@Override
					public void radioStateChanged(Radio.RadioState state) {
						if(state.equals(Radio.RadioState.RADIO_STATE_PLAYING) && cancelled) {
							RadioManagerUtil.getInstance().pause();
						} else if (state.equals(Radio.RadioState.RADIO_STATE_PLAYING)) {
							//TODO: Show metadata
							context.runOnUiThread(new Runnable() {
							    @Override
							    public void run() {
									ImageButton playBtn = (ImageButton) context.findViewById(R.id.playBtn);
									ImageButton pauseBtn = (ImageButton) context.findViewById(R.id.pauseBtn);
									playBtn.setEnabled(false);
									pauseBtn.setEnabled(true);
							    }
							});
						}
						
						cancelled = false;
					}
					
					@Override
					public void radioMetadataChanged(IcyMetadata metadata) {}
				});
			}
		});

		progressDialog.show();
	}
}
