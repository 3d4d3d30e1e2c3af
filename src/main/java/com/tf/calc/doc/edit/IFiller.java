/*
 * Fill-direction codes: up 1, down 2, right 3, left 4.
 */
package com.tf.calc.doc.edit;

public interface IFiller
{
    public int TO_LEFT = 4;
    public int TO_RIGHT = 3;
    public int TO_UP = 1;
    public int TO_DOWN = 2;
}
