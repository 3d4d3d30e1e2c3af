package com.tf.io.custom;

import java.io.IOException;

/**
 * An I/O failure that the filters report to the user as it is, rather than as a general failure.
 */
public class CustomIOException extends IOException {

    public CustomIOException(String message) {
        super(message);
    }
}
