/*
 * Maps each shape to a drawer by type, checked in this order: group, table, host control shape
 * whose data source is a sheet, then anything else. createDrawable always asks createView for a
 * drawer with outlines off and not read-only. Subclasses override createView to swap in other
 * renderers.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.drawing.view.DrawableFactory;
import com.tf.thinkdroid.drawing.view.GroupDrawable;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;

/**
 * DrawableFactory creating the drawers for the shapes of a presentation.
 */
public class ShowShapeViewFactoryBase extends DrawableFactory {
    /**
     * Context passed to every renderer built here.
     */
    protected final Context context3;
    
    public ShowShapeViewFactoryBase(Context context) {
        this.context3 = context;
    }

    @Override
    public final ShapeDrawer2 createDrawable(IShape shape) {
        return createView(shape, false, false);
    }

    public ShapeDrawer2 createView(IShape shape, boolean outlineEnabled, boolean readOnly) {
        ShapeDrawer2 view = null;

        if (shape != null) {
            if (shape instanceof GroupShape) {
                view = new GroupDrawable((GroupShape) shape, this);
                view.setShapeTextRenderer(new TextboxRenderer(context3));
            } else if (shape instanceof ShowTableShape) {
                view = new TableShapeRenderer(context3, (ShowTableShape) shape);                
            } else if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).isSheetDataSource()) {
                // The data source is cast to ChartDocument, and isSheetDataSource is the only
                // check made before the cast.
                view = new com.tf.thinkdroid.calcchart.view.ChartDrawer(shape, (ChartDocument) ((CVHostControlShape) shape).getDataSource());
            } else {
                view = new VideoAwareShapeRenderer(context3, shape, outlineEnabled, readOnly);
                // Groups and plain shapes draw their text with a TextboxRenderer; tables and
                // charts get none here.
                view.setShapeTextRenderer(new TextboxRenderer(context3));
            }
        }

        return view;
    }
}
