package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * a_ST_AdjAngle
 * 
 */
public class DrawingMLSTAdjAngle implements Serializable
{
    private static final long serialVersionUID = -2226223638101481410L;
    
    public String geomGuideName = null; //ST_GeomGuideName
    public DrawingMLSTAngle angle = null;

    /**
     * Returns an instance of ST_AdjAngle.
     * 
     * @param degrees The angle in the unit of degrees.
     */
    public static DrawingMLSTAdjAngle ofAngle(double degrees)
    {
        DrawingMLSTAdjAngle o = new DrawingMLSTAdjAngle();
        DrawingMLSTAngle a = DrawingMLSTAngle.ofDegrees(degrees);
        o.angle = a;
        return o;
    }

    /**
     * Returns an instance of ST_AdjAngle.
     * 
     * @param s ST_AdjAngle (60,000ths of a degree) or ST_GeomGuideName
     */
    public static DrawingMLSTAdjAngle parse(String s)
    {
        // Parses the value as ST_Angle; if that throws, the whole string is kept as a guide name,
        // so exactly one of the two fields is set.
        DrawingMLSTAdjAngle o = new DrawingMLSTAdjAngle();
        try {
            DrawingMLSTAngle a = DrawingMLSTAngle.parse(s);
            o.angle = a; //ST_Angle
            
        } catch (RuntimeException e) { //invalid ST_Angle
            // The exception is not logged or rethrown; the failure only changes which field is
            // filled.
            e.toString();
            
            try {
                //consider the s is ST_GeomGuideName
                o.geomGuideName = s; 
                
            } catch (RuntimeException e1) {
                e1.toString();
            }
        }
        
        return o;
    }
}
