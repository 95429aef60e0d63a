/*
 * The shop's income and score figures, all kept as strings.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/** The shop's income and score figures. */
public class ScoreInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Totals are strings, so they are shown as sent and do no arithmetic here.
	 */
	private String totalincome;
	private String cashbalance;
	private String currenttodayincome;
	/**
	 * The invite score, filled by Gson from the "invitescore" key.
	 */
	private String invitescore;

	public String getTotalincome() {
		return totalincome;
	}

	public String getCashbalance() {
		return cashbalance;
	}

	public String getCurrenttodayincome() {
		return currenttodayincome;
	}

	public String getInvitescore() {
		return invitescore;
	}
}
