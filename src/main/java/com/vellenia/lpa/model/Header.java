/*
 * Carries one FunctionExecutionStatus through plain accessors. The getter returns null until a
 * status is set.
 */
package com.vellenia.lpa.model;

public class Header {
	FunctionExecutionStatus  functionExecutionStatus;

	public FunctionExecutionStatus getFunctionExecutionStatus() {
		return functionExecutionStatus;
	}

	public void setFunctionExecutionStatus(
			FunctionExecutionStatus functionExecutionStatus) {
		this.functionExecutionStatus = functionExecutionStatus;
	}
	
}
