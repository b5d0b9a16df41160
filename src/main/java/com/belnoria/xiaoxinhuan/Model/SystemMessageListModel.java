/*
 * Serializable system-message row holding a head URL, request and attention names, and an integer
 * status that starts at 0.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.io.Serializable;

public class SystemMessageListModel implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 400025804280633190L;
    public String HeadURL = "";
    public String RequestName = "";
    public String AttentionName = "";
    public int Status = 0;
}
