package com.tf.thinkdroid.show.table;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.graphics.TableGeometry;

import java.util.HashMap;

public final class TableShapeCache {
    /**
     * Static and shared by every table; keyed by shape ID.
     */
    private static HashMap<Long, TableGeometry> renderers = new HashMap();

    // A table whose cells or bounds changed is laid out again when it is next asked for.
    static {
        ShowTableShape.addTableChangeListener(new ShowTableShape.TableChangeListener() {
            public void tableChanged(ShowTableShape table) {
                renderers.remove(table.getShapeID());
            }
        });
    }

    public static void putRenderer(long shapeID, TableGeometry renderer) {
        // Crude size cap: once more than five renderers are stored, the whole cache is emptied
        // before adding, so at most six entries exist.
        if (renderers.size() > 5) {
            renderers.clear();
        }
        renderers.put(shapeID, renderer);
    }

    public static TableGeometry getRenderer(long shapeID) {
        return renderers.get(shapeID);
    }
}
