/*
 * Holds the Android release offer of a parsed reply: its version, note, need flag and download
 * url, read through getters on the nested Android object.
 */
package com.example.lazycatbusiness.data;

/** Reply of Update: the Android release that the server offers. */
public class UpdateData extends BaseData {
	private static final long serialVersionUID = 1L;
	private Android android;

	public Android getAndroid() {
		return android;
	}

	/**
	 * Serializable like the outer data, so the nested object can be put in an intent or bundle
	 * along with it.
	 */
	public static class Android implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String version;
		private String note;
		private String need;
		private String url;

		public String getVersion() {
			return version;
		}

		public String getNote() {
			return note;
		}

		/** "false" when the update may be skipped. */
		public String getNeed() {
			return need;
		}

		public String getUrl() {
			return url;
		}
	}
}
