/*
 * Initializes the Audience Network SDK and turns off its multiprocess support when the application
 * process starts.
 */
package com.quararex.video.videoplayer.ads;

import android.app.Application;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

public class App extends Application {

    @Override
    public void onCreate() {

        AudienceNetworkAds.initialize(this);
        AdSettings.setMultiprocessSupportMode(AdSettings.MultiprocessSupportMode.MULTIPROCESS_SUPPORT_MODE_OFF);
        super.onCreate();
    }
}
