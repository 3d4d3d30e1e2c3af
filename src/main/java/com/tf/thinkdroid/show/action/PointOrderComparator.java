/*
 * Orders java.awt points from top to bottom, then from left to right: (5,1) comes before (0,2),
 * and (1,3) comes before (4,3).
 */
package com.tf.thinkdroid.show.action;

import java.awt.Point;
import java.util.Comparator;

/**
 * Point sort Comparator
 */
final class PointOrderComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        Point p1 = (Point) obj1;
        Point p2 = (Point) obj2;

        if (p1.y == p2.y) {
            return p1.x <= p2.x ? -1 : 1;
        } else {
            return p1.y <= p2.y ? -1 : 1;
        }
    }
}
