// Stand-in for the Baidu map SDK's com.baidu.mapapi.CoordType: the coordinate system given to SDKInitializer.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
