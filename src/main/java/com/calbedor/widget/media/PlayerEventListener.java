/*
 * A no-argument callback; VideoView fires it when it learns a nonzero video size.
 */
package com.calbedor.widget.media;

public interface PlayerEventListener {
	public abstract void onEvent();
}
