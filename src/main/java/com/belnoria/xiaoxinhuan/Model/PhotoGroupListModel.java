/*
 * Holds photo subgroups, preset to an empty list, plus a FileUrl string.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

public class PhotoGroupListModel {
    public List<PhotoSubGroupModel> Items = new ArrayList<PhotoSubGroupModel>();
    public String FileUrl;
}
