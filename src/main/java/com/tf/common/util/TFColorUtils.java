package com.tf.common.util;

/**
 * Conversions between RGB colors and hue, saturation and lightness, all three from 0 to 1.
 */
public final class TFColorUtils {

    private TFColorUtils() {
    }

    /** The RGB (0xRRGGBB) of hue, saturation and lightness. */
    public static int HSL2RGB(float[] hsl) {
        float h = hsl[0], s = hsl[1], l = hsl[2];
        float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
        float p = 2 * l - q;
        int r = Math.round(255 * hueToRgb(p, q, h + 1f / 3));
        int g = Math.round(255 * hueToRgb(p, q, h));
        int b = Math.round(255 * hueToRgb(p, q, h - 1f / 3));
        return (r << 16) | (g << 8) | b;
    }

    static float hueToRgb(float p, float q, float t) {
        if (t < 0) {
            t += 1;
        }
        if (t > 1) {
            t -= 1;
        }
        if (t < 1f / 6) {
            return p + (q - p) * 6 * t;
        }
        if (t < 1f / 2) {
            return q;
        }
        if (t < 2f / 3) {
            return p + (q - p) * (2f / 3 - t) * 6;
        }
        return p;
    }

    /** The hue, saturation and lightness of an RGB color (the alpha byte is ignored). */
    public static float[] RGB2HSL(int rgb) {
        float r = ((rgb >> 16) & 0xff) / 255f, g = ((rgb >> 8) & 0xff) / 255f, b = (rgb & 0xff) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2;
        float h = 0, s = 0;
        if (max != min) {
            float d = max - min;
            s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
            if (max == r) {
                h = (g - b) / d + (g < b ? 6 : 0);
            } else if (max == g) {
                h = (b - r) / d + 2;
            } else {
                h = (r - g) / d + 4;
            }
            h /= 6;
        }
        return new float[] { h, s, l };
    }
}
