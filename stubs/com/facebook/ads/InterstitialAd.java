/* Stand-in for the ad network SDK, which no registry here serves: only the members the app calls.
 * There is no ad server, so no ad ever loads. */
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /** No ad server answers: the listener is never called and isAdLoaded stays false. */
    public void loadAd(LoadConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Always false and shows nothing, whereas the SDK shows a loaded ad.
     */
    public boolean show() {
        return false;
    }

    public static class LoadConfig {
        LoadConfig() {
        }
    }

    public static class LoadConfigBuilder {
        /**
         * The listener is dropped here.
         */
        public LoadConfigBuilder withAdListener(AbstractAdListener listener) {
            return this;
        }

        public LoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig();
        }
    }
}
