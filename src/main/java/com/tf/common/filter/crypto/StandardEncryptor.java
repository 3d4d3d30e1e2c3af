package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;

import org.apache.poi.poifs.crypt.EncryptionMode;

import java.io.IOException;

/**
 * A standard (or, for PowerPoint, CryptoAPI RC4) EncryptionInfo; without a reader it is a new
 * encryption, made by encrypt.
 */
final class StandardEncryptor extends EncryptionBase {

    /**
     * @param reader the EncryptionInfo stream, its version already read into the reader's buffer
     * @param powerPointMode whether the info comes from a PowerPoint document
     * @param strictMode not used: both forms of the info are read alike
     */
    StandardEncryptor(LittleEndianReader reader, boolean powerPointMode, boolean strictMode, DocumentSession session) throws IOException {
        super(session);
        if (reader != null) {
            byte[] version = new byte[reader.length];
            System.arraycopy(reader.buffer, 0, version, 0, reader.length);
            read(version, reader.in, powerPointMode ? EncryptionMode.cryptoAPI : EncryptionMode.standard);
        }
    }
}
