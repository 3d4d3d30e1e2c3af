package com.tf.common.filter.crypto;

/**
 * Holds the factory of OpenXML decrypt handlers; the application sets it at start.
 */
public final class OpenXMLDecryptManager {

    private static OpenXMLDecryptFactory factory;

    private OpenXMLDecryptManager() {
    }

    public static void setFactory(OpenXMLDecryptFactory f) {
        factory = f;
    }

    public static OpenXMLDecryptFactory getFactory() {
        return factory;
    }
}
