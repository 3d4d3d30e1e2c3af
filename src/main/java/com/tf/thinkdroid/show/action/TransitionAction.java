/*
 * Applies the transition chosen in the side panel to the current slide. applyItems does nothing;
 * doIt reads the panel's speed and gallery selection and sets the effect on the EffectSource. It
 * records the before and after effects as one undoable ShowTransitionEdit, then notifies the
 * document and reshows the popup.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.Effect;
import com.tf.show.doc.EffectSource;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.animation.AnimationManager;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowTransitionEdit;
import com.tf.thinkdroid.show.widget.LineSpacingGallery;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

import java.util.List;

public final class TransitionAction extends SlideListAction {
	@Override
    protected final boolean applyItems(List items, Object value, ActionParams result) {
        // This always reports failure, because the transition is applied in doIt and not through
        // the item list.
        return false;
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void doIt(ActionParams parameters) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        activity.ensureAnimationController();

        AnimationManager animController = activity.getAnimationController();
        // effectSource is null when there are no controls, and nothing is then applied.
        EffectSource effectSource = animController.getControls() != null ? animController.getControls().effectSource : null;
        Slide slide = activity.getCurrentSlide();

        // Without a current slide or an effect source, the action does nothing and adds no undo
        // entry.
        if (slide != null && effectSource != null) {
            int slideId = slide.slideId;
            UndoManager2 undo = activity.getUndoManager2();
            undo.beginCompoundEdit();
            undo.drawingUndoManager.reattach();
            // The effect is copied before setEffect and again after it, and the two copies become
            // the edit's from and to states.
            Effect from = effectSource.getEffect(slideId).copy();

            // Get effect parameters from the transition panel
            TabPopup popup = activity.getSpopupViewManager().sidePanel;
            NumberGalleryItem speedItem = (NumberGalleryItem) popup.findItemById(R.id.transition_speed_id);
            String speedStr = speedItem.getDisplayValue();
            // A null or empty speed text is treated as a duration of 0.
            String duration = (speedStr != null && !speedStr.equals("")) ? speedStr : "0";
            LineSpacingGallery transitionGallery = (LineSpacingGallery) popup.findItemById(R.id.transition_gallery_id);
            int selectedEffect = transitionGallery.getSelectedIndex();

            // The gallery's selected index picks the effect, the speed text is parsed as a float
            // duration, and the gallery's selected spacing is passed last.
            effectSource.setEffect(slideId, selectedEffect, Float.parseFloat(duration), transitionGallery.getSelectedSpacing());

            Effect to = effectSource.getEffect(slideId).copy();

            undo.drawingUndoManager.stopTracking();
            undo.drawingUndoManager.flushEdit();
            undo.addEdit(new ShowTransitionEdit(activity, effectSource, from, to));
            undo.endCompoundEdit();
            // mark the transition as changed
            if(selectedEffect != 0) {
            	// Index 0 leaves transitionChanged untouched.
            	animController.transitionChanged = true;
            }

            ShowSlideController slideController = activity.getSlideController();
            int slideIndex = slideController.currentSlideIndex;
            try {
                // A notification failure is printed and swallowed, so the recorded undo entry
                // stays and the popup still shows.
                slideController.getDocumentHolder().notifyDocumentChanged(this, 6, slideIndex, slide);
            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.getSpopupViewManager().showPopup();
        }
	}
	
    public TransitionAction(ShowEditorActivity showContext, int actionId) {
        super(showContext, R.id.animation_transition_id);
    }

    @Override
    protected final Object createSelection(Object realValue) {
        return null;
    }
}
