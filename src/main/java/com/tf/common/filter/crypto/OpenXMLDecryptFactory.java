package com.tf.common.filter.crypto;

import com.tf.common.filter.crypto.jproxy.IOpenXMLDecryptHandler;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

/**
 * Makes the handler that decrypts a password-protected OpenXML document.
 */
public class OpenXMLDecryptFactory {

    public IOpenXMLDecryptHandler create(RoBinary dataSource, DocumentSession session) {
        return OpenXMLDecryptHandler.create$(dataSource, session);
    }
}
