// Stand-in for com.baidu.mapapi.navi.BaiduMapNavigation (Baidu Map SDK), written for this app.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a route to the installed map app or to the browser as an ACTION_VIEW intent. A missing start
 * or end point throws NullPointerException, and no app to handle it ActivityNotFoundException.
 */
public class BaiduMapNavigation {
    private static final String MAP_APP = "com.baidu.BaiduMap";

    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?" + route(para)));
        intent.setPackage(MAP_APP);
        context.startActivity(intent);
    }

    public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.map.baidu.com/direction?output=html&" + route(para))));
    }

    private static String route(NaviParaOption p) {
        return "origin=" + Uri.encode("latlng:" + p.startPoint.latitude + "," + p.startPoint.longitude + "|name:" + p.startName)
                + "&destination=" + Uri.encode("latlng:" + p.endPoint.latitude + "," + p.endPoint.longitude + "|name:" + p.endName)
                + "&mode=driving&coord_type=bd09ll";
    }
}
