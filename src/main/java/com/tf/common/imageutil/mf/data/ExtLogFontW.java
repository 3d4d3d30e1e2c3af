package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;

import java.io.IOException;

/**
 * Extended logical font; the fields are read in fixed order, and each skipped read is needed to
 * keep later fields aligned.
 */
public class ExtLogFontW
{
    LogFont elfLogFont;
    String elfFullName;
    String elfStyle;
    int elfVersion;
    int elfStyleSize;
    int elfMatch;
    /**
     * Holds four bytes, matching the loop that fills it.
     */
    byte[] elfVendorId = { 0, 0, 0, 0 };
    int elfCulture;
    Panose panose;

    public ExtLogFontW(LittleEndianInputStream leis) throws IOException
    {
        elfLogFont = new LogFont(leis);
        // A record holding only the LOGFONT has no room for the fields below.
        if (leis.getRemains() < 228)
        {
            return;
        }
        elfFullName = readWChar(leis, 64);
        elfStyle = readWChar(leis, 32);
        elfVersion = leis.readDWORD();
        elfStyleSize = leis.readDWORD();
        elfMatch = leis.readDWORD();
        // elfReserved, skipped
        leis.readDWORD();
        for (int i = 0; i < 4; i++)
        {
            elfVendorId[i] = leis.readByte();
        }
        elfCulture = leis.readDWORD();
        panose = new Panose(leis);
        // This trailing padding WORD is read and dropped only to move the stream past it.
        leis.readWORD();
    }

    public String elfFontName()
    {
        return elfFullName;
    }

    public String elfFontStyle()
    {
        return elfStyle;
    }

    /**
     * Despite its name, this keeps only the low 8 bits of v. Example: 0x1234 gives 0x34.
     */
    public int extractUpper24(int v)
    {
        return (((v << 24) >>> 24));
    }

    public int getElfCulture()
    {
        return elfCulture;
    }

    public int getElfMatch()
    {
        return elfMatch;
    }

    public int getElfStyleSize()
    {
        return elfStyleSize;
    }

    public byte[] getElfVendorId()
    {
        return elfVendorId;
    }

    public int getElfVersion()
    {
        return elfVersion;
    }

    public LogFont getLogFont()
    {
        return elfLogFont;
    }

    public Panose getPanose()
    {
        return panose;
    }

    /**
     * Reads length two-byte characters and keeps the text before the first zero. Without a zero
     * in range it returns null; the whole field is consumed either way.
     */
    public String readWChar(LittleEndianInputStream leis, int length) throws IOException
    {
        String str = null;
        int i = 0;
        char c;
        char[] lf_c = new char[length];
        int end = length;

        for (i = 0; i < length; i++)
        {
            // Each character is two bytes, low byte first; the full field is always read.
            c = (char) ((leis.readByte() & 0xFF) | ((leis.readByte() & 0xFF) << 8));
            lf_c[i] = c;
            if (c == 0 && end == length)
            {
                end = i;
            }
        }
        i = end;

        // 저장된 lf_c을 char 를 사용하는 String으로 바꾼다.
        if (i == length)
        {
            // no terminating zero was found
            str = null;
        }
        else
        {
            char[] nc_str = new char[i];
            for (int j = 0; j < i; j++)
            {
                nc_str[j] = lf_c[j];
            }
            // Builds the string from the decoded characters.
            str = new String(nc_str);
        }
        return str;
    }
}
