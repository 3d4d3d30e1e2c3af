package com.tf.thinkdroid.show;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.common.app.ResultHandler;
import com.tf.thinkdroid.common.app.ResultInfo;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.text.EditTextInline;
import com.tf.thinkdroid.show.text.EditorRootView;

import java.awt.Point;

/**
 * <code>ShowBaseController</code> is the base class for a controller on <code>ShowActivity</code>.
 * It handles the {@link DocumentChangeEvent} and implements the interface {@link ResultHandler},
 * it also manage the data related to the controller, such as current shape, mode, etc.
 * On the editor the text is edited by the inline editor of its {@link ShowModeHandler}.
 */
public class ShowBaseController implements ResultHandler, DocumentChangeListener {
    
    /** The mode to treat the user's inputs: 0 idle, 1 slide, 2 preview, 3 slide show, 4 presentation. */
    protected int mode;

    protected boolean started = false;

    /** A touch and a tap waiting to be handled; the slide show's pen clears both as it draws. */
    public boolean touchPending;
    public boolean tapPending;
    
    /** Indicate whether the text content is editing */
    protected boolean textEditing = false;
    
    /** Indicate whether keeps the text content. */
    public boolean keepContent = false;
    
    /** The current shape */
    protected IShape shape = null;
    /** The current secondary shape */
    protected IShape secondaryShape = null;
    /** Check whether the current controller should be refresh or not  */
    protected boolean needsRefresh = true;
    public boolean locked = false;
    
    public boolean tapHandled = false;
    public int pendingIndex = -1;
    public int lastIndex = 0;
    public boolean grabFocus = false;

    /** The activity of the controller */
    protected ShowActivity activity;
	public boolean active;
    
    /**
     * Returns null unless editing is active with an existing editor, so callers must check for
     * null.
     */
    public final EditorRootView getSelectableRootView() {
        return getModeHandler() == null || !isEditing() ?
                null :
                getModeHandler().getRootView();
    }

    /** The mode handler of the editor, or null on a screen that does not edit. */
    private ShowModeHandler getModeHandler() {
        return this.activity instanceof ShowEditorActivity
                ? ((ShowEditorActivity) this.activity).getModeHandler() : null;
    }

    /**
     * Begin the text editing. Without a document, the text of the first shape
     * of the drawing model is edited (for a table, the selected cell's).
     */
    public void beginEditing(DefaultStyledDocument doc, CellInfo tableCell, 
            Point cursorPoint, boolean createNew) {
        if (!isEditing()) {
        	// Editing always targets the first shape of the drawing model, replacing any earlier
        	// current shape.
        	final ShapeCollection shapes = activity.getDrawingModel();
        	if (shapes != null && shapes.size() > 0) {
        		this.shape = shapes.getShape(0);
        	}
            // The editing flag is set only when the editor accepts the document.
            if (this.shape != null && getModeHandler() != null) {
                getModeHandler().setTextEditMode(true, doc, tableCell, cursorPoint);
                this.textEditing = getModeHandler().isTextEditMode();
            }
        }
    }

    /**
     * @return Whether this keeps the text content.
     */
    public boolean hasKeepContent() {
        return this.keepContent;
    }

    public void onSlideChanged(boolean autoScrolled) {}
    
