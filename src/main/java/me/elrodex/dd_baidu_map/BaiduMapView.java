/*
 * Shows a map centred on one place and reports positions to Flutter over a method channel, as
 * WGS84 converted from the map's GCJ02. Panning reverse-geocodes the map centre and sends
 * "onChoosePosUpdate". That lookup runs on the finish callback, or on a 2 s fallback after the
 * last change, and a failed lookup is retried up to five times. The locate button starts periodic
 * fixes; each fix is reverse-geocoded and sent as "onUserPosUpdate". Tapping a marker added by
 * setMarkerList opens an info window and sends that marker's data as "onChoosePosUpdate". Handler
 * messages, the retry counter and the isPopCheck flag tie these flows together.
 */
package me.elrodex.dd_baidu_map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.List;

import me.elrodex.dd_baidu_map.map.MapJumpUtils;
import me.elrodex.dd_baidu_map.model.AddressInfo;

public class BaiduMapView implements PlatformView {
    /**
     * Every view opens a channel of this same name on the registrar's messenger, so Flutter
     * receives events from all views on one channel.
     */
    private static final String CHANNEL = "mapEventChannelName";
    private Marker mMarker;

    private boolean isFirstPop;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;

    private View view;
    private TextView pop_name;
    private TextView pop_address;
    private ImageButton btnLocateMeELM;
    private LocationClient mLocationClient = null;
    private MethodChannel channel;
    private PluginRegistry.Registrar registrar;
    private InfoWindow mInfoWindow;
    private AddressInfo mAddressInfo;
    /**
     * True until the first fix after a locate press; only that fix recentres the map, and later
     * fixes just update the dot and report.
     */
    private boolean isFirstPositioning;
    /**
     * Set by a marker tap and cleared when the next pan starts; while set, the map-centre lookup
     * still updates the popup text but sends nothing to Flutter.
     */
    private boolean isPopCheck;
    private GeoCoder mGeoCoder;//坐标转地址
    private GeoCoder mRealGeoCoder;
    private static final int MAP_STATUE_CHANGE_FINISH = 1;
    private boolean isMapStatusChangeFinish;//地图状态改变完成标志
    private static final int BAIDU_ADDRESS_NULL = 0x4;
    /**
     * Time of the latest onMapStatusChange, so the delayed fallback can tell whether the map has
     * been still long enough.
     */
    private long lastChangeTime;

    private Point mScreenCenterPoint;
    /**
     * Runs on the thread that builds the view and carries the debounce and retry steps of the
     * centre lookup; dispose clears its queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MAP_STATUE_CHANGE_FINISH:
                    MapStatus mapStatus = (MapStatus) msg.obj;
                    // Acts only when more than 2000 ms have passed since the last change and
                    // onMapStatusChangeFinish has not set the flag, so a pan whose finish callback
                    // already ran is not looked up twice.
                    if (mapStatus != null && !isMapStatusChangeFinish && lastChangeTime < (System.currentTimeMillis() - 2000)){
                        System.out.println("--------MAP_STATUE_CHANGE_FINISH------ ");
                        gainAddressDetail(mapStatus.target);
                    }
                    break;
                case BAIDU_ADDRESS_NULL:
                    LatLng latLng = (LatLng) msg.obj;
                    // Retry message from a failed reverse geocode; msg.obj holds the same LatLng
                    // that was asked about before.
                    if (latLng != null){
                        gainAddressDetail(latLng);
                    }
                    break;

            }
        }
    };

    /**
     * The caller supplies addressInfo with GCJ02 coordinates, as BMapViewFactory produces it.
     */
    public BaiduMapView(PluginRegistry.Registrar registrar, AddressInfo addressInfo) {
        this.registrar = registrar;
        mAddressInfo = addressInfo;
        channel = new MethodChannel(registrar.messenger(), CHANNEL);
        isFirstPositioning = true;
        isFirstPop = true;
        // The layout must be inflated first, because initMap reads mMapView from it.
        setContentView();
        initMap();
    }

