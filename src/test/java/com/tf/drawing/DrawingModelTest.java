/*
 * Builds AutoShape and GroupShape objects through the drawing model and checks what they give
 * back. The tests cover preset fill and stroke paths inside a frame, adjust values and their
 * formulas, format defaults and resolve parents, typed property reads, group child bounds, change
 * events and ID allocation. They also cover shape ranges and VML path parsing. shape() gives each
 * test a shape with a frame, a filled fill color and a 2.0 wide line color, so the tests differ
 * only in what they change.
 */
package com.tf.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Builds shapes through the drawing model: preset geometry, formats with their defaults and
 * inheritance, groups with child bounds, change events and copies.
 */
public class DrawingModelTest {

	private static AutoShape shape(int type, Rectangle bounds, int fillRgb, int lineRgb) {
		AutoShape s = new AutoShape();
		s.setShapeType(type);
		s.setBounds(new RectangularBounds(bounds));
		FillFormat fill = new FillFormat();
		fill.setColor(new MSOColor(new Color(fillRgb)));
		// The fill is marked as filled explicitly, along with its color.
		fill.setFilled(true);
		s.setFillFormat(fill);
		LineFormat line = new LineFormat();
		line.setColor(new MSOColor(new Color(lineRgb)));
		line.setWidth(2.0);
		s.setLineFormat(line);
		return s;
	}

	@Test
	public void presetShapesGiveTheirGeometryInTheFrame() {
		Rectangle frame = new Rectangle(10, 20, 200, 100);

		AutoShape rect = shape(1, frame, 0xFF0000, 0x000000);
		Rectangle2D r = rect.getPath().getFillPath(rect, frame).getBounds2D();
		// The fill path of the rect spans exactly the frame: x 10, y 20, width 200, height 100.
		assertEquals(new Rectangle2D.Double(10, 20, 200, 100), r);

		AutoShape ellipse = shape(3, frame, 0x00FF00, 0x0000FF);
		GeneralPath e = ellipse.getPath().getFillPath(ellipse, frame);
		// (110, 70) is the frame's center, 10 + 200 / 2 and 20 + 100 / 2.
		assertTrue(e.contains(110, 70));
		assertFalse("a corner is outside the ellipse", e.contains(12, 22));

		AutoShape line = shape(20, frame, 0, 0x000000);
		// Setting only the end arrowhead must leave the start without an arrow.
		line.getLineFormat().setEndArrowhead(1);
		GeneralPath l = line.getPath().getStrokePath(line, frame);
		float[] c = new float[6];
		PathIterator it = l.getPathIterator(null);
		assertEquals(PathIterator.SEG_MOVETO, it.currentSegment(c));
		assertEquals(10f, c[0], 0f);
		it.next();
		assertEquals(PathIterator.SEG_LINETO, it.currentSegment(c));
		// The line runs from the frame's left edge to its bottom right corner, 10 + 200 and 20 +
		// 100, which is (210, 120).
		assertEquals(210f, c[0], 0f);
		assertEquals(120f, c[1], 0f);
		assertTrue(line.getLineFormat().hasEndArrow());
		assertFalse(line.getLineFormat().hasStartArrow());
		// A line shape gives false for fill even though shape() gave it a filled format.
		assertFalse("a line takes no fill", line.isFillOK());
		assertTrue(line.isArrowOK());
		assertTrue(rect.isFillOK());
	}

