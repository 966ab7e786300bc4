/*
 * Bridges a Flutter method channel to the Baidu map and location SDKs on Android. registerWith
 * stores the registrar, activity and application context in static fields and registers a platform
 * view factory; later calls to onMethodCall read those fields, so registration must come first.
 * onMethodCall dispatches on the method name. Some branches answer at once from the location
 * manager or a parsed argument map, others answer from an asynchronous SDK callback, and the
 * page-opening branches start an activity on the UI thread. Coordinates tagged WGS84 or bd09 in
 * route and map-page arguments are converted to GCJ-02, the type installBMK sets on the SDK, and
 * the last known location is converted from GCJ-02 to WGS84 before it is returned.
 */
package me.elrodex.dd_baidu_map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import me.elrodex.dd_baidu_map.map.AddAddressActivity;
import me.elrodex.dd_baidu_map.map.BaiduMapActivity;
import me.elrodex.dd_baidu_map.map.MapRouteActivity;
import me.elrodex.dd_baidu_map.map.SignInMapActivity;
import me.elrodex.dd_baidu_map.model.AddressInfo;
import me.elrodex.dd_baidu_map.model.RouteInfo;
import me.elrodex.dd_baidu_map.model.SignModel;
import me.elrodex.dd_baidu_map.service.BaiduLocationManager;
import me.elrodex.dd_baidu_map.service.Gps;
import me.elrodex.dd_baidu_map.service.PositionUtil;

/**
 * The shared state lives in static fields, so a second registerWith replaces the channel, activity
 * and context that every later call sees.
 */
