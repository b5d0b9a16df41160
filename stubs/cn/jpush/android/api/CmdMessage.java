// Stand-in for cn.jpush.android.api.CmdMessage (JPush Android client), written for this app.
package cn.jpush.android.api;

/** A command result from the push service; none is sent here. */
public class CmdMessage {
}
