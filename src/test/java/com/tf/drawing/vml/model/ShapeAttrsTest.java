/*
 * Checks how ShapeAttrs formats two values in its VML attribute text: the stroke weight, written
 * in points with a decimal point, and the chroma key, written as a lowercase hex colour.
 */
package com.tf.drawing.vml.model;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Locale;

import org.junit.Test;

/**
 * The attributes a VML shape or image element gets from its fill, line and picture formats.
 */
public class ShapeAttrsTest {

    @Test
    public void strokeWeightIsWrittenWithADotWhateverTheLocale() {
        Locale saved = Locale.getDefault();
        // German formatting uses a comma, so a locale-dependent format would give "1,5pt"; the
        // finally block restores the default for other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            ShapeAttrs attrs = new ShapeAttrs();
            attrs.strokeWeight = 1.5d;
            String xml = attrs.toVmlAttributes();
            assertTrue(xml, xml.contains(" strokeweight=\"1.5pt\""));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void chromaKeyIsWrittenAsAVmlColor() {
        ShapeAttrs attrs = new ShapeAttrs();
        attrs.chromaKey = new Color(0xFF, 0x80, 0x00);
        String xml = attrs.toVmlAttributes();
        assertTrue(xml, xml.contains(" chromakey=\"#ff8000\""));
    }
}
