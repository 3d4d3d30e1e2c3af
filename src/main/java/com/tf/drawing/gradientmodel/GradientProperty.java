package com.tf.drawing.gradientmodel;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.RatioBounds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A gradient fill: its stops, and either a linear angle or a path (0 shape, 1 circle, 2
 * rectangle) growing from the fill-to rectangle.
 */
public class GradientProperty implements Serializable, Cloneable {

	private static final long serialVersionUID = 2906811431217606112L;

	/** Angle of a linear gradient in degrees. */
	public double angle;
	/** The stops ({@link GradientColorElement}). */
	public List colorList = new ArrayList();
	/** Where a path gradient starts, as ratios of the shape. */
	public RatioBounds fillToRect;
	/** Tile rectangle of the gradient. */
	public RatioBounds tileRect;
	/** -1 for a linear gradient, else the path kind. */
	public int path = -1;
	/** Tile flip: 0 none, 1 x, 2 y, 3 both. */
	public int flipMode;
	public boolean rotWithShape = true;
	/** Whether the angle scales with the shape. */
	public boolean scaled;
	/** Whether the brightness of the stops is kept as the source gave it. */
	public boolean exBrightness;

	public final GradientColorElement[] getColorListToArray() {
		return (GradientColorElement[]) colorList.toArray(new GradientColorElement[colorList.size()]);
	}

	public final List getColorList() {
		return colorList;
	}

	public final void setColorList(List list) {
		colorList = list;
	}

	public final void setColorElements(ArrayList list) {
		colorList = list;
	}

	public final RatioBounds getFillToRect() {
		return fillToRect;
	}

	public final RatioBounds getTileRect() {
		return tileRect;
	}

	public final void setTileRect(RatioBounds rect) {
		tileRect = rect;
	}

	public final int getPath() {
		return path;
	}

	public final int getFilpMode() {
		return flipMode;
	}

	public final void setFlip(int flip) {
		flipMode = flip;
	}

	public final void setRotateWithShape(boolean rotate) {
		rotWithShape = rotate;
	}

	public final void setExBrightness(boolean ex) {
		exBrightness = ex;
	}

	@Override
	public Object clone() {
		GradientProperty g = new GradientProperty();
		g.angle = angle;
		g.colorList = new ArrayList();
		for (int i = 0; i < colorList.size(); i++) {
			g.colorList.add(((GradientColorElement) colorList.get(i)).clone());
		}
		g.fillToRect = fillToRect != null ? (RatioBounds) fillToRect.clone() : null;
		g.tileRect = tileRect != null ? (RatioBounds) tileRect.clone() : null;
		g.path = path;
		g.flipMode = flipMode;
		g.rotWithShape = rotWithShape;
		g.scaled = scaled;
		g.exBrightness = exBrightness;
		return g;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GradientProperty)) return false;
		GradientProperty o = (GradientProperty) obj;
		return angle == o.angle && path == o.path && flipMode == o.flipMode && rotWithShape == o.rotWithShape
				&& scaled == o.scaled && colorList.equals(o.colorList)
				&& (fillToRect == null ? o.fillToRect == null : fillToRect.equals(o.fillToRect));
	}

	@Override
	public int hashCode() {
		return colorList.hashCode() * 31 + path;
	}
}
