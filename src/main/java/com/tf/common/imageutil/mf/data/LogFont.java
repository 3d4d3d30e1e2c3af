/*
 * Reads a logical font record from a little-endian stream and keeps its fields for the getters.
 * The record is read in order: five ints, three boolean flags, five byte fields and a face-name
 * area of 32 two-byte units.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;

import java.io.IOException;

public class LogFont
{
    int lfHeight;
    int lfWidth;
    int lfEscapement;
    int lfOrientation;
    int lfWeight;
    boolean lfItalic;
    boolean lfUnderline;
    boolean lfStrikeOut;
    int lfCharSet;
    int lfOutPrecision;
    int lfClipPrecision;
    int lfQuality;
    int lfPitchAndFamily;
    String lfFaceName;

    public LogFont(LittleEndianInputStream leis) throws IOException
    {
        lfHeight = leis.readInt();
        lfWidth = leis.readInt();
        lfEscapement = leis.readInt();
        lfOrientation = leis.readInt();
        lfWeight = leis.readInt();
        lfItalic = leis.readBoolean();
        lfUnderline = leis.readBoolean();
        lfStrikeOut = leis.readBoolean();
        lfCharSet = leis.readByte();
        lfOutPrecision = leis.readByte();
        lfClipPrecision = leis.readByte();
        lfQuality = leis.readByte();
        lfPitchAndFamily = leis.readByte();
        // 17 - 32 정보는 현재 폰트 처리에 쓰이지 않기때문에 읽고 버린다.
        char[] fontChar = new char[16];
        int count = 0;
        boolean ended = false;
        // All 32 units are read so that the stream ends exactly past the face-name area. For
        // example, the units 'A', 'r', 0, 'x' give "Ar", because 'x' comes after the first zero.
        for (int i = 0; i < 32; i++)
        {
            // 16비트로 온 캐릭터를 올려준다.
            char c = (char) extractUpper16(leis.readWORD());
            // Storing stops at the first zero unit, but all 32 units are still
            // consumed.
            if (ended || i >= 16)
            {
                continue;
            }
            if (c != 0)
            {
                fontChar[count++] = c;
            }
            else if (c == 0)
            {
                ended = true;
            }
        }
        // count is 0 when the first unit is zero, which gives an empty face name rather than null.
        lfFaceName = new String(fontChar, 0, count);
    }

    /**
     * Keeps the low 16 bits: shifting left by 16 and then unsigned right by 16 clears the top
     * half, so 0xFFFF0041 becomes 0x41.
     */
    public int extractUpper16(int v)
    {
        return (((v << 16) >>> 16));
    }

    /**
     * Keeps the low 8 bits the same way, so 0x1234 becomes 0x34.
     */
    public int extractUpper24(int v)
    {
        return (((v << 24) >>> 24));
    }

    public int getLFontCharset()
    {
        return lfCharSet;
    }

    public int getLFontEscapement()
    {
        return lfEscapement;
    }

    public String getLFontFacename()
    {
        return lfFaceName;
    }

    public int getLFontHeight()
    {
        return lfHeight;
    }

    public boolean getLFontItalic()
    {
        return lfItalic;
    }

    public int getLFontOrientation()
    {
        return lfOrientation;
    }

    public int getLFontOutPrecision()
    {
        return lfOutPrecision;
    }

    public int getLFontPitchAndFamily()
    {
        return lfPitchAndFamily;
    }

    public int getLFontQuality()
    {
        return lfQuality;
    }

    public boolean getLFontStrikeOut()
    {
        return lfStrikeOut;
    }

    public boolean getLFontUnderline()
    {
        return lfUnderline;
    }

    public int getLFontWeight()
    {
        return lfWeight;
    }

    public int getLFontWidth()
    {
        return lfWidth;
    }

}
