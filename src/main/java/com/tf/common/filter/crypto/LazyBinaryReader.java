/*
 * Supplies a document binary for a password by lazily building a StandardEncryptor with no header
 * reader. On first use it gives the encryptor a FileEncryptor over the same session, and later
 * calls reuse that encryptor.
 */
package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;

public final class LazyBinaryReader {

    public EncryptionBase            reader;
    private DocumentSession    source;
    private boolean powerPointMode;
    private boolean strictMode;

    public LazyBinaryReader(DocumentSession sourceKey, boolean pptMode, boolean isStrictMode) {
        source = sourceKey;
        powerPointMode = false;
        strictMode = false;
    }

    public final RoBinary getBinary(String password) {
        try {
            // If construction throws IOException, the trace is printed and reader stays null.
            if (reader == null) {
                reader = new StandardEncryptor(null, powerPointMode, strictMode, source);
                reader.params = new FileEncryptor(source, reader);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return reader.encrypt(password);
    }

}
