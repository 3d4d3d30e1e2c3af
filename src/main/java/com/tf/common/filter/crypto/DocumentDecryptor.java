/*
 * Gives an encrypted OLE2 document two sets of names: the abstract members are what an
 * implementation provides, and the default methods map the names used by the filters and by
 * DecryptionHandler and Decryptor onto them. The type, enabled and flag checks all compare with
 * getVersion, so 1 selects the package form and 2 the PowerPoint form. Password checking goes
 * through load, and the decrypted document comes from getPackage.
 */
package com.tf.common.filter.crypto;

import com.seltatec.io.RoBinary;
import com.seltatec.ole.PropertySet;

import java.io.InputStream;

/**
 * An encrypted OLE2 document: an OpenXML package in an EncryptedPackage stream (version 1) or a
 * PowerPoint document (version 2).
 */
public interface DocumentDecryptor extends DecryptionHandler, Decryptor {

    int getVersion();

    boolean isPowerPointFormat(int version);

    RoBinary getPackage();

    InputStream openStreamAt(String streamName);

    PropertySet[] readPropertySets();

    byte[] decryptBytes(byte[] toDecrypt, int block);

    boolean isAvailable();

    boolean load(String password);

    // The names below are the ones the filters call the members above by.

    default boolean isEncryptionType(int type) {
        // For example, isEncryptionType(2) is true only when getVersion returns 2.
        return getVersion() == type;
    }

    default int getEncryptionType() {
        return getVersion();
    }

    default PropertySet[] getPropertySets() {
        return readPropertySets();
    }

    default InputStream openDecryptedStream(String streamName) {
        return openStreamAt(streamName);
    }

    /**
     * Overloads Decryptor's no-argument decrypt(); this one decrypts the bytes of a single block.
     */
    default byte[] decrypt(byte[] data, int block) {
        return decryptBytes(data, block);
    }

    @Override
    default boolean isEnabled(int type) {
        return isEncryptionType(type);
    }

    @Override
    default boolean isValid() {
        return isAvailable();
    }

    @Override
    default boolean verifyPassword(String password) {
        return load(password);
    }

    @Override
    default boolean hasFlag(int flag) {
        // A flag is simply compared with the version, so hasFlag(2) marks a PowerPoint document.
        return isEncryptionType(flag);
    }

    @Override
    default RoBinary decrypt() {
        return getPackage();
    }
}
