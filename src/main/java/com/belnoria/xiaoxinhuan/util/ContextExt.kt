/*
 * Extension functions on Context store and read Boolean and String values in one private
 * SharedPreferences file, so every put here is seen by the matching get. Writers choose a blocking
 * commit or a background apply, and readers return the caller's default when the key is absent.
 */
package com.belnoria.xiaoxinhuan.util

import android.annotation.SuppressLint
import android.content.Context

private const val XXH_PREFERENCE_NAME: String = "XXH_SharedPreference"

/**
 * SharedPreferences保存Boolean类型数据
 * [isCommit]是否同步提交数据，默认异步提交数据
 */
@SuppressLint("ApplySharedPref")
fun Context.putSPBoolean(key: String, value: Boolean, isCommit: Boolean = false) {
    val editor = getSharedPreferences(XXH_PREFERENCE_NAME, Context.MODE_PRIVATE)
            .edit()
    editor.putBoolean(key, value)
    // commit blocks until the value reaches disk; apply updates memory at once and writes later.
    if (isCommit) {
        editor.commit()
    } else {
        editor.apply()
    }
}

/**
 * SharedPreferences获取Boolean类型数据
 */
fun Context.getSPBoolean(key: String, defValue: Boolean): Boolean {
    return getSharedPreferences(XXH_PREFERENCE_NAME, Context.MODE_PRIVATE)
            .getBoolean(key, defValue)
}

/**
 * SharedPreferences保存String类型数据
 * [isCommit]是否同步提交数据，默认异步提交数据
 */
@SuppressLint("ApplySharedPref")
fun Context.putSPString(key: String, value: String, isCommit: Boolean = false) {
    val editor = getSharedPreferences(XXH_PREFERENCE_NAME, Context.MODE_PRIVATE)
            .edit()
    editor.putString(key, value)
    if (isCommit) {
        editor.commit()
    } else {
        editor.apply()
    }
}

/**
 * SharedPreferences获取String类型数据
 */
fun Context.getSPString(key: String, defValue: String): String {
    return getSharedPreferences(XXH_PREFERENCE_NAME, Context.MODE_PRIVATE)
            .getString(key, defValue) ?: defValue
}
