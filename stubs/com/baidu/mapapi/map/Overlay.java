// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something drawn on a BaiduMap, kept in
// its overlay list (BaiduMap.getOverlays()) until removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    BaiduMap map;
    private final OverlayOptions options;
    private final Bundle extraInfo;

    Overlay(OverlayOptions options, Bundle extraInfo) {
        this.options = options;
        this.extraInfo = extraInfo;
    }

    /** Takes the overlay off its map. */
    public void remove() {
        if (map != null) {
            map.getOverlays().remove(this);
            map = null;
        }
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** Read-back: the options this overlay was added with. */
    public OverlayOptions getOptions() {
        return options;
    }
}