	@Test
	public void roundRectangleCornerFollowsItsAdjustValueAndFormulas() {
		Rectangle frame = new Rectangle(0, 0, 216, 216);
		AutoShape round = shape(2, frame, 0xFFFFFF, 0);
		assertEquals(3600, round.getAdjustValue(0));
		// the corner radius is 3600/21600 of the shorter side: 36
		GeneralPath p = round.getPath().getFillPath(round, frame);
		// The corner circle is centered at (36, 36) with radius 36; (2, 2) lies about 48 from that
		// center, outside the curve, while (40, 40) is inside the body.
		assertFalse(p.contains(2, 2));
		assertTrue(p.contains(40, 40));
		// formula 3 of the preset: prod @0 2929 10000
		Formula[] f = round.getFormulas();
		// Formula 3 evaluates to 3600 * 2929 / 10000, which is about 1054.44.
		double v = new Argument.FormulaIndex(3).evaluate(round, true, frame);
		assertEquals(3600 * 2929 / 10000.0, v, 1e-9);
		assertEquals(6, f.length);

		round.setAdjustValue(0, 7200);
		assertEquals(7200, round.getAdjustValue(0));
		// With 7200 the radius is 7200 / 21600 * 216 = 72; (15, 15) lies about 80.6 from the
		// center (72, 72), so it falls outside.
		assertTrue(round.getPath().getFillPath(round, frame).contains(70, 70));
		assertFalse(round.getPath().getFillPath(round, frame).contains(15, 15));
	}

	@Test
	public void formatsAnswerDefaultsAndTheirResolveParent() {
		FillFormat fill = new FillFormat();
		// An empty fill format still gives its defaults: filled, fully opaque and white, with no
		// key actually defined.
		assertTrue(fill.isFilled());
		assertEquals(1.0, fill.getOpacity(), 0);
		assertEquals(0xFFFFFF, fill.getColor().getRGB());
		assertFalse(fill.isDefined(FillFormat.COLOR));
		assertTrue(fill.isEmpty());

		LineFormat line = new LineFormat();
		// A new line format gives stroked, 0.75 wide and black.
		assertTrue(line.isStroked());
		assertEquals(0.75, line.getWidth(), 0);
		assertEquals(0x000000, line.getColor().getRGB());

		// a placeholder shape gives what its slide shape does not set
		AutoShape master = shape(1, new Rectangle(0, 0, 10, 10), 0x336699, 0x112233);
		AutoShape slide = new AutoShape();
		slide.setShapeType(1);
		// The slide shape has no formats of its own, so its fill color 0x336699 and its line width
		// 2.0 both come from the master.
		slide.setResolveParent(master);
		assertSame(master, slide.getResolveParent());
		assertEquals(0x336699, slide.getFillFormat().getColor().getRGB());
		assertEquals(2.0, slide.getLineFormat().getWidth(), 0);

		LineFormat own = new LineFormat();
		own.setWidth(5);
		// A format of the shape's own replaces the parent's, so the width becomes 5.
		slide.setLineFormat(own);
		assertEquals(5.0, slide.getLineFormat().getWidth(), 0);

		// formats fall back on a format set as their resolve parent
		FillFormat parentFill = new FillFormat();
		parentFill.setOpacity(0.5);
		FillFormat child = new FillFormat();
		// The resolve parent can also be set on a format as an object property; the child then
		// falls back to the parent's opacity 0.5, and removing the property brings back the
		// default 1.0.
		child.setObjectProperty(Format.RESOLVE_PARENT, parentFill);
		assertEquals(0.5, child.getOpacity(), 0);
		child.removeObjectProperty(Format.RESOLVE_PARENT);
		assertEquals(1.0, child.getOpacity(), 0);
	}

	@Test
	public void keysOfOtherTypesAreReadThroughTheirOwnType() {
		OuterShadowFormat shadow = new OuterShadowFormat();
		// A distance stored as a long must read back through the int getter.
		shadow.setDistance(38100L);
		assertEquals(38100, shadow.getIntProperty(OuterShadowFormat.DISTANCE));
		// The blur radius is set through the int setter and must read back through the long
		// getter, and as a boxed Long through get().
		shadow.setIntProperty(OuterShadowFormat.BLUR_RADIUS, 12700);
		assertEquals(12700L, shadow.getLongProperty(OuterShadowFormat.BLUR_RADIUS));
		assertEquals(Long.valueOf(12700L), shadow.get(OuterShadowFormat.BLUR_RADIUS));
		// OFFSET_X was never set, so this is its default value.
		assertEquals(25400, shadow.getIntProperty(OuterShadowFormat.OFFSET_X));
	}

