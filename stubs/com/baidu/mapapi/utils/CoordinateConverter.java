// Stand-in for the Baidu map SDK's com.baidu.mapapi.utils.CoordinateConverter: converts a GPS (WGS84)
// or COMMON (GCJ02) point to BD09 with the published offset formulas (see com.baidu.standin.Geo).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.standin.Geo;

public class CoordinateConverter {
    public enum CoordType {
        /** WGS84, as a GPS receiver gives it. */
        GPS,
        /** GCJ02, as most Chinese map services give it. */
        COMMON
    }

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /** The point in BD09, or null when no point or no source type was given. */
    public LatLng convert() {
        if (coord == null || from == null) {
            return null;
        }
        LatLng gcj02 = from == CoordType.GPS ? Geo.wgs84ToGcj02(coord) : coord;
        return Geo.gcj02ToBd09(gcj02);
    }
}
