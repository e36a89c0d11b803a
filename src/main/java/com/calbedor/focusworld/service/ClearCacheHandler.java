/*
 * Shows short toasts for progress codes sent by ClearCacheService: what 0 announces a city lookup,
 * 1 names the city in msg.obj whose weather is being fetched, and 2 reports completion; any other
 * code shows nothing.
 */
package com.calbedor.focusworld.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ClearCacheHandler extends Handler {
    final ClearCacheService service;

    ClearCacheHandler(ClearCacheService refservice) {
        this.service = refservice;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            Toast.makeText(service, "查找城市数据!", Toast.LENGTH_SHORT).show();
        } else {
            if (msg.what == 1) {
                // msg.obj must be non-null here; the service sends the city name, which may itself
                // be the string "null" when the extra was absent.
                Toast.makeText(service, "正在获取\"" + msg.obj.toString() + "\"的天气数据!", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                Toast.makeText(service, "天气数据获取完成!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
