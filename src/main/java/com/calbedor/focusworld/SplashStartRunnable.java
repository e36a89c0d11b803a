/*
 * Leaves the splash screen for PandectActivity with a zoom transition, finishing the splash so it
 * is not kept on the back stack.
 */
package com.calbedor.focusworld;

import android.content.Intent;

final class SplashStartRunnable implements Runnable  {
    final Splash splash;

    SplashStartRunnable(Splash splash) {
        this.splash = splash;
    }

    public final void run() {
        Intent localIntent = new Intent(this.splash, PandectActivity.class);
        this.splash.startActivity(localIntent);
        // Called straight after startActivity so the animation applies to this transition.
        this.splash.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_exit);
        this.splash.finish();
    }
}
