package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.InputStream;

/**
 * Turns a plain document stream into its encrypted form, with the keys of an EncryptionBase.
 */
public abstract class CipherStreamBase {

    protected final DocumentSession session;
    protected final EncryptionBase info;

    CipherStreamBase(DocumentSession session, EncryptionBase info) {
        this.session = session;
        this.info = info;
    }

    public abstract RoBinary encryptToBinary(InputStream is);
}
