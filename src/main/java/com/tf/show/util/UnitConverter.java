package com.tf.show.util;

/**
 * Unit codes: 0 inches, 1 centimetres, 2 twips, 3 EMUs, 4 points.
 * Values are converted through twips.
 */
public final class UnitConverter {
    /**
     * The first switch brings the value to twips, and the second leaves twips for the target unit.
     * An unknown code on either side is treated as twips. For example, 1 inch becomes 1440 twips,
     * which becomes 72 points.
     */
    public static final double convertUnits(double value, int fromUnits, int toUnits) {
        if (fromUnits != toUnits) {
            switch (fromUnits) {
                case 0:
                    value = value * 20.0 * 72.0;
                    break;
                case 1:
                    // This is inches times 0.3936, so 1 cm becomes about 566.75 twips, the same
                    // divisor used below.
                    value = value * 20.0 * 72.0 * 0.39357682619647355;
                    break;
                case 3:
                    // 12700 EMU make one point, which is 20 twips, so 635 EMU become 1 twip.
                    value = value * 20.0 / 12700.0;
                    break;
                case 4:
                    value *= 20.0;
                    break;
                default:
                    break;
            }

            switch (toUnits) {
                case 0:
                    value /= 1440.0;
                    break;
                case 1:
                    value /= 566.7506297229219;
                    break;
                case 3:
                    value = value * 12700.0 / 20.0;
                    break;
                case 4:
                    value /= 20.0;
                    break;
                default:
                    break;
            }
        }
        return value;
    }

    /**
     * Float version of <code>convertUnits</code>.
     * @param value the value to convert
     * @param fromUnits the unit system the value is representing
     * @param toUnits the unit system the method should use to calculate the value
     * @return a converted value.
     */
    public static final float convertUnitsFloat(float value, int fromUnits, int toUnits) {
        if (fromUnits != toUnits) {
            switch (fromUnits) {
                case 0:
                    value = value * 20.0F * 72.0F;
                    break;
                case 1:
                    value = value * 20.0F * 72.0F * 0.3935768F;
                    break;
                case 3:
                    value = value * 20.0F / 12700.0F;
                    break;
                case 4:
                    value *= 20.0F;
                    break;
                default:
                    break;
            }

            switch (toUnits) {
                case 0:
                    value /= 1440.0F;
                    break;
                case 1:
                    value /= 566.7506F;
                    break;
                case 3:
                    value = value * 12700.0F / 20.0F;
                    break;
                case 4:
                    value /= 20.0F;
                    break;
                default:
                    break;
            }
        }
        return value;
    }

    public static final int convertUnitsInt(int value, int fromUnits, int toUnits) {
        // Rounding is half-up, so 0.5 twip gives 1.
        return (int) Math.round(convertUnits((double) value, fromUnits, toUnits));
    }

    /**
     * Converts a size in quarter points to tenths of a point.
     *
     * @param size long of a size,
     * @return int of a size.
     */
    public static final int quarterPointsToTenths(long size) {

        // For example, 10 quarter points is 2.5 pt, which is 25 tenths.
        return (int) Math.round(size / 4.0 * 10.0);

    }

    /**
     * Converts a size in tenths of a point to quarter points.
     *
     * @param size int of a size,
     * @return int of a size.
     */
    public static final int tenthsToQuarterPoints(int size) {

        // For example, 25 tenths is 2.5 pt, which is 10 quarter points. Odd values round half-up.
        return (int) Math.round(size * 4.0 / 10.0);

    }

    public static final int convertUnitsRounded(double value) {
        // Converts inches to twips and rounds. For example, 0.5 becomes 720.
        return (int) Math.round(convertUnits(value, 0, 2));
    }
}
