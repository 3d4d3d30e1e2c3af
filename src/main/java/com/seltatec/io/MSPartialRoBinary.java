package com.seltatec.io;

public class MSPartialRoBinary extends PartialRoBinary
    implements Positionable
{

    public MSPartialRoBinary(RoBinary robinary, int i, int j)
    {
        super(robinary, i, j);
        // Position starts at 255 until setPosition is called.
        position = 255;
    }

    @Override
    public final void setPosition(int i)
    {
        position = i;
    }

    @Override
    public final int getPosition()
    {
        return position;
    }

    private int position;
}
