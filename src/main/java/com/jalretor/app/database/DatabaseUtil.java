/*
 * Parses an XML station list into Radio rows stored through ActiveAndroid, and runs the read
 * queries the app uses on that table. processRadiosXml is the only writer: for each station
 * element it replaces any stored row with the same radioid, carrying over that row's favorite
 * flag. The other methods only read, and most of them leave out rows whose status equals
 * Constants.RADIO_STATUS_ERROR. One lazily created instance is shared and holds no state of its
 * own.
 */
package com.jalretor.app.database;

import com.activeandroid.query.Select;
import com.jalretor.app.model.Radio;
import com.jalretor.app.util.Constants;

import java.io.StringReader;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DatabaseUtil {
	private static DatabaseUtil instance;

	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static DatabaseUtil getInstance() {
		if (instance == null)
			instance = new DatabaseUtil();
		return instance;
	}

	private DatabaseUtil() {
	}

	/**
	 * Returns the stations in document order, each already saved. Any exception, including a null
	 * argument failing at replaceAll, is printed and ends the parse, so the result holds only the
	 * stations handled before the failure, and those stay stored.
	 */
	public List<Radio> processRadiosXml(String sRadios) {
		List<Radio> radios = new ArrayList<Radio>();
		try {

			// Sanitize text
			sRadios = sRadios.replaceAll("&", "&amp;").trim();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(sRadios));

			int eventType = xpp.getEventType();
			int id;
			String name;
			String dial;
			String type;
			int status;
			String countryCode;
			String countryName;
			String regionName;
			String mail;
			Date updateDate;
			String url;
			int streamingType;
			// Only START_TAG events named Constants.STATION are acted on; every other event is
			// skipped by next() until END_DOCUMENT.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Find new radios
				if (eventType == XmlPullParser.START_TAG
						&& xpp.getName().equals(Constants.STATION)) {
					// A new Radio was found
					id = Integer.valueOf(xpp.getAttributeValue(
							xpp.getNamespace(), Constants.ID));
					name = xpp.getAttributeValue(xpp.getNamespace(),
							Constants.NAME);
					dial = xpp.getAttributeValue(xpp.getNamespace(),
							Constants.DIAL);
					type = xpp.getAttributeValue(xpp.getNamespace(),
							Constants.TYPE);
					// id, status and streamingType go through Integer.valueOf, so a missing or
					// non-numeric value throws NumberFormatException, which reaches the outer
					// catch and stops the whole parse.
					status = Integer.valueOf(xpp.getAttributeValue(
							xpp.getNamespace(), Constants.STATUS));
					countryCode = xpp.getAttributeValue(xpp.getNamespace(),
							Constants.COUNTRY_CODE);
					countryName = xpp.getAttributeValue(xpp.getNamespace(),
							Constants.COUNTRY_NAME);
					regionName = xpp.getAttributeValue(xpp.getNamespace(),
							Constants.REGION_NAME);
					mail = xpp.getAttributeValue(xpp.getNamespace(),
							Constants.MAIL);

					// A value that isn't in year-month-day form throws IllegalArgumentException,
					// and the current time is stored instead of skipping the station.
					try {
						updateDate = Date.valueOf(xpp.getAttributeValue(
								xpp.getNamespace(), Constants.UPDATE_DATE));
					} catch (IllegalArgumentException e) {
						updateDate = new Date(System.currentTimeMillis());
					}

					url = xpp.getAttributeValue(xpp.getNamespace(),
							Constants.URL);

					streamingType = Integer.valueOf(xpp.getAttributeValue(
							xpp.getNamespace(), Constants.STREAMING_TYPE));

					// The existing row is deleted and a new one is saved rather than updated, so
					// its favorite flag is copied first. If the XML repeats an id, the later entry
					// deletes the earlier one's row, yet both objects end up in the returned list.
					Radio radioOrig = new Select().from(Radio.class)
							.where("radioid = ?", id).executeSingle();
					boolean isFavorite = false;
					if (radioOrig != null) {
						// Database already contains the radio
						isFavorite = radioOrig.isFavorite();
						radioOrig.delete();
					}
					// The last argument is the current moment, taken when the row is built.
					Radio radio = new Radio(id, name, dial, type, status,
							countryCode, countryName, regionName, mail,
							updateDate, url, streamingType, isFavorite,
							new Date(new java.util.Date().getTime()));
					radio.save();
					radios.add(radio);
				}
				eventType = xpp.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return radios;
	}

	/**
	 * Rows whose status equals RADIO_STATUS_ERROR are never returned; all other rows are returned
	 * in no set order.
	 */
	public List<Radio> getAllRadios() {
		return new Select().from(Radio.class)
				.where("status<>?", Constants.RADIO_STATUS_ERROR).execute();
	}

	/**
	 * Matches the favorite column against 1 and applies the same status filter as getAllRadios.
	 */
	public List<Radio> getFavorites() {
		return new Select().from(Radio.class)
				.where("favorite=? and status<>?", 1,
						Constants.RADIO_STATUS_ERROR).execute();
	}

	/**
	 * Returns null when no row has that radioid, which is the case processRadiosXml checks before
	 * replacing a row.
	 */
	public Radio getRadio(int radioId) {
		return new Select().from(Radio.class).where("radioid=?", radioId)
				.executeSingle();
	}

	/**
	 * Returns an arbitrary single row, or null when the table is empty.
	 */
	public Radio getOneRadio() {
		return new Select().from(Radio.class).limit(1).executeSingle();
	}
}
