/*
 * Abstract base for nodes of a laid-out text tree. Each node is attached to a parent and a
 * document element, takes its offsets and paragraph attributes from that element, and reaches the
 * root view, document and zoom by walking up its parents. Subclasses supply hit testing, caret
 * movement, bounds and painting, while the structural setters here throw unless a subclass
 * overrides them. The tab and indent helpers read the document element's attributes, so attach
 * must run before any of them.
 */
package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributes;

import java.awt.geom.Rectangle2D;

public abstract class TextElement {
  public float offsetY;
  public float offsetX;
  protected float width;
  protected float height;

  protected DocElement2 docElement;
  protected TextElement parent;

  /**
   * Searches the parent's children for this node by identity and returns -1 if it is absent. A
   * node with a null parent throws NullPointerException here.
   */
  public final int getIndex() {
    TextElement parentElement = getParent();

    for (int i = 0; i < parentElement.getChildCount(); i++) {
      if (parentElement.findChildAt(i) == this) {
        return i;
      }
    }

    return -1;
  }

  public void setIndex(int idx) {
    throw new RuntimeException();
  }

  /**
   * Recurses up the parent chain to the first class that overrides this method. A node with no
   * such ancestor gets null.
   */
  public RootView getRootView() {
    return parent != null ? parent.getRootView() : null;
  }

  public int getStartOffset() {
    return docElement.getStartOffset();
  }

  public int getEndOffset() {
    return docElement.getEndOffset();
  }

  protected final float getDefaultTabWidth() {
    int size = TextAttributes.getDefaultTabSize(docElement.getAttributes());
    // A size of -1 means no default tab size is set, and 1440 is used instead.
    return (size == -1) ? 1440 : size;
  }

  protected final TabSet getTabSet() {
    return TextAttributes.getTabSet(docElement.getAttributes());
  }

  /**
   * Returns the distance from relX to the explicit tab stop the tab set finds, or otherwise to the
   * next stop on the default grid.
   */
  protected float getTabAdvance(float relX, float lineX) {
    TabSet tabSet = getTabSet();

    if (tabSet != null) {
      TabStop tabStop = tabSet.findTabStop(relX);

      if (tabStop != null) {
        return tabStop.position - relX;
      }
    }

    return getNextTabStop(relX) - relX;
  }

  protected final int getTabAlignment(float relX) {
    TabSet tabSet = getTabSet();

    if (tabSet != null) {
      TabStop tabStop = tabSet.findTabStop(relX);

      if (tabStop != null) {
        return tabStop.alignment;
      }
    }

    // The value -1 means no explicit tab stop applies.
    return -1;
  }

  /**
   * Reads the line-spacing attribute. A positive value is divided by 100, so 250 gives 2.5.
   * Otherwise the negated value is multiplied by 20/8 and divided by parentWidth, so -80 with
   * width 400 gives 0.5.
   */
  protected final float getLeftIndent(float parentWidth) {
    float indentValue = TextAttributes.getLineSpacing(docElement.getAttributes());
    if (indentValue > 0) {
      return indentValue / 100f;
    }
    
    indentValue = -indentValue;
    return indentValue / 8 * 20 / parentWidth;
  }

  /**
   * Reads the space-above attribute. A positive value is a percentage of parentWidth, so 50 of 400
   * gives 200. A zero or negative value is negated and scaled by 20/8, so -8 gives 20.
   */
  protected final float getRightIndent(float parentWidth) {
    float indentValue = TextAttributes.getSpaceAbove(docElement.getAttributes());
    if (indentValue > 0) {
      return indentValue / 100f * parentWidth;
    }

    indentValue = -indentValue;
    return indentValue / 8 * 20;
  }

  /**
   * Uses the same conversion as getRightIndent, applied to the space-below attribute.
   */
  protected final float getFirstLineIndent(float parentWidth) {
    float indentValue = TextAttributes.getSpaceBelow(docElement.getAttributes());
    
    if (indentValue > 0) {
      return indentValue / 100f * parentWidth;
    }

    indentValue = -indentValue;
    return indentValue / 8 * 20;
  }

  public float getHeight() {
    return height;
  }

