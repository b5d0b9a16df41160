/*
 * Wraps request entries in a list that starts empty rather than null.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

public class RequestListReturnModel {
    public List<RequestListModel> Items = new ArrayList<RequestListModel>();
}
