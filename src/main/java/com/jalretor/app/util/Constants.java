/*
 * Holds the shared labels, keys, addresses and numbers that other classes use, along with a helper
 * that reads values from the manifest's meta-data. The attribute names at the end are the ones
 * DatabaseUtil reads from each station element of the XML. Most fields are public static but not
 * final, so any code can reassign them for the whole process.
 */
package com.jalretor.app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.holoeverywhere.app.Activity;

public class Constants {

	/**
	 * Private so the class only serves as a holder of static members.
	 */
	private Constants() {
	}

	/**
	 * Retrieves a value from the meta-data section of the application’s package
	 * manifest
	 * 
	 * @param name
	 *            The name of a meta-data tag corresponding to the data you
	 *            wish to retrieve
	 * @param activity
	 *            The activity used to reach the package manager
	 * @return the value as a string, or null if the meta-data can't be loaded
	 */
	public static String getMetadata(String name, Activity activity) {
		// Stays null when the name is absent, the package lookup fails, or the manifest has no
		// meta-data block; in that last case ai.metaData is null, and the resulting
		// NullPointerException is caught below.
		String value = null;
		try {
			ApplicationInfo ai = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// String.valueOf turns non-string meta-data into text; an integer value of 7, for
			// example, comes back as "7".
			if (bundle.get(name) != null)
				value = String.valueOf(bundle.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("GET META DATA",
					"Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e("GET META DATA",
					"Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return value;
	}

	public static final int REVIEW = 0;
	public static final int SUPPORT = 1;

	public static String RADIO_LIST = "Stations";
	public static String RADIO_FAV_LIST = "My Favorites";
	public static String DAYS_BTW_UPDATES = "DAYS_BTW_UPDATES";
	public static String FLURRY_API_KEY = "FLURRY_API_KEY";
	public static String START_RADIO = "START_RADIO";
	public static String RADIO_ID = "radio-id";
	public static String RADIO_PLAYER = "Player";
	/**
	 * RadioManagerUtil builds an MMSRadio only when streamingType equals this value; every other
	 * value gets an HTTPRadio.
	 */
	public static int RADIO_TYPE_MMS = 3;
	/**
	 * DatabaseUtil's queries leave out stations whose status equals this value.
	 */
	public static int RADIO_STATUS_ERROR = 0;

	/**
	 * A mutable counter starting at 0; only its limit is final.
	 */
	public static int SUCCESFULL_PLAYS = 0;
	public static final int MAX_SUCCESFULL_PLAYS = 3;

	public static String EMAIL_SUPPORT = "support@mailhost.example";

	public static String RADIO_COUNTRY = "RADIO_COUNTRY";
	public static String RADIO_COUNTRY_NAME = "RADIO_COUNTRY_NAME";

	public static String RADIO_LIST_SERVICE = "http://station-service.example/servicio_radios/stations_radios2013.php";

	public static String RADIO_ERROR_MESSAGE = "Some stations doesn't work 24/7, try again later or contact us if the station is still down";

	/**
	 * Changing any of these names changes which XML attribute processRadiosXml reads; a missing
	 * numeric attribute stops that parse.
	 */
	public static String STATION = "station";
	public static String ID = "id";
	public static String NAME = "name";
	public static String DIAL = "dial";
	public static String TYPE = "type";
	public static String STATUS = "status";
	public static String COUNTRY_CODE = "cc";
	public static String COUNTRY_NAME = "cn";
	public static String REGION_NAME = "rn";
	public static String MAIL = "mail";
	public static String UPDATE_DATE = "updateDate";
	public static String URL = "url";
	public static String STREAMING_TYPE = "streamingType";
}
