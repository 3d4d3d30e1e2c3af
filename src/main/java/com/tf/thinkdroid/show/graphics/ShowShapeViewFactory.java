/*
 * Uses the same dispatch by shape type as its base. Tables get an EditingTableCellRenderer, and
 * shapes that are not groups, tables or sheet charts get an EmptyTextHintRenderer. Unlike the
 * base, it sets no shape text renderer on the drawers it builds.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.drawing.view.GroupDrawable;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;

public final class ShowShapeViewFactory extends ShowShapeViewFactoryBase {
    /**
     * Package-private, so only code in this package can create one.
     */
    ShowShapeViewFactory(Context context) {
        super(context);
    }
    
    @Override
    public final ShapeDrawer2 createView(IShape shape, boolean outlineEnabled, boolean readOnly) {
        if (shape != null) {
            if (shape instanceof GroupShape) {
                // Hands this factory, rather than a base one, to the group drawable.
                return new GroupDrawable((GroupShape) shape, this);
            } else if (shape instanceof ShowTableShape) {
                return new EditingTableCellRenderer(context3, (ShowTableShape) shape);
            } else if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).isSheetDataSource()) {
                return new com.tf.thinkdroid.calcchart.view.ChartDrawer(shape, (ChartDocument) ((CVHostControlShape) shape).getDataSource());
            } else {
                return new EmptyTextHintRenderer(context3, shape, outlineEnabled, readOnly);
            }
        }
        // A null shape yields null.
        return null;
    }
}
