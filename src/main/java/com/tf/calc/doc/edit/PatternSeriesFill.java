/*
 * Fills series of text made of a fixed prefix, a run of digits and a fixed suffix, such as
 * Item007. splitNumericSuffix splits a sample into prefix, suffix and digit count, which is the
 * same Object[] layout the constructor reads from the BlockValue. setValue parses the digit run of
 * each sample into numbers, getPrevious advances those numbers by a common step, and getValue
 * rebuilds the text with zero padding.
 */
package com.tf.calc.doc.edit;

import com.tf.base.TFLog;

public final class PatternSeriesFill extends Block
{
    private String prefix = null;
    private String suffix = null;
    private long[] numbers = null;
    private Long lastStep = null;
    /**
     * Minimum width of the digit run, used by getValue for zero padding.
     */
    private int digits;

    PatternSeriesFill (BlockValue bv, boolean isPrevious)
    {
        super(bv, isPrevious);
        Object[] objP = (Object[])bv.value;
        this.prefix = (String)objP[0];
        this.suffix = (String)objP[1];
        this.digits = ((Integer)objP[2]).intValue();
    }

    final void setValue (Object value)
    {
        // Takes the characters between the prefix and the suffix. For prefix Item, suffix A and
        // text Item12A, fromIndex is 4 and toIndex is 5, giving 12. The text is assumed to carry
        // this block's prefix and suffix.
        String str = ((StyledText)value).text;
        int fromIndex = this.prefix.length();
        int toIndex = str.length() - (this.suffix.length() + 1);
        String digit;
        if (toIndex != -1)
        {
            digit = str.substring(fromIndex, toIndex + 1);
        }
        else
        {
            digit = str.substring(fromIndex);
        }

        // Long.valueOf throws NumberFormatException if the slice is not a number, and nothing is
        // stored in that case.
        Long tmp = Long.valueOf(digit);
        long[] values;
        if (this.numbers == null)
        {
            this.numbers = new long[1];
            this.numbers[0] = tmp.longValue();
        }
        else
        {
            values = new long[this.numbers.length + 1];
            System.arraycopy(this.numbers, 0, values, 0, this.numbers.length);
            values[this.numbers.length] = tmp.longValue();
            this.numbers = values;
        }
    }

    /**
     * Unlike the other series blocks, this returns 0, not -1, when no number has been added.
     */
    final int getCount ()
    {
        return this.numbers != null ? this.numbers.length : 0;
    }

    final Block getNext ()
    {
        return this;
    }

    final Object getValue (int index)
    {
        String str;
        Long number = new Long(this.numbers[index]);
        String numStr = new String(number.toString());

        // The sign is dropped, so a negative number is written as its magnitude.
        if (numStr.startsWith("-"))
        {
            numStr = numStr.substring(1);
        }
        // Numbers wider than digits are kept whole. Shorter ones are left-padded with zeros, so 7
        // with digits 3 becomes prefix + 007 + suffix.
        if (numStr.length() >= this.digits)
        {
            str = this.prefix + numStr + this.suffix;
        }
        else
        {
            StringBuffer padding = new StringBuffer();
            for (int i = 0; i < this.digits - numStr.length(); i++)
            {
                padding.append('0');
            }

            padding = padding.append(numStr);
            str = this.prefix + padding.toString() + this.suffix;
        }
        return str;
    }

    final Block getPrevious ()
    {
        if (element.flagged)
        {
            return this;
        }
        // The step is derived the same way as in NumericSeriesFill: a single sample gives 1, equal
        // consecutive differences give that difference, and otherwise lastStep stays null and the
        // numbers are left unchanged.
        if (this.lastStep == null)
        {
            Long last = null;
            long via = -1;
            boolean isSame = true;
            if (this.numbers.length == 1)
            {
                last = new Long(1);
            }
            else
            {
                for (int i = 0; i + 1 < this.numbers.length; i++)
                {
                    last = new Long(this.numbers[i + 1] - this.numbers[i]);
                    if (i == 0)
                    {
                        via = last.longValue();
                    }
                    else if (i != 0 && last.longValue() != via)
                    {
                        isSame = false;
                        break;
                    }
                }
            }

            this.lastStep = isSame ? last : null;
        }

        if (this.lastStep != null)
        {
            // Continues from the last number, applies the step narrowed by intValue, and keeps the
            // remainder modulo 2^32, the bound that splitNumericSuffix enforces. Numbers 1,3
            // become 5,7, or 1,-1 when this.flagged is set.
            long candi = this.numbers[this.numbers.length - 1];
            for (int i = 0; i < this.numbers.length; i++)
            {
                if (this.flagged)
                {
                    candi = candi - this.lastStep.intValue();
                    this.numbers[i] = candi % 0x100000000L;
                }
                else
                {
                    candi = candi + this.lastStep.intValue();
                    this.numbers[i] = candi % 0x100000000L;
                }
            }
        }

        return this;
    }

    public static Object splitNumericSuffix (String str)
    {
        Object[] selected = new Object[3];
        // Walks the text from right to left. b becomes the index where the last run of digits
        // begins, for example 1 for A12B, and stays -1 when the text has no digit, including empty
        // text.
        int b = -1;
        char[] temp = str.toCharArray();
        for (int i = temp.length - 1, isNumber = 0; i >= 0; i--)
        {
            int backup = isNumber;
            isNumber = Character.isDigit(temp[i]) ? 1 : 0;
            if (isNumber == 0 && backup == 1)
            {
                b = i + 1;
                break;
            }

            if (i == 0 && isNumber == 1)
            {
                b = 0;
                break;
            }
        }

        int e = -1;
        if (b != -1)
        {
            // e ends as the index of the run's last digit, so A12B yields prefix A, suffix B and a
            // width of 2. Leading zeros count toward the width, so 007 has a width of 3.
            for (int i = b; i < temp.length; i++)
            {
                if (!Character.isDigit(temp[i]))
                {
                    e = i - 1;
                    break;
                }
            }

            if (e == -1)
            {
                e = temp.length - 1;
            }

            selected[0] = str.substring(0, b);
            selected[1] = str.substring(e + 1, temp.length);
            selected[2] = new Integer(e - b + 1);
            // Turns e into an exclusive end for the substring below.
            e++;
        }
        else
        {
            return null;
        }

        try
        {
            // A run too long for a long makes valueOf throw, and a value of 2^32 or more is
            // rejected the same way. Both cases log a warning and return null.
            if (Long.valueOf(str.substring(b, e)) >= 0x100000000L)
            {
                throw new NumberFormatException();
            }
        }
        catch (NumberFormatException e1)
        {
            TFLog.warn(TFLog.Category.CALC, "[CALC/Autofill] cannot parse such big numeric string");
            return null;
        }

        return selected;
    }
}
