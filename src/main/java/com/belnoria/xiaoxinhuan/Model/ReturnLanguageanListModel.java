/*
 * Wraps language options in a list that starts empty rather than null.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

public class ReturnLanguageanListModel {
    public List<LanguageanModel> Items = new ArrayList<LanguageanModel>();

}
