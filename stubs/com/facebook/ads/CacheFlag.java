/* Stand-in for the ad network SDK, which no registry here serves: only the members the app calls.
 * There is no ad server, so no ad ever loads. */
package com.facebook.ads;

import java.util.EnumSet;

public enum CacheFlag {
    IMAGE, VIDEO;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}
