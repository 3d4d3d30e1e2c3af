/*
 * Checks the drawing utility that turns the text form of drawn shapes into shapes inside a drawing
 * container. Note pad text gives one shape per line. Scribble and clipboard text start with a kind
 * line and a group bounds line, and become one group. A preset type becomes a shape fitted into a
 * frame. Each test uses a Sheet that numbers new shapes from a counter and keeps the added shapes
 * in a ShapeRange, so the tests can check both the returned shapes and what the container holds.
 */
package com.tf.drawing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeRange;

import org.junit.Test;

import java.awt.Dimension;
import java.awt.Rectangle;

/** Shapes drawn on the scribble pad or the note pad are inserted into a drawing container. */
public class DrawingUtilTest {

  /** A sheet that numbers the shapes it creates and keeps them in a list. */
  private static final class Sheet implements IDrawingContainer {
    /**
     * The list the utility adds top-level shapes to; the tests read it directly as well as through
     * getShapeList.
     */
    final ShapeRange shapes = new ShapeRange();
    /**
     * The counter is pre-incremented by increaseLastShapeID, so the first shape created gets id
     * 1025.
     */
    long lastId = 1024;

    public IShape findShape(long id) { return shapes.findShapeById(id); }
    public IShape getBackground() { return null; }
    public int getLastShapeID() { return (int) lastId; }
    /**
     * The temp and group flags are not used here; every call builds an AutoShape of the given type
     * with the next id from the counter.
     */
    public IShape create(int type, boolean temp, boolean group) {
      AutoShape s = new AutoShape(type);
      s.setShapeID(increaseLastShapeID());
      return s;
    }
    public IShapeList getShapeList() { return shapes; }
    public long increaseLastShapeID() { return ++lastId; }
    public IDrawingGroupContainer getDrawingGroupContainer() { return null; }
  }

  // "x,y,w,h path fill line weight" per shape; fill and line are packed ARGB
  private static final String RED_BOX = "10,20,100,50 m0,0l100,0,100,50,0,50xe -65536 -16777216 2";
  /**
   * The fill is "none", so this shape is left unfilled, and its path has no "x", so it stays open.
   */
  private static final String BLUE_LINE = "60,70,100,50 m0,0l100,50e none -16776961 1";

  @Test
  public void notePadShapesAreAddedWithTheirFormats() {
    Sheet sheet = new Sheet();
    // The two lines, joined by a newline, give two shapes, added in line order.
    IShapeList list = DrawingUtil.insertShapesOfNotePad(sheet, RED_BOX + "\n" + BLUE_LINE);

    assertEquals(2, list.size());
    assertEquals(2, sheet.shapes.size());
    IShape box = sheet.shapes.getShape(0);
    assertEquals(new Rectangle(10, 20, 100, 50), ((RectangularBounds) box.getBounds()).getBounds());
    assertTrue(box.getFillFormat().isFilled());
    // The fill -65536 is 0xFFFF0000; masking off the alpha byte leaves 0xFF0000.
    assertEquals(0xFF0000, box.getFillFormat().getColor().getRGB() & 0xFFFFFF);
    IShape line = sheet.shapes.getShape(1);
    assertTrue(!line.getFillFormat().isFilled());
    // The line colour -16776961 is 0xFF0000FF; masking off the alpha byte leaves 0x0000FF.
    assertEquals(0x0000FF, line.getLineFormat().getColor().getRGB() & 0xFFFFFF);
    assertNotEquals(box.getShapeID(), line.getShapeID());
  }

  @Test
  public void scribbleOfTwoShapesBecomesOneGroupWithNewIds() {
    Sheet sheet = new Sheet();
    IShape shape = DrawingUtil.insertScribble(sheet, "scribble\n10,20,150,100\n" + RED_BOX + "\n" + BLUE_LINE, null, 1f);

    assertTrue(shape instanceof GroupShape);
    GroupShape group = (GroupShape) shape;
    assertSame(group, sheet.shapes.getShape(0));
    // The box spans x 10–110 and y 20–70, and the line spans x 60–160 and y 70–120, so the
    // header's 10,20,150,100 is also their union.
    assertEquals(new Rectangle(10, 20, 150, 100), ((RectangularBounds) group.getBounds()).getBounds());
    assertEquals(2, group.getChildCount());
    // Children carry bounds relative to the group, not rectangular sheet bounds.
    assertTrue(group.getChild(1).getBounds() instanceof ChildBounds);
    assertSame(group, DrawingUtil.getTopLevelShape(group.getChild(1)));

    long before = group.getChild(0).getShapeID();
    // Renumbering takes fresh ids from the sheet's counter, so each child's id rises and no child
    // shares the group's id.
    DrawingUtil.giveNewID(sheet, group);
    assertTrue(group.getChild(0).getShapeID() > before);
    assertNotEquals(group.getShapeID(), group.getChild(0).getShapeID());

    // the clipboard form always gives a group, also for a single shape
    GroupShape single = DrawingUtil.insert(sheet, "clip\n10,20,100,50\n" + RED_BOX, 1f);
    assertEquals(1, single.getChildCount());
    // The clipboard group joins the scribble group, leaving two top-level shapes.
    assertEquals(2, sheet.shapes.size());
  }

  @Test
  public void autoShapeTakesTheCentredSquareOfTheFrame() {
    Sheet sheet = new Sheet();
    IShape shape = DrawingUtil.insertAutoShape(sheet, new Dimension(720, 540), 3);

    assertEquals(3, shape.getShapeType());
    // The square's side is the frame's shorter side, 540, centred across the width: x = (720 -
    // 540) / 2 = 90, y = 0.
    assertEquals(new Rectangle(90, 0, 540, 540), ((RectangularBounds) shape.getBounds()).getBounds());
    assertSame(shape, sheet.shapes.getShape(0));
  }
}
