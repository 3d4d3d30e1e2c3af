/*
 * Undoes and redoes a hyperlink change on one shape in one of two ways. A hyperlink on the shape
 * itself is swapped through its client data's hyperlink id. A hyperlink in its text is swapped by
 * replacing the client text box's whole styled document. The constructor used decides which: the
 * document constructor sets both ids to null, and undo and redo branch on those nulls.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class HyperlinkUndoableEdit extends SUndoableEdit {
	
	private IShape selectedShape;
	/**
	 * Each constructor overwrites both ids, so -1 is never what undo or redo reads.
	 */
	private Integer oldHyperlinkID = -1;
	private Integer newHyperlinkID = -1;
	private DefaultStyledDocument oldDoc;
	private DefaultStyledDocument newDoc;

	@Override
	public final void undo() {
		super.undo();
		if (oldHyperlinkID != null && newHyperlinkID != null) {//DrawingTextBox hyperlink
			((ShowClientData)((selectedShape)).getClientData()).setHyperlinkId(this.oldHyperlinkID);
		} else {//text hyperlink
			((ShowClientTextbox)((selectedShape)).getClientTextbox()).textDoc = this.oldDoc;
		}
	}

	@Override
	public final void redo() {
		super.redo();
		if (oldHyperlinkID != null && newHyperlinkID != null) {//DrawingTextBox hyperlink
			((ShowClientData)((selectedShape)).getClientData()).setHyperlinkId(this.newHyperlinkID);
		} else {//text hyperlink
			((ShowClientTextbox)((selectedShape)).getClientTextbox()).textDoc = this.newDoc;
		}
	}
	
	/**
	 * For a hyperlink in text: the whole documents from before and after the change are kept.
	 */
	public HyperlinkUndoableEdit(ShowEditorActivity activity, IShape selectedShape, DefaultStyledDocument oldDoc, DefaultStyledDocument newDoc) {
		
		super(activity);
		this.selectedShape = selectedShape;
		this.oldDoc = oldDoc;
		this.newDoc = newDoc;
		// 텍스트 hyperlink는 문서를 되돌리도록 ID를 비워 둔다.
		this.oldHyperlinkID = null;
		this.newHyperlinkID = null;
	}
	
	/**
	 * For a hyperlink on the shape: only the ids from before and after are kept.
	 */
	public HyperlinkUndoableEdit(ShowEditorActivity activity, IShape selectedShape, Integer oldHyperlinkID, Integer newHyperlinkID) {
		super(activity);
		this.selectedShape = selectedShape;
		this.oldHyperlinkID = oldHyperlinkID;
		this.newHyperlinkID = newHyperlinkID;
	}
	
	@Override
	public final void die() {
		super.die();
		this.selectedShape = null;
		this.oldHyperlinkID = null;
		this.newHyperlinkID = null;
		this.oldDoc = null;
		this.newDoc = null;
	}
}
