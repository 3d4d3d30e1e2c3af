/*
 * Encrypts an input stream with the session's block cipher and current block key into a temporary
 * file, and returns that file as a binary. The file starts with an 8-byte little-endian count of
 * plain bytes, written first as zeros and overwritten at the end once the full count is known; the
 * cipher output follows. Input is read in 4096-byte chunks, each padded up to a multiple of 16
 * bytes before processBytes. Exceptions are printed rather than thrown, and the file is returned
 * either way.
 */
package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import lombok.SneakyThrows;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Encrypts a stream into a temporary file that starts with the 8-byte little-endian plain length.
 */
final class FileEncryptor extends CipherStreamBase {

    public FileEncryptor(DocumentSession sess,EncryptionBase info) {
        super(sess, info);
    }

    @Override
    @SneakyThrows
    public final RoBinary encryptToBinary(InputStream is) {
        BlockCipher cipher = info.getCipher();
        BlockKey key = info.currentBlockKey;
        File file = TempFileUtil.createTempFile("original_", "enc");
        
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The plain length is counted while reading; the 8-byte little-endian header is
            // written as a placeholder here and rewritten once the length is known.
            long len = 0;
            bos.write(new byte[]{(byte)len,(byte)(len>>8&0xff),(byte)(len>>16&0xff),(byte)(len>>24&0xff),
                    (byte)(len>>32&0xff),(byte)(len>>40&0xff),(byte)(len>>48&0xff),(byte)(len>>56&0xff)}, 0, 8);

            cipher.init(true, key);

            byte[] plain = new byte[4096];
            byte[] out = new byte[4096];

            int total = 0;
            int count;
            // A short count happens only at the end of input, since readFully fills the whole
            // buffer unless the stream ends; a count of 0 ends the loop.
            while ((count = readFully(is, plain)) > 0) {
                len += count;
                if (count % 16 == 0) {
                    count = cipher.processBytes(plain, 0, count, out, 0);
                } else {
                    // round the chunk up to a whole number of 16-byte blocks
                    byte[] padded = new byte[count/16*16 + 16];
                    Arrays.fill(padded, (byte)0);
                    System.arraycopy(plain, 0, padded, 0, padded.length);
                    count = cipher.processBytes(padded, 0, padded.length, out, 0);
                }
                // len counts plain bytes read, while total counts cipher bytes written.
                if (count > 0) {
                    bos.write(out, 0, count);
                    total += count;
                }
            }

            count = cipher.doFinal(out, 0);

            if (count > 0) {
                // trim the output so that exactly len bytes follow the header
                bos.write(out, 0, count-(total+count-(int)len));
            }
            bos.close();
            // bos is closed first so every buffered byte is on disk. The RandomAccessFile starts
            // at offset 0, so this write replaces the zero placeholder in place without touching
            // the data after it.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.write(new byte[]{(byte)len,(byte)(len>>8&0xff),(byte)(len>>16&0xff),(byte)(len>>24&0xff),
                        (byte)(len>>32&0xff),(byte)(len>>40&0xff),(byte)(len>>48&0xff),(byte)(len>>56&0xff)}, 0, 8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DataLengthException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
        } finally {
            if(bos != null){
                try{
                    // The caller's input stream is closed here too, but only when the output file
                    // was opened.
                    is.close();
                    bos.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return RoBinary.ofFile(file);
    }

    /**
     * Keeps reading until buf is full or the stream ends, so a return below buf.length means end
     * of input, and 0 means nothing was left.
     */
    private static int readFully(InputStream is, byte[] buf) throws IOException {
        int n = 0;
        int r;
        while (n < buf.length && (r = is.read(buf, n, buf.length - n)) >= 0) {
            n += r;
        }
        return n;
    }
}
