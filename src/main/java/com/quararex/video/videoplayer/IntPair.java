/*
 * Holds two ints; first is public and second is package-private.
 */
package com.quararex.video.videoplayer;

public class IntPair {
    public int first;
    int second;
}
