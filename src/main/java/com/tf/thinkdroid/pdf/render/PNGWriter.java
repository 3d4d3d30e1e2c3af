/*
 * Builds a PNG byte stream in chunk order: signature, IHDR, then PLTE and tRNS when needed, then
 * IDAT and IEND. Each chunk is collected in a Chunk buffer that keeps a running CRC over its type
 * and data. Chunk.writeOut then emits length, type, data and CRC. writePNG writes a whole image
 * from raw or pre-deflated pixel rows. writePNGHeader stops before IDAT, so its caller must append
 * the image data and end chunks itself.
 */
package com.tf.thinkdroid.pdf.render;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CRC32;

/**
 * Simple PNG stream writer. Image data that is not already deflated is
 * written as uncompressed (stored) deflate blocks.
 */
public class PNGWriter
{
    int indexComps;
    int width;
    int height;
    int bitDepth;
    int comps;
    
    public PNGWriter(int width, int height, int bitDepth, int comps) {
        this.width = width;
        this.height = height;
        this.bitDepth = bitDepth;
        this.comps = comps;    		
    }
        
    private void writeIDAT(DataOutputStream dos, byte []imageData, int smallDataSize, boolean dataIsDeflated) throws IOException, OutOfMemoryError
    {
        int size = 0;
        // With deflated input the exact payload size is known, so it is used as the initial buffer
        // capacity; otherwise the buffer grows as it is filled.
        if (dataIsDeflated)
        	size = smallDataSize + 12;
        Chunk idatChunk = new Chunk(0x49444154, size);
        if (!dataIsDeflated) {	//data wasn't deflated already so wrap it in stored deflate blocks here
            Adler32 crc32 = new Adler32();
            // Without compressed input, a zlib stream is built by hand: a two-byte header, stored
            // (uncompressed) deflate blocks, and a trailing Adler-32 checksum of the uncompressed
            // bytes.
            idatChunk.writeByte(0x78);	// RFC 1950 header
            idatChunk.writeByte(0x01);	// RFC 1950 header
            // Bits per row are rounded up to whole bytes, e.g. width 10, 1 component, bit depth 1
            // gives (10+7)/8 = 2 bytes; len adds the per-row filter byte.
            int rowBytes = (width * comps * bitDepth + 7) / 8;
            int len = rowBytes + 1;
            // Split the data into blocks of at most 32000 bytes, or of one row when a row is longer
            int numRows = Math.min(height, Math.max(1, 32000 / len));
            byte[] buf = new byte[numRows * len];
            int curRow = 0;
            int byteCount = 0;
            for (int y = 0; y < height; y++) {
                // A new stored block starts here. For width 100, 3 components at 8 bits, len is
                // 301 and 32000/301 = 106, so each block holds 106 rows (31906 bytes).
                if (curRow == 0) {
                    byteCount = numRows * len;
                    // The final-block bit is set only when this block's rows reach exactly the
                    // last row of the image.
                    boolean finalChunk = 0 == (height - (y + numRows));
                    idatChunk.writeByte(finalChunk ? 1 : 0); //deflate header
                    // A stored block header gives LEN and its one's complement NLEN, both as
                    // little-endian 16-bit values.
                    idatChunk.writeByte((byte) byteCount);
                    idatChunk.writeByte((byte) (byteCount >> 8));
                    idatChunk.writeByte((byte) ((byteCount ^ 0xffff)));
                    idatChunk.writeByte((byte) ((byteCount ^ 0xffff) >> 8));
                }
                // Each row is prefixed with filter type 0, so its bytes are stored unfiltered.
                buf[curRow * len] = 0;
                System.arraycopy(imageData, y * rowBytes, buf, curRow * len + 1, rowBytes);
                curRow++;
                if (curRow == numRows) {
                    // The Adler-32 sum covers exactly the bytes placed in the stored blocks,
                    // filter bytes included.
                    crc32.update(buf, 0, byteCount);
                    idatChunk.write(buf, 0, byteCount);
                    curRow = 0;
                    // The next block is sized to the rows still left, so the last block can be
                    // shorter; buf never needs to grow because later blocks are no larger than the
                    // first.
                    numRows = Math.min(height - y - 1, Math.max(1, 32000 / len));
                }
            }
            // writeInt emits the zlib checksum big-endian, as the zlib trailer requires.
            idatChunk.writeInt((int) crc32.getValue());
        } else {	// data was already deflated
        	// Pre-deflated bytes are copied unchanged as the whole IDAT payload.
        	idatChunk.write(imageData, 0, smallDataSize);
        }
        idatChunk.writeOut(dos);
    }
    
