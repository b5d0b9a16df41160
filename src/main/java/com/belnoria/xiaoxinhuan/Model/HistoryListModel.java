package com.belnoria.xiaoxinhuan.Model;

//历史轨迹返回列表
public class HistoryListModel {
    /**
     * Coordinates arrive as text; parse before any arithmetic.
     */
    public String Lng;//经度	string
    public String Lat;//维度	string
    public String Speed;//速度	string
    public String Course;//方向	string
    public String DataType;//数据类型	string
    public int LocationId;//location ID
    public String Time;
    public String Icon;
    public String StopTime;
    /**
     * Starts at 0, the existing note's first value.
     */
    public int IsStop = 0;//是否停车	int (0暂停；1停车；)
}
