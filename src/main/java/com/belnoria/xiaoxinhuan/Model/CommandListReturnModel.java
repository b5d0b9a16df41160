package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for a command list. Items starts as an empty ArrayList, so it is not null on a new
 * instance.
 */
public class CommandListReturnModel {
	public List<CommandListModel> Items;
	public CommandListReturnModel() {
		this.Items = new ArrayList<CommandListModel>();
		
	}
}
