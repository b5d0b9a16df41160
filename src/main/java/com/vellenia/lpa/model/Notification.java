/*
 * Immutable record of operator, notification value, sequence number and FQDN, fixed in the
 * constructor and exposed only through getters.
 */
package com.vellenia.lpa.model;

public class Notification {
	private String operator;
	private String notificationValue;
	private String sequenceNum;
	private String FQDN;

	/**
	 * msg fills notificationValue and id fills sequenceNum.
	 */
	public Notification(String operator, String msg, String id, String FQDN) {
		super();
		this.operator = operator;
		this.notificationValue = msg;
		this.sequenceNum = id;
		this.FQDN = FQDN;
	}

	public String getOperator() {
		return operator;
	}

	public String getNotificationValue() {
		return notificationValue;
	}

	public String getSequenceNum() {
		return sequenceNum;
	}

	public String getFQDN() {
		return FQDN;
	}
	
}
