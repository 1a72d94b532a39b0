/* Stand-in for the ad network SDK, which no registry here serves: only the members the app calls.
 * There is no ad server, so no ad ever loads. */
package com.facebook.ads;

public final class AdSettings {
    public enum MultiprocessSupportMode { MULTIPROCESS_SUPPORT_MODE_OFF }

    public static void setMultiprocessSupportMode(MultiprocessSupportMode mode) {
    }
}
