package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for exception messages. Items starts as an empty ArrayList.
 */
public class ExceptionMessageListReturnModel {
	public List<ExceptionMessageListModel> Items;
	public ExceptionMessageListReturnModel() {
		Items = new ArrayList<ExceptionMessageListModel>();
	}
}
