/*
 * Turns an AutoShape's adjust handles into a VML handles element, building one Handle per
 * AdjustHandle and writing each as a handle child on its own line. Of a Handle's fields, only
 * position, polar, switch and the x and y ranges reach the output, and toVml returns null when no
 * handle was built.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTag;

import java.util.ArrayList;

/**
 * This is responsible for each AdjustHandle
 *
 */
public final class Handles implements VmlElement2 {
    
    /** constructor */
    public Handles(IShape shpae) {
        buildHandles(shpae);
    }
    
    /** Handle's element */
    private ArrayList handles;

    /** make string expression of this class */
    public final String toString() {
        StringBuffer buf = new StringBuffer("[Handles:");
        if (handles != null) {
            for (int i = 0; i < handles.size(); i++) {
                buf.append("\n" + handles.get(i));
            }
        }

        return buf.toString() + "]";
    }

    /**
     * Builds handles from Shape's AdjustHandles
     */
    private void buildHandles(IShape shape) {
        if (shape instanceof AutoShape) {
            AutoShape as = (AutoShape) shape;
            if (as.isDefined(IShape.ADJUST_HANDLES)) {
                AdjustHandle[] ahs = as.getAdjustHandles();
                for (int i = 0; i < ahs.length; i++) {
                    AdjustHandle ah = ahs[i];
                    Handle hh = new Handle(ah);
                    // The list is created only on the first handle, so a defined but empty array
                    // leaves handles null and toVml returns null, whereas Formula2 writes an empty
                    // wrapper in the same case.
                    if (handles == null) {
                        handles = new ArrayList();
                    }
                    handles.add(hh);
                }
            }
        }
    }

    /**
     * export vml's information.    
     */
    public final String toVml() {
        String result;
        if (handles == null) {
            result = null;
        } else {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("<" + VmlTag.HANDLES + ">");
            for (int i = 0; i < handles.size(); i++) {
                Handle h = (Handle)handles.get(i);
                sbuf.append("\n" + makeTag(h));
            }
            sbuf.append("\n</" + VmlTag.HANDLES + ">");

            result = sbuf.toString();
        }

        return result;
    }

    /**
     * Make the handles' Vml's tag  
     */
    private static String makeTag(Handle handle) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("<" + VmlTag.HANDLE);
        if (handle.position != null) {
            sbuf.append(" position=\"" + handle.position + "\"");
        }
        if (handle.polar != null) {
            sbuf.append(" polar=\"" + handle.polar + "\"");
        }
        // switch is written only when true, as switch="true".
        if (handle.switching) {
            sbuf.append(" switch=\"" + handle.switching + "\"");
        }
        if (handle.xRange != null) {
            // Ranges are written as start,end, e.g. a range from 0 to 10800 gives
            // xrange="0,10800"; a null range writes no attribute.
            sbuf.append(" xrange=\"" + handle.xRange.start + "," + handle.xRange.end + "\"");
        }
        if (handle.yRange != null) {
            sbuf.append(" yrange=\"" + handle.yRange.start + "," + handle.yRange.end + "\"");
        }
        sbuf.append("></" + VmlTag.HANDLE + ">");

        return sbuf.toString();
    }
}
