// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRouteResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
    List<DrivingRouteLine> routeLines;

    /** The route lines planned; null on an error. */
    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
