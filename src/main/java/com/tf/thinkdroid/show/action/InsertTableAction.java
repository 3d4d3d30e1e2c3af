/*
 * Inserts a table on the active slide in two steps. perform only adds an in-place input view to
 * the action bar's sub-container and keeps the popup open. performOnOK resets the sub-container
 * depth, asks for the popup to close and hands over to the inherited OK handling. insertShape
 * passes the intent's "values" array to insertTable, resizes the table's stored bounds to the
 * pixel size measured by ShowTableBounds, converted to twips, and resets the active slide's cell
 * tracker.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.view.View;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.common.widget.popup.KPopupContentViewCreator;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.ShowTableBounds;
import com.tf.thinkdroid.show.table.TableCellTracker;

import java.util.ArrayList;

public class InsertTableAction extends InsertShapeAction {

    public InsertTableAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected boolean perform(Extras extras) {
        // Returns false after showing the input view; no table is created at this point.
        showContent();
        return false;
    }
    
    /**
     * Writes false so the popup stays open while the table input view is shown; performOnOK later
     * writes true under the same key.
     */
    protected void setPopupCloseExtra(Extras extras) {
        // Do not close the popup window.
        extras.put("thinkdroid.action.closepopup", false);
    }

    private void showContent() {
        ArrayList<View> contents = createPopupView();
        getActionbarManager().getSubContainer().addContents(contents);
    }
    
    private ArrayList<View> createPopupView() {
        KPopupContentViewCreator creator = new KPopupContentViewCreator(getActivity());
        return creator.createTableInputView(getActionID());
    }

    @Override
    protected IShape insertShape(Intent data) {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        Slide slide = activity.getCore().getActiveSlide();
        int[] values = data.getIntArrayExtra("values");

        // change a generated size of table.
        ShowTableShape shape = activity.getActionDelegator().insertTable(slide, values);
        IClientBounds tableBounds = shape.getBounds();

        // ShowTableBounds measures the table in pixels, and that size may differ from the size
        // insertTable generated.
        ShowTableBounds showTableBounds = ShowTableBounds.create$(activity.getRootViewFactory(), shape);
        RectangularBounds realBounds = showTableBounds.getBounds();
        // Only rectangular bounds are resized, and the position is kept. Width and height go from
        // pixels to twips and are rounded to whole twips.
        if (tableBounds instanceof RectangularBounds) {
            RectangularBounds bounds = (RectangularBounds) tableBounds;
            bounds.setWidth(Math.round(ShowUtils.pixelToTwip(realBounds.getWidth())));
            bounds.setHeight(Math.round(ShowUtils.pixelToTwip(realBounds.getHeight())));
            shape.setBounds(bounds);
        }

        // Assumes the active slide view's tracker is a ShapeBoundsTracker whose extra data is a
        // TableCellTracker; any other type throws ClassCastException here.
        Tracker tracker = activity.getActiveSlideView().getTracker();
        ShapeBoundsTracker<IShape> shapeBT = (ShapeBoundsTracker<IShape>) tracker;
        TableCellTracker<IShape> tCT = (TableCellTracker<IShape>) shapeBT.getExtraData();
        tCT.resetCellTracker();

        return shape;
    }

    @Override
    protected boolean performOnOK(Extras extras) {
        // The sub-container depth is reset before the popup is asked to close, and only then does
        // the inherited OK handling run.
        getActionbarManager().getSubContainer().initDepth();
        extras.put("thinkdroid.action.closepopup", true);
        return super.performOnOK(extras);
    }

}
