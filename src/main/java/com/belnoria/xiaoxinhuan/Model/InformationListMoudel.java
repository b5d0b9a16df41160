/*
 * Holds a page of posts, a separate top list and one detail post, all preset to non-null values,
 * with State starting at -1.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:信息列表返回Model
 */

public class InformationListMoudel {

    public List<InfomationDetailsModel> List = new ArrayList<>();

    public int State = -1;//	webApi请求状态	int	 ——	_
    public List<InfomationDetailsModel> TopList = new ArrayList<>();

    public InfomationDetailsModel OBDPostDetails = new InfomationDetailsModel();


}
