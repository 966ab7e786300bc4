// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer: records the initialisation and the
// coordinate system chosen. The other stand-ins work in GCJ02 whatever is chosen here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
        SDKInitializer.coordType = coordType;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    /** Read-back for a run: whether initialize was called since start or since BMapManager.destroy(). */
    public static boolean isInitialized() {
        return context != null;
    }

    static void reset() {
        context = null;
    }
}
