/*
 * Turns a byte count into short text with one decimal and a unit letter.
 */
package com.quararex.video.videoplayer;

import java.util.Locale;

public class FileSizeFormatter {
    /**
     * Steps of 1000 when si is true, else of 1024, e.g. 1536 gives "1.5 KB"; below one step the
     * bytes are shown as they are, e.g. "512 B".
     */
    public static String format(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        double value = bytes;
        int exponent = 0;
        // Divides until the value is below one unit, at most six times, so exponent - 1 stays
        // inside "KMGTPE"; 2097152 bytes in binary steps divides twice to 2.0 and picks 'M'.
        while (value >= unit && exponent < 6) {
            value /= unit;
            exponent++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.1f %cB", value, "KMGTPE".charAt(exponent - 1));
    }
}
