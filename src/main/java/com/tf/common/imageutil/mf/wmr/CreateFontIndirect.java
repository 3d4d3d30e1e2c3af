/*
 * Reads a logical font definition and hands it to the device context as a new font when played.
 * The record holds fixed-size fields followed by a face name of at most 32 bytes that ends at a
 * zero byte. The handle passed to createFont is whatever setHandle stored, or -1 if it was never
 * called.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class CreateFontIndirect implements MetaFileRecord{

	
    private int height;

    private int width;

    private int escapement;

    private int orientation;

    private int weight;

    private boolean italic;
    
    private boolean underline;

    private boolean strikeout;

    private int charset;

    private byte outPrecision;

    private byte clipPrecision;
    
    private byte quality;

    private byte familyAndPitch;

    private String fontName;
    
    private int handle = -1;
    /**
     * Keeps only the lowest 8 bits. A byte of -2 widens to 0xFFFFFFFE, shifts left to 0xFE000000,
     * and shifts back unsigned to 254.
     */
    public int extractUpper24(int i) {
        int k = i << 24;
        return k >>> 24;
    }

    public final void load(LittleEndianInputStream lis) throws IOException {
        
        height = lis.readWORD();
                
        // A zero height is replaced by 12 before it is stored.
        if(height == 0) {
        	height = 12;
        }

        width = lis.readWORD();
        escapement = lis.readWORD();
        orientation = lis.readWORD();
        weight = lis.readWORD();
        italic = (lis.readByte() != 0);
        underline = (lis.readByte() != 0);
        strikeout = (lis.readByte() != 0);
        charset = extractUpper24(lis.readByte());
        outPrecision = lis.readByte();
        clipPrecision = lis.readByte();
        quality = lis.readByte();
        familyAndPitch = lis.readByte();

        byte nChars[] = new byte[32];
        int nI;
        // Collects bytes until the first zero, then turns that prefix into fontName using the
        // platform default charset. If all 32 bytes are non-zero, fontName stays null.
        for (nI = 0; nI < 32; ++nI) {
            int nCur = lis.readByte();
            if (nCur != 0) {
                nChars[nI] = (byte) extractUpper24(nCur);
                continue;
            }

            byte nReal[] = new byte[nI];
            for (int nK = 0; nK < nI; ++nK)
                nReal[nK] = nChars[nK];
            fontName = new String(nReal);
            break;
        }
    }

    public final void play(JDC jdc ){
        jdc.createFont(handle,height, width, escapement, weight, italic,
				underline, strikeout, charset, familyAndPitch, fontName);
    
    }

	public final void setHandle(int handle) {
		this.handle = handle;
	}
}
