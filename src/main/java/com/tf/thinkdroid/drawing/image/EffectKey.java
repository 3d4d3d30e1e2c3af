/*
 * Describes an image effect by a style number and two colors so it can serve as a key; hashCode
 * and equals use exactly these three fields, so equal keys also hash alike.
 */
package com.tf.thinkdroid.drawing.image;

import java.awt.Color;

public final class EffectKey extends ImageKey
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

    // The hash is computed once and kept in mHashCode.
    @Override
    public final int hashCode()
    {
        // A hash that works out to zero is recomputed on every call, since zero also means not yet
        // computed.
        if (mHashCode == 0) {
            int h = 23;
            h = hash(h, this.style);
            h = hash(h, this.firstColor);
            mHashCode = hash(h, this.secondColor);
        }
        return mHashCode;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (!(o instanceof EffectKey))
            return false;

        EffectKey dk = (EffectKey)o;
        return (dk.style == this.style)
            && (isEqualColor(this.firstColor,   dk.firstColor))
            && (isEqualColor(this.secondColor, dk.secondColor));
    }
}
