// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.BikingRouteResult: named by
// OnGetRoutePlanResultListener only; the stand-in plans driving routes alone, so it is empty.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
