/*
 * Partial view of a source binary that also carries a Positionable int position, stored and
 * returned unchanged.
 */
package com.seltatec.io;

public class MSPartialRoBinary extends PartialRoBinary
    implements Positionable
{

    public MSPartialRoBinary(RoBinary binary, int start, int count)
    {
        super(binary, start, count);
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
     * Range reads ignore this value and use only the inherited offset and length.
     */
    private int position;
}
