package com.belnoria.xiaoxinhuan.Model;

/**
 * Request body for one day of health data. TimeOffset is a boxed Double that stays null until it
 * is set.
 */
public class GetHealthForDayModel {
	public Double TimeOffset;
	public String Imei = "";
	public String Date = "";
	public String Token = "";
	public GetHealthForDayModel() {
		
	}
}
