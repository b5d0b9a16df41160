package com.belnoria.xiaoxinhuan.Model;

/**
 * 说明:资讯详情请求Model
 */

public class InformationDetailsRequestMoudel {
    /**
     * Lowercase postId, unlike the capitalised names elsewhere; -1 until set.
     */
    public int postId = -1;//资讯ID	int	 ——	_
}
