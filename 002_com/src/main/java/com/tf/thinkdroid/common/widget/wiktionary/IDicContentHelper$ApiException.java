package com.tf.thinkdroid.common.widget.wiktionary;

/**
 * This class is a general exception for API connection errors
 */
public class IDicContentHelper$ApiException extends Exception {

    /**
     * @see Exception
     */
    public IDicContentHelper$ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @see Exception
     */
    public IDicContentHelper$ApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
