/*
 * Request that names a file id and token. FileId starts at 0, not -1 like most ids here.
 */
package com.belnoria.xiaoxinhuan.Model;

public class UpdateFileForReadModel {
    public int FileId;
    public String Token = "";
}
