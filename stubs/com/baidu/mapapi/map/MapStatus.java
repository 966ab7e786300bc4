// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus: the camera (centre and zoom level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Rotation and overlook are not kept here, unlike the SDK's MapStatus.
 */
public final class MapStatus {
    /** Centre of the map; null in a status built without a target (applying it keeps the centre). */
    public final LatLng target;
    /** Zoom level; NaN in a status built without a zoom (applying it keeps the zoom). */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "MapStatus{target=" + target + ", zoom=" + zoom + "}";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
