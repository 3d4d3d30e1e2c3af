package com.tf.drawing;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * A shape made of other shapes. Its children are kept in a {@link ShapeRange}, each with this
 * group as its holder; their bounds are usually {@link ChildBounds}, ratios of the group's
 * rectangle. What a child asks of its holder beyond the children goes on to the group's own
 * holder.
 */
public class GroupShape extends DefaultShape implements IShapeContainer {

	private static final long serialVersionUID = -2990532117227218412L;

	/** Marks a child that takes the group's fill. */
	public static final Key GROUP_FILL = INHERITED_GROUP_FILL;
	public static final Key GROUP_FILL_INHERITED = INHERITED_GROUP_FILL;

	private ShapeRange children = new ShapeRange();

	public GroupShape() {
	}

	public final ShapeRange getChildren() {
		return children;
	}

	public final ShapeRange getShapeRange() {
		return children;
	}

	public final ShapeRange getChildShapes() {
		return children;
	}

	public final ShapeRange getChildList() {
		return children;
	}

	public final ShapeRange getShapes() {
		return children;
	}

	@Override
	public final ShapeCollection getShapeCollection() {
		return children;
	}

	/** Takes the shapes of the collection as the children, in order. */
	public final void setChildren(ShapeCollection shapes) {
		children = new ShapeRange();
		for (int i = 0; i < shapes.size(); i++) {
			addChild(shapes.getShape(i));
		}
	}

	public final void addChild(IShape child) {
		children.add(child);
		child.setContainer(this);
	}

	public final void addChildren(ShapeCollection shapes) {
		for (int i = 0; i < shapes.size(); i++) {
			addChild(shapes.getShape(i));
		}
	}

	public final void addShapes(ShapeCollection shapes) {
		addChildren(shapes);
	}

	/** Removes the child; it keeps no holder. */
	public final boolean removeChild(IShape child) {
		boolean removed = children.removeShape(child);
		if (removed && child.getContainer() == this) child.setContainer(null);
		return removed;
	}

	public final void removeChildren(ShapeCollection shapes) {
		for (int i = 0; i < shapes.size(); i++) {
			removeChild(shapes.getShape(i));
		}
	}

	/** Takes the child out of the group and hands it to the group's own holder. */
	public final void detachChild(IShape child) {
		if (children.removeShape(child)) child.setContainer(getContainer());
	}

	public final IShape getChild(int index) {
		return children.getShape(index);
	}

	public final IShape getShapeAt(int index) {
		return children.getShape(index);
	}

	public final int getChildCount() {
		return children.size();
	}

	public final int getShapeCount() {
		return children.size();
	}

	/** A copy of the group with copies of its children. */
	@Override
	public IShape copy() {
		GroupShape group = (GroupShape) super.copy();
		group.children = new ShapeRange();
		for (int i = 0; i < children.size(); i++) {
			group.addChild(children.getShape(i).copy());
		}
		return group;
	}

	public void setDiagram(boolean diagram) {
		setBooleanProperty(DIAGRAM, diagram);
	}

	/** A group can be stroked, filled or take arrows when one of its children can. */
	@Override
	public boolean isStrokeOK() {
		for (int i = 0; i < children.size(); i++) {
			if (children.getShape(i).isStrokeOK()) return true;
		}
		return false;
	}

	@Override
	public boolean isFillOK() {
		for (int i = 0; i < children.size(); i++) {
			if (children.getShape(i).isFillOK()) return true;
		}
		return false;
	}

	@Override
	public boolean isArrowOK() {
		for (int i = 0; i < children.size(); i++) {
			if (children.getShape(i).isArrowOK()) return true;
		}
		return false;
	}

	// ---- as a holder of shapes
	@Override
	public final IShape findShapeById(long shapeID) {
		return children.findShapeById(shapeID);
	}

	@Override
	public IShape findShape(int index, boolean isTextSelaAlignment, boolean blipFill) {
		IShapeContainer holder = getContainer();
		return holder != null ? holder.findShape(index, isTextSelaAlignment, blipFill) : null;
	}

	@Override
	public ShapeBounds findRectIndex(Rectangle r) {
		return new RectangularBounds(r);
	}

	@Override
	public ClientTextbox getShapeInfo(IShape shape) {
		return shape.getClientTextbox();
	}

	@Override
	public Color getColor(int index) {
		IShapeContainer holder = getContainer();
		return holder != null ? holder.getColor(index) : null;
	}

	@Override
	public DrawingContext getDrawingContext() {
		IShapeContainer holder = getContainer();
		return holder != null ? holder.getDrawingContext() : null;
	}

	@Override
	public void removeShape(IShape shape) {
		removeChild(shape);
	}

	@Override
	public SolverContainer getSolver() {
		IShapeContainer holder = getContainer();
		return holder != null ? holder.getSolver() : null;
	}

	@Override
	public IShape getRootShape() {
		IShapeContainer holder = getContainer();
		return holder != null ? holder.getRootShape() : null;
	}

	@Override
	public long getLongValue() {
		IShapeContainer holder = getContainer();
		return holder != null ? holder.getLongValue() : 0L;
	}

	@Override
	public int getIntValue() {
		IShapeContainer holder = getContainer();
		return holder != null ? holder.getIntValue() : 0;
	}
}
