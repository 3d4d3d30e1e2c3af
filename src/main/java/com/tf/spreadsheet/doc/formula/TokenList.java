/*
 * Chains several FunctionArgument children into one argument addressed by a flat index: each
 * lookup walks the children in insertion order, subtracting their counts until the index falls
 * inside one. Counts are recomputed from the children on every call, converter and volatile
 * settings go to every child, and getIndex reports a size set through setIndex or else the summed
 * count.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.ArrayList;
import java.util.List;

public final class TokenList
    implements FunctionArgument
{

    public TokenList()
    {
        tokens = new ArrayList(2);
        // -1 means no size has been set, so getIndex falls back to getCount; any negative value
        // passed to setIndex restores that.
        fixedSize = -1;
    }

    @Override
    public final ValueCursor iterator()
    {
        return new ArgumentCursor(this);
    }

    public final void addElement(FunctionArgument functionargument)
    {
        tokens.add(functionargument);
    }

    /**
     * Example: children with counts 2 and 3 and i = 3 skip the first child and read index 1 of the
     * second; an index past the total returns null.
     */
    @Override
    public final Object getValue(int i)
    {
        Object obj = null;
        int j = 0;
        do
        {
            if(j >= tokens.size())
            {
                break;
            }
            FunctionArgument functionargument = (FunctionArgument)tokens.get(j);
            if(i < functionargument.getCount())
            {
                obj = functionargument.getValue(i);
                break;
            }
            i -= functionargument.getCount();
            j++;
        } while(true);
        return obj;
    }

    @Override
    public final int getCount()
    {
        int i = 0;
        for(int j = 0; j < tokens.size(); j++)
        {
            i += ((FunctionArgument)tokens.get(j)).getCount();
        }

        return i;
    }

    @Override
    public final int getIndex()
    {
        return fixedSize < 0 ? getCount() : fixedSize;
    }

    @Override
    public final void setIndex(int i)
    {
        fixedSize = i;
    }

    /**
     * Same walk as getValue, but an index past the total throws IllegalStateException instead of
     * returning null.
     */
    @Override
    public final double evaluateAt(int i)
        throws SkipException, FunctionException
    {
        for(int j = 0; j < tokens.size(); j++)
        {
            FunctionArgument functionargument = (FunctionArgument)tokens.get(j);
            if(i < functionargument.getCount())
            {
                return functionargument.evaluateAt(i);
            }
            i -= functionargument.getCount();
        }
        throw new IllegalStateException();
    }

    @Override
    public final void setConverter(NumberConverter numberconverter)
    {
        for(int i = 0; i < tokens.size(); i++)
        {
            ((FunctionArgument)tokens.get(i)).setConverter(numberconverter);
        }

    }

    @Override
    public final void setVolatile(boolean flag)
    {
        for(FunctionArgument functionargument : (List<FunctionArgument>)tokens)
        {
            functionargument.setVolatile(flag);
        }

    }

    /**
     * Raw List visible within the package; elements are cast to FunctionArgument when read.
     */
    List tokens;
    private int fixedSize;
}
