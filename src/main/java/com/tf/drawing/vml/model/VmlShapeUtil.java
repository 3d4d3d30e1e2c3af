/*
 * Static helpers for VML export. toHexColor formats a colour as a hex string, getPathData turns an
 * AutoShape's path into VML path text, and the three index getters read picture, fill and line
 * indexes, returning -1 when the index is absent. getPathData rebuilds the path from the shape's
 * bounds for a fixed set of type numbers, reuses the parser's text when a VmlPathParser is
 * available, and otherwise joins the parsed segments, falling back to defaultPath.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.VmlPathParser;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * VML에 있는 자동도형을 위한 유틸리티
 */
final public class VmlShapeUtil {
    
    /**
     * Returned by getPathData when the shape's path is not a VmlPath or when the joined segments
     * produce an empty string.
     */
    static String defaultPath = "m,l,21600r21600,l21600,xe";
    static List pathShapeTypes;
    
    static {
        // Shape type numbers whose path must be regenerated from bounds; contains works because
        // the int type is boxed to an equal Integer.
        pathShapeTypes = new ArrayList();
        pathShapeTypes.add(Integer.valueOf(317));
        pathShapeTypes.add(Integer.valueOf(319));
        pathShapeTypes.add(Integer.valueOf(320));
        pathShapeTypes.add(Integer.valueOf(321));
        pathShapeTypes.add(Integer.valueOf(323));
        pathShapeTypes.add(Integer.valueOf(324));
    }
    
    /**
     * Color를 VML에 사용되는 HexColor 형식으로 바꾸는 메소드.
     * @param color
     * @return HexColor
     */
    public static String toHexColor(Color color) {
        // Writes red, green and blue as two lowercase hex digits each, padding values below 16, so
        // Color(10, 200, 255) gives "#0ac8ff"; alpha is not written.
        StringBuffer buffer = new StringBuffer();
        buffer.append("#");
        
        int alpha = color.getRed();
        if (alpha < 16) buffer.append("0");
        buffer.append(Integer.toHexString(alpha));
        
        int red = color.getGreen();
        if (red < 16) buffer.append("0");
        buffer.append(Integer.toHexString(red));
        
        int green = color.getBlue();
        if (green < 16) buffer.append("0");
        buffer.append(Integer.toHexString(green));
        
        return buffer.toString();
    }
    
    /**
     * AutoShape의 CustomShape를 VML형식으로 path 데이터를 얻는 메소드.
     */
    public static String getPathData(AutoShape autoShape) {
        String result = defaultPath;
        if (autoShape.getPath() instanceof VmlPath) {
            com.tf.drawing.vml.VmlPath vmlPath = (com.tf.drawing.vml.VmlPath)autoShape.getPath();
            
            // 특정 도형들은 path를 새로 구성해야 한다.
            if (pathShapeTypes.contains(autoShape.getShapeType())) {
            	// 현재 도형의 Bounds를 도형의 크기로 변환해야 한다.
                Rectangle bounds = new Rectangle();
                // Only rectangle bounds are converted; other kinds of bounds leave an empty
                // rectangle at the origin.
                ShapeBounds shapeBounds = autoShape.getBounds();
                if (shapeBounds instanceof ShapeRectBounds) {
                    bounds = ((ShapeRectBounds)shapeBounds).getRectangle(autoShape);
                }
                
                // 변환된 path를 Vml형식의 Path데이터로 바꾸어 주어야 한다.
                result = com.tf.drawing.util.PathUtil.toPathString(vmlPath.getPath(autoShape, bounds));
            }
            else if (vmlPath.parser instanceof com.tf.drawing.vml.VmlPathParser) {
                // Reuses the text the VmlPathParser holds instead of rebuilding it from segments.
                result = ((com.tf.drawing.vml.VmlPathParser)vmlPath.parser).getPathString();
            } else {
                PathSegment[] segments = vmlPath.parser.getSegments();
                
                StringBuffer buffer = new StringBuffer();
                // create the path string
                for (int index = 0; index < segments.length; index++) {

                    Argument[] argArray = segments[index].getArguments();
                    // Segments with null arguments are skipped, and a segment with an empty
                    // argument array writes no type string either.
                    if (argArray != null) {
                        int type = segments[index].getType();
                        
                        String typeStr =  PathSegment.SEGMENT_TYPES[type];
                        
                        boolean initialized = false;
                        for (int jndex = 0; jndex < argArray.length; jndex++) {
                            if (!initialized) {
                                initialized = true;
                                // Drops the comma after the previous segment's last argument so
                                // the next type string follows it directly: with type strings m
                                // and l, arguments 0,0 and 21600,0 give m0,0l21600,0.
                                if (buffer.toString().endsWith(",")) {
                                    buffer.deleteCharAt(buffer.toString().length() - 1);
                                }
                                buffer.append(typeStr);
                            }
                            buffer.append(argArray[jndex]);
                            buffer.append(",");
                        }
                    }
                }
                if (buffer.toString().endsWith(",")) {
                    buffer.deleteCharAt(buffer.toString().length() - 1);
                }
                
                // 결과를 설정해 준다.
                if (buffer.length() != 0) {
                    result = buffer.toString();
                }
            }
        }
        
        return result;
    }
    

    /**
     * pictureIndex 값을 가져 온다.
     * 만약 그런 값이 없으면 -1 을 반환한다.
     */
    public static int getPictureIndex(IShape shape) {
        // Only picture shape types have a picture index; the value is the blip format's
        // resolve-parent property.
        if (ShapeUtil.isPictureType(shape.getShapeType())) {
            return shape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
        }
        return -1;
    }
    
    /**
     * fillIndex 값을 가져온다.
     * 만약 그런 값이 없으면 -1 을 반환한다.
     */
    public static int getFillIndex(IShape shape) {
        // Returns -1 when the fill index is not defined, so callers must treat -1 as absent rather
        // than as an index.
        if (shape.getFillFormat().isDefined_IntProperty(FillFormat.FILL_INDEX)) {
            return shape.getFillFormat().getIntProperty(FillFormat.FILL_INDEX);
        }
        return -1;
    }
    
    /**
     * lineIndex 값을 가져온다.
     * 만약 그런 값이 없으면 -1 을 반환한다.
     */
    public static int getLineIndex(IShape shape) {
        // Follows the same convention as getFillIndex, for the line format's index.
        if (shape.getLineFormat().isDefined_IntProperty(LineFormat.LINE_INDEX)) {
            return shape.getLineFormat().getIntProperty(LineFormat.LINE_INDEX);
        }
        return -1;
    }
}
