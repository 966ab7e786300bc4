// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.RouteNode: a point of a route; parcels
// its location.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * The Baidu SDK's RouteNode also holds a title and a uid, but this stub keeps and parcels only the
 * location.
 */
public class RouteNode implements Parcelable {
    private final LatLng location;

    RouteNode(LatLng location) {
        this.location = location;
    }

    public static RouteNode location(LatLng location) {
        return new RouteNode(location);
    }

    public LatLng getLocation() {
        return location;
    }

    protected RouteNode(Parcel in) {
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RouteNode> CREATOR = new Creator<RouteNode>() {
        @Override
        public RouteNode createFromParcel(Parcel in) {
            return new RouteNode(in);
        }

        @Override
        public RouteNode[] newArray(int size) {
            return new RouteNode[size];
        }
    };
}
