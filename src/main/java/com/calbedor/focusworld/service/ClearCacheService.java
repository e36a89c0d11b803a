/*
 * Runs background jobs chosen by the integer extra "cmd" on the IntentService worker thread, one
 * intent at a time: 1 prunes expired cache files, 2 refreshes the stored weather of one existing
 * row, 3 empties the weather table and inserts one city's fresh weather, and 4 and 5 report usage
 * through ServerApi. The weather jobs fetch JSON from ServerApi, read city names from the local
 * geo database by area_id, and write through WeatherContentProvider. Job 3 posts progress codes 0,
 * 1 and 2 to ClearCacheHandler so the user sees toasts while it works.
 */
package com.calbedor.focusworld.service;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calbedor.focusworld.AppConfig;
import com.calbedor.focusworld.dao.BaseDbDataBase;
import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.tools.FileUtility;
import com.calbedor.tools.ValueUtils;
import com.calbedor.tools.android.CacheDirUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServerApi;

public class ClearCacheService extends IntentService {
    /**
     * Built during construction, so the handler is bound to the thread that creates the service,
     * not to the worker thread that runs onHandleIntent; toasts are therefore shown from that
     * thread.
     */
    private Handler messageHandler = new ClearCacheHandler(this);
    static String serviceName = "ClearCacheService";

    public ClearCacheService() {
        // The name is handed to IntentService, which uses it for its worker thread.
        super(serviceName);
    }

