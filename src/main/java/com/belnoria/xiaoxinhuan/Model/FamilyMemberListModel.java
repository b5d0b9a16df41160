package com.belnoria.xiaoxinhuan.Model;

/**
 * One family member, a name and a number, both defaulting to empty.
 */
public class FamilyMemberListModel {
	public String Name = "";
	public String Number = "";
	public FamilyMemberListModel() {
	}
}
