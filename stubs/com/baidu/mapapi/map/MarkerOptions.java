// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;
    private int zIndex;
    private float rotate;
    private int yOffset;

    @Override
    Overlay newOverlay() {
        return new Marker(this);
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /**
     * Ignored in this stub, unlike the SDK, where it lets the user drag the marker.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Ignored in this stub; the SDK stores the anchor for getAnchorX() and getAnchorY().
     */
    public MarkerOptions anchor(float anchorX, float anchorY) {
        return this;
    }

    /** Clockwise rotation of the icon in degrees. */
    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    /** Vertical shift of the icon in pixels (negative is up). */
    public MarkerOptions yOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }

    public float getRotate() {
        return rotate;
    }

    public int getYOffset() {
        return yOffset;
    }
}
