/*
 * Shows the user's favourite radios in the shared list layout, with its search box hidden, and
 * starts a GetFavRadioList task in onCreate to load them. The options menu holds a now-playing
 * item that is visible only while RadioManagerUtil reports playback. The rule is applied when the
 * menu is built, on each resume and from setNowPlayingVisible. A Flurry session runs from onStart
 * to onStop.
 */
package com.jalretor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.radio.app.R;
import com.jalretor.app.async.GetFavRadioList;
import com.jalretor.app.util.Constants;
import com.jalretor.app.util.DialogUtils;
import com.jalretor.app.util.RadioManagerUtil;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.EditText;

public class RadioFavListActivity extends Activity {
	/**
	 * Stays null until onCreateOptionsMenu runs, which is why onResume and setNowPlayingVisible
	 * test it before use.
	 */
	private MenuItem menuPlaying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_list);
		setTitle(Constants.RADIO_FAV_LIST);
		EditText inputSearch = (EditText) findViewById(R.id.searchBox);
		inputSearch.setVisibility(View.GONE);
		// The task receives this activity as its context; the list is not filled synchronously in
		// onCreate.
		GetFavRadioList task = new GetFavRadioList(this);
		task.execute();
	}
	
	@Override
	protected void onResume() {
		if(menuPlaying != null){
			if(RadioManagerUtil.getInstance().isPlaying())
				menuPlaying.setVisible(true);
			else
				menuPlaying.setVisible(false);
		}
		
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.favorite_menu, menu);
		menuPlaying = menu.findItem(R.id.radioPlaying);
		
		if(RadioManagerUtil.getInstance().isPlaying())
			menuPlaying.setVisible(true);
		else
			menuPlaying.setVisible(false);
		
		return true;
	}
	
	/**
	 * Public hook that re-applies the isPlaying rule to the menu item; before the menu exists it
	 * does nothing.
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
	protected void onStart() {
		super.onStart();
	    // Paired with onEndSession in onStop; the Flurry key is read from the app's manifest
	    // metadata through Constants.getMetadata.
	    FlurryAgent.onStartSession(this, Constants.getMetadata(Constants.FLURRY_API_KEY, this));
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
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.radioList){
			Intent intent = new Intent(this, RadioListActivity.class);
			startActivity(intent);
		} else if(item.getItemId() == R.id.radioPlaying){
			Intent intent = new Intent(this, RadioPlayerActivity.class);
			// The player reads this extra with getInt under the same Constants.RADIO_ID key, so
			// the manager's id must be an int.
			intent.putExtra(Constants.RADIO_ID, RadioManagerUtil.getInstance().getRadioId());
			startActivity(intent);
		} else if(R.id.about == item.getItemId()){
			DialogUtils.showMoreDialog(this);
		}
		// Every branch falls through to the superclass, so its return value is what the menu gets.
		return super.onOptionsItemSelected(item);
	}

}
