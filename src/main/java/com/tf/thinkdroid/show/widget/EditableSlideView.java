/*
 * Provides the editing variant of the slide view. It turns on guide drawing, renders through
 * EditableSlideRenderer, and installs a shape bounds tracker that turns touch gestures into shape
 * selection, move and resize, table cell editing, text editing and context menus. The tracker is
 * an anonymous ShapeBoundsTracker that owns a TableCellTracker. When the selected shape is a
 * table, down, scroll, up, tap and draw events go to the cell tracker first and then fall back to
 * the base tracker. Taps on empty space, pinches and flings with no active mode are passed to the
 * activity's ShowInputHandler. Most handlers cast the view's context to ShowEditorActivity without
 * a check, so the view must be created with that activity as its context.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.TextDocumentUtilities;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFConfiguration;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.drawing.edit.ShapeBoundsAdapter;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowInputHandler;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.graphics.EditableSlideRenderer;
import com.tf.thinkdroid.show.graphics.ShowTableBounds;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;
import com.tf.thinkdroid.show.table.TableCellTracker;
import com.tf.thinkdroid.show.view.ISlideViewProvider;

import java.awt.Point;

/**
 * Editable slide view.
 */
public class EditableSlideView extends SlideView {

    /**
     * the constructor
     * 
     * @param context the context
     * @param doc the document
     * @param asyncHelper the {@link ISlideViewProvider} for getting the info
     *            about document, active slide and so on
     */
    public EditableSlideView(Context context, AsyncShowDoc doc, ISlideViewProvider asyncHelper) {
        super(context, doc, asyncHelper);
        // Sets the inherited drawGuides flag to true right after the superclass constructor has
        // run, so every editable view starts with guides on.
        drawGuides = true;
    }

    @Override
    protected SlideImageRenderer createSlideRenderer(Context c) {
        // Factory hook overridden so this view draws its slide with EditableSlideRenderer instead
        // of the base renderer.
        return new EditableSlideRenderer(c);
    }

