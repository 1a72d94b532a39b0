/*
 * Callback interface through which a player reports position, fullscreen changes and completion.
 */
package com.quararex.video.videoplayer;

public interface PlayerCallback {

    void onPositionChanged(float progress, int position);

    void onFullscreenToggled(boolean isFullscreen);

    void onFinished();

}
