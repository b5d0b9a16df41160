/*
 * Holds one status string through a package-visible field, getter and setter.
 */
package com.vellenia.lpa.model;

public class FunctionExecutionStatus {
	
	String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
}
