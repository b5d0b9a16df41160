/*
 * Request that names one voice file id, -1 by default, along with a token.
 */
package com.belnoria.xiaoxinhuan.Model;

public class VoiceFilesModel {
    public int FileId = -1;
    public String Token = "";
}
