/*
 * Converts between ODT units and tenths of a point, at four ODT units per point, rounding half up
 * to the nearest integer.
 */
package com.tf.drawing.util;

/**
 * This class provides unit converting methods.
 */
public final class UnitConverter2
{
    private static final double TENTHS_PER_POINT = 10.0;
    private static final double POINT_PER_ODT    =  4.0;

    public static final int toTenths(long valueByODT)
    {
        // For example, 7 becomes 7 / 4 × 10 = 17.5, which rounds to 18.
        return (int) Math.round(((double)valueByODT) / POINT_PER_ODT * TENTHS_PER_POINT);
    }

    public static final int fromTenths(int valueByTenths)
    {
        return (int) Math.round(((double)valueByTenths) * POINT_PER_ODT / TENTHS_PER_POINT);
    }
}
