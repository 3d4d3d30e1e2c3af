/*
 * Lays out a text document's paragraphs as a vertical stack of paragraph views and keeps that
 * stack current as the document changes. layout builds one view per paragraph element and stacks
 * the views by height. In non-wrap mode it then shifts lines for centred or right alignment, and
 * for middle anchors it shifts whole paragraphs. updateChildren relays out, removes or appends the
 * paragraph views an edit touches, restacks them, and asks the root view to resize and redraw.
 * Paragraph views come from a static pool shared by all instances, which recycle fills and
 * obtainParagraph drains.
 */
package com.tf.thinkdroid.show.text;

import com.tf.drawing.TextFormat;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.TextAttributes;

import com.tf.show.doc.text.event.DocumentEvent;

import java.util.ArrayList;

/**
 * page layout view.
 */
public final class PageLayout extends AbstractCompositeView {
    /**
     * Reset paragraph views waiting for reuse; the list is static, so every layout shares it, and
     * access to it is guarded by locking on the list itself.
     */
    static ArrayList pool = new ArrayList();
    /**
     * Document whose root element is laid out; its owner supplies the text format, the anchor and
     * the drawing context.
     */
    DefaultStyledDocument document;
    
    /**
     * Supplies the layout extent, the zoom and redraw; zoom and relayoutRoot accept it being null.
     */
    private RootView rootView;

    @Override
    public final void layout(float layoutExtent) {
        DocElement2 root = getDocElement();
        // The default language comes from the drawing context's default text style and is handed
        // to each paragraph view.
        int defaultLang = TextAttributes.getLanguageId(((ShowDoc)document.owner.getContainer().getDrawingContext()).getDefaultTextStyle());
        
        // append child if needed.
        int count = root.getElementCount();
        
        // startY adds up paragraph heights so each paragraph sits right below the previous one;
        // startX, in non-wrap mode only, ends as the widest paragraph's width.
        float startY = 0;
        float startX = 0;
        
        for (int i = 0; i < count; i++) {
            DocElement2 e = root.getElement(i);
            String name = e.getName();
            
            // Only paragraph elements get a view; any other element is reported with a stack trace
            // and skipped, leaving no gap in startY.
            if (name.equals("paragraph")) {
                // The view may come from the pool, so it is attached to this layout and its
                // element before anything else.
                TextLayoutView tv = obtainParagraph();
                tv.attach(this, e, AbstractCompositeView.Axis.topToBottom);
                tv.defaultLang = defaultLang;
                addChild(tv);

                // offsetY is set before layout so the paragraph already has its vertical position
                // when its lines are laid out.
                tv.offsetY = startY;
                tv.layout(layoutExtent);

                startY += tv.getHeight();
                if (!isWrapMode()) {
                    startX = Math.max(startX, tv.getWidth());
                }
                        
            } else {
                (new Exception("unknown element : " + name)).printStackTrace();
            }
        }
        
        // adjust alignment for paragraph in default case.
        if (!isWrapMode()) {
            // Without wrapping, lines are aligned against the widest paragraph (startX) rather
            // than against the layout extent.
            DocElement2 paragraph = null;
            
            float paragraphWidth =0;
            float indentWidth = 0;
            int alignment;
            
            for (int i=0; i<getChildCount(); i++) {
                TextLayoutView cv = (TextLayoutView)getChild(i);

                paragraph = cv.getDocElement();
                AttributeMap attributes = paragraph.getAttributes();
                
                alignment = TextAttributes.getAlignment(attributes);
                // bullet exists or not?
                if (TextAttributes.getBulletOn(attributes)) {
                    // With a bullet on, the first line's gap between its indent and its start
                    // counts as the bullet's width and is added to every line's width.
                    TextLine line = (TextLine)cv.getChild(0);
                    indentWidth = line.indentWidth - line.startX;
                } else {
                    indentWidth = 0;
                }
                
                int lineCount = cv.getChildCount();
                
                for (int j=0; j<lineCount; j++) {
                    TextLine line = (TextLine)cv.getChild(j);
                    paragraphWidth = 0;

                    // Alignment 1 shifts a line by half the free space and alignment 2 by all of
                    // it; for example startX 100, line width 60 and indent 0 give 20 for alignment
                    // 1 and 40 for alignment 2.
                    if (alignment == 1) {    
                        paragraphWidth = (startX - (line.getWidth() + indentWidth)) / 2;
                    } else if (alignment == 2) {
                        paragraphWidth = startX - (line.getWidth() + indentWidth);
                    }
                    // paragraphWidth is reset for every line, so a paragraph with another
                    // alignment is not shifted.
                    if (paragraphWidth != 0) {
                        // startX and indentWidth move together, so the bullet keeps its place
                        // relative to the text.
                        line.startX += paragraphWidth;
                        line.indentWidth += paragraphWidth;
                    }
                }
            }
        }
        
        
        TableCellProperties prop = document.tableCellProperties;
        // A table cell's own anchor wins over the owning shape's text format.
        int anchor = prop != null ? prop.getAnchor() : document.owner.getTextFormat().getAnchor();

        if (prop != null) {
            boolean anchorCenter = prop.getAnchorCenter();
            // A centred cell anchor maps 0, 1 and 2 onto 3, 4 and 5; any other anchor is left as
            // it is.
            if (anchorCenter) {
                switch (anchor) {
                    case 0:
                        anchor = 3;
                        break;
                    case 1:
                        anchor = 4;
                        break;
                    case 2:
                        anchor = 5;
                        break;
                }
            }
        }
        
        // horizontal shift of the lines for the middle anchors
        if ((anchor == 3 || anchor == 4 || anchor == 5) && TextAttributes.getAlignment(getDocElement().getAttributes()) != 1) {
            // flag records which alignments occur: bit 1 for alignment 0 or 3, bit 16 for 1 or 4,
            // bit 256 for 2.
            int flag = 0;
            float left = Float.MAX_VALUE; 
            float right = 0; 
            // left and right end as the smallest line indent and the largest line end over all
            // paragraphs, so right minus left is the width the text actually covers.
            for (int i = 0; i < getChildCount(); i++) {
                TextElement cv = getChild(i);
                
                switch (TextAttributes.getAlignment(cv.getDocElement().getAttributes())) {
                case 0:
                case 3:
                    flag |= 1;
                    break;
                    
                case 1:
                case 4:
                    flag |= 16;
                    break;
                    
                case 2:
                    flag |= 256;
                    break;
                }

                for (int j=0; j<cv.getChildCount(); j++) {
                    TextLine line = (TextLine)cv.getChildAt(j);
                    right = Math.max(line.indentWidth + line.getWidth(), right);
                    left = Math.min(line.indentWidth, left); 
                }
            }

            float cellWidth = right - left;
            float delta = 0;
            // Any paragraph with alignment 0 or 3 moves the text right by half the unused extent;
            // otherwise alignment 2 moves it left by that much, and centred text alone is not
            // moved. For example, extent 500 and covered width 300 give a delta of 100 or -100.
            if ((flag & 1) != 0) {
                delta = (layoutExtent -cellWidth) / 2;
            } else {
                if ((flag & 256) != 0) {
                    delta = -(layoutExtent -cellWidth) / 2;
                }
            }
            if (delta != 0) {
                // The shift is applied to whole paragraph views, so line positions inside them are
                // unchanged.
                for (int i = 0; i < getChildCount(); i++) {
                    TextElement cv = getChild(i);
                    cv.offsetX += delta;
                }
            }
        }
    }
    
