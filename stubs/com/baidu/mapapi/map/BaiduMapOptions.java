// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMapOptions: options for a MapView made in code.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
    /**
     * The flag is dropped here; the SDK's options keep it for the new map.
     */
    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        return this;
    }
}
