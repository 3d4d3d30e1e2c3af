package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.jproxy.ITransitionModelController;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.thinkdroid.show.undo.jproxy.IShowAndroidUndoContext;

import zenrefen.jni.ZenrefenStub;

import java.awt.Dimension;

/**
 * Java face of native action code: every operation is a native method, and instances come only
 * from create$, bound to an undo context.
 */
public class ShowActionDelegator
extends ZenrefenStub
{

/**
 * Kept protected so instances are made through create$ rather than directly.
 */
protected ShowActionDelegator(){ /* nop */ }

/**
 * Builds the native-backed delegator that performs edits against the given undo context.
 */
public static native ShowActionDelegator create$(IShowAndroidUndoContext doc);

public native void slideShowTransition(ITransitionModelController controller, int transition, int dir, float dur, int spd);

public native void cut();

public native IShape PasteShape(Slide slideDoc, IShape copiedShape, Dimension slideSize);

public native MutableAttributeSet fontColor(int color);

public native MutableAttributeSet fontItalic(boolean val);

public native MutableAttributeSet fontBold(boolean val);

public native MutableAttributeSet fontSize(int fontSize);

/**
 * Returns an attribute set with the size stepped down for the span p0..p1 of p2, starting from
 * set.
 */
public native MutableAttributeSet fontSizeSmaller(int p0, int p1, DefaultStyledDocument p2, MutableAttributeSet set);

public native MutableAttributeSet fontSizeBigger(int p0, int p1, DefaultStyledDocument p2, MutableAttributeSet set);

public native MutableAttributeSet fontSuperscript(boolean val, boolean p1);

public native MutableAttributeSet fontSubscribe(boolean val, boolean p1);

public native void align(DefaultStyledDocument p0, int p1, int p2, MutableAttributeSet set);

public native void bullet(DefaultStyledDocument p0, int p1, int p2);

public native void increaseIndent(DefaultStyledDocument p0, ShowDoc p1, int p2, int p3);

/**
 * Applies the hyperlink described by sti; actionID selects what the native side does with it.
 */
public native void hyperlink(SelectedTextHyperlinkInfo sti, ShowDoc m_showDoc, int docOffset, DefaultStyledDocument docDoc, int actionID, IShape tempShape);

public native int formatShapeFillColor(IShape shape, boolean contains, int color, float alpha);

public native int formatTextFontColor(IShape shape, boolean contains, int color, SimpleAttributeSet attr);

public native boolean formatShapeLineColor(IShape shape, boolean lineNone, int lineColor, float alpha);

public native boolean formatSlideLayout(Slide currentSlide, int layoutOrder);

public native void duplicateSlide(ShowDoc showDoc, Slide slide, int selectedIndex);

/**
 * Applies one dash setting from numbers to every shape in the array.
 */
public native boolean formatShapeLineDash(IShape[] shapes, int[] numbers);

public native boolean formatShapeLineEnd(IShape shape,int[] numbers);

public native boolean bringForward(IShapeList m_list, IShape[] shapes);

public native boolean bringBackward(IShapeList m_list, IShape[] shapes);

public native boolean bringToFront(IShapeList m_list, IShape[] shape);

public native boolean bringToBack(IShapeList m_list, IShape[] shape);

public native boolean deleteActiveShape(IShape shape, Slide currSlide);

public native IShape duplicateShape(Slide currentSlide, IShape shape, Dimension currentSlideSize);

public native int formatSlideBackground(ShowDoc showDoc, Slide slide, boolean backNone, int color);

public native void formatShapeTableBandedRow(ShowTableShape tableShape);

public native void formatShapeTableBandedCol(ShowTableShape tableShape);

public native void formatShapeTableFirstRow(ShowTableShape tableShape);

public native void formatShapeTableFirstCol(ShowTableShape tableShape);

public native void formatShapeTableLastRow(ShowTableShape tableShape);

public native void formatShapeTableLastCol(ShowTableShape tableShape);

public native void formatShapeTableInsertRowUp(ShowTableShape tableShape, CellInfo cellInfo);

public native void formatShapeTableInsertRowBelow(ShowTableShape tableShape, CellInfo cellInfo);

public native void formatShapeTableInsertColumnLeft(ShowTableShape tableShape, CellInfo cellInfo);

public native void formatShapeTableInsertColumnRight(ShowTableShape tableShape, CellInfo cellInfo);

public native void formatShapeTableDeleteRow(ShowTableShape tableShape, CellInfo cellInfo, int startIdx, int num);

public native void formatShapeTableDeleteColumn(ShowTableShape tableShape, CellInfo cellInfo, int startIdx, int num);

public native void formatShapeTableStyle(ShowDoc showDoc, ShowTableShape tableShape, int currRow, int currCol, DefaultTableStyle tableStyle);

public native boolean formatTableCellTextVerticalAlign(ShowTableShape tableShape, CellInfo cellInfo, int valign);

public native boolean formatShapeRotate(IShape[] shapes, double degree);

public native boolean formatShapeFlip(IShape[] shape, boolean horiz);

public native boolean formatTextVerticalAlign(IShape currShape, int verticalAlign);

public native boolean formatShapeHoneycombLineWidth(IShape shape, float lineWidth);

public native boolean formatShapeLineWidth(IShape shape, float lineWidth);

/**
 * Returns the new line width after stepping it up, so the caller can show it.
 */
public native double formatShapeLineWidthThicker(IShape shape);

public native double formatShapeLineWidthThinner(IShape shape);

public native boolean formatShapeImageStyle(IShape[] shapes, int grayscale);

public native boolean formatShapeHoneycombLineEnd(IShape[] shapes,int[] endArr);

public native boolean formatShapeHoneycombLineDash(IShape shape,int[] dashArr);

public native void deleteSlide(ShowDoc showDoc, Slide slide);

public native void insertSlide(ShowDoc showDoc, Slide slide, int pageIndex);

/**
 * Moves the slide at from to to and returns the moved slide.
 */
public native Slide moveSlide(ShowDoc showDoc, int from, int to);

public native void formatTextAlign(IShape shape, int align, SimpleAttributeSet attr);

public native void formatTextFontBold(IShape shape, boolean bold, SimpleAttributeSet attr);

public native void formatTextFontItalic(IShape shape, boolean italic, SimpleAttributeSet attr);

public native void formatTextFontSize(IShape shape, int fontSize, SimpleAttributeSet attr);

public native void formatTextFontSmaller(IShape shape);

public native void formatTextFontBigger(IShape shape);

public native void formatTextFontSub(IShape shape, boolean b, SimpleAttributeSet attr);

public native void formatTextFontSuper(IShape shape, boolean b, SimpleAttributeSet attr);

public native void formatTextFontBullet(IShape shape, boolean b, SimpleAttributeSet attr);

public native void formatTextFontName(IShape shape, String fontName, SimpleAttributeSet attr, ShowDoc m_showDoc);

public native void abstractAlign(IShape shape, DefaultStyledDocument doc, int startOffset, int length, int align);

public native void abstractFont(DefaultStyledDocument doc, int startOffset, int length, AttributeSet attributeSet, boolean doesRemoveExist);

/**
 * The table row and column helpers are static, so they need no delegator instance.
 */
public static native void addColumn(ShowTableShape tableShape, int currRow, int currCol, int count);

public static native void addRow(ShowTableShape tableShape, int currRow, int currCol, int count);

public static native void removeColumn(ShowTableShape tableShape, int removeIdx, int count);

public static native void removeRow(ShowTableShape tableShape, int removeIdx, int count);

/**
 * rowCol carries the row and column counts for the new table.
 */
public native ShowTableShape insertTable(Slide slide, int[] rowCol);

 /**
  * Native-backed holder for the selected text, address, link and offsets used by hyperlink.
  */
 public static class SelectedTextHyperlinkInfo
 extends ZenrefenStub
 {

 protected SelectedTextHyperlinkInfo(){ /* nop */ }

 /**
  * targetIdx and targetLeg give the start and length of the linked text in doc.
  */
 public static native SelectedTextHyperlinkInfo create$(DefaultStyledDocument doc, String adr, String lnk, int targetIdx, int targetLeg, int docOffset, int actionID);
 }
}
