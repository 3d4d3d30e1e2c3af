/*
 * Creates a text box on the current slide and returns it as a one-shape range. The frame starts at
 * half the paper width and a tenth of its height, is fitted to the paper, and is then shifted off
 * overlapping shapes. runWithoutIntent forwards to runOnUnchecked, so no intent is needed. onClick
 * runs the action with an OK result code and then dismisses the popup.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.ShapeUtils;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * <p>
 * A action class for Creating a new text box.
 * </p>
 */
public final class CreateTextboxAction extends InsertShapeAction {   
    public CreateTextboxAction(ShowEditorActivity id, int resId) {
        super(id, 2131493129);
    }
    
    @Override
    protected final ShapeCollection createShapes(Intent data) {
        ShowEditorActivity sea = (ShowEditorActivity) getShowActivity();
        IShape sp = null;

        // With no activity, sp stays null and the method returns null.
        if (sea != null) {
            ShowSlideController ssc = sea.getSlideController();
            Slide curSlide = ssc.getCurrentSlide();
            
            sp = ShapeFactory.createTextShape(curSlide, true, true);
        
            Dimension paperSize = curSlide.doc.getPageSetup()._paperSize;
            
            // Sizes are truncated to int: paper 960 by 540 gives a 480 by 54 frame.
            int width = (int)(paperSize.width * 0.5f);
            int height = (int)(paperSize.height * 0.1f);
            
            // This rectangle sits at origin 0,0; the fit and offset calls that follow decide the
            // final position.
            Rectangle b = new Rectangle(width, height);
            
            // Fit the frame to the paper, then move it off any overlapping shape
            sp.setBounds(ShapeUtils.offsetOverlappingBounds(sp.getShapeID(), curSlide, paperSize,
                    ShapeUtils.fitBoundsToPaper(sea, sp.getShapeType(), new RectangularBounds(b))));
            
            ((ShowClientTextbox) sp.getClientTextbox()).textDoc.addShape(sp);
        }

        ShapeCollection r = null;
        if (sp != null) {
            r = new ShapeRange();
            r.add(sp);
        }
        return r;
    }
     
    @Override
    protected boolean runWithoutIntent(ActionParams params) {
        return runOnUnchecked(params);
    }
    
    @Override
    public void onClick(View v) {
        ActionParams params = new ActionParams();
        // The OK result code is put under "thinkdroid.action.result_code" before the action runs;
        // the popup is dismissed only after action returns.
        params.put("thinkdroid.action.result_code", Integer.valueOf(Activity.RESULT_OK));
        action(params);
        
        ShowEditorActivity sea = (ShowEditorActivity) getShowActivity();
        sea.getSpopupViewManager().dismiss();            
    }
}
