package com.belnoria.xiaoxinhuan.Model;

import java.util.List;

public class ReturnHistoryListModel {
    public int State;//	webApi请求状态	int		_
    public int LastLocationId;//	最后的locationId	int		_
    public String LastDeviceUtcDate;//	最后的上传的utc时间	string		_
    /**
     * Items has no initializer and stays null until assigned.
     */
    public List<HistoryListModel> Items;//	历史记录消息	string		_
}
