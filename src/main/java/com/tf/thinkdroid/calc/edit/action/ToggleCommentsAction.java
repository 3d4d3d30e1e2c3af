/*
 * Toggles whether cell comments are shown in every sheet of the document, storing the choice as
 * the comment policy preference. Comment shapes are hidden or shown and deselected, and listeners
 * are told about the visibility, selection and properties change. The full-screen flag is switched
 * together with the policy.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;

public final class ToggleCommentsAction extends EditorControlPanel {
	
	/**
	 * Walks every sheet's comment iterator, sets each shape's hidden property to the opposite of
	 * visible, and deselects it so no hidden shape stays selected.
	 */
	private void applyCommentVisibility(final boolean visible) {
		CVDocument cvDoc = getEditor().getDocument();
		Iterator sheetViews;
		CommentInfo2 comment = null;

		for (int i = 0; i < cvDoc.getSheetCount(); i++) {
			for (sheetViews = cvDoc.getSheet2(i).getSheetView().commentIterator(); sheetViews.hasNext();) {
				comment = (CommentInfo2) sheetViews.next();
				
				// The cast assumes each comment shape is a DefaultShape, which is required for
				// setOwnBooleanProperty.
				final DefaultShape shape = (DefaultShape) comment.shape;
				shape.setOwnBooleanProperty(IShape.PROPERTY_HIDDEN, !visible);
				
				if (comment.shape.isSelected()) {
					comment.shape.setSelected(false);
				}
			}
		}
		
		firePropertyChange(this, "shapeSelectionUpdate",
				null, null);
		
		// comment ends as the last comment visited, so the properties event is sent once, for that
		// shape, and only if some sheet has a comment.
		if (comment != null) {
			firePropertyChange(this, "shapeProperties",
					null, comment.shape);
		}
	}
	
	public ToggleCommentsAction(TFActivity context, int id) {
		super(context, R.id.MID_SHOW_COMMENT);
	}

	@Override
	protected final void doIt(final ActionParams params) {
		// Policy "2" is treated as comments currently shown, so this branch hides them and stores
		// "1". The else branch shows them and stores "2", so each press flips between the two
		// values.
		if (CalcPreferences.getCommentPolicy(getEditor()).equals("2")) {
			applyCommentVisibility(false);
			firePropertyChange(getEditor().getDocument().getActiveSheet2(),
					"hideAllComments", null, false);

			CalcPreferences.setCommentPolicy(getEditor(), "1");
			getEditor().fullScreener.isFullScreenEnabled = false;
		} else {
			applyCommentVisibility(true);
			firePropertyChange(getEditor().getDocument().getActiveSheet2(),
					"hideAllComments", null, true);

			CalcPreferences.setCommentPolicy(getEditor(), "2");
			getEditor().fullScreener.isFullScreenEnabled = true;
		}
	}
}
