package com.tf.drawing.util;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;

/**
 * Static drawing helpers: shapes are created by the container they are inserted into and then
 * added to its shape list. The protected constructor stops direct instantiation.
 */
public class DrawingUtil extends zenrefen.jni.ZenrefenStub {
	protected DrawingUtil() {} // cannot be instantiated.
	/**
	 * Builds ratio bounds from two rectangles. The argument order matters.
	 */
	public static RatioBounds createRatioBounds(java.awt.geom.Rectangle2D p0, java.awt.geom.Rectangle2D p1) {
		return ShapeUtils.getRatioBounds(p0, p1);
	}

	/** The outermost group holding the shape, or the shape itself when it is in no group. */
	public static IShape getTopLevelShape(IShape p0) {
		IShape top = p0;
		while (top.getContainer() instanceof GroupShape) {
			top = (GroupShape) top.getContainer();
		}
		return top;
	}

	/**
	 * Assigns the shape an ID that is new within the given container.
	 */
	public static void giveNewID(IDrawingContainer p0, IShape p1) {
		p1.setShapeID(p0.increaseLastShapeID());
		if (p1 instanceof GroupShape) {
			GroupShape group = (GroupShape) p1;
			for (int i = 0; i < group.getChildCount(); i++) {
				giveNewID(p0, group.getChild(i));
			}
		}
	}

	/** Restores shapes given as text (see {@link ShapeUtils#createShapeGroup}) as one group. */
	public static GroupShape insert(IDrawingContainer p0, java.lang.String p1, float p2) {
		IShape shape = insertScribble(p0, p1, null, p2);
		if (shape == null || shape instanceof GroupShape) {
			return (GroupShape) shape;
		}
		// a single shape is put into a group of its own, at the place the shape had
		IShapeList list = p0.getShapeList();
		list.remove(shape);
		GroupShape group = new GroupShape();
		group.setShapeID(p0.increaseLastShapeID());
		group.setBounds(shape.getBounds());
		shape.setBounds(new ChildBounds(new RatioBounds(0, 0, 1, 1)));
		group.addChild(shape);
		list.add(group);
		return group;
	}

	/**
	 * The int selects the auto shape type to insert at the given size: the shape takes the
	 * square of the shorter side, centred in the outer coordinate space.
	 */
	public static IShape insertAutoShape(IDrawingContainer p0, java.awt.Dimension p1, int p2) {
		IShape shape = p0.create(p2, false, false);
		if (shape != null) {
			shape.setBounds(new RectangularBounds((Rectangle) ShapeUtils.toSquare(new Rectangle(p1))));
			p0.getShapeList().add(shape);
		}
		return shape;
	}

	/**
	 * Inserts the picture bytes into the container with the given client bounds and returns the
	 * new shape; without bounds the picture takes its own size (width and height in p3).
	 */
	public static IShape insertPicture(IDrawingContainer p0, RoBinary p1, IClientBounds p2, int[] p3) {
		int index = p0.getDrawingGroupContainer().getBlipStore().addImage(new TFPicture(p1));
		IShape shape = p0.create(DrawingConstant.msosptPictureFrame, false, false);
		if (shape != null) {
			BlipFormat blip = new BlipFormat();
			blip.setImageIndex(index);
			shape.setBlipFormat(blip);
			shape.setBounds(p2 != null ? p2 : new RectangularBounds(new Rectangle(0, 0, p3[0], p3[1])));
			p0.getShapeList().add(shape);
		}
		return shape;
	}

	/** Inserts the shapes of a scribble given as text, as one shape or a group of them. */
	public static IShape insertScribble(IDrawingContainer p0, java.lang.String p1, IClientBounds p2, float p3) {
		Collector collector = new Collector(p0);
		IShape shape = ShapeUtils.createShapeGroup(collector, p1, (ShapeBounds) p2, p3, 0);
		if (shape != null) {
			shape.setContainer(null);
			p0.getShapeList().add(shape);
		}
		return shape;
	}

	/**
	 * Returns a list of the shapes created from the string.
	 */
	public static IShapeList insertShapesOfNotePad(IDrawingContainer p0, java.lang.String p1) {
		Collector collector = new Collector(p0);
		ShapeCollection shapes = ShapeUtils.createShapesFromText(collector, p1, 1f);
		for (int i = 0; i < shapes.size(); i++) {
			IShape shape = shapes.getShape(i);
			shape.setContainer(null);
			p0.getShapeList().add(shape);
		}
		return (IShapeList) shapes;
	}

	public static IShape insertTextBox(IDrawingContainer p0) {
		return insertTextBox(p0, false);
	}

	/** Adds a text box; with p1 (a text block needed) it gets the container's client textbox if it has none. */
	public static IShape insertTextBox(IDrawingContainer p0, boolean p1) {
		IShape shape = p0.create(DrawingConstant.msosptTextBox, false, false);
		if (shape != null) {
			if (p1 && shape.getClientTextbox() == null && p0 instanceof com.tf.drawing.IShapeContainer) {
				shape.setClientTextbox(((com.tf.drawing.IShapeContainer) p0).getShapeInfo(shape));
			}
			p0.getShapeList().add(shape);
		}
		return shape;
	}

	public static boolean isFillFormatDefined(IShape p0) {
		return p0.isDefined(IShape.FILL_FORMAT);
	}

	public static boolean isReflectioned(IShape p0) {
		return p0.getReflectionFormat().getBooleanProperty(ReflectionFormat.ENABLED);
	}

	/**
	 * Lets the text parsers of {@link ShapeUtils} create their shapes in a drawing container;
	 * what they add is collected as its children until it is handed to the container.
	 */
	private static final class Collector extends GroupShape {
		private final IDrawingContainer container;

		Collector(IDrawingContainer container) {
			this.container = container;
		}

		@Override
		public IShape findShape(int index, boolean isTextSelaAlignment, boolean blipFill) {
			return container.create(index, false, false);
		}

		@Override
		public long getLongValue() {
			return container.increaseLastShapeID();
		}
	}
}
