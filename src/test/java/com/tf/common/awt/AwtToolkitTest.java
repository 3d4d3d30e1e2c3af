/*
 * Checks that AwtToolkit and TFToolkit read and set one shared screen resolution, and that an
 * updated DPI of 159.6 reads back rounded to 160.
 */
package com.tf.common.awt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AwtToolkitTest {

    @Test
    public void withoutAPlatformHolderTheResolutionIsTheScreenResolution() {
        TFToolkit.setScreenResolution(240);
        assertEquals(240, AwtToolkit.currentValue());
        assertEquals(240, AwtToolkit.getScreenResolution());
        AwtToolkit.setResolution(320);
        assertEquals(320, TFToolkit.getScreenResolution());
        TFToolkit.setUpdatedScreenDPI(159.6f);
        assertEquals(160, AwtToolkit.getResolution());
    }
}