    private void writeIEND(DataOutputStream dos) throws IOException, OutOfMemoryError
    {
        // IEND carries no data, so only the length, type and CRC are emitted.
        Chunk iendChunk = new Chunk(0x49454e44, 0);
        iendChunk.writeOut(dos);
    }
    
    /*
     * IHDR layout:
					width  (4 bytes )
					height (4 bytes )
					Bit depth (1 byte)
					Color type (1 byte)
					Compression method (1 byte)	0 (zlib compression)
					Filter method (1 byte)	0
					Interlace method (1 byte)	0 (no interlace)
     */
    
    private void writeIHDR(DataOutputStream dos, byte pal[]) throws IOException, OutOfMemoryError
    {
        Chunk ihdrChunk = new Chunk(0x49484452, 0);
        ihdrChunk.writeInt(width);
        ihdrChunk.writeInt(height);
        ihdrChunk.writeByte(bitDepth);
        // This colour-type test must match the one in writePNG and writePNGHeader that decides
        // whether a PLTE chunk is written. Type 3 needs a palette, and type 0 or 2 must not rely
        // on one.
        if (bitDepth == 1 || (comps == 1 && pal != null)) {
	        ihdrChunk.writeByte(3);		//Type 3: indexed-color
        } else {
        	if (comps == 1 && pal == null) {
		        ihdrChunk.writeByte(0);		//gray
        	} else {		
				ihdrChunk.writeByte(2);
        	}
        }
        // Compression, filter and interlace methods are all 0.
        ihdrChunk.writeByte(0);
        ihdrChunk.writeByte(0);
        ihdrChunk.writeByte(0);
        ihdrChunk.writeOut(dos);
    }
    
    private void writePalette(DataOutputStream dos, byte pal[], boolean forStencilMask) throws IOException, OutOfMemoryError
    {
        Chunk pltChunk = new Chunk(0x504c5445, 0);
        // Bilevel images get a two-entry palette. Normally index 0 is the background and index 1
        // the foreground; for a stencil mask the order is swapped.
        if (bitDepth == 1) {
        	if (!forStencilMask) {
	        	if (pal != null) {
		        	pltChunk.writeByte(pal[0]);		//always place background color first
		        	pltChunk.writeByte(pal[1]);
		        	pltChunk.writeByte(pal[2]);
		        	if (pal.length == 6) {
		        		pltChunk.writeByte(pal[3]);	//foreground color comes second		        	
		        		pltChunk.writeByte(pal[4]);
		        		pltChunk.writeByte(pal[5]);		        	
		        	} else {
		        		pltChunk.writeByte(0);	//no foreground color, set it black
		        		pltChunk.writeByte(0);
		        		pltChunk.writeByte(0);			        		
		        	}
	        	} else {
		        	pltChunk.writeByte(0xff);		//white background
		        	pltChunk.writeByte(0xff);
		        	pltChunk.writeByte(0xff);
		        	pltChunk.writeByte(0x00);	//and black foreground
		        	pltChunk.writeByte(0x00);
		        	pltChunk.writeByte(0x00);
	        	}
        	} else {	//forStencilMask
	        	if (pal != null) {		
	        		if (pal.length == 6) {
		        		pltChunk.writeByte(pal[3]);	//foreground color comes first		        	
		        		pltChunk.writeByte(pal[4]);
		        		pltChunk.writeByte(pal[5]);		        	
	        		} else {
		        		pltChunk.writeByte(0);	//no foreground color, set it black
		        		pltChunk.writeByte(0);
		        		pltChunk.writeByte(0);			        		
	        		}
		        	pltChunk.writeByte(pal[0]);		//always place background color second
		        	pltChunk.writeByte(pal[1]);
		        	pltChunk.writeByte(pal[2]);
	        	} else {
		        	pltChunk.writeByte(0x00);	//black foreground color first
		        	pltChunk.writeByte(0x00);
		        	pltChunk.writeByte(0x00);
		        	pltChunk.writeByte(0xff);		//white background, second
		        	pltChunk.writeByte(0xff);
		        	pltChunk.writeByte(0xff);
	        	}        		
        	}
        } else {
	        // This branch is reached from writePNG only when pal is non-null; its bytes are copied
	        // as-is, so they must already be RGB triples.
	        for (int i = 0; i < pal.length; i++)
	        	pltChunk.writeByte(pal[i]);
        }
        pltChunk.writeOut(dos);
    }
    
    
    private void writeSignature(DataOutputStream dos) throws IOException, OutOfMemoryError
    {
        // The fixed eight-byte PNG signature is written directly, outside any chunk.
        dos.writeByte(0x89);
        dos.writeByte('P');
        dos.writeByte('N');
        dos.writeByte('G');
        dos.writeByte(0x0d);
        dos.writeByte(0x0a);
        dos.writeByte(0x1a);
        dos.writeByte(0x0a);
    }

