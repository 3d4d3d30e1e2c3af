package com.tf.common.imageutil.mf;

/** <p>
 * This interface indicates the MetaRecord does not support.<p>
 */
public interface UnsupportedRecord {
}
