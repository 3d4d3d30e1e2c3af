/*
 * Selects the word at the caret and then shows a context menu next to it. doIt asks the current
 * selection range for the word range in the editor document. If a word is found, it adds that
 * range to the selection and posts a runnable to the activity handler. The runnable turns the
 * word's mark position into screen coordinates, picks a menu type and an arrow position, shows or
 * hides the delete-hyperlink item, and opens the menu.
 */
package com.tf.thinkdroid.show.text.action;

import android.view.View;

import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.text.Selection;
import com.tf.thinkdroid.show.widget.ContextMenuHandler;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class SelectWordAction extends ShowEditTextAction {

    public SelectWordAction (ShowEditorActivity aActivity, int actionId) {
	super(aActivity, actionId);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected void doIt (TFAction.Extras aExtras) {
	final EditorRootView rootView = getRootView();
	Selection selection = rootView.getSelection();
	final Range word = selection.current().getWordRange(rootView.getDocument());
	// A null range means no word was found at the caret, so nothing is selected and no menu is
	// posted.
	if (word != null) {
	    rootView.getSelection().addRange(word, true);

	    getActivity().getHandler().post(new Runnable() {
		@Override
		public void run() {
		    int[] pos = new int[2];

		    Integer ix = -1;
		    boolean hyperlink = false;
		    try {
			// Only the character element at offset 0 is read. A thrown exception or a missing
			// attribute leaves ix at -1 or null, and both count as no hyperlink.
			ix = rootView.getDocument().getCharacterElement(0).getAttributes()
				.getAttributeInteger(ShowStyleConstants.getHyperlinkIndex());
		    } catch (Exception e) {
			ix = -1;
		    }
		    if(ix !=null && ix!=-1){
			hyperlink=true;
		    }
		    rootView.getLocationOnScreen(pos);
			
		    Rectangle2D.Float markRect = rootView.modelToView(word.getMark(), word.getMarkBias());
		    // Without a rectangle for the mark there is no screen point, so no menu is shown.
		    if (markRect == null) {
			return;
		    }
		    Rectangle bounds = markRect.getBounds();

		    int x = pos[0] + (int) bounds.getX();
		    // getLocationOnScreen fills pos with the view's screen x and y, the mark offset is
		    // added, and the point is raised by CTRL_RADIUSH. For example, pos (100,200), bounds
		    // (30,40) and a radius of 10 give (130,230).
		    int y = pos[1] + (int) bounds.getY() - EditorRootView.CTRL_RADIUSH;

		    ContextMenuHandler contextHandler = getActivity().getContextMenuHandler();
		    if (contextHandler != null) {

			int menuType = 32;
			if(getActivity().hasClipboardContents()) {
			    // menu variant offering paste
			    menuType = 64;
			}
			
			int position = 2;
			if (!contextHandler.isValidArrowPosition(menuType, position, x, y)) {
			    // no room above the word: place the menu below it instead
			    position = 1;

			    Rectangle2D.Float r = rootView.modelToView(word.getDot(), word.getDotBias());
			    if (r != null) {
				// If the dot has no rectangle, the mark bounds are reused for the lower position.
				bounds = r.getBounds();
			    }

			    x = pos[0] + (int) bounds.getX();
			    y = pos[1] + (int) bounds.getY() + (int) bounds.getHeight()
				    + EditorRootView.CTRL_RADIUSH;
			}

			contextHandler.updateHyperlink(menuType,R.id.show_action_edit_text_delete_hyperlink,hyperlink?View.VISIBLE:View.GONE);
			contextHandler.showContextMenu(menuType, rootView, position, x, y);
		    }
		}
	    });

	    setExtraActionType(aExtras, ShowAction.ShowActionType.NOTHING.toString());
	}
    }
}
