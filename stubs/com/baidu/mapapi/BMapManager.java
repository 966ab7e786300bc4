// Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager: destroy() ends the SDK's initialisation.
package com.baidu.mapapi;

public class BMapManager {
    public static void destroy() {
        SDKInitializer.reset();
    }
}
