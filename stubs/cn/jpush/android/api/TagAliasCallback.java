// Stand-in for cn.jpush.android.api.TagAliasCallback (JPush Android client), written for this app.
package cn.jpush.android.api;

import java.util.Set;

/** Receives the result of setting an alias; code 0 is success. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
