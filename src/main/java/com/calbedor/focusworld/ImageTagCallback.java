/*
 * Applies an asynchronously loaded drawable to an image view only while the view's tag still
 * equals the loaded key, so a view since reused for another key keeps its own image.
 */
package com.calbedor.focusworld;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calbedor.tools.android.LoadCallback;

final class ImageTagCallback implements LoadCallback {
    private final ImageView imageView;
    final SettingsAdapter adapter;

    ImageTagCallback(SettingsAdapter adapter,ImageView paramImageView1) {
        this.adapter = adapter;
        this.imageView = paramImageView1;
    }

    @Override
    public final void onLoaded(String paramString, Object paramObject) {
        Drawable localDrawable = (Drawable) paramObject;
        // On a plain view, findViewWithTag returns the view itself when its tag matches and null
        // otherwise, and the null check also skips failed loads.
        ImageView localImageView = (ImageView) this.imageView.findViewWithTag(paramString);
        if ((localImageView != null) && (localDrawable != null)) {
            localImageView.setImageDrawable(localDrawable);
            ((BitmapDrawable) localImageView.getDrawable()).setAntiAlias(true);
        }
    }
}
