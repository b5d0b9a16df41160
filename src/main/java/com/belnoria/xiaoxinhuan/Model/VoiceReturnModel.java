/*
 * Wraps a list of VoiceModel entries, and Items starts empty.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

public class VoiceReturnModel {
    public List<VoiceModel> Items = new ArrayList<>();
}
