/*
 * Clears formatting in the show editor. It works on the selected text range when the editable text
 * view has a selection, and otherwise on the first shape of the drawing model. In both paths the
 * only attribute applied is a hyperlink index of -1, taken from a pooled attribute set. Each
 * change is wrapped in a beginEdit/endEdit pair on the activity's UndoManager2 so it can be
 * undone, and doIt then redraws the current slide through the slide controller's document holder.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.text.action.TextEditAction;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.HyperlinkUndoableEdit;

import java.util.ArrayList;

/**
 * <code>ClearFormatAction</code> is implements of the 
 * ClearFormat Action. This Action clear all 
 * style in the selected text.
 */
public final class ClearFormatAction extends TextEditAction {
    
    
    /**
     * Refreshes slide.
     * This is need to refresh slide after to change text style.
     */
    @Override
    protected void refreshSlideUi() {
        // The current slide is looked up on each call rather than cached, so the slide shown at
        // refresh time is the one redrawn.
        ShowActivity activity = (ShowActivity) getEditorActivity();
        final Slide slide = activity.getCurrentSlide();
        final ShowSlideController slideController  = (ShowSlideController) activity.getSlideController();
        slideController.getDocumentHolder().refreshSlide(slide, -1);
    }
    
    /**
     * Clears format.
     * 
     * @param mode
     *            the type of action, it can be 0:Text 1:Shape
     */
    private void clearFormatting(final int mode) {
        // The set comes from AttributeSetCache and is handed back at the end of the method on both
        // paths; only the hyperlink index is written into it.
        SimpleAttributeSet attrs = AttributeSetCache.obtain();
        
        if (mode == 0) {
            // Text mode
            final DefaultStyledDocument doc = (DefaultStyledDocument) getEditableRootView().getDocument();
            final TextSelection selection = getEditableRootView().getSelection().getTextSelection();
            // head and tail are collapsed selections at the start and end of the current
            // selection, copying its bias, root view and type; only their offsets are used, to
            // form the range start..end.
            final TextSelection head = new TextSelection(selection.getStart(), 
                    selection.startBias, 
                    selection.getStart(), 
                    selection.endBias, 
                    selection.rootView,
                    selection.selectionType);
            final TextSelection tail = new TextSelection(selection.getEnd(), 
                    selection.startBias, 
                    selection.getEnd(), 
                    selection.endBias, 
                    selection.rootView,
                    selection.selectionType);

            final int start = head.getStart();
            final int end = tail.getEnd();
            final int length = end - start;
            final UndoManager2 manager = getEditorActivity().getUndoManager2();
            manager.beginEdit();
            
            // The compound edit guards only the base document of the editable root view.
            // saveInitialState must run before setCharacterAttributes so that the snapshot holds
            // the text as it was and undo can restore it.
            final ArrayList guardedDocumentList = new ArrayList();
            guardedDocumentList.add(getEditableRootView().getDocument().baseDocument);
            final ShowTextCompoundEdit comp = new ShowTextCompoundEdit(getEditorActivity().getSlideController(),guardedDocumentList);
            comp.saveInitialState();
            manager.addEdit(comp);

            // The attribute set holds just a hyperlink index of -1, applied over the whole
            // selected range with the replace flag false.
            TextAttributes.setHyperlinkIndex(attrs, -1);
            doc.setCharacterAttributes(start, length, attrs, false);
            manager.endEdit();
        } else { 
            // Shape mode
            final ShapeCollection drawingModel = getEditorActivity().getDrawingModel();
            IShape shape  = null;
            // Only the first shape is handled; with an empty model, shape stays null and nothing
            // is changed or recorded.
            if (drawingModel.size() > 0) {
                shape = drawingModel.getShape(0);
            }
            
            if(shape != null) {
                ShowClientData pd = (ShowClientData)shape.getClientData();
                
                final UndoManager2 manager = getEditorActivity().getUndoManager2();
                manager.beginEdit();
            
                HyperlinkUndoableEdit undoable = null;
                // A shape without client data gets a fresh ShowClientData so that its hyperlink
                // click ID can be reset below.
                if (pd == null) {
                    pd = new ShowClientData();
                    shape.setClientData(pd);
                }
                
                if(pd != null) {
                    // Shapes with a non-null phProp and a ShowClientTextbox have the hyperlink
                    // index cleared over their whole text, from offset 0 to the document length;
                    // other shapes have their click hyperlink ID set to -1 instead.
                    if(pd.phProp != null && shape.getClientTextbox() instanceof ShowClientTextbox) {
                        final DefaultStyledDocument doc = (DefaultStyledDocument) ((ShowClientTextbox)shape.getClientTextbox()).textDoc;
                        TextAttributes.setHyperlinkIndex(attrs, -1); // Clear hyperlink
                        // The document is copied before clearing as the undo state, while doc itself
                        // is kept as the cleared state of the edit.
                        final DefaultStyledDocument undoDoc = doc.copy();
                        doc.setCharacterAttributes(0, doc.getLength(), attrs, false);
                        undoable = new HyperlinkUndoableEdit(getEditorActivity(), shape, undoDoc, doc);
                    } else {
                        // The edit records the current click ID as the old value and -1 as the new
                        // one, before the shape's ID is changed.
                        undoable = new HyperlinkUndoableEdit(getEditorActivity(), 
                        		shape, 
                        		pd.hlinkClickID, 
                        		Integer.valueOf(-1));
                        pd.setHyperlinkClickID(Integer.valueOf(-1));
                    }
                }
                manager.addEdit(undoable);
                manager.endEdit();
            }
        }
        AttributeSetCache.recycle(attrs);
    }

    public ClearFormatAction(final ShowEditorActivity activity, final int actionBarIndex) {
        super(activity, 2131493250); 
    }
    
    /**
     * Clear style according to current text mode. 
     */
    @Override
    protected void doIt(ActionParams params) {
        
        // Get whether TextMode or ShapeMode
        EditorRootView erv  =  getEditableRootView();
        
        // Text mode is chosen only when an editable root view exists and has a selection; a null
        // root view or a bare caret falls through to shape mode. The slide is refreshed in either
        // case.
        if (erv != null && erv.getSelection().hasSelection()) {
            clearFormatting(0);
        } else {
            clearFormatting(1);
        }
        refreshSlideUi();
    }
}