    /**
     * Counts failed centre lookups for gainAddressDetail; a success resets it to 0.
     */
    int index = 0;

    private void showSelectItemsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(registrar.activity());
        // Item positions 0, 1 and 2 match the switch cases below, so reordering this array changes
        // which MapJumpUtils call a choice makes.
        String[] items = {"高德地图", "百度地图", "腾讯地图"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // mAddressInfo holds GCJ02 here after the factory's conversion, and those
                        // numbers are passed on unchanged.
                        MapJumpUtils.go2GaodeMap(registrar.activity(), mAddressInfo.getLat(), mAddressInfo.getLon());
                        break;
                    case 1:
                        MapJumpUtils.go2BaiduMap(registrar.activity(), mAddressInfo.getLat(), mAddressInfo.getLon());
                        break;
                    case 2:
                        MapJumpUtils.go2TencentMap(registrar.activity(), mAddressInfo.getLat(), mAddressInfo.getLon());
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void setContentView() {
        // Inflated with a null parent because the Flutter engine attaches the view returned by
        // getView.
        view = LayoutInflater.from(registrar.activity()).inflate(R.layout.activity_map_main, null);
        mMapView = view.findViewById(R.id.bmapView);
        pop_name = view.findViewById(R.id.pop_name);
        pop_address = view.findViewById(R.id.pop_address);
        btnLocateMeELM = view.findViewById(R.id.btnLocateMeELM);
        TextView addressTv = view.findViewById(R.id.addressTv);
        TextView titleTv = view.findViewById(R.id.titleTv);
        titleTv.setText(mAddressInfo.getName());
        addressTv.setText(mAddressInfo.getAddress());
        Button btn_navigation = view.findViewById(R.id.btn_navigation);
        btn_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectItemsDialog();
            }
        });
        btnLocateMeELM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(registrar.activity(), "定位当前位置...", Toast.LENGTH_LONG).show();
                isFirstPositioning = true;
                // Drops any pending centre-lookup retry so it cannot fire while a new locating
                // round starts.
                handler.removeMessages(BAIDU_ADDRESS_NULL);
                getLocationClient();
            }
        });
    }

    public void initMap() {
        mGeoCoder = GeoCoder.newInstance();//逆地址坐标对象
        mRealGeoCoder = GeoCoder.newInstance();
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);//隐藏缩放控件
        BaiduMapOptions options = new BaiduMapOptions();
        options.scaleControlEnabled(false);

        LatLng latLng = new LatLng(mAddressInfo.getLat(), mAddressInfo.getLon());

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Opens at zoom 18 on the given place; setMarkerList later zooms out to 14.
        builder.zoom(18);
        builder.target(latLng);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // The initial marker has no extra info bundle; the marker click handler ignores taps on it.
        addMarker(latLng, R.drawable.icon_gcoding);
        // Listeners are attached last, so setting the first map status above happens before any
        // status-change handling is registered.
        getBaiduListener();
    }

    private void addMarker(LatLng latLng, int drawable) {
        //设置标记
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(drawable);
        MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * Replaces the listener on the shared mGeoCoder each call, so only the latest latLng is
     * reported. After a success the coder is destroyed and a fresh one takes its place.
     */
    private void gainAddressDetail(LatLng latLng) {
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null && result.getLocation() != null
                        && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    mGeoCoder.destroy();//销毁实例；
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                //获取反向地理编码结果
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Resets the retry budget so the next failure again gets up to five retries.
                    index = 0;
                    // latLng is the map centre in GCJ02 and is converted only for the payload; the
                    // popup text does not depend on coordinates.
                    Location location = LatlngUtils.gcj02ToWgs84(latLng.latitude, latLng.longitude);
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    String name = "";
                    String city="";
                    String address = "";
                    List<PoiInfo> poiList = result.getPoiList();
                    // With no POI, the name is the street and the address is the formatted
                    // address; otherwise the first POI supplies the name, city and address.
                    if (poiList == null || poiList.size() == 0) {
                        name = result.getAddressDetail().street;
                        city = result.getAddressDetail().city;
                        address = result.getAddress();
                    } else {//有兴趣点
                        PoiInfo poiInfo = poiList.get(0);
                        name = poiInfo.name;
                        city = poiInfo.city;
                        address = poiInfo.address;
                    }
                    // Each label falls back to the other when empty: for a name of "" and an
                    // address of "X", both views show "X".
                    pop_address.setText(TextUtils.isEmpty(address) ? name : address);
                    pop_name.setText(TextUtils.isEmpty(name) ? address : name);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("lon", lon);
                    map.put("lat", lat);
                    map.put("address", address);
                    map.put("name", TextUtils.isEmpty(name) ? address : name);
                    map.put("city", city);
                    System.out.println("地图-反地理编码: " + "lat: "+ lat  + "lon: " + lon + " address: " +address + " name: " + name);
                    // A marker tap already sent its own position, so the centre result is not sent
                    // until the next pan clears isPopCheck.
                    if (!isPopCheck){
                        channel.invokeMethod("onChoosePosUpdate", map);
                    }
                    // The used coder is released and replaced, so the next call sets its listener
                    // on a new instance.
                    mGeoCoder.destroy();
                    mGeoCoder = GeoCoder.newInstance();
                }else {
                    //失败时延迟重试，最多5次
                    if (index < 5){
                        System.out.println("index: "+ index);
                        // Only one retry is ever queued; a newer failure replaces the older
                        // pending message. Five failures in a row give retries at about 500 ms
                        // each, then the counter stops further ones.
                        handler.removeMessages(BAIDU_ADDRESS_NULL);
                        Message msg = new Message();
                        msg.what = BAIDU_ADDRESS_NULL;
                        msg.obj = latLng;
                        handler.sendMessageDelayed(msg, 500);
                        index++;
                    }
                }
            }
        });
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * Reset on each successful fix lookup; nothing else in this class reads it.
     */
    int realIndex;
    /**
     * fixMap is the raw location-fix payload. It is sent unchanged if the reverse geocode fails, so
     * Flutter still gets a position update.
     */
    private void gainRealAddressDetail(LatLng latLng, HashMap<String, Object> fixMap) {
        mRealGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                //获取反向地理编码结果
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // This coder is separate from mGeoCoder, so a fix lookup and a pan lookup can
                    // run at the same time without replacing each other's listener.
                    realIndex = 0;
                    // The fix is GCJ02 (the location SDK's default), converted to WGS84 as in
                    // gainAddressDetail.
                    Location location = LatlngUtils.gcj02ToWgs84(latLng.latitude, latLng.longitude);
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    String name = "";
                    String city = "";
                    String address = "";
                    List<PoiInfo> poiList = result.getPoiList();
                    if (poiList == null || poiList.size() == 0) {
                        name = result.getAddressDetail().street;
                        city = result.getAddressDetail().city;
                        address = result.getAddress();
                    } else {//有兴趣点
                        PoiInfo poiInfo = poiList.get(0);
                        name = poiInfo.name;
                        city = poiInfo.city;
                        address = poiInfo.address;
                    }
                    // The geocoded name and address replace the fix's own street and address
                    // string from fixMap.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("lon", lon);
                    map.put("lat", lat);
                    map.put("address", address);
                    map.put("name", TextUtils.isEmpty(name) ? address : name);
                    map.put("city", city);
                    System.out.println("司机-反地理编码: " + "lat: "+ lat  + "lon: " + lon + " address: " +address + " name: " + name);
                    channel.invokeMethod("onUserPosUpdate", map);
                    mRealGeoCoder.destroy();
                    mRealGeoCoder = GeoCoder.newInstance();
                }else {
                    System.out.println("------司机定位后，反地理编码失败，上传定位数据------");
                    channel.invokeMethod("onUserPosUpdate", fixMap);
                }
            }
        });
        mRealGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {

            if (location != null) {
                System.out.println("----1----定位----Latitude: " + location.getLatitude()
                        + " Longitude: " + location.getLongitude());
            }
            // A latitude of Double.MIN_VALUE is treated as a failed fix; a null mMapView means
            // dispose has already run.
            if (location == null || mMapView == null || location.getLatitude() == Double.MIN_VALUE) {
                Toast.makeText(registrar.activity(), "定位当前位置失败", Toast.LENGTH_LONG).show();
                return;
            }


            //更新地图定位位置的显示；
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Feeds the raw SDK coordinates to the location layer enabled in initMap, so the dot
            // is drawn in the map's coordinate system without conversion.
            mBaiduMap.setMyLocationData(locData);
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, null));
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            String address = location.getAddrStr();
            location.getCountry();
            location.getProvince();
            String city = location.getCity();
            location.getDistrict();
            String street = location.getStreet();

            //定位坐标转为WGS84后上报，再做逆地理编码
            Location wgs84Location = LatlngUtils.gcj02ToWgs84(location.getLatitude(), location.getLongitude());
            double lat = wgs84Location.getLatitude();
            double lon = wgs84Location.getLongitude();
            // This payload is built from the fix alone; gainRealAddressDetail sends it only if its
            // reverse geocode fails.
            HashMap<String, Object> map = new HashMap<>();
                map.put("lon", lon);
                map.put("lat", lat);
                map.put("address", address);
                map.put("name", street);
                map.put("city", city);
                System.out.println("---2-----定位----location:  "+ location.getLatitude() + " Longitude: " + location.getLongitude());
                // With a scan span of 10 s, only the first fix after each locate press moves the
                // camera; later fixes leave the user's panning alone.
                if (isFirstPositioning) {
                    System.out.println("--------定位----拖动地图 ");
                    //移动地图到当前位置
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                    isFirstPositioning = false;
                }
                // ll stays in GCJ02 for the reverse geocode; only the payload holds WGS84.
                gainRealAddressDetail(ll, map);
        }
    }

    private void getBaiduListener() {
        //监听地图状态变化和Marker点击
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // The popup shows loading text until a centre lookup fills it in.
                pop_name.setText("加载中...");
                pop_address.setText("加载中...");
                isPopCheck = false;
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                // Each change clears the finished flag, cancels any pending retry and the earlier
                // fallback, then schedules a new fallback. Continuous dragging therefore keeps
                // pushing the fallback 2 s past the last movement.
                isMapStatusChangeFinish = false;
                lastChangeTime = System.currentTimeMillis();
                handler.removeMessages(BAIDU_ADDRESS_NULL);
                handler.removeMessages(MAP_STATUE_CHANGE_FINISH);
                Message msg = new Message();
                msg.what = MAP_STATUE_CHANGE_FINISH;
                msg.obj = status;
                handler.sendMessageDelayed(msg, 2000);
                System.out.println("------onMapStatusChange------");

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Setting the flag keeps the pending fallback message from running a second lookup
                // for the same pan.
                isMapStatusChangeFinish = true;
                System.out.println("------onMapStatusChangeFinish------");
                gainAddressDetail(mapStatus.target);
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers from setMarkerList carry an "AddressInfo" bundle; others are left
                // to the map's default click handling.
                if (marker.getExtraInfo() == null) return false;
                // Blocks the centre lookup's report until the next pan, so this marker stays the
                // chosen position.
                isPopCheck = true;
                AddressInfo addressInfo = (AddressInfo) marker.getExtraInfo().get("AddressInfo");
                LatLng latLng = marker.getPosition();
                //创建InfoWindow展示的view
                View view = getMarkersPopwindView(addressInfo);
                //创建InfoWindow
                mInfoWindow = new InfoWindow(view, latLng, -100);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Tapping the popup closes it; isPopCheck stays set until a pan begins.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBaiduMap.hideInfoWindow();
                    }
                });


                // The marker position comes from setMarkerList after WGS84 to GCJ02 conversion, so
                // it is converted back to WGS84 for Flutter.
                Location location = LatlngUtils.gcj02ToWgs84(latLng.latitude, latLng.longitude);
                HashMap<String, Object> map = new HashMap<>();
                map.put("lon", location.getLongitude());
                map.put("lat", location.getLatitude());
                map.put("address", addressInfo.getAddress());
                map.put("name", addressInfo.getName());
                map.put("city", addressInfo.getCity());
                // Only marker taps send serialNo; the centre and fix payloads lack this key.
                map.put("serialNo", addressInfo.getSerialNo());
                System.out.println("Maker-点击: lat: "+ latLng.latitude  + "lon: " + latLng.longitude + " address: " + addressInfo.getAddress() + " name: " + addressInfo.getName());
                channel.invokeMethod("onChoosePosUpdate", map);
                return false;
            }
        });
    }

    //添加带地址信息的Marker
    public void setMarkerList(AddressInfo info) {
        // A second call adds another marker; earlier markers stay on the map, and mMarker keeps
        // only the newest one.
        LatLng llA = new LatLng(info.getLat(), info.getLon());
        // Info coordinates are taken as WGS84 and converted to the map's GCJ02 before placement.
        LatLng desLatLng = LatlngUtils.wgs84ToGcj02(llA);
        BitmapDescriptor bda = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_map_end);
        Bundle bundleA = new Bundle();
        // The key "AddressInfo" must match the one onMarkerClick reads back.
        bundleA.putSerializable("AddressInfo", info);
        MarkerOptions oA = new MarkerOptions().position(desLatLng).icon(bda).draggable(true).extraInfo(bundleA);
        mMarker = (Marker)mBaiduMap.addOverlay(oA);

        MapStatus.Builder builder = new MapStatus.Builder();
        // The status built here sets only the zoom, which is applied right after the marker is
        // added.
        builder.zoom(14);

        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        MapStatusUpdateFactory.newMapStatus(builder.build());
    }

    private View getMarkersPopwindView(AddressInfo info) {
        // A new view is inflated for each tap, so each info window gets its own text views.
        View view = LayoutInflater.from(registrar.activity()).inflate(R.layout.custom_bd_pop, null);
        TextView titleTv = view.findViewById(R.id.pop_name);
        TextView addressTv = view.findViewById(R.id.pop_address);
        titleTv.setText(info.getName());
        addressTv.setText(info.getAddress());
        return view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void dispose() {
        // The location client exists only after a locate press, hence the null check.
        if (null != mLocationClient){
            mLocationClient.stop();
        }
        // The geocoders in use now are released; pending lookups and retries are dropped below.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mRealGeoCoder.destroy();
        mGeoCoder.destroy();
        // Clearing mMapView makes a late location callback stop at MyLocationListener's null check
        // instead of using the destroyed map.
        mMapView = null;
        BMapManager.destroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void getLocationClient() {
        // The client and its one MyLocationListener are made on the first press and reused after.
        if (this.mLocationClient == null) {
            this.mLocationClient = new LocationClient(registrar.activity());
            this.mLocationClient.registerLocationListener(new BaiduMapView.MyLocationListener());
        }

        // Options are rebuilt and applied on every press, so each press uses GPS, a 10 s interval
        // and address results.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开GPS
        option.setScanSpan(10000);//定位间隔10秒
        option.setIsNeedAddress(true);//需要返回地址信息
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setLocationNotify(true);

        // The options are applied before start so the first round of fixes already uses them.
        this.mLocationClient.setLocOption(option);
        //开始定位
        this.mLocationClient.start();
    }
}
