package com.tf.drawing.vml;

import com.tf.base.TFLog;
import com.tf.common.util.PathFactory;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapePath;
import com.tf.drawing.util.PathUtil;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Path of a shape whose segments come from a SegmentSource, either parsed from a VML path string
 * or taken from an existing path.
 */
public class VmlPath extends ShapePath {
    
    public SegmentSource parser;

    public VmlPath(String string) {
        parser = new VmlPathParser(string);
    }

    public VmlPath(SegmentSource segments) {
        this.parser = segments;
    }

    /**
     * Builds the path of the shape from the contour parts selected by the mask.
     *
     * @param shape - the context of the path processing
     * @param norm - the normalization rectangle
     * @param border - mask of the contour parts to include
     */
    private GeneralPath toPath(IShape shape, Rectangle norm, int border) {
        GeneralPath result;
        try {
            if (shape instanceof AutoShape) {
                AutoShape cshape = (AutoShape) shape;
                CoordinateSpace originalCoordinateSpace = shape.getCoordinateSpace();                    
                // construct base path                    
                GeneralPath path = this.buildPath(cshape, border, norm);

                // map the base path into the shape's coordinate space
                result = originalCoordinateSpace.mapPath(path, norm);
                
                // do the cleanup
                PathFactory.release(path);
                return result;
            }
        } catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        // fall back to a path built from the normalization rectangle
        result = PathFactory.createPath(norm);
        return result;
    }

    @Override
    public final GeneralPath getPath(IShape shape, Rectangle norm) {
        // Mask 3 takes contours tagged 1 or 2, so the outline includes contours marked by type 9
        // but not those marked by type 8.
        return toPath(shape, norm, 3);
    }

    @Override
    public final GeneralPath getFillPath(IShape shape, Rectangle norm) {
        // Mask 1 keeps only contours with no type 8 or type 9 marker.
        return toPath(shape, norm, 1);
    }

    @Override
    public final GeneralPath getStrokePath(IShape shape, Rectangle norm) {
        // Mask 4 keeps only contours that carried a type 8 marker.
        return toPath(shape, norm, 4);
    }
    
     /**
     * Applies a sequence of VML Path segments to a path, treating them as part
     * of one contour.
     */
    private final static void applySegments(PathSegment[] alpha, GeneralPath beta, AutoShape gamma, Rectangle norm) {
        // One formula cache is shared by every segment of the contour, so a formula is evaluated
        // once per contour rather than once per segment.
        HashMap map = new HashMap();
        for (int i = 0; i < alpha.length; i++) {
            if (alpha[i] instanceof VmlPathSegment) {
                ((VmlPathSegment) alpha[i]).formulaValues = map;
            }
            alpha[i].applyTo(beta, gamma, norm);
        }
    }

    /**
     * Splits the segments into contours ending at type 4 and appends only the contours whose mask
     * matches the requested part; a trailing contour without an end is still applied.
     */
    public final GeneralPath buildPath(AutoShape shape, int part, Rectangle norm) {
        PathSegment[] vals = parser.getSegments();
        
        GeneralPath path = PathFactory.createPath();        
        ArrayList alist = new ArrayList();
        
        // part mask of the current contour
        int close = 1;
        for (int i = 0; i < vals.length; i++) {
            PathSegment val = vals[i];
            // Without this, a contour that begins with a drawing segment would have no current
            // point to start from.
            if (alist.isEmpty() && val.getType() != 0) {
                // a contour has to start with a move, built from the first segment's arguments
                VmlPathSegment ppp = new VmlPathSegment();
                ppp.type = 0;
                ppp.params = PathUtil.getSegmentArguments(val);
                alist.add(ppp);
            }
            alist.add(val);
            if (val.getType() == 4) {
                // only apply the contour when its mask matches the requested part
                if ((close & part) != 0) {
                    // apply entire path chunk
                    applySegments(
                            (PathSegment[]) alist.toArray(new VmlPathSegment[alist.size()]),
                            path, shape, norm);
                }
                alist.clear();
                // The mask resets at each end, so a type 8 or type 9 marker affects only the
                // contour it appears in.
                close = 1;
            } else if (val.getType() == 8) {
                close = 4;
            } else if (val.getType() == 9) {
                close = 2;
            }
        }
        if (!alist.isEmpty()) {
            // only apply the contour when its mask matches the requested part
            if ((close & part) != 0) {
                applySegments(
                        (PathSegment[]) alist.toArray(new VmlPathSegment[alist.size()]),
                        path, shape, norm);
            }
        }
        return path;
    }

    /**
     * Returns one path per contour, regardless of markers, in segment order.
     */
    public final GeneralPath[] buildSubpaths(AutoShape shape, Rectangle norm) {
        // get the types of the path elements, since the path is broken into
        // subpaths by the ends
        PathSegment[] vals = parser.getSegments();
        // count ends
        int cnt = 0;
        int last = -1;
        for (int j = 0; j < vals.length; j++) {
            if (vals[j].getType() == 4) {
                last = j;
                cnt++;
            }
        }
        // Segments after the last end form one more path; with no segments at all, last is -1 and
        // cnt becomes 0.
        if (last < vals.length-1) {
            // incomplete path
            cnt++;
        }
        // With zero segments this array is empty and the next line throws
        // ArrayIndexOutOfBoundsException.
        GeneralPath[] paths = new GeneralPath[cnt];
        int p = 0;
        paths[p] = PathFactory.createPath();
        for (int i = 0; i < vals.length; i++) {
            // build the path
            vals[i].applyTo(paths[p], shape, norm);
            // if this is an end, move in to the next path and create it
            if (vals[i].getType() == 4) {
                // An end as the final segment must not create a path past the array.
                if (++p < cnt) {
                    paths[p] = PathFactory.createPath();
                }
            }
        }
        return paths;
    }

    @Override
    public String toString() {
        return parser.toString();
    }
}
