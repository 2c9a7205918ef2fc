/*
 * Fills the activity's radios list and attaches a search box that filters the shown list by name
 * or dial. doInBackground calls the radio list service only when the stored radios are older than
 * a configured number of days. It stores the XML reply through DatabaseUtil and then reads the
 * list back from the database. onPostExecute binds that list to the ListView and sets up the
 * search listeners, while a progress dialog the user cannot dismiss covers the whole load.
 */
package com.jalretor.app.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.radio.app.R;
import com.jalretor.app.adapter.RadioListAdapter;
import com.jalretor.app.database.DatabaseUtil;
import com.jalretor.app.model.Radio;
import com.jalretor.app.util.Constants;
import com.jalretor.app.util.HttpUtils;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;

public class GetRadioList extends AsyncTask<Void, Void, List<Radio>> {

	private Activity context;
	private ProgressDialog progressDialog;
	
	public GetRadioList(Activity context) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
	}
	
	@Override
	protected List<Radio> doInBackground(Void... params) {
		try {
            Radio oneRadio = DatabaseUtil.getInstance().getOneRadio();
            // The metadata value must parse as an integer. Otherwise the exception is caught
            // below and the stored radios are listed.
            int updateDays = Integer.valueOf(Constants.getMetadata(Constants.DAYS_BTW_UPDATES, context));
            Date today = new Date(new java.util.Date().getTime());
            // The query carries the configured country code, and the lastUpdate date is appended
            // only when a refresh happens.
            String url = Constants.RADIO_LIST_SERVICE + "?cc=" + Constants.getMetadata(Constants.RADIO_COUNTRY, context) + "&lastUpdate=";
            
            //Update radios only after specified days
            if(oneRadio == null || daysDiff(oneRadio.getLastUpdate(), today) >= updateDays) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "EN"));
                if (oneRadio != null) {
                    url += df.format(oneRadio.getLastUpdate());
                } else {
                    // With no radio stored, a fixed early date is sent in place of a last update.
                    url += "2000-01-01";
                }
                
                System.out.println("***** " + url);
                
                HttpResponse response = HttpUtils.getInstance(context).getRequest(url, null);
    			String sResponse = EntityUtils.toString(response.getEntity());
    			// The reply is written to the database, and the list shown is read back from it
    			// rather than built from the reply.
    			DatabaseUtil.getInstance().processRadiosXml(sResponse);
    			
    			List<Radio> r = DatabaseUtil.getInstance().getAllRadios();
                
                if(r.isEmpty() && oneRadio != null) {
                	r = DatabaseUtil.getInstance().getAllRadios();
                }
                
                return r;
            } else {
                return DatabaseUtil.getInstance().getAllRadios();
            }
        } catch (Exception e) {
        	// Any failure in the network call, parsing or storage lists the stored radios. Only a
        	// failure reading them ends in null, and onPostExecute then only closes the progress
        	// dialog.
        	e.printStackTrace();
        	
            try {
                return DatabaseUtil.getInstance().getAllRadios();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
		
		return null;
	}
		
	@Override
	protected void onPostExecute(List<Radio> result) {
		// A null result leaves the list view as it was, and only the progress dialog is closed.
		if(result != null) {
			ListView radiosView = (ListView) context.findViewById(R.id.radios);
	        radiosView.setFocusable(true);
	        radiosView.setFocusableInTouchMode(true);
	        radiosView.setFastScrollEnabled(true);
	        
	        RadioListAdapter adapter = new RadioListAdapter(context, result);
	        radiosView.setAdapter(adapter);
	        // The search listeners are attached only once a list is loaded, and they filter this
	        // list in memory.
	        search(radiosView, result);
	        radiosView.requestFocus();
		}
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
	}
	
	private void search(final ListView radiosView, final List<Radio> radios) {
		final EditText searchBox = (EditText) context.findViewById(R.id.searchBox);
		
		// One list is reused for every keystroke: it is cleared, refilled and then bound through a
		// new adapter.
		final List<Radio> filteredRadios = new ArrayList<Radio>();
		searchBox.addTextChangedListener(new TextWatcher() {
 
		    int textlength;
		 
		    public void afterTextChanged(Editable s){
		 
		    }
		 
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){
		 
		    }
		 
		    // Reads the whole box text rather than the changed range, so each change refilters
		    // from the full list, and an empty query keeps every radio.
		    public void onTextChanged(CharSequence s, int start, int before, int count){
		        textlength = searchBox.getText().length();
		        filteredRadios.clear();
		        for (int i = 0; i < radios.size(); i++) {
		            final String name = radios.get(i).getName();
		            final String dial = radios.get(i).getDial();
		            // A radio is considered only when the query is no longer than its name; the
		            // dial is checked only when the name lacks the query and the query fits in the
		            // dial, all case-insensitively.
		            if (textlength <= name.length()) {
		                if(name.toLowerCase().contains(searchBox.getText().toString().toLowerCase())) {
		                    filteredRadios.add(radios.get(i));
		                } else if (textlength <= dial.length()) {
		                    if(dial.toLowerCase().contains(searchBox.getText().toString().toLowerCase())) {
		                        filteredRadios.add(radios.get(i));
		                    }
		                }
		            }
		        }
		 
		        radiosView.setAdapter(new RadioListAdapter(context, filteredRadios));
		    }
		});
		
		searchBox.setOnKeyListener(new View.OnKeyListener()
	    {
	        public boolean onKey(View v, int keyCode, KeyEvent event) {

	            if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
	            {
	            	 InputMethodManager imm = (InputMethodManager)context.getSystemService(
	            	 	Context.INPUT_METHOD_SERVICE);
            	 	imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	            }
	            
	            // Returning false lets the key still reach the box's default handling after the
	            // keyboard is hidden.
	            return false;
	        }
	    });
	}
	
	private int daysDiff(Date earlierDate, Date laterDate)
    {
        long SECOND_MILLIS = 1000;
        long MINUTE_MILLIS = 60 * SECOND_MILLIS;
        long HOUR_MILLIS = 60 * MINUTE_MILLIS;
        long DAY_MILLIS = 24 * HOUR_MILLIS;
        
        // A missing last-update date counts as 0 days, so a stored radio without one triggers a
        // refresh only if updateDays is 0 or less.
        if(earlierDate == null || laterDate == null)
            return 0;

        // Counts UTC day boundaries crossed rather than elapsed 24-hour spans: 23:00 UTC one day
        // to 01:00 UTC the next gives 1, while 01:00 to 23:00 on the same day gives 0.
        return (int)((laterDate.getTime()/DAY_MILLIS - earlierDate.getTime()/DAY_MILLIS));
    }
}