	@Test
	public void groupPlacesItsChildrenByRatiosOfItsRectangle() {
		GroupShape group = new GroupShape();
		group.setBounds(new RectangularBounds(new Rectangle(100, 100, 400, 200)));
		AutoShape a = shape(1, new Rectangle(), 0xFF0000, 0);
		// Ratio bounds give each child's corners as fractions of the group rectangle: a covers the
		// top left quarter and b the bottom right quarter.
		a.setBounds(new ChildBounds(new RatioBounds(0, 0, 0.5, 0.5)));
		AutoShape b = shape(3, new Rectangle(), 0x0000FF, 0);
		b.setBounds(new ChildBounds(new RatioBounds(0.5, 0.5, 1, 1)));
		group.addChild(a);
		group.addChild(b);

		assertTrue(a.isChild());
		assertSame(group, a.getContainer());
		assertEquals(2, group.getChildCount());
		// With a group at (100, 100, 400, 200), a gives x 100 + 0 * 400, y 100, width 0.5 * 400 =
		// 200 and height 0.5 * 200 = 100; b starts at 100 + 0.5 * 400 = 300 and 100 + 0.5 * 200 =
		// 200.
		assertEquals(new Rectangle(100, 100, 200, 100), ((ShapeRectBounds) a.getBounds()).getRectangle(a));
		assertEquals(new Rectangle(300, 200, 200, 100), ((ShapeRectBounds) b.getBounds()).getRectangle(b));

		a.setShapeID(1025);
		// findShapeById searches the group's children and finds a by the ID just set.
		assertSame(a, group.findShapeById(1025));

		group.setFillFormat(new FillFormat());
		group.getFillFormat().setColor(new MSOColor(new Color(0x00FF00)));
		assertTrue(group.isFillOK());

		// The copy must be deep: its children are new shapes whose container is the new group,
		// with formats of their own but the same color and computed bounds.
		IShape copy = group.copy();
		GroupShape g2 = (GroupShape) copy;
		assertEquals(2, g2.getChildCount());
		assertNotSame(a, g2.getChild(0));
		assertSame(g2, g2.getChild(0).getContainer());
		assertNotSame(a.getFillFormat(), g2.getChild(0).getFillFormat());
		assertEquals(0xFF0000, g2.getChild(0).getFillFormat().getColor().getRGB());
		assertEquals(new Rectangle(100, 100, 200, 100),
				((ShapeRectBounds) g2.getChild(0).getBounds()).getRectangle(g2.getChild(0)));

		group.removeChild(b);
		assertEquals(1, group.getChildCount());
		// Removing a child clears its container, and the group keeps one child.
		assertNull(b.getContainer());
	}

	@Test
	public void settingPropertiesTellsListenersAndOwnSettersDoNot() {
		AutoShape s = shape(1, new Rectangle(0, 0, 10, 10), 0, 0);
		final List events = new ArrayList();
		s.addModelListener(new DrawingModelListener() {
			@Override
			public void modelChanged(DrawingModelEvent e) {
				events.add(e);
			}
		});
		FillFormat old = s.getFillFormat();
		FillFormat fill = new FillFormat();
		// Replacing a format fires exactly one event, carrying the key, the old and new values and
		// the shape as its source.
		s.setFillFormat(fill);
		assertEquals(1, events.size());
		DrawingModelEvent e = (DrawingModelEvent) events.get(0);
		assertSame(IShape.FILL_FORMAT, e.key);
		assertSame(old, e.oldValue);
		assertSame(fill, e.newValue);
		assertSame(s, e.getSource());

		// setOwnObjectProperty stores the value without notifying, so the count stays at 1.
		s.setOwnObjectProperty(IShape.FILL_FORMAT, old);
		assertEquals(1, events.size());

		// Removing the key counts as a change and fires the second event.
		s.remove(IShape.FILL_FORMAT);
		assertEquals(2, events.size());
		assertFalse(s.isDefined(IShape.FILL_FORMAT));
		// a constant fill of defaults answers when none is set; its copy is the shape's to change
		assertTrue(s.getFillFormat().isConstant());
		assertTrue(s.getFillFormat().isEmpty());
		assertFalse(s.getFillFormat().copyFormat().isConstant());

		// listeners for one key hear only that key; SHADOW names the shadow format key
		final List shadows = new ArrayList();
		s.addModelListener(IShape.SHADOW, new DrawingModelListener() {
			@Override
			public void modelChanged(DrawingModelEvent ev) {
				shadows.add(ev.key);
			}
		});
		// A rotation change is not the listened key, so only the shadow format change below
		// reaches this listener.
		s.setRotation(30);
		s.setObjectProperty(IShape.SHADOW_FORMAT, new OuterShadowFormat());
		assertEquals(1, shadows.size());
	}

