/*
 * Process-wide mutable statics. appId and serverUrl stay null until assigned, and the poll pause
 * defaults to one minute.
 */
package com.calbedor.component.push;

/**
 * Settings of the push service, set by the app before the service starts.
 */
public final class PushConfig {

    public static String appId = null;

    public static String serverUrl = null;

    /**
     * Pause between two polls of the server, in milliseconds.
     */
    public static long pushInterval = 60000;

}
