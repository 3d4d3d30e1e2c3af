package com.tf.drawing.vml;

import com.tf.drawing.Argument;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.Vector;

/**
 * A SegmentSource built from the segments of an existing path.
 */
public final class PathIteratorSegments implements SegmentSource {
    
    private PathSegment[] segments;
    
    public PathIteratorSegments(GeneralPath path) {
        parsePath(path);
    }
    
    @Override
    public final PathSegment[] getSegments() {
        return this.segments;
    }
    
    /**
     * Iterates over the path to construct a series of PathSegments, followed
     * by a final end segment.
     */
    private void parsePath(GeneralPath path) {
        PathSegment lastSegment = null;
        Vector segments = new Vector();
        
        // construct a PathSegment for each piece of the path
        PathIterator pathIterator = path.getPathIterator(null);
        while (pathIterator.isDone() == false) {
            // get the arguments for the segment
            lastSegment = convertSegment(pathIterator, lastSegment);
            segments.add(lastSegment);
            
            pathIterator.next();
        }
        
        // convert to array
        this.segments = new PathSegment[segments.size() + 1];
        for (int i = 0; i < segments.size(); i++) {
            this.segments[i] = (PathSegment) segments.elementAt(i);
        }
        
        // add an end segment 
        VmlPathSegment endSegment = new VmlPathSegment();
        endSegment.type = 4;
        // The end segment makes VmlPath treat everything before it as a single closed-off contour.
        this.segments[this.segments.length - 1] = endSegment;
    }
    
    private static PathSegment convertSegment(PathIterator pathIterator, PathSegment lastSegment) {
        double[] coords = new double[6];
        
        int type = pathIterator.currentSegment(coords);
        
        Argument[] params;
        int cnt;
        
        VmlPathSegment segment = new VmlPathSegment();
        
        switch (type) {
            case 0: // move to
                segment.type = 0;
                params = null;
                cnt = 2;
                break;
                
            case 1: // line to
                segment.type = 1; 
                params = null;
                cnt = 2;
                break;
                
            case 2: // quad to, converted to a curve
                // A quad is stored as a type 2 curve starting at the previous segment's end point.
                params = lastSegment == null ? new Argument[2] : lastSegment.getParams();
                segment.type = 2;
                cnt = 6;
                break;
                
            case 3: // cubic to
                segment.type = 2;
                cnt = 6;
                params = null;
                break; 
                
            case 4: // close
                // Falls through on purpose so a close also has no arguments.
                segment.type = 3; 
            default: 
                params = null;
                cnt = 0;
                break;
        }
        
        if (cnt > 0) {
            Argument[] segmentParams = new Argument[cnt];
            for (int i = 0; i < cnt; i++) {
                // Each coordinate is stored as a rounded integer value.
                segmentParams[i] = Argument.create(21);
                if (type == 2) {
                    // a quad starts from the end point of the preceding segment
                    int skip = lastSegment != null && lastSegment.getType() == 2 ? (i % 2) + 4 : i % 2;
                    double start = params[skip].value;
                    double ctrl = coords[i % 2];
                    double end = coords[2 + i % 2];
                    if (i < 2) {
                        segmentParams[i].value = (int) Math.round(start + 2.0 / 3.0 * (ctrl - start));
                    } else if (i < 4) {
                        segmentParams[i].value = (int) Math.round(end + 2.0 / 3.0 * (ctrl - end));
                    } else {
                        segmentParams[i].value = (int) Math.round(end);
                    }
                } else {
                    // in all other cases we copy the absolute values
                    segmentParams[i].value = (int) Math.round(coords[i]);
                }
            }
            segment.params = segmentParams;
        }
        
        return segment;
    }
}
