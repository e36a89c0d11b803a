// Stand-in for the Umeng analytics SDK, which is not served: the called members only, logging a line.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which isn't served.
 * It has only the members the app calls, under the SDK's obfuscated names, and records nothing
 * beyond a log line.
 */
public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void setDebugMode(boolean debug) {
        // Only writes the flag to the debug log here, while the Umeng SDK's setDebugMode switches
        // its own logging on or off.
        Log.d(TAG, "setDebugMode " + debug);
    }

    /** A page pauses (BaseActivity.onPause). */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context);
    }

    /** A page resumes (BaseActivity.onResume). */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void c(Context context) {
        Log.d(TAG, "c " + context);
    }

    public static void d(Context context) {
        Log.d(TAG, "d " + context);
    }

    /** An error report. */
    public static void a(Context context, String error) {
        Log.d(TAG, "error " + context + " " + error);
    }
}
