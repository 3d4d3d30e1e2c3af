/*
 * Defines the read-only binary base type and the factory methods that decide where data lives. A
 * storage mode, read once from the "tfo.use.memory" system property, decides whether incoming
 * bytes and streams stay in a byte array or are spooled into files from the DocumentSession.
 * Spooled files are then wrapped as file binaries. Subclasses supply the primitive reads, and this
 * class builds full reads, equality checks and a cached MD4 digest on top of them; the MD4
 * provider is registered when the class loads. Many short methods only forward to these under
 * other names.
 */
package com.seltatec.io;

import com.tf.base.DebugFlags;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.util.algo.MD4Provider;
import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.java_.JavaInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Random;

public abstract class RoBinary implements Serializable
{

    // 1: keep binaries in memory ("tfo.use.memory" is TRUE), 2: spool them to files
    private static int getStorageMode()
    {
        synchronized(com.seltatec.io.RoBinary.class)
        {
            // Decided on the first call and cached; the property is not consulted again, so
            // changing it later has no effect.
            if(storageMode == 0)
                if(System.getProperty("tfo.use.memory") != null && System.getProperty("tfo.use.memory").equalsIgnoreCase("TRUE"))
                    storageMode = 1;
                else
                    storageMode = 2;
        }
        return storageMode;
    }

    public static RoBinary copyFrom(InputStream input, String cacheId, DocumentSession session)
    {
        if(cacheId == null)
        {
            throw new IllegalArgumentException("cacheId can not be null");
        } else
        {
            // The static directory and cacheId are joined as they are, with no separator added; a
            // null session throws NullPointerException here.
            String cachePath = (new StringBuilder()).append(session.getStaticDirectory()).append(cacheId).toString();
            File file = new File(cachePath);
            boolean cached = session.isCached(cacheId);
            if(DebugFlags.isEnabled())
                DebugFlags.log("RoBinary.copyFrom(InputStream,".concat(String.valueOf(cacheId)).concat(", DocumentSession)"), (new StringBuilder()).append("Cache complete ? ").append(cached).toString());
            RoBinary robinary;
            // A cache hit reuses the existing file and leaves input unread. The info file is
            // written only after copyToFile returns, because a failed copy throws first.
            if(cached)
                robinary = ofFile(file);
            else
                robinary = copyToFile(input, file, -1);
            if(!cached)
                session.createInfoFile(cacheId);
            return robinary;
        }
    }

    public static RoBinary copyToFile(InputStream input, File file, int i)
    {
        File parentDir = file.getParentFile();
        if(!parentDir.exists()){
        	// A failed mkdirs is only logged with a stack dump; the copy is still attempted, and
        	// any failure while opening or writing the file is rethrown as RuntimeException.
        	if(!parentDir.mkdirs())
        	{
        		DebugFlags.log((new StringBuilder()).append("Directory creation failed : ").append(parentDir).toString());
        		Thread.dumpStack();
        	}
        }
        try
        {
            java.io.FileOutputStream fileoutputstream = new java.io.FileOutputStream(file);
            IoUtil.copy(input, fileoutputstream);
            fileoutputstream.close();
            // The output is closed before the file is wrapped, so the returned binary reads the
            // fully written content.
            FileRoBinary filerobinary = ofFile(file);
            if(DebugFlags.isEnabled())
                DebugFlags.log((new StringBuilder()).append("[RoBinary.copyFrom] created : ").append(file.getAbsolutePath()).toString());
            return filerobinary;
        }
        catch(Exception exception)
        {
            throw new RuntimeException(exception);
        }
    }

    public static ByteArrayRoBinary ofBytes(byte bytes[])
    {
        return new ByteArrayRoBinary(bytes);
    }

    public static FileRoBinary ofFile(File file)
    {
        return new FileRoBinary(file);
    }

    public static FileRoBinary ofPath(String path)
    {
        return ofFile(new File(path));
    }

