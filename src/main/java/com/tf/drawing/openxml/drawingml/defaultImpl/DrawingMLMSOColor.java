/*
 * An MSOColor that carries a chain of color operations on top of its base color. Each getColor
 * overload resolves the base through MSOColor, loads it into a ColorSink, runs the chain and
 * returns the sink's Color. A color made with the no-argument constructor has type -1 and acts as
 * a set of transforms that merge lays onto another color. copy deep-copies the chain, and
 * duplicate and clone both return such a copy.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.ColorSink;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;

import java.awt.Color;
import java.util.Iterator;

public class DrawingMLMSOColor extends MSOColor {
    
    /**
     * Applied in every getColor and in getAlphaByte. copy deep-copies it and equals compares it.
     */
    public GroupColorOperation colorOperation = new GroupColorOperation();
    
    /**
     * Creates a color without a type of its own (type -1).
     */
    public DrawingMLMSOColor() {
        super(0);
        type = -1;
    }
    
    public DrawingMLMSOColor(int sysClrIndex) {
        super(sysClrIndex);
    }
    
    
    public DrawingMLMSOColor(MSOColor c) {
        super(c);
    }

    public DrawingMLMSOColor(Color color) {
        super(color);
        // A non-opaque AWT color turns its alpha into an alpha operation as a fraction, for
        // example 128 becomes 128/255, about 0.502.
        if(color.getAlpha() != 255) {
            addOperation(ColorOperationFactory.createAlpha(color.getAlpha()/(float)255));
        }
    }

    public final int getAlphaByte() {
        // Runs the chain on a sink built as (0,0,0,1) and scales the resulting alpha to 0–255,
        // truncating, so 0.5 gives 127.
        ColorSink fc = new ColorSink(0,0,0,1);
        colorOperation.applyTo(fc);
        return (int)(255 * fc.alpha);
    }
    
    public final void addOperation(GroupColorOperation operation) {
       colorOperation.addOperation(operation);
    }
        
    public final DrawingMLMSOColor merge(DrawingMLMSOColor c) {
        DrawingMLMSOColor result;
        
        // Only a type -1 color takes c's type and value. Its new chain lists c's operations first,
        // then this color's. Those operation objects are shared, not copied. Any other type
        // returns a plain copy of this and ignores c.
        if(type == -1) {
            result = copy();
            result.type = c.type;
            result.value = c.value;
            GroupColorOperation op = new GroupColorOperation();
            
            Iterator it = c.colorOperation.operations.iterator();
            while(it.hasNext()) {
                op.addOperation((IColorOperation) it.next());
            }
            
            it = colorOperation.operations.iterator();
            while(it.hasNext()) {
                op.addOperation((IColorOperation) it.next());
            }
            result.colorOperation = op;
            
        } else {
            result = copy();
        }
        
        return result;
    }
    
    @Override
    public final Color getColor(IShapeContainer ctx, int role) {
        // All three overloads follow the same order, base color first and then the chain, so the
        // operations always see the resolved base.
        ColorSink fc = new ColorSink(super.getColor(ctx, role));
        colorOperation.applyTo(fc);
        return fc.toColor();
    }
    
    @Override
    public final Color getColor(IShape refShape) {
        ColorSink fc = new ColorSink(super.getColor(refShape));
        colorOperation.applyTo(fc);
        return fc.toColor();
    }
    
    @Override
    public final Color getColor(IShape refShape, int phClr) {
        ColorSink fc = new ColorSink(super.getColor(refShape, phClr));
        colorOperation.applyTo(fc);
        return fc.toColor();
    }
    
    /**
     * @return a copy of this Color
     */
    public final DrawingMLMSOColor copy() {
        // Type and value are overwritten after construction, so a type -1 color stays type -1 when
        // copied.
        DrawingMLMSOColor result = new DrawingMLMSOColor(0);
        result.type = type;
        result.value = value;
        result.colorOperation = colorOperation.deepCopy();
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof DrawingMLMSOColor) {
            // Two colors are equal only when both their color values and their operation chains
            // match.
            return (getColorValue() == ((DrawingMLMSOColor)obj).getColorValue()) && colorOperation.equals(((DrawingMLMSOColor)obj).colorOperation);
        }
        return false;
    }

    @Override
    public final MSOColor duplicate() {
        return copy();
    }
    
    @Override
    public Object clone() {
        return copy();
    }
    
}
