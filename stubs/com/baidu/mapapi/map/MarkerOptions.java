// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;
    private boolean draggable;
    private int zIndex;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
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

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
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

    public boolean isDraggable() {
        return draggable;
    }

    public int getZIndex() {
        return zIndex;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getRotate() {
        return rotate;
    }

    public int getYOffset() {
        return yOffset;
    }
}
