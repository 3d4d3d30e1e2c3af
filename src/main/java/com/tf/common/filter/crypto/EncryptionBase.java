package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndianInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.security.GeneralSecurityException;

/**
 * The EncryptionInfo of an encrypted document (ECMA-376 standard or agile, or the CryptoAPI RC4 of
 * PowerPoint), which checks passwords and gives the key; POI's crypt package reads it and derives
 * the keys.
 */
public abstract class EncryptionBase {

    EncryptionInfo info;
    Decryptor decryptor;
    final DocumentSession session;

    public final CryptoStream cryptoStream = new CryptoStream(this);
    /** encrypts documents with the key of the last password */
    public CipherStreamBase params;
    /** the key of the last password that was verified or encrypted with */
    public BlockKey currentBlockKey;

    EncryptionBase(DocumentSession session) {
        this.session = session;
    }

    /**
     * Reads the EncryptionInfo whose first bytes were already read from the stream.
     */
    final void read(byte[] readBytes, InputStream rest, EncryptionMode mode) throws IOException {
        info = new EncryptionInfo(new LittleEndianInputStream(new SequenceInputStream(new ByteArrayInputStream(readBytes), rest)), mode);
        decryptor = info.getDecryptor();
    }

    public boolean verifyPassword(String password) {
        try {
            if (decryptor == null || !decryptor.verifyPassword(password)) {
                return false;
            }
        } catch (GeneralSecurityException e) {
            return false;
        }
        currentBlockKey = new KeyParam(decryptor.getSecretKey().getEncoded());
        return true;
    }

    /**
     * Returns the cipher of the document data: AES, as the standard encryption that encrypt
     * writes uses.
     */
    public BlockCipher getCipher() {
        return new AESFastEngine();
    }

    /**
     * Returns the key of a block of the data; the standard encryption uses one key for all.
     */
    public BlockKey getBlockKey(long block) {
        return currentBlockKey;
    }

    /**
     * Makes a new standard (AES-128) encryption for the password: returns the EncryptionInfo stream
     * to store, and keeps the key for params to encrypt the document with.
     */
    public RoBinary encrypt(String password) {
        try {
            info = new EncryptionInfo(EncryptionMode.standard);
            Encryptor encryptor = info.getEncryptor();
            encryptor.confirmPassword(password);
            decryptor = info.getDecryptor();
            currentBlockKey = new KeyParam(encryptor.getSecretKey().getEncoded());
            // POI writes the EncryptionInfo stream when its data stream is closed
            POIFSFileSystem fs = new POIFSFileSystem();
            OutputStream out = encryptor.getDataStream(fs.getRoot());
            out.close();
            DocumentInputStream in = fs.createDocumentInputStream(EncryptionInfo.ENCRYPTION_INFO_ENTRY);
            byte[] bytes = new byte[in.available()];
            in.readFully(bytes);
            in.close();
            fs.close();
            return RoBinary.ofBytes(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