public class DdBaiduMapPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Channel name the Dart side must use; calls on any other channel never reach this handler.
     */
    private static final String CHANNEL = "mapEventChannelName";
    /**
     * Holds the pending Result of showAddressChoicePage or openMapSign, whose branches return
     * without replying, so the reply has to go through this field; a newer such call overwrites
     * it.
     */
    public static MethodChannel.Result callResult;
    /**
     * Also used by showSettingTipsDialog to call into Dart; it stays null until registerWith runs.
     */
    public static MethodChannel mChannel;
    /**
     * Application context of the registering activity, used for SDK and location initialisation.
     */
    private static Context context;
    private static PluginRegistry.Registrar _registrar;
    /**
     * Activity used to run page launches on the UI thread and to send broadcasts.
     */
    private static Activity mActivity;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // Kept for installApk, which takes its context from the registrar.
        _registrar = registrar;
        mChannel = new MethodChannel(registrar.messenger(), CHANNEL);
        mChannel.setMethodCallHandler(new DdBaiduMapPlugin());
        context = registrar.activity().getApplicationContext();
        mActivity = registrar.activity();
        // addAnnotionView later draws on BMapViewFactory.lastView, so a map view from this factory
        // must exist before that call.
        registrar.platformViewRegistry().registerViewFactory("dd_baidu_map_view", new BMapViewFactory(StandardMessageCodec.INSTANCE, registrar));
    }

    @Override
    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        // Names are compared with equals, so they are case-sensitive; any unknown name falls
        // through to notImplemented at the end.
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("addAnnotionView")) {
            // Expects a map under "pos"; text fields are concatenated onto "", so a missing value
            // becomes the string "null" rather than null.
            HashMap<String, Object> args = (HashMap<String, Object>) ((Map) call.arguments).get("pos");
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.setCity("" + args.get("city"));
            addressInfo.setName("" + args.get("name"));
            addressInfo.setAddress("" + args.get("address"));
            // lat and lon must arrive as doubles and serialNo as an int; a value of another boxed
            // type fails the cast with a ClassCastException.
            addressInfo.setLat((double) args.get("lat"));
            addressInfo.setLon((double) args.get("lon"));
            int serialNo = (int) args.get("serialNo");
            addressInfo.setSerialNo(serialNo);
            // The marker goes onto the most recent map view held by the factory.
            BMapViewFactory.lastView.setMarkerList(addressInfo);
            result.success("");
        } else if (call.method.equals("addAnnotionViews")) {
            result.success("");
        } else if (call.method.equals("installApk")) {
            // The argument is the bare path string, not a map.
            String apkPath = (String) call.arguments;
            Log.d("major", "installApk path is " + apkPath);
            File apkFile = new File(apkPath);
            // Replies with a FILE_NOT_FOUND error and returns, so the installer is never started
            // for a missing file.
            if (!apkFile.exists()) {
                result.error("FILE_NOT_FOUND", "No APK at " + apkPath, null);
                return;
            }
            InstallApkUtils.installApk(apkFile, _registrar.context());
            result.success("");
        } else if (call.method.equals("getBMKLocation") || call.method.equals("continuousPositioning")) {
            // Both method names return the same snapshot of the manager's last location; no new
            // fix is requested here.
            BDLocation bdLocation = BaiduLocationManager.getInstance().getLastLocation();
            Log.d(this.getClass().getName(), bdLocation.toString());
            // An empty location is answered with an empty map, so the Dart side has to check for
            // missing keys.
            if (BaiduLocationManager.getInstance().isEmptyLoc(bdLocation)) {
                result.success(new HashMap<String, String>());
                return;
            }
            Map<String, String> map = new HashMap<>();
            // Latitude and longitude are treated as GCJ-02 and converted to WGS84; the other
            // fields pass through from the SDK location as text.
            Gps gps = getGps84Position(bdLocation.getLatitude(), bdLocation.getLongitude());
            map.put("latitude", String.valueOf(gps.getWgLat()));
            map.put("longitude", String.valueOf(gps.getWgLon()));
            map.put("address", bdLocation.getAddrStr());
            map.put("locationDescribe", bdLocation.getLocationDescribe());
            map.put("name", bdLocation.getBuildingName());
            map.put("city", bdLocation.getCity());
            map.put("speed", String.valueOf(bdLocation.getSpeed()));
            map.put("course", String.valueOf(bdLocation.getDirection()));
            // The location time is parsed with this pattern into epoch seconds; an unparsable time
            // yields "".
            map.put("timestamp", date2TimeStamp(bdLocation.getTime(), "yyyy-MM-dd HH:mm:ss"));
            map.put("altitude", String.valueOf(bdLocation.getAltitude()));
            result.success(map);
        } else if ("revertGeoBy84".equals(call.method)) {
            // "location" must hold latitude and longitude as strings; they are parsed here and
            // echoed back unchanged in the reply.
            final Map location = call.argument("location");
            // The manager takes longitude first, then latitude.
            BaiduLocationManager.getInstance().revertGeoBy84(Double.parseDouble((String) location.get("longitude")),
                    Double.parseDouble((String) location.get("latitude")), new BaiduLocationManager.OnRevertGeoCallback() {
                        @Override
                        public void onLocReverted(Address address) {
                            // A null address is answered with an empty map.
                            if (address == null) {
                                result.success(new HashMap<String, String>());
                                return;
                            }
                            Map<String, String> resMap = new HashMap<>();
                            resMap.put("longitude", (String) location.get("longitude"));
                            resMap.put("latitude", (String) location.get("latitude"));
                            resMap.put("district", address.district);
                            resMap.put("province", address.province);
                            resMap.put("town", address.town);
                            resMap.put("street", address.street);
                            resMap.put("address", address.address);
                            resMap.put("city", address.city);
                            // Default phrase with an empty place name; it is kept if the stripping
                            // below throws.
                            String locationDescribe = String.format("在%s附近", "");
                            try {
                                // Removes every occurrence of the joined province, city and
                                // district text from the full address; for example province "P",
                                // city "C", district "D" and address "PCDRoad 5" give "在Road 5附近".
                                // A null field joins as the text "null".
                                String replace = address.address.replace(address.province + address.city + address.district, "");
                                locationDescribe = String.format("在%s附近", replace);
                            } catch (Exception e) {
                                //此处可能会有空指针
                                e.printStackTrace();
                            } finally {
                                // Set in finally, so the key is present whether or not the
                                // stripping succeeded.
                                resMap.put("locationDescribe", locationDescribe);
                            }
                            result.success(resMap);
                        }

                        @Override
                        public void onAddrReverted(BDLocation bdLocation) {

                        }
                    });
        } else if ("revertGeoByAddr".equals(call.method)) {
            // address and city are read once here and echoed back with the coordinates that are
            // found.
            final Map args = call.arguments();
            final String name = (String) args.get("address");
            final String city = (String) args.get("city");
            BaiduLocationManager.getInstance().revertGeoByAddr(name, city, new BaiduLocationManager.OnRevertGeoCallback() {
                @Override
                public void onLocReverted(Address address) {
                }

                @Override
                public void onAddrReverted(BDLocation location) {
                    // A null location is answered with an empty map.
                    if (location == null) {
                        result.success(new HashMap<String, String>());
                        return;
                    }
                    Map<String, String> resMap = new HashMap<>();
                    // Coordinates are returned as the SDK location gives them, with no
                    // coordinate-type conversion.
                    resMap.put("longitude", "" + location.getLongitude());
                    resMap.put("latitude", "" + location.getLatitude());
                    resMap.put("city", city);
                    resMap.put("address", name);
                    result.success(resMap);
                }
            });
        } else if ("distance".equals(call.method)) {
            // Both arguments are maps holding latitude and longitude as strings; no
            // coordinate-type conversion is applied before measuring.
            Map<String, String> startLoc = call.argument("startLocation");
            Map<String, String> endLoc = call.argument("endLocation");
            double dis = DistanceUtil.getDistance(new LatLng(Double.parseDouble(startLoc.get("latitude")), Double.parseDouble(startLoc.get("longitude"))), new LatLng(Double.parseDouble(endLoc.get("latitude")), Double.parseDouble(endLoc.get("longitude"))));
            // The distance is truncated toward zero before formatting, so 1234.9 is sent as
            // "1234".
            result.success(String.valueOf((int) dis));
        } else if (call.method.equals("installBMK")) {
            // Sets GCJ02 as the SDK coordinate type, which the conversions in this class assume.
            initBaiDuMap();
            result.success("");
        } else if ("startLocation".equals(call.method)) {
            //开始定位
            BaiduLocationManager.getInstance().initLocation(context.getApplicationContext());
            // Replies at once; location fixes arrive later through the location manager.
            result.success("");
        } else if ("openMap".equals(call.method)) {
            //打开地图页面
            mActivity.runOnUiThread(() -> {
                // The arguments are parsed inside the UI-thread task, while the reply below is
                // sent right away, so that reply only confirms the request.
                AddressInfo addressInfo = getAddressInfo(call);
                Intent intent = new Intent(mActivity, BaiduMapActivity.class);
                // The same extra key is used for the sign-in page in openMapSign.
                intent.putExtra("com.wellaria.huolala.porter.address", addressInfo);
                mActivity.startActivity(intent);
            });
            result.success("");

        } else if ("showDrivingRoutePage".equals(call.method)) {
            //跳转至行车路线页面
            mActivity.runOnUiThread(() -> {
                // parseRouteInfo converts both endpoints to GCJ-02 before the page receives them.
                RouteInfo routeInfo = parseRouteInfo(call);
                Intent intent = new Intent(mActivity, MapRouteActivity.class);
                intent.putExtra("routeInfo", routeInfo);
                mActivity.startActivity(intent);
            });
            result.success("");
        } else if ("showAddressChoicePage".equals(call.method)) {
            //跳转到地址选择页面
            callResult = result;
            // No reply is sent here; callResult must be answered once the address page finishes.
            mActivity.runOnUiThread(() -> {
                AddressInfo addressInfo = parseAddressInfo(call);
                Intent intent = new Intent(mActivity, AddAddressActivity.class);
                intent.putExtra("addressInfo", addressInfo);
                mActivity.startActivity(intent);
            });
        } else if ("drivingRouteSearch".equals(call.method)) {
            //驾车路线规划
            RouteInfo routeInfo = parseRouteInfo(call);
            // The reply is sent from the route-plan callback, not from this branch.
            driverRoutePlan(routeInfo, result);
        } else if ("openMapSign".equals(call.method)) {
            //打开签到地图
            callResult = result;
            mActivity.runOnUiThread(() -> {
                // SignModel builds itself from the raw argument map.
                SignModel signModel = SignModel.parserCallMap(call.arguments());
                Intent intent = new Intent(mActivity, SignInMapActivity.class);
                intent.putExtra("com.wellaria.huolala.porter.address", signModel);
                mActivity.startActivity(intent);
            });
        } else if ("checkSignInResult".equals(call.method)) {
            Map<String, Object> map = call.arguments();
            // inArea must arrive as an int; 1 means inside the area, and any other value means
            // outside.
            int inArea = (int) map.get("inArea");
            String lat = (String) map.get("latitude");
            String lon = (String) map.get("longitude");
            // The state goes out through the broadcast; the call itself is answered with "".
            sendSignAreaBroadCast(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), inArea == 1);
            result.success("");
        } else {
            result.notImplemented();
        }

    }

    private void initBaiDuMap() {
        // The SDK is initialised with the application context before the coordinate type is set.
        SDKInitializer.initialize(context);
        SDKInitializer.setCoordType(CoordType.GCJ02);
        this.disableAPIDialog();

    }

    /**
     * Uses reflection to set ActivityThread's mHiddenApiWarningShown flag, so the platform treats
     * the hidden-API warning as already shown. It applies only from Android P on; earlier versions
     * return at once.
     */
    private void disableAPIDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // The target is null because currentActivityThread is a static method.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plans a driving route between the GCJ-02 endpoints of routeInfo and replies through the
     * given Result from inside the listener; only the driving callback has a body.
     */
    public void driverRoutePlan(RouteInfo routeInfo, MethodChannel.Result result) {
        RoutePlanUtils.routePlan(routeInfo.getStartLatLng(), routeInfo.getEnLatLng(), new OnGetRoutePlanResultListener() {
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
                // A null result, a null line list or an empty list is answered with an empty map.
                if (drivingRouteResult == null || drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().size() == 0) {
                    android.util.Log.e("HllCar", "this drivingRoute has no routeLine!");
                    result.success(new HashMap<String, String>());
                    return;
                }
                // Only the first route line is used.
                DrivingRouteLine line = drivingRouteResult.getRouteLines().get(0);
                int lenth = line.getDistance();
                int minutes = line.getDuration();
                Map<String, String> routeInfoMap = new HashMap<>();
                routeInfoMap.put("distance", String.valueOf(lenth));
                // The duration is divided by 60 with integer division, so 754 becomes "12";
                // distance is sent unchanged.
                routeInfoMap.put("minutes", String.valueOf(minutes / 60));
                // The broadcast goes out before the reply and carries the route's start point as
                // the car position.
                sendBroadCast(line, routeInfo.getStartLatLng());
                result.success(routeInfoMap);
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
     * Receivers of this action get the in-area flag and the reported point.
     */
    private void sendSignAreaBroadCast(LatLng latLng, boolean originInAreaStatus) {
        Intent intent = new Intent("com.wellaria.huolala.porter.update_sign_result");
        intent.putExtra("inArea", originInAreaStatus);
        intent.putExtra("currentLatLng", latLng);
        mActivity.sendBroadcast(intent);
    }

    /**
     * Receivers of this action get the route line and the point passed in as the car position.
     */
    private void sendBroadCast(DrivingRouteLine line, LatLng latLng) {
        Intent intent = new Intent("com.wellaria.huolala.porter.update_car_location");
        intent.putExtra("drivingRouteLine", line);
        intent.putExtra("carLatLng", latLng);
        mActivity.sendBroadcast(intent);
    }

    /**
     * Reads routeInfo.startPoint and routeInfo.endPoint from the arguments; each point goes
     * through getLatLng for conversion.
     */
    private RouteInfo parseRouteInfo(MethodCall call) {
        RouteInfo routeInfo = new RouteInfo();
        Map<String, Object> arguments = call.arguments();
        Map<String, Object> routeInfoM = (Map<String, Object>) arguments.get("routeInfo");
        Map<String, Object> startPointM = (Map<String, Object>) routeInfoM.get("startPoint");
        Map<String, Object> endPointM = (Map<String, Object>) routeInfoM.get("endPoint");
        // The end point's isStartAddr must be a string; "1" gives address type 0 and anything else
        // gives 1.
        int addressType = ((String) endPointM.get("isStartAddr")).equals("1") ? 0 : 1;
        LatLng start = getLatLng(startPointM);
        LatLng en = getLatLng(endPointM);
        routeInfo.setStartLatLng(start);
        routeInfo.setEnLatLng(en);
        routeInfo.setAddressType(addressType);
        return routeInfo;
    }

    /**
     * Each step checks for its key first, so missing arguments leave fields unset instead of
     * throwing; present values must still be strings.
     */
    private AddressInfo parseAddressInfo(MethodCall call) {
        AddressInfo addressInfo = new AddressInfo();
        if (call.arguments != null) {
            Map<String, Object> arguments = call.arguments();
            if (arguments.containsKey("addressInfo")) {
                Map<String, Object> addressInfoM = (Map<String, Object>) arguments.get("addressInfo");
                if (addressInfoM.containsKey("city")) {
                    String city = (String) addressInfoM.get("city");
                    addressInfo.setCity(city);
                }
                if (addressInfoM.containsKey("name")) {
                    String name = (String) addressInfoM.get("name");
                    addressInfo.setName(name);
                }
                if (addressInfoM.containsKey("address")) {
                    String address = (String) addressInfoM.get("address");
                    addressInfo.setAddress(address);
                }
                if (addressInfoM.containsKey("pageType")) {
                    String pageType = (String) addressInfoM.get("pageType");
                    addressInfo.setPageType(pageType);
                }
                // Coordinates are used only when both are present, and they are always treated as
                // WGS84 here, without reading coorType, before conversion to GCJ-02.
                if (addressInfoM.containsKey("latitude") && addressInfoM.containsKey("longitude")) {
                    String lat = (String) addressInfoM.get("latitude");
                    String lng = (String) addressInfoM.get("longitude");
                    LatLng latLng = LatlngUtils.wgs84ToGcj02(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
                    addressInfo.setLat(latLng.latitude);
                    addressInfo.setLon(latLng.longitude);
                }
            }
        }
        return addressInfo;
    }

    /**
     * coorType must be present. Matching is exact, so "WGS84" and "bd09" convert to GCJ-02 and any
     * other value, such as "gcj02", passes through unchanged. Coordinates may be strings or
     * numbers, since their toString is parsed.
     */
    public LatLng getLatLng(Map<String, Object> posM) {
        String coorType = (String) posM.get("coorType");
        double lat = Double.parseDouble(posM.get("latitude").toString());
        double lng = Double.parseDouble(posM.get("longitude").toString());
        if (coorType.equals("WGS84")) {
            Gps addressGps = PositionUtil.gps84_To_Gcj02(lat, lng);
            lat = addressGps.getWgLat();
            lng = addressGps.getWgLon();
        } else if (coorType.equals("bd09")) {
            Gps addressGps = PositionUtil.bd09_To_Gcj02(lat, lng);
            lat = addressGps.getWgLat();
            lng = addressGps.getWgLon();
        }
        return new LatLng(lat, lng);
    }

    /**
     * 从调用参数中解析地址信息, 坐标转换为GCJ02
     */
    AddressInfo getAddressInfo(MethodCall call) {
        // Reads the "locationInfo" map and applies the same coordinate rules as getLatLng,
        // repeated inline.
        Map<String, Object> locationInfo = (Map<String, Object>) ((Map<String, Object>) call.arguments()).get("locationInfo");
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setName((String) locationInfo.get("name"));
        String coorType = (String) locationInfo.get("coorType");
        double lat = Double.parseDouble(locationInfo.get("latitude").toString());
        double lng = Double.parseDouble(locationInfo.get("longitude").toString());
        if (coorType.equals("WGS84")) {
            Gps addressGps = PositionUtil.gps84_To_Gcj02(lat, lng);
            lat = addressGps.getWgLat();
            lng = addressGps.getWgLon();
        } else if (coorType.equals("bd09")) {
            Gps addressGps = PositionUtil.bd09_To_Gcj02(lat, lng);
            lat = addressGps.getWgLat();
            lng = addressGps.getWgLon();
        }
        addressInfo.setLat(lat);
        addressInfo.setLon(lng);

        addressInfo.setAddress((String) locationInfo.get("address"));
        return addressInfo;
    }


    /**
     * Treats the input as GCJ-02 and returns the WGS84 equivalent.
     */
    public Gps getGps84Position(Double lat, double lng) {
        Log.d(this.getClass().getName(), "lat,lng:" + lat + "," + lng);
        return PositionUtil.gcj_To_Gps84(lat, lng);
    }

    /**
     * Parses with the default locale and time zone. The epoch milliseconds are divided by 1000, so
     * fractions of a second are dropped, and any failure, including a null string, gives "".
     */
    public static String date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Asks the Dart side to show a dialog with msg; it does nothing if registerWith has not run.
     */
    public static void showSettingTipsDialog(String msg) {
        MethodChannel channel = DdBaiduMapPlugin.mChannel;
        if (channel != null) {
            channel.invokeMethod("showSettingTipsDialog", msg);
        }
    }

    /**
     * Converts the GCJ-02 point to WGS84 through LatlngUtils and starts a reverse geocode with it;
     * both listener methods have empty bodies.
     */
    private void getAddress(double lat, double lng) {
        GeoCoder geoCoder = GeoCoder.newInstance();
        Location loc = LatlngUtils.gcj02ToWgs84(lat, lng);
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(new LatLng(loc.getLatitude(), loc.getLongitude()));
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            }
        });
    }

}
