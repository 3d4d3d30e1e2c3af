package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;

import org.apache.poi.poifs.crypt.EncryptionMode;

import java.io.IOException;
import java.io.InputStream;

/**
 * An agile (version 4.4) EncryptionInfo.
 */
final class AgileEncryptionInfo extends EncryptionBase {

    /** the version 4.4 and the reserved 0x40 that come before the XML */
    private static final byte[] HEAD = {4, 0, 4, 0, 0x40, 0, 0, 0};

    /**
     * @param xml the EncryptionInfo stream, read up to its XML
     */
    AgileEncryptionInfo(InputStream xml, DocumentSession session) throws IOException {
        super(session);
        read(HEAD, xml, EncryptionMode.agile);
    }
}
