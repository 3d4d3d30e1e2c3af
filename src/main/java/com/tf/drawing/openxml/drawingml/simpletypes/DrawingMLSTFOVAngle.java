package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_FOVAngle: a field of view angle, 0 to 180 degrees in 60000ths of a degree.
 */
public class DrawingMLSTFOVAngle implements Serializable
{
    private static final long serialVersionUID = 1L;

    public DrawingMLSTAngle value = null;

    public static DrawingMLSTFOVAngle parse(String s)
    {
        DrawingMLSTFOVAngle o = new DrawingMLSTFOVAngle();
        o.value = DrawingMLSTAngle.parse(s);
        return o;
    }
}
