/*
 * Callback run when an interstitial ad closes or is skipped.
 */
package com.quararex.video.videoplayer.ads;

public interface AdClosedListener {
    void onAdClosed();
}