    private void writeTransparency(DataOutputStream dos, byte pal[], byte trans[], boolean stencilMask) 
    throws IOException, OutOfMemoryError
    {
        Chunk trnsChunk = new Chunk(0x74524e53, 0);
        // In both branches the foreground entry gets alpha 0 (fully transparent) and the
        // background entry 0xff (opaque); only their palette indices differ.
        if (bitDepth == 1) {
        	if (!stencilMask) {
	        	trnsChunk.writeByte(0xff);	//first palette entry (background)
	        	trnsChunk.writeByte(0);		//second palette entry (foreground)
        	} else {
	        	trnsChunk.writeByte(0);		//first palette entry (foreground)
	        	trnsChunk.writeByte(0xff);	//second palette entry (background)
        	}
        } else {
	        // A truecolor tRNS holds one colour as three big-endian 16-bit samples, so each byte
	        // of pal[0..2] is preceded by a zero high byte.
	        if (comps == 3)
	        {
	        	trnsChunk.writeByte(0);		//red
	        	trnsChunk.writeByte(pal[0]);
	        	trnsChunk.writeByte(0);		//green
	        	trnsChunk.writeByte(pal[1]);
	        	trnsChunk.writeByte(0);		//blue
	        	trnsChunk.writeByte(pal[2]);
	        }
	        else if (trans != null)
	        {
	        	trnsChunk.write(trans, 0, trans.length);
	        }
        }
        // When neither branch writes data, an empty tRNS chunk is still emitted.
        trnsChunk.writeOut(dos);
    }
 
    public void writePNG(DataOutputStream dos, byte []imageData, int smallDataSize, boolean dataIsDeflated, byte pal[], byte trans[], boolean doTrans, boolean stencilMask)
    throws IOException, OutOfMemoryError
    {
        writeSignature(dos);
        
        // PLTE must come after IHDR and before tRNS and IDAT, which is the order used here.
        writeIHDR(dos, pal);
        if (bitDepth == 1 || (comps == 1 && pal != null)) 
        	writePalette(dos, pal, stencilMask);
        
        if (doTrans)
        	writeTransparency(dos, pal, trans, stencilMask);
        
        writeIDAT(dos, imageData, smallDataSize, dataIsDeflated);
        writeIEND(dos);
    }

    public void writePNGHeader(DataOutputStream dos, byte pal[], byte trans[], boolean doTrans, boolean stencilMask)
    throws IOException, OutOfMemoryError {
        writeSignature(dos);
        writeIHDR(dos, pal);
        if (bitDepth == 1 || (comps == 1 && pal != null)) 
        	writePalette(dos, pal, stencilMask);
        
        if (doTrans)
        	writeTransparency(dos, pal, trans, stencilMask);
    }

    private final class Chunk
    {
        CRC32 crcEngine = new CRC32();
        ByteArrayOutputStream bos;
        DataOutputStream dos;
        int type;

        /**
         * The type is fed into the CRC first because a PNG chunk CRC covers the type and data but
         * not the length.
         */
        public Chunk(int type, int size)
        {
            crcEngine = new CRC32();
            if (size > 0)
	            bos = new ByteArrayOutputStream(size);
            else
	            bos = new ByteArrayOutputStream();

            dos = new DataOutputStream(bos);
            this.type = type;
            updateCRC(this.type);
        }

        private void updateCRC(int val)
        {
            // Bytes are taken most significant first, matching the order in which
            // DataOutputStream.writeInt writes them.
            crcEngine.update((val >> 24) & 0xff);
            crcEngine.update((val >> 16) & 0xff);
            crcEngine.update((val >> 8) & 0xff);
            crcEngine.update(val & 0xff);
        }

        public void write(byte []bytes, int offset, int len) throws IOException, OutOfMemoryError
        {
            dos.write(bytes, offset, len);
            crcEngine.update(bytes, offset, len);
        }

        public void writeByte(int val) throws IOException, OutOfMemoryError
        {
            dos.writeByte(val);
            // CRC32.update(int) uses only the low eight bits, the same bits writeByte stores, so
            // values such as 0xff or negative bytes stay consistent.
            crcEngine.update(val);
        }
        
        public void writeInt(int val) throws IOException, OutOfMemoryError
        {
            dos.writeInt(val);
            updateCRC(val);
        }

        public void writeOut(DataOutputStream dso) throws IOException, OutOfMemoryError
        {
            // Flushing first makes bos.size() count every written byte before it is used as the
            // chunk length.
            dos.flush();
            dso.writeInt(bos.size());
            dso.writeInt(type);
            bos.writeTo(dso);
            dso.writeInt((int) crcEngine.getValue());
        }
    }
}
