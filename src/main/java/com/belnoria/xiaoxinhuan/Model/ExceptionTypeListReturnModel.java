package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for exception types. Items starts as an empty ArrayList.
 */
public class ExceptionTypeListReturnModel {
	public List<ExceptionTypeListModel> Items;
	public ExceptionTypeListReturnModel() {
		Items = new ArrayList<ExceptionTypeListModel>();
	}
}
