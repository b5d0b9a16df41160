/*
 * Wraps a list of ShareListModel entries, and Items starts as an empty list rather than null.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

public class ShareListReturnModel {
    public List<ShareListModel> Items = new ArrayList<>();
}
