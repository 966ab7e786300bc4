// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.UiSettings: the gesture switches of a map, taken
// and dropped (the stand-in map has no gestures of its own).
package com.baidu.mapapi.map;

public final class UiSettings {
    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
