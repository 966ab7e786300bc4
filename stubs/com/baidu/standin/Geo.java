// Stand-in helper (not part of the Baidu SDK): the coordinate maths shared by the Baidu stand-ins
// (LocationClient, MapStatusUpdateFactory), written from the published
// WGS84 -> GCJ02 offset formulas and the GCJ02 -> BD09 rotation, plus the stand-in's own map scale.
package com.baidu.standin;

import com.baidu.mapapi.model.LatLng;

public final class Geo {
    /** Semi-major axis and eccentricity squared of the Krasovsky ellipsoid used by the GCJ02 offset. */
    private static final double KRASOVSKY_A = 6378245.0;
    private static final double KRASOVSKY_EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** Ground size of one pixel at zoom 0 on the equator, in metres (256-pixel tiles on a sphere of 6378137 m). */
    private static final double METRES_PER_PIXEL_AT_ZOOM_0 = 2 * Math.PI * 6378137.0 / 256;

    private Geo() {
    }

    /** GCJ02 equals WGS84 outside mainland China's rough bounding box. */
    public static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    public static LatLng wgs84ToGcj02(LatLng p) {
        if (outOfChina(p.latitude, p.longitude)) {
            return new LatLng(p.latitude, p.longitude);
        }
        double x = p.longitude - 105.0;
        double y = p.latitude - 35.0;
        double dLat = offsetLat(x, y);
        double dLng = offsetLng(x, y);
        double radLat = p.latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - KRASOVSKY_EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((KRASOVSKY_A * (1 - KRASOVSKY_EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (KRASOVSKY_A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(p.latitude + dLat, p.longitude + dLng);
    }

    public static LatLng gcj02ToBd09(LatLng p) {
        double x = p.longitude;
        double y = p.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    private static double offsetLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double offsetLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** The stand-in map's scale: metres covered by one screen pixel at this zoom and latitude. */
    public static double metresPerPixel(float zoom, double latitude) {
        return METRES_PER_PIXEL_AT_ZOOM_0 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
    }

    /** The zoom at which the given ground length fills the given number of pixels. */
    public static float zoomFor(double metres, int pixels, double latitude) {
        return (float) (Math.log(METRES_PER_PIXEL_AT_ZOOM_0 * Math.cos(Math.toRadians(latitude)) * pixels / metres) / Math.log(2));
    }
}