    /**
     * update textview's children which contain given docelement's children.
     * @param tv
     * @param e
     */
    void updateChildren(TextElement tv, DocumentEvent e) {
        // The edit covers the document offsets from offset to o2.
        int offset = e.offset;
        int o2 = e.offset + e.length;
        
        if (tv != null) {
            TextElement parent = tv.getParent();
            tv.getHeight();

            int eventType = e.eventType;
            // Scanning starts at the edited view's index; for a removal (event type 1) it starts
            // one earlier, clamped at 0, so the paragraph before the edit is included.
            int start = tv.getIndex();
            
            // check start. if remove, should be decreased first.
            if (eventType == 1) {
                start = Math.max(--start, 0);
            }
            
            boolean resized = false;
            // getChildCount is read again on each pass because a removal shortens the list.
            for (int i = start; i < getChildCount(); i++) {
                TextElement child = getChild(i);
                if (child != null) {                    
                    DocElement2 childDE = child.getDocElement();
                    int childStart = childDE.getStartOffset();
                    int childEnd = childDE.getEndOffset();

                    // A child lying wholly inside the edited range is removed on a removal and
                    // relaid out otherwise, and a height change marks the layout as resized.
                    if (offset <= childStart && childEnd <= o2) {
                        if (eventType == 1) {
                            removeChild(i);
                            i--; // child is removed.
                            resized = true;
                        } else {
                            float oldHeight2 = child.getHeight();
                            child.relayout(rootView.getLayoutExtent());
                            
                            // resized stays set once any child's height has changed.
                            resized |= oldHeight2 != child.getHeight();
                        }
                    } else if ((childStart <= offset && offset <= childEnd)
                            || (childStart <= o2 && o2 <= childEnd)) {
                        float oldHeight2 = child.getHeight();
                        child.relayout(rootView.getLayoutExtent());
                        
                        resized |= oldHeight2 != child.getHeight();
                    }
                }
            }
            
            DocElement2 de = tv.getDocElement();
            
            // append new view.
            for (int geIndex = de.getParentElement().getElementIndex(de.getStartOffset()); geIndex < de.getParentElement().getElementCount(); geIndex++) {
                DocElement2 childDE = de.getParentElement().getElement(geIndex);
                if (parent.findChildAt(childDE.getStartOffset()) == null) {
                    TextLayoutView child = new TextLayoutView();
                    child.attach(parent, childDE, AbstractCompositeView.Axis.topToBottom);
                    parent.setChildren(geIndex, new TextElement[] { child });
                    child.layout(rootView.getLayoutExtent());
                    
                    resized = true;
                }
            }            

            if (resized) {
                // change subsequent textviews' position
                float startY = 0;
                // Every child of parent is restacked from zero, since a height change or a removal
                // moves all the views after it.
                for (int i=0; i<parent.getChildCount(); i++) {
                    TextElement c = parent.getChildAt(i);
                    c.offsetY = startY;
                    startY += c.getHeight();
                }
                
                // change textview bound's height
                rootView.setTextViewBoundsHeight(getHeight());
            }
        }
        
                
        // The redraw happens in every case, even when tv is null and nothing was updated.
        rootView.redraw();
    }

