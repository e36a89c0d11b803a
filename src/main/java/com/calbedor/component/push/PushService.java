/*
 * A background service that starts one thread running PushLoop on creation. The loop reads this
 * service's package-visible fields directly: it fetches data, stores rows in the database and
 * posts through the notifier. fetchPushData posts the device id, package name and version name to
 * PushConfig.serverUrl and parses the reply as JSON. Subclasses can change the notification icon
 * and the intent a tapped push opens, and can react to each received push, by overriding the three
 * protected hooks.
 */
package com.calbedor.component.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.calbedor.component.dao.PushDatabase;
import com.calbedor.tools.HttpUtility;
import com.calbedor.tools.android.AndroidUtils;
import com.calbedor.tools.android.AppLogger;
import com.calbedor.tools.android.UserAgentProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class PushService extends Service {

    static String TAG = PushService.class.getName();
    PushNotifier notifier = null;
    Context context = null;
    Thread thread = null;
    /**
     * volatile so that clearing it in onDestroy is seen by the loop thread, which exits after its
     * current sleep.
     */
    volatile boolean running = true;
    PushDatabase database = null;

    /**
     * Created with the instance, so PushLoop holds this service before onCreate fills in context,
     * notifier and database.
     */
    private Runnable loopRunnable = new PushLoop(this);

    final JSONObject fetchPushData() {
        List<NameValuePair> postdata = new ArrayList<NameValuePair>();
        postdata.add(new BasicNameValuePair("mid", AndroidUtils.getDeviceMid(context)));
        PackageInfo info = AndroidUtils.getPackageInfo(context);
        postdata.add(new BasicNameValuePair("pack", info.packageName));
        postdata.add(new BasicNameValuePair("verid", info.versionName));
        try {
            String url = PushConfig.serverUrl;
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept-Encoding", "gzip");
            headers.put("user-agent", new UserAgentProvider().getUserAgent());
            String jsonBody = HttpUtility.httpPostString(url, headers, postdata, "utf-8");
            // An empty or null body, or any exception while posting or parsing, makes this return
            // null, which the loop treats as no push.
            if (jsonBody != null && jsonBody.length() != 0) {
                AppLogger.log(TAG, "getPushData:" + jsonBody);
                return new JSONObject(jsonBody);
            }
        }
        catch (ClientProtocolException cpex) {
            cpex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected int getIconResId() {
        return android.R.drawable.star_on;
    }

    protected Intent createPushIntent(JSONObject pushData, long rowid) {
        return new Intent(this, RemoteViews.class);
    }

    protected void onPushReceived(JSONObject pushData) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        notifier = new PushNotifier(context);
        database = new PushDatabase(context);
        // context, notifier and database are set before the thread starts because the loop uses
        // them on its first pass.
        thread = new Thread(loopRunnable);
        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        database.close();
        stopSelf();
    }
}
