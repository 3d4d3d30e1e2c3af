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
	public static RatioBounds createRatioBounds(java.awt.geom.Rectangle2D reference, java.awt.geom.Rectangle2D rect) {
		return ShapeUtils.getRatioBounds(reference, rect);
	}

	/** The outermost group holding the shape, or the shape itself when it is in no group. */
	public static IShape getTopLevelShape(IShape shape) {
		IShape top = shape;
		while (top.getContainer() instanceof GroupShape) {
			top = (GroupShape) top.getContainer();
		}
		return top;
	}

	/**
	 * Assigns the shape an ID that is new within the given container.
	 */
	public static void giveNewID(IDrawingContainer container, IShape shape) {
		shape.setShapeID(container.increaseLastShapeID());
		if (shape instanceof GroupShape) {
			GroupShape group = (GroupShape) shape;
			for (int i = 0; i < group.getChildCount(); i++) {
				giveNewID(container, group.getChild(i));
			}
		}
	}

	/** Restores shapes given as text (see {@link ShapeUtils#createShapeGroup}) as one group. */
	public static GroupShape insert(IDrawingContainer container, java.lang.String text, float pixelToPointRatio) {
		IShape shape = insertScribble(container, text, null, pixelToPointRatio);
		if (shape == null || shape instanceof GroupShape) {
			return (GroupShape) shape;
		}
		// a single shape is put into a group of its own, at the place the shape had
		IShapeList list = container.getShapeList();
		list.remove(shape);
		GroupShape group = new GroupShape();
		group.setShapeID(container.increaseLastShapeID());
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
	public static IShape insertAutoShape(IDrawingContainer container, java.awt.Dimension size, int shapeType) {
		IShape shape = container.create(shapeType, false, false);
		if (shape != null) {
			shape.setBounds(new RectangularBounds((Rectangle) ShapeUtils.toSquare(new Rectangle(size))));
			container.getShapeList().add(shape);
		}
		return shape;
	}

	/**
	 * Inserts the picture bytes into the container with the given client bounds and returns the
	 * new shape; without bounds the picture takes its own size (width and height in imageSize).
	 */
	public static IShape insertPicture(IDrawingContainer container, RoBinary imageData, IClientBounds bounds, int[] imageSize) {
		int index = container.getDrawingGroupContainer().getBlipStore().addImage(new TFPicture(imageData));
		IShape shape = container.create(DrawingConstant.msosptPictureFrame, false, false);
		if (shape != null) {
			BlipFormat blip = new BlipFormat();
			blip.setImageIndex(index);
			shape.setBlipFormat(blip);
			shape.setBounds(bounds != null ? bounds : new RectangularBounds(new Rectangle(0, 0, imageSize[0], imageSize[1])));
			container.getShapeList().add(shape);
		}
		return shape;
	}

	/** Inserts the shapes of a scribble given as text, as one shape or a group of them. */
	public static IShape insertScribble(IDrawingContainer container, java.lang.String text, IClientBounds bounds, float pixelToPointRatio) {
		Collector collector = new Collector(container);
		IShape shape = ShapeUtils.createShapeGroup(collector, text, (ShapeBounds) bounds, pixelToPointRatio, 0);
		if (shape != null) {
			shape.setContainer(null);
			container.getShapeList().add(shape);
		}
		return shape;
	}

	/**
	 * Returns a list of the shapes created from the string.
	 */
	public static IShapeList insertShapesOfNotePad(IDrawingContainer container, java.lang.String text) {
		Collector collector = new Collector(container);
		ShapeCollection shapes = ShapeUtils.createShapesFromText(collector, text, 1f);
		for (int i = 0; i < shapes.size(); i++) {
			IShape shape = shapes.getShape(i);
			shape.setContainer(null);
			container.getShapeList().add(shape);
		}
		return (IShapeList) shapes;
	}

	public static IShape insertTextBox(IDrawingContainer container) {
		return insertTextBox(container, false);
	}

	/** Adds a text box; with textBlockNeeded it gets the container's client textbox if it has none. */
	public static IShape insertTextBox(IDrawingContainer container, boolean textBlockNeeded) {
		IShape shape = container.create(DrawingConstant.msosptTextBox, false, false);
		if (shape != null) {
			if (textBlockNeeded && shape.getClientTextbox() == null && container instanceof com.tf.drawing.IShapeContainer) {
				shape.setClientTextbox(((com.tf.drawing.IShapeContainer) container).getShapeInfo(shape));
			}
			container.getShapeList().add(shape);
		}
		return shape;
	}

	public static boolean isFillFormatDefined(IShape shape) {
		return shape.isDefined(IShape.FILL_FORMAT);
	}

	public static boolean isReflectioned(IShape shape) {
		return shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.ENABLED);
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
