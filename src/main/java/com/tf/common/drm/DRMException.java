package com.tf.common.drm;

/**
 * A DRM agent refused an operation on a protected document.
 */
public class DRMException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DRMException(String message) {
        super(message);
    }
}
