package com.vellenia.lpa.net;

import com.google.gson.Gson;
import com.vellenia.lpa.model.Netable;

/**
 * Reads an ES9+ JSON reply. Text that is not a JSON object throws, so the caller counts the call
 * as failed; an empty body gives null.
 */
public class NetAnalytic {
    private final Gson gson = new Gson();

    public Netable jsonObj(String json) {
        return gson.fromJson(json, Netable.class);
    }
}
