/*
 * One watch alarm entry, kept as strings. It implements Serializable so instances can go through
 * Java serialization.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.io.Serializable;

public class AlarmWatchesListModel implements Serializable{
	public String Time = "";
	/**
	 * Defaults to the string "1", not a boolean.
	 */
	public String Switch = "1";//on off
	public String TipsType = "";
	public String Type = "";
	public String Week = "";
	public String Name = "";
	/**
	 * The volume is also a string, and it defaults to "0".
	 */
	public String volume = "0";
	public AlarmWatchesListModel() {
	}
}
