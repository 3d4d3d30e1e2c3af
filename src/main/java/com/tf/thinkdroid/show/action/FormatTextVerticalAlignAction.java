/*
 * Sets the vertical alignment of text in the active shape, or in the selected cell when that shape
 * is a table, and then realigns any inline text editor to match. doIt(int) takes the alignment
 * code from subclasses and asks the action delegator to store it. Meanwhile it gathers the text
 * rectangle and the four margins the inline editor needs. Only when the delegator reports a change
 * is the active slide marked as changed and the editor adjusted.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.table.TableCellTracker;
import com.tf.thinkdroid.show.text.EditTextInline;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/** 
 * Action abstract class for vertical align of text
 * 
 */
public abstract class FormatTextVerticalAlignAction extends ShowAction {
    
    /** 
     * @see ShowAction#ShowAction(ShowActivity, int) 
     *
     */
    public FormatTextVerticalAlignAction(final ShowEditorActivity activity, final int actionId) {
        super(activity, actionId);
    }

    /**
     * Subclasses pass 0 for top, 1 for center and 2 for bottom.
     */
    protected void doIt(int vAlign) {
        boolean res = false;
        
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        IShape target = activity.getActiveShape();
        
        Rectangle rect;
        Insets inset;

        if (target instanceof ShowTableShape) {
            // The tracker of the active slide view carries a table cell tracker as extra data, and
            // that tracker knows the selected cell.
            @SuppressWarnings("unchecked")
            final TableCellTracker<IShape> tracker = (TableCellTracker<IShape>) ((ShapeBoundsTracker<IShape>) activity.getActiveSlideView().<IShape> getTracker()).getExtraData();
            
            CellInfo selectedCellInfo = tracker.getSelectedCellInfo();
            
            // With no selected cell the method returns before any change or notification.
            if (selectedCellInfo == null) {
                return;
            }
            res = activity.getActionDelegator().formatTableCellTextVerticalAlign((ShowTableShape)target, selectedCellInfo, vAlign);
            
            Rectangle2D bounds = selectedCellInfo.getCellBounds();
            
            // Cell bounds arrive in pixels and are converted to twips, then truncated to int when
            // the rectangle is built.
            float x = ShowUtils.pixelToTwip((float) bounds.getX());
            float y = ShowUtils.pixelToTwip((float) bounds.getY());
            float width = ShowUtils.pixelToTwip((float) bounds.getWidth());
            float height = ShowUtils.pixelToTwip((float) bounds.getHeight());
            
            rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
            
            TableCellProperties pro = selectedCellInfo.getSelectedCell().getTableCellProperties();
            
            STCoordinate xLeftMargin = pro.getLeftMargin();
            STCoordinate xRightMargin = pro.getRightMargin();
            STCoordinate xTopMargin = pro.getTopMargin();
            STCoordinate xBottomMargin = pro.getBottomMargin();
            
            Long leftMargin = null;
            Long rightMargin = null;
            Long topMargin = null;
            Long bottomMargin = null;
            
            // If any one of the four cell margins is missing, all four come from the shape's text
            // format instead, so cell and shape margins are never mixed.
            if (xLeftMargin == null || xRightMargin == null || xTopMargin == null || xBottomMargin == null) {
                TextFormat textFormat = target.getTextFormat();
                
                leftMargin = new Long(textFormat.getMarginLeft());
                topMargin = new Long(textFormat.getMarginTop());
                rightMargin = new Long(textFormat.getMarginRight());
                bottomMargin = new Long(textFormat.getMarginBottom());
            } else {
                leftMargin = xLeftMargin.getValue();
                topMargin = xTopMargin.getValue();
                rightMargin = xRightMargin.getValue();
                bottomMargin = xBottomMargin.getValue();
            }

            // java.awt.Insets takes top, left, bottom, right, hence the reordering from the
            // left-first variables.
            inset = new Insets(topMargin.intValue(), leftMargin.intValue(), bottomMargin.intValue(), rightMargin.intValue());
        } else {
            res = activity.getActionDelegator().formatTextVerticalAlign(target, vAlign);
            
            // This starts as an empty rectangle at the origin and stays so unless the bounds can
            // convert themselves to a rectangle.
            Rectangle targetRect = new Rectangle();
            final IClientBounds cb = target.getBounds();
            if (cb instanceof RectConvertible) {
                targetRect = ((RectConvertible) cb).toRectangle(target);
            }

            // The text box rectangle is computed from the shape's full rectangle by the shape's
            // text box rectangle object.
            rect = target.getTextboxRect().getTextBoxBounds(target, new Rectangle((int) targetRect.getX(), (int) targetRect.getY(), 
                    (int) targetRect.getWidth(), (int) targetRect.getHeight()));
            
            TextFormat textFormat = target.getTextFormat();
            
            inset = new Insets(textFormat.getMarginTop(), textFormat.getMarginLeft(), 
                    textFormat.getMarginBottom(), textFormat.getMarginRight());
        }
        
        // rect and inset are computed in both branches even when res is false, but they are used
        // only here.
        if (res) {
            Slide slide = activity.getActiveSlide();
            activity.getCore().getDocumentController().shapeChanged(slide);
            
            EditTextInline editText = activity.getModeHandler().getEditTextInline();

            if (editText != null) {
                // The editor is adjusted only if one exists and is attached to a root view.
                if (editText.getRootView() != null) {
    
                    editText.adjustVerticalAlign(rect, inset, vAlign);
                }
            }
        }
    }
}
