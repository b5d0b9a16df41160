/*
 * Groups photo entries under one date string; the entry list starts empty.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

public class PhotoSubGroupModel {
    public String Date;//	日期	string		_
    public List<PhotoListModel> Items = new ArrayList<PhotoListModel>();
}
