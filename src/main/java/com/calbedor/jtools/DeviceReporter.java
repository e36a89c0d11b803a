/*
 * Collects a device identifier, the app identifier and the network type, Base64-encodes them into
 * "sign" and "js" parameters, and hands them to ReportThread, which sends them off the calling
 * thread. Any exception while gathering data is swallowed, so a failure means no report is sent.
 */
package com.calbedor.jtools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;

import com.calbedor.tools.android.AndroidUtils;
import com.calbedor.tools.android.MetaDataUtils;

import java.util.HashMap;

final public class DeviceReporter {
    static String tag = "CommonKeeper";

    static DeviceReporter instance = null;

    public static void sendDeviceInfo(final Context context) {
        try {
            String deviceId = AndroidUtils.getDeviceMid(context);
            if (deviceId == null || deviceId.length() == 0) {
                // Fallback when no device id is available: the Wi-Fi MAC address prefixed with
                // "mac".
                deviceId = "mac"
                        + ((WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE))
                        .getConnectionInfo().getMacAddress();

            }
            final String appid = MetaDataUtils.getMetaDataString(context,
                    "my_versionName");

            // Nothing is reported without both identifiers.
            if (deviceId == null || appid == null)
                return;

            final HashMap params = new HashMap();
            int netType = AndroidUtils.getNetworkType(context);

            PackageInfo pi = AndroidUtils.getPackageInfo(context);
            ToolsHelper th = new ToolsHelper();
            // The signature is the Base64 of "deviceId&appid&packageName".
            String sign = th.base64Encode(deviceId + "&" + appid
                    + "&" + pi.packageName);
            params.put("sign", sign);

            int systemCode = 0;
            int connectCode = netType;
            int keycode = -1;
            // Example: with network type 1 this gives "0&1&-1" before encoding.
            String js = systemCode + "&" + connectCode + "&" + keycode;
            String encodeJS = th.base64Encode(js);
            params.put("js", encodeJS);

            new ReportThread(context, params).start();

        } catch (Exception e) {
        }

    }
}
