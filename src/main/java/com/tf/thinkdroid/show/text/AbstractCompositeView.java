/*
 * Keeps an ordered list of child text elements and forwards caret movement, hit tests, character
 * bounds and painting to them. relayout clears the list through reset and then lets the subclass
 * layout rebuild it, so callers change the children through relayout. The caret methods locate
 * their child with findChildAt, which matches a half-open offset range. Height and width combine
 * the children's sizes with the element's own stored size. Painting and character bounds shift the
 * origin by this element's own offset, scaled to view pixels.
 */
package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DocElement2;
import com.tf.thinkdroid.show.ShowUtils;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * A text element made of child elements stacked along an axis: the page holds paragraphs, a
 * paragraph holds lines. Hit tests, carets and painting go to the children, each shifted by its
 * offset.
 */
public abstract class AbstractCompositeView extends TextElement {

    /** The direction in which the children follow each other. */
    public enum Axis {
        topToBottom, leftToRight
    }

    protected ArrayList<TextElement> children = new ArrayList<TextElement>();

    /**
     * Stays topToBottom unless the three-argument attach gives another axis.
     */
    protected Axis axis = Axis.topToBottom;

    /** Lays out the children within the given extent. */
    public abstract void layout(float extent);

    public final void attach(TextElement parent, DocElement2 element, Axis axis) {
        // The axis is assigned after the base attach has run.
        attach(parent, element);
        this.axis = axis;
    }

    public final DocElement2 getElement() {
        return getDocElement();
    }

    @Override
    public void relayout(float extent) {
        // Clearing first means layout starts from an empty child list instead of appending to the
        // old one.
        reset();
        layout(extent);
    }

    @Override
    public void reset() {
        // The base state is reset before the children are dropped.
        super.reset();
        children.clear();
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    public final TextElement getChild(int index) {
        return children.get(index);
    }

    @Override
    public TextElement getChildAt(int index) {
        // Same as getChild; an index outside 0..size-1 throws IndexOutOfBoundsException.
        return children.get(index);
    }

    @Override
    public void addChild(TextElement child) {
        children.add(child);
    }

    public final void removeChild(int index) {
        children.remove(index);
    }

    @Override
    public void setChildren(int idx, TextElement[] newChildren) {
        // Inserts at idx + i, so the new children keep their order and the existing ones from idx
        // shift right; for example [a, b] at idx 1 into [x, y] gives [x, a, b, y]. Nothing is
        // replaced.
        for (int i = 0; i < newChildren.length; i++) {
            children.add(idx + i, newChildren[i]);
        }
    }

    /** The child that holds the document offset, or null. */
    @Override
    public TextElement findChildAt(int offset) {
        // The first match wins. An offset equal to a child's end offset belongs to the next child,
        // and an offset past the last child's end gives null.
        for (TextElement child : children) {
            if (child.getStartOffset() <= offset && offset < child.getEndOffset()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public float getHeight() {
        // Top to bottom, the height is the sum of the child heights but never less than the stored
        // height: children 10 and 12 with a stored 15 give 22. Left to right, the stored height is
        // returned as is.
        if (axis == Axis.topToBottom) {
            float h = 0;
            for (TextElement child : children) {
                h += child.getHeight();
            }
            return Math.max(h, height);
        }
        return height;
    }

    @Override
    public float getWidth() {
        // On either axis, the width is the farthest child right edge (offsetX + width), but at
        // least the stored width.
        float w = width;
        for (TextElement child : children) {
            w = Math.max(w, child.offsetX + child.getWidth());
        }
        return w;
    }

    @Override
    public void setHeight(float h) {
        height = h;
    }

    /** This element's offset in pixels of the view: its children are placed relative to it. */
    private float scaled(float offset) {
        // The offset goes through scaleDimension and is then multiplied by the root view's zoom
        // factor.
        return ShowUtils.scaleDimension(offset) * getRootView().getZoomFactor();
    }

    @Override
    public void paint(TextRenderer renderer, Rectangle2D clip, float x, float y) {
        for (TextElement child : children) {
            // Every child receives the same origin, shifted only by this element's offset.
            child.paint(renderer, clip, x + scaled(offsetX), y + scaled(offsetY));
        }
    }

    @Override
    public TextSelection hitTest(float x, float y, float originX, float originY, boolean adjust) {
        TextSelection found = null;
        for (TextElement child : children) {
            float zoom = getRootView().getZoomFactor();
            // top is this child's zoomed top edge. Only this element's offset, not the child's, is
            // added to the point passed down.
            float top = y + (offsetY + child.offsetY) * zoom;
            found = child.hitTest(x + offsetX * zoom, y + offsetY * zoom, originX, originY, adjust);
            // A hit is returned only when originY lies above this child's bottom (top + child
            // height). Otherwise the loop goes on, and the last child's result, possibly null, is
            // returned.
            if (found != null && originY < top + child.getHeight()) {
                return found;
            }
        }
        return found;
    }

    @Override
    public TextSelection moveCursor(int direction, TextSelection current, TextSelection anchor) {
        // The child holding the dot handles the move; with no such child the result is null.
        TextElement child = findChildAt(current.dot);
        if (child == null) {
            return null;
        }
        TextSelection moved = child.moveCursor(direction, current, anchor);
        if (moved == null) {
            // Direction 0 steps back to the previous child's last position, and any other
            // direction steps on to the next child's first position. At either end of the list the
            // result stays null.
            int index = children.indexOf(child) + (direction == 0 ? -1 : 1);
            if (index >= 0 && index < children.size()) {
                TextElement next = children.get(index);
                moved = direction == 0 ? next.getLastPosition() : next.getFirstPosition();
            }
        }
        return moved;
    }

    @Override
    public TextSelection getCaretAt(TextSelection position) {
        TextElement child = findChildAt(position.dot);
        return child != null ? child.getCaretAt(position) : null;
    }

    @Override
    public TextSelection getCaretForRange(TextSelection position) {
        TextElement child = findChildAt(position.dot);
        return child != null ? child.getCaretForRange(position) : null;
    }

    @Override
    public Rectangle2D.Float getCharBounds(float x, float y, int offset, CaretPosition caretPosition, int state) {
        for (TextElement child : children) {
            // This uses containsOffset with the state, not findChildAt, so the state can change
            // which child matches.
            if (child.containsOffset(offset, state)) {
                return child.getCharBounds(x + scaled(offsetX), y + scaled(offsetY), offset, caretPosition, state);
            }
        }
        return null;
    }

    @Override
    public TextSelection getFirstPosition() {
        // Returns null for an empty element, as getLastPosition does.
        return children.isEmpty() ? null : children.get(0).getFirstPosition();
    }

    @Override
    public TextSelection getLastPosition() {
        return children.isEmpty() ? null : children.get(children.size() - 1).getLastPosition();
    }
}
