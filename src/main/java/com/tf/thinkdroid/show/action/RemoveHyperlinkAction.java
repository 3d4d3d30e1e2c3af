/*
 * Clears hyperlinks either from the selected text of the open text editor or from the active
 * shape. doIt picks the path: with a selection it stores the selection bounds in start and end and
 * clears the hyperlink attribute over that character range. Without one it resolves the active
 * shape to leaf shapes and clears the first leaf's link inside an undo update. Either way, the
 * active slide is then reported as changed to the document controller.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.undo.edit.HyperlinkUndoableEdit;
import com.tf.thinkdroid.show.undo.jproxy.IShowAndroidUndoContext;

import java.util.ArrayList;
import java.util.List;

public class RemoveHyperlinkAction extends ShowAction {
	/**
	 * Character offsets of the current selection, set by doIt just before removeHyperlink(0) reads
	 * them; the cleared length is end - start.
	 */
	private int start, end;
	
	public RemoveHyperlinkAction(ShowActivity editor, int code) {
		super(editor, code);
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {
		EditorRootView root = getRootView();
		
		// A missing root view is treated like having no selection, so the active shape path runs
		// instead.
		if (root == null || !root.getSelection().hasSelection()) {
			removeHyperlink(1);
		} else {
			Range range = root.getSelection().current();
			// A collapsed range at the selection start that keeps the selection's mark and dot
			// biases; only its start offset is used.
			Range startRange = Range.create$(range.getStartOffset(), range.getMarkBias(), range.getStartOffset(), range.getDotBias());
			
			start = startRange.getStartOffset();
			// The same for the selection end, whose end offset becomes end.
			Range endRange = Range.create$(range.getEndOffset(), range.getMarkBias(), range.getEndOffset(), range.getDotBias());
			
			end = endRange.getEndOffset();
			
			removeHyperlink(0);
		}
		
		// Runs after both paths, including when the shape path returned early without changing
		// anything.
		markModified();
	}
	
	@Override
	protected void markModified() {
		ShowActivity activity = getActivity();
		Slide current = activity.getActiveSlide();
		// Reports the active slide, not the edited shape, as changed.
		activity.getCore().getDocumentController().shapeChanged(current);
	}
	
	public EditorRootView getRootView() {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		ShowModeHandler modeHandler = activity.getModeHandler();
		return modeHandler.getRootView();
	}
	
	// type 0: selected text in the editor, otherwise: the active shape
	private void removeHyperlink(int type) {
		SimpleAttributeSet attrSet = new SimpleAttributeSet();
		DefaultStyledDocument doc;
		
		if (type == 0) {
			doc = (DefaultStyledDocument) getRootView().getDocument();
			// A hyperlink index of -1 in the character attributes stands for no link.
			attrSet.addAttribute(ShowStyleConstants.getHyperlinkIndex(), -1);
			doc.setCharacterAttributes(start, end-start, attrSet, false);
		} else {
			// getTargets() returns null when there is no active shape, and a group may yield no
			// leaves; in either case there is nothing to change.
			List<IShape> shapes = getTargets();
			if (shapes == null || shapes.isEmpty())
				return;
			// Only the first leaf is changed; for a group, that is the first non-group shape met
			// in child order.
			IShape shape = shapes.get(0);
			ShowClientData data = (ShowClientData) shape.getClientData();
			HyperlinkUndoableEdit edit = null;
			IShowAndroidUndoContext undoContext = ((ShowEditorActivity) getActivity()).getShowAndroidUndoContext();
			
			// Each path below produces the edit posted before endUpdate closes the update.
			undoContext.getUndoSupport().beginUpdate();
			
			if (data == null) {
				data = new ShowClientData();
				shape.setClientData(data);
			}
			
			if (data != null) {
				ShowClientTextbox textbox;
				// Placeholder text keeps its links in character attributes, so those are cleared
				// over the whole text; other shapes hold a single click ID on their client data.
				if (data.getPlaceholderProperty() != null && shape.getClientTextbox() instanceof ShowClientTextbox) {
				    textbox = (ShowClientTextbox) shape.getClientTextbox();
					doc = (DefaultStyledDocument) textbox.getDoc();
					attrSet.addAttribute(ShowStyleConstants.getHyperlinkIndex(), -1);
					// The helper clones the placeholder text before changing it, so undo can
					// restore the links.
					edit = removeHyperlink(doc, 0, doc.getLength(), undoContext);
				} else {
					// The edit is built from the current click ID before it is overwritten with
					// -1.
					edit = HyperlinkUndoableEdit.create$(shape, data.getHyperlinkClickID(), -1);
					data.setHyperlinkClickID(-1);
				}
			}
			
			undoContext.getUndoSupport().postEdit(edit);
			
			undoContext.getUndoSupport().endUpdate();
		}
	}
	
	private HyperlinkUndoableEdit removeHyperlink(DefaultStyledDocument doc, int offset, int len, IShowAndroidUndoContext undoContext) {
		// Snapshot taken before the change; the returned edit pairs it with the changed document.
		DefaultStyledDocument oldDoc = doc.cloneDocument();
		
		SimpleAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(ShowStyleConstants.getHyperlinkIndex(), new Integer(-1));
		doc.setCharacterAttributes(offset, len, attr, false);
		return HyperlinkUndoableEdit.create$(oldDoc, doc);
	}
	
	protected List<IShape> getTargets() {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		IShape shape = activity.getActiveShape();
		List<IShape> ret = null;
		
		if(shape != null) {
			ret = new ArrayList<IShape>(1);
			getShapes(ret, shape, true);
		}
		
		return ret;
	}
	
	static private void getShapes(List<IShape> targets, IShape shape, boolean include) {
		if (shape != null) {
			if (targets == null)
				targets = new ArrayList<IShape>(1);
			
			// Groups expand recursively into their non-group descendants, in child order; any
			// other shape is added as is.
			if (shape instanceof GroupShape) {
				ShapeRange range = ((GroupShape) shape).getChildren();
				for (int i = 0, n = range.size(); i < n; i++)
					getShapes(targets, range.get(i), include);
			} else
				targets.add(shape);
		}
	}
}
