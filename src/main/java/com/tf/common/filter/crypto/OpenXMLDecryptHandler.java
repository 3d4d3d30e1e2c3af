/*
 * Decrypts a password-protected Office Open XML package stored inside an OLE compound file. The
 * constructor opens the compound file and keeps its root storage. verify reads the EncryptionInfo
 * stream, builds an AgileVerifier for version 4.4 or a StandardVerifier for any other version, and
 * checks the password. decrypt then streams EncryptedPackage through that verifier's decrypter
 * into a session temp file and returns it as a RoBinary. Each verifier sets up the digest, cipher
 * and decrypter it shares with its decrypter, so decrypt returns null until verify has run and
 * assigned a verifier.
 */
package com.tf.common.filter.crypto;

import com.tf.base.TFLog;
import com.tf.common.filter.crypto.jproxy.IOpenXMLDecryptHandler;
import com.tf.common.util.algo.Base64;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.IOleFileSystemFactory;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.StorageEntry;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jpp.preprocess.ConditionalImplementation;
import jpp.preprocess.ConditionalSection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class decrypts an encrypted open xml document
 * and returns the decrypted data as RoBinary.
 *
 */
public class OpenXMLDecryptHandler implements IOpenXMLDecryptHandler {

    /**
     * Filled by verify from the first four bytes of EncryptionInfo; the pair 4.4 selects the
     * XML-based agile path.
     */
    private int encryptionMajorVersion, encryptionMinorVersion;
    
    /** Standard의 verifier : Agile VS Standard */
    Verifier verifier;
    
    /** <p>DocumentSession. 
     * 임시파일을 생성할 때 활용합니다. 
     */
    DocumentSession session;
    
    /** <p>암호화된 파일의 데이터를 실제로 가지고 있는 storage */
    private StorageEntry storage;
    
    /**
     * Opens the compound file eagerly; an IOException from the factory reaches the caller as a
     * RuntimeException.
     */
    public OpenXMLDecryptHandler(RoBinary dataSource, DocumentSession session) {
        this.session = session;
        // Only the root storage is kept; verify and decrypt open their streams from it by name on
        // each call.
        storage = createOleFileSystem(dataSource, session).getRoot();
    }
    
    /** Factory Method. */
    public static OpenXMLDecryptHandler create$(RoBinary dataSource,  DocumentSession session){
        // Same as the constructor, so the same RuntimeException can escape on unreadable input.
        return new OpenXMLDecryptHandler(dataSource, session);
    }
    
    /** <p>dataSource 로부터 OLE 파일 시스템을 엽니다.
     */
    public static final IOleFileSystem createOleFileSystem(
            RoBinary dataSource, DocumentSession session) {
        // Uses the process-wide shared factory rather than creating one per document.
        IOleFileSystemFactory factory = OleFileSystemFactory.getShared();
        try {
            return factory.openFileSystem(dataSource, session);
        } catch (IOException e) {
            // Wrapping keeps the checked IOException out of the constructor's signature.
            throw new RuntimeException(e);
        }
    }

