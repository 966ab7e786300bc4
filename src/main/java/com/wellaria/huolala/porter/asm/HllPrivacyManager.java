/*
 * Wraps reads of device identifiers, Wi-Fi and network details and the Android ID so each one goes
 * through HllPrivacyCacheUtil under a fixed key with the two-day LIMIT, while a supplier makes the
 * real platform call and turns exceptions into an empty string or null. It also handles runtime
 * permission requests: requestPermissions finds the host Activity and picks an explanation for
 * known permissions. It then shows a CommonButtonDialog whose buttons either make the request
 * (directly or through ReflectUtils) or report the current grant state through handleDenied. The
 * last methods forward straight to the platform managers.
 */
package com.wellaria.huolala.porter.asm;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.porter.MyApplication;
import com.wellaria.huolala.porter.dialog.CommonButtonDialog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * @Description: 隐私权限管控
 */
public class HllPrivacyManager {

    public static final int REQUEST_FIND_LOCATION = 1121;

    private static final String TAG = "QTelephonyManager";

    /**
     * Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000. Every HllPrivacyCacheUtil
     * call below passes it as the time limit.
     */
    public static final Long LIMIT = 2*24*60*60*1000L;


    //获取设备ID
    public static String getDeviceId(final TelephonyManager tm) {
        // The supplier is handed to HllPrivacyCacheUtil under the key DEVICE_ID_LIMIT. It only
        // queries the TelephonyManager below Android O (API 26), so from O onward it yields an
        // empty string, and a thrown exception also leaves the empty string.
        return HllPrivacyCacheUtil.Companion.getString("DEVICE_ID_LIMIT", LIMIT,
                new Function0<String>() {
                    @Override
                    public String invoke() {
                        String result = "";
                        try {
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                result = tm.getDeviceId();
                            }
                        }catch (Exception ignore){

                        }
                        return result;
                    }
                });
    }

    /**
     * Same pattern as getDeviceId with the key MAC_ADDRESS_LIMIT. An exception from WifiInfo gives
     * an empty string, but a null returned by WifiInfo is passed on as null.
     */
    public static String getMacAddress(final WifiInfo wifiInfo) {
        return HllPrivacyCacheUtil.Companion.getString("MAC_ADDRESS_LIMIT", LIMIT,
                new Function0<String>() {
                    @Override
                    public String invoke() {
                        String result = "";
                        try {
                            result = wifiInfo.getMacAddress();
                        }catch (Exception ignore) {
                        }
                        return result;
                    }
                });
    }

    /**
     * Key MAC_BSSID_LIMIT, with the same empty-string fallback on exception as getMacAddress.
     */
    public static String getBSSID(final WifiInfo wifiInfo) {
        return HllPrivacyCacheUtil.Companion.getString("MAC_BSSID_LIMIT", LIMIT,
                new Function0<String>() {
                    @Override
                    public String invoke() {
                        String result = "";
                        try {
                            result = wifiInfo.getBSSID();
                        }catch (Exception ignore){
                        }
                        return result;
                    }
                });
    }

    /**
     * Key MAC_SSID_LIMIT, with the same empty-string fallback on exception as getMacAddress.
     */
    public static String getSSID(final WifiInfo wifiInfo) {
        return HllPrivacyCacheUtil.Companion.getString("MAC_SSID_LIMIT", LIMIT,
                new Function0<String>() {
                    @Override
                    public String invoke() {
                        String result = "";
                        try {
                            result = wifiInfo.getSSID();
                        }catch (Exception ignore){
                        }
                        return result;
                    }
                });
    }

    public static String getHostAddress(final InetAddress inetAddr) {
        // Each address is cached under its own key, so a second address is not answered with the
        // first one's text.
        return HllPrivacyCacheUtil.Companion.getString("HOST_ADDRESS_LIMIT" + inetAddr, LIMIT, new Function0<String>() {
            @Override
            public String invoke() {
                String result = "";
                try {
                    result = inetAddr.getHostAddress();
                }catch (Exception ignore){
                }
                return result;
            }
        });
    }

    public static List<ScanResult> getScanResults(final WifiManager wifiManager) {
        // Unlike the string getters, this supplier writes its own SharedPreferences entry, and the
        // last function turns that stored text back into a list.
        return HllPrivacyCacheUtil.Companion.getData("SCAN_RESULT_LIMIT", LIMIT, new Function0<List<ScanResult>>() {
            @Override
            public List<ScanResult> invoke() {
                List<ScanResult> result = null;
                try {
                    result = wifiManager.getScanResults();
                }catch (Exception ignore){
                }
                // Stored as "<millis>|<JSON>" under the same key the cache call uses. A failed
                // scan leaves result null, which Gson writes as the JSON text null.
                PrivacySpUtils.INSTANCE.setStringValue("SCAN_RESULT_LIMIT", System.currentTimeMillis()+"|"+new Gson().toJson(result));
                return result;
            }
        },new Function1<List<ScanResult>, Unit>() {
            @Override
            public Unit invoke(List<ScanResult> scanResults) {
                // The callback that receives the list has nothing to do here and returns null as
                // its Unit.
                return null;
            }
        },new Function1<String, List<ScanResult>>() {
            @Override
            public List<ScanResult> invoke(String s) {
                // The TypeToken tells Gson the element type is ScanResult. Without it the elements
                // would come back as generic maps.
                return new Gson().fromJson(s, new TypeToken<List<ScanResult>>(){}.getType());
            }
        });
    }

    public static byte[] getHardwareAddress(final NetworkInterface networkInterface) {
        // Cached per interface, like getHostAddress per address.
        return HllPrivacyCacheUtil.Companion.getData("HARDWARE_ADDRESS_LIMIT" + networkInterface.getName(), LIMIT, new Function0<byte[]>() {
            @Override
            public byte[] invoke() {
                byte[] result = null;
                try {
                    result = networkInterface.getHardwareAddress();
                }catch (Exception ignore){
                }
                // Stored as "<millis>|<bytes decoded as ISO-8859-1>"; an interface without a hardware
                // address (null) is stored as "".
                PrivacySpUtils.INSTANCE.setStringValue("HARDWARE_ADDRESS_LIMIT" + networkInterface.getName(),System.currentTimeMillis()+"|"+(result == null ? "" : new String(result,StandardCharsets.ISO_8859_1)));
                return result;
            }
        },new Function1<byte[], Unit>() {
            @Override
            public Unit invoke(byte[] bytes) {
                // Same no-op callback as in getScanResults.
                return null;
            }
        },new Function1<String, byte[]>() {
            @Override
            public byte[] invoke(String s) {
                // Rebuilds the bytes by encoding the stored text as ISO-8859-1 again; "" stands for
                // no hardware address.
                return s.isEmpty() ? null : s.getBytes(StandardCharsets.ISO_8859_1);
            }
        });
    }

    public static String getString(final ContentResolver resolver,final  String name) {
        // Only android_id goes through the cache key. Any other setting name is read directly on
        // every call, with no exception handling.
        if (!"android_id".equals(name)) {
            return Settings.Secure.getString(resolver,name);
        }
        // Key ANDROID_ID_LIMIT. An exception gives an empty string.
        return HllPrivacyCacheUtil.Companion.getString("ANDROID_ID_LIMIT", LIMIT, new Function0<String>() {
            @Override
            public String invoke() {
                String result = "";
                try {
                    result = Settings.Secure.getString(resolver,name);
                }catch (Exception ignore){
                }
                return result;
            }
        });
    }

    //申请权限
    public static void requestPermissions(final Object target, final String[] permissions,
                                          final int requestCode) {
        Activity act = null;
        int type = 0; //0 : 异常  1:activity   2:androidx包下的Fragment  3:原生fragment
        // The instanceof checks fill act and type. If target matches none of them, act stays null
        // and the method returns below, so type 0 never reaches the request code.
        if (target instanceof Activity) {
            act = (Activity) target;
            type = 1;
        }
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            act = fragment.getActivity();
            type = 2;
        }
        if (target instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) target;
            act = fragment.getActivity();
            type = 3;
        }

        // This also stops when a fragment is detached (getActivity is null) or its Activity is
        // going away, because both the dialog and the request need a live Activity. Nothing is
        // requested and no result callback runs.
        if (act == null || act.isDestroyed() || act.isFinishing()) {
            return;
        }

        // An empty permissions array skips the loop and leaves tips empty, so the request goes out
        // straight away.
        String permissionName = "";
        String tips = "";
        ArrayList<String> permissionList = new ArrayList<>(permissions.length);
        Collections.addAll(permissionList, permissions);
        // The contains checks test the whole list, so every pass tests the same thing, except the
        // WRITE_EXTERNAL_STORAGE and WRITE_CALENDAR halves, which look at the current element. The
        // first branch that matches wins by order: for {CAMERA, RECORD_AUDIO} the microphone text
        // is shown, because RECORD_AUDIO is tested first.
        for (String permission : permissions) {
            if (permissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionName = "获取手机定位权限";
                tips = "示例师傅需要打开定位，便于您输入地址、发送定位和为您精准推送订单";
                break;
            }
            if (permissionList.contains(Manifest.permission.RECORD_AUDIO)) {
                permissionName = "获取麦克风权限";
                tips = "示例师傅需要打开麦克风，以便您发送语音和做单时录音便于后续判责提供证据";
                break;
            }
            if (permissionList.contains(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
                permissionName = "获取消息通知权限使用说明";
                tips = "示例师傅需要打开通知，便于通知您新的订单和消息";
                break;
            }
            if (permissionList.contains(Manifest.permission.CAMERA)) {
                permissionName = "获取相机权限";
                tips = "示例师傅需要打开相机，以便您实名认证、拍摄货物和车辆照片和向用户发送图片与视频";
                break;
            }
            if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
                permissionName = "获取手机状态权限";
                tips = "示例师傅需要设备信息, 以便更好为你服务";
                break;
            }
            if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionName = "获取存储权限";
                tips = "示例师傅需要打开手机相册，便于反馈问题或意见时上传图片";
                break;
            }
            if (permissionList.contains(Manifest.permission.READ_CALENDAR) || permission.equals(Manifest.permission.WRITE_CALENDAR)) {
                permissionName = "获取日历权限使用说明";
                tips = "示例师傅需要打开日历，便于您将待服务订单计入日程，提醒做单";
                break;
            }
        }

        //申请的权限在名单内，先弹出说明弹窗
        if (!TextUtils.isEmpty(tips)) {
            // No request is made here. The dialog's buttons make it or report a refusal, and
            // returning keeps a second request from following.
            CommonButtonDialog commonTwoButtonDialog = getDialog(target, tips, permissionName, permissions, requestCode, type, act);
            commonTwoButtonDialog.show(false);
            return;
        }

        // No explanation matched, so the request goes out at once. For an Activity this needs API
        // 23 (M); below that nothing happens. For fragments (types 2 and 3), ReflectUtils looks up
        // requestPermissions(String[], int) on the fragment's class chain and swallows any
        // failure.
        if (type == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                act.requestPermissions(permissions, requestCode);
            }
        } else {
            ReflectUtils.invokeMethod(target, "requestPermissions", new Class[]{String[].class, int.class},
                    new Object[]{permissions, requestCode});
        }
    }

    /**
     * The left button (refuse) dismisses the dialog and reports through handleDenied. The right
     * button (agree) runs the same request branch as the direct path in requestPermissions.
     */
    private static CommonButtonDialog getDialog(final Object target, String tips, String permissionName, final String[] permissions, final int requestCode, final int type, final Activity activity) {
        final CommonButtonDialog commonTwoButtonDialog = new CommonButtonDialog(activity, tips, permissionName, "拒绝", "同意");
        commonTwoButtonDialog.setCallBackLeft(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                commonTwoButtonDialog.dismiss();
                // This delivers a result without asking the system, so the target's result handler
                // still runs after a refusal.
                handleDenied(target,  permissions, requestCode);
                return null;
            }
        });

        commonTwoButtonDialog.setCallBackRight(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (type == 1) { //Activity
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.requestPermissions(permissions, requestCode);
                    }
                } else {
                    ReflectUtils.invokeMethod(target, "requestPermissions", new Class[]{String[].class, int.class},
                            new Object[]{permissions, requestCode});
                }
                return null;
            }
        });
        return commonTwoButtonDialog;
    }

    /**
     * Reports each permission's current state to the target's onRequestPermissionsResult, as if
     * the system had answered. The state comes from checkSelfPermission on the application
     * context, in the same order as permissions, so permissions already granted come back as
     * PERMISSION_GRANTED. An Activity that implements the callback interface takes the interface
     * branch, which has no API-level check.
     */
    public static void handleDenied(Object target, String[] permissions, int requestCode) {
        final int[] res = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            res[i] = ContextCompat.checkSelfPermission(MyApplication.getInstance(), permissions[i]);
        }

        if (target instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) target;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                f.onRequestPermissionsResult(requestCode, permissions, res);
            }
        } else if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            fragment.onRequestPermissionsResult(requestCode, permissions, res);
        } else if (target instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
            ((ActivityCompat.OnRequestPermissionsResultCallback) target)
                    .onRequestPermissionsResult(requestCode, permissions, res);
        } else if (target instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) target).onRequestPermissionsResult(requestCode, permissions, res);
            }
        }
    }

    /**
     * This and the four methods after it forward straight to the platform call, with no caching or
     * exception handling.
     */
    public static List<PackageInfo> getInstalledPackages(PackageManager manager, int type){
        return manager.getInstalledPackages(type);
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager manager) {
        return manager.getRunningAppProcesses();
    }

    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager manager, int maxNum) {
        return manager.getRunningTasks(maxNum);
    }

    public static List<ApplicationInfo> getInstalledApplications(PackageManager manager, int type) {
        return manager.getInstalledApplications(type);
    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
