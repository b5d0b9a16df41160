package com.belnoria.xiaoxinhuan.Model;

/**
 * Request body for an address lookup by coordinates. Language starts empty here rather than coming
 * from ToolsClass.
 */
public class GetAddressByLatLngRequestModel {
	public String Lat = "";
	public String Lng = "";
	public String Token = "";
	public String Language = "";
	public GetAddressByLatLngRequestModel() {
		
	}
}
