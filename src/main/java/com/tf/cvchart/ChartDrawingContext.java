/*
 * Gives chart shapes a ShapeContext that supplies only a theme. getImFormat returns the format
 * context passed in, and getColor looks colors up in that context's color scheme. Every other
 * method returns null or zero, or does nothing, so callers get no drawing context, shape
 * collection, solver or shape lookups from it.
 */
package com.tf.cvchart;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;

import java.awt.Color;
import java.awt.Rectangle;

public final class ChartDrawingContext implements ShapeContext {
    
    /**
     * May be null, in which case getColor returns null for every index.
     */
    private DrawingMLFormatContext theme;
    
    /**
     * Constructor.
     * @param theme - the theme.
     */
    public ChartDrawingContext(DrawingMLFormatContext theme) {
        this.theme = theme;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLFormatContext getImFormat() {
        return theme;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingContext getDrawingContext() {
        // This context has no drawing context, shape collection or solver, so these three return
        // null.
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final ShapeCollection getShapeCollection() {
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final SolverContainer getSolver() {
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final long getLongValue() {
        // Both numeric values are fixed at 0.
        return 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final int getIntValue() {
        return 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final Color getColor(int index) {
        if (theme != null) {
            // A non-null theme is expected to have a color scheme, since it is used without a
            // check.
            final Color color = theme.getColorScheme().getColor(index);
            if (color != null) {
                return color;
            }
        }
        // Null covers both a missing theme and a scheme with no color at this index.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IShape findShapeById(long id) {
        // Shape lookups and getShapeInfo return null, as this context holds no shapes.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IShape findShape(int localId, boolean deep, boolean deleted) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ShapeBounds findRectIndex(Rectangle frame) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ClientTextbox getShapeInfo(IShape shape) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IShape getRootShape() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void removeShape(IShape shape) {
    }
}
