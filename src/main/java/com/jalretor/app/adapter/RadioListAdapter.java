/*
 * An ArrayAdapter that turns a list of Radio objects into rows showing the name and a "dial type,
 * region" line. Tapping a row logs a Flurry START_RADIO event and opens RadioPlayerActivity in a
 * cleared task with the radio's id. Each row's star button toggles the radio's favourite flag and
 * saves it at once. Every getView call inflates a new row.
 */
package com.jalretor.app.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.radio.app.R;
import com.jalretor.app.activity.RadioPlayerActivity;
import com.jalretor.app.model.Radio;
import com.jalretor.app.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.ImageButton;
import org.holoeverywhere.widget.TextView;

public class RadioListAdapter extends ArrayAdapter<Radio> {
	/**
	 * The hosting activity, used for the layout inflater and for starting the player.
	 */
	Activity context;

	public RadioListAdapter(Activity context, List<Radio> radioList) {
		super(context, R.layout.radio_list_item, radioList);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// Declared final so both click listeners capture this row's radio.
		final Radio radio = getItem(position);
		
		// Inflated with no parent each time, so convertView is never reused and each call builds a
		// new row.
		View item = inflater.inflate(R.layout.radio_list_item, null);
		
		TextView radioName = (TextView) item.findViewById(R.id.radioName);
		radioName.setText(radio.getName());
		TextView radioDialCountry = (TextView) item.findViewById(R.id.radioDialCountry);
		radioDialCountry.setText(radio.getDial() + " " + radio.getType() + ", " + radio.getRegionName());
		
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event carries the radio name, its country name and the fixed status
				// "selected".
				Map<String, String> radioParams = new HashMap<String, String>();
				radioParams.put("Radio", radio.getName());
				radioParams.put("Radio_Country", radio.getCountryName());
				radioParams.put("Radio_Status", "selected");
				FlurryAgent.logEvent(Constants.START_RADIO, radioParams);
				
				Intent intent = new Intent(context, RadioPlayerActivity.class);
				intent.putExtra(Constants.RADIO_ID, radio.getRadioId());
				// The player starts in a fresh task that replaces the list; the player's Back
				// handling rebuilds the list the same way.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			}
		});
		
		ImageButton imgFav = (ImageButton) item.findViewById(R.id.radioFavorite);
		if(radio.isFavorite())
			imgFav.setImageResource(android.R.drawable.btn_star_big_on);
		else 
			imgFav.setImageResource(android.R.drawable.btn_star_big_off);
		
		imgFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imgView = (ImageView) v;
				
				// The star icon is flipped from the current flag before the flag changes, and save
				// keeps the stored state in step with the icon.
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
		
		return item;
	}
	
	
	
}
