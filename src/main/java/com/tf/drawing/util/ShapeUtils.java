package com.tf.drawing.util;

import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLDefaults;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.vml.VmlPath;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShapeUtils {



	static int modeNone = 0;
	static int modeOne = 1;
	static int modeTwo = 2;

	public static boolean enabled = false;

	
	private static int idCounter = 0;

	

	
	public ShapeUtils() {
	}

	/**
	 * Packs the color into an int with red in the lowest byte, then green, then blue.
	 */
	public static int toRgbInt(Color c) {

		// Red lands in bits 0-7, green in 8-15 and blue in 16-23; the masks drop any sign bits
		// from the getters.
		int color = c.getRed() & 0xFF;
		color |= (c.getGreen() << 8) & 0xFF00;
		color |= (c.getBlue() << 16) & 0xFF0000;

		return color;
	}
	

	public final static boolean isFlagPropertyDefined(IShape shape) {
		return shape.isDefined(IShape.FLAG_PROPERTY);
	}

	public final static boolean isExtraFlagPropertyDefined(IShape shape) {
		return shape.isDefined(IShape.EXTRA_FLAG_PROPERTY);
	}

	
	
	
	/**
	 * The edges of the second rectangle as ratios of the first (0 and 1 are the first's own
	 * edges); a side of the first that is empty gives ratio 0 on that axis.
	 */
	public static RatioBounds getRatioBounds(Rectangle2D org, Rectangle2D r) {
		double w = org.getWidth();
		double h = org.getHeight();
		return new RatioBounds(w == 0 ? 0 : (r.getMinX() - org.getMinX()) / w,
				h == 0 ? 0 : (r.getMinY() - org.getMinY()) / h,
				w == 0 ? 0 : (r.getMaxX() - org.getMinX()) / w,
				h == 0 ? 0 : (r.getMaxY() - org.getMinY()) / h);
	}

	/**
	 * Returns a square centered in the given rectangle whose side is the shorter side of it,
	 * or the rectangle itself if it is already square.
	 */
	/** Whether the shape draws an outline the user may change. */
	public static boolean supportsLine(IShape shape) {
		return ShapeUtil.canStroke(shape);
	}

	/** Whether the shape's outline takes a dash style and arrows: any outline but a picture's. */
	public static boolean supportsLineStyle(IShape shape) {
		return shape.getShapeType() != DrawingConstant.msosptPictureFrame && ShapeUtil.canStroke(shape);
	}

	public static Rectangle2D toSquare(Rectangle2D r) {
		double w = r.getWidth();
		double h = r.getHeight();
		// A rectangle that is already square is returned as the same object, not a copy.
		if (w != h) {
			double dw = 0, dh = 0;
			double width = r.getX();
			double height = r.getY();
			double newW = w, newH = h;

			if (w > h) {
				// Half the excess width shifts the left edge so the square stays centered, e.g.
				// 100x60 at x=0 becomes 60x60 at x=20.
				dw = (w - h) / 2.0;
				newW = h;
			} else {
				dh = (h - w) / 2.0;
				newH = w;
			}

			r = new Rectangle();
			((Rectangle) r).setFrame(width + dw, height + dh, newW, newH);
		}
		return r;
	}

	
	

	/**
	 * Converts a 16.16 fixed point integer value into a float.
	 */
	public final static float fixedToFloat(int fixed) {
		// 65536 is 1 shifted left by 16, so 0x00018000 gives 1.5.
		return (float) fixed / 65536.0f;
	}

	/**
	 * Converts a float value into a 16.16 fixed point integer.
	 */
	public final static int floatToFixed(double value) {
		// simply multiplying the float with 65536 will lead to an incorrect result
		// when the given value is too big.
		// i.e 40000 * 65536 = -1525825536 (overflow)
		// eventually, we need to do the followings.

		// 1. Get the absolute value
		double absVal = Math.abs(value);

		// 2. Truncate the integral part
		int intPart = (int) absVal;

		// 3. Shift 16 bits left
		int result = intPart << 16;

		// 4. Multiply the fractional part with 65536 and truncate again
		result |= (int) Math.floor(Math.abs(absVal - intPart) * 65536.0);

		// 5. Apply the original sign bit
		if (value < 0.0) {
			// Two's complement negation of the magnitude, e.g. -1.5 gives 0x00018000 negated,
			// which is 0xFFFE8000.
			result = ~result;
			result = result + 1;
		}

		return result;
	}

	/**
	 * Calculate rotate angle from a point on center directed.
	 */
	public static final double computeRotation(Point2D pt, Rectangle2D bounds) {
		// The bounds are mapped onto a unit square centered on the origin so the shape center
		// becomes (0,0).
		Rectangle2D range = new Rectangle2D.Double(-0.5, -0.5, 1, 1);

		double x = pt.getX();
		double y = pt.getY();

		/*
		 * Mapping coordinated from VML to ECMA. x` = xb + xe * (x - xb) / xd
		 * where (x, y): original, (x`, y`) : mapped, (xb, yb) : base point, (xd,
		 * yd) : original dimension, (xe, ye) : target dimension
		 *
		 * in this case, (xb, yb) : (bounds.x, bounds.y) (xd, yd) :
		 * (bounds.width, bounds.height) (xe, ye) : (range.width, range.height)
		 *
		 */
		x = range.getX() + range.getWidth() * (x - bounds.getX()) / bounds.getWidth();
		y = range.getY() + range.getHeight() * (y - bounds.getY()) / bounds.getHeight();

		pt = new Point2D.Double(x, y);
		// The y value is negated because screen y grows downward; a point straight above the
		// center gives 90 degrees.
		return Math.toDegrees(Math.atan2(-pt.getY(), pt.getX()));
	}

	/**
	 * Derives the ratio bounds from the given rectangle bounding.
	 */
	public final static RatioBounds toRatioBounds(Rectangle2D rect, Rectangle2D rectBound) {
		// calculate the ratio bounds for child grouped shape.
		double left = (rectBound.getX() - rect.getX()) / rect.getWidth();
		double top = (rectBound.getY() - rect.getY()) / rect.getHeight();
		double right = (rectBound.getX() + rectBound.getWidth() - rect.getX()) / rect.getWidth();
		double bottom = (rectBound.getY() + rectBound.getHeight() - rect.getY()) / rect.getHeight();


		// A zero width or height in the outer rectangle yields infinite or NaN ratios, which are
		// stored as 0.
		left = finiteOrZero(left);
		top = finiteOrZero(top);
		right = finiteOrZero(right);
		bottom = finiteOrZero(bottom);
		
		return new RatioBounds(left, top, right, bottom);
	}
	
	private final static double finiteOrZero(double i){
		return (Double.isInfinite(i) || Double.isNaN(i)) ? 0 : i;
	}
	

	/**
	 * Gets the top level shape from the given shape.
	 */
	public final static IShape getRootShape(IShape shape) {
		// A null shape is returned as null; a top level shape is returned unchanged.
		while (shape != null && shape.isChild()) {
			IShapeContainer context = shape.getContainer();
			// Walking up requires every container of a child to be a shape; anything else ends the
			// walk with an exception.
			if (!(context instanceof IShape)) {
				throw new IllegalStateException(
						"If shape is grouped, its parent(or container) must be IShape instance(exactly groupshape).");
			}
			shape = (IShape) context;
		}
		return shape;
	}

	/**
	 * Assigns new ids from the given context to the shape and, for a group,
	 * to all of its children, and returns a map from the old ids to the new ids.
	 *
	 * @param newContext
	 *            : the context which supplies the new ids
	 * @param shape
	 *            : the shape which must remapping id
	 */
	public final static Map remapShapeIds(IShapeContainer newContext, IShape shape) {
		HashMap map = new HashMap();
		remapShapeIdsRecursive(newContext, shape, map);
		return map;
	}

	/**
	 * The inner logic of remapShapeIds()
	 */
	private final static void remapShapeIdsRecursive(IShapeContainer newContext,
			IShape shape, Map map) {
		
		long longId0 = shape.getShapeID();
		
		// generate new id
		newContext.getLongValue();
		shape.setShapeID(Long.valueOf(newContext.getIntValue()));

		/*
		 * re-map the id, put the value to map
		 */
		long newLongId1 = shape.getShapeID();

		// Old ids are the keys, so when two shapes share an old id, the last remap wins.
		map.put(longId0, newLongId1);

		if (shape instanceof GroupShape) {
			GroupShape group = (GroupShape) shape;

			// remapping the ids of the children
			int len = group.getChildCount();
			for (int i = 0; i < len; i++) {
				IShape child = group.getChild(i);
				// Children draw their new ids from their group, not from the new context.
				remapShapeIdsRecursive(group, child, map);
			}
		}
	}

	/**
	 * Returns an array which contains all child shapes
	 *
	 */
	public final static ShapeRange flattenShapes(ShapeCollection sc) {
		return flattenShapes(sc, false);
	}

	/**
	 * Returns an array which contains all child shapes.
	 */
	public final static ShapeRange flattenShapes(ShapeCollection sc,
			boolean kill) {
		if (sc == null) {
			return null;
		}

		ShapeRange shapes = new ShapeRange();
		collectShapes(sc, shapes, kill);
		return shapes;
	}

	/**
	 * The inner implementation of flattenShapes().
	 */
	private final static void collectShapes(ShapeCollection sc,
			ShapeCollection shapes, boolean kill) {
		int len = sc.size();
		for (int i = 0; i < len; i++) {
			IShape shape = sc.getShape(i);
			if (shape instanceof GroupShape) {
				// With kill set, groups are left out and only their leaf shapes are collected, in
				// depth-first order.
				if (!kill) {
					shapes.add(shape);
				}
				collectShapes(((GroupShape) shape).getChildren(), shapes,
						kill);
			} else {
				shapes.add(shape);
			}
		}
	}

	/**
	 * Restore the connector rules when the shapes are pasted.
	 */
	public final static void restoreConnectorRules(ShapeRange newShapes,
			SolverContainer sc) {
		ShapeRange shapes = flattenShapes(newShapes, false);
		int len = shapes.size();
		for (int i = 0; i < len; i++) {
			IShape shape = shapes.getShape(i);
			if (ShapeUtil.isArrowType(shape.getShapeType())) {
				// To get rules of copy&pasted shape,
				Rule.ConnectorRule cr = sc.findConnector(shape.getShapeID());

				IShape shapeA = shapes.findShapeById(cr.shapeIDA);
				IShape shapeB = shapes.findShapeById(cr.shapeIDB);

				// if the connector's jumping site is not included in one of
				// child shapes,
				// then cancel that site automatically
				if (shapeA == null) {
					cr.shapeIDA = 0L;
					cr.connectionSiteIDA = -1;
				}

				if (shapeB == null) {
					cr.shapeIDB = 0L;
					cr.connectionSiteIDB = -1;
				}
				shape.setAttachedRule(cr);
			}
		}
	}

	/**
	 * Detaches the attached connector rules of the shapes, adds copies of them
	 * to the solver container and remaps their ids with the given map.
	 */
	public final static void detachConnectorRules(ShapeRange newShapes,
			Map idMap, SolverContainer sc) {
		ShapeRange shapes = flattenShapes(newShapes, false);
		ArrayList rules = new ArrayList();
		int len = shapes.size();
		for (int i = 0; i < len; i++) {
			IShape shape = shapes.getShape(i);
			if (shape.isDefined(IShape.ATTACHED_RULE)) {
				// keep the value
				Rule.ConnectorRule attachedRule = shape.getAttachedRule();

				// reset the value
				shape.remove(IShape.ATTACHED_RULE);

				Rule rule = attachedRule.copy();
				sc.addRule(rule);
				rules.add(rule);
			}
		}

		// re-assign attached ids
		if (rules.size() != 0) {
			Rule.ConnectorRule[] restoredRules = new Rule.ConnectorRule[rules
					.size()];
			rules.toArray(restoredRules);
			remapConnectorIds(restoredRules, idMap);
		}
	}

	/**
	 * Gets rules related to the given shape.
	 */
	public final static Rule.ConnectorRule[] getConnectorRulesFor(IShape shape) {
		// The shape's container must be a IShapeContainer that has a solver.
		Rule[] rules = (shape.getContainer()).getSolver()
				.getRuleArray();
		ArrayList list = new ArrayList();
		for (int i = 0; i < rules.length; i++) {
			if (rules[i] instanceof Rule.ConnectorRule) {
				Rule.ConnectorRule rule = (Rule.ConnectorRule) rules[i];
				if (rule.shapeIDA == shape.getShapeID()
						|| rule.shapeIDB == shape.getShapeID()) {
					list.add(rule);
				}
			}
		}
		return (Rule.ConnectorRule[]) list
				.toArray(new Rule.ConnectorRule[list.size()]);
	}

	/**
	 * Gets shape's depth
	 */
	public final static int getNestingDepth(IShape shape) {
		if (shape == null) {
			return -1;
		}

		int cnt = 0;
		// Assumes every container of a child is a shape; a top level shape has depth 0.
		while (shape.isChild()) {
			shape = (IShape) shape.getContainer();
			cnt++;
		}
		return cnt;
	}

	/**
	 * Remap Id of Connectors
	 *
	 */
	public final static void remapConnectorIds(Rule[] rules, Map idMap) {
		for (int i = 0; i < rules.length; i++) {
			if (rules[i] instanceof Rule.ConnectorRule) {
				Rule.ConnectorRule cr = (Rule.ConnectorRule) rules[i];
				Long connectorID = cr.connectorID;
				if (idMap.containsKey(connectorID)) {
					cr.connectorID = (Long) idMap.get(connectorID);
				}
				Long shapeIDA = cr.shapeIDA;
				// Ends with site -1 are unattached and keep their shape id even if it is in the
				// map.
				if (idMap.containsKey(shapeIDA) && cr.connectionSiteIDA != -1) {
					cr.shapeIDA = (Long) idMap.get(shapeIDA);
				}
				Long shapeIDB = cr.shapeIDB;
				if (idMap.containsKey(shapeIDB) && cr.connectionSiteIDB != -1) {
					cr.shapeIDB = (Long) idMap.get(shapeIDB);
				}
			}
		}
	}

	/**
	 * create auto shapes from string format
	 * @param context
	 * @param shapeString
	 * @return
	 */
	public static final ShapeCollection createShapesFromText(IShapeContainer context, String shapeString, float pixelWthPoint){
		ShapeCollection cltn = new ShapeRange();
		String[] strs = shapeString.split("\n");
		String str;
		int len = strs.length;

		for(int i=0; i<len; i++){
			// A shape is created for every line; lines with five fields or fewer are added without
			// bounds, path or formats.
			IShape shape = context.findShape(DrawingConstant.msosptNotPrimitive, true, false);
				
			str = strs[i];
			String[] prms = str.split(" ");
			if(prms.length > 4){
				str = prms[0];
				Rectangle r = new Rectangle();
				parseRectangle(r, str);
				
				((AutoShape) shape).setBounds(new RectangularBounds(r));

				str = prms[1];
				VmlPath vp = new VmlPath(str);

				str = prms[2];
				Integer fillColor = null;
				try{
					// A value that is not an int leaves the fill off rather than failing the whole
					// line.
					fillColor = Integer.valueOf(str);
				}
				catch(NumberFormatException e){
				}

				FillFormat fillFormat = new FillFormat();
				boolean filled = fillColor != null;
				fillFormat.setFilled(filled);
				if(filled){
					// param of solid fill is in order of alpha, red, green, blue. it's same as packed ARGB format.
					int color = fillColor.intValue();

					fillFormat.setFillType(0);

					// we need to change the order of red/green/blue.
					fillFormat.setColor(new MSOColor((color & 0x0000FF) << 16 | (color & 0x0000FF00) | (color & 0x00FF0000) >> 16));

					// set alpha
					fillFormat.setAlpha(((float)(color >>> 24) / 255.0f));

				}

				str = prms[3];
				Integer lineColor = null;
				try{
					lineColor = Integer.valueOf(str);
				}
				catch(NumberFormatException e){
				}

				LineFormat lineFormat = new LineFormat();
				boolean stroked = lineColor != null;
				lineFormat.setStroked(stroked);
				if(stroked){
					// param of solid fill is in order of alpha, red, green, blue. it's same as packed ARGB format.
					int color = lineColor.intValue();

					lineFormat.setLineType(0);

					// we need to change the order of red/green/blue.
					lineFormat.setColor(new MSOColor((color & 0x000000FF) << 16 | (color & 0x0000FF00) | (color & 0x00FF0000) >> 16));

					lineFormat.setJoinStyle(0);

				}
				
				try{
					float weight = Float.parseFloat(str = prms[4]);
					// line weight scaled by the given ratio
					lineFormat.setWeight(weight * pixelWthPoint);

					// A weight of exactly 30 also makes the line 30% opaque.
					if(weight == 30){
						lineFormat.setAlpha(0.3f);
					}
					
				}
				catch(NumberFormatException e){
				}

				((AutoShape)shape).setInkType(true);
				((AutoShape)shape).setPath(vp);
				((AutoShape)shape).setFillFormat(fillFormat);
				((AutoShape)shape).setLineFormat(lineFormat);
			}
			cltn.add(shape);
		}

		int len2 = cltn.size();

		// Shapes are added to the context collection only after all lines are parsed, keeping the
		// order of the lines.
		if(len2 != 0){
			// recording at setup order of child shapes.
			for(int i=0; i<len2; i++){
				IShape shape = cltn.getShape(i);
				ShapeCollection sc = context.getShapeCollection();
				sc.add(shape);
			}
		}

		return cltn;
	}

	/**
	 * parse given text and set result to rect
	 * @param str
	 */
	private static final void parseRectangle(Rectangle rect, String str){
		String[] params = str.split(",");
		// Fewer than four comma-separated values leave the rectangle untouched; a bad number
		// leaves it partly set or unchanged.
		if(params.length > 3){
			int i = 0;
			try{
				int x = Integer.parseInt(params[i]);
				i++;
				int y = Integer.parseInt(params[i]);
				i++;
				int width = Integer.parseInt(params[i]);
				i++;
				int height = Integer.parseInt(params[i]);
				rect.setBounds(x, y, width, height);
			}
			catch(NumberFormatException parseE){
				parseE.printStackTrace();
			}

		}
	}

	/**
	 * Creates a shape group from text with shape type 0.<br>
	 * The given bounds are not used; the group gets rectangular bounds from the text.<br>
	 * @see #createShapeGroup(IShapeContainer,String ,ShapeBounds ,float , int )
	 */
	public static final IShape createShapeGroupDefault(IShapeContainer context, String str, ShapeBounds b, float pixelWthPoint){
		// The given bounds are replaced with null, so the group always takes rectangular bounds
		// from the text.
		return createShapeGroup(context, str, null, pixelWthPoint, 0);
	}

	/**
	 * Creates shapes from text.<br>
	 * The second line holds the base rectangle; every following line describes one shape
	 * whose bounds are stored relative to the base rectangle.<br>
	 * Several shapes are put into a group shape; returns null if there are no shapes.
	 */
	public static final IShape createShapeGroup(IShapeContainer context, String text, ShapeBounds bounds, float pixelWthPoint, int lastShapeTypeFromMessage){


		String[] strs = text.split("\n");
		int len = strs.length;

		// The first line is skipped, the second holds the base rectangle and shapes start on the
		// third, so at least three lines are needed.
		if(len > 2){
			IShape result = null;

			// transform rate value
			Rectangle r = new Rectangle();
			parseRectangle(r, strs[1]);
			float baseX = r.x;
			float baseY = r.y;
			float baseW = r.width;
			float baseH = r.height;
			String str;


			// check 1 shape included or above included
			ShapeCollection cltn = new ShapeRange();
			for(int i=2; i<len; i++){
				IShape shape = context.findShape(lastShapeTypeFromMessage, true, false);

				str = strs[i];
				String[] prms = str.split(" ");
				if(prms.length > 4){
					// coordinate(rectangular value)
					str = prms[0];
					Rectangle vmlRouteRect = new Rectangle();
					parseRectangle(vmlRouteRect, str);

					float t_baseX = vmlRouteRect.x;
					float t_baseY = vmlRouteRect.y;
					float t_baseW = vmlRouteRect.width;
					float t_baseH = vmlRouteRect.height;

					// Child bounds are ratios of the base rectangle; a zero base width or height
					// gives values that are then replaced with 0.
					float nameRangeX = (t_baseX - baseX) / baseW;
					float nameRangeY = (t_baseY - baseY) / baseH;
					float nameRangeW = (t_baseX + t_baseW - baseX) / baseW;
					float nameRangeH = (t_baseY + t_baseH - baseY) / baseH;
					
					// replace infinite or NaN ratios with zero
					nameRangeX = (float) finiteOrZero(nameRangeX);
					nameRangeY = (float) finiteOrZero(nameRangeY);
					nameRangeW = (float) finiteOrZero(nameRangeW);
					nameRangeH = (float) finiteOrZero(nameRangeH);

					RatioBounds rb = new RatioBounds(nameRangeX,
							nameRangeY,
							nameRangeW,
							nameRangeH);
					((AutoShape) shape).setBounds(new ChildBounds(rb));

					str = prms[1];
					VmlPath vp = new VmlPath(str);

					str = prms[2];
					Integer fillColor = null;
					try{
						fillColor = Integer.valueOf(str);
					}
					catch(NumberFormatException e){
					}

					FillFormat fillFormat = new FillFormat();
					boolean filled = fillColor != null;
					fillFormat.setFilled(filled);
					if(filled){
						// param of solid fill is in order of alpha, red, green, blue. it's same as packed ARGB format.
						int color = fillColor.intValue();

						fillFormat.setFillType(0);

						// we need to change the order of red/green/blue.
						fillFormat.setColor(new MSOColor((color & 0x0000FF) << 16 | (color & 0x0000FF00) | (color & 0x00FF0000) >> 16));

						// set alpha
						fillFormat.setAlpha(((float)(color >>> 24) / 255.0f));
					}

					str = prms[3];
					Integer lineColor = null;
					try{
						lineColor = Integer.valueOf(str);
					}
					catch(NumberFormatException e){
					}
					
					LineFormat lineFormat = new LineFormat();
					boolean stroked = lineColor != null;
					lineFormat.setStroked(stroked);
					if(stroked){
						// param of solid fill is in order of alpha, red, green, blue. it's same as packed ARGB format.
						int color = lineColor.intValue();

						lineFormat.setLineType(0);

						// we need to change the order of red/green/blue.
						lineFormat.setColor(new MSOColor((color & 0xFF0000) >> 16 | (color & 0x00FF00) | (color & 0x0000FF) << 16));

						// alpha setting
						lineFormat.setAlpha(((float)(color >>> 24) / 255.0f));
					}

					try{
						// line weight scaled by the given ratio
						lineFormat.setWeight(Float.parseFloat(str = prms[4]) * pixelWthPoint);
					}
					catch(NumberFormatException e){
					}

					((AutoShape)shape).setPath(vp);
					((AutoShape)shape).setFillFormat(fillFormat);
					((AutoShape)shape).setLineFormat(lineFormat);
				}

				cltn.add(shape);
			}

			int len2 = cltn.size();

			if(len2 > 0){
				// A single shape is returned as it is, without a group wrapped around it.
				if(len2 > 1){
					result = new GroupShape();
					GroupShape container = (GroupShape)result;
					container.setShapeID(context.getLongValue());
					container.setContainer(context);
					container.addShapes(cltn);
				}
				else{
					result = (cltn.getShape(0));
				}
			}

			// setup evidence is frontside of adding to ShapeContext.
			if(result != null){
				ShapeCollection sc = context.getShapeCollection();
				sc.add(result);

				// transform rate setting
				if(bounds == null){
					// The base rectangle from the second line becomes the bounds when no bounds
					// are given.
					result.setBounds(new RectangularBounds(r));
				}
				else{
					result.setBounds(bounds);
				}
				
			}

			return result;
		}
		else{
			return null;
		}

	}
	
	/**
	 * Copy DrawingML shadow effect to the shadow format context.
	 * 
	 * @param effectlst
	 * @param shadow
	 */
	public static void copyShadowEffect(DrawingMLCTEffectList effectlst, ShadowFormatContext shadow) {
        if (effectlst.getOuterShdw() != null) {
            DrawingMLCTOuterShadowEffect outerShdw = effectlst.getOuterShdw();
            
            if (outerShdw.getEGColorChoice() != null) {
                ColorContext colorModel = DrawingMLDefaults.createColorContext(outerShdw.getEGColorChoice());
                shadow.shadowColor = colorModel.getColor();
                // The color alpha is on a 0..255 scale and is stored as a fraction, e.g. 128
                // becomes about 0.5.
                shadow.alpha = colorModel.getAlpha() / 255.0;
            }
            if (outerShdw.getAlgn() != null) {
                shadow.align = outerShdw.getAlgn().toString();
            }
            if (outerShdw.getDir() != null) {
                shadow.dir = outerShdw.getDir().value.getDegrees();
            }
            if (outerShdw.getDist() != null) {
                shadow.dist = outerShdw.getDist().value;
            }
            if (outerShdw.getKx() != null) {
                shadow.skewX = outerShdw.getKx().value.getDegrees();
            }
            if (outerShdw.getKy() != null) {
                shadow.skewY = outerShdw.getKy().value.getDegrees();
            }
            if (outerShdw.getSx() != null) {
                shadow.scaleX = outerShdw.getSx().getFraction();
            }
            if (outerShdw.getSy() != null) {
                shadow.scaleY = outerShdw.getSy().getFraction();
            }
        }
    }
	
	
}
