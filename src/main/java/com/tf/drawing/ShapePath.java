package com.tf.drawing;

import com.tf.drawing.IShape.Key;

import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;
import java.io.Serializable;

/**
 * Geometry of an {@link AutoShape}: builds the outline of the shape inside the given rectangle.
 * The fill path is the closed area, the stroke path what the line follows; they differ for open
 * shapes such as arcs. The constants are the built-in geometries of the simple presets.
 */
public abstract class ShapePath implements Serializable {

	private static final long serialVersionUID = 6590618124532845283L;

	public static final ShapePath RECTANGLE = new Preset(0);
	public static final ShapePath ROUND_RECTANGLE = new Preset(1);
	public static final ShapePath ELLIPSE = new Preset(2);
	public static final ShapePath LINE = new Preset(3);
	public static final ShapePath ARC = new Preset(4);

	/** The whole outline of the shape in the rectangle. */
	public abstract GeneralPath getPath(IShape shape, Rectangle norm);

	/** The area to fill. */
	public GeneralPath getFillPath(IShape shape, Rectangle norm) {
		return getPath(shape, norm);
	}

	/** The path the line follows. */
	public GeneralPath getStrokePath(IShape shape, Rectangle norm) {
		return getPath(shape, norm);
	}

	/** Whether the stroke path is closed; open paths take arrowheads. */
	public boolean isClosed() {
		return true;
	}

	/**
	 * Geometry of the simple presets, built from the rectangle and the adjust values.
	 */
	private static final class Preset extends ShapePath {
		private static final long serialVersionUID = -2250347826946149376L;

		private final int kind;

		Preset(int kind) {
			this.kind = kind;
		}

		@Override
		public GeneralPath getPath(IShape shape, Rectangle norm) {
			return build(shape, norm, false);
		}

		@Override
		public GeneralPath getStrokePath(IShape shape, Rectangle norm) {
			return build(shape, norm, true);
		}

		@Override
		public boolean isClosed() {
			return kind != 3 && kind != 4;
		}

		private GeneralPath build(IShape shape, Rectangle norm, boolean stroke) {
			double x = norm.x, y = norm.y, w = norm.width, h = norm.height;
			GeneralPath path = new GeneralPath();
			switch (kind) {
			case 0:
				path.append(new java.awt.geom.Rectangle2D.Double(x, y, w, h), false);
				break;
			case 1: {
				// The first adjust value is the corner radius in 21600ths of the shorter side.
				double r = adjust(shape, 0, 3600) / 21600.0 * Math.min(w, h);
				path.append(new RoundRectangle2D.Double(x, y, w, h, 2 * r, 2 * r), false);
				break;
			}
			case 2:
				path.append(new Ellipse2D.Double(x, y, w, h), false);
				break;
			case 3:
				path.moveTo((float) x, (float) y);
				path.lineTo((float) (x + w), (float) (y + h));
				break;
			case 4: {
				// The circle of the arc is centred on the bottom left corner; the adjust values are
				// the start and end angles in 65536ths of a degree, measured clockwise.
				double start = adjust(shape, 0, -90 << 16) / 65536.0;
				double end = adjust(shape, 1, 0) / 65536.0;
				double sweep = ((end - start) % 360 + 360) % 360;
				Arc2D arc = new Arc2D.Double(x - w, y, 2 * w, 2 * h, -start, -sweep, stroke ? Arc2D.OPEN : Arc2D.PIE);
				path.append(arc, false);
				break;
			}
			default:
				break;
			}
			return path;
		}

		private static int adjust(IShape shape, int index, int byDefault) {
			if (shape == null) return byDefault;
			Key key = IShape.ADJUST_VALUE_KEYS[index];
			return shape.isDefined(key) || shape.getResolveParent() != null || ShapeTemplates.hasAdjustValue(shape.getShapeType(), index)
					? shape.getAdjustValue(index) : byDefault;
		}

		private Object readResolve() {
			switch (kind) {
			case 0: return RECTANGLE;
			case 1: return ROUND_RECTANGLE;
			case 2: return ELLIPSE;
			case 3: return LINE;
			default: return ARC;
			}
		}

		@Override
		public String toString() {
			return new String[] {"rectangle", "roundRectangle", "ellipse", "line", "arc"}[kind];
		}
	}
}
