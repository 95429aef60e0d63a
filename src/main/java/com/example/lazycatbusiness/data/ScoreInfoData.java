/*
 * Holds the scoreinfo part of a parsed reply, on top of what BaseData carries.
 */
package com.example.lazycatbusiness.data;

/** Reply of ScoreInfo. */
public class ScoreInfoData extends BaseData {
	private static final long serialVersionUID = 1L;
	private ScoreInfo scoreinfo;

	public ScoreInfo getScoreinfo() {
		return scoreinfo;
	}
}
