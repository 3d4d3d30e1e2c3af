/*
 * Swaps a slide's timing between the values from before and after an animation change, and keeps
 * the effect popup in step. applyTiming parses the timing into the editor's historyList and
 * rebuilds the popup's effect list from it, but only while that popup is the visible one.
 * removeTiming deletes from historyList and recomputes which rows are selected. The constructor
 * applies the new timing to the popup at once; setting the slide's timing is left to undo and
 * redo.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingParser;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShapeUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.OnItemRemovedListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Animations들을 변경할때 사용하는 Undoable Edit
 */

public class ShowAnimationEdit extends SUndoableEdit {

	/**
	 * The popup list last filled by applyTiming; null until that popup was visible at least once.
	 */
	private ItemList timingListItem = null;
    private int slideIndex;
    private SlideTiming oldTiming;
    private SlideTiming newTiming;

	/**
	 * Rebuilds the effect list from timing, and a null timing leaves it empty. A row is marked
	 * selected when a shape in the current drawing model has the same id as its animation. The
	 * parser is given the current slide, not the one at slideIndex.
	 */
	private void applyTiming(SlideTiming timing) {

	    final int contentId = ((ShowEditorActivity) this.activity).contentIds[7];

	    SPopupManager manager = ((ShowEditorActivity) this.activity).getSlideSpopupManager();

	    // Nothing changes unless the visible popup has the id stored at index 7 of the editor's
	    // contentIds.
	    if (manager.findVisiblePopupId() == contentId) {

	        Slide slide = this.activity.getCurrentSlide();
	        LinkedList<AnimationInfo> infos = new LinkedList<AnimationInfo>();
	        ShapeCollection shapes = this.activity.getDrawingModel();

	        if (timing != null) {
	            SlideTimingParser parser = new SlideTimingParser(timing, slide);
	            infos = parser.animations;
	        }

        	((ShowEditorActivity) this.activity).historyList = infos;

        	TabPopup popup = manager.getPopup(manager.findVisiblePopupId());

        	// The effect variant and sound items show only when the drawing model has shapes.
        	final boolean visible = shapes.size() > 0 ? true : false;
        	popup.setItemVisible(R.id.spopup_effect_variant, visible);
        	popup.setItemVisible(R.id.spopup_effect_sound, visible);
	        this.timingListItem = (ItemList)popup.findItemById(R.id.effect_menu_item);
	        this.timingListItem.clear();

	        ArrayList<Integer> selectedItems = new ArrayList<Integer>();

	        for (int i = 0; i < infos.size(); i++) {
                // Each row's remove button calls removeTiming with that row's index.
                this.timingListItem.addItem(ShapeUtils.getLabelAnimationString(this.activity, infos.get(i).type.name, infos.get(i).name), true,
                        new OnItemRemovedListener() {

                            @Override
                            public final void onItemRemoved(final int index) {
                                removeTiming(index);
                            }
                });
	            for (int k = 0; k < shapes.size(); k++) {
	                if (shapes.getShape(k).getShapeID() == infos.get(i).getShapeID())
	                    selectedItems.add(i);
	            }
	        }
	        this.timingListItem.setSelected(selectedItems);
	    }


	}

    public ShowAnimationEdit(ShowEditorActivity activity, int slideIndex, SlideTiming oldTiming, SlideTiming newTiming) {
        super(activity);
        this.slideIndex = slideIndex;
        this.oldTiming = oldTiming;
        this.newTiming = newTiming;

        this.applyTiming(this.newTiming);
    }

	@Override
	public final void undo() {
		super.undo();
        // The slide is found by its stored index, so undo changes that slide even when another
        // slide is current.
        this.getDocument().getSlide(this.slideIndex).timing = this.oldTiming;
        this.applyTiming(this.oldTiming);
	}

	/**
	 * Removes the animation at index from the editor's historyList and recomputes the selected
	 * rows against the drawing model. Returns false for an index outside 0 to size - 1, for
	 * example index 3 with 3 entries.
	 */
	public final boolean removeTiming(int index) {

        LinkedList<AnimationInfo> infos = ((ShowEditorActivity) this.activity).historyList;

		if (index > infos.size() - 1 || index < 0)
		    return false;

		infos.remove(index);

		ShapeCollection shapes = this.activity.getDrawingModel();

		ArrayList<Integer> selectedItems = new ArrayList<Integer>();

		for (int i = 0; i < infos.size(); i++) {
			for (int k = 0; k < shapes.size(); k++) {
				if (shapes.getShape(k).getShapeID() == infos.get(i).getShapeID())
					selectedItems.add(i);
			}
		}

		// Null when applyTiming has never filled the list.
		if (this.timingListItem != null)
		    this.timingListItem.setSelected(selectedItems);

		return true;
	}

	@Override
	public final void redo() {
		super.redo();
        this.getDocument().getSlide(this.slideIndex).timing = this.newTiming;
        this.applyTiming(this.newTiming);
	}

	@Override
	public final void die() {
		super.die();
        this.oldTiming = null;
        this.newTiming = null;
	}
}
