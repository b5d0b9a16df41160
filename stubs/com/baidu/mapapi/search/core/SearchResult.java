// Stand-in for com.baidu.mapapi.search.core.SearchResult (Baidu Map SDK), written for this app.
package com.baidu.mapapi.search.core;

/** Base of search results, with its error state. */
public class SearchResult {
    public enum ERRORNO { NO_ERROR }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
