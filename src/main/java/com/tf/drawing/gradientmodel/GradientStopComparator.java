/*
 * Orders gradient stops by position, comparing pos times 100 truncated to int, so stops less than
 * 0.01 apart compare as equal.
 */
package com.tf.drawing.gradientmodel;

import com.tf.drawing.GradientColorElement;

import java.util.Comparator;

public final class GradientStopComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        int result = 0;
        GradientColorElement g1 = (GradientColorElement) o1;
        GradientColorElement g2 = (GradientColorElement) o2;
        result = (int) ((g1.pos*100)-(g2.pos*100));
        return result;
    }
}
