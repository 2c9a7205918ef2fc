/*
 * Main screen: lists the radios of the country named in the app's metadata, loaded by a
 * GetRadioList task started in onCreate. Its menu leads to the favourites list, the about dialog,
 * and the player for the radio that RadioManagerUtil holds. The player item shows while a radio is
 * playing or a radio id is set. onStart opens a Flurry session and lets RateThisApp prompt for a
 * rating. Back presses are swallowed.
 */
package com.jalretor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.kskkbys.rate.RateThisApp;
import com.radio.app.R;
import com.jalretor.app.async.GetRadioList;
import com.jalretor.app.util.Constants;
import com.jalretor.app.util.DialogUtils;
import com.jalretor.app.util.RadioManagerUtil;

import org.holoeverywhere.app.Activity;

public class RadioListActivity extends Activity {
	/**
	 * Null until onCreateOptionsMenu inflates the menu; the visibility checks guard against this.
	 */
	private MenuItem menuPlaying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_list);
		// The title joins the list label, the word "from" and the country name taken from manifest
		// metadata.
		String title = Constants.RADIO_LIST + " from " + Constants.getMetadata(Constants.RADIO_COUNTRY_NAME, this);
		setTitle(title);
		GetRadioList task = new GetRadioList(this);
		task.execute();	
	}
	
	@Override
	protected void onResume() {
		if(menuPlaying != null){
			if(RadioManagerUtil.getInstance().isPlaying() || RadioManagerUtil.getInstance().getRadioId() != null)
				menuPlaying.setVisible(true);
			else
				menuPlaying.setVisible(false);
		}
		
		super.onResume();
	}
	
	/**
	 * It checks only isPlaying, so after a pause this hides the item, and the next onResume shows
	 * it again if a radio id is set.
	 */
	public void setNowPlayingVisible(){
		if(menuPlaying != null){
			if(RadioManagerUtil.getInstance().isPlaying())
				menuPlaying.setVisible(true);
			else
				menuPlaying.setVisible(false);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.radiolist_menu, menu);
		menuPlaying = menu.findItem(R.id.radioPlaying);
		
		// A chosen radio id alone also shows the item, so a paused radio can still be reopened.
		// onResume checks the same; setNowPlayingVisible checks only isPlaying.
		if(RadioManagerUtil.getInstance().isPlaying() || RadioManagerUtil.getInstance().getRadioId() != null)
			menuPlaying.setVisible(true);
		else
			menuPlaying.setVisible(false);
		
		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	    FlurryAgent.onStartSession(this, Constants.getMetadata(Constants.FLURRY_API_KEY, this));
	    
	    // onStart records this launch before showRateDialogIfNeeded decides whether to show the
	    // prompt, so the two calls must stay in this order.
	    RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	@Override
    public void onPause() {
        super.onPause();
    }
	
	 /**
	  * Empty on purpose: Back never leaves this list. The player and the adapter reopen it in a
	  * cleared task, so it is the root screen.
	  */
	 @Override
     public void onBackPressed() {
		    //do nothing
     }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.radioFavList){
			Intent intent = new Intent(this, RadioFavListActivity.class);
			startActivity(intent);
		} else if(item.getItemId() == R.id.radioPlaying){
			Intent intent = new Intent(this, RadioPlayerActivity.class);
			// The player reads this id with getInt under Constants.RADIO_ID.
			intent.putExtra(Constants.RADIO_ID, RadioManagerUtil.getInstance().getRadioId());
			startActivity(intent);
		} else if(item.getItemId() == R.id.about){
			DialogUtils.showMoreDialog(this);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
