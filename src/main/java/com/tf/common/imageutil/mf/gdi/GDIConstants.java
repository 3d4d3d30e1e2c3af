package com.tf.common.imageutil.mf.gdi;

/**
 * Constants of the GDI that the device context, its state and the bitmap and region records share.
 */
public interface GDIConstants {
}
