package com.tf.common.filter.crypto;

/**
 * The key a cipher is set up with for one block of an encrypted document.
 */
public interface BlockKey extends CipherParameters {
}
