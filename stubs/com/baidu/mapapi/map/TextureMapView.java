// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextureMapView: the map's view drawn on a
// texture, inflatable from a layout or made in code with BaiduMapOptions. Like the MapView stand-in it
// draws nothing; it holds the BaiduMap (getMap()), keeps the control and lifecycle settings the code
// makes, passes touches to the map's OnMapTouchListener and counts the map as loaded once laid out.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;
    private boolean resumed;
    private boolean destroyed;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextureMapView(Context context, BaiduMapOptions options) {
        super(context);
        if (options != null) {
            scaleControlShown = options.scaleControlEnabled;
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    public LogoPosition getLogoPosition() {
        return logoPosition;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** Ends the map: nothing it had pending reaches the code any more. */
    public void onDestroy() {
        resumed = false;
        destroyed = true;
        map.destroy();
    }

    /** Read-back: between onResume and onPause/onDestroy. */
    public boolean isResumed() {
        return resumed;
    }

    /** Read-back: onDestroy was called. */
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return map.onViewTouch(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onViewLaidOut();
    }
}
