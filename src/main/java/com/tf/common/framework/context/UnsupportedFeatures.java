package com.tf.common.framework.context;

/**
 * The features of other office formats that the filters read but cannot keep; the codes are those
 * the applications describe to the user.
 */
public interface UnsupportedFeatures {

    UnsupportedFeature DUOTONE = new UnsupportedFeature(1008);
    UnsupportedFeature PIVOT_SCENARIO = new UnsupportedFeature(3031);
    UnsupportedFeature TABLE = new UnsupportedFeature(3044);
    UnsupportedFeature PIVOT_CONSOLIDATION = new UnsupportedFeature(3045);
}
