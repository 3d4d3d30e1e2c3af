/*
 * Opens an OLE compound file and decrypts its encrypted content once a password is verified. A
 * constructor opens the file system and keeps its root storage. load or loadFrom then reads the
 * encryption header from the EncryptionInfo stream or, in PowerPoint mode, from a record found
 * through the Current User and PowerPoint Document streams, and initReader builds the encryptor
 * and checks the password. getPackage, readPropertySets and the decrypt methods all go through
 * that encryptor's cryptoStream, so they work only after a successful load. The last constructed
 * instance is kept in a static field, and loaded instances are registered in a static map keyed by
 * session.
 */
package com.tf.common.filter.crypto;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.thinkdroid.common.dex.ole2.PropertySetFactory;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.IOleFileSystemFactory;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class OleEncryptedDocument implements DocumentDecryptor {

    /**
     * Maps each session key to the instance whose load or loadFrom last succeeded for it; writers
     * synchronize on the map itself.
     */
    private static HashMap instances = new HashMap();
    /**
     * Set by every constructor, so it refers to the most recently constructed instance whether or
     * not that instance was loaded.
     */
    static DocumentDecryptor sharedInstance;

    private StorageEntry      rootEntry;

    /**
     * Stays null until initReader creates it; every decrypt path dereferences its cryptoStream, so
     * a load must succeed first.
     */
    EncryptionBase encryptor;

    /**
     * Filled only by openPowerPointStream and used by openStreamAt as the number of bytes to skip;
     * otherwise it stays 0.
     */
    long documentOffset;

    DocumentSession    sourceKey;
    boolean powerPointMode;
    boolean strictMode;

    /**
     * A failure while opening the file system, including the RuntimeException from openFileSystem,
     * is logged when debug flags are on and reported as not encrypted. The file system is disposed
     * in every case.
     */
    public static boolean isEncrypted(RoBinary bin, DocumentSession sessionKey) {
        IOleFileSystem fs = null;
        try {
            fs = openFileSystem(bin, sessionKey);
            return hasEncryptionStreams(fs.getRoot());
        }
        catch (Exception e) {
            if (DebugFlags.isEnabled()) {
                TFLog.d(TFLog.Category.COMMON, e.getMessage(), e);
            }
        }
        finally {
            if (fs != null) {
                fs.dispose();
            }
        }
        return false;
    }

    /**
     * True only when both the EncryptionInfo and the EncryptedPackage streams exist in the root
     * storage.
     */
    public static boolean hasEncryptionStreams(final StorageEntry eRootEntry) {
        StreamEntry einfo = (StreamEntry) eRootEntry.getEntry("EncryptionInfo");
        StreamEntry edoc = (StreamEntry) eRootEntry.getEntry("EncryptedPackage");
        return einfo != null && edoc != null;
    }

	private static IOleFileSystem openFileSystem(RoBinary bin, DocumentSession sessionKey) {
		IOleFileSystemFactory fsf = OleFileSystemFactory.getShared();
		try {
			return fsf.openFileSystem(bin, sessionKey);
		} catch (IOException e) {
			// The checked IOException is rethrown unchecked, so the public constructors can fail
			// with a RuntimeException.
			throw new RuntimeException(e);
		}
	}

    public OleEncryptedDocument(RoBinary bin, DocumentSession sessionKey) {
    	this(bin, sessionKey, false);
    }

    public OleEncryptedDocument(RoBinary bin, DocumentSession sessionKey, boolean isPowerPointFormat) {
    	this(openFileSystem(bin, sessionKey), sessionKey, isPowerPointFormat);
    }

    private OleEncryptedDocument(IOleFileSystem fs, DocumentSession sessionKey, boolean isPowerPointFormat){
        this.sourceKey = sessionKey;
        rootEntry = fs.getRoot();
        // This is published before any load, so getSharedInstance may return an instance that has
        // no encryptor yet.
        sharedInstance = this;
        powerPointMode = isPowerPointFormat;
    }

    public static DocumentDecryptor getSharedInstance() {
        return sharedInstance;
    }

    @Override
    public final int getVersion() {
    	return powerPointMode ? 2 : 1;
    }

    @Override
    public final boolean isPowerPointFormat(int version) {
    	return powerPointMode;
    }

    /**
     * Returns null when no encryptor exists yet, or when decryption throws an IOException, which
     * is swallowed here.
     */
    private RoBinary decryptBinary(InputStream crypted) {
        RoBinary ret = null;

        if (encryptor != null) {
            try {
                ret = encryptor.cryptoStream.decrypt(crypted);
            } catch (IOException e) {
            }
        }

        return ret;
    }

    @Override
    public final RoBinary getPackage() {
        RoBinary decrypted = null;

        // PowerPoint mode has no EncryptedPackage to decrypt, so null is returned there.
        if (!powerPointMode) {

            InputStream crypted = null;
            try {
                crypted = openStream("EncryptedPackage");
                decrypted = decryptBinary(crypted);

            } finally {
                IoUtil.closeQuietly((Closeable) crypted);
            }
        }

        return decrypted;
    }

    private InputStream openStream(String streamName) {

        // Returns null when the root has no entry with that name.
        StreamEntry se = (StreamEntry) rootEntry.getEntry(streamName);
        return se != null ? se.getBinary().createInputStream() : null;
    }

    @Override
    public final InputStream openStreamAt(String streamName) {

        InputStream is = null;
        try {
            is = openStream(streamName);
            // Positions the stream past the PowerPoint document offset; outside PowerPoint mode
            // documentOffset is 0 and nothing is skipped.
            is.skip(documentOffset);
        } catch (IOException e) {
            e.printStackTrace();
            is = null;
        }
        return is;
    }

    @Override
    public final PropertySet[] readPropertySets() {

        PropertySet[] props = null;
        InputStream is = null;

        try {
            is = openStream("EncryptedSummary");
            if (is == null) {
                return null;
            }
            long summaryLength = streamLength("EncryptedSummary");
            // The first 8 bytes are decrypted on their own: a 4-byte little-endian offset to the
            // property table, then the table's 4-byte size.
            byte[] encryptedHeader = new byte[8];
            is.read(encryptedHeader);
            byte[] decryptedHeader = encryptor.cryptoStream.decryptBytes(encryptedHeader, 0);
            long offset = readUIntLE(decryptedHeader, 0);
            int headerSize = (int) readUIntLE(decryptedHeader, 4);
            // Example: offset 8 and size 100 in a 200-byte stream pass. readUIntLE builds its
            // value in int arithmetic, so a top byte of 0x80 or more gives a negative number that
            // these checks reject.
            if (offset < 8 || headerSize < 0 || offset + headerSize > summaryLength) {
                throw new IOException("Invalid summary header");
            }

            // The 8 header bytes are already consumed, so only offset minus 8 remains to skip.
            is.skip(offset - 8);
            byte[] encryptedProps = new byte[headerSize];
            is.read(encryptedProps);
            byte[] decryptedProps = encryptor.cryptoStream.decryptBytes(encryptedProps, 0);

            int count = (int) readUIntLE(decryptedProps, 0);
            // each entry takes at least 16 bytes after the 4-byte count
            if (count < 0 || count > (decryptedProps.length - 4) / 16) {
                throw new IOException("Invalid property set count");
            }
            props = new PropertySet[count];

            int baseOffset = 4;
            for (int i = 0; i < count; i++) {

                // Each entry holds a 4-byte stream offset, a 4-byte byte count, a 2-byte output
                // length, a 1-byte name length and 5 skipped bytes, followed by the name and 2
                // more bytes when the name is non-empty.
                long fmtId0 = readUIntLE(decryptedProps, baseOffset);
                baseOffset += 4;
                long fmtId2 = readUIntLE(decryptedProps, baseOffset);
                baseOffset += 4;
                int packLen = (int) readUShortLE(decryptedProps, baseOffset);
                baseOffset += 2;
                // name length in UTF-16 characters
                int lenLeft = (decryptedProps[baseOffset] & 0xFF) * 2;
                baseOffset += 1;

                baseOffset += 5;

                if (lenLeft > 0) {
                    byte[] otherName = new byte[lenLeft];
                    System.arraycopy(decryptedProps, baseOffset, otherName, 0, lenLeft);
                    new String(otherName);
                    baseOffset += lenLeft;
                    baseOffset += 2;
                }
                InputStream miniStream = null;
                ByteArrayInputStream bais = null;
                try {
                    // Each property set sits at its own offset in the same stream, so the stream
                    // is reopened and skipped to fmtId0 rather than read onward.
                    if (fmtId0 < 0 || fmtId2 < 0 || fmtId0 + fmtId2 > summaryLength) {
                        throw new IOException("Invalid property set location");
                    }
                    byte[] tempBuf = new byte[(int) fmtId2];
                    miniStream = openStream("EncryptedSummary");
                    miniStream.skip(fmtId0);
                    miniStream.read(tempBuf);

                    // packLen from the entry is passed as the output length for decryption.
                    byte[] tempDecrypted = encryptor.cryptoStream.decryptBytes(tempBuf, packLen);

                    bais = new ByteArrayInputStream(tempDecrypted);
                    props[i] = PropertySetFactory.readSummaryInformation(bais);
                } finally {
                    if (bais != null) {
                        bais.close();
                    }
                    if (miniStream != null) {
                        miniStream.close();
                    }
                }
            }

        } catch (Exception e) {
            // Any failure is printed, and the method returns the partly filled array, or null if
            // the array was never allocated.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
        }

        return props;
    }

    private boolean initReader(String password, InputStream infoStream) {

        LittleEndianReader reader = new LittleEndianReader(infoStream, 8228);

        boolean retVal = false;

        try {

            // Buffers the first 4 bytes, which hold the major and minor version read next.
            reader.fill(4);

            int verMajor = reader.readUnsignedShort();
            int verMinor = reader.readUnsignedShort();

            // Version 4.4 selects AgileEncryptionInfo, which is handed the raw stream after four
            // more bytes are filled. Any version other than 1.1 goes to StandardEncryptor with the
            // buffered reader.
            if (verMajor == 4 && verMinor == 4) {
                reader.fill(4);
                // ooxml agile encryption mode
                encryptor = new AgileEncryptionInfo(infoStream, sourceKey);
            } else if (verMajor == 1 && verMinor == 1) {
                // no reader is created for version 1.1
            } else {
                encryptor = new StandardEncryptor(reader, powerPointMode, strictMode, sourceKey);
            }

            // An exception from parsing or verification is printed and turned into false.
            retVal = encryptor.verifyPassword(password);

        } catch (Exception e) {
            e.printStackTrace();
            retVal = false;
        }

        return retVal;
    }

    @Override
    public final byte[] decryptBytes(byte[] toDecrypt, int outputLength) {
        return encryptor.cryptoStream.decryptBytes(toDecrypt, outputLength);
    }

    /**
     * Reads toDecrypt.available() bytes in one read and decrypts them in 1024-byte segments,
     * re-initialising the cipher with the block key for each segment index.
     */
    public final byte[] decryptStream(InputStream toDecrypt, int dataLength) throws IOException {
        CryptoStream stream = encryptor.cryptoStream;
        byte[] toDecryptedBytes = new byte[toDecrypt.available()];
        toDecrypt.read(toDecryptedBytes);

        int segmentLength = 1024;
        byte[] decrypted = new byte[toDecryptedBytes.length];
        BlockCipher ecipher = stream.info.getCipher();

        byte[] blockLength = new byte[segmentLength];
        int offset = 0;
        int encryptedLength = toDecryptedBytes.length;
        long blockId = 0;

        // each segment is decrypted with its own block key
        while (encryptedLength > 0) {
            // Example: 2500 bytes are split into segments of 1024, 1024 and 452 bytes, which use
            // block keys 0, 1 and 2.
            int toCopy = Math.min(encryptedLength, segmentLength);
            ecipher.init(false, stream.info.getBlockKey(blockId));
            ecipher.processBytes(toDecryptedBytes, offset, toCopy, blockLength, 0);
            // Only toCopy bytes are copied, so stale bytes left in the scratch buffer by a longer
            // earlier segment never reach the output.
            System.arraycopy(blockLength, 0, decrypted, offset, toCopy);
            encryptedLength -= toCopy;
            offset += toCopy;
            blockId++;
        }

        return decrypted;
    }

    @Override
    public final byte[] decryptBlock(byte[] data) {
        return encryptor.cryptoStream.decryptBytes(data, 0);
    }

    @Override
    public final boolean isAvailable() {
        return openEncryptionStream() != null;
    }

    @Override
    public final boolean load(String password) {

        InputStream infoStream = null;

        try {
            infoStream = openEncryptionStream();
            if (infoStream == null) {
                return false;
            }

            if (!initReader(password, infoStream)) {
                return false;
            }

            synchronized (instances) {
                instances.put(sourceKey, this);
            }

        } finally {

            if (infoStream != null) {
                try {
                    infoStream.close();
                } catch (IOException e) {
                    // do nothing..
                }
            }
        }
        return true;
    }

    /**
     * Works like load but takes the stream from the caller, and closes it here even on failure.
     */
    public final boolean loadFrom(String password, InputStream infoStream) {
        try {
            if (!initReader(password, infoStream)) {
                return false;
            }
            synchronized (instances) {
                instances.put(sourceKey, this);
            }

        } finally {

            try {
                infoStream.close();
            } catch (IOException e) {
                // do nothing..
            }
        }
        return true;
    }

    /**
     * PowerPoint mode reads the encryption header from inside the PowerPoint Document stream;
     * otherwise it reads the EncryptionInfo stream.
     */
    private InputStream openEncryptionStream() {
        InputStream infoStream = powerPointMode ? openPowerPointStream("PowerPoint Document")
              : openStream("EncryptionInfo");
        return infoStream;
    }

    /**
     * Follows three pointers to reach the encryption record. Current User gives the edit offset,
     * the edit record gives documentOffset and a slide-list index, and the table entry at that
     * index gives the record's position. Streams here only skip forward, so the stream is reopened
     * before each jump back.
     */
    private InputStream openPowerPointStream(String streamName) {
        InputStream is = null;
        try {
            InputStream currentUser = null;
            long currentEditOffset = 0;
            try {
                currentUser = openStream("Current User");
                if (currentUser == null) {
                    return null;
                }

                // Skips 8 bytes and one 4-byte value before the token.
                currentUser.skip(8);
                readUIntFromStream(currentUser);
                int ch1 = currentUser.read();
                int ch2 = currentUser.read();
                int ch3 = currentUser.read();
                int ch4 = currentUser.read();
                if ((ch1 | ch2 | ch3 | ch4) < 0) {
                    throw new EOFException();
                }
                // Both sides of the comparison below are int-valued, so a token with its top bit
                // set is sign-extended the same way on each side.
                long ch = ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));

                // accepted header tokens
                if (ch == 0xF3D1C4DF || ch == 0xE391C05F) {
                    currentEditOffset = readUIntFromStream(currentUser);
                } else {
                    return null;
                }
            } finally {
                if (currentUser != null) {
                    currentUser.close();
                }
                currentUser = null;
            }
            try {
                currentUser = openStream(streamName);
                // Example: an edit offset of 1000 reads documentOffset at byte 1020, then skips 12
                // bytes to read pSlideList.
                currentUser.skip(currentEditOffset + 20);
                documentOffset = readUIntFromStream(currentUser);
                currentUser.skip(4 + 8);

                long pSlideList = readUIntFromStream(currentUser);
                currentUser.close();

                currentUser = openStream(streamName);
                // Example: documentOffset 5000 and pSlideList 3 read the 4-byte entry at 5000 + 8
                // + 12 = 5020.
                currentUser.skip(documentOffset + 8 + (pSlideList * 4));
                long pPersistId = readUIntFromStream(currentUser);
                currentUser.close();
                currentUser = openStream(streamName);
                currentUser.skip(pPersistId);

                int ch = readUShort(currentUser);
                // A record is accepted only when its first 16-bit field has a low nibble of 0xF
                // and its second equals 0x2F14. The stream then skips 4 more bytes and is returned
                // open at that point.
                if ((ch & 0x000F) == 0xF) {
                    int ch2 = readUShort(currentUser);
                    if (ch2 == 0x2F14) {
                        currentUser.skip(4);
                        is = currentUser;
                        currentUser = null; // to avoid being closed in
                                            // finally block
                        return is;
                    }
                }
            } finally {
                if (currentUser != null) {
                    currentUser.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Counts bytes by reading the whole stream; a missing stream gives 0.
     */
    private long streamLength(String streamName) throws IOException {
        InputStream in = openStream(streamName);
        if (in == null) {
            return 0;
        }
        try {
            long length = 0;
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                length += n;
            }
            return length;
        } finally {
            in.close();
        }
    }

    /**
     * Little-endian 16-bit read that throws EOFException if either byte is missing.
     */
    private static int readUShort(InputStream is) throws IOException {
        int ch1 = is.read();
        int ch2 = is.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        return (ch1 << 0) + (ch2 << 8);
    }

    public static long readUShortLE(byte[] source, int offset) {
        return ((source[offset + 0] & 0xFF) << 0) + ((source[offset + 1] & 0xFF) << 8);
    }

    /**
     * The value is built in int arithmetic before widening, so a top byte of 0x80 or more makes
     * the result negative.
     */
    public static long readUIntLE(byte[] source, int offset) {
        return ((source[offset + 0] & 0xFF) << 0) + ((source[offset + 1] & 0xFF) << 8)
              + ((source[offset + 2] & 0xFF) << 16) + ((source[offset + 3] & 0xFF) << 24);
    }

    /**
     * Each byte is held as a long, so unlike readUIntLE the result always falls in 0 to 2^32 - 1.
     */
    private static long readUIntFromStream(InputStream is) throws IOException {
        long ch1 = is.read();
        long ch2 = is.read();
        long ch3 = is.read();
        long ch4 = is.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        return ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));

    }
}
