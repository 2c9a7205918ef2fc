/*
 * Loads the favorite radios from the database on a background thread and shows them in the
 * activity's radios list. A loading dialog that the user cannot dismiss is shown in onPreExecute
 * and closed in onPostExecute. When there are no favorites, a one-button dialog appears, and its
 * button returns to RadioListActivity and finishes the current activity.
 */
package com.jalretor.app.async;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;

import com.radio.app.R;
import com.jalretor.app.activity.RadioListActivity;
import com.jalretor.app.adapter.RadioListAdapter;
import com.jalretor.app.database.DatabaseUtil;
import com.jalretor.app.model.Radio;

import java.util.List;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class GetFavRadioList extends AsyncTask<Void, Void, List<Radio>> {

	private Activity context;
	private ProgressDialog progressDialog;
	
	public GetFavRadioList(Activity context) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
	}
	
	@Override
	protected List<Radio> doInBackground(Void... params) {
		// Runs off the UI thread, and the list it returns is handed to onPostExecute.
		return DatabaseUtil.getInstance().getFavorites();
	}
		
	@Override
	protected void onPostExecute(List<Radio> result) {
		// Null and empty results take the same path: the list view is left untouched and the
		// no-favorites dialog is shown.
		if(result != null && !result.isEmpty()) {
			ListView radiosView = (ListView) context.findViewById(R.id.radios);
	        radiosView.setFocusable(true);
	        radiosView.setFocusableInTouchMode(true);
	        radiosView.setFastScrollEnabled(true);
	        
	        RadioListAdapter adapter = new RadioListAdapter(context, result);
	        radiosView.setAdapter(adapter);
	        
		} else {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			showAcceptDialog("There are no favorites to show.");
		}
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The user cannot dismiss this dialog, so it stays up until onPostExecute closes it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
	}
	
	private void showAcceptDialog(String message) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_accept);
 
		TextView text = (TextView) dialog.findViewById(R.id.customDialogAcceptText);
		text.setText(message);
 
		Button dialogButton = (Button) dialog.findViewById(R.id.customDialogAcceptButton);
		dialogButton.setText("Accept");
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Accepting leaves the empty favorites screen by opening the full radio list and
				// finishing this activity.
				Intent intent = new Intent(context, RadioListActivity.class);
				context.startActivity(intent);
				context.finish();
			}
		});
		
		dialog.show();
	}
}
