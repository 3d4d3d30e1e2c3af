/*
 * Marker interface with no methods, for native PDF canvases.
 */
package com.tf.thinkdroid.common.dex.pdf;

public interface INativePdfCanvas {
}
