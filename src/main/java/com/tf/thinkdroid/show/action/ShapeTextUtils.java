/*
 * Text helpers for drawing shapes: reading a shape's text document, placing its text inside the
 * shape, finding a hyperlink click id and fetching a paragraph's attributes. getParagraph builds
 * on getTextDocument, while the others stand alone.
 */
package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public final class ShapeTextUtils {
    /**
     * Returns null for a null shape or for one without a client textbox; the textbox is cast to
     * ShowClientTextbox.
     */
    public static DefaultStyledDocument getTextDocument(IShape shape) {
        if (shape != null) {
        	ShowClientTextbox textbox = (ShowClientTextbox) shape.getClientTextbox();
        	return (textbox != null ? textbox.textDoc : null);
        }
        
    	return null;
    }

    /**
     * Computes the text's left and top offset inside a shape of size oWidth by oHeight. It uses
     * the layout's content size, the scaled insets, the location code loc, the anchor and the
     * first paragraph's alignment. tWidth takes the content height and tHeight the content width,
     * and r2 is the shape box with width and height exchanged, so r2.height equals oWidth.
     */
    public static float[] computeTextPosition(RootView rootView, Insets tInset, int loc, float oWidth, float oHeight, int anchor) {
        float tWidth = rootView.getContentHeight();
        float tHeight = rootView.getContentWidth();
        float tTopMargin = ShowUtils.scaleDimension(tInset.top);
        float tBottomMargin = ShowUtils.scaleDimension(tInset.bottom);
        float tLeftMargin = ShowUtils.scaleDimension(tInset.left);
        float tRightMargin = ShowUtils.scaleDimension(tInset.right);
        Rectangle2D.Float originalTextAttributes = new Rectangle2D.Float(tLeftMargin, tTopMargin, oWidth, oHeight);
        Rectangle2D.Float r2 = new Rectangle2D.Float(tTopMargin, tRightMargin, oHeight, oWidth);
        float fontLeft = originalTextAttributes.x;
        float fontTop = originalTextAttributes.y;
        // The loc switch adjusts from the left and top margins: anchors 1, 6, 8, 9 and 10 shift
        // left, anchor 7 shifts right and all others shift down. E.g. loc 1, anchor 1, oWidth 100,
        // tWidth 40: fontLeft drops by (100 - 40) / 2 = 30. Loc values not listed keep the
        // margins.
        switch (loc) {
            case 1:
            case 4:
                if (anchor == 1 || anchor == 6 || anchor == 8 || anchor == 9 || anchor == 10) {
                    fontLeft -= ((double) r2.height - tWidth) / 2.0;
                    break;
                } else if (anchor == 7) {
                    fontLeft += ((double) r2.height - tWidth) / 2.0;
                    break;
                } else {
                    fontTop += ((double) originalTextAttributes.height - tWidth) / 2.0;
                    break;
                }
            case 2:
            case 5:
            case 7:
            case 9:
                if (anchor == 1 || anchor == 6 || anchor == 8 || anchor == 9 || anchor == 10) {
                    fontLeft -= (double) r2.height - tLeftMargin - tWidth;
                    break;
                } else if (anchor == 7) {
                    fontLeft += (double) r2.height - tLeftMargin - tWidth;
                    break;
                } else {
                    fontTop += (double) originalTextAttributes.height - tBottomMargin - tWidth;
                    break;
                }
        }
        // The alignment switch assigns rather than adds, so for alignment 1 or 2 it replaces the
        // value on its axis; e.g. alignment 1, anchor 7, tHeight 80, oHeight 60 and top margin 5
        // give fontTop = 10 - 5 = 5.
        switch (TextAttributes.getAlignment(rootView.getDocument().getParagraphElement(0))) {
            case 1:
                if (anchor == 1 || anchor == 6 || anchor == 8 || anchor == 9 || anchor == 10) {
                    fontTop = -((tHeight - oHeight) * 0.5f - tTopMargin);
                    break;
                } else if (anchor == 7) {
                    fontTop = ((tHeight - oHeight) * 0.5f) - tTopMargin;
                    break;
                } else {
                    fontLeft = ((oWidth - tHeight) * 0.5f) + tLeftMargin;
                    break;
                }
            case 2:
                if (anchor == 1 || anchor == 6 || anchor == 8 || anchor == 9 || anchor == 10) {
                    fontTop = -((tHeight - oHeight) - tTopMargin);
                    break;
                } else if (anchor == 7) {
                    fontTop = tHeight - oHeight - tTopMargin;
                    break;
                } else {
                    fontLeft = oWidth - tHeight;
                    fontLeft += tLeftMargin;
                    break;
                }
        }
        return new float[]{fontLeft, fontTop};
    }

    /**
     * Returns the shape's own hlinkClickID unless it is null or -1. In that case it scans the text
     * elements for the first attribute 25 that is set and not -1. A failure while scanning, such
     * as a shape without a text document, is logged and the earlier value, possibly null or -1, is
     * returned.
     */
    public static Integer getHyperlinkClickId(IShape ishape) {
        Integer ret = null;
        ShowClientData clientData = (ShowClientData) ishape.getClientData();
        if (clientData != null) {
            ret = clientData.hlinkClickID;
        }
        if (ret == null || ret.intValue() == -1) {
            try {
                DefaultStyledDocument doc = ((ShowClientTextbox) ishape.getClientTextbox()).textDoc;
                for (int i = 0; i < doc.getElementCount(); i++) {
                    AttributeMap attr = doc.getElement(i).getAttributes();
                    Integer linkId = attr.isDefined(25) ? (Integer) attr.getAttribute(25) : null;
                    if (!(linkId == null || linkId.intValue() == -1)) {
                        return linkId;
                    }
                }
            } catch (Exception e) {
                TFLog.log(TFLog.Category.SHOW, e.getMessage());
            }
        }
        return ret;
    }

    /**
     * With lookAhead the index goes to getParagraphElement, otherwise to getElement. Null is
     * returned when the shape has no text document or no element is found.
     */
    public static AttributeMap getParagraph(IShape shape, int index, boolean lookAhead) {
        AttributeMap pAttrs = null;
        DefaultStyledDocument doc = getTextDocument(shape);
        if (doc != null) {
            DocElement2 pNode = null;
            if (lookAhead) {
                pNode = doc.getParagraphElement(index);
            } else {
                pNode = doc.getElement(index);
            }

            if (pNode != null) {
                pAttrs = pNode.getAttributes();
            }
        }
        return pAttrs;
    }
}
