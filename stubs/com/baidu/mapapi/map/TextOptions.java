// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextOptions: a text label at a point.
package com.baidu.mapapi.map;

import android.graphics.Typeface;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private String text;
    private float rotate;
    private int zIndex;
    private LatLng position;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    /**
     * bgColor, fontSize, typeface and fontColor are dropped in this stub, unlike the SDK, which
     * keeps them for the label.
     */
    public TextOptions bgColor(int bgColor) {
        return this;
    }

    /** Font size in pixels. */
    public TextOptions fontSize(int fontSize) {
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        return this;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public String getText() {
        return text;
    }

    public float getRotate() {
        return rotate;
    }

    public int getZIndex() {
        return zIndex;
    }

    public LatLng getPosition() {
        return position;
    }
}