  public abstract TextSelection hitTest(float x, float y, float originX, float originY, boolean adjust);

  public abstract TextSelection moveCursor(int direction, TextSelection current, TextSelection anchor);

  public abstract TextSelection getCaretAt(TextSelection position);

  public abstract Rectangle2D.Float getCharBounds(float x, float y, int offset, CaretPosition caretPosition, int state);

  public final void setWidth(float w) {
    width = w;
  }

  public void setHeight(float h) {
    throw new RuntimeException();
  }

  public void setLayoutWidth(float w) {
    throw new RuntimeException();
  }

  public void setChildren(int idx, TextElement[] children) {
    throw new RuntimeException();
  }

  public void addChild(TextElement child) {
    throw new RuntimeException();
  }

  public void relayout(float extent) {
    throw new RuntimeException();
  }

  public final void attach(TextElement psr, DocElement2 element2) {
    parent = psr;
    docElement = element2;
  }

  public abstract void paint(TextRenderer renderer, Rectangle2D clip, float x, float y);

  /**
   * Returns true when apos lies in [start, end), or when it equals end and b is 2, so a caret in
   * state 2 at the end still belongs here.
   */
  public final boolean containsOffset(int apos, int b) {
    return ((getEndOffset() == apos) && (b == 2)) ||
           ((getStartOffset() <= apos) && (getEndOffset() > apos));
  }

  public float getWidth() {
    return width;
  }

  public abstract TextSelection getCaretForRange(TextSelection position);

  protected final boolean hasTabStop(float relX) {
    TabSet tabSet = getTabSet();

    return (tabSet != null) && (tabSet.findTabStop(relX) != null);
  }

  protected float getNextTabStop(float relX) {
    float defaultTabWidth = getDefaultTabWidth();

    // Both operands are truncated to int before dividing. With width 1440 and relX 1500, mod is 2
    // and the stop is 2880. A relX lying exactly on a stop moves to the next one.
    int mod = (int) relX / (int) defaultTabWidth + 1;
    return defaultTabWidth * mod;
  }

  /**
   * Leaf default. getIndex depends on parents overriding this and getChildCount.
   */
  public TextElement findChildAt(int index) {
    return null;
  }

  public int getChildCount() {
    return 0;
  }

  /**
   * A leaf returns itself instead of a child.
   */
  public TextElement getChildAt(int index) {
    return this;
  }

  public DefaultStyledDocument getDocument() {
    return getRootView() != null ? getRootView().getDocument() : null;
  }

  /**
   * A WRAP property of 0 counts as wrap mode. This needs a root view and document; without them it
   * throws NullPointerException.
   */
  protected final boolean isWrapMode() {
    return getDocument().owner.getTextFormat().getIntProperty(com.tf.drawing.TextFormat.WRAP) == 0;
  }

  public final boolean isFitToShape() {
    return getDocument().owner.getTextFormat().getIntProperty(com.tf.drawing.TextFormat.AUTOFIT_TYPE) == 2;
  }

  /**
   * Looks up the document's character element at offset and compares its field type with 4056.
   */
  protected final boolean hasFieldOfType(int offset) {
    FieldData fieldData = TextAttributes.getFieldData(getDocument().getCharacterElement(offset).getAttributes());
    return (fieldData != null) && (fieldData.type == 4056);
  }

  public abstract TextSelection getFirstPosition();

  public abstract TextSelection getLastPosition();

  /**
   * Clears only position and size. The parent and document element stay attached.
   */
  public void reset() {
    offsetX = 0;
    offsetY = 0;
    width = 0;
    height = 0;
  }

  public final TextElement getParent() {
    return parent;
  }

  public final DocElement2 getDocElement() {
    return docElement;
  }

  /**
   * Needs a root view for the zoom, so it throws on a detached node.
   */
  public final float getScaledWidth() {
    float width = getWidth();
    float zoomFactor = getRootView().getZoomFactor();
    return width * zoomFactor;
  }

  public final float getScaledHeight() {
    float height = getHeight();
    float zoomFactor = getRootView().getZoomFactor();
    return height * zoomFactor;
  }
}
