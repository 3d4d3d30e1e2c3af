package com.tf.drawing.vml.util;

import static org.junit.Assert.assertEquals;

import com.tf.drawing.filter.ElementList;
import com.tf.drawing.vml.VmlPathParser;

import org.junit.Test;

/**
 * Writes VML paths into the binary path arrays (vertices and segment info) and reads them back, as
 * the escher writer and reader do.
 */
public class VmlGeometryEncoderTest {

    private static String roundTrip(String path) {
        ElementList[] arrays = VmlGeometryEncoder.toPathArrays(new VmlPathParser(path).getSegments());
        return VmlGeometryDecoder.toPathString(arrays[0], arrays[1]);
    }

    @Test
    public void linesAndCurvesKeepTheirCommands() {
        assertEquals("m10,10l20,20c30,30,40,40,50,50xe", roundTrip("m10,10l20,20c30,30,40,40,50,50xe"));
    }

    @Test
    public void anglesEllipseAndQuadraticBezierKeepTheirCommandsAndPoints() {
        assertEquals("m10,10ae50,50,20,20,,5898240l70,70xe", roundTrip("m10,10ae50,50,20,20,0,5898240l70,70xe"));
        assertEquals("al50,50,20,20,,5898240l70,70e", roundTrip("al50,50,20,20,0,5898240l70,70e"));
        assertEquals("m10,10qb20,30,40,10l70,70e", roundTrip("m10,10qb20,30,40,10l70,70e"));
    }
}
