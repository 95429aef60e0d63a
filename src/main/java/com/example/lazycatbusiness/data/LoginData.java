/*
 * Holds the login reply: the success fields from BaseData plus two nested objects. Shopinfo
 * carries the shop's profile and ScoreInfo its money figures. Both stay null when the reply lacks
 * their key.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/** Reply of Login: the shop's profile and its score figures. */
public class LoginData extends BaseData {
	private static final long serialVersionUID = 1L;
	/**
	 * Parsed from the "shopinfo" key.
	 */
	private Shopinfo shopinfo;
	/**
	 * Parsed from the "scoreinfo" key into ScoreInfo.
	 */
	private ScoreInfo scoreinfo;

	public Shopinfo getShopinfo() {
		return shopinfo;
	}

	public ScoreInfo getScoreinfo() {
		return scoreinfo;
	}

	/**
	 * The shop's profile: logo, names, contact, keys, introduction, note, amounts and opening
	 * hours. All values are strings, filled by name and never set afterwards.
	 */
	public static class Shopinfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String shoplogo;
		private String shopname;
		private String username;
		private String contacter;
		private String mobile;
		private String privatekey;
		private String shortintroduce;
		private String shopnote;
		private String serveramount;
		/**
		 * Its camel-case name must match the JSON key exactly for Gson to fill it.
		 */
		private String minSentamount;
		/**
		 * Opening start and end stay as strings; no time parsing is done here.
		 */
		private String openingstart;
		private String openingend;

		public String getShoplogo() {
			return shoplogo;
		}

		public String getShopname() {
			return shopname;
		}

		public String getUsername() {
			return username;
		}

		public String getContacter() {
			return contacter;
		}

		public String getMobile() {
			return mobile;
		}

		public String getPrivatekey() {
			return privatekey;
		}

		public String getShortintroduce() {
			return shortintroduce;
		}

		public String getShopnote() {
			return shopnote;
		}

		public String getServeramount() {
			return serveramount;
		}

		public String getMinSentamount() {
			return minSentamount;
		}

		public String getOpeningstart() {
			return openingstart;
		}

		public String getOpeningend() {
			return openingend;
		}
	}
}
