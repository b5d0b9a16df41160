package com.belnoria.xiaoxinhuan.Model;

public class PhotoListModel {
    //@Date 文件日期 string
    public String Created;
    public int FileId;//	文件Id	int		_
    public String FileName;//	文件名	string		_
    public String SerialNumber;//	设备序列号	string		_
    /**
     * Only field with a default; the rest stay null or 0 until filled.
     */
    public boolean IsDelect = false;
}
