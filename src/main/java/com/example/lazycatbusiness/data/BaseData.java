/*
 * Every reply class extends this. It holds the success flag "s" and the message "m", and it parses
 * JSON into the caller's own subclass.
 */
package com.example.lazycatbusiness.data;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The server's reply: {"s": true|false, "m": "text", ...}. Data classes extend it and add their
 * own fields, which getResult fills from the reply's JSON.
 */
public class BaseData implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean s;
	private String m;

	public boolean isSuccess() {
		return s;
	}

	public String getM() {
		return m;
	}

	/** Parses the reply into an object of this object's own class. */
	public BaseData getResult(String json) {
		// getClass gives the runtime type, so LoginData's call returns a LoginData. Keys the class
		// lacks are ignored.
		return new Gson().fromJson(json, getClass());
	}
}
