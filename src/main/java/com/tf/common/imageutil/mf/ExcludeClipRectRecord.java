package com.tf.common.imageutil.mf;

/**
 * Interface that unites the exclude clip rect calculation.
*/
public interface ExcludeClipRectRecord {
}
