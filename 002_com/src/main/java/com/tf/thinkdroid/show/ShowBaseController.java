package com.tf.thinkdroid.show;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.common.app.ResultHandler;
import com.tf.thinkdroid.common.app.ResultInfo;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.table.TableItemList;
import com.tf.thinkdroid.show.text.SelectablePopup;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.widget.ContextMenuController;

import java.awt.Point;

/**
 * <code>ShowBaseController</code> is the base class for a controller on <code>ShowActivity</code>.
 * It handles the {@link DocumentChangeEvent} and implements the interface {@link ResultHandler},
 * it also manage the data related to the controller, such as current shape, mode, etc.
 * 
 */
public class ShowBaseController implements ResultHandler, DocumentChangeListener {
    
    /** The mode to treat the user's inputs: 0 idle, 1 slide, 2 preview, 3 slide show, 4 presentation. */
    protected int mode;

    protected boolean started = false;
    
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
    /** The selectable popup used for text editing*/
    protected SelectablePopup textEditor;
	public boolean active;
    
    /**
     * Returns null unless editing is active with an existing editor, so callers must check for
     * null.
     */
    public final SelectableRootView getSelectableRootView() {
        return this.textEditor == null || !isEditing() ?
                null :
                this.textEditor.getRootView();
    }

    /**
     * Begin the text editing. Without a document, the text of the first shape
     * of the drawing model is edited.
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
            if (this.shape != null) {
                if (doc == null) {
                	final ShapeCollection shapes2 = activity.getDrawingModel();
                	IShape shape2 = null;
                	if (shapes2.size() > 0) {
                		shape2 = shapes2.getShape(0);
                	}
                    if (shape2  !=  null) {
                        if (shape2 instanceof ShowTableShape) {
                        	final TableItemList tableItemList = 
	                            (TableItemList) // (1) ShowTableShape assumes it has the extra data as TableItemList.
	                            ((ShapeTracker)activity.getCurrentSlideView().getTracker(0)).getExtraData();
                            CellInfo tableCell2 = null; 
                            if (tableItemList.tableItems.size() !=  0) {
                            	tableCell2 = (CellInfo) tableItemList.tableItems.get(0);
                            }
                            if (tableCell2  !=  null) {
                                // The first table item's cell is edited when no document was
                                // given.
                                doc = tableCell2.selectedCell.getTextBody().doc;
                            }
                        } else {
                        	final ShowClientTextbox clientTextbox =
                        			(ShowClientTextbox) // (2) ShowAutoShape assumes it has IClientTextBox as ShowClientTextbox.
                        			shape2.getClientTextbox();
                        	if (clientTextbox  !=  null) {
                        		doc = clientTextbox.textDoc;
                        	}
                        }
                    }
                }
                // The editing flag is set only when the editor accepts the document.
                if (doc != null && getTextEditor().beginEditing(doc, tableCell, cursorPoint)) {
                    this.textEditing = true;
                }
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
                // Leaving presentation mode for idle also ends the action mode.
                if (this.mode == 4) {
                    this.activity.exitActionMode();
                }
                int prevMode = this.mode;
                this.mode = mode;
                this.activity.onControlsToggled(true);
                // Zoom is kept when returning from slide mode and reset when coming from any other
                // mode.
                if (prevMode != 1) {
                    this.activity.getZoomController().resetZoom();
                }
                break;
            case 1: // slide
                this.mode = mode;
                this.activity.fullScreener.setFullScreen(true);
                break;
            case 4: // presentation
                this.mode = mode;
                this.activity.fullScreener.setFullScreen(true);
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
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        this.activity.getFocusView().requestFocus();
    }

    public boolean canShowMenu() {
        return true;
    }

    public DefaultStyledDocument getDocument(Activity father) {
        return null;
    }

    public final boolean isEditing() {
        return this.textEditing;
    }

    public void endEditing() {
        if (this.textEditing) {
            this.textEditing = false;
            getTextEditor().endEditing();

            ContextMenuController controlBar = this.activity.getControlBar();
            if (controlBar != null) {
            	controlBar.dismiss();
            }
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

    @Override
    public void onDocumentChanged(DocumentChangeEvent event) {
        switch (event._nType) {
            // Type 11 runs the exit, comment refresh and slide show start steps before the shared
            // handling below.
            case 11:
            {
                this.activity.onBeforeExit();
                this.activity.getCommentManager().refresh();
                this.activity.onSlideShowStart();

                break;
            }
        }
        // In slide mode the slide is not invalidated here.
        if (event.affectsSlide() && !isSlideMode()) {
            this.activity.getSlideViewManager().invalidateSlide(event._slide.slideId, false);
        }
        // Every change saves state and shows the controls.
        this.activity.onSaveState();
        this.activity.onControlsToggled(true);
    }

    public boolean isCommitting() {
        return false;
    }

    public ShowBaseController(ShowActivity activity2) {
        this.activity = activity2;
        this.needsRefresh = true;
    }

    public SelectablePopup getTextEditor() {
        if (this.textEditor == null) {
            this.textEditor = new SelectablePopup(this.activity);
        }
        return this.textEditor;
    }

    public boolean isModified() {
        boolean isModified = false;
        if (this.activity != null) {
            // An open action mode, an editing document controller, or slide mode each count as
            // modified.
            boolean contextModified = this.activity.actionMode != null;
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
    
    public static final DefaultStyledDocument createTextbox(ShowActivity paramShowActivity, IShape paramIShape) {
        
        IShape shape = paramIShape;
        DefaultStyledDocument doc2edit = null;

        ShowSlideController ssc = paramShowActivity.getSlideController();
        // Returns null when either controller is missing, and the shape is left untouched.
        if (ssc == null) {
            return doc2edit;
        }
        ShowDocController sdc = ssc.getDocumentHolder().documentHolder;
        if (sdc == null) {
            return doc2edit;
        }

        DefaultStyledDocument doc = ShowTextUtil.createDocument(sdc.document, true);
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
