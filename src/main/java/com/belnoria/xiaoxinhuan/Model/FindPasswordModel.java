package com.belnoria.xiaoxinhuan.Model;

/**
 * Request body for password recovery by username and email.
 */
public class FindPasswordModel {
	public String Username = "";
	public String Email = "";
	public String Token= "";
	public FindPasswordModel() {
		
	}
}
