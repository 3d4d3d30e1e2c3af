package com.tf.common.awt;

import com.tf.common.util.TFColorUtils;

/**
 * Converts the HSL colors of DrawingML (hue in degrees) to RGB.
 */
public final class HslColorConverter {

    private HslColorConverter() {
    }

    /** Red, green and blue from 0 to 1 of a hue in degrees and a saturation and luminance from 0 to 1. */
    public static float[] hslToRgb(double hueDegrees, double saturation, double luminance) {
        double hue = (hueDegrees % 360 + 360) % 360 / 360;
        int rgb = TFColorUtils.HSL2RGB(new float[] { (float) hue, (float) saturation, (float) luminance });
        return new float[] { ((rgb >> 16) & 0xff) / 255f, ((rgb >> 8) & 0xff) / 255f, (rgb & 0xff) / 255f };
    }
}
