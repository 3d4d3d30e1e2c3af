package com.tf.show.filter.binary.record;

/**
 * A ratio of a record, numerator and denominator.
 */
public class RatioAtom {
    public int numer;
    public int denom;
}
