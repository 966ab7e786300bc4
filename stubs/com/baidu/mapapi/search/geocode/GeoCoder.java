// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder: geocoding answered from
// the stand-in's place list (com.baidu.standin.Places) in place of Baidu's server. A reverse geocode
// finds the nearest place within 500 m of the point (else RESULT_NOT_FOUND); a forward geocode finds a
// place of the city by name or address. Each answer comes later on the main looper, to the listener
// set at that time, never inside the request call. A destroyed coder answers nothing more, and a
// request to it throws IllegalStateException.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.standin.Places;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        checkAlive();
        LatLng point = option.location;
        main.post(() -> {
            ReverseGeoCodeResult result = reverse(point);
            OnGetGeoCoderResultListener l = destroyed ? null : listener;
            if (l != null) {
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        checkAlive();
        String city = option.city;
        String address = option.address;
        main.post(() -> {
            GeoCodeResult result = forward(city, address);
            OnGetGeoCoderResultListener l = destroyed ? null : listener;
            if (l != null) {
                l.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    /** Releases the coder: requests still under way are not answered. */
    public void destroy() {
        destroyed = true;
    }

    private void checkAlive() {
        if (destroyed) {
            throw new IllegalStateException("GeoCoder used after destroy()");
        }
    }

    private static ReverseGeoCodeResult reverse(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (point == null) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
            return result;
        }
        List<Places.Place> near = Places.near(point, Places.NEARBY_METRES);
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        Places.Place nearest = near.get(0);
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        component.countryName = "中国";
        component.province = nearest.province;
        component.city = nearest.city;
        component.district = nearest.district;
        component.town = "";
        component.street = nearest.street;
        component.streetNumber = nearest.streetNumber;
        component.adcode = nearest.adcode;
        List<PoiInfo> pois = new ArrayList<>();
        for (Places.Place place : near) {
            PoiInfo poi = new PoiInfo();
            poi.uid = place.uid;
            poi.name = place.name;
            poi.address = place.address;
            poi.province = place.province;
            poi.city = place.city;
            poi.area = place.district;
            poi.location = place.location;
            pois.add(poi);
        }
        result.location = point;
        result.address = nearest.formattedAddress();
        result.addressDetail = component;
        result.poiList = pois;
        return result;
    }

    private static GeoCodeResult forward(String city, String address) {
        GeoCodeResult result = new GeoCodeResult();
        if (address == null || address.trim().isEmpty()) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
            return result;
        }
        String wanted = address.trim();
        Places.Place found = null;
        List<Places.Place> inCity = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (Places.inCity(place, city)) {
                inCity.add(place);
            }
        }
        // A place named or addressed exactly as asked wins over one whose name or address merely overlaps.
        for (Places.Place place : inCity) {
            if (wanted.equals(place.name) || wanted.equals(place.address) || wanted.equals(place.formattedAddress())) {
                found = place;
                break;
            }
        }
        for (int i = 0; found == null && i < inCity.size(); i++) {
            Places.Place place = inCity.get(i);
            if (wanted.contains(place.name) || place.name.contains(wanted)
                    || wanted.contains(place.address) || place.address.contains(wanted)) {
                found = place;
            }
        }
        if (found == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.location = found.location;
        result.address = found.formattedAddress();
        return result;
    }
}
