/*
 * Selects a search match's range and redraws the editor, reusing an ongoing editing session
 * instead of ending it as the base class does.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.TextSelection;

/**
 * 一致箇所を選択して再描画する
 * 
 * 
 */
public final class MatchSelector extends MatchHighlighter {

	/**
	 * 一致箇所を選択する
	 */
	@Override
	protected final void highlightMatch(ShowActivity activity, SearchMatch match, DefaultStyledDocument doc) {
		try {
			ShowBaseController controller = activity.getStateManager();

			if(match != null && doc != null) {

				// 編集を開始
				if(!controller.isEditing()) {
					// The doc argument is not compared with the document already being edited;
					// editing only begins when none is open.
					controller.beginEditing(doc, null, null, false);
				}

				EditorRootView rootView = controller.getSelectableRootView();
				
				// 選択更新
				rootView.getSelection().select(new TextSelection(match.startOffset, CaretPosition.START, match.endOffset, CaretPosition.END, 0, 0));

				// Redraws the root view after the selection changes.
				rootView.redraw();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