    public static RoBinary fromBytes(DocumentSession session, byte bytes[])
    {
        RoBinary robinary = null;
        // In file mode the bytes go through fromStream into a session temp file, and any failure
        // is printed and yields null; in memory mode the array is wrapped without copying.
        if(getStorageMode() != 1)
        {
            InputStream input = null;
            try
            {
                input = new ByteArrayInputStream(bytes);
                robinary = fromStream(session, input);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                if(input != null)
                    try
                    {
                        input.close();
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
            }
            return robinary;
        }
        robinary = ofBytes(bytes);
        return robinary;
    }

    public static RoBinary fromStream(DocumentSession session, InputStream input)
    {
        RoBinary robinary = null;
        // Memory mode buffers the whole stream in a byte array, and a read error is printed and
        // yields null; otherwise the stream is spooled to a temp file with no suffix.
        if(getStorageMode() == 1)
        {
            ByteArrayOutputStream bytearrayoutputstream = null;
            try
            {
                bytearrayoutputstream = new ByteArrayOutputStream();
                IoUtil.copy(input, bytearrayoutputstream);
                robinary = ofBytes(bytearrayoutputstream.toByteArray());
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            finally
            {
                if(bytearrayoutputstream != null)
                    try
                    {
                        bytearrayoutputstream.close();
                    }
                    catch(IOException ioexception1)
                    {
                        ioexception1.printStackTrace();
                    }
            }
            return robinary;
        }
        robinary = fromSession(input, session, null);
        return robinary;
    }

    public static RoBinary fromSession(InputStream input, DocumentSession session, String extension)
    {
        if(session == null)
            throw new IllegalArgumentException("session can not be null");
        // The temp file name uses the prefix "seltatec" and extension as the suffix, which may be null.
        File file = session.createTempFile("seltatec", extension);
        // This always spools to a file, whatever the storage mode.
        return copyToFile(input, file, -1);
    }

    public RoBinary()
    {
        sourceUri = null;
        md4 = null;
        path = null;
    }

    public abstract byte[] copyToBytes2(int offset, int length);

    public abstract InputStream createInputStream();

    public final byte[] readAll()
    {
        // Works for any subclass because it relies only on size and copyToBytes2; an empty binary
        // asks for zero bytes.
        return copyToBytes2(0, size());
    }

    public abstract void clear();

    public abstract byte byteAt(int index);

    public abstract byte[] toByteArray();

    public abstract int size();

    public abstract void writeTo(OutputStream out) throws IOException;

    // Compares sizes and about sqrt(size) randomly sampled bytes only.
    public boolean equalsWeakly2(RoBinary other)
    {
    	if(DebugFlags.verbose)
    		DebugFlags.logVerbose((new StringBuilder()).append("equalsWeakly(").append(other).append(")").toString());
    	if(other == null)
    		return false;
    	else{
    		int thisSize = size();
    		int thatSize = other.size();
    		if(thisSize != thatSize)
    			return false;
    		else{
    			Random random = new Random();
    			// Example: size 10 gives r = 3, and sample i is drawn from positions 3i to 3i + 2,
    			// so bytes 0 to 8 can be compared but byte 9 never is. Size 0 gives r = 0 and
    			// returns true without reading. The positions come from an unseeded Random, so two
    			// calls can check different bytes.
    			int r = (int)Math.sqrt(thisSize);
    			for(int i = 0; i < r; i++){
    				int pos = i * r + random.nextInt(r);
    				if(thisSize < pos)
    					pos = thisSize - 1;
    				if(byteAt(pos) != other.byteAt(pos))
    					return false;
    			}

    			return true;
    		}
    	}
    }

    @Override
	public boolean equals(Object obj) {
    	if(DebugFlags.verbose)
    		DebugFlags.logVerbose("RoBinary.equals() can be very slow");
    	boolean result = false;
    	if(obj != null && (obj instanceof RoBinary)){
    		RoBinary robinary = (RoBinary)obj;
    		int length = size();
    		if(length == robinary.size()){
    			result = true;
    			// One byteAt call per byte on each side, so for a FileRoBinary every step seeks in
    			// the file.
    			for(int i = 0; i < length; i++){
    				if(byteAt(i) != robinary.byteAt(i)){
    					result = false;
    					break;
    				}
    			}
    		}
    	}

    	return result;
	}

    /**
     * With compute false this returns only an already computed digest, or null.
     */
    public final byte[] getMd4(boolean compute)
    {
        // Once computed or set through setMd4, the digest is returned unchanged; nothing
        // recomputes it when the content changes.
        if(compute && md4 == null)
            md4 = computeMd4();
        return md4;
    }

    private byte[] computeMd4()
    {
        byte digest[] = null;
        DigestInputStream digestinputstream = null;
        if(md4Timer != null)
            md4Timer.start();
        try
        {
            // MD4 is found through the provider added in the static block; the stream is read to
            // its end in 1024-byte chunks, so the digest covers every byte.
            digestinputstream = new DigestInputStream(createInputStream(), MessageDigest.getInstance("MD4"));
            byte buffer[] = new byte[1024];
            do
                if(digestinputstream.read(buffer, 0, 1024) == -1)
                    break;
            while(true);
            digest = digestinputstream.getMessageDigest().digest();
            if(md4Timer != null)
                md4Timer.stop();
        }
        catch(IOException ioexception)
        {
            throw new RuntimeException("call Security.addProvider(new MD4Provider()) first", ioexception);
        }
        catch(NoSuchAlgorithmException nosuchalgorithmexception)
        {
            throw new RuntimeException("call Security.addProvider(new MD4Provider()) first", nosuchalgorithmexception);
        }
        finally
        {
            try
            {
                digestinputstream.close();
            }
            catch(IOException ioexception1)
            {
                ioexception1.printStackTrace();
            }
        }
        return digest;
    }

    public boolean isFileBacked()
    {
        // Default for subclasses that do not override it; the byte-array form reports false, and
        // the compound form asks its parts.
        return true;
    }

    /**
     * Copies the stream into the session's transient directory, under the given file name or, when
     * it is null, into a new temp file.
     */
    public static RoBinary copyFrom(InputStream input, DocumentSession session, String fileName)
    {
        // The temp-file branch uses the same "seltatec" prefix as fromSession, with no suffix.
        File file = fileName == null ? session.createTempFile("seltatec", null) : new File(session.getTransientPath(), fileName);
        return copyToFile(input, file, -1);
    }

    public static RoBinary copyFrom(InputStream input, String path, int i)
    {
        return copyToFile(input, new File(path), i);
    }

    public static RoBinary fromStream(InputStream input, BinaryFactory factory, String extension)
    {
        // Spools to a temp file from the factory instead of a session, with extension as the
        // suffix.
        return copyToFile(input, factory.createTempFile("seltatec", extension), -1);
    }

    // The names below are the ones other callers use for the members above.

    public static RoBinary create(InputStream input, DocumentSession session, String extension)
    {
        return fromSession(input, session, extension);
    }

    public static FileRoBinary createFileRoBinary(String path)
    {
        return ofPath(path);
    }

    public static FileRoBinary fromPath(String path)
    {
        return ofPath(path);
    }

    public static FileRoBinary fromFile(File file)
    {
        return ofFile(file);
    }

    public static ByteArrayRoBinary createByteArrayBinary(byte bytes[])
    {
        return ofBytes(bytes);
    }

    public final byte[] copyToBytes(int offset, int length)
    {
        return copyToBytes2(offset, length);
    }

    public final InputStream getInputStream()
    {
        return createInputStream();
    }

    public final InputStream openStream()
    {
        return createInputStream();
    }

    public final byte[] toBytes()
    {
        return toByteArray();
    }

    public final InputStream getData()
    {
        return createInputStream();
    }

    public final NativeInputStream createNativeInputStream()
    {
        // Adapts the Java stream into the library's native stream type through its JavaInputStream
        // wrapper.
        return NativeInputStream.create$(new JavaInputStream(createInputStream()));
    }

    public final byte get(int i)
    {
        return byteAt(i);
    }

    public final int getSize()
    {
        return size();
    }

    public final int length()
    {
        return size();
    }

    public final void dispose()
    {
        clear();
    }

    public final void release()
    {
        clear();
    }

    public final void setMd4(byte bytes[])
    {
        // The given digest replaces any cached one and is not checked against the content.
        md4 = bytes;
    }

    public static int FORMAT_VERSION = 3;
    private static int storageMode = 0;
    /**
     * Created once for the class and shared by every instance's digest computation.
     */
    private static TimeMeasure md4Timer = TimeMeasure.create("RoBinary.constructMD4");
    public String sourceUri;
    public byte md4[];
    public String path;

    static 
	{
		// Registers the MD4 provider when the class loads, so computeMd4 can ask MessageDigest for
		// "MD4" without any setup by callers.
		Security.addProvider(new MD4Provider());
	}
public static long instanceCounter = 0;
}
