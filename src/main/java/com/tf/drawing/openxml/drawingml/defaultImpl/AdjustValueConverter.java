package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts a shape's adjust values (in the 21600 units of its geometry) to the adjust guides of a
 * DrawingML preset geometry (in 100000ths): "adj" for a shape with one adjust value, "adj1",
 * "adj2", ... for more.
 */
public final class AdjustValueConverter {

    private AdjustValueConverter() {
    }

    /**
     * The guides of the adjust values the shape defines (null entries are not given and keep the
     * preset's own value), in index order.
     */
    public static Map<String, Integer> toGuideMap(Integer[] adjustValues, int shapeType, int width, int height) {
        int count = 0;
        for (Integer v : adjustValues) {
            if (v != null) {
                count++;
            }
        }
        Map<String, Integer> guides = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < adjustValues.length; i++) {
            if (adjustValues[i] != null) {
                String name = count == 1 && i == 0 ? "adj" : "adj" + (i + 1);
                guides.put(name, Integer.valueOf((int) Math.round(adjustValues[i].intValue() * 100000.0 / 21600.0)));
            }
        }
        return guides;
    }
}
