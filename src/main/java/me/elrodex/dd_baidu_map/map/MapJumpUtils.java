/*
 * Opens an external map app at a given point. Each go2 method checks whether the target package is
 * installed. If it is, the method launches the app with a URI built from the coordinates; if not,
 * it shows a toast and opens the store page for that package. Only the Baidu path converts the
 * coordinates first, through PositionUtil.gcj02_To_Bd09; the Gaode and Tencent URIs use lat and
 * lon as passed. getIntent builds a separate intent aimed at a brand-specific activity on nubia
 * and vivo devices.
 */
package me.elrodex.dd_baidu_map.map;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.wellaria.huolala.porter.asm.HllPrivacyManager;

import java.util.ArrayList;
import java.util.List;

import me.elrodex.dd_baidu_map.service.Gps;
import me.elrodex.dd_baidu_map.service.PositionUtil;

public class MapJumpUtils {
    private static final String TENCENT_PACKAGE_NAME = "com.tencent.map";
    private static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";

    /**
     * 判断是否安装目标应用
     *
     * @param context     上下文
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private static boolean isInstalled(Context context, String packageName) {
        // Gets the whole installed package list through HllPrivacyManager and checks for an exact
        // name match; a null list counts as nothing installed.
        PackageManager manager = context.getPackageManager();
//        获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = HllPrivacyManager.getInstalledPackages(manager, 0);
        List<String> packageNames = new ArrayList<>();

        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                String name = installedPackages.get(i).packageName;
                packageNames.add(name);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * 跳转到百度地图
     */
    public static void go2BaiduMap(Context context, double lat, double lon) {
        // lat and lon pass through gcj02_To_Bd09, and the returned Gps supplies the converted
        // point through getWgLat and getWgLon.
        if (isInstalled(context, BAIDU_PACKAGE_NAME)) {
            Gps bd09 = PositionUtil.gcj02_To_Bd09(lat, lon);
            double latitude = bd09.getWgLat();
            double longitude = bd09.getWgLon();
            String mode = "transit";
            // The doubles are turned into text with + "" before formatting, so they appear in
            // their full toString form rather than rounded.
            String url = String.format("baidumap://map/geocoder?location=%s,%s&mode=%s", latitude + "", longitude + "", mode);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            // Falls back to the store listing for the same package name.
            Uri uri = Uri.parse("market://details?id=" + BAIDU_PACKAGE_NAME);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * 跳转到高德地图
     */
    public static void go2GaodeMap(Context context, double lat, double lon) {
        if (isInstalled(context, GAODE_PACKAGE_NAME)) {
            // slat and slon are left empty and only the destination is filled in.
            String url = String.format("androidamap://route?sourceApplication=示例应用&slat=&slon=&sname=我的位置&dlat=%s&dlon=%s&dname=目的地&dev=0&t=1", lat + "", lon + "");
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=" + GAODE_PACKAGE_NAME);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * 跳转到腾讯地图
     */
    public static void go2TencentMap(Context context, double lat, double lon) {
        if (isInstalled(context, TENCENT_PACKAGE_NAME)) {
            // tocoord is written as lat,lon, and fromcoord is left empty.
            String url = String.format("qqmap://map/routeplan?type=bus&from=我的位置&fromcoord=&to=目的地&tocoord=%s,%s&policy=0&referer=示例应用", lat + "", lon + "");
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Toast.makeText(context, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=" + TENCENT_PACKAGE_NAME);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

    }

    /**
     * Sets an explicit component only when Build.BRAND contains the text nubia or vivo, a
     * case-sensitive check. For any other brand the intent stays implicit and is resolved from its
     * action and data.
     */
    public static Intent getIntent(String action, Uri data) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setData(data);
        ComponentName componentName = null;
        if (Build.BRAND.contains("nubia")) {
            componentName = new ComponentName("cn.nubia.security2", "cn.nubia.security.appmanage.selfstart.ui.SelfStartActivity");
        } else if (Build.BRAND.contains("vivo")) {
            componentName = new ComponentName("com.vivo.appfilter", "com.vivo.appfilter.activity.StartupManagerActivityRom30");
        }
        if (componentName != null) {
            intent.setComponent(componentName);
        }

        return intent;
    }

}