    public void onLayoutChanged(boolean activitySetter, boolean slideSetter) {
        this.needsRefresh = true;
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleResult(ResultInfo result) {
        return false;
    }

    @Override
    public boolean handleCancel(ResultInfo result) {
        return false;
    }

    public void onStart() {}

    public void onStop() {}

    public final int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            // Modes not listed here, including preview (2), fall to default and leave the mode
            // unchanged.
            switch (mode) {
            case 0: // idle
                // Leaving slide or presentation mode for idle also ends the full screen mode.
                if (this.mode == 4 || this.mode == 1) {
                    this.activity.endFullScreenMode();
                }
                int prevMode = this.mode;
                this.mode = mode;
                // Zoom is kept when returning from slide mode and reset when coming from any other
                // mode.
                if (prevMode != 1) {
                    this.activity.getViewHandler().zoomToFit();
                }
                break;
            case 1: // slide
                this.mode = mode;
                this.activity.startFullScreenMode();
                break;
            case 4: // presentation
                this.mode = mode;
                this.activity.startFullScreenMode();
                break;
            case 3: // slide show
                this.mode = mode;
                break;
            default:
                break;
            }
        }
    }

    public final void hideKeyboard(View view) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        this.activity.getContainerView().requestFocus();
    }

    public boolean canShowMenu() {
        return true;
    }

    public DefaultStyledDocument getDocument(Activity father) {
        return null;
    }

    /** Whether text is being edited, also when the editor started it from a tap. */
    public final boolean isEditing() {
        return getModeHandler() != null ? getModeHandler().isTextEditMode() : this.textEditing;
    }

    /** Whether a state of the editor (text editing) is active. */
    public final boolean isActive() {
        return isEditing();
    }

    /** Ends the active state (text editing). */
    public final void clearActive() {
        endEditing();
    }

    /** Ends the text editing; the mode handler also dismisses the context menu. */
    public void endEditing() {
        if (isEditing()) {
            this.textEditing = false;
            getModeHandler().resetEditMode();
        }
    }

    public final IShape getShape() {
        return this.shape;
    }

    public final IShape getSecondaryShape() {
        return this.secondaryShape;
    }

    public final boolean isPreviewMode() {
        return this.mode == 2;
    }

    public final boolean isSlideMode() {
        return this.mode == 1;
    }

    public final boolean isSlideShowMode() {
        return this.mode == 3;
    }

    public final boolean isIdle() {
        return this.mode == 0;
    }

    public final boolean isPresentationMode() {
        return this.mode == 4;
    }

    public void onFocusChanged(boolean hasFocus) {
    }

    /** A changed slide is drawn again, and the controls are brought up to date. */
    @Override
    public void documentChanged(DocumentChangeEvent event) {
        // In slide mode the slide is not invalidated here.
        if (event._slide != null && !isSlideMode() && this.activity instanceof ShowEditorActivity) {
            ((ShowEditorActivity) this.activity).invalidateActiveSlide();
        }
        if (getModeHandler() != null) {
            getModeHandler().updateToolbarState();
        }
    }

    public boolean isCommitting() {
        return false;
    }

    public ShowBaseController(ShowActivity activity2) {
        this.activity = activity2;
        this.needsRefresh = true;
    }

    /** The inline text editor of the editor, or null on a screen that does not edit. */
    public EditTextInline getTextEditor() {
        return getModeHandler() != null ? getModeHandler().getEditTextInline() : null;
    }

    public boolean isModified() {
        boolean isModified = false;
        if (this.activity != null) {
            // Text being edited, an editing document controller, or slide mode each count as
            // modified.
            boolean contextModified = isEditing();
            ShowSlideController slideController = this.activity.getSlideController();
            boolean layoutModified = false;
            if (slideController != null) {
                ShowDocController docController = slideController.getDocumentHolder().documentHolder;
                if (docController != null) {
                    layoutModified = docController.isEditing();
                }
            }
            if (layoutModified || contextModified || isSlideMode()) {
                isModified = true;
            } else {
                isModified = false;
            }
        }
        return isModified;
    }
    
    public static final DefaultStyledDocument createTextbox(ShowActivity activity, IShape targetShape) {
        
        IShape shape = targetShape;
        DefaultStyledDocument doc2edit = null;

        ShowSlideController ssc = activity.getSlideController();
        // Returns null when neither the core nor a controller holds the document, and the shape
        // is left untouched.
        ShowDoc showDoc = activity.getCore().getDocument() != null
                ? activity.getCore().getDocument().getDocument() : null;
        ShowDocController sdc = ssc == null ? null : ssc.getDocumentHolder().documentHolder;
        if (showDoc == null && sdc != null) {
            showDoc = sdc.document;
        }
        if (showDoc == null) {
            return doc2edit;
        }

        DefaultStyledDocument doc = ShowTextUtil.createDocument(showDoc, true);
        SimpleAttributeSet as = AttributeSetCache.obtain();
        TextAttributes.setAlignment(as, 1);
        // Applies alignment 1 to all paragraphs of the new document.
        doc.setParagraphAttributes(0, doc.getLength(), as, false);

        doc.setShape(shape);

        // give the attribute set back to the cache
        AttributeSetCache.release(as);

        ShowClientTextbox ctb = new ShowClientTextbox(doc);
        TextFormat textFormat = null;
        double dRotRatio = shape.getRotation();
        textFormat = new TextFormat();

        textFormat.setTextAnchor(0);
        textFormat.setFitMode(1);
        if (dRotRatio != 0) {
            // quarter turns that undo the shape rotation
            dRotRatio = (double) ((4 - ((int) dRotRatio + 45) / 90) % 4);
            textFormat.setTextRotation(dRotRatio);
        }
        
        // This replaces any existing textbox and text format on the shape.
        shape.setClientTextbox(ctb);
        shape.setTextFormat(textFormat);

        if (ctb != null) {
            doc2edit = ctb.textDoc;
        }

        return doc2edit;
    }
}
