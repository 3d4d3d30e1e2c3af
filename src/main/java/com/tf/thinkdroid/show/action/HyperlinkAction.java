/*
 * Opens the hyperlink dialog for the current text selection or, when no text is selected, for the
 * first shape of the drawing model. The dialog is prefilled with the selected text and any
 * existing link address. When the dialog is dismissed with an address, the listener either
 * rewrites the selected text and links that range, or links the shape, and records the change as
 * one undoable edit. applyHyperlink registers a new hyperlink object in the document's hyperlink
 * resources and stores its key on the text range or shape. selStart and selEnd carry the selection
 * from the moment the dialog opens until it is dismissed.
 */
package com.tf.thinkdroid.show.action;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;
import com.tf.thinkdroid.common.text.SourceEditable;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.text.action.TextEditAction;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.edit.HyperlinkUndoableEdit;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Shows the hyperlink dialog and do things for hyperlink. Also, edits the contents of
 * the text pane if the target is a text pane.
 */
public final class HyperlinkAction extends TextEditAction {
    
    public HyperlinkAction(ShowEditorActivity activity, int controlID) {
        super(activity, R.id.dialog_internal_hyperlink);
    }
    
    @Override
    protected final void doIt(ActionParams t) {
        super.doIt(t);
        showHyperlinkDialog();
    }

    /**
     * Selection range captured when the dialog opens; -1 means no text was selected. The dismiss
     * listener reads these to restore the selection if the editor lost it.
     */
    int selStart = -1;
    int selEnd = -1;
    
    /**
     * Returns the dialog after showing it; all changes to the document happen later, in its
     * dismiss listener.
     */
    private Dialog showHyperlinkDialog() {
        selStart = -1;
        selEnd = -1;
        
        ShowEditorActivity activity = getEditorActivity();
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            activity.getStateManager().hideKeyboard(focus);
        }
        
        String text = null;
        boolean isEditing = false;
        DefaultStyledDocument doc = null;
        EditorRootView editableRoot = getRootView();
        
