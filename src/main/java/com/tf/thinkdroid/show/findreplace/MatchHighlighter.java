/*
 * Selects a search match's text range in the slide editor, starting a fresh editing session on the
 * match's document.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.text.TextSelection;

/**
 * 選択基類
 * 
 * 
 */
public class MatchHighlighter {
	/**
	 * 文字列選択を処理する
	 * @param activity {@link ShowActivity}
	 * @param match {@link SearchMatch}
	 */
	protected void highlightMatch(ShowActivity activity, SearchMatch match, DefaultStyledDocument doc) {
		
		try {
			
			ShowBaseController controller = activity.getStateManager();
			
			// Any ongoing edit is ended first, so a null match or document leaves no session open.
			if(controller.isEditing()) {
				controller.endEditing();
			}

			if(match != null && doc != null) {
				
				// 編集を開始
				controller.beginEditing(doc, null, null, false);
				
				controller.getSelectableRootView().getSelection().select(new TextSelection(match.startOffset, CaretPosition.START, match.endOffset, CaretPosition.END, 0, 0));
			}
		} catch (Exception e) {
			// Exceptions are printed and swallowed, so callers get no failure signal.
			e.printStackTrace();
		}

	}
}
