package com.tf.thinkdroid.drawing.image;

import java.awt.Color;

/**
 * Cache key for an effect, built from a style and two colours. Two keys are equal when all three
 * parts match.
 */
public final class EffectKey extends CacheKey
{
    private int style;
    private Color firstColor;
    private Color secondColor;

    public EffectKey(int style, Color firstColor, Color secondColor)
    {
        this.style = style;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    // The hash is computed once and kept in cachedHash.
    @Override
    public final int hashCode()
    {
        // Zero means the hash has not been computed. A key whose hash really is zero recomputes it
        // on every call.
        if (cachedHash == 0) {
            int h = 23;
            h = mixHash(h, this.style);
            h = mixObjectHash(h, this.firstColor);
            cachedHash = mixObjectHash(h, this.secondColor);
        }
        return cachedHash;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (!(o instanceof EffectKey))
            return false;

        EffectKey dk = (EffectKey)o;
        return (dk.style == this.style)
            && (isEqual(this.firstColor,   dk.firstColor))
            && (isEqual(this.secondColor, dk.secondColor));
    }
}
