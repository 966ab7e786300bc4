// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.PoiInfo: one point of interest.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    /** GCJ02. */
    public LatLng location;
}
