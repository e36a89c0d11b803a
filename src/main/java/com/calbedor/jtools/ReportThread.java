/*
 * Sends device report parameters as an HTTP HEAD request to the keep-alive path on the music host,
 * on its own thread so the caller is not blocked.
 */
package com.calbedor.jtools;

import android.content.Context;

import com.calbedor.tools.HttpUtility;
import com.calbedor.tools.ServerConfig;
import com.calbedor.tools.android.AndroidUtils;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

final class ReportThread extends Thread {
    private final Context context;
    private final HashMap params;

    ReportThread(final Context context, final HashMap params) {
        super();
        this.context = context;
        this.params = params;
    }

    @Override
    public final void run() {
        String url = AndroidUtils.buildUrl(this.context,
                ServerConfig.musicHost, ServerConfig.keepLivePath, null);
        try {
            // Network or protocol failures are only printed; the report is not retried.
            HttpUtility.httpHead(url, params);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
