/*
 * Holds an adjustable coordinate that is either a numeric EMU coordinate or a geometry guide name.
 * ofValue and ofGuideName each set one field, while parse tries the numeric form first and falls
 * back to treating the string as a guide name.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * a_ST_AdjCoordinate (Adjustable Coordinate)
 * 
 */
public class DrawingMLSTAdjCoordinate implements Serializable
{
    private static final long serialVersionUID = 1958581037150757399L;

    public String geomGuideName = null;
    public DrawingMLSTCoordinate coordinate = null;

    /**
     * Returns an instance of ST_AdjCoordinate.
     */
    public static DrawingMLSTAdjCoordinate ofValue(int coordinate)
    {
        DrawingMLSTCoordinate c = new DrawingMLSTCoordinate();
        // The int is widened to a Long, so any int value fits.
        c.value = Long.valueOf(coordinate);
        
        DrawingMLSTAdjCoordinate o = new DrawingMLSTAdjCoordinate();
        o.coordinate = c;
        
        return o;
    }

    /**
     * Returns an instance of ST_AdjCoordinate.
     */
    public static DrawingMLSTAdjCoordinate ofGuideName(String geomGuideName)
    {
        DrawingMLSTAdjCoordinate o = new DrawingMLSTAdjCoordinate();
        o.geomGuideName = geomGuideName;
        
        return o;
    }

    /**
     * Returns an instance of ST_AdjCoordinate.
     */
    public static DrawingMLSTAdjCoordinate parse(String s)
    {
        DrawingMLSTAdjCoordinate o = new DrawingMLSTAdjCoordinate();       
        try {
            // A failed Long.parseLong throws NumberFormatException, which is caught below. For
            // example, "457200" sets coordinate to 457200 with no guide name, while "adj1" or
            // "1.5" sets geomGuideName instead; for a null s, both fields end up null.
            DrawingMLSTCoordinate c = DrawingMLSTCoordinate.parse(s);
            o.coordinate = c; //ST_Coordinate
            
        } catch (RuntimeException e) { //invalid ST_Coordinate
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
