package com.belnoria.xiaoxinhuan.Model;

/**
 * One alarm message of the list of all types: the fields of ExceptionMessageListModel plus its
 * type code and readable text.
 */
public class ExcdeptionListWhitoutCodeModel extends ExceptionMessageListModel {
	public String DataCode = "";
	public String Message = "";
}