    @Override
    public void setShapeBoundsAdapter(final ShapeBoundsAdapter boundAdapter, Tracker.OnTargetChangeListener<IShape> onTargetChangeListener) {
        // A null adapter removes the current tracker in the else branch, so the view then has no
        // shape selection or editing gestures.
        if (boundAdapter != null) {
            Context context = this.getContext();
            // The handle size scales with screen density. For example, a DPI of 240 gives 240 ×
            // 0.05 = 12 pixels, truncated to an int.
            int handleSize = (int) (TFConfiguration.DPI * 0.05f);
            ShapeBoundsTracker<IShape> tracker = new ShapeBoundsTracker<IShape>(context, boundAdapter, handleSize) {

                // This mode value is set in onDown when the cell tracker takes the touch. Any
                // value other than 0 makes onScroll and onUp handle the gesture instead of
                // releasing it to the parent.
                protected static final int MODE_TABLECELLRESIZE = 100;

                @Override
                public void setTarget(IShape target) {
                    // Selection is blocked while the document is missing or the active slide is
                    // not in an editable state, so the target keeps its old value.
                    ShowEditorActivity activity = ((ShowEditorActivity) EditableSlideView.this.getContext());
                    AsyncShowDoc doc = activity.getCore().getDocument();
                    int slideIndex = activity.getCore().getActiveSlideIndex();
                    if (doc != null && doc.isEditableState(slideIndex)) {
                        super.setTarget(target);
                    }
                }

                @Override
                public void draw(Canvas c) {
                    // The base tracker draws the shape handles first, so the table cell overlay is
                    // painted on top of them.
                    super.draw(c);

                    IShape target = getTarget();
                    if (target instanceof ShowTableShape) {
                        cellTracker.draw(c, target, EditableSlideView.this.getScale());
                    }
                }

                // This field is initialised when the anonymous tracker is constructed. It is the
                // one cell tracker that every table gesture below uses and that getExtraData
                // exposes.
                private TableCellTracker<IShape> cellTracker = TableCellTracker.<IShape>getInstance(EditableSlideView.this.getContext(), boundAdapter);

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    boolean result = true;
                    // A non-zero mode means onDown started a move, resize or cell resize. With
                    // mode 0 the scroll is not consumed here, and the parent may scroll the page
                    // instead.
                    if (mode != 0) {
                        // check whether shape is graphic frame to manage table edit mode
                        if (EditableSlideView.this.getTargetShape() instanceof ShowTableShape) {
                            // When the cell tracker consumes the drag, for example while a row or
                            // column border is being dragged, the base move or resize is skipped
                            // for this event.
                            boolean isTableProcessing = cellTracker.onScroll(e1, e2, distanceX, distanceY);
                            if (isTableProcessing) {
                                invalidateSelf();
                                return result;
                            }
                        }

                        // resize or move function
                        result = super.onScroll(e1, e2, distanceX, distanceY);
                    }
                    else {
                        // This undoes the request made in onDown, so the grandparent container may
                        // intercept and scroll when no shape drag is in progress.
                        if (EditableSlideView.this.getParent() != null && EditableSlideView.this.getParent().getParent() != null) {
                            EditableSlideView.this.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }

                    return result;
                }

                @Override
                public boolean onUp(MotionEvent e) {
                    boolean result = false;
                    if (mode != 0) {
                        if (EditableSlideView.this.getTargetShape() instanceof ShowTableShape) {
                            // A true result means the cell tracker changed the table, so the
                            // tracker bounds are recomputed from the target.
                            result = cellTracker.onUp(e, this.getTarget(), EditableSlideView.this.getScale());
                            if (result)
                                this.updateTracker(this.getTarget());

                            result = true;
                            // guard against handling a new touch while the table is still being processed
                            if (!waitForTableProcessing) {
                                // The flag is true only while super.onUp runs. During that time
                                // onDown rejects a new touch on a table by returning false.
                                waitForTableProcessing = true;
                                result = super.onUp(e);
                                waitForTableProcessing = false;
                            }
                        }
                        else {
                            result = super.onUp(e);
                        }
                    }
                    return result;
                }

                private boolean waitForTableProcessing;

                @Override
                public boolean onDown(MotionEvent e) {

                    // disallow to intercept the touch event
                    if (EditableSlideView.this.getParent() != null && EditableSlideView.this.getParent().getParent() != null) {
                        // Stops the grandparent container from taking the gesture as a scroll
                        // while this tracker decides whether a shape is hit. onScroll releases the
                        // request again when no mode is set.
                        EditableSlideView.this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    // check table edit mode
                    IShape target = EditableSlideView.this.getTargetShape();

                    if (target instanceof ShowTableShape) {
                        // cancel the event when the table had been already processed
                        // before releasing finger from TouchScreen
                        if (waitForTableProcessing) {
                            // Returning false makes the detector drop this touch sequence while
                            // the table's onUp is still running.
                            return false;
                        }

                        // The cell tracker decides first. A hit on a cell border selects
                        // MODE_TABLECELLRESIZE, and anything else resets the mode to 0.
                        if (cellTracker.onDown(e, (ShowTableShape) target, EditableSlideView.this.getScale()))
                            this.setMode(MODE_TABLECELLRESIZE, null);
                        else
                            this.setMode(0, null);
                    }

                    if (target != null) {
                        // This runs after the table check, so a non-zero handle or move mode from
                        // the base tracker overrides the cell resize mode chosen above.
                        int targetMode = this.getTargetMode(e);
                        if (targetMode != 0) {
                            this.setMode(targetMode, e);
                        }
                    }

                    // Always true for accepted touches, so the gesture detector keeps delivering
                    // scroll, tap and up events.
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Picks the shape under the tap and clears any drag mode before the base
                    // tracker handles the tap.
                    this.setTarget(e.getX(), e.getY());
                    this.setMode(0, e);
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    ShowEditorActivity activity = (ShowEditorActivity) EditableSlideView.this.getContext();
                    ContextMenuHandler contextMenuHandler = activity.getContextMenuHandler();

                    // Without a context menu handler no menu is shown, and the tap goes straight
                    // to the base tracker at the end.
                    if (contextMenuHandler != null) {
                        IShape iTarget = EditableSlideView.this.getTargetShape();
                        // A tap with no selected shape is handled only by the activity's input
                        // handler, and the base tracker is not called.
                        if (iTarget == null) {
                            ShowInputHandler inputhandler = activity.getInputHandler();
                            return inputhandler.onSingleTapConfirmed(e);
                        }
                        // The menu id depends on the kind of shape. On SDK versions above
                        // GINGERBREAD_MR1, when the clipboard has content, each kind switches to a
                        // different id.
                        int menuId = 0;
                        boolean hasHyperlink = true;
                        boolean canEndShowHyper = false;
                        Integer[] cellAddr = null;
                        if (iTarget instanceof ShowTableShape) {
                            menuId = 4;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                if (activity.hasClipboardContents()) {
                                    menuId = 16384;
                                }
                            }

                            // The returned array holds the tapped cell's two indices. A pair of -1
                            // values makes the tap go to the base tracker with no menu. Any other
                            // pair selects menu id 8, which is the only path that sets that id, so
                            // cellAddr is never null when it is read below.
                            cellAddr = cellTracker.onSingleTapConfirmed(e, (ShowTableShape) this.getTarget(), EditableSlideView.this.getScale());
                            // Redraws right away so the cell selection made by the cell tracker
                            // shows before any menu opens.
                            invalidateSelf();
                            if (cellAddr != null) {
                                if (cellAddr[0] == -1 && cellAddr[1] == -1) {
                                    return super.onSingleTapConfirmed(e);
                                }
                                else {
                                    menuId = 8;
                                }
                            }
                        }
                        else {
                            if (iTarget instanceof GroupShape) {
                                menuId = 2;
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                    if (activity.hasClipboardContents()) {
                                        menuId = 8192;
                                    }
                                }

                                // Groups start with the hyperlink item hidden.
                                hasHyperlink = false;
                            }
                            else if (ShapeTypeUtils.canHaveText(iTarget) && !PlaceholderUtil.isPicturePlaceholder(iTarget)) {
                                menuId = 1;
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                    if (activity.hasClipboardContents()) {
                                        menuId = 2048;
                                    }
                                }

                                DefaultStyledDocument doc = ShowTextUtils.getDocument(iTarget);
                                // The edit-text item's title is set from the shape's text before
                                // the menu is shown; see changeContextPopupTitle.
                                changeContextPopupTitle(activity, contextMenuHandler, menuId, doc);
                            }
                            else {
                                menuId = 2;
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                    if (activity.hasClipboardContents()) {
                                        menuId = 8192;
                                    }
                                }
                            }

                            // This block runs for every non-table target, including groups. Media
                            // shapes hide the hyperlink item.
                            if (iTarget instanceof ShowMediaShape)
                                hasHyperlink = false;
                            else {
                                // For a placeholder, the hyperlink item is shown only if the shape
                                // has a text document, client data and at least one character. An
                                // empty title placeholder therefore hides it.
                                if (PlaceholderUtil.getPlaceholderType(iTarget) != 0) {
                                    DefaultStyledDocument doc = ShowTextUtils.getDocument(iTarget);
                                    if (doc != null
                                            && iTarget.getClientData() != null
                                            && doc.getLength() > 0)
                                        hasHyperlink = true;
                                    else
                                        hasHyperlink = false;
                                }
                                // Shapes with an ink format never offer the hyperlink item,
                                // whatever the placeholder check decided.
                                if (iTarget.getInkFormat() != null)
                                    hasHyperlink = false;

                                // The item that removes a hyperlink is offered only when
                                // hasHyperlink finds a link on the shape or in its text.
                                canEndShowHyper = hasHyperlink(iTarget);
                            }
                        }

                        int id = 2;
                        View sourceView = EditableSlideView.this;
                        // The cell menu also gets the tapped row and column so actions can address
                        // that cell. It is shown even in text edit mode.
                        if (menuId == 8) {
                            DefaultStyledDocument doc = ShowTextUtils.getDocument(iTarget);
                            changeContextPopupTitle(activity, contextMenuHandler, menuId, doc);
                            contextMenuHandler.showContextMenu(menuId, sourceView, id, (int) e.getRawX(), (int) e.getRawY(), cellAddr[0], cellAddr[1]);
                        }
                        else {
                            // In text edit mode no shape menu is shown for non-cell taps. The tap
                            // still reaches the base tracker below.
                            if (!activity.getModeHandler().isTextEditMode()) {
                                contextMenuHandler.updateHyperlink(menuId, R.id.show_action_edit_text_hyperlink, hasHyperlink ? View.VISIBLE : View.GONE);
                                contextMenuHandler.updateHyperlink(menuId, R.id.show_action_edit_text_delete_hyperlink, canEndShowHyper ? View.VISIBLE : View.GONE);
                                // On small screens, outside portrait slide preview, a folded
                                // action bar is shown and unfolded before the menu appears.
                                if (AndroidUtils.isSmallScreen(activity) && !activity.isPortraitSlidePreview()) {
                                    ISPopupManager sPopupManager = activity.getSPopupManager();
                                    if (sPopupManager != null) {
                                        if (sPopupManager.isActionbarFold()) {
                                            sPopupManager.setSPopupActionbarUsingState(true);
                                            sPopupManager.showActionbar();
                                            sPopupManager.unFoldActionbar();
                                        }
                                    }
                                }
                                contextMenuHandler.showContextMenu(menuId, sourceView, id, (int) e.getRawX(), (int) e.getRawY());
                            }
                        }
                    }
                    // The base tracker receives every confirmed tap that reaches this point,
                    // whether or not a menu was shown.
                    return super.onSingleTapConfirmed(e);
                }

