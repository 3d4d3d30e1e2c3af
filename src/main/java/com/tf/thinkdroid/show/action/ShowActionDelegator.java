/*
 * Performs the editor's document changes and records each as an undo step in the bound context.
 * Shape changes sit between beginShapeEdit and endShapeEdit on the drawing undo manager. Text
 * changes first call listenTo or beginTextEdit so the text undo listener sees the document. Slide,
 * layout, background and table changes build an AbstractUndoableEdit subclass, snapshot the state
 * before the change and post it. The font methods build or fill attribute sets, and the formatText
 * methods fill a caller's set, leaving the caller to apply them; the static table helpers record
 * nothing, so the table methods here wrap them in a TableEdit.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.TextFormat;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Layout;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.jproxy.ITransitionModelController;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.ShowTableFactory;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.LayoutFilter;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.ShowUtil;
import com.tf.thinkdroid.drawing.image.ImageStyleUtil;
import com.tf.thinkdroid.drawing.util.TypeConverter;
import com.tf.thinkdroid.show.undo.jproxy.IShowAndroidUndoContext;

import zenrefen.jni.ZenrefenStub;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * The edit operations of the editor: each changes the document and records itself in the undo
 * context it is bound to; instances come only from create$.
 */
public class ShowActionDelegator
extends ZenrefenStub
{

protected ShowActionDelegator(){ /* nop */ }

/** The editor the edits are made in: it records them for undo and follows them. */
private IShowAndroidUndoContext context;

/** The font sizes the size steps go through. */
private static final float[] FONT_SIZES = {8, 9, 10, 10.5f, 11, 12, 14, 16, 18, 20, 24, 28, 32, 36, 40, 44, 48,
        54, 60, 66, 72, 80, 88, 96};

/**
 * This is the only place the context gets set. The protected constructor leaves it null, and every
 * method that reaches context needs it.
 */
public static ShowActionDelegator create$(IShowAndroidUndoContext doc) {
    ShowActionDelegator delegator = new ShowActionDelegator();
    delegator.context = doc;
    return delegator;
}

/**
 * Passes the four values straight to the controller. No undo step is recorded here, and context is
 * not used.
 */
public void slideShowTransition(ITransitionModelController controller, int transition, int dir, float dur, int spd) {
    // the slide (index), the transition, its speed and whether it is for all slides
    controller.setTransition(transition, dir, dur, spd);
}

/**
 * Removes the active shape of the active slide as one undo step. With no active shape nothing
 * happens, and this method copies nothing anywhere.
 */
public void cut() {
    IShape shape = context.getActiveShape();
    if (shape != null) {
        deleteActiveShape(shape, (Slide) context.getActiveSlide());
    }
}

public IShape PasteShape(Slide slideDoc, IShape copiedShape, Dimension slideSize) {
    // copyShape replaces the copy's text document and table data with copies made from the
    // source's.
    IShape shape = copyShape(copiedShape, slideDoc);
    // a shape pasted onto the slide it came from is moved a little so that both are seen
    if (slideDoc.findShapeById(copiedShape.getShapeID()) != null) {
        // The lookup uses the source shape's id. A paste onto another slide keeps the source
        // position.
        offset(shape, slideSize);
    }
    // addShape gives the pasted shape the slide's next id and records the addition as one undo
    // step.
    addShape(slideDoc, shape);
    return shape;
}

/**
 * java.awt.Color(int) reads only the low 24 bits, so the colour is always opaque: 0x80FF0000 gives
 * solid red.
 */
public MutableAttributeSet fontColor(int color) {
    SimpleAttributeSet set = new SimpleAttributeSet();
    FillFormat fill = new FillFormat(false);
    fill.setFilled(true);
    fill.setColor(new MSOColor(new Color(color)));
    ShowStyleConstants.setFillFormat(set, fill);
    return set;
}

/**
 * Each of these builders returns a new set holding only that one attribute.
 */
public MutableAttributeSet fontItalic(boolean val) {
    SimpleAttributeSet set = new SimpleAttributeSet();
    ShowStyleConstants.setItalic(set, val);
    return set;
}

public MutableAttributeSet fontBold(boolean val) {
    SimpleAttributeSet set = new SimpleAttributeSet();
    ShowStyleConstants.setBold(set, val);
    return set;
}

public MutableAttributeSet fontSize(int fontSize) {
    SimpleAttributeSet set = new SimpleAttributeSet();
    ShowStyleConstants.setFontSize(set, fontSize);
    return set;
}

/**
 * Reads the current size at p0, or from set when the document is empty or p0 is past its end. It
 * steps the size down through FONT_SIZES, writes it into set and returns that same set. For
 * example, 10.5 becomes 10 and 13 becomes 12.
 */
public MutableAttributeSet fontSizeSmaller(int p0, int p1, DefaultStyledDocument p2, MutableAttributeSet set) {
    ShowStyleConstants.setFontSize(set, stepFontSize(sizeAt(p2, p0, p1, set), false));
    return set;
}

/**
 * Works like fontSizeSmaller but one step up: 10.5 becomes 11, 12 becomes 14, and 96 stays 96.
 */
public MutableAttributeSet fontSizeBigger(int p0, int p1, DefaultStyledDocument p2, MutableAttributeSet set) {
    ShowStyleConstants.setFontSize(set, stepFontSize(sizeAt(p2, p0, p1, set), true));
    return set;
}

public MutableAttributeSet fontSuperscript(boolean val, boolean p1) {
    // p1: whether the text is subscript now; superscript replaces it
    SimpleAttributeSet set = new SimpleAttributeSet();
    ShowStyleConstants.setSuperscript(set, val);
    // Subscript is cleared only when superscript is turned on. Turning superscript off leaves
    // subscript out of the set.
    if (val && p1) {
        ShowStyleConstants.setSubscript(set, false);
    }
    return set;
}

public MutableAttributeSet fontSubscribe(boolean val, boolean p1) {
    // p1: whether the text is superscript now; subscript replaces it
    SimpleAttributeSet set = new SimpleAttributeSet();
    ShowStyleConstants.setSubscript(set, val);
    // Mirrors fontSuperscript: superscript is cleared only when subscript is turned on and p1 is
    // true.
    if (val && p1) {
        ShowStyleConstants.setSuperscript(set, false);
    }
    return set;
}

public void align(DefaultStyledDocument p0, int p1, int p2, MutableAttributeSet set) {
    // listenTo runs before the change so the text undo listener records it. The range starts at p1
    // with length p2 - p1, and the attributes are applied with replace set to false.
    listenTo(p0);
    p0.setParagraphAttributes(p1, p2 - p1, toMap(set), false);
}

public void bullet(DefaultStyledDocument p0, int p1, int p2) {
    listenTo(p0);
    // the bullets are turned on, or off when the first paragraph has one
    boolean on = !ShowStyleConstants.isBulletOn(p0.getParagraphElement(p1).getAttributes());
    SimpleAttributeSet set = new SimpleAttributeSet();
    ShowStyleConstants.setBulletOn(set, on);
    // The state is read from the paragraph at p1 only. A selection mixing bulleted and plain
    // paragraphs therefore ends with all of them the same.
    p0.setParagraphAttributes(p1, p2 - p1, toMap(set), false);
}

public void increaseIndent(DefaultStyledDocument p0, ShowDoc p1, int p2, int p3) {
    listenTo(p0);
    // one list level deeper, up to the last of the nine levels
    int level = ShowStyleConstants.getLevel(p0.getParagraphElement(p2).getAttributes());
    SimpleAttributeSet set = new SimpleAttributeSet();
    // For example, level 3 becomes 4 and level 8 stays 8.
    ShowStyleConstants.setLevel(set, Math.min(level + 1, 8));
    p0.setParagraphAttributes(p2, p3 - p2, toMap(set), false);
}

public void hyperlink(SelectedTextHyperlinkInfo sti, ShowDoc m_showDoc, int docOffset, DefaultStyledDocument docDoc, int actionID, IShape tempShape) {
    listenTo(docDoc);
    // the linked text takes the hyperlink's index; a link of no address takes it away
    SimpleAttributeSet set = new SimpleAttributeSet();
    int index = -1;
    if (sti.address != null && sti.address.length() > 0) {
        CTHyperlink link = new CTHyperlink("hlinkClick");
        URI uri;
        try {
            // A malformed address makes URI.create throw IllegalArgumentException. The method then
            // returns before any document or text change, though listenTo has already run.
            uri = URI.create(sti.address);
        } catch (IllegalArgumentException e) {
            return;
        }
        link.setCustomObject(uri);
        link.setTooltip(sti.link);
        // The index starts one past the number of external objects and skips taken ones. With 3
        // objects and index 4 already used, the link gets 5.
        index = m_showDoc.getExternalObjects().size() + 1;
        while (m_showDoc.getExternalObject(index) != null) {
            index++;
        }
        m_showDoc.addExternalObject(index, new ExternalHyperlinkObject(link));
    }
    ShowStyleConstants.setHyperlinkIndex(set, index);
    // The changed text starts at docOffset + targetIdx and runs for targetLeg characters.
    docDoc.setCharacterAttributes(docOffset + sti.targetIdx, sti.targetLeg, toMap(set), false);
}

/**
 * Makes one undo step. A fresh FillFormat replaces the old one whole, so no other setting of the
 * previous fill is kept, and an alpha of 0 or less removes the fill. contains makes color a colour
 * scheme index instead of an RGB value. Returns the colour as TypeConverter gives it, or 0 when
 * the shape is left unfilled.
 */
public int formatShapeFillColor(IShape shape, boolean contains, int color, float alpha) {
    beginShapeEdit();
    FillFormat fill = new FillFormat(false);
    if (alpha > 0) {
        fill.setFilled(true);
        fill.setType(0);
        fill.setColor(contains ? schemeColor(color) : new MSOColor(new Color(color)));
        fill.setOpacity(alpha);
    } else {
        fill.setFilled(false);
    }
    shape.setFillFormat(fill);
    endShapeEdit();
    return fill.isFilled() ? TypeConverter.convert(fill.getColor(), fill.getOpacity(), shape) : 0;
}

public int formatTextFontColor(IShape shape, boolean contains, int color, SimpleAttributeSet attr) {
    // Only records the undo point and fills attr; the caller applies attr to the text. The
    // returned colour uses opacity 1.
    beginTextEdit(shape);
    FillFormat fill = new FillFormat(false);
    fill.setFilled(true);
    fill.setColor(contains ? schemeColor(color) : new MSOColor(new Color(color)));
    ShowStyleConstants.setFillFormat(attr, fill);
    return TypeConverter.convert(fill.getColor(), 1, shape);
}

public boolean formatShapeLineColor(IShape shape, boolean lineNone, int lineColor, float alpha) {
    beginShapeEdit();
    // Starting from a copy keeps the other settings of the current line.
    LineFormat line = copyOf(shape.getLineFormat());
    // no line, or a line of the colour (a scheme colour when automatic)
    line.setStroked(!lineNone && alpha > 0);
    // With lineNone, the colour and opacity are left as they were. The method always returns true.
    if (!lineNone) {
        line.setColor(new MSOColor(new Color(lineColor)));
        line.setOpacity(alpha);
    }
    shape.setLineFormat(line);
    endShapeEdit();
    return true;
}

public boolean formatSlideLayout(Slide currentSlide, int layoutOrder) {
    ShowDoc doc = currentSlide.getDocument();
    Layout layout = doc.getLayoutById(layoutOrder);
    // Returns false, with no undo step, when the id names no layout or the slide already uses that
    // layout.
    if (layout == null || doc.getLayoutOf(currentSlide) == layout) {
        return false;
    }
    // Built before the change so it reads the slide's current master id as the one to restore.
    LayoutEdit edit = new LayoutEdit(currentSlide, layout.slideId);
    // Calls redo2, not redo, because AbstractUndoableEdit.redo throws CannotRedoException on an
    // edit that has not been undone.
    edit.redo2();
    context.getUndoSupport().postEdit(edit);
    return true;
}

public void duplicateSlide(ShowDoc showDoc, Slide slide, int selectedIndex) {
    // The copy gets the document's next slide id and the source's master id, or 0 when the source
    // has no linkInfo. It also takes the source's choice of following the master background.
    Slide copy = new Slide(showDoc);
    copy.slideId = LayoutFilter.nextSlideId(showDoc);
    copy.setMasterId(slide.linkInfo != null ? slide.linkInfo.masterId : 0);
    copy.linkInfo.setFollowMasterBackground(slide.followsMasterBackground());
    // A background of the slide's own is copied only when the source does not follow the master.
    if (!slide.followsMasterBackground() && slide.getBackground() != null) {
        copy.setBackgroundShape(slide.getBackground().copy());
    }
    copy.setTiming(slide.getSlideTiming());
    ShapeCollection shapes = slide.getShapes();
    for (int i = 0; i < shapes.size(); i++) {
        // Each shape is copied onto the new slide, and remapShapeIds then runs over the copies
        // before the slide is inserted.
        copy.getShapes().add(copyShape(shapes.getShape(i), copy));
    }
    copy.remapShapeIds();
    // insertSlide adds the slide at selectedIndex and posts the undo step. The shape copies are
    // not separate undo steps.
    insertSlide(showDoc, copy, selectedIndex);
}

public boolean formatShapeLineDash(IShape[] shapes, int[] numbers) {
    // numbers[0] is the dash style and an optional numbers[1] is the end cap; an empty array
    // throws ArrayIndexOutOfBoundsException. All shapes change in one undo step.
    beginShapeEdit();
    for (IShape shape : shapes) {
        LineFormat line = copyOf(shape.getLineFormat());
        line.setDashStyle(numbers[0]);
        if (numbers.length > 1) {
            line.setEndCapStyle(numbers[1]);
        }
        shape.setLineFormat(line);
    }
    endShapeEdit();
    return true;
}

public boolean formatShapeLineEnd(IShape shape,int[] numbers) {
    // numbers[0] and numbers[1] become the start and end arrowheads.
    return formatShapeHoneycombLineEnd(new IShape[] {shape}, numbers);
}

public boolean bringForward(IShapeList m_list, IShape[] shapes) {
    // The steps 1, -1, Integer.MAX_VALUE and Integer.MIN_VALUE select moveShapes' one-place and
    // to-the-end moves. The list must be a ShapeCollection, or the cast throws ClassCastException.
    return moveShapes((ShapeCollection) m_list, shapes, 1);
}

public boolean bringBackward(IShapeList m_list, IShape[] shapes) {
    return moveShapes((ShapeCollection) m_list, shapes, -1);
}

public boolean bringToFront(IShapeList m_list, IShape[] shape) {
    return moveShapes((ShapeCollection) m_list, shape, Integer.MAX_VALUE);
}

public boolean bringToBack(IShapeList m_list, IShape[] shape) {
    return moveShapes((ShapeCollection) m_list, shape, Integer.MIN_VALUE);
}

public boolean deleteActiveShape(IShape shape, Slide currSlide) {
    ShapeCollection shapes = currSlide.getShapes();
    // A shape that is not on the slide returns false without an undo step.
    if (shapes.indexOf(shape) < 0) {
        return false;
    }
    beginShapeEdit();
    shapes.removeShape(shape);
    endShapeEdit();
    return true;
}

public IShape duplicateShape(Slide currentSlide, IShape shape, Dimension currentSlideSize) {
    // Unlike PasteShape, this always shifts the copy, since it lands on the slide of its source.
    IShape copy = copyShape(shape, currentSlide);
    offset(copy, currentSlideSize);
    addShape(currentSlide, copy);
    return copy;
}

public int formatSlideBackground(ShowDoc showDoc, Slide slide, boolean backNone, int color) {
    int index = showDoc.getSlideIndex(slide);
    IShape background = slide.getBackground();
    // prevColor is -1 when the slide has no background, no fill or no fill colour.
    int prevColor = background != null && background.getFillFormat() != null
            && background.getFillFormat().getColor() != null
            ? TypeConverter.convert(background.getFillFormat().getColor(), 1, background) : -1;
    // Built before the change so it holds the background and follow flag as they were.
    BackgroundEdit edit = new BackgroundEdit(slide, index);
    if (backNone) {
        // the background of the layout and master again
        slide.linkInfo.setFollowMasterBackground(true);
    } else {
        // Builds a new shape each time, with a solid fill of the RGB colour. java.awt.Color(int)
        // drops the alpha bits of color.
        ShowAutoShape shape = new ShowAutoShape();
        shape.setContainer(slide);
        FillFormat fill = new FillFormat(false);
        fill.setFilled(true);
        fill.setType(0);
        fill.setColor(new MSOColor(new Color(color)));
        shape.setFillFormat(fill);
        slide.linkInfo.setFollowMasterBackground(false);
        slide.setBackgroundShape(shape);
    }
    // after() reads the new state and marks the slide modified. It must run after the change and
    // before postEdit, or redo would restore a false flag and a null background.
    edit.after();
    context.getUndoSupport().postEdit(edit);
    return prevColor;
}

/**
 * Each of these six methods passes one table style option to toggle.
 */
public void formatShapeTableBandedRow(ShowTableShape tableShape) {
    toggle(tableShape, TableStyleHandler.TableStyleType.Row_Banding);
}

public void formatShapeTableBandedCol(ShowTableShape tableShape) {
    toggle(tableShape, TableStyleHandler.TableStyleType.Column_Banding);
}

public void formatShapeTableFirstRow(ShowTableShape tableShape) {
    toggle(tableShape, TableStyleHandler.TableStyleType.First_Row);
}

public void formatShapeTableFirstCol(ShowTableShape tableShape) {
    toggle(tableShape, TableStyleHandler.TableStyleType.First_Column);
}

public void formatShapeTableLastRow(ShowTableShape tableShape) {
    toggle(tableShape, TableStyleHandler.TableStyleType.Last_Row);
}

public void formatShapeTableLastCol(ShowTableShape tableShape) {
    toggle(tableShape, TableStyleHandler.TableStyleType.Last_Column);
}

public void formatShapeTableInsertRowUp(ShowTableShape tableShape, CellInfo cellInfo) {
    // The TableEdit must be made before addRow so it snapshots the table as it was; done then
    // posts it.
    TableEdit edit = new TableEdit(tableShape);
    addRow(tableShape, cellInfo.getRowIndex(), cellInfo.getColIndex(), 1);
    edit.done();
}

public void formatShapeTableInsertRowBelow(ShowTableShape tableShape, CellInfo cellInfo) {
    TableEdit edit = new TableEdit(tableShape);
    // Inserting at the next row index puts the new row below the selected one.
    addRow(tableShape, cellInfo.getRowIndex() + 1, cellInfo.getColIndex(), 1);
    edit.done();
}

public void formatShapeTableInsertColumnLeft(ShowTableShape tableShape, CellInfo cellInfo) {
    TableEdit edit = new TableEdit(tableShape);
    // addColumn inserts to the left of the column at the selected index; at index + 1 it inserts
    // to the right.
    addColumn(tableShape, cellInfo.getRowIndex(), cellInfo.getColIndex(), 1);
    edit.done();
}

public void formatShapeTableInsertColumnRight(ShowTableShape tableShape, CellInfo cellInfo) {
    TableEdit edit = new TableEdit(tableShape);
    addColumn(tableShape, cellInfo.getRowIndex(), cellInfo.getColIndex() + 1, 1);
    edit.done();
}

/** Deletes the row of the selected cell; the actions hand in the row and column of the cell selected after it. */
public void formatShapeTableDeleteRow(ShowTableShape tableShape, CellInfo cellInfo, int startIdx, int num) {
    TableEdit edit = new TableEdit(tableShape);
    // Removes only the selected row. removeRow ignores an index past the last row, yet the edit is
    // still posted.
    removeRow(tableShape, cellInfo.getRowIndex(), 1);
    edit.done();
}

/** Deletes the column of the selected cell; the actions hand in the row and column of the cell selected after it. */
public void formatShapeTableDeleteColumn(ShowTableShape tableShape, CellInfo cellInfo, int startIdx, int num) {
    TableEdit edit = new TableEdit(tableShape);
    // Only the selected column is removed, and the edit is posted even when nothing was removed.
    removeColumn(tableShape, cellInfo.getColIndex(), 1);
    edit.done();
}

public void formatShapeTableStyle(ShowDoc showDoc, ShowTableShape tableShape, int newStyleIndex, int oldStyleIndex, DefaultTableStyle tableStyle) {
    // The table takes the built-in style of the index, kept in the presentation's table styles,
    // and its cells' text the style's text formats; undo gives it its style back.
    TableStyleIDList id = TableStyleIDList.getTableStyleIDList(newStyleIndex);
    TableStyleList styles = showDoc.getTableStyles();
    // The style is added to the document's list only once. TableEdit does not cover that list, so
    // undo leaves the added style there.
    if (!styles.hasTableStyle(id)) {
        styles.addTableStyle(id, tableStyle != null ? tableStyle : TableStyleFactory.createTableStyle(id, null));
    }
    // The snapshot is taken after the style is registered but before the table's style id changes,
    // so undo restores the old id.
    TableEdit edit = new TableEdit(tableShape);
    tableShape.getTableProperties().setTableStyleId(id);
    TableStyleHandler.applyAllStyle(tableShape);
    edit.done();
}

public boolean formatTableCellTextVerticalAlign(ShowTableShape tableShape, CellInfo cellInfo, int valign) {
    // Returns false when the row and column name no cell; then no edit is recorded.
    TableCell cell = tableShape.getCell(cellInfo.getRowIndex(), cellInfo.getColIndex());
    if (cell == null) {
        return false;
    }
    TableEdit edit = new TableEdit(tableShape);
    cell.getTableCellProperties().setAnchor(valign);
    edit.done();
    return true;
}

public boolean formatShapeRotate(IShape[] shapes, double degree) {
    beginShapeEdit();
    for (IShape shape : shapes) {
        // Java's % keeps the sign, so negative results get 360 added. For example, 350 + 20 gives
        // 10, and 10 - 30 gives -20, which is stored as 340.
        double rotation = (shape.getRotation() + degree) % 360;
        shape.setRotation(rotation < 0 ? rotation + 360 : rotation);
    }
    endShapeEdit();
    return true;
}

public boolean formatShapeFlip(IShape[] shape, boolean horiz) {
    beginShapeEdit();
    // Each shape's own flip is turned over, so shapes with different flips stay different.
    for (IShape s : shape) {
        if (horiz) {
            s.setFlipH(!s.isFlipH());
        } else {
            s.setFlipV(!s.isFlipV());
        }
    }
    endShapeEdit();
    return true;
}

public boolean formatTextVerticalAlign(IShape currShape, int verticalAlign) {
    beginShapeEdit();
    // Copying keeps the other text settings. A shape with no text format starts from new
    // TextFormat defaults.
    TextFormat format = currShape.getTextFormat() != null ? (TextFormat) currShape.getTextFormat().copyFormat() : new TextFormat();
    format.setTextAnchor(verticalAlign);
    currShape.setTextFormat(format);
    endShapeEdit();
    return true;
}

public boolean formatShapeHoneycombLineWidth(IShape shape, float lineWidth) {
    return formatShapeLineWidth(shape, lineWidth);
}

public boolean formatShapeLineWidth(IShape shape, float lineWidth) {
    beginShapeEdit();
    LineFormat line = copyOf(shape.getLineFormat());
    line.setWidth(lineWidth);
    shape.setLineFormat(line);
    endShapeEdit();
    return true;
}

public double formatShapeLineWidthThicker(IShape shape) {
    // A missing line counts as width 0, so the first step gives 1. For example, 2.5 becomes 3 and
    // 32 stays 32. Returns the width that was set.
    double width = shape.getLineFormat() != null ? shape.getLineFormat().getWidth() : 0;
    // one point thicker, up to 32 points
    width = Math.min(Math.floor(width) + 1, 32);
    formatShapeLineWidth(shape, (float) width);
    return width;
}

public double formatShapeLineWidthThinner(IShape shape) {
    double width = shape.getLineFormat() != null ? shape.getLineFormat().getWidth() : 0;
    // Rounds up, then takes one away, never going below 0: 2.5 becomes 2 and 0 stays 0.
    width = Math.max(Math.ceil(width) - 1, 0);
    formatShapeLineWidth(shape, (float) width);
    return width;
}

/**
 * Gives the shapes the picture style the image style popup hands in (an {@code ImageStyle} type, the
 * effects preset of {@link ImageStyleUtil}: shadows, glow, soft edges, reflection, border), as one undo
 * step. Returns whether a shape changed.
 */
public boolean formatShapeImageStyle(IShape[] shapes, int styleType) {
    beginShapeEdit();
    boolean changed = false;
    for (IShape shape : shapes) {
        // |= does not short-circuit, so every shape gets the style even after one has changed.
        changed |= ImageStyleUtil.applyImageStyle(shape, styleType);
    }
    endShapeEdit();
    return changed;
}

public boolean formatShapeHoneycombLineEnd(IShape[] shapes,int[] endArr) {
    beginShapeEdit();
    for (IShape shape : shapes) {
        LineFormat line = copyOf(shape.getLineFormat());
        // endArr needs two entries, the start arrowhead and then the end arrowhead. All shapes
        // share one undo step.
        line.setStartArrowHead(endArr[0]);
        line.setEndArrowHead(endArr[1]);
        shape.setLineFormat(line);
    }
    endShapeEdit();
    return true;
}

public boolean formatShapeHoneycombLineDash(IShape shape,int[] dashArr) {
    return formatShapeLineDash(new IShape[] {shape}, dashArr);
}

public void deleteSlide(ShowDoc showDoc, Slide slide) {
    // The index is read before removal so undo puts the slide back in the same place.
    int index = showDoc.getSlideIndex(slide);
    showDoc.removeSlide(slide);
    context.getUndoSupport().postEdit(new SlideEdit(showDoc, slide, index, false));
}

public void insertSlide(ShowDoc showDoc, Slide slide, int pageIndex) {
    showDoc.insertSlide(slide, pageIndex);
    // Marks the slide modified and posts a SlideEdit. duplicateSlide relies on this to record its
    // insertion.
    slide.modified = true;
    context.getUndoSupport().postEdit(new SlideEdit(showDoc, slide, pageIndex, true));
}

public Slide moveSlide(ShowDoc showDoc, int from, int to) {
    Slide slide = showDoc.getSlide(from);
    // the list takes the place counted before the slide leaves it
    showDoc.getSlideList().move(slide, to > from ? to + 1 : to);
    // No undo step is posted for a move. For example, moving from 1 to 3 calls move with 4.
    return slide;
}

public void formatTextAlign(IShape shape, int align, SimpleAttributeSet attr) {
    // The formatText methods record the undo point and set attr; the caller applies attr to the
    // text.
    beginTextEdit(shape);
    ShowStyleConstants.setAlignment(attr, align);
}

public void formatTextFontBold(IShape shape, boolean bold, SimpleAttributeSet attr) {
    beginTextEdit(shape);
    ShowStyleConstants.setBold(attr, bold);
}

public void formatTextFontItalic(IShape shape, boolean italic, SimpleAttributeSet attr) {
    beginTextEdit(shape);
    ShowStyleConstants.setItalic(attr, italic);
}

public void formatTextFontSize(IShape shape, int fontSize, SimpleAttributeSet attr) {
    beginTextEdit(shape);
    ShowStyleConstants.setFontSize(attr, fontSize);
}

public void formatTextFontSmaller(IShape shape) {
    // Records the undo point only; the caller makes the size change itself.
    beginTextEdit(shape);
}

public void formatTextFontBigger(IShape shape) {
    beginTextEdit(shape);
}

public void formatTextFontSub(IShape shape, boolean b, SimpleAttributeSet attr) {
    beginTextEdit(shape);
    ShowStyleConstants.setSubscript(attr, b);
    // Subscript and superscript are not left on together: turning one on clears the other.
    if (b) {
        ShowStyleConstants.setSuperscript(attr, false);
    }
}

public void formatTextFontSuper(IShape shape, boolean b, SimpleAttributeSet attr) {
    beginTextEdit(shape);
    ShowStyleConstants.setSuperscript(attr, b);
    if (b) {
        ShowStyleConstants.setSubscript(attr, false);
    }
}

public void formatTextFontBullet(IShape shape, boolean b, SimpleAttributeSet attr) {
    beginTextEdit(shape);
    ShowStyleConstants.setBulletOn(attr, b);
}

public void formatTextFontName(IShape shape, String fontName, SimpleAttributeSet attr, ShowDoc m_showDoc) {
    beginTextEdit(shape);
    // the font is kept in the document's font list and named by its index there
    TextAttributes.setFontIndexLatin(attr, m_showDoc.addFont(fontName));
}

public void abstractAlign(IShape shape, DefaultStyledDocument doc, int startOffset, int length, int align) {
    // The undo listener goes on the shape's text document, while the change is made to doc.
    beginTextEdit(shape);
    SimpleAttributeSet set = new SimpleAttributeSet();
    ShowStyleConstants.setAlignment(set, align);
    doc.setParagraphAttributes(startOffset, length, toMap(set), false);
}

public void abstractFont(DefaultStyledDocument doc, int startOffset, int length, AttributeSet attributeSet, boolean doesRemoveExist) {
    listenTo(doc);
    // doesRemoveExist is passed as the replace flag of setCharacterAttributes.
    doc.setCharacterAttributes(startOffset, length, toMap(attributeSet), doesRemoveExist);
}

public static void addColumn(ShowTableShape tableShape, int currRow, int currCol, int count) {
    TableGrid grid = tableShape.getTableGrid();
    TableGridColumn[] columns = grid.getGridColumnListToArray();
    // the new columns are as wide as the column they are put beside, and take its cells' format
    int from = Math.max(0, Math.min(currCol, columns.length) - (currCol >= columns.length ? 1 : 0));
    for (int n = 0; n < count; n++) {
        // columns is a snapshot taken before the loop, so every pass clones the same source
        // column. The insert position is looked up again each time.
        TableGridColumn column = (TableGridColumn) columns[from].clone();
        grid.appendChild(grid.getChildren().indexOf(columns[from]) + (currCol > from ? 1 : 0), column);
        for (TableRow row : tableShape.getTableRowListToArray()) {
            TableCell[] cells = row.getTableCellListToArray();
            TableCell cell = cells[from].copyCell(false);
            row.appendChild(row.getChildren().indexOf(cells[from]) + (currCol > from ? 1 : 0), cell);
        }
    }
    tableShape.fireTableCellChangeEvent();
}

public static void addRow(ShowTableShape tableShape, int currRow, int currCol, int count) {
    TableElementList rows = tableShape.getTableRowList();
    // the new rows are copies of the row they are put beside, without its text
    int from = Math.max(0, Math.min(currRow, rows.size()) - (currRow >= rows.size() ? 1 : 0));
    TableRow source = (TableRow) rows.get(from);
    for (int n = 0; n < count; n++) {
        TableRow row = new TableRow(source.getName());
        row.setRowHeight(source.getRowHeight());
        for (TableCell cell : source.getTableCellListToArray()) {
            row.addTableCell(cell.copyCell(false));
        }
        // All count rows go in at the same index, so they end up next to each other.
        rows.add(Math.min(currRow, rows.size()), row);
    }
    tableShape.setTableRowList(rows);
    tableShape.fireTableCellChangeEvent();
}

public static void removeColumn(ShowTableShape tableShape, int removeIdx, int count) {
    TableGrid grid = tableShape.getTableGrid();
    // Columns after removeIdx shift left, so each pass removes the next one at the same index. The
    // loop stops once removeIdx runs past the last column.
    for (int n = 0; n < count && removeIdx < grid.getGridColumnListToArray().length; n++) {
        grid.removeGridColumn(removeIdx);
        for (TableRow row : tableShape.getTableRowListToArray()) {
            row.removeTableCell(removeIdx);
        }
    }
    tableShape.fireTableCellChangeEvent();
}

public static void removeRow(ShowTableShape tableShape, int removeIdx, int count) {
    TableElementList rows = tableShape.getTableRowList();
    // Removes rows the same way, stopping at the end of the list.
    for (int n = 0; n < count && removeIdx < rows.size(); n++) {
        rows.remove(removeIdx);
    }
    tableShape.setTableRowList(rows);
    tableShape.fireTableCellChangeEvent();
}

// ---- the steps the edits share

/** The changes of the shapes from here to endShapeEdit make one undo step. */
private void beginShapeEdit() {
    // Each call must be matched by endShapeEdit. The shape methods call it before their first
    // change.
    context.getUndoSupport().getDrawingUndoManager().beginEdit();
}

private void endShapeEdit() {
    DrawingUndoManager edits = context.getUndoSupport().getDrawingUndoManager();
    // endEdit and commit run in that order after every group of shape changes.
    edits.endEdit();
    edits.commit();
}

/** The next change of the shape's text is an undo step of its own. */
private void beginTextEdit(IShape shape) {
    DefaultStyledDocument doc = shape != null ? com.tf.show.doc.text.ShowTextUtils.getTextDocument(shape) : null;
    // Without a shape or a text document, only postComposedTextUndoable runs and no listener is
    // added.
    if (doc != null) {
        listenTo(doc);
    } else {
        context.getUndoSupport().postComposedTextUndoable();
    }
}

private void listenTo(DefaultStyledDocument doc) {
    // postComposedTextUndoable runs before the listener is added, and a text change must come
    // after this call to be recorded.
    context.getUndoSupport().postComposedTextUndoable();
    context.getUndoSupport().addTextUndoableListener(doc);
}

private static AttributeMap toMap(AttributeSet set) {
    // A set that is not an AttributeMap throws ClassCastException here.
    return (AttributeMap) set;
}

/** A colour of the colour scheme, by its index there. */
private static MSOColor schemeColor(int index) {
    MSOColor color = new MSOColor(0);
    color.setType(MSOColor.TYPE_SCHEME_INDEX);
    color.setValue(index);
    return color;
}

private static LineFormat copyOf(LineFormat line) {
    // The shape's current format object is left unchanged; a null format starts from new
    // LineFormat defaults.
    return line != null ? (LineFormat) line.copyFormat() : new LineFormat();
}

/** The font size of the text from p0 to p1, or of the input when there is no text. */
private static float sizeAt(DefaultStyledDocument doc, int p0, int p1, MutableAttributeSet set) {
    // Only the character at p0 is read.
    if (doc.getLength() == 0 || p0 >= doc.getLength()) {
        return ShowStyleConstants.getFontSize(set);
    }
    return ShowStyleConstants.getFontSize(doc.getCharacterElement(p0).getAttributes());
}

/** The next font size of the steps above or below the size. */
private static float stepFontSize(float size, boolean bigger) {
    // The comparison is strict. Going bigger from 12 gives 14, and going smaller from 12 gives 11;
    // sizes past either end give that end's size.
    if (bigger) {
        for (float step : FONT_SIZES) {
            if (step > size) {
                return step;
            }
        }
        return FONT_SIZES[FONT_SIZES.length - 1];
    }
    for (int i = FONT_SIZES.length - 1; i >= 0; i--) {
        if (FONT_SIZES[i] < size) {
            return FONT_SIZES[i];
        }
    }
    return FONT_SIZES[0];
}

/** A copy of the shape for the slide, with its own text and table. */
private static IShape copyShape(IShape shape, Slide target) {
    IShape copy = shape.copy();
    copy.setContainer(target);
    ClientTextbox textbox = shape.getClientTextbox();
    // A textbox is copied only when it is a ShowClientTextbox with a document, and the copied
    // document is bound to the copy.
    if (textbox instanceof ShowClientTextbox && ((ShowClientTextbox) textbox).textDoc != null) {
        DefaultStyledDocument doc = ((ShowClientTextbox) textbox).textDoc.copy();
        doc.setShape(copy);
        copy.setClientTextbox(new ShowClientTextbox(doc));
    }
    // Table properties, grid and rows are replaced on the copy with copies made from the source's.
    if (shape instanceof ShowTableShape && copy instanceof ShowTableShape) {
        ShowTableShape table = (ShowTableShape) shape;
        ShowTableShape tableCopy = (ShowTableShape) copy;
        if (table.getTableProperties() != null) {
            tableCopy.setTableProperties((TableProperties) table.getTableProperties().clone());
        }
        tableCopy.tableGrid = table.tableGrid != null ? table.tableGrid.copyTableGrid() : null;
        tableCopy.setTableRowList(table.getTableRowList().copyList());
    }
    return copy;
}

/** Moves the copy of a shape down and right by a fiftieth of the slide, within the slide. */
private static void offset(IShape shape, Dimension slideSize) {
    // With a 960 by 540 slide, dx is 19 and dy is 10. A shape whose right or bottom edge would
    // pass the slide is moved left or up instead.
    Rectangle bounds = ShowUtil.getBounds(shape);
    int dx = slideSize.width / 50;
    int dy = slideSize.height / 50;
    if (bounds.x + bounds.width + dx > slideSize.width) {
        dx = -dx;
    }
    if (bounds.y + bounds.height + dy > slideSize.height) {
        dy = -dy;
    }
    bounds.translate(dx, dy);
    shape.setBounds(new RectangularBounds(bounds));
}

/** Adds the shape on top of the slide's shapes, with an id of the slide, as one undo step. */
private void addShape(Slide slide, IShape shape) {
    // increaseLastShapeID runs outside the undo group; only the addition is part of the undo step.
    shape.setShapeID(slide.increaseLastShapeID());
    beginShapeEdit();
    slide.getShapes().add(shape);
    endShapeEdit();
}

/**
 * Moves the shapes a place up (1) or down (-1) the order of the slide's shapes, or to the top
 * (Integer.MAX_VALUE) or the bottom (Integer.MIN_VALUE). Nothing moves past the ends.
 */
private boolean moveShapes(ShapeCollection list, IShape[] shapes, int step) {
    boolean moved = false;
    beginShapeEdit();
    List<IShape> order = new ArrayList<IShape>();
    for (IShape shape : shapes) {
        order.add(shape);
    }
    // the shapes going up move from the top one, those going down from the bottom one
    Collections.sort(order, new Comparator<IShape>() {
        public int compare(IShape a, IShape b) {
            return list.indexOf(a) - list.indexOf(b);
        }
    });
    // With [A, B, C, D] and B and C moving up one, C goes first (to 3) and then B (to 2), giving
    // [A, D, B, C]. Moving B first would leave the order unchanged.
    if (step > 0) {
        Collections.reverse(order);
    }
    // top and bottom count the places already filled. Shapes sent to the front keep their order
    // below the top one, and shapes sent to the back keep theirs above the bottom one.
    int top = list.size() - 1;
    int bottom = 0;
    for (IShape shape : order) {
        int index = list.indexOf(shape);
        if (index < 0) {
            // Shapes not in the list are skipped. The comparator sorts them first because indexOf
            // gives -1.
            continue;
        }
        int to;
        if (step == Integer.MAX_VALUE) {
            to = top--;
        } else if (step == Integer.MIN_VALUE) {
            to = bottom++;
        } else {
            // The target is clamped to the list, so a shape already at an end stays put and moved
            // stays false if nothing changed.
            to = Math.max(0, Math.min(list.size() - 1, index + step));
        }
        if (to != index) {
            list.removeShape(shape);
            list.insert(to, shape);
            moved = true;
        }
    }
    endShapeEdit();
    return moved;
}

/** Turns a table style option over, as one undo step. */
private void toggle(ShowTableShape table, TableStyleHandler.TableStyleType type) {
    // The change is made before the edit is posted. ToggleEdit undoes it by calling the same
    // toggle, which is its own inverse.
    context.toggleProperty(table, type);
    context.getUndoSupport().postEdit(new ToggleEdit(table, type));
}

/** A table style option turned over: undo and redo turn it over again. */
private final class ToggleEdit extends AbstractUndoableEdit {
    private final ShowTableShape table;
    private final TableStyleHandler.TableStyleType type;

    ToggleEdit(ShowTableShape table, TableStyleHandler.TableStyleType type) {
        this.table = table;
        this.type = type;
    }

    @Override
    public void undo() {
        super.undo();
        context.toggleProperty(table, type);
        context.resetSelection(table);
    }

    @Override
    public void redo() {
        super.redo();
        context.toggleProperty(table, type);
        context.resetSelection(table);
    }
}

/**
 * A change of a table's rows, columns or cells: the table as it was is kept when the edit is
 * made, and as it became when it is done; undo and redo put either back.
 */
private final class TableEdit extends AbstractUndoableEdit {
    private final ShowTableShape table;
    private TableGrid grid;
    private TableElementList rows;
    private TableStyleIDList styleId;
    private String temporaryStyleId;

    /**
     * The snapshot must be taken before the change. grid and rows are copies, and the style id is
     * kept only when the table has one.
     */
    TableEdit(ShowTableShape table) {
        this.table = table;
        this.grid = table.tableGrid != null ? table.tableGrid.copyTableGrid() : null;
        this.rows = table.getTableRowList().copyList();
        TableStyleID id = table.getTableProperties() != null ? table.getTableProperties().getTableStyleId() : null;
        if (id != null) {
            styleId = id.getTableStyleID();
            temporaryStyleId = id.temporaryID;
        }
    }

    /** The change is made: the table is laid out again and the edit is recorded. */
    void done() {
        table.fireTableCellChangeEvent();
        context.getUndoSupport().postEdit(this);
    }

    /**
     * Exchanges the table's current grid, rows and style id with the stored ones, so one method
     * serves both undo and redo. Other table properties are not part of the exchange.
     */
    private void swap() {
        TableGrid currentGrid = table.tableGrid;
        TableElementList currentRows = table.getTableRowList();
        table.tableGrid = grid;
        table.setTableRowList(rows);
        grid = currentGrid;
        rows = currentRows;
        TableStyleID id = table.getTableProperties() != null ? table.getTableProperties().getTableStyleId() : null;
        if (id != null) {
            TableStyleIDList currentStyleId = id.getTableStyleID();
            String currentTemporaryId = id.temporaryID;
            id.setTableStyleID(styleId);
            id.temporaryID = temporaryStyleId;
            styleId = currentStyleId;
            temporaryStyleId = currentTemporaryId;
        }
        // The table is laid out again, and its selection reset, after each exchange.
        table.fireTableCellChangeEvent();
        context.resetSelection(table);
    }

    @Override
    public void undo() {
        super.undo();
        swap();
    }

    @Override
    public void redo() {
        super.redo();
        swap();
    }
}

/** A slide inserted into or removed from the document: undo and redo take it out or put it back. */
private final class SlideEdit extends AbstractUndoableEdit {
    private final ShowDoc doc;
    private final Slide slide;
    private final int index;
    private final boolean inserted;

    SlideEdit(ShowDoc doc, Slide slide, int index, boolean inserted) {
        this.doc = doc;
        this.slide = slide;
        this.index = index;
        this.inserted = inserted;
    }

    @Override
    public void undo() {
        // super.undo() runs first and throws CannotUndoException if the edit cannot be undone,
        // before the document changes.
        super.undo();
        if (inserted) {
            doc.removeSlide(slide);
            // The context is told after the document changes, with the index the slide was at.
            context.insertSlideUndo(index, slide);
        } else {
            doc.insertSlide(slide, index);
            context.deleteSlideUndo(index, slide);
        }
    }

    @Override
    public void redo() {
        super.redo();
        if (inserted) {
            doc.insertSlide(slide, index);
            context.insertSlideRedo(index, slide);
        } else {
            doc.removeSlide(slide);
            context.deleteSlideRedo(index, slide);
        }
    }
}

/** A slide given another layout: its placeholders take their text style from the new one. */
private final class LayoutEdit extends AbstractUndoableEdit {
    private final Slide slide;
    private final int oldLayoutId;
    private final int newLayoutId;

    LayoutEdit(Slide slide, int newLayoutId) {
        this.slide = slide;
        // The old id is read at construction, so the edit must be built before setMasterId runs.
        this.oldLayoutId = slide.linkInfo.masterId;
        this.newLayoutId = newLayoutId;
    }

    void redo2() {
        apply(newLayoutId);
    }

    private void apply(int layoutId) {
        slide.setMasterId(layoutId);
        Layout layout = slide.getDocument().getLayoutOf(slide);
        ShapeCollection shapes = slide.getShapes();
        for (int i = 0; i < shapes.size(); i++) {
            IShape shape = shapes.getShape(i);
            // Each placeholder is re-linked to its match in the new layout, as PlaceholderUtil
            // finds it.
            if (PlaceholderUtils.isPlaceholder(shape)) {
                shape.setResolveParent(PlaceholderUtil.findPlaceholderShape(layout, shape));
            }
        }
        slide.modified = true;
    }

    @Override
    public void undo() {
        super.undo();
        apply(oldLayoutId);
        context.slideLayoutEditUndo(slide);
    }

    @Override
    public void redo() {
        super.redo();
        apply(newLayoutId);
        context.slideLayoutEditRedo(slide);
    }
}

/** The background of a slide changed: undo and redo put the one before or after back. */
private final class BackgroundEdit extends AbstractUndoableEdit {
    private final Slide slide;
    private final int index;
    private final boolean followedBefore;
    private final IShape backgroundBefore;
    private boolean followedAfter;
    private IShape backgroundAfter;

    BackgroundEdit(Slide slide, int index) {
        this.slide = slide;
        this.index = index;
        this.followedBefore = slide.followsMasterBackground();
        this.backgroundBefore = slide.getBackground();
    }

    void after() {
        followedAfter = slide.followsMasterBackground();
        backgroundAfter = slide.getBackground();
        slide.modified = true;
    }

    @Override
    public void undo() {
        super.undo();
        // The change goes through context.changeBackgroundShape with the slide's index, not
        // straight onto the slide.
        context.changeBackgroundShape(followedBefore, backgroundBefore, index);
    }

    @Override
    public void redo() {
        super.redo();
        context.changeBackgroundShape(followedAfter, backgroundAfter, index);
    }
}

/**
 * Inserts a table of rowCol[0] rows and rowCol[1] columns on top of the slide's shapes, in the
 * default place and the presentation's default table style (the caller records the undo step).
 */
public ShowTableShape insertTable(Slide slide, int[] rowCol) {
    ShowTableShape table = ShowTableFactory.createTable(rowCol[0], rowCol[1], null, slide);
    // The id comes from the slide's counter, as in addShape.
    table.setShapeID(slide.increaseLastShapeID());
    slide.getShapes().add(table);
    return table;
}

 public static class SelectedTextHyperlinkInfo
 extends ZenrefenStub
 {

 protected SelectedTextHyperlinkInfo(){ /* nop */ }

 /** The address and the link (a place in the document) of the hyperlink, and the text it is on. */
 String address;
 String link;
 int targetIdx;
 int targetLeg;

 /**
  * Only the address, link, start and length are stored. hyperlink reads address as the URI and
  * link as the tooltip.
  */
 public static SelectedTextHyperlinkInfo create$(DefaultStyledDocument doc, String adr, String lnk, int targetIdx, int targetLeg, int docOffset, int actionID) {
     SelectedTextHyperlinkInfo info = new SelectedTextHyperlinkInfo();
     info.address = adr;
     info.link = lnk;
     info.targetIdx = targetIdx;
     info.targetLeg = targetLeg;
     return info;
 }
 }
}
