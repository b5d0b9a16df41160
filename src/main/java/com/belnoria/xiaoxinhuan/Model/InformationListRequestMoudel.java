package com.belnoria.xiaoxinhuan.Model;

/**
 * 说明:资讯列表请求Model
 */

public class InformationListRequestMoudel {
    public String AppId = "";//	ApplicationID	string		是
    public String UserIDs = "";//	设备ID	string		否
    /**
     * Defaults ask for page 1 with three entries per page.
     */
    public int PageNo = 1;//	页码	int		否
    public int PageCount = 3;//	每页条数	int		否
    public int TypeId = -1;//	信息类型	int		否

}
