/*
 * Checks FileSizeFormatter at the edges of its units, in both binary and decimal steps.
 */
package com.quararex.video.videoplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileSizeFormatterTest {
    @Test
    public void binaryStepsBelowAndAtEachUnit() {
        assertEquals("512 B", FileSizeFormatter.format(512, false));
        // One below the unit stays in bytes; 1024 is the first value given a unit letter.
        assertEquals("1023 B", FileSizeFormatter.format(1023, false));
        assertEquals("1.0 KB", FileSizeFormatter.format(1024, false));
        assertEquals("1.5 KB", FileSizeFormatter.format(1536, false));
        // 2L << 20 is 2097152, divided twice by 1024 to 2.0, so the second letter, M.
        assertEquals("2.0 MB", FileSizeFormatter.format(2L << 20, false));
        assertEquals("1.0 GB", FileSizeFormatter.format(1L << 30, false));
        assertEquals("1.0 TB", FileSizeFormatter.format(1L << 40, false));
    }

    @Test
    public void siStepsOfAThousand() {
        assertEquals("999 B", FileSizeFormatter.format(999, true));
        assertEquals("1.0 KB", FileSizeFormatter.format(1000, true));
        assertEquals("1.0 GB", FileSizeFormatter.format(1000000000L, true));
    }
}
