// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCodeResult: the answer to a
// forward geocode.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    LatLng location;
    String address;

    /** The place found, in GCJ02; null when nothing was found. */
    public LatLng getLocation() {
        return location;
    }

    /** The formatted address of the place found; null when nothing was found. */
    public String getAddress() {
        return address;
    }
}
