package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.func.FunctionException;

import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.special.Gamma;

/**
 * The inverse distributions behind the statistical functions (CHIDIST, CHIINV, CONFIDENCE).
 */
public final class BETAINV {

    /** Kind of {@link #inverseDistribution}: gamma with shape alpha and rate beta (chi-square: df / 2, 0.5). */
    public static final int GAMMA = 2;

    /** Kind of {@link #inverseDistribution}: normal with mean alpha and standard deviation beta. */
    public static final int NORMAL = 3;

    private BETAINV() {
    }

    /**
     * The upper tail of the regularized incomplete gamma function, Q(a, x) = 1 - P(a, x).
     */
    public static double upperGammaTail(double a, double x) {
        return Gamma.regularizedGammaQ(a, x);
    }

    /**
     * The value whose right tail (the probability of a greater value) is the given probability.
     *
     * @param alpha the shape (gamma) or the mean (normal)
     * @param lower the lower bound of the value (not used by these kinds)
     * @param upper the upper bound of the value (not used by these kinds)
     * @param beta the rate (gamma) or the standard deviation (normal)
     * @param probability the right tail, in (0, 1]
     * @param kind {@link #GAMMA} or {@link #NORMAL}
     */
    public static double inverseDistribution(double alpha, double lower, double upper, double beta,
            double probability, int kind) {
        if (probability <= 0 || probability > 1) {
            throw new FunctionException((byte) 5);
        }
        switch (kind) {
        case GAMMA:
            return new GammaDistribution(alpha, 1.0 / beta).inverseCumulativeProbability(1.0 - probability);
        case NORMAL:
            return new NormalDistribution(alpha, beta).inverseCumulativeProbability(1.0 - probability);
        default:
            throw new FunctionException((byte) 5);
        }
    }
}