        Integer hyperlinkClickID = null; 
        // Text-selection case: the dialog edits the selected substring, and any hyperlink already
        // on the text at the selection start is offered for editing.
        if(editableRoot != null && editableRoot.getSelectionManager().hasSelection()){
            TextSelection selection = editableRoot.getSelectionManager().getSelection();
            selStart = selection.getStart();
            selEnd = selection.getEnd();
            
            text = (String) editableRoot.getText().toString().subSequence(selStart, selEnd);
            AttributeMap attr = getRootView().getDocument().a(selStart).e();
            // Attribute key 25 must be defined before the hyperlink index is read; otherwise
            // hyperlinkClickID stays null.
            if(attr.isDefined(25)){
                hyperlinkClickID = TextAttributes.getHyperlinkIndex(attr);
            }
            isEditing = true;
        } else {
            // No text selection: only the first shape of the drawing model is considered.
            // Non-placeholder shapes keep their link id in their client data, while placeholders
            // get it through ShapeTextUtils.
            ShapeCollection items = getEditorActivity().getDrawingModel();
            IShape shape = (items.size() > 0) ? items.getShape(0) : null;
            if(shape != null){
                ShowClientData cData = (ShowClientData)shape.getClientData();
                if(cData != null){
                    if(!PlaceholderUtils.isPlaceholder(shape)){
                        hyperlinkClickID = cData.hlinkClickID;
                    } else {
                        hyperlinkClickID = ShapeTextUtils.getHyperlinkClickId(shape);
                    }

                    doc = TextDocumentUtils.getTextDocument(shape);
                    if(doc != null){
                        // The shape's whole text becomes the display text; a BadLocationException
                        // falls back to an empty string.
                        int length = doc.a();
                        try {
                            text = doc.d(0, length);
                        } catch (BadLocationException e) {
                            text = "";
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        
        // -1 marks that there is no existing link; isOld and the dialog's hasLink flag are derived
        // from it.
        if(hyperlinkClickID == null){
            hyperlinkClickID = -1;
        }
        
        boolean isOld = hyperlinkClickID != -1;
        String url = null;
        if(isOld){ // hyperlink dialog 열 경우 기존의 링크를 편집
            // For an existing link, its address is looked up by id in the document's hyperlink
            // resources; a link without a URI leaves url null.
            ExternalHyperlinkObject externalHyperlink = (ExternalHyperlinkObject)getEditorActivity().getDocumentSession().getDocument()
                    .resources.hyperlinks.get(hyperlinkClickID);
            URI uri = externalHyperlink.getUri(); 
            if(uri != null){
                url = uri.toString();
            }
            isOld= true;
        }

        // In the text-selection case doc is still null at this point, so the editor's document is
        // used; this doc is later handed to applyHyperlink.
        if(doc == null && editableRoot != null){
            doc = editableRoot.getDocument();
        }
        
        HyperlinkDialog hyperlinkDlg = new HyperlinkDialog(getEditorActivity());
        // Mode 0 is used for a text selection and mode 1 for a shape.
        hyperlinkDlg.setMode(isEditing ? 0 : 1);
        hyperlinkDlg.setDisplayText(text);
        hyperlinkDlg.hasLink = isOld;
        hyperlinkDlg.setAddress(url);
        // Display text longer than 60 characters cannot be edited in the dialog; the listener
        // likewise keeps such text unchanged.
        if (text != null && text.length() > 60) {
            hyperlinkDlg.setTextEditable(false);
        }
        
        // Final copies so the anonymous listener can capture them.
        final int _hyperlinkClickID = hyperlinkClickID;
        final DefaultStyledDocument _doc = doc;
        
        hyperlinkDlg.setOnDismissListener(new DialogInterface.OnDismissListener(){

            @Override
            public final void onDismiss(DialogInterface dialog) {
                HyperlinkDialog dlg = (HyperlinkDialog)dialog;

                // Nothing happens on cancel or when no address was entered.
                boolean isOK = dlg.address != null && !dlg.cancelled;
                if(isOK){
                    String text = dlg.text;
                    String url = dlg.address;
                    
                    boolean serverEditing = false;
                    EditorRootView rootView = getRootView();
                    // If the editor closed while the dialog was open but a selection had been
                    // captured, editing is restarted and the saved range is selected again;
                    // serverEditing makes sure editing is ended afterwards.
                    if (rootView == null && selStart != -1 && selEnd != -1) {
                        serverEditing = true;

                        getEditorActivity().getStateManager().beginEditing(null, null, null, true);
                        rootView = getRootView();
                        TextSelection selection = new TextSelection(selStart, CaretPosition.FORWARD, selEnd, CaretPosition.FORWARD, 0, 0);
                        rootView.getSelectionManager().setSelection(selection);
                    }
                    
                    // If the editor is still open but has lost its selection, the saved range is
                    // restored.
                    if (rootView != null && !rootView.getSelectionManager().hasSelection() && selStart != -1 && selEnd != -1) {
                        TextSelection selection = new TextSelection(selStart, CaretPosition.FORWARD, selEnd, CaretPosition.FORWARD, 0, 0);
                        rootView.getSelectionManager().setSelection(selection);
                    }
                    
                    if(rootView != null && rootView.getSelectionManager().hasSelection()){
                        TextSelection selection = rootView.getSelectionManager().getSelection();
                        // These locals shadow the fields and take the live selection, which can
                        // differ from the range captured when the dialog opened.
                        int selStart = selection.getStart();
                        int selEnd = selection.getEnd();
                        
                        String oldText = (String) rootView.getText().toString().subSequence(selStart, selEnd);
                        String newText;
                        
                        // This follows the dialog's rule that text over 60 characters is kept as
                        // it is. Example: a 70-character selection keeps oldText even if the
                        // dialog returned different text.
                        if (oldText.length() > 60) { 
                            newText = oldText;
                        } else {
                            newText = text;
                        }

                        // The selected text is replaced only when it differs from newText.
                        if (!oldText.equals(newText)) {
                            SourceEditable se = (SourceEditable)getRootView().getEditable();
                            se.replace(true, selStart, selStart + oldText.length(), newText, 0, newText.length());
                        }

                        if (serverEditing) {
                            getEditorActivity().getStateManager().endEditing();
                        } else {
                            // Selects the possibly resized range, from selStart to selStart plus
                            // the length of newText.
                            TextSelection selection2 = new TextSelection(selStart, CaretPosition.FORWARD, selStart + newText.length(), CaretPosition.FORWARD, 0, 0);
                            getRootView().getSelectionManager().setSelection(selection2);
                        }
                        
                        // The compound edit saves the before state of the editor document's
                        // element before applyHyperlink runs, so the attribute change falls inside
                        // the same undo edit.
                        UndoManager2 um = getEditorActivity().getUndoManager2();
                        um.beginEdit();

                        ArrayList<Object> targets = new ArrayList<Object>();
                        targets.add(rootView.getDocument().e);

                        ShowTextCompoundEdit oneUndo = new ShowTextCompoundEdit(getEditorActivity().getSlideController(), targets);
                        oneUndo.saveBeforeState();
                        
                        um.addEdit(oneUndo);
                        
                        // Target 0 applies the link to the text range that starts at selStart and
                        // has the length of newText.
                        applyHyperlink(url, newText, selStart, 0, _doc);

                        um.endEdit();
                    } else {
                        // Shape case: when the shape has placeholder properties and a
                        // ShowClientTextbox, its text document is captured through k() before the
                        // link is applied, so the undo edit gets both a before and an after
                        // document.
                        UndoManager2 um = getEditorActivity().getUndoManager2();
                        um.beginEdit();

                        ShapeCollection items = getEditorActivity().getDrawingModel();
                        IShape shape = (items.size() > 0) ? items.getShape(0) : null;
                        ShowClientData oldData = (shape != null) ? (ShowClientData)shape.getClientData() : null;
                        DefaultStyledDocument textDocBackup = (oldData != null && oldData.phProp != null && shape.getClientTextbox() instanceof ShowClientTextbox)
                                ? ((ShowClientTextbox)shape.getClientTextbox()).textDoc.k() : null;

                        // Target 1 makes applyHyperlink act on the first shape of the drawing
                        // model.
                        applyHyperlink(url, text, 0, 1, _doc);
                        
                        HyperlinkUndoableEdit ute = null;
                        if(shape != null){
                            ShowClientData cData = (ShowClientData)shape.getClientData();
                            // Placeholder-backed text gets a document-level undo edit; other
                            // shapes get an edit that swaps the old link id for the new
                            // hlinkClickID.
                            if((cData.phProp != null) && (shape.getClientTextbox() instanceof ShowClientTextbox)){
                                DefaultStyledDocument doc = ((ShowClientTextbox)shape.getClientTextbox()).textDoc;
                                ute = new HyperlinkUndoableEdit(getEditorActivity(), shape, textDocBackup, doc);
                            } else {
                                // for insert hyperlink use this undoable edit.
                                ute = new HyperlinkUndoableEdit(getEditorActivity(), shape, _hyperlinkClickID, cData.hlinkClickID);
                            }
                        }
                        
                        um.addEdit(ute);
                        um.endEdit();
    
                        refreshSlideUi();
                    }
                }
            }
        
        });

        hyperlinkDlg.show();
        
        return hyperlinkDlg;
    }

    /**
     * Creates a CTHyperlink of type hlinkClick holding the URI, adds it to the document's
     * hyperlink resources and applies the key it gets back. With target 1 the key goes to the
     * first shape: across its whole text when it has placeholder properties and a
     * ShowClientTextbox, otherwise into its client data. With any other target it goes to the
     * range of doc that starts at selStart and has the length of text.
     */
    final void applyHyperlink(String targetURL, String text, int selStart, int target, DefaultStyledDocument doc) {
        IShape targetShape = null;
        SimpleAttributeSet attr = AttributeSetCache.obtain();

        URI uri = null;
        // A null or malformed URL leaves uri null; the error is only logged and the link is still
        // created.
        if(targetURL != null){
            try {
                uri = new URI(targetURL);
            } catch (URISyntaxException e) {
                TFLog.d(TFLog.Category.SHOW, "Hypelink" + e.getMessage());
            }
        }
        
        CTHyperlink hl = new CTHyperlink("hlinkClick");
        hl.setAction("ppaction://hlinkfile");
        hl.setCustomObject(uri);
        hl.setTooltip("Hypelink");
        
        // Text attributes and client data refer to the link by the key this resource table
        // returns.
        Integer hyperlinkKey = getEditorActivity().getDocumentSession().getDocument().resources.hyperlinks.add(new ExternalHyperlinkObject(hl));
        
        if(target == 1){
            // editing 상태가 아닐경우의 hyperlink dialog에서의 액션입니다. 이 때는 타켓이 shape입니다.

            ShapeCollection items = getEditorActivity().getDrawingModel();
            if(items != null && items.size() > 0){
                targetShape = items.getShape(0);
            }
            
            // 하이퍼링크 맵의 키 값을 설정합니다.
            if(targetShape != null){
                ShowClientData clientData = (ShowClientData)targetShape.getClientData();
                // A shape without client data gets a new one so the link id can be stored.
                if(clientData == null){
                    clientData = new ShowClientData();
                    targetShape.setClientData(clientData);
                }

                if(clientData != null){
                    if((clientData.phProp != null) && (targetShape.getClientTextbox() instanceof ShowClientTextbox)){
                        DefaultStyledDocument shapeDoc = ((ShowClientTextbox)targetShape.getClientTextbox()).textDoc;
                        TextAttributes.setHyperlinkIndex(attr, hyperlinkKey.intValue());
                        // Applies the hyperlink index over the whole document, from 0 to its
                        // length.
                        shapeDoc.a(0, shapeDoc.a(), attr, false);
                        shapeDoc.j();
                    } else {
                    	clientData.setHlinkClickID(hyperlinkKey);
                    }
                }
            }
        } else {
            TextAttributes.setHyperlinkIndex(attr, hyperlinkKey.intValue());
            // Example: selStart 5 with text "link" marks characters 5 to 8.
            doc.a(selStart, text.length(), attr, false);
            doc.j();
        }
        
        // In flow mode the flow view is redrawn explicitly.
        if(getEditorActivity().getFlowModeController().active){
            FlowSlideView flowView = (FlowSlideView) getEditorActivity().findViewById(R.id.flow_view);
            if(flowView != null){
                flowView.refreshView();
            }
        }
        
        // The attribute set taken from the cache is returned to it once it has been applied.
        AttributeSetCache.recycle(attr);
    }

}
