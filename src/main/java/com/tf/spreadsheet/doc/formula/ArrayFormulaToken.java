/*
 * Writes a token whose base header is followed by a two-byte count of the non-ArrayToken siblings
 * after it in its parent, then a block of two-byte offsets. The block starts with its own length;
 * for each later SkipOffsetToken it adds that length plus the summed sizes of the siblings up to
 * and including it. Both values are computed from the parent on first use and cached, so the token
 * must already be attached before write or getSize.
 */
package com.tf.spreadsheet.doc.formula;

public final class ArrayFormulaToken extends FormulaToken
{

    public ArrayFormulaToken()
    {
        super((byte)4);
        // -1 marks the count as not yet computed, as null does for the byte block.
        tokenCount = -1;
        cachedBytes = null;
    }

    @Override
    public final void write(ByteWriter bytewriter)
    {
        super.write(bytewriter);
        bytewriter.writeShort((short)countTokens());
        bytewriter.writeBytes(buildBytes());
    }

    private byte[] buildBytes()
    {
        if(cachedBytes == null)
        {
            ByteWriter bytewriter = new ByteWriter(null);
            // Example: three counted siblings give i = 8, so every offset is measured from the end
            // of an 8-byte block.
            int i = 2 * countTokens() + 2;
            bytewriter.writeShort((short)i);
            int k = parent.indexOfChild(this);
            int j = 0;
            for(int l = k + 1; l < parent.childCount(); l++)
            {
                Token2 token2 = parent.getChild(l);
                j += FormulaUtil.totalSize(token2);
                if(token2 instanceof SkipOffsetToken)
                {
                    bytewriter.writeShort((short)(i + j));
                }
            }

            bytewriter.size = i;
            cachedBytes = FormulaUtil.copyBytes(bytewriter);
        }
        return cachedBytes;
    }

    private int countTokens()
    {
        if(tokenCount == -1)
        {
            tokenCount = 0;
            int i = parent.indexOfChild(this) + 1;
            while(i < parent.childCount()) 
            {
                if(!(parent.getChild(i) instanceof ArrayToken))
                {
                    tokenCount++;
                }
                i++;
            }
        }
        return tokenCount;
    }

    @Override
    public final short getSize()
    {
        // Matches write: base size, the two-byte count, then the cached block.
        return (short)(super.getSize() + 2 + buildBytes().length);
    }

    private int tokenCount;
    private byte cachedBytes[];
}