    /**
     * constructor.
     * @param document document
     * @param rootView root view
     */
    public PageLayout(DefaultStyledDocument document, RootView rootView) {
        // The view is attached to the root element before document and rootView are stored.
        attach(null, document.getRootElement(), AbstractCompositeView.Axis.topToBottom);
        this.document = document;
        this.rootView = rootView;
    }
    

    
    /**
     * The view is reset before it enters the pool, so obtainParagraph hands out blank views; this
     * method locks the class and the pool, while obtainParagraph locks only the pool.
     */
    static synchronized void recycle(TextLayoutView tv) {
        tv.reset();
        
        synchronized(pool) {
            pool.add(tv);
        }
    }

    /**
     * A view with no children is replaced by its parent; any other view is returned unchanged.
     */
    static TextElement skipEmpty(TextElement tv) {
        if (tv.getChildCount() == 0) {
            return tv.getParent();
        }
        return tv;
    }

    /**
     * Returns the oldest pooled view, or a new one when the pool is empty.
     */
    private static TextLayoutView obtainParagraph() {
        synchronized(pool) {
            if (pool.size() > 0) {
                TextLayoutView tv = (TextLayoutView)pool.remove(0);
                return tv;
            }
        }
        
        return new TextLayoutView();
    }

    @Override
    public final void reset() {
        super.reset();
    }

    // ---- the layout as the text editing view sees it: its place and size with the zoom, and the
    // document's changes

    /** Places the laid-out text this far from the left of the view, in twips. */
    public final void setX(float twips) {
        offsetX = twips;
    }

    /** Places the laid-out text this far from the top of the view, in twips. */
    public final void setY(float twips) {
        offsetY = twips;
    }

    /**
     * With no root view the zoom is 1, so each zoomed value equals its twip value.
     */
    private float zoom() {
        return rootView != null ? rootView.getZoomFactor() : 1f;
    }

    /**
     * For example, a width of 1440 twips at zoom 0.5 gives 720.
     */
    public final float getZoomedWidth() {
        return getWidth() * zoom();
    }

    public final float getZoomedHeight() {
        return getHeight() * zoom();
    }

    public final float getZoomedX() {
        return offsetX * zoom();
    }

    public final float getZoomedY() {
        return offsetY * zoom();
    }

    /** Whether the shape grows and shrinks with its text. */
    public final boolean fitToShape() {
        // True only when the owner and its text format both exist and the format has auto-fit set.
        return document.owner != null && document.owner.getTextFormat() != null
                && document.owner.getTextFormat().isAutoFit();
    }

    /** Whether the text wraps at the shape's width (wrap mode 2 is no wrapping). */
    public final boolean isWrapText() {
        // A missing owner or text format counts as wrapping.
        return document.owner == null || document.owner.getTextFormat() == null
                || document.owner.getTextFormat().getIntProperty(TextFormat.WRAP) != 2;
    }

    /** Text was inserted: the lines are laid out again. */
    public final void insertUpdate(DocumentEvent e) {
        // The event itself is not used; the whole document is attached again.
        relayoutRoot();
    }

    /**
     * A removal gets the same full relayout as an insert; the event's range is not used.
     */
    public final void removeUpdate(DocumentEvent e) {
        relayoutRoot();
    }

    /**
     * Attribute changes are also rebuilt from the root rather than through updateChildren.
     */
    public final void changeUpdate(DocumentEvent e) {
        relayoutRoot();
    }

    private void relayoutRoot() {
        // Attaching to the current root element again rebuilds the layout from the start; the root
        // view's bounds are then updated only when a root view exists.
        attach(null, document.getRootElement(), AbstractCompositeView.Axis.topToBottom);
        if (rootView != null) {
            rootView.updateBounds();
        }
    }

    @Override
    public final RootView getRootView() {
        return rootView;
    }

    @Override
    public final DefaultStyledDocument getDocument() {
        return document;
    }
}
