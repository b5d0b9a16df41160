package com.belnoria.xiaoxinhuan.Model;

/**
 * One exception type and its switch state. IsON is a boxed Boolean that starts as false.
 */
public class ExceptionTypeListModel {
	public int UserId = -1;
	public String Exception = "";
	public String DataCode = "";
	public String SortOrder = "";
	public Boolean IsON = false;
	public String Token = "";
	public ExceptionTypeListModel() {
		
	}
}
