package com.tf.spreadsheet.doc.func.standard.statistical;

import org.apache.commons.math3.util.CombinatoricsUtils;

/**
 * Binomial coefficients of the binomial distribution functions (CRITBINOM).
 */
final class BinomialMath {

    private BinomialMath() {
    }

    /** The number of ways to choose k of n items, as a double (0 when k is outside 0..n). */
    static double choose(int k, int n) {
        if (k < 0 || k > n) {
            return 0;
        }
        return CombinatoricsUtils.binomialCoefficientDouble(n, k);
    }
}
