package com.tf.common.filter.crypto;

import jpp.preprocess.ConditionalSection;

/**
 * all parameters classes implement this.
 */
@ConditionalSection("ZENREFEN_IMPLEMENTS_CRYPTO")
public interface CipherParameters
{
}
