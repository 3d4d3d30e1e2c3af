/*
 * Shows or hides the finder. doIt makes sure the editor has a search controller, then asks the
 * presenter to change the finder's visibility.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorController;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 검색창 열고 닫기
 */
public final class ToggleAction extends EditorControlPanel {
    
	public ToggleAction(TFActivity activity, int displayTextResId) {
        super(activity, 2131493462);
    }
    
    @Override
    protected final void doIt(ActionParams param) {
    	CalcEditorActivity editor = this.getEditor();
    	CalcEditorController controller = editor.getPresenter();
    	// The finder's search and replace run through the editor's search controller.
    	if (editor.searchController == null) {
    		editor.searchController = editor.createSearchController();
    	}
        // The finder is hidden only when the presenter can handle back and also reports the finder
        // active; in every other case show is true.
        boolean show =  !(controller.canHandleBack() && controller.isFinderActive());
        controller.updateFinderVisibility(show, true);
    }
}