    /**
     * 更新城市天气
     */
    private static boolean updateWeather(Context context, String citycode, int weatherid) {
        // An empty or missing code is rejected before any network call, leaving the stored row
        // untouched.
        if (citycode == null || citycode.length() == 0)
            return false;
        // A null result means the fetch failed; nothing is written and false is returned.
        JSONObject weatherObj = ServerApi.fetchWeather(citycode);
        if (null != weatherObj) {
            ContentValues contentValues = new ContentValues();
            try {
                // 获取该城市代码的查询结果
                BaseDbDataBase baseDb = new BaseDbDataBase(context);
                Cursor cur = baseDb.query(null, "area_id = ?",
                        new String[]{citycode}, "", "",
                        "");
                String cdata = "";
                // When a geo row exists, cityName is rebuilt as a small JSON object from its
                // name_cn and name_en columns, e.g. {"city":"<name_cn>","city_en":"<name_en>"}.
                if (cur != null && cur.moveToFirst() && cur.moveToPosition(0)) {
                    cdata = "{\"city\":\"" + cur.getString(cur.getColumnIndex("name_cn")) + "\",\"city_en\":\"" + cur.getString(cur.getColumnIndex("name_en")) + "\"}";
                } else {
                    // No geo row for this code: the row keeps the cityName it has.
                    cdata = null;
                }
                cur.close();
                baseDb.close();
                // If the response has no "weathers" key this throws, the catch returns false and
                // no update is made.
                contentValues.put("content", weatherObj.getString("weathers"));
                if (cdata != null)
                    contentValues.put("cityName", cdata);
                contentValues.put("date", System.currentTimeMillis());
                // The row to update is addressed by weatherid appended to the weather URI; a
                // missing extra gives id 0.
                Uri uri = ContentUris.withAppendedId(
                        WeatherContentProvider.WEATHER_CONTENT_URI, weatherid);
                context.getContentResolver().update(uri, contentValues, null, null);
                // True means the update was issued, not that a row matched the id.
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else
            return false;
    }

    /**
     * 查找城市指定的天气数据
     */
    private static boolean replaceWeather(Context context, String citycode,
                                          String cityname) {
        // 先清空数据库
        context.getContentResolver().delete(
                WeatherContentProvider.WEATHER_CONTENT_URI, null, null);

        // The table is already emptied at this point, so an empty code still leaves no weather
        // rows and returns false.
        if (citycode == null || citycode.length() == 0)
            return false;
        else {
            JSONObject weatherObj = ServerApi.fetchWeather(citycode);
            if (null != weatherObj) {
                // 获取该城市代码的查询结果
                BaseDbDataBase baseDb = new BaseDbDataBase(context);
                Cursor cur = baseDb.query(null,
                        "area_id = ?", new String[]{citycode}, "", "", "");
                String cdata = "";
                // Unlike updateWeather, the Chinese name comes from the caller's cityname and only
                // the English name from the geo row.
                if (cur != null && cur.moveToFirst()
                        && cur.moveToPosition(0)) {
                    cdata = "{\"city\":\""
                            + cityname
                            + "\",\"city_en\":\""
                            + cur.getString(cur
                            .getColumnIndex("name_en"))
                            + "\"}";
                } else {
                    // Without a geo row the English name is stored as an empty string.
                    cdata = "{\"city\":\"" + cityname + "\",\"city_en\":\""
                            + "" + "\"}";
                }
                ContentValues newValues = new ContentValues();
                newValues.put("IdKey", citycode);
                newValues.put("cityName", cdata);
                // A missing "weathers" key is only logged; the row is still inserted with no
                // content value.
                try {
                    newValues.put("content",
                            weatherObj.getString("weathers"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                newValues.put("date",
                        System.currentTimeMillis());
                context.getContentResolver().insert(
                        WeatherContentProvider.WEATHER_CONTENT_URI,
                        newValues);
                baseDb.close();
                cur.close();
            } else
                return false;
            return true;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra gives 0, which falls through to the default case and does nothing.
        int cmd = intent.getIntExtra("cmd", 0);
        switch (cmd) {
            case 1:
                // mode false keeps emptied directories and removes only entries older than
                // cacheExpireDays; the app cache dir below is pruned the same way whether or not
                // cacheDir is set.
                if (AppConfig.cacheDir != null)
                    FileUtility.deleteDir(AppConfig.cacheDir, false,
                            AppConfig.cacheExpireDays);
                FileUtility.deleteDir(
                        CacheDirUtils.getCacheDir(getApplicationContext()).getAbsolutePath(),
                        false, AppConfig.cacheExpireDays);
                break;
            case 2: {
                String citycode = intent.getStringExtra("citycode");
                // Defaults to 0 when absent, which targets row id 0.
                int weatherid = intent.getIntExtra("weatherid", 0);
                updateWeather(this, citycode, weatherid);
            }
            break;
            case 3: {
                String cityname = intent.getStringExtra("cityname");
                String citycode = intent.getStringExtra("citycode");

                // Sent before the lookup so the first toast appears while the city code is
                // resolved.
                messageHandler.sendEmptyMessage(0);
                // The code is resolved from the city list by exact name; if no row matches it
                // stays null and replaceWeather then clears the table and returns false.
                if (citycode == null) {
                    // 通过城市名称获取citycode
                    Cursor cur = this.getContentResolver().query(
                            WeatherContentProvider.CITYLIST_CONTENT_URI,
                            new String[]{"citycode"},
                            "cityname = ?", new String[]{cityname}, null);
                    if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
                        citycode = cur.getString(cur.getColumnIndex("citycode"));
                    }
                    if (cur != null)
                        cur.close();
                }
                // The city name rides in msg.obj for the toast text.
                Message msg = messageHandler.obtainMessage(1, cityname);
                messageHandler.sendMessage(msg);
                replaceWeather(this, citycode, cityname);
                // The completion toast is sent whatever replaceWeather returned.
                messageHandler.sendEmptyMessage(2);
            }
            break;
            case 4: {
                String name = intent.getStringExtra("name");
                int type = intent.getIntExtra("type", -1);
                int actionId = intent.getIntExtra("actionid", -1);
                // Both extras must be present; -1 marks a missing value, so the log is skipped
                // when either is absent.
                if (type != -1 && actionId != -1) {
                    ServerApi.sendLog(name, type, actionId);
                    // An actionid of 0 is sent as -1 only in the add-time report; sendLog has already
                    // received 0.
                    if (actionId == 0) {
                        actionId = -1;
                    }
                    ServerApi.sendAddTime(name,
                            ValueUtils.formatDate("yyyy-MM-dd HH:mm:ss"),
                            String.valueOf(type), String.valueOf(actionId));
                }
            }
            break;
            case 5: {
                // A missing duration is sent as the string "-1"; missing name or start time are
                // passed as null.
                ServerApi.sendPlayTime(intent.getStringExtra("name"), intent.getStringExtra("startime"), String.valueOf(intent.getIntExtra("duration", -1)));
                break;
            }
            default:
                break;
        }
    }
}
