/*
 * Builds the Flutter platform view for the map from its creation arguments. getAddressInfo reads
 * the nested "locationInfo" map and turns "WGS84" or "bd09" coordinates into GCJ02 through
 * PositionUtil. It then hands the resulting AddressInfo to a new BaiduMapView. Each created view
 * replaces the static lastView, so code outside the factory reaches the newest view.
 */
package me.elrodex.dd_baidu_map;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import me.elrodex.dd_baidu_map.model.AddressInfo;
import me.elrodex.dd_baidu_map.service.Gps;
import me.elrodex.dd_baidu_map.service.PositionUtil;

public class BMapViewFactory extends PlatformViewFactory {

    /**
     * Registrar handed to every view this factory creates; the view takes its messenger and
     * activity from it.
     */
    PluginRegistry.Registrar _registrar;
    // The view made last, which addAnnotionView puts its markers on.
    static BaiduMapView lastView;

    public BMapViewFactory(MessageCodec<Object> createArgsCodec, PluginRegistry.Registrar registrar) {
        super(createArgsCodec);
        _registrar = registrar;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object o) {
        lastView = new BaiduMapView(_registrar, getAddressInfo(o));
        return lastView;
    }


    private AddressInfo getAddressInfo(Object o){
        Map<String, Object> argsMap = (Map<String, Object>) o;
        Map<String, Object> locationInfoMap = (Map<String, Object>) argsMap.get("locationInfo");
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setName((String) locationInfoMap.get("name"));
        String coorType = (String) locationInfoMap.get("coorType");
        // Going through toString accepts any number type or a numeric string, so an integer 30
        // from Flutter becomes "30" and then 30.0.
        double lat = Double.parseDouble(locationInfoMap.get("latitude").toString());
        double lon = Double.parseDouble(locationInfoMap.get("longitude").toString());
        // Only "WGS84" and "bd09" are converted; any other coorType is taken as GCJ02 already and
        // its numbers are kept as they are.
        if (coorType.equals("WGS84")){
            //转换为GCJ02坐标
            Gps gps = PositionUtil.gps84_To_Gcj02(lat, lon);
            lat = gps.getWgLat();
            lon = gps.getWgLon();
        }else if (coorType.equals("bd09")){
            Gps gps = PositionUtil.bd09_To_Gcj02(lat, lon);
            lat = gps.getWgLat();
            lon = gps.getWgLon();
        }
        addressInfo.setLat(lat);
        addressInfo.setLon(lon);
        addressInfo.setAddress((String) locationInfoMap.get("address"));
        return addressInfo;
    }
}
