/*
 * Byte-array binary that also carries a Positionable int position, stored and returned as is.
 */
package com.seltatec.io;

public class MSByteArrayRoBinary extends ByteArrayRoBinary
    implements Positionable
{

    public MSByteArrayRoBinary(byte bytes[])
    {
        super(bytes);
        // Position starts at 255 until setPosition is called.
        position = 255;
    }

    @Override
    public final void setPosition(int pos)
    {
        position = pos;
    }

    @Override
    public final int getPosition()
    {
        return position;
    }

    /**
     * No byte read or copy consults this value.
     */
    private int position;
}