	@Test
	public void newShapeIdsComeAfterTheContainersLastOne() {
		GroupShape sheet = new GroupShape();
		DrawingIDMap map = new DrawingIDMap();
		// registered as a reader does, with no shape count stored yet
		map.putContainer(Integer.valueOf(1), sheet);
		// With no shape count stored for cluster 1, the first ID given for the sheet is 1025.
		assertEquals(1025, map.nextShapeId(sheet));

		// counts read from a file: the sheet owns clusters 1 and 2, and IDs up to 2057 are taken
		DrawingIDMap loaded = new DrawingIDMap();
		loaded.putContainer(Integer.valueOf(1), sheet);
		loaded.putContainer(Integer.valueOf(2), sheet);
		loaded.setShapeCount(1, 5);
		loaded.setShapeCount(2, 10);
		assertEquals(2058, loaded.nextShapeId(sheet));
		// Each call advances by one, so IDs are not handed out twice.
		assertEquals(2059, loaded.nextShapeId(sheet));
	}

	@Test
	public void rangeSetsEveryShapeAndAnswersWhatTheyShare() {
		AutoShape a = shape(1, new Rectangle(), 0, 0);
		AutoShape b = shape(3, new Rectangle(), 0, 0);
		ShapeRange range = new ShapeRange();
		range.add(a);
		range.add(b);
		// Selecting the range selects every shape in it.
		range.setSelected(true);
		assertTrue(a.isSelected() && b.isSelected());
		assertEquals(2, range.countSelected());
		assertEquals(2, range.getCount());
		a.setRotation(10);
		// When the shapes disagree on a property, the range gives -1; once both have rotation 10
		// it gives 10.
		assertEquals(-1, range.getDoubleProperty(IShape.ROTATION), 0);
		b.setRotation(10);
		assertEquals(10, range.getDoubleProperty(IShape.ROTATION), 0);
	}

	@Test
	public void vmlPathsKeepTheirArgumentsAndCurves() {
		// two formula references in a row are two arguments
		assertEquals(2, new com.tf.drawing.vml.VmlPathParser("m@0,@1l10,10e").getSegments()[0].getParams().length);
		// a quad becomes the cubic of the same curve
		GeneralPath quad = new GeneralPath();
		quad.moveTo(0, 0);
		quad.quadTo(30, 60, 60, 0);
		String c = "";
		// Segment 0 is the moveTo; segment 1 is the quad as a cubic. From (0, 0), control (30, 60)
		// and end (60, 0), the cubic controls are 0 + 2/3 * 30 = 20, 2/3 * 60 = 40 and 60 - 2/3 *
		// 30 = 40, 40, then the end 60, 0.
		for (Argument a : new com.tf.drawing.vml.PathIteratorSegments(quad).getSegments()[1].getParams()) {
			c += a.value + " ";
		}
		assertEquals("20 40 40 40 60 0 ", c);
	}
}
