package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of TouchMakeFriendListModel entries, and Items starts empty.
 */
public class TouchMakeFriendListReturnModel {
    public List<TouchMakeFriendListModel> Items = new ArrayList<>();
}
