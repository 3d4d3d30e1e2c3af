package com.tf.show.doc;

/**
 * Common interface for elements which could provide Effects.
 */
public interface EffectSource {
    /**
     * Returns an effect for an identifier.
     */
    Effect getEffect(int identifier);
	/**
	 * type, target, amount and duration are the same fields that Effect holds.
	 */
	void setEffect(int type, int target, float amount, int duration);
}
