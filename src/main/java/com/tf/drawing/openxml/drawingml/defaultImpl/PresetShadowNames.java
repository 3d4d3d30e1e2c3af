package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The DrawingML preset shadows (prstShdw prst, "shdw1" to "shdw20") by their number, as
 * {@link ShadowEffectMapper#shadowType} gives it.
 */
public final class PresetShadowNames {

    private PresetShadowNames() {
    }

    /** The preset name of a preset shadow number; null for a number outside 1 to 20. */
    public static String toPrst(int shadowType) {
        return shadowType >= 1 && shadowType <= 20 ? "shdw" + shadowType : null;
    }
}
