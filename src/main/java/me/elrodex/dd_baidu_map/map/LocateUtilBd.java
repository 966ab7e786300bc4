/*
 * Wraps one shared Baidu LocationClient. A constructor stores timing settings and initLoc applies
 * them as client options. startLocate registers the inner listener and requests a fix, and each
 * result reaches MyLocationListenner, which sorts it and reports to the ILocation given to
 * setILocation. When isAlways is false, every callback stops the client and counts toward a
 * timeout, and a successful fix clears the count; when it is true, the client keeps running.
 * isLocationSuccess applies the same success test for callers that already hold a BDLocation.
 */
package me.elrodex.dd_baidu_map.map;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocateUtilBd {
    /**
     * Created with the object, so startLocate and stopLocate register and unregister this field's
     * listener.
     */
    public MyLocationListenner listener = new MyLocationListenner();
    private ILocation mILocation;
    private Context mContext;

    /**
     * Location type codes that mark a failed fix. The listener and isLocationSuccess both reject
     * any BDLocation whose getLocType() is a key here; the message is used only in the error log.
     */
    public static final Map<Integer, String> errorCode = new HashMap<Integer, String>();

    static {
        errorCode.put(62, "扫描整合定位依据失败,此时定位结果无效");
        errorCode.put(63, "网络异常，没有成功向服务器发起请求,此时定位结果无效");
        errorCode.put(67, "服务端定位失败");
        errorCode.put(68, "网络连接失败时，查找本地离线定位时对应的返回结果");
        errorCode.put(162, "服务端定位失败");
        errorCode.put(163, "服务端定位失败");
        errorCode.put(164, "服务端定位失败");
        errorCode.put(165, "服务端定位失败");
        errorCode.put(167, "服务端定位失败");
        errorCode.put(166, "key无效");
        errorCode.put(501, "key无效");
        errorCode.put(505, "key不存在或者非法");
        errorCode.put(602, "mcode不匹配");
        errorCode.put(701, "key无效");
    }

    /**
     * Callback for results. Located carries false whenever the fix is missing, has an error code
     * or has no coordinates. LocateTimeOut fires once the count of one-shot attempts since the
     * last fix passes the limit.
     */
    public interface ILocation {
        public void Located(boolean isSuccess, BDLocation location);

        public void LocateTimeOut();
    }


    public LocateUtilBd(Context context) {
        mContext = context;
        initLoc();
    }

    /**
     * timeOutMs changes only the timeout limit; the scan span stays at the 1000 ms default.
     */
    public LocateUtilBd(Context context, int timeOutMs) {
        mContext = context;
        timeOut = timeOutMs;
        initLoc();
    }

    /**
     * updateTimeMs is narrowed to int and becomes both the scan span and the divisor in the
     * timeout limit.
     */
    public LocateUtilBd(Context context, long updateTimeMs, boolean isAlways) {
        mContext = context;
        this.isAlways = isAlways;
        this.updateTime = (int) updateTimeMs;
        initLoc();
    }

    public LocateUtilBd(Context context, boolean isAlways) {
        mContext = context;
        this.isAlways = isAlways;
        initLoc();

    }

    public static LocateUtilBd instance;

    /**
     * Creates one shared instance with default settings on the first call; later calls ignore
     * their context argument.
     */
    public static LocateUtilBd getInstance(Context context) {
        if (instance == null) {
            // The application context, so the shared instance holds no Activity.
            instance = new LocateUtilBd(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Static, so every LocateUtilBd shares one client, and the last initLoc call sets the options
     * for all of them.
     */
    private static LocationClient mLocationClient;
    private int updateTime = 1000;
    /**
     * Milliseconds. Divided by updateTime, it gives the number of one-shot callbacks allowed
     * before a timeout: 20000 / 1000 = 20 by default.
     */
    private int timeOut = 1000 * 20;

    /**
     * Creates the client from the application context on first use, then builds fresh options on
     * every call.
     */
    public void initLoc() {

        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext.getApplicationContext());
        }
        LocationClientOption option = new LocationClientOption();
        // Interval between fixes in milliseconds, taken from updateTime.
        option.setScanSpan(updateTime);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);

        mLocationClient.setLocOption(option);
    }

    /**
     * Does nothing while the shared client is already running, so a repeated call does not
     * register the listener again.
     */
    public LocateUtilBd startLocate() {
        if (mLocationClient != null && !mLocationClient.isStarted()) {

            if (mLocationClient.isStarted()) {
                mLocationClient.unRegisterLocationListener(listener);
            }
            mLocationClient.registerLocationListener(listener);
            mLocationClient.start();
            mLocationClient.requestLocation();
        }
        return this;
    }

    /**
     * Unregisters this instance's listener and stops the shared client, which also halts delivery
     * for any other instance using it.
     */
    public void stopLocate() {
        if (listener != null) {
            mLocationClient.unRegisterLocationListener(listener);
            mLocationClient.stop();
        }
    }

    /**
     * 获取上次定位
     */
    public BDLocation getLastKnownLocation() {
        // Returns the client's cached last result, or null when there is no client or no cached
        // result; the result is not passed through isLocationSuccess.
        if (mLocationClient != null) {
            BDLocation bdlocation = mLocationClient.getLastKnownLocation();
            if (bdlocation == null) {
                return null;
            }
            return bdlocation;
        }
        return null;
    }

    public void setILocation(ILocation iLocation) {
        mILocation = iLocation;
    }

    /**
     * Callbacks in the current one-shot run. Only a successful fix clears it, so failed results
     * keep counting toward the timeout.
     */
    public int count = 0;
    private boolean isAlways = false;

    /**
     * 实现实位回调监听
     */
    private class MyLocationListenner extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation bdlocation) {
            // When isAlways is false, the count and the stop happen before the result is checked,
            // so a failed result still uses up an attempt. Example: timeOut 20000 and updateTime
            // 1000 give a limit of 20, so the 21st callback without a fix calls LocateTimeOut
            // instead of Located.
            Log.d("定位", "Baidu 定位");
            if (!isAlways) {
                count++;
                // The client is stopped after every callback in this mode, so the caller must call
                // startLocate again for the next attempt.
                stopLocate();
                if (count > (timeOut / updateTime)) {
                    //超时没有定位到
                    Log.e("定位", "Timeout");
                    mILocation.LocateTimeOut();
                    return;
                }
            }

            if (bdlocation == null) {
                mILocation.Located(false, bdlocation);
                return;
            }
            // A known error code takes priority over the coordinates: the fix is reported as
            // failed even if it carries a latitude.
            if (errorCode.containsKey(bdlocation.getLocType())) {
                Log.e("BaiduLoc_Error" + "(" + count + "):" + errorCode, errorCode.get(bdlocation.getLocType()));
                mILocation.Located(false, bdlocation);
                return;
            }
            // The same latitude test as isLocationSuccess: text containing 4.9E-324 is treated as
            // having no coordinates.
            if (("" + bdlocation.getLatitude()).indexOf("4.9E-324") >= 0) {//没有获取到坐标-标记为空
                if (mILocation != null)
                {
                    mILocation.Located(false, bdlocation);
                }
                return;
            }
            Log.d("定位", "Loc:Addr-->" + bdlocation.getAddrStr() +
                    " 经纬度-->:" + bdlocation.getLatitude() + "#" + bdlocation.getLongitude()
                    + " code:" + bdlocation.getLocType() + " 精度 ：" + bdlocation.getRadius() + " 定位类型：" + bdlocation.getNetworkLocationType());
            if (!isAlways) {
                stopLocate();
                count = 0; // a fix ends this run of attempts
            }
            if (mILocation != null)
                //获取到

            {
                // Success is reported before the log summary below is built, so the callback runs
                // first.
                mILocation.Located(true, bdlocation);
            }


            // Builds a diagnostic summary for the log only. GPS fixes add speed and satellite
            // count, network fixes add province, city, district and address, and other types add
            // neither.
            StringBuffer sb = new StringBuffer(512);
            sb.append("time : ");
            sb.append(bdlocation.getTime());
            sb.append("\nerror code : ");
            sb.append(bdlocation.getLocType());
            sb.append("\nlatitude : ");
            sb.append(bdlocation.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(bdlocation.getLongitude());
            sb.append("\nradius : ");
            sb.append(bdlocation.getRadius());
            if (bdlocation.getLocType() == BDLocation.TypeGpsLocation) {
                //GPS定位情况下
                sb.append("\nspeed : ");
                sb.append(bdlocation.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(bdlocation.getSatelliteNumber());
            } else if (bdlocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                //网络定位情况下
                sb.append("\n省：");
                sb.append(bdlocation.getProvince());
                sb.append("\n市：");
                sb.append(bdlocation.getCity());
                sb.append("\n区/县：");
                sb.append(bdlocation.getDistrict());
                sb.append("\naddr : ");
                sb.append(bdlocation.getAddrStr());
            }

            sb.append("\nsdk version : ");
            sb.append(mLocationClient.getVersion());
            sb.append("\nisCellChangeFlag : ");
            sb.append(bdlocation.isCellChangeFlag());
            Log.e("Baidu Locate Basicmsg", sb.toString());

            StringBuffer sb2 = new StringBuffer("");
            // When getPoiList returns null, an empty message is logged.
            List<Poi> plist = bdlocation.getPoiList();
            if (plist != null) {
                sb2.append("\npoilist size = : ");
                sb2.append(plist.size());
                for (Poi p : plist) {
                    sb2.append("\npoi= : ");
                    sb2.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            Log.i("Baidu Locate PoiMsg", sb2.toString());
        }
    }

    /**
     * Static form of the listener's success test. It returns false for null, for any code in
     * errorCode, or for the 4.9E-324 latitude text, and true otherwise.
     */
    public static boolean isLocationSuccess(BDLocation location) {
        if (location == null) {
            return false;
        }
        if (errorCode.containsKey(location.getLocType())) {
            return false;
        }
        return (("" + location.getLatitude()).indexOf("4.9E-324") < 0);
    }
}
