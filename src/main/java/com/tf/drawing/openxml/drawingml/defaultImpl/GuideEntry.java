package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A shape guide (gd): its name and its formula.
 */
public class GuideEntry {

    public String name = null;
    public DrawingMLFormula formula = null;
}
