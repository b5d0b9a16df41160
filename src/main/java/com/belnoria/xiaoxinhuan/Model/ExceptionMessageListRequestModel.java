package com.belnoria.xiaoxinhuan.Model;

/**
 * Paged request body for exception messages. It defaults to page 1 with 10 entries and sets no
 * Language.
 */
public class ExceptionMessageListRequestModel {
	public int Id = -1;
	public int PageNo = 1;
	public int PageCount = 10;
	public int TypeID = -1;
	public String DataCode = "";
	public String Token = "";
	public ExceptionMessageListRequestModel() {
	}
}
