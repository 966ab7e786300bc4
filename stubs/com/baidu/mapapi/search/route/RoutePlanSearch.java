// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.RoutePlanSearch: driving routes
// planned without a road network, in place of Baidu's server. A route is one DrivingRouteLine straight
// from start to end: its distance is the spherical distance (DistanceUtil), its duration that distance
// at 30 km/h, and its steps stretches of at most 1000 m, each with its entrance and exit as way points.
// The answer comes later on the main looper, never inside the request call.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    /** The one driving speed, in metres per second (30 km/h). */
    static final double SPEED_METRES_PER_SECOND = 30 / 3.6;
    /** The longest step, in metres. */
    static final double STEP_METRES = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        LatLng from = option.from == null ? null : option.from.location;
        LatLng to = option.to == null ? null : option.to.location;
        main.post(() -> {
            DrivingRouteResult result = drive(from, to);
            OnGetRoutePlanResultListener l = listener;
            if (l != null) {
                l.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    /**
     * Releases the searcher. The stand-in holds nothing to release: a request made before is still
     * answered.
     */
    public void destroy() {
    }

    private static DrivingRouteResult drive(LatLng from, LatLng to) {
        DrivingRouteResult result = new DrivingRouteResult();
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
            return result;
        }
        double distance = DistanceUtil.getDistance(from, to);
        int count = Math.max(1, (int) Math.ceil(distance / STEP_METRES));
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        LatLng entrance = from;
        for (int i = 1; i <= count; i++) {
            double f = (double) i / count;
            LatLng exit = i == count ? to : new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                    from.longitude + (to.longitude - from.longitude) * f);
            steps.add(new DrivingRouteLine.DrivingStep(new ArrayList<>(Arrays.asList(entrance, exit))));
            entrance = exit;
        }
        DrivingRouteLine line = new DrivingRouteLine((int) Math.round(distance),
                (int) Math.round(distance / SPEED_METRES_PER_SECOND), RouteNode.location(to), steps);
        result.routeLines = new ArrayList<>(Collections.singletonList(line));
        return result;
    }
}
