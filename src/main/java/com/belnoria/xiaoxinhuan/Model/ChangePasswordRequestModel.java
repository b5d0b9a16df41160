package com.belnoria.xiaoxinhuan.Model;

/**
 * Request body for a password change. LoginType and Id start at -1, and the strings start empty.
 */
public class ChangePasswordRequestModel {
	public int LoginType = -1;
	public int Id = -1;
	public String OldPass = "";
	public String NewPass = "";
	public String Token = "";
	public ChangePasswordRequestModel() {
		
	}
}
