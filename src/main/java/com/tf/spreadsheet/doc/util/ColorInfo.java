package com.tf.spreadsheet.doc.util;

/**
 * A color as the conditional and differential formats keep it: its kind (0 automatic, 1 an
 * index into the palette, 2 an ARGB value, 3 a theme color), the value and a tint between -1
 * (darker) and 1 (lighter).
 */
public final class ColorInfo implements Cloneable {

    public int type;

    public int value;

    public double tint;

    public ColorInfo(int type, int value) {
        this(type, value, 0);
    }

    public ColorInfo(int type, int value, double tint) {
        this.type = type;
        this.value = value;
        this.tint = tint;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public ColorInfo copy() {
        return new ColorInfo(type, value, tint);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ColorInfo)) {
            return false;
        }
        ColorInfo other = (ColorInfo) obj;
        return other.type == type && other.value == value && other.tint == tint;
    }

    @Override
    public int hashCode() {
        return (type << 28) ^ value ^ (int) Double.doubleToLongBits(tint);
    }
}
