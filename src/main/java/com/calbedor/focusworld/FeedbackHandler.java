/*
 * Handles messages for the feedback screen: what 1 returns with no action, and every other value
 * only writes a log entry tagged listshow.
 */
package com.calbedor.focusworld;

import android.os.Handler;
import android.os.Message;

import com.calbedor.tools.android.AppLogger;

final class FeedbackHandler extends Handler {
    final SetFeedback activity;

    FeedbackHandler(SetFeedback activity){
        this.activity = activity;
    }

    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        if (paramMessage.what == 1) {
            return;
        }
        
            AppLogger.log("listshow", "没数据");
        
    }
}
