/*
 * Serializable holder for a single name string.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.io.Serializable;

public class WatchSettingListModel implements Serializable {
    /**
     * Uses the same serialVersionUID value as SystemMessageListModel.
     */
    private static final long serialVersionUID = 400025804280633190L;
    public String name = "";
}
