/*
 * Subclasses JCommonService with no overrides, so the library's service behaviour runs unchanged.
 */
package com.belnoria.xiaoxinhuan.push

import cn.jpush.android.service.JCommonService

class JPushServer : JCommonService()
