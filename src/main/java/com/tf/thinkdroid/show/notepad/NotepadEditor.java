/*
 * Fills the controller's two hooks. createActions registers one action object per numeric id with
 * the activity. bindClickListeners then looks four of those ids back up and attaches them as click
 * listeners on the pencil, marker, undo and redo buttons. Because onStart calls createActions
 * first, each getAction lookup finds an action registered just before.
 */
package com.tf.thinkdroid.show.notepad;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.action.NotepadMarkerAction;
import com.tf.thinkdroid.show.notepad.action.NotepadUndoAction;
import com.tf.thinkdroid.show.notepad.action.NotepadRedoAction;
import com.tf.thinkdroid.show.notepad.action.NotepadMode3Action;
import com.tf.thinkdroid.show.notepad.action.NotepadSelectedAction;
import com.tf.thinkdroid.show.notepad.action.NotepadMode1Action;
import com.tf.thinkdroid.show.notepad.action.NotepadMode12Action;
import com.tf.thinkdroid.show.notepad.action.NotepadMode11Action;
import com.tf.thinkdroid.show.notepad.action.NotepadMode13Action;
import com.tf.thinkdroid.show.notepad.action.NotepadStringSelectedAction;
import com.tf.thinkdroid.show.notepad.action.NotepadMode2Action;

/**
 * <p>A notepad editor.</p>
 * 
 * @see NotepadController
 */
public final class NotepadEditor extends NotepadController {

    public NotepadEditor(ShowActivity activity)
    {
        super(activity);
    }

	@Override
	protected final void bindClickListeners() 
	{
		// Each id passed to getAction here must match an id registered in createActions; the
		// pencil button uses the first one registered there.
		toolbar.pencilButton.setOnClickListener(activity.getAction(2131493089));
		toolbar.markerButton.setOnClickListener(activity.getAction(2131493098));
		toolbar.undoButton.setOnClickListener(activity.getAction(2131493099));
		toolbar.redoButton.setOnClickListener(activity.getAction(2131493100));
	}

	@Override
	public final void performDefaultAction() 
	{
		// Fires whatever click listener the redo button carries, which bindClickListeners sets to
		// the action registered under the redo id.
		this.toolbar.redoButton.performClick();
	}

	@Override
	protected final void createActions() 
	{
        activity.putAction(2131493089,
            new NotepadMode13Action(activity, 2131493089));
        
        // This and the later ids up to the marker are registered but not bound to toolbar buttons
        // in this class; they stay available through the activity's getAction.
        activity.putAction(2131493091,
            new NotepadMode1Action(activity, 2131493091));
        
        activity.putAction(2131493092,
            new NotepadMode2Action(activity, 2131493092));
        
        activity.putAction(2131493093,
            new NotepadMode3Action(activity, 2131493093));
        
        activity.putAction(2131493096,
            new NotepadMode12Action(activity, 2131493096));
        
        activity.putAction(2131493094,
            new NotepadStringSelectedAction(activity, 2131493094));
        
        activity.putAction(2131493095,
            new NotepadMode11Action(activity, 2131493095));
        
        activity.putAction(2131493097,
            new NotepadSelectedAction(activity, 2131493097));
        
        activity.putAction(2131493098,
            new NotepadMarkerAction(activity, 2131493098));
        
        activity.putAction(2131493099,
            new NotepadUndoAction(activity, 2131493099));
        
        activity.putAction(2131493100,
            new NotepadRedoAction(activity, 2131493100));
	}
}
