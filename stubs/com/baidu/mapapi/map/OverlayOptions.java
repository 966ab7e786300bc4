// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: what BaiduMap.addOverlay draws.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    /** The overlay these options make when added to a map. */
    Overlay newOverlay() {
        return new Overlay(this, null);
    }
}
