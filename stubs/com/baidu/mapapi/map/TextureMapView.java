// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextureMapView: the map's view drawn on a
// texture. Nothing is drawn here, so it is the MapView stand-in under its own name.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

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
        super(context, options);
    }
}
