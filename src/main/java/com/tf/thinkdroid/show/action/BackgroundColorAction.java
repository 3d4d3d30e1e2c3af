/*
 * Applies a background fill color chosen from a popup to the slide from SlideListAction, and
 * records the change for undo. showDialog builds the color-chooser popup once, caches it on the
 * ShowPopupMenu, and shows it with the current slide's fill color. applyItems turns the chosen
 * value into a FillFormat and sets the slide's linked-hidden flag. It adds one BackgroundEdit per
 * slide inside a single compound edit, and writes the resolved color into the result params.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Resources;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.drawing.util.ColorResolver;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.TextEditHandler;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.spopup.view.BackgroundColorPopupRunnable;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.BackgroundEdit;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;

import java.util.List;

public final class BackgroundColorAction extends SlideListAction {
    @Override
    protected final boolean applyItems(List items, Object value, ActionParams result) {
        // A null or empty slide list, or a missing value, changes nothing and reports failure.
        if (items == null || items.isEmpty() || value == null) {
            return false;
        }

        /* resolve color */
        MSOColor color;
        float alpha;
        // This is a reference comparison against the ViewAction constant, not an Integer test. The
        // automatic branch produces exactly the type/value pair that the hidden test below checks,
        // so choosing automatic marks the slides linked-hidden.
        if (ViewAction.SELECTED_AUTOMATIC == value) {
            color = new MSOColor(0);
            color.type = 8;
            color.value = 0;
            alpha = 1.0f;
        } else {
            int colorValue = (Integer) value;
            // The incoming int carries alpha in its top byte; the low and high color bytes are
            // swapped and alpha is dropped, so 0x80112233 becomes color 0x332211.
            color = new MSOColor(0x00000000 | ((0x0000FF & colorValue) << 16) | (0x00FF00 & colorValue) | ((0xFF0000 & colorValue) >> 16));
            // The unsigned shift keeps the alpha byte non-negative: 0x80 gives 128/255, about
            // 0.50, and 0xFF gives 1.0.
            alpha = 1.0f * (colorValue >>> 24) / 255;
        }

        FillFormat fill = new FillFormat(false);
        fill.setFilled(true);
        fill.setFillType(0);
        fill.setColor(color);
        fill.setOpacity(alpha);

        final boolean hidden = color.type == 8 && color.value == 0x00000000;

        final ShowSlideController slideController = getShowActivity().getSlideController();
        final ShowDoc doc = slideController.getDocumentHolder().document.showDoc;

        // Undo is recorded only from the editor activity, and every slide's edit goes into one
        // compound edit so a single undo reverts the action.
        UndoManager2 undoManager = null;
        if (getShowActivity() instanceof ShowEditorActivity) {
            undoManager = ((ShowEditorActivity)getShowActivity()).getUndoManager2();
            undoManager.beginCompoundEdit();
        }

        boolean success = false;
        int resolvedColor = 0;
        for (Slide slide : (List<Slide>)items) {
            // The loaded state and root shape are captured before anything changes, so
            // BackgroundEdit can restore the prior state.
            boolean loaded = slide.isLoaded();
            IShape oldModel = slide.getRootShape();
            final int slideIndex = doc.getSlideIndex(slide);

            slide.setLinkedHidden(hidden);
            // A slide that is not loaded gets a fresh root shape carrying the new fill. A loaded
            // slide gets no fill in this loop, and its color is only read from its existing root
            // shape.
            if (!slide.isLoaded()) {
                ShowAutoShape show = new ShowAutoShape();
                show.setShapeID(slide.getLongValue());
                show.setContainer(slide);

                if (show.isDefined(IShape.FILL_FORMAT)) {
                    show.setFillFormat(fill);
                } else {
                    FillFormat clone = (FillFormat) fill.copyFormat();
                    show.setFillFormat(clone);
                }
                if (fill.getBooleanProperty(FillFormat.FILLED)) {
                    resolvedColor = ColorResolver.resolveColor(fill.getColor(),
                            fill.getDoubleProperty(FillFormat.OPACITY), show);
                }
                slide.setRootShape(show);
            } else {
                IShape newModel = slide.getRootShape();

                if (newModel.isDefined(IShape.FILL_FORMAT)) {
                    FillFormat fillModel = newModel.getFillFormat();

                    if (fillModel.getBooleanProperty(FillFormat.FILLED)) {
                        resolvedColor = ColorResolver.resolveColor(fillModel.getColor(), fillModel
                                .getDoubleProperty(FillFormat.OPACITY), newModel);
                    }
                }
            }

            // The new model passed here is the root shape read after this iteration's body, so it
            // reflects setRootShape for an unloaded slide.
            if (undoManager != null) {
                undoManager.addEdit(new BackgroundEdit((ShowEditorActivity)getShowActivity(),
                        slideIndex, loaded, oldModel, hidden, slide.getRootShape()));
            }

            success = true;
        }
        
        // success is set once any slide is processed. An unfilled format leaves resolvedColor at
        // 0.
        if (success) {
            setExtraNewValue(result, resolvedColor);
        }

        if (undoManager != null) {
            undoManager.endCompoundEdit();
        }

        return success;
    }

    @Override
    protected final void showDialog(Context context, Object selection) {
        ShowPopupMenu popupMenu = ((ShowEditorActivity)getShowActivity()).getSpopupViewManager();
        // build the fill color popup on first use
        if (popupMenu.fillColorPopup == null) {
            Resources resources = popupMenu.activity.getResources();
            TabPopup popup = popupMenu.popupManager.createPopup(false);
            popup.setTitle(resources.getString(2131166149), -1, 2131493324);
            popup.addTab(resources.getString(2131166149), 2130838709);
            popup.addItem(null, new TabbedColorChooserItem(popupMenu.activity, R.id.bg_color_id, false, true));
            popup.setItemValue(R.id.bg_color_id, Integer.valueOf(-1));
            popup.setDismissible(true);
            // The popup id goes into slot 1 of popupIds, the slot the show branch below opens.
            popupMenu.activity.popupIds[1] = popup.getId();
            popupMenu.fillColorPopup = popup;
        }
        TextEditHandler editHandler = popupMenu.activity.getTextEditHandler();
        // While text is being edited, editing is finished first and the popup work is posted to
        // run 100 ms later instead of showing now.
        if (editHandler.isEditing()) {
            editHandler.finishEditing();
            popupMenu.activity.getHandler().postDelayed(new BackgroundColorPopupRunnable(popupMenu), 100L);
        } else {
            popupMenu.popupManager.show(popupMenu.activity.popupIds[1]);
            int fillColor = ShowPopupMenu.getSlideFillColor(popupMenu.activity.getCurrentSlide());
            popupMenu.fillColorPopup.setItemValue(R.id.bg_color_id, Integer.valueOf(fillColor));
        }
    }

    public BackgroundColorAction(ShowEditorActivity showContext, int actionId) {
        super(showContext, R.id.bg_color_id);
    }

    @Override
    protected final Object createSelection(Object realValue) {
        return realValue;
    }
}
