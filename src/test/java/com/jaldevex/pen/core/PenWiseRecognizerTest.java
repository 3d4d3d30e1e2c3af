/*
 * Builds reference shape data in memory, loads a recognizer from it, and checks that synthetic
 * strokes come back with the expected best candidate code. The leading two bytes give the shape
 * count, which getShapeCount reports as 3, and each shape written by writeShape follows.
 */
package com.jaldevex.pen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class PenWiseRecognizerTest {

    /**
     * Writes the low byte and then the high byte, so -10 becomes 0xF6 then 0xFF and negative steps
     * fit the 16-bit field.
     */
    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    /** One reference shape of 37 pen-down points, each moving by (dx, dy). */
    private static void writeShape(ByteArrayOutputStream out, int code, int dx, int dy) {
        // The four header shorts, with the code first, take 8 bytes, and each of the 37 points
        // takes 8 bytes, so one shape is 304 bytes.
        writeShort(out, code);
        writeShort(out, 0);
        writeShort(out, 1);
        writeShort(out, 0);
        for (int i = 0; i < 37; i++) {
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(1);
            writeShort(out, dx);
            writeShort(out, dy);
        }
    }

    private static PenGesture stroke(float dx, float dy) {
        PenGesture gesture = new PenGesture();
        // Adds 31 points spaced by (dx, dy); for stroke(10, 0), x runs from 0 to 300 while y
        // alternates between 1 and -1, and the third argument grows by 10 per point.
        for (int i = 0; i <= 30; i++) {
            // a little wobble across the stroke
            float wobble = (i % 2 == 0) ? 1 : -1;
            gesture.addPoint(i * dx + wobble * dy / 10, i * dy + wobble * dx / 10, i * 10);
        }
        gesture.endStroke();
        return gesture;
    }

    /** A drawn stroke is matched to the reference shape of its direction first. */
    @Test
    public void strokeIsRecognisedAsTheShapeOfItsDirection() throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(0);
        data.write(3);
        writeShape(data, 1, 10, 0);   // left to right
        writeShape(data, 2, 0, 10);   // top to bottom
        writeShape(data, 3, -10, 0);  // right to left
        PenWiseRecognizer recognizer = PenWiseRecognizer.createRecognizer(new ByteArrayInputStream(data.toByteArray()));
        assertEquals(3, recognizer.getShapeCount());

        RecognitionResult result = new RecognitionResult(3);
        // With three shapes and room for three candidates, recognize reports all three.
        assertEquals(3, recognizer.recognize(stroke(10, 0), result));
        assertEquals(1, result.getCandidateCode(0));
        assertTrue(result.getCandidateError(0) < result.getCandidateError(1));

        assertTrue(recognizer.recognize(stroke(0, 10), result) > 0);
        assertEquals(2, result.getCandidateCode(0));

        assertTrue(recognizer.recognize(stroke(-10, 0), result) > 0);
        assertEquals(3, result.getCandidateCode(0));
    }

    /** A one-stroke reference that may not be joined from more strokes still matches one stroke. */
    @Test
    public void noSingleStrokeReferenceMatchesAStrokeOfItsOwnCount() throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(0);
        data.write(1);
        writeShape(data, 1, 10, 0);
        byte[] bytes = data.toByteArray();
        // Byte 4 is the low byte of the shape's second header short, after the two-byte count and
        // the two-byte code.
        bytes[4] = PenShape.NO_SINGLE_STROKE;
        PenWiseRecognizer recognizer = PenWiseRecognizer.createRecognizer(new ByteArrayInputStream(bytes));

        RecognitionResult result = new RecognitionResult(1);
        assertEquals(1, recognizer.recognize(stroke(10, 0), result));
        assertEquals(1, result.getCandidateCode(0));
    }
}
