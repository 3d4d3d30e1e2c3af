package com.tf.common.filter.crypto;

import com.seltatec.io.RoBinary;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Decrypts the streams of an encrypted document with the key of its EncryptionBase, once a
 * password was verified; POI's decryptor does the work.
 */
public final class CryptoStream {

    public final EncryptionBase info;

    CryptoStream(EncryptionBase info) {
        this.info = info;
    }

    /**
     * Decrypts an EncryptedPackage stream (the 8-byte plain length, then the data) into a file of
     * the session.
     */
    public RoBinary decrypt(InputStream crypted) throws IOException {
        POIFSFileSystem fs = new POIFSFileSystem();
        try {
            fs.createDocument(crypted, "EncryptedPackage");
            InputStream plain = info.decryptor.getDataStream(fs.getRoot());
            File file = info.session != null ? info.session.createTempFile("original_", "enc") : TempFileUtil.createTempFile("original_", "enc");
            return RoBinary.copyToFile(plain, file, -1);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            fs.close();
        }
    }

    /**
     * Decrypts data that was encrypted on its own with the key of a block (the persist object id
     * of a PowerPoint record).
     */
    public byte[] decryptBytes(byte[] data, int block) {
        try {
            Cipher cipher = info.decryptor.initCipherForBlock(null, block);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
