/*
 * Worker thread count that DownloadService reads when it creates its executor.
 */
package com.calbedor.component.download;

public final class DownloadConfig {

    public static int threadCount = 3;

}
