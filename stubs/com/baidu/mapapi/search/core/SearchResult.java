// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.SearchResult: base of every search
// answer, with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only three of the SDK's error codes; the SDK also has others, such as network and key
     * errors.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        /** The request lacked what the search needs (a location, a keyword, a start or end). */
        SEARCH_OPTION_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
