package com.belnoria.xiaoxinhuan.Model;

/**
 * One contact entry. ContactsType defaults to the string "1".
 */
public class ContactsListModel {
	public String ContactsName = "";
	public String ContactsPhone = "";
	public String ContactsType = "1";
	public ContactsListModel() {
	}
}
