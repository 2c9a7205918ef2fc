/*
 * Holds one radio station as a row of the Radios table, with one column for each annotated field.
 * The Model base class stores and reads each field under the column name in its annotation, so
 * renaming a Java field keeps the data, but changing a name string points the field at a different
 * column. The constructor, or a load from the database, fills every field. After that, setFavorite
 * is the only way to change a station.
 */
package com.jalretor.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.sql.Date;

/**
 * A station as the service sends it, with the user's favourite flag and the date it was last
 * stored.
 */
@Table(name = "Radios")
public class Radio extends Model {
	/**
	 * The station's own id as the service sends it. It is a separate value from the row id that
	 * Model assigns on the first save.
	 */
	@Column(name = "radioid")
	private int radioId;
	@Column(name = "name")
	private String name;
	@Column(name = "dial")
	private String dial;
	@Column(name = "type")
	private String type;
	@Column(name = "status")
	private int status;
	@Column(name = "countrycode")
	private String countryCode;
	@Column(name = "countryname")
	private String countryName;
	@Column(name = "regionname")
	private String regionName;
	@Column(name = "mail")
	private String mail;
	/**
	 * updateDate and lastUpdate are separate columns. Only lastUpdate can be read back through a
	 * getter.
	 */
	@Column(name = "updatedate")
	private Date updateDate;
	@Column(name = "url")
	private String url;
	@Column(name = "streamingtype")
	private int streamingType;
	@Column(name = "favorite")
	private boolean favorite;
	@Column(name = "lastupdate")
	private Date lastUpdate;

	/**
	 * Gives the Model machinery an empty instance that it then fills from a table row.
	 */
	public Radio() {
		super();
	}

	public Radio(int radioId, String name, String dial, String type, int status, String countryCode,
			String countryName, String regionName, String mail, Date updateDate, String url,
			int streamingType, boolean favorite, Date lastUpdate) {
		super();
		this.radioId = radioId;
		this.name = name;
		this.dial = dial;
		this.type = type;
		this.status = status;
		this.countryCode = countryCode;
		this.countryName = countryName;
		this.regionName = regionName;
		this.mail = mail;
		this.updateDate = updateDate;
		this.url = url;
		this.streamingType = streamingType;
		this.favorite = favorite;
		this.lastUpdate = lastUpdate;
	}

	public int getRadioId() {
		return radioId;
	}

	public String getName() {
		return name;
	}

	public String getDial() {
		return dial;
	}

	public String getType() {
		return type;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getUrl() {
		return url;
	}

	public int getStreamingType() {
		return streamingType;
	}

	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * This changes only the field in memory. The new value reaches the Radios table only when
	 * save() is called on this instance.
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}
}
