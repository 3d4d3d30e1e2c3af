package com.tf.common.framework.documentloader;

import com.tf.common.api.Countable;

/**
 * The result of loading a document: success, or the error code (1001 unknown format, 1002 not
 * supported, 1003 invalid version, 1004 DRM, 1006 read error, 1007 file not found, 1008
 * cancelled, 1012 wrong password...) with the exception behind it.
 */
public class DocumentLoadError {

    public final boolean succeeded;
    public final boolean failed;
    /** The document that was loaded. */
    public final Countable countable;
    /** The key of the document's context; the document itself. */
    public final Object contextId;
    /** The document (filter) type that was loaded. */
    public final int type;
    public final int errorCode;
    /** Same as {@link #errorCode}. */
    public final int code;
    public final Throwable exception;
    /** Same as {@link #exception}. */
    public final Throwable cause;

    public DocumentLoadError(boolean succeeded, Countable countable, int type, int errorCode, Throwable exception) {
        this.succeeded = succeeded;
        this.failed = !succeeded;
        this.countable = countable;
        this.contextId = countable;
        this.type = type;
        this.errorCode = errorCode;
        this.code = errorCode;
        this.exception = exception;
        this.cause = exception;
    }
}
