/*
 * Collects path segments handed to it one by one instead of parsing path text, which is why the
 * constructor passes the VmlPathParser superclass an empty string. getSegments returns the
 * segments in the order addSegment received them. getPathString joins the toString of each segment
 * whose params are non-null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.VmlPathParser;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLPathParser extends VmlPathParser {

    private ArrayList segments = new ArrayList();

    public DrawingMLPathParser() {
    	super("");
    }

    public final void addSegment(PathSegment segment) {
        segments.add(segment);
    }
    
    @Override
    public final PathSegment[] getSegments() {
        return (PathSegment[]) segments.toArray(new PathSegment[segments.size()]);
    }

    @Override
    public final String getPathString() {
        StringBuffer sbData = new StringBuffer();
        for (Iterator i = segments.iterator(); i.hasNext();) {
            PathSegment segment = (PathSegment) i.next();
            if ((segment.getParams()) != null) {
                sbData.append(segment.toString());
            }
        }
        return sbData.toString();
    }
}
