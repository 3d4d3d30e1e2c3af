/*
 * Holds the ten PANOSE classification values of a font. The no-argument constructor fills them
 * with fixed defaults, while the stream constructor reads them from a little-endian stream and
 * exposes each through a getter.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.GDIConstants;

import java.io.IOException;

public class Panose implements GDIConstants
{
    int bFamilyType;
    int bSerifStyle;
    int bWeight;
    int bProportion;
    int bContrast;
    int bStrokeVariation;
    int bArmStyle;
    int bLetterform;
    int bMidline;
    int bXHeight;

    // 어떤 문서에서 읽어오는 지 몰라서 우선적으로 최소한의 형태를 가져온다.
    public Panose()
    {
        super();
        bFamilyType = 1;
        bSerifStyle = 1;
        bWeight = 1;
        bProportion = 1;
        bContrast = 1;
        bStrokeVariation = 1;
        bArmStyle = 0;
        bLetterform = 0;
        bMidline = 0;
        bXHeight = 0;
    }

    public Panose(LittleEndianInputStream leis) throws IOException
    {
        // Every field set by this() is overwritten below, so those defaults last only in objects
        // built with the no-argument constructor.
        this();

        // Reads ten unsigned bytes, each in the range 0 to 255. Nothing separates the fields in
        // the stream, so this order must match its layout exactly.
        bFamilyType = leis.readUnsignedByte();
        bSerifStyle = leis.readUnsignedByte();
        bWeight = leis.readUnsignedByte();
        bProportion = leis.readUnsignedByte();
        bContrast = leis.readUnsignedByte();
        bStrokeVariation = leis.readUnsignedByte();

        bArmStyle = leis.readUnsignedByte();
        bLetterform = leis.readUnsignedByte();
        bMidline = leis.readUnsignedByte();
        bXHeight = leis.readUnsignedByte();
    }

    public int getArmStyle()
    {
        return bArmStyle;
    }

    public int getContrast()
    {
        return bContrast;
    }

    public int getFamilyType()
    {
        return bFamilyType;
    }

    public int getLetterForm()
    {
        return bLetterform;
    }

    public int getMidLine()
    {
        return bMidline;
    }

    public int getProportion()
    {
        return bProportion;
    }

    public int getSerifStyle()
    {
        return bSerifStyle;
    }

    public int getStrokeVariation()
    {
        return bStrokeVariation;
    }

    public int getWeight()
    {
        return bWeight;
    }

    public int getXHeight()
    {
        return bXHeight;
    }
}
