/*
 * Pairs a profile ICCID string with an int state through plain accessors. The state is 0 until
 * set.
 */
package com.vellenia.lpa.model;

public class Profile {
	private String ICCID;
	private int state;
	
	public String getICCID() {
		return ICCID;
	}

	public void setICCID(String iCCID) {
		ICCID = iCCID;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	
}
