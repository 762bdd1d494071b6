/*
 * Holds the search filters, the home tab's last sync time and the push notification token state.
 * Each setter stores its value and then calls notifyChange from the Persister.PersisterObservable
 * base, so observers learn of every change made through a setter. searchString turns the current
 * filters into a readable summary.
 */
package it.belnodex.models;

import android.content.Context;

import it.belnodex.app.Utils;
import it.belnodex.lib.Persister;

import java.text.DateFormat;
import java.util.Calendar;

public class Settings extends Persister.PersisterObservable{
	
	private long tabHomeLastSync;
	private String searchString="";
	private boolean searchSwitchDate=false;
	/**
	 * Both dates start at the moment the object is created.
	 */
	private Calendar searchStartDate=Calendar.getInstance();
	private Calendar searchEndDate=Calendar.getInstance();

	private String pushToken="";
	private boolean notificationTokenOK = false;

	public long getTabHomeLastSync() {return tabHomeLastSync;}
	public void setTabHomeLastSync(long tabHomeLastSync) {
		this.tabHomeLastSync = tabHomeLastSync;
		notifyChange();
	}


	public String getSearchString() {return searchString;	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
		notifyChange();
	}

	public boolean isSearchSwitchDate() {return searchSwitchDate;}
	public void setSearchSwitchDate(boolean searchSwitchDate) {
		this.searchSwitchDate = searchSwitchDate;
		notifyChange();
	}


	public Calendar getSearchStartDate() {return searchStartDate;}
	/**
	 * The given Calendar is stored as it is. Changes made to it later through another reference do
	 * not call notifyChange.
	 */
	public void setSearchStartDate(Calendar searchStartDate) {
		this.searchStartDate = searchStartDate;
		notifyChange();
	}

	public Calendar getSearchEndDate() {return searchEndDate;}
	public void setSearchEndDate(Calendar searchEndDate) {
		this.searchEndDate = searchEndDate;
		notifyChange();
	}







	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
		notifyChange();
	}

	public boolean isNotificationTokenOK() {
		return notificationTokenOK;
	}

	public void setNotificationTokenOK(boolean notificationTokenOK) {
		this.notificationTokenOK = notificationTokenOK;
		notifyChange();
	}

	public String searchString(Context context){
		StringBuilder s = new StringBuilder();
		s.append("Results Search for ");
		// Null or blank text reads as "all". Other text is quoted. For example, "lakers" gives
		// "Results Search for 'lakers' games".
		if (Utils.isNullOrWhiteSpaces(searchString))s.append("all");
		else s.append("'").append(searchString).append("'");
		s.append(" games ");
			// The date range is added only while the date switch is on.
			if (searchSwitchDate) {
				// Dates use the device's locale date format, from android.text.format.DateFormat.
				DateFormat dFormat = android.text.format.DateFormat.getDateFormat(context);
				s.append(" from ").append(dFormat.format(getSearchStartDate().getTime()));
				s.append(" to ").append(dFormat.format(getSearchEndDate().getTime()));
			}
		return s.toString();
	}
}
