package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for an exception list. Items starts as an empty ArrayList, so it is not null on a new
 * instance.
 */
public class ExcdeptionListWhitoutCodeReturnModel {
	public List<ExcdeptionListWhitoutCodeModel> Items;
	public ExcdeptionListWhitoutCodeReturnModel() {
		Items = new ArrayList<ExcdeptionListWhitoutCodeModel>();
	}
}
