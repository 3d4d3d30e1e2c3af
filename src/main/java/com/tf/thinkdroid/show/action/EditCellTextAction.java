/*
 * Starts text editing through the state manager. It uses the document already being edited or,
 * failing that, one that NoteEditState creates for the first shape in the drawing model. A table
 * shape starts editing at the first cell reported by tracker 0's table touch handler; any other
 * shape starts with no cell info.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableTouchHandler;

/**
 * 테이블 셀의 텍스트를 편집하는 액션입니다.
 * 
 */
public final class EditCellTextAction extends ShowAction {
    public EditCellTextAction(ShowEditorActivity activity, int resId) {
        super(activity, 2131493106 /*R.id.A_DRAWING_ENTER_TEXT_STATE*/);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams actionParams) {
    	ShowEditorActivity editorActivity = (ShowEditorActivity)this.getShowActivity();
    	DefaultStyledDocument doc = editorActivity.getStateManager().getEditingDocument(editorActivity);
    	ShapeCollection shapeColl = this.getShowActivity().getDrawingModel();
    	IShape target = null;
        // An empty model leaves target null, and null is what createDocument then receives.
        if(shapeColl.size() > 0) {
        	target = shapeColl.getShape(0);
        }
    	if(doc == null) {
    		doc = NoteEditState.createDocument(editorActivity, target);
    	}

    	// If neither source yields a document, nothing starts and false is returned.
    	if (doc != null) {
	    	if(target instanceof ShowTableShape) {
				// The casts require tracker 0 of the current slide view to be a ShapeTracker whose
				// extra data is a TableTouchHandler.
				CellInfo info = ((TableTouchHandler)((ShapeTracker)editorActivity.getCurrentSlideView().getTracker(0)).getExtraData()).getFirstCellInfo();
				editorActivity.getStateManager().startTextEdit(doc, info, null, true);
	    	} else {
	    		editorActivity.getStateManager().startTextEdit(doc, null, null, true);
	    	}
    	}

        return false;
    }
}
