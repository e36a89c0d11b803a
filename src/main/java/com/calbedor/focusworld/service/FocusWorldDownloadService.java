/*
 * Declares the app's download service; all behavior comes from DownloadService, and onCreate only
 * defers to it.
 */
package com.calbedor.focusworld.service;

import com.calbedor.component.download.DownloadService;

public class FocusWorldDownloadService extends DownloadService {

    /**
     * constructor
     */
    public FocusWorldDownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


}
