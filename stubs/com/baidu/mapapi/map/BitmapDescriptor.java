// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: an overlay image, kept as the
// drawable resource id or the view it was made from so that a run can read it back.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** Read-back: the drawable resource, or 0 for an image made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** Read-back: the view the image was made from, or null. */
    public View getView() {
        return view;
    }
}
