// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a camera change, applied to the
// map's current status by BaiduMap.setMapStatus/animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.standin.Geo;

public final class MapStatusUpdate {
    static final float MIN_ZOOM = 4;
    static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;

    MapStatusUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0, 0);
    }

    MapStatusUpdate(LatLngBounds bounds, int width, int height) {
        this(null, Float.NaN, bounds, width, height);
    }

    private MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    /** The status after this change; what it leaves unset is kept from current. */
    MapStatus applyTo(MapStatus current) {
        if (bounds != null) {
            // Centre on the box and take the largest zoom at which it fits width x height pixels.
            LatLng centre = bounds.getCenter();
            double across = DistanceUtil.getDistance(new LatLng(centre.latitude, bounds.southwest.longitude),
                    new LatLng(centre.latitude, bounds.northeast.longitude));
            double along = DistanceUtil.getDistance(new LatLng(bounds.southwest.latitude, centre.longitude),
                    new LatLng(bounds.northeast.latitude, centre.longitude));
            float fit = Math.min(Geo.zoomFor(across, width, centre.latitude), Geo.zoomFor(along, height, centre.latitude));
            return new MapStatus(centre, clamp(Float.isNaN(fit) ? MAX_ZOOM : fit));
        }
        return new MapStatus(target != null ? target : current.target,
                Float.isNaN(zoom) ? current.zoom : clamp(zoom));
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
