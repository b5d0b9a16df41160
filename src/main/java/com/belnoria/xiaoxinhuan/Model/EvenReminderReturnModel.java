package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for an event reminder list. Items starts as an empty ArrayList.
 */
public class EvenReminderReturnModel {
	public List<EventReminderListModel> Items;
	public EvenReminderReturnModel() {
		Items = new ArrayList<EventReminderListModel>();
	}
}