                private void changeContextPopupTitle(ShowEditorActivity activity, ContextMenuHandler contextMenuHandler, int menuId, DefaultStyledDocument doc) {
                    // A document with at least one character gets the edit-text label. A null or
                    // empty document gets the add-text label for the same menu item.
                    if (doc != null && doc.getLength() > 0)
                        contextMenuHandler.setContextMenuItemTitle(menuId, R.id.show_action_edit_text, activity.getResources().getString(R.string.show_label_edit_text));
                    else
                        contextMenuHandler.setContextMenuItemTitle(menuId, R.id.show_action_edit_text, activity.getResources().getString(R.string.show_label_add_text));
                };

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // The result stays true, and nothing happens, in full screen mode, for groups,
                    // and for targets that go into text or picture editing.
                    boolean result = true;
                    ShowEditorActivity activity = ((ShowEditorActivity) EditableSlideView.this.getContext());

                    IShape target = EditableSlideView.this.getTargetShape();
                    if (target != null) {
                        boolean isFullScreenMode = activity.isFullScreenMode();
                        if (!isFullScreenMode) {
                            boolean phtypePic = PlaceholderUtil.isPicturePlaceholder(target);
                            if (target instanceof GroupShape) {
                                // nothing
                            }
                            else if (ShapeTypeUtils.canHaveText(target) && !(target instanceof ShowTableShape) && !phtypePic) {
                                DefaultStyledDocument document = TextDocumentUtilities.getTextDoc(target);
                                // Text edit mode opens on the shape's document at the tap
                                // position, so the caret can be placed where the user tapped.
                                activity.getModeHandler().setTextEditMode(true, document, null, new Point((int) e.getX(), (int) e.getY()));
                            }
                            else {
                                // Only an empty picture placeholder starts the
                                // insert-picture-from-gallery action. The one extra passed to it
                                // has the selected flag set to true.
                                if (PlaceholderUtil.isEmptyPlaceholder(target) && phtypePic) {
                                    ShowAction action = EditableSlideView.this.getAction(R.id.show_action_insert_picture_from_gallery);

                                    TFAction.Extras extras = new TFAction.Extras(1);
                                    TFAction.setExtraSelected(extras, Boolean.TRUE);

                                    action.action(extras);
                                }
                                else {
                                    // inputTextInCell is called only for tables, because of
                                    // short-circuit evaluation. It opens text edit mode on the
                                    // tapped cell as a side effect. The cell tracker is then reset
                                    // to the first line and re-hit-tested at the same point.
                                    if (target instanceof ShowTableShape && inputTextInCell(e)) {
                                        ShowTableShape tableTarget = (ShowTableShape) target;
                                        cellTracker.setTarget(tableTarget);
                                        cellTracker.setSelectedLine(0);
                                        cellTracker.onDown(e, tableTarget, EditableSlideView.this.getScale());
                                        invalidateSelf();
                                    }
                                    // Any other target, including a table or a filled picture
                                    // placeholder, also gets the base tracker's double-tap
                                    // handling.
                                    result = super.onDoubleTap(e);
                                }
                            }
                        }
                    }
                    else {
                        ShowInputHandler inputhandler = activity.getInputHandler();
                        // A double tap on empty slide area is passed to the activity's input
                        // handler, which supplies the result.
                        result = inputhandler.onDoubleTap(e);
                    }
                    return result;
                }

                /* (non-Javadoc)
                 * @see com.tf.thinkdroid.common.widget.track.Tracker#getExtraData()
                 */
                @Override
                public Object getExtraData() {
                    // Exposes the cell tracker to code that holds this tracker, so the same table
                    // selection state is shared with it.
                    return cellTracker;
                }

                @Override
                public void updateTracker(IShape shape) {
                    super.updateTracker(shape);
                    if (shape instanceof ShowTableShape) {
                        // After the base bounds update, the cell bounds are recomputed for tables
                        // so the cell overlay follows the moved or resized shape.
                        cellTracker.updateCellBounds(EditableSlideView.this.getContext(), shape);
                        invalidateSelf();
                    }
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Clears any drag or resize mode so a pinch that starts mid-gesture does not
                    // keep moving the shape. The pinch is then passed to the input handler.
                    this.setMode(0, null);
                    ShowEditorActivity activity = (ShowEditorActivity) EditableSlideView.this.getContext();
                    ShowInputHandler inputhandler = activity.getInputHandler();
                    return inputhandler.onScaleBegin(detector);
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    ShowEditorActivity activity = (ShowEditorActivity) EditableSlideView.this.getContext();
                    ShowInputHandler inputhandler = activity.getInputHandler();
                    return inputhandler.onScale(detector);
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    ShowEditorActivity activity = (ShowEditorActivity) EditableSlideView.this.getContext();
                    ShowInputHandler inputhandler = activity.getInputHandler();
                    inputhandler.onScaleEnd(detector);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A fling is forwarded only when no shape drag or resize is active. It is
                    // always reported as consumed.
                    if (mode == 0) {
                        ShowEditorActivity activity = (ShowEditorActivity) EditableSlideView.this.getContext();
                        ShowInputHandler inputhandler = activity.getInputHandler();
                        inputhandler.onFling(e1, e2, velocityX, velocityY);
                    }
                    return true;
                }

                private boolean inputTextInCell(MotionEvent e) {
                    IShape next = getTarget();
                    if (next != null) {
                        if (next instanceof ShowTableShape) {
                            float x = e.getX();
                            float y = e.getY();

                            ShowTableShape gfShape = (ShowTableShape) next;

                            // The table's row and column counts are read as boxed Integers. If
                            // either is null, no cell editing starts and the method returns false.
                            Integer rowCount = gfShape.getRowSize();
                            Integer columnCount = gfShape.getColumnSize();

                            if (rowCount == null || columnCount == null)
                                return false;

                            ShowTableBounds tableHandler = cellTracker.getTableBoundsHandler();
                            // The hit test runs at the view's current scale, so the tap
                            // coordinates are matched against cells in their scaled on-screen
                            // positions.
                            CellInfo selectedCellInfo = tableHandler.getSelectedCellInfo(EditableSlideView.this.getScale(), x, y);

                            // start text input in selected cell
                            if (selectedCellInfo != null) {
                                TableCell selectedCell = selectedCellInfo.getSelectedCell();
                                if (selectedCell != null) {

                                    DefaultStyledDocument contentDoc = selectedCell.getTextBody().getDefaultStyledDocument();
                                    // The cell document is linked to its table shape before
                                    // editing, so edits made through it can be tied back to the
                                    // table.
                                    contentDoc.setShapeObject(next);

                                    ShowEditorActivity activity = (ShowEditorActivity) EditableSlideView.this.getContext();
                                    ShowModeHandler modehandler = activity.getModeHandler();

                                    cellTracker.changeNewCellInfoToCellTracker(selectedCellInfo);

                                    // Any text edit session that is already open is closed first,
                                    // so the new cell session does not overlap it.
                                    if (modehandler.isTextEditMode()) {
                                        modehandler.setTextEditMode(false, null, null, null);
                                    }

                                    DefaultStyledDocument defaultStyledDoc = ShowTextUtils.getDocument(gfShape);
                                    if (defaultStyledDoc == null) {
                                        // When the table has no document of its own, the cell
                                        // tracker is asked to link the selected cell's document to
                                        // the table before editing starts.
                                        cellTracker.setCellDocToTableDoc((ShowEditorActivity) EditableSlideView.this.getContext(), gfShape, selectedCellInfo);
                                    }
                                    modehandler.setTextEditMode(true, contentDoc, selectedCellInfo, new Point((int) x, (int) y));
                                }
                            }
                        }
                    }
                    // The result is false only when the row or column count is null. A tap that
                    // hits no cell still returns true.
                    return true;
                }
            };
            tracker.setOnTargetChangeListener(onTargetChangeListener);
            this.setTracker(tracker);
        }
        else {
            this.setTracker(null);
        }
    }

    /** Whether the shape, or a run of its text, links somewhere (then the link can be removed). */
    private static boolean hasHyperlink(IShape shape) {
        // The shape counts as linked if its click action id is set and is not -1. Otherwise every
        // character is checked.
        Object data = shape.getClientData();
        if (data instanceof ShowClientData) {
            Integer click = ((ShowClientData) data).hlinkClickID;
            if (click != null && click.intValue() != -1) {
                return true;
            }
        }
        DefaultStyledDocument doc = ShowTextUtils.getDocument(shape);
        if (doc != null) {
            // Each character's element is checked for a defined hyperlink attribute other than -1.
            // For example, in a five-character text where only character 3 has link index 7, the
            // loop returns true at i = 3. An empty document never enters the loop.
            for (int i = 0; i < doc.getLength(); i++) {
                AttributeSet set = doc.getCharacterElement(i).getAttributes();
                if (set.isDefined(ShowStyleConstants.getHyperlinkIndex())
                        && set.getAttributeInteger(ShowStyleConstants.getHyperlinkIndex()) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    private ShowAction getAction(int actionId) {
        Context context = this.getContext();
        // Any other context type yields null, so callers must be running inside
        // ShowEditorActivity.
        if (context instanceof ShowEditorActivity) {
            return ((ShowEditorActivity) context).getAction(actionId);
        }

        return null;
    }

    @Override
    public boolean renderSlideDrawable(BitmapDrawable slideDrawable) {
        boolean rendered = false;
        Slide slide = this.getSlide();
        if (slide != null) {
            // The empty state is read before rendering, because rendering may fill the slide. A
            // slide that is empty before the render and non-empty after it is added once to the
            // text undo listeners.
            boolean isEmpty = slide.isEmpty();
            rendered = super.renderSlideDrawable(slideDrawable);
            if (isEmpty && !slide.isEmpty()) {
                // register the slide for text undo
                ((ShowEditorActivity) this.getContext()).getShowAndroidUndoContext().getUndoSupport().addTextUndoableListener(slide);
            }
        }

        // The result is false when there is no slide. Otherwise it is whatever the base renderer
        // returned.
        return rendered;
    }
}
