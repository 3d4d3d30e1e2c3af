/*
 * Holds one arithmetic operator code, a start position and quoted and active flags, and turns the
 * code into its symbol.
 */
package com.tf.thinkdroid.calc.edit.copypaste;

public final class ArithmeticOperator
{
    public int start;
    public int operator;
    public boolean quoted;
    public boolean active;


    public ArithmeticOperator()
    {
        this.start = 0;
        this.operator = 11;
        this.quoted = false;
        this.active = false;
    }


    /**
     * Codes 12 to 15 map to "+", "-", "*" and "/". Any other code gives null, including the
     * default 11 set by the constructor.
     */
    public final String getSymbol()
    {
        String sym = null;

        switch (this.operator)
        {
            case 12:
            {
                sym = "+";
                break;
            }
            case 13:
            {
                sym = "-";
                break;
            }
            case 14:
            {
                sym = "*";
                break;
            }
            case 15:
            {
                sym = "/";
                break;
            }
            default:
            {
                break;
            }
        }

        return sym;
    }
}
