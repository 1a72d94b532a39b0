/* Stand-in for the ad network SDK, which no registry here serves: only the members the app calls.
 * There is no ad server, so no ad ever loads. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50), BANNER_HEIGHT_90(90), RECTANGLE_HEIGHT_250(250);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
