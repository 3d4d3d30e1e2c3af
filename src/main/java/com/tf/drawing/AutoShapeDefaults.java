/*
 * Sets per-type default properties on a new auto shape: its path, part and line flags, and for
 * type 2 an adjust handle, text box and formulas. The handle, text box, formulas and guide points
 * are built once in a static block. The same instances are then set on every shape that receives
 * them, so any change to one of those arrays reaches all such shapes. applyDefaults switches on
 * the shape type, then separately clears the non-arrow flag for arrow types.
 */
package com.tf.drawing;

import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;

/**
 * Applies the default properties of auto shapes by shape type.
 */
public final class AutoShapeDefaults implements OptionAccessor {

	/**
	 * One handle for adjust value #0, switching on, with its x limited to the range 0 to 10800.
	 */
	private static final AdjustHandle[] handles = new AdjustHandle[1];
	private static final TextBoxRect textBox = new TextBoxRect("@1,@1,@2,@3");
	private static final Formula[] formulas = new Formula[4];
	private static final ArgumentPoint[] points = new ArgumentPoint[2];
	
	static {
		AdjustHandle handle = new AdjustHandle();
		handle.x = Argument.parse("#0");
		handle.y = Argument.parse("TopLeft");
		handle.handleType = 0;
		handle.xRange = new Range( new Argument(0), new Argument(10800) );
		handle.switching = true;
		handles[0] = handle;
		
	    formulas[0] = new Formula(Equation.parse("val #0"));
	    // prod is value times p1 divided by p2, so the default adjust of 3600 gives @1 = 3600 *
	    // 2929 / 10000, about 1054, and @2 and @3 are width and height minus that inset.
	    formulas[1] = new Formula(Equation.parse("prod @0 2929 10000"));
	    formulas[2] = new Formula(Equation.parse("sum width 0 @1"));
	    formulas[3] = new Formula(Equation.parse("sum height 0 @1"));
	    
	    ArgumentPoint topLeft = new ArgumentPoint(0,0);
	    ArgumentPoint bottomRight = new ArgumentPoint(21600,21600);
	    points[0] = topLeft;
	    points[1] = bottomRight;
	}
	
	public static final void applyDefaults(AutoShape shape) {
		
		// Types not listed here keep their properties, apart from the arrow check below.
		switch (shape.getShapeType()) {
			// Type 19 sets the arc path and then falls into case 0 to be marked as an auto shape
			// part too.
			case 19:
				shape.setOwnObjectProperty( IShape.PATH, ShapePath.ARC);
				// fall thru deliberately
			case 0 :				
				shape.setOwnBooleanProperty(IShape.isAutoShapePart,  true);
				break;
			case 1 :	
			case 75 :	
			case 201 :
				shape.setOwnObjectProperty( IShape.PATH, ShapePath.RECTANGLE);
				break;
			case 2 :	
				shape.setOwnObjectProperty( IShape.PATH, ShapePath.ROUND_RECTANGLE);
				shape.setOwnAdjustValue(0, 3600);
				shape.setOwnObjectProperty( IShape.handleArray, handles);
				shape.setOwnObjectProperty( IShape.textBoxRect, textBox);
				shape.setOwnObjectProperty( IShape.equationsArray, formulas);
				break;
			case 3 :	
				shape.setOwnObjectProperty( IShape.PATH, ShapePath.ELLIPSE);	
				break;
			case 20 :	
				shape.setOwnObjectProperty( IShape.PATH, ShapePath.LINE);
				shape.setOwnBooleanProperty(IShape.isLineInited, false);
				shape.setOwnBooleanProperty(IShape.isAutoShapePart, true);
				shape.setOwnObjectProperty(IShape.guideLineList, points );
				break;
		}
		
		// Runs after the switch for any type, including ones the switch does not handle.
		if( ShapeUtil.isArrowType(shape.getShapeType())) {
			shape.setOwnBooleanProperty(IShape.nonArrowFlag, false);
		}
	}
}