    /**
     * @see com.tf.common.filter.crypto.jproxy.IOpenXMLDecryptHandler#decrypt()
     */
    @Override
    @ConditionalImplementation("ZENREFEN_IMPLEMENTS_CRYPTO")
    public RoBinary decrypt() {
        // Stays null when verify has not run, or when decryption throws an IOException, which is
        // swallowed here.
        RoBinary result = null;
        InputStream input = storage.openEntry("EncryptedPackage");
        // verifier is assigned only inside verify, so calling decrypt first yields null without
        // reading the stream.
        if (verifier != null) {
            try {
                // The decrypter was installed by the verifier's constructor: a Decrypter for the
                // standard format, an AgileDecryptor for the agile one.
                result = verifier.getDecrypter().decrypt(input);
            } catch (IOException e) {
            } finally {
                try {
                    // The package stream is closed in every case, including when decryption
                    // failed.
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * @see com.tf.common.filter.crypto.jproxy.IOpenXMLDecryptHandler#verify(java.lang.String)
     */
    @Override
    @ConditionalImplementation("ZENREFEN_IMPLEMENTS_CRYPTO")
    public boolean verify(final String password) {
        
        // A new stream is opened on every call, so verify can be repeated with another password.
        InputStream input = storage.openEntry("EncryptionInfo");
        // 0x2024 is 8228 bytes, the largest record readStream accepts; a longer standard header
        // makes verify return false.
        StreamReader reader = new StreamReader(input, 0x2024);
        boolean result = false;
        
        try {
            // Loads the 4-byte version field; the two readShort calls then take major and minor
            // from that buffer, little-endian.
            reader.readStream(4);
            encryptionMajorVersion = reader.readShort();
            encryptionMinorVersion = reader.readShort();
            if (encryptionMajorVersion == 4 && encryptionMinorVersion == 4) {
                // Consumes four more bytes after the version so the raw stream is left at the
                // start of the XML that AgileVerifier parses directly.
                reader.readStream(4);
                verifier = new AgileVerifier(input);
            } else {
                // The standard verifier keeps reading binary records through the same reader,
                // which continues where the version field ended.
                verifier = new StandardVerifier(reader);
            }
            // An IOException anywhere above, including a wrapped XML parse error, leaves result
            // false; runtime exceptions such as a NumberFormatException from a bad attribute
            // propagate to the caller.
            result = verifier.verify(password);
        } catch (IOException ignored) {
        }  finally {
            try {
                // Closed in finally so a failed parse does not leave the stream open.
                input.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }
    
    /** <p>정보가 담긴 byte[] 형식의 스트림을 읽는 class */
    @ConditionalSection("ZENREFEN_IMPLEMENTS_CRYPTO") 
    class StreamReader {
        /**
         * Holds the bytes of the record last loaded by readStream; each load overwrites it from
         * index 0.
         */
        public byte[] m_bBuf;

        /**
         * Cursor into m_bBuf, reset by readStream and advanced by readInt (4) and readShort (2).
         */
        public int m_nOffset;

        public int m_nRecordType;

        /**
         * Length requested by the last readStream; readInt and readShort do not check against it,
         * only against the array size.
         */
        public int m_nRecordLength;

        public InputStream is;

        /**
         * The buffer size fixes the upper limit on any single record read through readStream.
         */
        StreamReader(InputStream is, int nBufSize) {
            this.init(is, nBufSize);
        }

        /**
         * Reads straight from the stream into the caller's array, bypassing m_bBuf and leaving
         * m_nOffset unchanged.
         */
        void read(byte[] buff, int offset, int len) throws IOException {
            is.read(buff, offset, len);
        }

        void init(InputStream is, int nBufSize) {
            this.is = is;
            m_bBuf = new byte[nBufSize];
        }

        /**
         * Assembles four buffered bytes little-endian; bytes 01 02 00 00 give 0x0201 = 513, and a
         * top byte of 0x80 or more makes the result negative.
         */
        public int readInt() {
            int nRet = m_bBuf[m_nOffset] & 0xff | ((m_bBuf[m_nOffset + 1] & 0xff) << 8) | ((m_bBuf[m_nOffset + 2] & 0xff) << 16)
                    | ((m_bBuf[m_nOffset + 3] & 0xff) << 24);
            m_nOffset += 4;
            return nRet;
        }
        
        /**
         * Little-endian and zero-extended: bytes FF FF give 65535, not -1.
         */
        public int readShort() {

            int nRet = m_bBuf[m_nOffset] & 0xff | ((m_bBuf[m_nOffset + 1] & 0xff) << 8);
            m_nOffset += 2;
            return nRet;
        }

        void readStream(int nLen) throws IOException {

            // Rejects negative lengths and lengths beyond the buffer before touching the stream.
            if (nLen < 0 || nLen > m_bBuf.length) {
                throw new IOException("Invalid record length: " + nLen);
            }
            read(m_bBuf, 0, nLen);

            // Resetting the cursor makes the next readInt or readShort start at the first byte of
            // the new record.
            m_nOffset = 0;
            m_nRecordLength = nLen;
        }
    }
    
    
    /**
     * Bulk decrypter for the standard format: it reads the 8-byte plaintext size, pushes the rest
     * of the package through the verifier's block cipher in bufferSize chunks, and trims the
     * output to that size. setVerifier must run first, which Verifier.initDecrypter does.
     */
    @ConditionalSection("ZENREFEN_IMPLEMENTS_CRYPTO")
    class Decrypter{
        
        /**
         * Source of the cipher and key; set by setVerifier during the verifier's construction.
         */
        Verifier verifier;
        /**
         * Chunk size for reads: 0x2000 (8192) from StandardVerifier, 4096 from AgileVerifier.
         */
        protected int bufferSize;
        protected DocumentSession session;
        
        Decrypter(DocumentSession session, int bufferSize) {
            this.session = session;
            this.bufferSize = bufferSize;
        }

        /**
         * Output goes to a temp file rather than memory; the returned RoBinary is backed by that
         * file.
         */
        RoBinary decrypt(InputStream input) throws IOException { 
            BufferedBlockCipher cipher = verifier.getCipher();
            CipherParameters key = verifier.getKey();
            // The size prefix must be consumed before any bytes reach the cipher, since it is not
            // part of the ciphertext.
            int originalsize = getOriginalsize(input);
            int totalSize = 0;
            String tempFile = session.createTempFilePath("original_", "enc");

            BufferedOutputStream decryptedTempFile = new BufferedOutputStream(
                    new FileOutputStream(tempFile));

            // The false flag matches the one StandardVerifier.verify uses before decrypting its
            // verifier, and the key is the one verify derived and cached.
            cipher.init(false, key);
            byte[] buff = new byte[bufferSize];
            byte[] out = new byte[bufferSize];
            
            while (true) {
                int r = input.read(buff);
                if (r > -1) {
                    // processBytes may hold back a trailing partial block, so rcnt can be smaller
                    // than r or zero.
                    int rcnt = cipher.processBytes(buff, 0, r, out, 0);
                    if (rcnt > 0) {
                        totalSize += rcnt;
                        // Trims padding past the stored size: with originalsize 100, a chunk that
                        // brings totalSize from 96 to 112 (rcnt 16) writes 16 - 12 = 4 bytes;
                        // later chunks write max(0, ...) = 0.
                        if (totalSize > originalsize) {
                            decryptedTempFile.write(out, 0, Math.max(0, rcnt - (totalSize - originalsize)));
                        } else {
                            decryptedTempFile.write(out, 0, rcnt);
                        }
                    }
                } else {
                    try {
                        // doFinal flushes whatever block processBytes was still holding once the
                        // input is exhausted.
                        int rcnt = cipher.doFinal(out, 0);
                        if (rcnt > 0) {
                            totalSize += rcnt;
                            // The min keeps rcnt when totalSize is still below originalsize (the
                            // subtraction would exceed rcnt), and the max stops a negative length
                            // once the size is already reached.
                            decryptedTempFile.write(out, 0, Math.max(0, Math.min(rcnt, rcnt - (totalSize - originalsize))));
                        }
                    } catch (DataLengthException e) {
                        // These failures are printed and swallowed; the temp file is still
                        // returned holding whatever was written before.
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (InvalidCipherTextException e) {
                        // Password가 틀렸을 경우 나타납니다.
                        e.printStackTrace();
                    } finally {
                        // Closing in finally flushes the buffered stream so the file is complete
                        // before it is wrapped.
                        if (decryptedTempFile != null) decryptedTempFile.close();
                    }
                    break;
                }
            }
            // Reached after the loop's single break, which follows the final block.
            return RoBinary.createFileRoBinary(tempFile);
        }
        
        /**
         * Reads an 8-byte little-endian size as two 32-bit halves and keeps only the low 32 bits
         * in the int result; bytes 00 10 00 00 00 00 00 00 give 4096.
         */
        protected int getOriginalsize(InputStream input) throws IOException {
            long block1 = input.read() & 0xFF;
            block1 = block1 | (input.read() & 0xFF) << 8;
            block1 = block1 | (input.read() & 0xFF) << 16;
            // The fourth byte is widened to long before shifting by 24, so a byte of 0x80 or more
            // does not turn the value negative as an int shift would.
            block1 = block1 | (long) input.read() << 24;
            // The mask keeps the low 32 bits, dropping the sign bits a -1 end-of-stream value
            // would spread.
            block1 = block1 & 0x00000000FFFFFFFFL;
            long block2 = input.read() & 0xFF;
            block2 = block2 | (input.read() & 0xFF) << 8;
            block2 = block2 | (input.read() & 0xFF) << 16;
            block2 = block2 | (long) input.read() << 24;
            block2 = block2 & 0x00000000FFFFFFFFL;
            // The cast discards the high half; a size of 4 GiB or more wraps.
            return (int) ((block1 | (block2 << 32)));
        }
        
        /**
         * Called from Verifier.initDecrypter; AgileDecryptor overrides it to copy more state.
         */
        void setVerifier(Verifier verifier){
            this.verifier = verifier;
        }
    }
    
    /**
     * Verifier for the XML-based format. Its constructor parses the EncryptionInfo XML into its
     * own fields and a list of EncryptedKey records, picks the digest and cipher from the last
     * encryptedKey element, and installs an AgileDecryptor. Password checking and bulk decryption
     * are both done by that AgileDecryptor.
     */
    @ConditionalSection("ZENREFEN_IMPLEMENTS_CRYPTO")
    class AgileVerifier extends Verifier{

        /**
         * Attributes of one encryptedKey element; the byte arrays are Base64-decoded when parsed.
         */
        class EncryptedKey {

            int spinCount;
            int saltSize;
            int blockSize;
            int keyBits;
            int hashSize;
            String cipherAlgorithm;
            String cipherChaining;
            String hashAlgorithm;
            byte[] saltValue;
            byte[] encryptedVerifierHashInput;
            byte[] encryptedVerifierHashValue;
            byte[] encryptedKeyValue;
        }

        /**
         * Writes straight into the enclosing AgileVerifier's fields as elements start; end tags
         * and text only print traces.
         */
        class EncryptionHandler extends DefaultHandler {

            /**
             * Matched against the local name, which the namespace-aware parser supplies, so
             * namespace prefixes in the XML do not matter.
             */
            static final String TAG_KEY_DATA = "keyData";
            static final String TAG_DATA_INTEGRITY = "dataIntegrity";
            static final String TAG_KEY_ENCRYPTORS = "keyEncryptors";
            static final String TAG_KEY_ENCRYPTOR = "keyEncryptor";
            static final String TAG_ENCRYPTED_KEY = "encryptedKey";
            static final String ATTR_SALT_SIZE = "saltSize";
            static final String ATTR_BLOCK_SIZE = "blockSize";
            static final String ATTR_KEY_BITS = "keyBits";
            static final String ATTR_HASH_SIZE = "hashSize";
            static final String ATTR_CIPHER_ALGORITHM = "cipherAlgorithm";
            static final String ATTR_CIPHER_CHAINING = "cipherChaining";
            static final String ATTR_HASH_ALGORITHM = "hashAlgorithm";
            static final String ATTR_SALT_VALUE = "saltValue";
            static final String ATTR_ENCRYPTED_HMAC_KEY = "encryptedHmacKey";
            static final String ATTR_ENCRYPTED_HMAC_VALUE = "encryptedHmacValue";
            static final String ATTR_ENCRYPTED_KEY_VALUE = "encryptedKeyValue";
            static final String ATTR_ENCRYPTED_VERIFIER_HASH_INPUT = "encryptedVerifierHashInput";
            static final String ATTR_ENCRYPTED_VERIFIER_HASH_VALUE = "encryptedVerifierHashValue";
            static final String ATTR_SPIN_COUNT = "spinCount";

            @Override
            public void startElement(String uri, String name, String qName, Attributes atts)
                    throws SAXException {
                System.out.println("AgileVerifier.TagHandler.startElement() " + name);
                
                if (name.equals(TAG_KEY_DATA)) {
                    // parseInt throws NumberFormatException when an attribute is missing, and that
                    // escapes both the constructor and verify.
                    saltSize = Integer.parseInt(atts.getValue(ATTR_SALT_SIZE));
                    blockSize = Integer.parseInt(atts.getValue(ATTR_BLOCK_SIZE));
                    keyBits = Integer.parseInt(atts.getValue(ATTR_KEY_BITS));
                    hashSize = Integer.parseInt(atts.getValue(ATTR_HASH_SIZE));
                    cipherAlgorithm = atts.getValue(ATTR_CIPHER_ALGORITHM);
                    cipherChaining = atts.getValue(ATTR_CIPHER_CHAINING);
                    hashAlgorithm = atts.getValue(ATTR_HASH_ALGORITHM);
                    saltValue = Base64.base64ToByteArray(atts.getValue(ATTR_SALT_VALUE));
                } else if (name.equals(TAG_DATA_INTEGRITY)) {
                    // Both HMAC fields are Base64-decoded from the dataIntegrity element and
                    // stored on the verifier.
                    encryptedHmacKey = Base64
                            .base64ToByteArray(atts.getValue(ATTR_ENCRYPTED_HMAC_KEY));
                    encryptedHmacValue = Base64.base64ToByteArray(atts
                            .getValue(ATTR_ENCRYPTED_HMAC_VALUE));
                    
                } else if (name.equals(TAG_KEY_ENCRYPTOR)) {
                } else if (name.equals(TAG_KEY_ENCRYPTORS)) {
                    // The list exists only once a keyEncryptors start tag has been seen;
                    // encryptedKey elements are added to it afterwards.
                    encryptedKeyList = new ArrayList<EncryptedKey>(1);
                } else if (name.equals(TAG_ENCRYPTED_KEY)) {
                    // Each encryptedKey element replaces activeEncryptedKey, so when several are
                    // present the last one drives key derivation.
                    activeEncryptedKey = new EncryptedKey();
                    activeEncryptedKey.spinCount = Integer.parseInt(atts
                            .getValue(ATTR_SPIN_COUNT));
                    activeEncryptedKey.saltSize = Integer.parseInt(atts
                            .getValue(ATTR_SALT_SIZE));
                    activeEncryptedKey.blockSize = Integer.parseInt(atts
                            .getValue(ATTR_BLOCK_SIZE));
                    activeEncryptedKey.keyBits = Integer
                            .parseInt(atts.getValue(ATTR_KEY_BITS));
                    activeEncryptedKey.hashSize = Integer.parseInt(atts
                            .getValue(ATTR_HASH_SIZE));
                    activeEncryptedKey.cipherAlgorithm = atts.getValue(ATTR_CIPHER_ALGORITHM);
                    activeEncryptedKey.cipherChaining = atts.getValue(ATTR_CIPHER_CHAINING);
                    activeEncryptedKey.hashAlgorithm = atts.getValue(ATTR_HASH_ALGORITHM);
                    activeEncryptedKey.saltValue = Base64.base64ToByteArray(atts
                            .getValue(ATTR_SALT_VALUE));
                    activeEncryptedKey.encryptedVerifierHashInput = Base64.base64ToByteArray(atts
                            .getValue(ATTR_ENCRYPTED_VERIFIER_HASH_INPUT));
                    activeEncryptedKey.encryptedVerifierHashValue = Base64.base64ToByteArray(atts
                            .getValue(ATTR_ENCRYPTED_VERIFIER_HASH_VALUE));
                    activeEncryptedKey.encryptedKeyValue = Base64.base64ToByteArray(atts
                            .getValue(ATTR_ENCRYPTED_KEY_VALUE));
                    encryptedKeyList.add(activeEncryptedKey);
                }
            }

            @Override
            public void endElement(String uri, String name, String qName) throws SAXException {
                System.out.println("AgileVerifier.TagHandler.endElement() " + name);
            }

            @Override
            public void characters(char[] chars, int start, int length) throws SAXException {
                System.out.println("AgileVerifier.TagHandler.characters() " + chars);
                // 연관을 맺어줘야할 것 같다.  상위 tag 들을...
            }
        }

        /**
         * Every parsed encryptedKey, in document order; activeEncryptedKey is the last entry.
         */
        private ArrayList<EncryptedKey> encryptedKeyList;

        /**
         * blockSize through saltValue come from the keyData element and describe how the package
         * itself is encrypted.
         */
        private int blockSize;

        private int keyBits;

        private int hashSize;

        private String cipherAlgorithm;

        private String cipherChaining;

        private String hashAlgorithm;

        private int saltSize;

        /**
         * keyData salt; AgileDecryptor copies it as the salt for per-segment IVs, distinct from
         * the encryptedKey salt used for the password.
         */
        private byte[] saltValue;

        private byte[] encryptedHmacKey;

        private byte[] encryptedHmacValue;

        /**
         * The encryptedKey whose algorithm, chaining, hash, salt and spin count the getters and
         * password hashing use.
         */
        private EncryptedKey activeEncryptedKey;

        /**
         * Order matters: parsing must fill activeEncryptedKey before the ID getters read it, and
         * the decrypter is installed last because its setVerifier reads those IDs and saltValue.
         */
        AgileVerifier(InputStream is) throws IOException {
            try {
                SAXParser p = getSAXParser();
                p.parse(is, new EncryptionHandler());
                // Only SHA-1 is accepted here; any other hash yields ID 0 and initDigest throws
                // IllegalStateException.
                initDigest(getHashAlgorithmID());
                // Only AES reaches initCipher successfully; RC4 or an unknown name makes it throw
                // IllegalStateException.
                initCipher(getCipherAlgorithmID(), getCipherChainingID());
                initDecrypter(new AgileDecryptor(session, 4096));
            } catch (SAXException e){
                // Turning a parse error into IOException lets OpenXMLDecryptHandler.verify report
                // it as false.
                throw new IOException(e.getMessage());
            }
        }
        
        /**
         * Generates the initialization vector using the specified hashing algorithm, salt and block key.
         * If the length of the initialization vector is less than the block size, buffer it with 0x36 bytes.
         * 
         * @param key
         *            the key for generating the initialization vector
         * @param blockKey
         *            the block key for generating the initialization vector
         * @return data for the initialization vector
         */
        byte[] generateInitializationVector(byte[] key, byte[] blockKey) {
            // Hashes key followed by blockKey with the verifier's digest and fits the result to
            // the encryptedKey blockSize; with no blockKey the key is returned unchanged.
            if (blockKey != null) {
                byte[] tmp = concatenate(key, blockKey, null);
                byte[] result = hash(tmp, null);
                // A 20-byte SHA-1 result with blockSize 16 keeps its first 16 bytes; with
                // blockSize 32 it gains 12 bytes of 0x36.
                if (result.length > activeEncryptedKey.blockSize) {
                    byte[] value = new byte[activeEncryptedKey.blockSize];
                    System.arraycopy(result, 0, value, 0, value.length);
                    return value;
                } else if (result.length < activeEncryptedKey.blockSize) {
                    byte[] value = new byte[activeEncryptedKey.blockSize];
                    Arrays.fill(value, BLOCK_KEY_PAD);
                    System.arraycopy(result, 0, value, 0, result.length);
                    return value;
                }
                // Reached only when the hash length equals blockSize, so the hash itself is the
                // vector.
                key = result;
            }
            return key;
        }
        
        @Override
        int getCipherAlgorithmID() {
            // Any "AES" maps to ENC_AES_128 whatever keyBits says; names other than AES and RC4
            // give 0.
            int algoID = 0;
            String algoName = activeEncryptedKey.cipherAlgorithm;
            if ("AES".equals(algoName)) {
                algoID = ENC_AES_128;
            } else if ("RC4".equals(algoName)) {
                algoID = ENC_RC4;
            }
            return algoID;
        }

        @Override
        int getCipherChainingID() {
            // Unknown or missing chaining names fall back to ECB.
            int chainingID = ENC_CHAINING_ECB;
            String chainingName = activeEncryptedKey.cipherChaining;
            if ("ChainingModeCBC".equals(chainingName)) {
                chainingID = ENC_CHAINING_CBC;
            } else if ("ChainingModeCFB".equals(chainingName)) {
                chainingID = ENC_CHAINING_CFB;
            }
            return chainingID;
        }

        @Override
        int getHashAlgorithmID() {
            // Both SHA-1 spellings are accepted; any other name gives 0.
            int hashID = 0;
            String hashName = activeEncryptedKey.hashAlgorithm;
            if ("SHA-1".equals(hashName) || "SHA1".equals(hashName)) {
                hashID = HASH_SHA_1;
            }
            return hashID;
        }
        
        /**
         * Returns the live record, not a copy; AgileDecryptor reads its salt, spin count and
         * encrypted values through it.
         */
        public EncryptedKey getKeys() {
            return activeEncryptedKey;
        }

        protected SAXParser getSAXParser() {
            SAXParser parser = null;
            // A new factory on each call; namespace awareness is what makes startElement receive
            // local names.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                // the EncryptionInfo XML comes from the document itself; don't resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // the parser doesn't support these features
            }
            try {
                parser = factory.newSAXParser();
            } catch (ParserConfigurationException e) {
                // A factory failure is logged and null is returned instead of throwing.
                TFLog.trace(TFLog.Category.CALC, e.getMessage(), e);
            } catch (SAXException e) {
                TFLog.trace(TFLog.Category.CALC, e.getMessage(), e);
            }
            return parser;
        }
        
        @Override
        int getKeySize() {
            // ignored.
            return 0;
        }

        /**
         * The cast holds because the constructor installed an AgileDecryptor; on success it also
         * leaves the file key in that decryptor for decrypt.
         */
        @Override
        boolean verify(String password) {
            // password로 Key를 만들고, verifier hash가 맞으면
            // 그 Key로 fileKey를 decrypt 한다.
            return ((AgileDecryptor)decrypter).verifyPassword(password);
        }
    }

    /**
     * Decrypts the agile package as 4096-byte segments, each with its own IV built from the
     * keyData salt and the segment number. It works like a positioned stream over the plaintext:
     * pos advances through read and skip, nextBlock decrypts the segment under pos, and block
     * caches it. verifyPassword must succeed first, since it alone sets secretKey.
     */
    @ConditionalSection("ZENREFEN_IMPLEMENTS_CRYPTO")
    class AgileDecryptor extends Decrypter{
        
        /**
         * Position in the plaintext: pos >> 12 is the segment number and pos & 0xFFF the offset
         * inside it, e.g. pos 5000 is segment 1, offset 904.
         */
        private long pos = 0; 
        /**
         * Plaintext size from the package's 8-byte prefix; available() counts down from it.
         */
        private int size;
        /**
         * Segment number the raw stream is positioned at, so nextBlock knows how far to skip.
         */
        private int lastIndex = 0;
        Cipher cipher;
        
        @Override
        RoBinary decrypt(InputStream input) throws IOException{
            
            // secretKey is set only by a successful verifyPassword; salt is the keyData salt
            // copied in setVerifier.
            cipher = getCipher(secretKey, salt);
            // Reading the size prefix leaves the raw stream at the start of segment 0, matching
            // lastIndex 0.
            size = getOriginalsize(input);
            this.stream = input;
            String tempFile = session.createTempFilePath("original_", "enc");
            
            BufferedOutputStream decryptedTempFile = new BufferedOutputStream(new FileOutputStream(
                    tempFile));
            byte[] buff = new byte[bufferSize];
            int count = 0;
            int totalcount = 0;
            
            try {
                int len = this.available();
                while(totalcount < len){
                    // The first pass asks for 0 bytes and only sizes count; with size 10000 and
                    // bufferSize 4096 the reads are 0, 4096, 4096 and 1808.
                    int r = this.read(buff, 0, count);
                    totalcount += r;
                    decryptedTempFile.write(buff, 0, r);
                    count = Math.min(len-totalcount, bufferSize);
                }
            } catch (Exception e) {
                // Every failure, including a missing key or cipher, is reported as one IOException
                // whose message carries the cause.
                throw new IOException("Decrypt fail:" + e.getMessage());
            } finally {
                decryptedTempFile.flush();
                decryptedTempFile.close();
            }
            return RoBinary.createFileRoBinary(tempFile);
        }
        
        /**
         * SHA-1 of the hashed password followed by a block key, then fitted by getBlock to the
         * encryptedKey cipher's size, e.g. 16 of the 20 digest bytes for AES-128.
         */
        private byte[] generateKey(byte[] password, byte[] blockKey) throws NoSuchAlgorithmException {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(password);
            byte[] digested = digest.digest(blockKey);
            return getBlock(agileVerifier.getCipherAlgorithmID(), digested);
        }
        
        /**
         * Ensures the block's length based on the block size
         * 
         * @param algoID
         *            the algorithm ID
         * @param block
         *            the block to be ensured
         * @return the ensured block
         */
        private byte[] getBlock(int algoID, byte[] block) {
            // Truncates or pads with 0x36 to the cipher's block size; a 20-byte digest for AES-256
            // becomes those 20 bytes plus 12 pad bytes.
            byte[] result = new byte[getBlockSize(algoID)];
            Arrays.fill(result, CryptoAlgorithmID.BLOCK_KEY_PAD);
            System.arraycopy(block, 0, result, 0, Math.min(result.length, block.length));
            return result;
        }
        
        /**
         * Generates the cipher specified with the secret key and initialization vector.
         * 
         * @param key
         *            the secret key
         * @param iv
         *            the initialization vector
         * @return The cipher to decrypt the data
         * @throws IOException if the cipher can't be created
         */
        private Cipher getCipher(SecretKey key, byte[] iv) throws IOException {
         
            try {
                String cipherName = null;
                String chaining = null;
                // Only the three AES IDs set a cipher name; other IDs leave it null.
                switch (this.algorithm) {
                case CryptoAlgorithmID.ENC_AES_128:
                case CryptoAlgorithmID.ENC_AES_192:
                case CryptoAlgorithmID.ENC_AES_256:
                	cipherName = "AES";
                	break;
                }
                switch (this.mode) {
                case CryptoAlgorithmID.ENC_CHAINING_CBC:
                	chaining = "CBC";
                	break;
                case CryptoAlgorithmID.ENC_CHAINING_CFB:
                	chaining = "CFB";
                	break;
                // ignored chaining mode is ECB 
                }
                // With CBC and no padding, doFinal requires whole 16-byte blocks and returns as
                // many bytes as it is given, which is why callers trim results themselves.
                Cipher cipher = Cipher.getInstance(cipherName + "/" + chaining + "/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                return cipher;
            } catch (Exception e) {
                // Lookup and init failures, such as a wrong key length, surface as IOException.
                throw new IOException("Cyper not found:" + e.getMessage());
            }
        }
        
        /**
         * Decrypts the next 4096-byte segment of the encrypted data stream
         * 
         * @return the decrypted data
         */
        private byte[] nextBlock() throws IOException{
            try {
                // Each segment is 4096 bytes, so pos 8192 gives segment 2; the IV is SHA-1 of the
                // salt and the segment number as 4 little-endian bytes.
                int index = (int)(pos >> 12);
                byte[] iv = new byte[4];
                putInt(iv, index);
                iv = generateIv(algorithm, salt, iv);
                // The cipher is re-initialised for every segment because each segment has its own
                // IV.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
                // When reads or skips jumped past segments, the raw stream moves forward: at
                // lastIndex 1 and index 3 it skips 8192 bytes.
                if (lastIndex != index) {
                    stream.skip((index - lastIndex) << 12);
                }
                // The final segment can be shorter than 4096 bytes; the length comes from what the
                // raw stream reports as available.
                byte[] encrypted = new byte[Math.min(stream.available(), 4096)];
                readFully(encrypted);
                // The raw stream now sits at the start of the following segment.
                lastIndex = ++index;
                return cipher.doFinal(encrypted);
            } catch (Exception e) {
              throw new IOException("Block decypt fail: " + e.getMessage());
            }
        }
        
        /**
         * Plaintext bytes left before the stored size, not raw bytes in the package stream.
         */
        public int available() throws IOException {
            return (int)(size - pos);
        }
        /**
         * Generates the initialization vector using the specified hashing algorithm, salt and block key.
         * If the length of the initialization vector is less than the block size, buffer it with 0x36 bytes.
         * 
         * @param key
         *            the key for generating the initialization vector
         * @param blockKey
         *            the block key for generating the initialization vector
         * @return data for the initialization vector
         */
        protected byte[] generateIv(int algo, byte[] key, byte[] blockKey) throws NoSuchAlgorithmException {
            // A null blockKey fits the key itself to the block size; otherwise SHA-1 of key
            // followed by blockKey is fitted, so a 16-byte salt with AES-128 is used unchanged.
            byte[] result;
            if (blockKey == null) {
                result = getBlock(algo, key);
            } else {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(key);
                result = getBlock(algo, sha1.digest(blockKey));
            }
            return result;
        }
        
        /**
         * The literals are the AES IDs: 26127 is 0x660F (ENC_AES_192, 24 bytes), 26128 is 0x6610
         * (ENC_AES_256, 32 bytes), and 26126 (ENC_AES_128) plus every other value give 16 bytes.
         */
        protected int getBlockSize(int algo) {
            int size;
            switch (algo) {
            case 26127:
                size = 24;
                break;
            case 26128:
                size = 32;
                break;
            case 26126:
            default:
                size = 16;
                break;
            }
                
            return size;
        }
        
        /**
         * Hashes a password with the specified salt
         * 
         * @param password
         *            the password to be hashed
         * @return the hash result
         */
        protected byte[] hashPassword(String password) throws NoSuchAlgorithmException {
            // Starts with SHA-1 of the encryptedKey salt followed by the UTF-16LE password, then
            // repeats spinCount times: SHA-1 of the loop counter as 4 little-endian bytes followed
            // by the previous hash; a spinCount of 0 returns the first hash.
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");

            byte[] bytePassword = null;
            try{    
                bytePassword = password.getBytes("UTF-16LE");
            }catch (UnsupportedEncodingException e) { /* ignored because this doesn't happened*/ 
            }
            sha1.update(agileVerifier.getKeys().saltValue);
            byte[] h = sha1.digest(bytePassword);
            byte[] iterator = new byte[4];
            for (int i = 0, max = agileVerifier.getKeys().spinCount; i < max; ++i) {
                sha1.reset();
                putInt(iterator, i);
                sha1.update(iterator);
                h = sha1.digest(h);
            }
            return h;
        }      
                
        /**
         * copy 4 bytes data of the integer number to a buffer from offset 0
         * 
         * @param buf
         *            the array of buffer
         * @param i
         *            the integer
         */
        public void putInt(byte[] buf, int i) {
            putInt(buf, 0, i);
        }
        
        /**
         * copy 4 bytes data of the integer number to a buffer from the specified offset
         * 
         * @param buf
         *            the array of buffer
         * @param pos
         *            the offset in the buffer
         * @param i
         *            the integer
         */
        public void putInt(byte[] buf, int pos, int i) {
            // Little-endian: i = 1 becomes 01 00 00 00 and i = 0x01020304 becomes 04 03 02 01.
            int idx = pos;
            buf[idx++] = (byte)((i >>> 0) & 0xFF);
            buf[idx++] = (byte)((i >>> 8) & 0xFF);
            buf[idx++] = (byte)((i >>> 16) & 0xFF);
            buf[idx++] = (byte)((i >>> 24) & 0xFF);
        }        
        
        
        /**
         * Reads data from the encrypted data stream into an array of bytes
         * 
         * @param b
         *            the buffer into which the data is read
         * @return the total number of bytes read into the buffer
         */
        public int read(byte[] b) throws IOException {
            // Fills the whole array, subject to the same limits as the three-argument read.
            return read(b, 0, b.length);
        }

        /**
         * Reads up to len bytes of data from the encrypted data stream into an array of bytes beginning from the
         * specific offset.
         * 
         * @param b
         *            the buffer into which the data is read
         * @param off
         *            the start offset in array b
         * @param len
         *            the maximum number of bytes to read
         * @return the total number of bytes read into the buffer
         */
        public int read(byte b[], int off, int len) throws IOException {

            // Copies across segment borders: at pos 4000 with len 500, 96 bytes come from the
            // cached segment, block is dropped at pos 4096, and the next pass decrypts segment 1
            // for the other 404.
            int read = 0;
            while (len > 0) {
                if (block == null) {
                    block = nextBlock();
                }
                int left = (int)(4096 - (pos & 0xFFF));
                // Clamped to the plaintext left, so padding in the last decrypted segment is never
                // copied out.
                int n = Math.min(available(), Math.min(left, len));
                System.arraycopy(block, (int)(pos & 0xFFF), b, off, n);
                off += n;
                len -= n;
                pos += n;
                // block is cleared at every segment border so the next pass decrypts the following
                // segment.
                if ((pos & 0xFFF) == 0) {
                    block = null;
                }
                read += n;
            }
            return read;
        }

        public void readFully(byte[] buf) throws IOException {
            // Reads the raw stream until buf is full or the stream ends; on end of stream it
            // returns quietly and the rest of buf is left unfilled.
            int len = buf.length;
            int read = 0;
            while (true) {
                int n = stream.read(buf, read, len);
                if (n <= 0) {
                    return;
                }
                len -= n;
                read += n;
            }

        }

        /**
         * Decrypted plaintext of the segment under pos, or null when the next read must decrypt a
         * new one.
         */
        byte[] block;

        int algorithm;

        /**
         * File key decrypted by verifyPassword, trimmed to keyBits / 8 bytes.
         */
        SecretKeySpec secretKey;

        /**
         * keyData salt, used as the base for every segment IV.
         */
        byte[] salt;

        ParametersWithIV key;

        /**
         * Raw EncryptedPackage stream, set at the start of decrypt and read by nextBlock.
         */
        InputStream stream;

        int mode;

        AgileVerifier agileVerifier;

        AgileDecryptor(DocumentSession session, int bufferSize) {
            super(session, bufferSize);
        }
        
        @Override
        void setVerifier(Verifier verifier){
            // Runs from Verifier.initDecrypter while AgileVerifier is constructed, after parsing,
            // so the IDs and saltValue are already filled.
            agileVerifier = (AgileVerifier)verifier;
            algorithm = agileVerifier.getCipherAlgorithmID();
            mode = agileVerifier.getCipherChainingID();
            salt = agileVerifier.saltValue;
        }

        public long skip(long n) throws IOException {

            // Moves pos by at most available() and drops the cached segment when the move crosses
            // a 4096 border: pos 4000 plus 200 drops it, pos 100 plus 200 keeps it.
            long pos2 = pos;
            long skip = Math.min(available(), n);
            if (((pos2 ^ (pos2 + skip)) & (~0xFFFL)) != 0) {
                block = null;
            }
            this.pos += skip;
            return skip;
        }
        
        public boolean verifyPassword(String password){
          
            // Derives three keys from the hashed password with different block keys: the first
            // decrypts the verifier input, the second the verifier hash, and on a match the third
            // decrypts the file key.
            boolean result = false;
            try {    
                int keySize = agileVerifier.getKeys().keyBits;
                // This is the encryptedKey salt, used both for the password hash and for the IVs
                // here, unlike the keyData salt used for package segments.
                byte[] salt = agileVerifier.getKeys().saltValue;
                byte[] encVerifierHashInput = agileVerifier.getKeys().encryptedVerifierHashInput;
                byte[] encVerifierHashValue = agileVerifier.getKeys().encryptedVerifierHashValue;
                byte[] encKeyValue = agileVerifier.getKeys().encryptedKeyValue;
                
                byte[] hashedPassword = hashPassword(password);
                
                // generate initialization vector
                byte[] iv = generateIv(algorithm, salt, null);
                // generate the intermediate key to decrypt the verifier hash input
                byte[] key1 = generateKey(hashedPassword, agileVerifier.BLOCK_KEY_FIRST);
               
                // The cipher comes from the keyData algorithm and mode, keyed with an AES key of
                // the same size.
                Cipher decryptedVerifierHashInputCipher = getCipher(new SecretKeySpec(key1,"AES"), iv);
                // decrypt the verifier hash input
                byte[] verifierHashInput = decryptedVerifierHashInputCipher.doFinal(encVerifierHashInput);    
                
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                // The decrypted input is block-padded, so only its first salt-length bytes (e.g.
                // 16) are hashed.
                byte[] truncatedVerifierHashInput = new byte[salt.length];
                System.arraycopy(verifierHashInput, 0, truncatedVerifierHashInput, 0, truncatedVerifierHashInput.length);
                byte[] finalVerifierHash = sha1.digest(truncatedVerifierHashInput);
                
                byte[] key2 = generateKey(hashedPassword, agileVerifier.BLOCK_KEY_SECOND);
                
                Cipher decryptedVerifierCipher = getCipher(new SecretKeySpec(key2,"AES"), generateIv(algorithm, salt, null));        
                byte[] verifierHash = decryptedVerifierCipher.doFinal(encVerifierHashValue);
                // The decrypted hash is also padded, e.g. 32 bytes; only the first 20, the SHA-1
                // length, are compared.
                byte[] truncatedVerifierHash = new byte[finalVerifierHash.length];
                System.arraycopy(verifierHash, 0, truncatedVerifierHash, 0, truncatedVerifierHash.length);
                if (Arrays.equals(truncatedVerifierHash, finalVerifierHash)) {
                    // decrypt the fileKey
                    key1 = generateKey(hashedPassword, agileVerifier.BLOCK_KEY_ENCRYPTION_PACKAGE);
                    Cipher fileKeyCipher = getCipher(new SecretKeySpec(key1,"AES"), generateIv(algorithm, salt, null));
                    byte[] fileKey = fileKeyCipher.doFinal(encKeyValue);
                    // keyBits 128 keeps 16 bytes of the decrypted file key, 256 keeps 32.
                    byte[] trimmedFileKey = new byte[keySize/8]; 
                    System.arraycopy(fileKey,0, trimmedFileKey, 0, trimmedFileKey.length);
                    // This key is what decrypt later uses with a fresh IV for each segment.
                    secretKey =  new SecretKeySpec(trimmedFileKey,"AES");     
                    result = true;
                }
            }catch (Exception e) { 
                // Any failure, such as a ciphertext that is not whole blocks, is printed and the
                // method returns false.
                e.printStackTrace();
            }
            return result;
        }
    }
    
    /**
     * Verifier for the binary standard format. Its constructor reads the flags, header, salt,
     * encrypted verifier and encrypted verifier hash from the StreamReader, then sets up the
     * digest, an ECB AES cipher and a Decrypter. verify derives the key from the salt and password
     * and checks that the decrypted verifier hashes to the decrypted verifier hash.
     */
    @ConditionalSection("ZENREFEN_IMPLEMENTS_CRYPTO")
    class StandardVerifier extends Verifier {

        private boolean cryptoAPI;
        private boolean docProps;
        private boolean external;
        private boolean aes;
        private int encAlgoID;
        private int hashAlgoID;
        private int keySize;
        private int providerType;
        private String providerName;
        private int saltSize;
        private byte[] salt;
        private byte[] encryptedVerifier;
        private int verifierHashSize;
        private byte[] encryptedVerifierHash;

        StandardVerifier(StreamReader reader) throws IOException {
            // Loads 8 bytes: the 4-byte flags and the 4-byte header size that follows them.
            reader.readStream(8);
            int flags = reader.readInt();
            // Each flag is one bit: 0x04 CryptoAPI, 0x08 docProps, 0x10 external, 0x20 AES; flags
            // 0x24 set cryptoAPI and aes only.
            cryptoAPI = ((flags & 0x00000004) >> 2) == 1;
            docProps = ((flags & 0x00000008) >> 3) == 1;
            external = ((flags & 0x00000010) >> 4) == 1;
            aes = ((flags & 0x00000020) >> 5) == 1;

            int headerSize = reader.readInt();

            // Loads the whole header, including its trailing name string, so the reads below take
            // fields from its first 32 bytes; a header over 8228 bytes throws IOException.
            reader.readStream(headerSize);
            reader.readInt();// flags
            reader.readInt();// sizeExtra;
            
            encAlgoID = reader.readInt();
            hashAlgoID = reader.readInt();
            keySize = reader.readInt();
            providerType = reader.readInt();
            // Without the CryptoAPI flag the provider type is treated as 0.
            if (!cryptoAPI) providerType = 0;
            reader.readInt(); // reserved1 
            reader.readInt(); // reserved2
            
            int remain = headerSize - 32;
            // the rest of the header (cspName) was read with the header

            reader.readStream(4);
            // The salt size is read from a fresh 4-byte record that follows the header.
            saltSize = reader.readInt();

            encryptedVerifier = new byte[16];
            // Bounds the salt to 0..16 bytes, the size of encryptedVerifier, because the verifier
            // is read with the salt's length.
            if (saltSize < 0 || saltSize > encryptedVerifier.length) {
                throw new IOException("Invalid salt size: " + saltSize);
            }
            salt = new byte[saltSize];
            // Salt and verifier are read straight from the stream, bypassing the reader's buffer.
            reader.read(salt, 0, salt.length);
            
            reader.read(encryptedVerifier, 0, salt.length);

            reader.readStream(4);
            // Stored for verify, where it sets how many hash bytes must match.
            verifierHashSize = reader.readInt();
            
            // verifierHashSize size
            if(encAlgoID == ENC_RC4) {
               // The encrypted hash length is chosen from the algorithm, 20 bytes for RC4 and 32
               // otherwise, rather than from verifierHashSize.
               encryptedVerifierHash = new byte[20];
            } else {
               encryptedVerifierHash = new byte[32];
            }
            reader.read(encryptedVerifierHash, 0, encryptedVerifierHash.length);
            
            // The digest must exist before verify derives a key; a cipher other than AES makes
            // initCipher throw IllegalStateException.
            initDigest(getHashAlgorithmID());
            initCipher(getCipherAlgorithmID(), getCipherChainingID());
            // Standard packages decrypt in 0x2000 (8192) byte chunks.
            initDecrypter(new Decrypter(session, 0x2000));
        }

        private byte[] decrypt(byte[] b) throws CryptoException {
            // Assumes the cipher was already initialised with the key, as verify does before
            // calling this.
            byte[] output = new byte[cipher.getOutputSize(b.length)];
            int offset = cipher.processBytes(b, 0, b.length, output, 0);
            offset = cipher.doFinal(output, 0);
            return output;
        }

        protected KeyParameter generateSecretKey(String password) {
            // H0 is SHA-1 of the salt followed by the UTF-16LE password.
            byte[] bPassword = getStringToUnicodeBytesAtLittleEndian(password);
            byte[] saltAndPassword = concatenate(salt, bPassword, null);
            saltAndPassword = hash(saltAndPassword, null);
            
            byte[] tmpBuffer = new byte[4];
            // One 24-byte buffer, the 4-byte counter plus a 20-byte SHA-1, is reused on every
            // round so the loop allocates nothing.
            byte[] hashAndZero = new byte[saltAndPassword.length + 4];
            // 50000 rounds, each H = SHA-1(counter as 4 little-endian bytes followed by H).
            for (int i = 0; i < 50000; ++i) {
                // n times hashing
                fillIntegerToBytes(i, tmpBuffer);
                hashAndZero = concatenate(tmpBuffer, saltAndPassword, hashAndZero);
                saltAndPassword = hash(hashAndZero, saltAndPassword);
            }

            // spinCount + 0
            hashAndZero = concatenate(saltAndPassword, new byte[4], hashAndZero);
            // Final hash over H followed by four zero bytes, written back into the same array.
            saltAndPassword = hash(hashAndZero, saltAndPassword);

            // The result is XORed into the first bytes of a 64-byte block of 0x36 and hashed again
            // into saltAndPassword.
            byte[] x1 = new byte[64];
            Arrays.fill(x1, BLOCK_KEY_PAD);
            int len = saltAndPassword.length;
            for (int i = 0; i < len; ++i) {
                x1[i] = (byte) (x1[i] ^ saltAndPassword[i]);
            }
            hash(x1, saltAndPassword);
            // The first 16 bytes become the key whatever keySize the header declared.
            byte[] secretKeyArray = new byte[16];
            System.arraycopy(saltAndPassword, 0, secretKeyArray, 0, secretKeyArray.length);
            return new KeyParameter(secretKeyArray);
        }

        @Override
        int getCipherAlgorithmID() {
            // Encryption ID 0 means the algorithm follows the flags: cryptoAPI and aes with no
            // external flag and ID 0 give ENC_AES_128; combinations not listed give 0, which
            // initCipher rejects.
            int result = 0;
            if (!cryptoAPI && !aes && external && encAlgoID == 0)
                result = 0;
            else if (cryptoAPI && !aes && !external
                    && (encAlgoID == 0 || encAlgoID == ENC_RC4))
                result = ENC_RC4;
            else if (cryptoAPI && aes && !external
                    && (encAlgoID == 0 || encAlgoID == ENC_AES_128))
                result = ENC_AES_128;
            else if (cryptoAPI && aes && !external && encAlgoID == ENC_AES_192)
                result = ENC_AES_192;
            else if (cryptoAPI && aes && !external && encAlgoID == ENC_AES_256)
                result = ENC_AES_256;

            return result;
        }

        @Override
        int getCipherChainingID() {
            // The standard format is decrypted in ECB mode only.
            return ENC_CHAINING_ECB;
        }

        @Override
        int getHashAlgorithmID() {
            // Hash ID 0 or 0x8004 gives SHA-1 unless the external flag is set; anything else gives
            // 0, which initDigest rejects.
            int result;
            if (!external && (hashAlgoID == HASH_BY_FLAG || hashAlgoID == HASH_SHA_1)) // 0x8004(SHA-1)
                result = HASH_SHA_1;
            else
                result = 0;
            return result;
        }

        @Override
        int getKeySize() {
            // Without the CryptoAPI flag the declared key size is reported as 0.
            return cryptoAPI ? keySize : 0;
        }

        @Override
        boolean verify(String password) {
            boolean result = false;
            if (key == null) {
                key = generateSecretKey(password);
            }
            cipher.init(false, key);
            try {
                // Hashes the decrypted verifier and compares its first verifierHashSize bytes with
                // the decrypted hash; a CryptoException leaves the result false.
                byte[] hashAndDecryptedVerifier = hash(decrypt(encryptedVerifier), null);
                byte[] decryptedVerifierHash = decrypt(encryptedVerifierHash);
                result = verify(hashAndDecryptedVerifier, decryptedVerifierHash, verifierHashSize);
            } catch (CryptoException e) {
            }
            return result;
        }
    }
    
    /**
     * Constant IDs shared by both formats; Verifier implements this interface so its subclasses
     * use the names unqualified.
     */
    interface CryptoAlgorithmID {
        /** pad byte for keys and initialization vectors */
        byte BLOCK_KEY_PAD = 0x36;

        /** block keys for the agile key derivation */
        byte[] BLOCK_KEY_FIRST = {(byte)0xFE, (byte)0xA7, (byte)0xD2, 0x76, 0x3B,
                0x4B, (byte)0x9E, 0x79};
        byte[] BLOCK_KEY_SECOND = {(byte)0xD7, (byte)0xAA, 0x0F, 0x6D, 0x30, 0x61, 0x34,
                0x4E};
        byte[] BLOCK_KEY_ENCRYPTION_PACKAGE = {0x14, 0x6E, 0x0B, (byte)0xE7, (byte)0xAB,
                (byte)0xAC, (byte)0xD0, (byte)0xD6};

        // algorithm

        int ENC_AES_128 = 0x0000660E;

        /**
         * 0x660F is 26127, the literal that getBlockSize and initCipher switch on; ENC_AES_128 is
         * 26126 and ENC_AES_256 is 26128.
         */
        int ENC_AES_192 = 0x0000660F;

        int ENC_AES_256 = 0x00006610;

        int ENC_RC4 = 0x00006801;

        // encryption chaining mode

        int ENC_CHAINING_ECB = 0x01000000;

        /**
         * 0x01000001 is 16777217 and ENC_CHAINING_CFB 0x01000002 is 16777218, the literals
         * initCipher switches on.
         */
        int ENC_CHAINING_CBC = 0x01000001;

        int ENC_CHAINING_CFB = 0x01000002;

        // hash algorithm

        int HASH_SHA_1 = 0x00008004;

        // flag
        int HASH_BY_FLAG = 0;

        int ENC_BY_FLAG = 0;
    }
    
    /**
     * Base for both verifiers, holding the cipher, digest, key and decrypter that the decrypters
     * read back. A subclass constructor sets them up in the order initDigest, initCipher,
     * initDecrypter, because the decrypter's setVerifier reads what the earlier steps and the
     * subclass's parsing filled in.
     */
    @ConditionalSection("ZENREFEN_IMPLEMENTS_CRYPTO")
    abstract class Verifier implements CryptoAlgorithmID {

        protected BufferedBlockCipher cipher;

        protected Digest messageDigest;

        CipherParameters key;
        
        abstract int getKeySize();

        abstract int getCipherAlgorithmID();

        abstract int getCipherChainingID();

        abstract int getHashAlgorithmID();

        abstract boolean verify(String password);

        /**
         * When bout is given it is reused and must hold both arrays; generateSecretKey writes a
         * 4-byte counter and a 20-byte hash into one 24-byte array.
         */
        protected byte[] concatenate(byte[] bytes1, byte[] bytes2, byte[] bout) {
            if (bout == null) {
                bout = new byte[bytes1.length + bytes2.length];
            }
            System.arraycopy(bytes1, 0, bout, 0, bytes1.length);
            System.arraycopy(bytes2, 0, bout, bytes1.length, bytes2.length);
            return bout;
        }

        /**
         * Compares the first verifierHashSize bytes and returns false at the first difference; a
         * size of 0 gives true.
         */
        protected boolean verify(byte[] hash1, byte[] hash2, int verifierHashSize) {
            boolean result = false;
            if (hash1.length >= verifierHashSize && hash1.length >= verifierHashSize) {
                for (int i = 0; i < verifierHashSize; ++i) {
                    if (hash1[i] != hash2[i]) {
                        return result;
                    }
                }
                result = true;
            }
            return result;
        }

        /**
         * Allocates a digest-sized output only when none is given, so callers can hash into an
         * existing array.
         */
        protected byte[] hash(byte[] bInput, byte[] bOutput) {
            if (bOutput == null) {
                bOutput = new byte[messageDigest.getDigestSize()];
            }
            messageDigest.update(bInput, 0, bInput.length);
            messageDigest.doFinal(bOutput, 0);
            return bOutput;
        }


        /**
         * Accepts only the three AES IDs (0x660E to 0x6610); 16777217 is CBC and 16777218 is CFB,
         * and any other mode, ECB included, uses the bare engine.
         */
        protected void initCipher(int algorithm, int mode) {
            switch (algorithm) {
            case 26128:
            case 26127:
            case 26126:
                AESFastEngine engine = new AESFastEngine();
                switch (mode) {
                case 16777217:
                    cipher = new BufferedBlockCipher(new CBCBlockCipher(engine));
                    break;
                case 16777218:
                    cipher = new BufferedBlockCipher(new CFBBlockCipher(engine, 8));
                    break;
                default:
                    cipher = new BufferedBlockCipher(engine);
                }
                break;
            default:
                // RC4 and 0 both end here, so verifiers for those algorithms cannot be built.
                throw new IllegalStateException();
            }

        }

        /**
         * 32772 is 0x8004, HASH_SHA_1; any other ID throws.
         */
        protected void initDigest(int i) {
            switch (i) {
            case 32772:
                messageDigest = new Sha1Digest();
                break;
            default:
                throw new IllegalStateException();
            }

        }
        
        /**
         * setVerifier hooks the decrypter back to this verifier, and AgileDecryptor copies
         * algorithm, mode and salt at this point.
         */
        protected void initDecrypter(Decrypter decrypter){
            this.decrypter = decrypter; 
            this.decrypter.setVerifier(this);
        }
        
        /**
         * Read by Decrypter.decrypt; AgileDecryptor builds its own javax cipher instead.
         */
        public BufferedBlockCipher getCipher() {
            return cipher;
        }
        
        public CipherParameters getKey() {
            return key;
        }
        
        /**
         * Set only through initDecrypter; OpenXMLDecryptHandler.decrypt reaches it through
         * getDecrypter.
         */
        Decrypter decrypter;
        
        public Decrypter getDecrypter() {
            return decrypter;
        }
        
        byte[] getStringToUnicodeBytesAtLittleEndian(String str) {
            // Two bytes per UTF-16 code unit, low byte first: "ab" becomes 61 00 62 00.
            byte[] bPassword = new byte[str.length() * 2];
            int offset = 0;
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                bPassword[offset] = (byte) c;
                bPassword[offset + 1] = (byte) (c >> 8);
                offset += 2;
            }
            return bPassword;
        }
        
        /**
         * Little-endian, the same byte order as AgileDecryptor.putInt.
         */
        protected void fillIntegerToBytes(int value, byte[] bytes) {
            bytes[0] = (byte) value;
            bytes[1] = (byte) (value >> 8);
            bytes[2] = (byte) (value >> 16);
            bytes[3] = (byte) (value >> 24);
        }
        
        char[] getStringToUnicodeCharsAtLittleEndian(String str) {
            char[] bPassword = new char[str.length() * 2];
            int offset = 0;
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                bPassword[offset] = (char)(byte) c;
                bPassword[offset + 1] = (char)(byte) (c >> 8);
                offset += 2;
            }
            return bPassword;
        }
    }
}
