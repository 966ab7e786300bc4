// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker: an icon at a point, made by MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private float rotate;
    private final BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        super(options, options.getExtraInfo());
        position = options.getPosition();
        rotate = options.getRotate();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
