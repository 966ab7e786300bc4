/*
 * Shows a driver's position and the driving route to one destination on a Baidu map. initView
 * reads a RouteInfo extra and registers a receiver. onMapCreate relies on the fields set there: it
 * builds the map once, centres it on the driver, marks the destination and requests a route. Both
 * the first route result and later ACTION_UPDATE_CAR_LOCATION broadcasts go through
 * updateRouterPlan, which redraws the route overlay and distance tip and moves the rotated car
 * marker. These three are kept in fields so each update replaces or moves them; the destination
 * marker is added only once.
 */
package me.elrodex.dd_baidu_map.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.math.BigDecimal;
import java.util.List;

import me.elrodex.dd_baidu_map.R;
import me.elrodex.dd_baidu_map.RoutePlanUtils;
import me.elrodex.dd_baidu_map.model.RouteInfo;

/**
 * 地图开启的Activity
 */
public class MapRouteActivity extends BaseMapActivity {
    /**
     * Broadcast action for route updates. The intent carries a DrivingRouteLine under
     * drivingRouteLine and the car point under carLatLng.
     */
    public static final String ACTION_UPDATE_CAR_LOCATION = "com.wellaria.huolala.porter.update_car_location";

    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * 0 treats the destination as the move's starting point and any other value as its end; it
     * selects the marker icon and the wording of the tip.
     */
    private int desAddressType;
    private LatLng desAddress;
    private LatLng driverAddress;
    private Marker car;
    private Marker tips;
    private DrivingRouteOverlay overlay;
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void initView() {
        Intent intent = getIntent();
        // The launching intent must carry this extra, because its fields are read with no null
        // check.
        RouteInfo routeInfo = intent.getParcelableExtra("routeInfo");
        desAddressType = routeInfo.getAddressType();
        desAddress = routeInfo.getEnLatLng();
        driverAddress = routeInfo.getStartLatLng();
        setTitle("车辆位置");
        registerBroadCast();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made from initView, which also sets broadcastReceiver.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void registerBroadCast() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DrivingRouteLine drivingRouteLine = intent.getParcelableExtra("drivingRouteLine");
                if (drivingRouteLine == null) {
                    return;
                }
                // The car point changes only when a route line is present; a broadcast without one
                // is ignored entirely.
                driverAddress = intent.getParcelableExtra("carLatLng");
                updateRouterPlan(drivingRouteLine);
            }
        };
        IntentFilter intentFilter = new IntentFilter(ACTION_UPDATE_CAR_LOCATION);
        // On Android 13 and later the receiver is registered as not exported, so other apps cannot
        // deliver this broadcast to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MapRouteActivity.this.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            MapRouteActivity.this.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private void updateRouterPlan(DrivingRouteLine line) {
        int distance = line.getDistance();
        int duration = line.getDuration();
        LatLng carLocation;
        LatLng nextLocation;
        // Removes the previous route before drawing the new one, so updates do not stack overlays.
        if (overlay != null) {
            overlay.removeFromMap();
        }
        overlay = new DrivingRouteOverlay(mBaiduMap);
        overlay.setData(line);
        overlay.addToMap();
        List<DrivingRouteLine.DrivingStep> allStep = line.getAllStep();
        // With no steps, the car is placed at driverAddress and faces desAddress. Otherwise it
        // sits at the first waypoint of step one and faces the first waypoint of step two, or the
        // destination when there is only one step.
        if (allStep == null || allStep.isEmpty()) {
            carLocation = driverAddress;
            nextLocation = desAddress;
        } else {
            carLocation = allStep.get(0).getWayPoints().get(0);
            if (allStep.size() < 2) {
                nextLocation = desAddress;
            } else {
                nextLocation = allStep.get(1).getWayPoints().get(0);
            }
        }
        addTips(carLocation, distance, duration);
        // The heading from MoveCar.getAngle is cast to float for the marker rotation.
        updateHllCar(carLocation, (float) MoveCar.getAngle(carLocation, nextLocation));
    }

    @Override
    public void onMapCreate() {
        // Guarded so the map, destination marker and route request are set up only once, even if
        // this is called again.
        if (mapView == null) {
            BaiduMapOptions options = new BaiduMapOptions();
            options.scaleControlEnabled(false);
            mapView = new MapView(this, options);
            mBaiduMap = mapView.getMap();
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            setMapView(mapView);
            mBaiduMap.setMyLocationEnabled(false);
            setMapStatus();
            int desIcon;
            // Type 0 uses the begin icon and any other value uses the end icon.
            if (desAddressType == 0) {
                desIcon = R.drawable.icon_map_begin;
            } else {
                desIcon = R.drawable.icon_map_end;
            }
            addMarker(desAddress, desIcon);
            routePlan();
        }
    }


    private void setMapStatus() {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Opens at zoom 18 centred on the driver, not on the destination.
        builder.target(driverAddress);
        builder.zoom(18.0f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Moves the existing car marker, or creates it on first use. A null position is ignored, and
     * an angle of -1 leaves the rotation unchanged.
     */
    private void updateHllCar(LatLng newPoition, float angle) {
        if (newPoition == null) {
            return;
        }

        if (car != null) {
            car.setPosition(newPoition);
            if (angle != -1) {
                car.setRotate(angle);
            }
        } else {
            BitmapDescriptor small = BitmapDescriptorFactory.fromResource(R.drawable.minibus);
            // The centre anchor makes rotation turn the icon about the car point; zIndex 5 orders
            // it among the other overlays.
            MarkerOptions options = new MarkerOptions()
                    .position(newPoition)
                    .zIndex(5)
                    .icon(small)
                    .anchor(0.5f, 0.5f);
            if (angle != -1) {
                options.rotate(angle);
            }
            car = (Marker) mBaiduMap.addOverlay(options);
        }
    }


    public void routePlan() {
        // Only the driving callback is handled; the other route types have empty bodies.
        RoutePlanUtils.routePlan(driverAddress, desAddress, new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                if (drivingRouteResult == null || drivingRouteResult.getRouteLines() == null
                        || drivingRouteResult.getRouteLines().size() == 0) {
                    Log.e("HllCar", "this drivingRoute has no routeLine!");
                    return;
                }
                // Takes the first route line and ignores any alternatives.
                DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
                updateRouterPlan(drivingRouteLine);
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
    }


    /**
     * The tip text is rendered into a bitmap, so the whole tip is rebuilt on every update and the
     * old marker is removed first.
     */
    private void addTips(LatLng newPoint, int distance, int duration) {
        if (tips != null) {
            tips.remove();
        }
        final LayoutInflater inflater = LayoutInflater.from(this);
        View tipsView = inflater.inflate(R.layout.map_tips, null, false);
        TextView tipsText = (TextView) tipsView;
        // Distance comes from getKM, and the duration is divided by 60 using integer division, so
        // 359 gives 5. Both figures are coloured with inline font tags.
        tipsText.setText(Html.fromHtml(String.format("距离搬家%s<font color= #f16622 >%s</font>公里 预计<font color= #f16622 >%s</font>分钟到达", desAddressType == 0 ? "起点" : "终点", getKM(distance), duration / 60 + "")));
        BitmapDescriptor tipsBm = BitmapDescriptorFactory.fromView(tipsView);
        // Offsets the tip by -40 in y from the car point.
        OverlayOptions tipsCar = new MarkerOptions().position(newPoint).yOffset(-40).icon(tipsBm);
        tips = (Marker) mBaiduMap.addOverlay(tipsCar);
    }


    private void addMarker(LatLng desAddress, int bitmap) {
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(bitmap);
        OverlayOptions markerOption = new MarkerOptions().position(desAddress).icon(bd);
        mBaiduMap.addOverlay(markerOption);
    }

    @Override
    public void onMapResume() {
        // These forwarders use the mapView created in onMapCreate, so they assume it has already
        // run.
        mapView.onResume();

    }

    @Override
    public void onMapPause() {
        mapView.onPause();
    }

    @Override
    public void onMapDestroy() {
        mapView.onDestroy();

    }

    /**
     * m转换KM
     */
    private String getKM(int meters) {
        BigDecimal bigDecimal = new BigDecimal(meters);
        // Divides by 1000 to one decimal place, rounding down, then strips trailing zeros and a
        // bare point. For example, 1580 gives 1.5, 2000 gives 2.0 and then 2, and 0 gives 0.
        BigDecimal divide = bigDecimal.divide(new BigDecimal(1000), 1, BigDecimal.ROUND_DOWN);
        String s = String.valueOf(divide.doubleValue());
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉后面无用的零
            s = s.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return s;
    }
}
