package com.tf.thinkdroid.show;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.text.ClipboardManager;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartHost;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartDocUtils;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ParagraphStyles;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.TextRangeUtils;
import com.tf.thinkdroid.calcchart.widget.ChartTypeSupport;
import com.tf.thinkdroid.common.app.ActionEvent;
import com.tf.thinkdroid.common.app.EditorAction;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.ItemPropertySetter;
import com.tf.thinkdroid.common.widget.track.ShapeTrackItem;
import com.tf.thinkdroid.common.widget.track.TrackItem;
import com.tf.thinkdroid.drawing.util.ColorUtils;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableTrackData;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.ShowTextEditor;
import com.tf.thinkdroid.show.text.TextEditor;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.text.TextStyles;
import com.tf.thinkdroid.show.text.action.ParagraphUtils;
import com.tf.thinkdroid.show.widget.ControlBar;
import com.tf.thinkdroid.show.widget.ShowNoteEditView;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SlidePopupManager;
import com.tf.thinkdroid.spopup.v2.SpopupView;
import com.tf.thinkdroid.spopup.v2.item.ItemList;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Controller for the slide editor's note mode and text editing state.
 */
public final class NoteEditState extends ShowBaseController {
    /** slide id saved when text editing began */
    private int savedIndex = -1;

    /** set when text editing starts, cleared when it is committed */
    public boolean keepEditing = true;

    /** whether bullets are on for the text last inspected by updateFontState */
    public boolean lastNoteFlag = false;

    /**
     * The activity is kept by the base controller and read everywhere here as super.activity, cast
     * to ShowEditorActivity wherever editor-specific calls are needed.
     */
    public NoteEditState(ShowEditorActivity act) {
        super(act);
    }

    /**
     * Sets the show mode.
     * @param mode mode to set
     */
    @Override
    public final void setMode(int mode) {
        // Only a real change of mode runs the switch below; setting the mode it already has leaves
        // the layout, toolbar and popup exactly as they are.
        if (super.mode != mode) {
            ShowEditorActivity activity = (ShowEditorActivity) super.activity;
            switch (mode) {
                case 0:
                    // Leaving mode 4 for mode 0 first ends the activity's action mode. The new
                    // mode is stored before the note layout and focus updates run.
                    if (super.mode == 4) {
                        activity.exitActionMode();
                    }
                    super.mode = mode;
                    // Runs only outside note mode. Passing isOrientationChanged true makes
                    // setNoteMode run even though toNote false already equals needsRefresh false,
                    // so the editing layout is rebuilt; with isUserAction false and the forced
                    // flag true it redraws the slide view but shows no toast. onFocusChanged(true)
                    // then refreshes the note field and note button.
                    if (!needsRefresh) {
                        setNoteMode(false, false, true);
                        onFocusChanged(true);
                    }
                    break;
                case 1: {
                    super.mode = mode;

                    // Entering mode 1 clears the shape selection, reloads the word list and resets
                    // the action bar before the editing controls are switched off.
                    activity.slideController.setSelection(null, true);

                    activity.loadWordList();
                    activity.resetActionBar();

                    // disable the editing items while the slide show runs
                    ShowEditorActivity act = (ShowEditorActivity) super.activity;
                    // The note button and each listed toolbar item are disabled; the action bar is
                    // refreshed only when a toolbar manager exists, and the note button is skipped
                    // when its view is absent.
                    ItemPropertySetter setter = act.getToolbarManager();
                    View noteButton = act.findViewById(2131493308);
                    if (noteButton != null) {
                        noteButton.setEnabled(false);
                    }
                    if (setter != null) {
                        setter.setEnabled(2131493103, false);
                        setter.setEnabled(2131493278, false);
                        setter.setEnabled(2131493279, false);
                        setter.setEnabled(2131493224, false);
                        setter.setEnabled(2131493225, false);
                        setter.setEnabled(2131492977, false);
                        setter.setEnabled(2131492978, false);
                        setter.setEnabled(2131492991, false);
                        refreshActionbar();
                    }

                    // With hasFocus false, onFocusChanged leaves the note image button disabled
                    // whatever the slide's note, while its background still shows whether a note
                    // exists.
                    onFocusChanged(false);

                    // The finder view is checked when the activity has one, otherwise the view of
                    // this action itself; when that view is visible the action is run with a null
                    // event.
                    EditorAction action = super.activity.getAction(2131493012);
                    FinderView finder = super.activity.getFinderView();
                    if ((finder == null ? super.activity.getActionView(action) : finder).getVisibility() == View.VISIBLE) {
                        action.action(null);
                    }
                    break;
                }
                // Modes 2 and 3 are only recorded. Any other value, 4 included, falls to default
                // and leaves super.mode unchanged.
                case 2:
                case 3:
                    super.mode = mode;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The action bar is reset and the editor state saved before onStart recomputes the popup and
     * toolbar items for whatever is now selected.
     */
    public final void refreshEditor() {
        ShowEditorActivity activity = (ShowEditorActivity) super.activity;
        activity.resetActionBar();
        ((ShowEditorActivity) super.activity).onSaveState();
        onStart();
    }

    /**
     * Updates the popup and toolbar items for the current selection.
     */
    @Override
    public final void onStart() {
        // list is the top-level selection. It drives the selection counts, the group check and the
        // animation matching further down, while flatList below drives the classification by shape
        // kind.
        ShapeCollection list = super.activity.getDrawingModel();

        if (super.activity != null) {
            // canShowMenu is false in note mode (needsRefresh set). Then all popup work is skipped
            // and only onStop and the final action bar refresh run.
            if (canShowMenu()) {
                ShowEditorActivity act = (ShowEditorActivity) super.activity;
                SlidePopupManager spm = act.getSlideSpopupManager();
                SpopupView popup = act.getSpopupViewManager().popupView;
                Slide slide = act.getCurrentSlide();
                boolean slideNotEmpty = (slide != null);

                if (popup != null) {
                    // With the popup showing on tab 2 only the action bar is refreshed before
                    // returning, so onStop, the dismiss check and invalidateMenus are skipped too
                    // on this path.
                    if (popup.isShowing() && act.getSpopupViewManager().activeTab == 2) {
                        refreshActionbar();
                        return;
                    }

                    // Group members are expanded so each leaf shape is classified on its own. For
                    // one selected group holding a table and a picture, flatList has two entries
                    // while list has one.
                    ShapeCollection flatList = ShapeUtils.flattenShapes(list, true);

                    SlideShowController controller = act.getSlideController();
                    ShowDocController ctrl = null;
                    if (controller != null) {
                        ctrl = controller.getDocumentContext().docController;
                    }

                    int select = controller.currentSlideIndex;

                    // sldLoaded needs the document controller to report the current slide index as
                    // available. allCondition additionally needs a current slide, and subCondition
                    // needs at least one flattened shape on a loaded slide.
                    boolean sldLoaded = (ctrl != null && ctrl.isSlideAvailable(select));
                    boolean shapeTrack = flatList.size() > 0;
                    boolean allCondition = sldLoaded && slideNotEmpty;
                    boolean subCondition = sldLoaded && shapeTrack;
                    // These count top-level shapes only: two selected groups give multiple true
                    // and tripleSel false however many shapes they hold.
                    boolean multiple = list.size() > 1;
                    boolean tripleSel = list.size() > 2;
                    boolean isGroup = false;
                    IShape s = null;
                    boolean tableSel = false;
                    boolean isInk = false;
                    boolean allPlainSel = false;
                    boolean textLoaded = false;
                    boolean imgSel = false;
                    boolean noConnector = false;
                    boolean canRotateEnabled = false;
                    boolean cvSel = false;
                    boolean tableInkSel = false;
                    // set when the selection mixes shape kinds
                    boolean inkSel = false;

                    // Each kind flag starts true and is ANDed per shape, so it survives only if
                    // every flattened shape has that kind. With no shapes this block is skipped
                    // and every flag stays false.
                    if (subCondition) {
                        tableSel = true;
                        cvSel = true;
                        allPlainSel = true;
                        textLoaded = true;
                        imgSel = true;
                        tableInkSel = true;
                        isInk = true;
                        noConnector = true;
                        for (int i = 0; i < flatList.size(); i++) {
                            s = flatList.get(i);

                            // In text mode with a single selected group of several shapes, only
                            // the shape being edited (secondaryShape, else the group itself) is
                            // classified, and setting i to the size ends the loop after this pass.
                            if (isTextMode() && (list.size() == 1) && (list.get(0) instanceof GroupShape) && (flatList.size() > 1)) {
                                s = secondaryShape;
                                if (s == null) {
                                    s = list.get(0);
                                }
                                i = flatList.size();
                            }

                            tableSel &= (s instanceof ShowTableShape);
                            imgSel &= subCondition && ShapeUtil.isPictureType(s.getShapeType());
                            cvSel &= s instanceof CVHostControlShape;
                            isInk &= s.isInkType();
                            noConnector &= !ShapeUtil.isConnectorType(s.getShapeType());
                            // tableInkSel stays true only while no shape is a table, picture,
                            // chart host or ink, so it marks a selection made only of ordinary
                            // drawing shapes.
                            tableInkSel &= !(s instanceof ShowTableShape)
                                    && (!subCondition || !ShapeUtil.isPictureType(s.getShapeType()))
                                    && !(s instanceof CVHostControlShape) && !s.isInkType();

                            // When no kind holds for all shapes seen so far the selection is
                            // mixed. Example: a table then a picture; after the picture tableSel,
                            // imgSel, cvSel, tableInkSel and isInk are all false, so inkSel is
                            // set, subCondition and shapeTrack are cleared and the loop stops.
                            if (!tableSel && !imgSel && !cvSel && !tableInkSel && !isInk) {
                                inkSel = true;
                                subCondition = false;
                                shapeTrack = false;
                                break;
                            }
                            // allPlainSel needs every shape to contain a plain shape. It is
                            // updated after the mixed check, so the shape that made the selection
                            // mixed never reaches it.
                            allPlainSel &= ShapeUtil.containsPlainShape(s);

                            // Any ShapeContext or table clears textLoaded; it later decides
                            // whether the action bar title is updated.
                            textLoaded &= !(s instanceof ShapeContext) && !(s instanceof ShowTableShape);
                        }

                        // A mixed selection turns off both the text items and the title update.
                        if (inkSel) {
                            allPlainSel = false;
                            textLoaded = false;
                        }
                        // isGroup and canRotateEnabled start true here and are ANDed over the
                        // top-level list further down; with no shapes they remain false.
                        isGroup = true;
                        canRotateEnabled = true;
                    }

                    // Clipboard and indent items are updated first, independent of the kind of
                    // shape selected.
                    updateClipboardItems(popup, false);

                    // whether a table cell is selected
                    boolean tblRows;
                    TrackItem item;
                    // A selected cell is looked for only when the single flattened shape is a
                    // table; its state comes from the extra data of the first track item of the
                    // current slide view.
                    if (tableSel && flatList.size() == 1 && (item = act.getCurrentSlideView().getTrackItem(0)) != null) {
                        tblRows = ((TableTrackData) ((ShapeTrackItem) item).getExtraData()).getSelectedCellInfo() != null;
                    } else {
                        tblRows = false;
                    }

                    // Every optional group is hidden first, so the branches below only have to
                    // turn on what applies to this selection.
                    popup.setVisibility(2131493105, View.GONE);
                    popup.setVisibility(2131493126, View.GONE);
                    popup.setVisibility(2131493142, View.GONE);
                    popup.setVisibility(2131493143, View.GONE);
                    popup.setVisibility(2131493263, View.GONE);
                    popup.setVisibility(2131493264, View.GONE);
                    popup.setVisibility(2131492921, View.GONE);
                    popup.setVisibility(2131492922, View.GONE);
                    popup.setVisibility(2131493191, View.GONE);

                    // These items stay disabled while every selected shape is a table.
                    popup.setEnabled(2131493145, !tableSel);
                    popup.setEnabled(2131493281, !tableSel);
                    popup.setEnabled(2131493147, !tableSel);
                    popup.setEnabled(2131493280, !tableSel);
                    popup.setEnabled(2131493148, !tableSel);
                    popup.setEnabled(2131493149, !tableSel);
                    popup.setEnabled(2131493151, !tableSel);
                    popup.setEnabled(2131493150, !tableSel);

                    // While text is being edited only these two groups are shown and enabled,
                    // whatever kind of shape is selected.
                    if (textEditing) {
                        popup.setVisibility(2131493105, View.VISIBLE);
                        popup.setVisibility(2131493142, View.VISIBLE);

                        popup.setEnabled(2131493105, true);
                        popup.setEnabled(2131493142, true);
                    }
                    else {
                        // Outside editing these two items need a current slide on a loaded slide
                        // and no selected table cell.
                        popup.setEnabled(2131493224, allCondition && !tblRows);
                        popup.setEnabled(2131493225, allCondition && !tblRows);

                        // While flow mode is active no kind-specific group is shown at all.
                        if (!act.getFlowModeController().active) {
                            // A mixed selection shows only its own group and none of the shape,
                            // table or chart groups.
                            if (inkSel) {
                                popup.setVisibility(2131493191, View.VISIBLE);
                                popup.setEnabled(2131493191, true);
                            }
                            else if (shapeTrack && tableSel) {
                                // For a table, three groups show only when allCondition holds and
                                // no cell is selected; group 2131493142 shows only when a cell is
                                // selected.
                                int visibility = (allCondition && !tblRows) ? View.VISIBLE : View.GONE;
                                popup.setVisibility(2131493105, visibility);
                                popup.setVisibility(2131493142, (tblRows) ? View.VISIBLE : View.GONE);
                                popup.setVisibility(2131493263, visibility);
                                popup.setVisibility(2131493264, visibility);

                                popup.setEnabled(2131493105, true);
                                popup.setEnabled(2131493142, true);
                            } else if (cvSel) {
                                // A chart selection never shows the text group, even if its shapes
                                // contain plain shapes.
                                allPlainSel = false;
                                popup.setVisibility(2131492921, View.VISIBLE);
                                popup.setVisibility(2131492922, View.VISIBLE);

                                popup.setEnabled(2131492921, true);
                                popup.setEnabled(2131492922, true);

                                // With one chart, s still holds it from the classification loop;
                                // its item 2131492925 is enabled only when the chart host exists
                                // and ChartTypeSupport accepts its chart type. With several charts
                                // group 2131492921 is hidden again.
                                if (flatList.size() == 1) {
                                    ChartHost chartHost = ((CVHostControlShape) s).getChartHost();
                                    if (chartHost != null
                                            && ChartTypeSupport.isEditable(ChartDocUtils.getChartType((ChartDocument) chartHost))) {
                                        popup.setEnabled(2131492925, true);
                                    } else {
                                        popup.setEnabled(2131492925, false);
                                    }
                                } else {
                                    popup.setVisibility(2131492921, View.GONE);
                                }
                            } else {
                                // show the shape buttons only if there is a selection
                                int imageButtonsVisibility = (subCondition) ? View.VISIBLE : View.GONE;
                                popup.setVisibility(2131493105, imageButtonsVisibility);
                                popup.setVisibility(2131493142, imageButtonsVisibility);
                                popup.setVisibility(2131493143, imageButtonsVisibility);

                                popup.setEnabled(2131493105, subCondition);
                                popup.setEnabled(2131493142, subCondition);
                                popup.setEnabled(2131493143, subCondition);

                                if (subCondition) {
                                    // Tab 0 shows when the shapes are not all pictures and at
                                    // least one is a connector; tab 1 when all are pictures; tab
                                    // 2, only if ImageEffects is supported, when they are not all
                                    // pictures, not all ink and none is a connector.
                                    act.popupTabs[0].setVisibility((!imgSel && !noConnector) ? View.VISIBLE : View.GONE);
                                    act.popupTabDividers[0].setVisibility((!imgSel && !noConnector) ? View.VISIBLE : View.GONE);
                                    act.popupTabs[1].setVisibility((imgSel) ? View.VISIBLE : View.GONE);
                                    act.popupTabDividers[1].setVisibility((imgSel) ? View.VISIBLE : View.GONE);
                                    if (ImageEffects.isSupported()) {
                                        act.popupTabs[2].setVisibility((!imgSel && !isInk && noConnector) ? View.VISIBLE : View.GONE);
                                        act.popupTabDividers[2].setVisibility((!imgSel && !isInk && noConnector) ? View.VISIBLE : View.GONE);
                                    }

                                    if (!imgSel) {
                                        // Fill and border abilities here are judged on s, the last
                                        // shape the loop classified, not on each shape in turn.
                                        boolean fillAllOk = shapeTrack && ShapeUtil.canFill(s);
                                        boolean borderAllOk = shapeTrack && ShapeUtil.canStroke(s);
                                        popup.setEnabled(2131493144, fillAllOk);
                                        popup.setEnabled(2131493145, borderAllOk);
                                        popup.setEnabled(2131493147, borderAllOk);
                                        popup.setEnabled(2131493148, borderAllOk);
                                    }
                                }
                            }
                        }
                    }

                    // For each selected top-level shape, every animation entry with the same shape
                    // id adds its index to shapeList, so a shape with two animations adds two
                    // indexes. Nothing is collected when the animation popup id is not positive or
                    // no animation list exists.
                    int animationPopupId = act.popupContentIds[7];
                    LinkedList<AnimationInfo> aInfoList = act.animationInfoList;
                    ArrayList<Integer> shapeList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        IShape shape = list.get(i);
                        // isGroup survives only if every top-level shape is a GroupShape;
                        // canRotateEnabled survives only if no top-level shape reports isRotateOK.
                        isGroup &= shape instanceof GroupShape;
                        canRotateEnabled &= !shape.isRotateOK();

                        if (animationPopupId > 0 && aInfoList != null) {
                            for (int j = 0; j < aInfoList.size(); j++) {
                                if (shape.getShapeID() == aInfoList.get(j).getShapeId()) {
                                    shapeList.add(Integer.valueOf(j));
                                }
                            }
                        }
                    }

                    // The animation items are touched only while the animation popup is the
                    // content currently shown; its list then marks the collected entries as
                    // selected.
                    if (animationPopupId > 0 && spm.getCurrentContentId() == animationPopupId) {
                        SpopupView sliderPopup = spm.getPopup(animationPopupId);
                        sliderPopup.setEnabled(2131493232, shapeTrack);
                        sliderPopup.setEnabled(2131493233, shapeTrack);
                        ItemList aItemList = (ItemList) sliderPopup.getItem(2131493229);
                        if (aItemList != null) {
                            aItemList.setSelected(shapeList);
                        }
                    }

                    // For an all-group selection canRotateEnabled is set true, which hides the
                    // rotate tab below.
                    if (isGroup) {
                        canRotateEnabled = true;
                        for (int i = 0; i < flatList.size(); i++) {
                            canRotateEnabled |= flatList.get(i) instanceof CVHostControlShape;
                        }
                    }

                    // Ordering items need another shape to order against: with one shape on the
                    // slide hasManyShapes is false and they are disabled. Without a current slide
                    // it stays false and item 2131493344 is left as it was.
                    boolean hasManyShapes = false;
                    if (slide != null) {
                        hasManyShapes = slide.getShapes().size() > 1;
                        popup.setEnabled(2131493344, hasManyShapes);
                    }

                    // The rotate tab shows only when canRotateEnabled is false. A tab index left
                    // at -1 means that tab is not touched.
                    int rotateVisibility = (!canRotateEnabled) ? View.VISIBLE : View.GONE;
                    int multipleVisibility = (multiple) ? View.VISIBLE : View.GONE;
                    int tripleVisibility = (tripleSel) ? View.VISIBLE : View.GONE;
                    int rotateTab = -1;
                    int multipleTab = -1;
                    int tripleTab = -1;

                    // The tab indexes depend on the kind. Example: an ink-only selection has
                    // tableInkSel, imgSel, tableSel, cvSel and inkSel all false, so no branch
                    // matches and none of the three tabs changes; ordinary shapes or pictures use
                    // tabs 3, 6 and 7.
                    if (!tableInkSel && !imgSel) {
                        if (tableSel) {
                            popup.setEnabled(2131493169, hasManyShapes);
                            popup.setEnabled(2131493170, hasManyShapes);
                            popup.setEnabled(2131493171, hasManyShapes);
                            popup.setEnabled(2131493172, hasManyShapes);
                            multipleTab = 8;
                            tripleTab = 9;
                        }
                        else if (cvSel) {
                            popup.setEnabled(2131493173, hasManyShapes);
                            popup.setEnabled(2131493174, hasManyShapes);
                            popup.setEnabled(2131493175, hasManyShapes);
                            popup.setEnabled(2131493176, hasManyShapes);
                            multipleTab = 10;
                            tripleTab = 11;
                        }
                        else if (inkSel) {
                            popup.setEnabled(2131493177, hasManyShapes);
                            popup.setEnabled(2131493178, hasManyShapes);
                            popup.setEnabled(2131493179, hasManyShapes);
                            popup.setEnabled(2131493180, hasManyShapes);
                            rotateTab = 4;
                            multipleTab = 12;
                            tripleTab = 13;
                        }
                    }
                    else {
                        popup.setEnabled(2131493165, hasManyShapes);
                        popup.setEnabled(2131493166, hasManyShapes);
                        popup.setEnabled(2131493167, hasManyShapes);
                        popup.setEnabled(2131493168, hasManyShapes);
                        rotateTab = 3;
                        multipleTab = 6;
                        tripleTab = 7;
                    }

                    if (rotateTab != -1) {
                        act.popupTabs[rotateTab].setVisibility(rotateVisibility);
                        act.popupTabDividers[rotateTab].setVisibility(rotateVisibility);
                    }
                    if (multipleTab != -1) {
                        act.popupTabs[multipleTab].setVisibility(multipleVisibility);
                        act.popupTabDividers[multipleTab].setVisibility(multipleVisibility);
                    }
                    if (tripleTab != -1) {
                        act.popupTabs[tripleTab].setVisibility(tripleVisibility);
                        act.popupTabDividers[tripleTab].setVisibility(tripleVisibility);
                    }

                    // The document of s decides the text state; a table without a selected cell,
                    // or a shape without a document, cannot use the text items.
                    DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(s);
                    if (tableSel && !tblRows || doc == null) {
                        allPlainSel = false;
                    }

                    // When the selection may carry text, the title of item 2131493106 is chosen by
                    // whether the document holds any characters, one string for text and another
                    // for an empty or missing document.
                    if (textLoaded) {
                        ActionBarController bar = act.getActionbarManager();
                        if ((doc != null) && ((doc == null) || (doc.getLength() > 0))) {
                            bar.setTitle(2131493106, act.getResources().getString(2131166135));
                        } else {
                            bar.setTitle(2131493106, act.getResources().getString(2131166151));
                        }
                    }

                    // The text group shows only when allPlainSel survived; its items are then
                    // enabled and filled by updateFontState without an extra action bar refresh.
                    popup.setVisibility(2131493105, allPlainSel ? View.VISIBLE : View.GONE);
                    if (allPlainSel) {
                        popup.setEnabled(2131493109, allPlainSel);
                        popup.setEnabled(2131493112, allPlainSel);
                        popup.setEnabled(2131493119, allPlainSel);
                        popup.setEnabled(2131493121, allPlainSel);
                        popup.setEnabled(2131493120, allPlainSel);
                        popup.setEnabled(2131493122, allPlainSel);
                        popup.setEnabled(2131493110, allPlainSel);
                        popup.setEnabled(2131493111, allPlainSel);
                        popup.setEnabled(2131493113, allPlainSel);
                        popup.setEnabled(2131493114, allPlainSel);
                        popup.setEnabled(2131493116, allPlainSel);
                        popup.setEnabled(2131493115, allPlainSel);
                        popup.setEnabled(2131493238, allPlainSel);
                        popup.setEnabled(2131493239, allPlainSel);
                        popup.setEnabled(2131493244, allPlainSel && !tableSel);
                        popup.setEnabled(2131493245, allPlainSel && !tableSel);
                        updateFontState(popup, false);
                    }

                    // updateLineItems does nothing when shapeTrack is false, which is the case for
                    // an empty or a mixed selection.
                    updateLineItems(popup, flatList, shapeTrack);

                    // Set the appropriate tab
                    if (!textEditing) {
                        // Tab choice outside editing: one table gives 1 with a selected cell and 5
                        // without; charts give 7, or 8 for several; ordinary shapes, pictures and
                        // ink give 3, or 1 when allPlainSel; a mixed selection gives 9 and no
                        // selection 2.
                        if (shapeTrack) {
                            if (!tableInkSel && !imgSel && !isInk) {
                                if (tableSel) {
                                    if (tblRows) {
                                        act.getSpopupViewManager().activeTab = 1;
                                    } else {
                                        act.getSpopupViewManager().activeTab = 5;
                                    }
                                } else if (cvSel) {
                                    act.getSpopupViewManager().activeTab = 7;
                                    if (flatList.size() > 1) {
                                        act.getSpopupViewManager().activeTab = 8;
                                    }
                                }
                            }
                            else {
                                act.getSpopupViewManager().activeTab = 3;
                                if (allPlainSel) {
                                    act.getSpopupViewManager().activeTab = 1;
                                }
                            }
                        }
                        else if (inkSel) {
                            act.getSpopupViewManager().activeTab = 9;
                        }
                        else {
                            act.getSpopupViewManager().activeTab = 2;
                        }
                    }
                    else if (shapeTrack && textEditing) {
                        // While editing, tab 1 is used when shapes are present and tab 2
                        // otherwise.
                        act.getSpopupViewManager().activeTab = 1;
                    }
                    else {
                        act.getSpopupViewManager().activeTab = 2;
                    }

                    // An expanded or docked popup is redrawn at once with the chosen tab. Tab 2
                    // also hides every shape group and shows group 2131493126; selectedItemId gets
                    // one of two toolbar ids depending on the tab.
                    if (popup.isShowing() && (popup.isExpanded() || popup.isDocked())) {
                        ShowPopupMenu mgr = act.getSpopupViewManager();
                        if (mgr.activeTab == 2) {
                            mgr.popupView.setVisibility(2131493105, View.GONE);
                            mgr.popupView.setVisibility(2131493126, View.VISIBLE);
                            mgr.popupView.setVisibility(2131493142, View.GONE);
                            mgr.popupView.setVisibility(2131493143, View.GONE);
                            mgr.popupView.setVisibility(2131493263, View.GONE);
                            mgr.popupView.setVisibility(2131493264, View.GONE);
                            mgr.popupView.setVisibility(2131492921, View.GONE);
                            mgr.popupView.setVisibility(2131492922, View.GONE);
                            mgr.popupView.setVisibility(2131493191, View.GONE);

                            mgr.selectedItemId = 2131493224;
                        }
                        else {
                            mgr.selectedItemId = 2131493225;
                        }

                        mgr.contentManager.show(mgr.activity.popupContentIds[0], mgr.activeTab);
                    }
                }

                // Without a current slide the slide popup manager is dismissed.
                if (!slideNotEmpty) {
                    spm.dismiss();
                }

                act.invalidateMenus(false);
            }

            // onStop runs after every pass that gets this far, note mode included, so the toolbar
            // always follows the slide count.
            onStop();
        }

        refreshActionbar();
    }

    @Override
    public final void onStop() {
        ShowEditorActivity activity = (ShowEditorActivity) super.activity;
        ItemPropertySetter setter = activity.getToolbarManager();

        // sldLoaded is true only when the document controller exists and holds at least one slide;
        // it gates the slide-dependent toolbar items below.
        setter.setEnabled(2131493103, true);

        boolean sldLoaded = false;
        ShowDocController model = activity.slideController.getDocumentContext().docController;
        if (model != null) {
            int nSizeOfSlide = model.getSlideCount();
            sldLoaded = (nSizeOfSlide > 0);
        }

        setter.setEnabled(2131493129, sldLoaded);
        setter.setEnabled(2131492977, sldLoaded);
        setter.setEnabled(2131493224, sldLoaded);

        // In text mode item 2131493137 is disabled whatever the slide count.
        if (!isTextMode()) {
            setter.setEnabled(2131493137, sldLoaded); }
        else {
            setter.setEnabled(2131493137, false);
        }

        // The play item needs slides and a show player that is not playing.
        setter.setEnabled(2131493225, !activity.getShowSession().player.isPlaying() && sldLoaded);

        // Outside note mode item 2131493103 is hidden, and on small screens one of two items shows
        // by orientation: 2131492978 in landscape, 2131492977 in portrait. In note mode 2131493103
        // is shown instead.
        if (canShowMenu()) {
            setter.setVisibility(2131493103, View.GONE);
            if (ShowUtils.isSmallScreen(activity)) {
                setter.setEnabled(2131492978, sldLoaded);
                if (activity.isLandscape()) {
                    setter.setVisibility(2131492977, View.GONE);
                    setter.setVisibility(2131492978, View.VISIBLE);
                } else {
                    setter.setVisibility(2131492977, View.VISIBLE);
                    setter.setVisibility(2131492978, View.GONE);
                }
            }
        }
        else {
            setter.setVisibility(2131493103, View.VISIBLE);
        }
    }

    /**
     * Returns the text document of the first selected shape, or of the selected table cell.
     */
    @Override
    public final DefaultStyledDocument getDocument(Activity activity) {
        // Return null if no shape or document is available
        ShowEditorActivity show = (ShowEditorActivity) activity;

        // Only the first selected shape is examined. A table takes the document of the cell
        // selected in the first track item; other shapes take the document of their
        // ShowClientTextbox. An empty selection, a table with no selected cell or a shape without
        // a textbox gives null.
        ShapeCollection list = show.getDrawingModel();
        IShape shape = null;

        DefaultStyledDocument doc = null;

        if (list.size() > 0)
        {
            shape = list.get(0);
        }

        if (shape != null)
        {
            if (shape instanceof ShowTableShape) {
                ShapeTrackItem v = (ShapeTrackItem) show.getCurrentSlideView().getTrackItem(0);
                TableTrackData sp = (TableTrackData) v.getExtraData();
                CellInfo data = sp.getSelectedCellInfo();
                if (data != null)
                {
                    doc = data.selectedCell.getTextBody().doc;
                    return doc;
                }
            } else {
                ShowClientTextbox clientTextbox = (ShowClientTextbox) shape.getClientTextbox();
                if (clientTextbox != null)
                {
                    doc = clientTextbox.textDoc;
                    return doc;
                }
            }
        }

        return doc;
    }

    /**
     * Handles an action performed on a popup item.
     */
    @Override
    public final boolean onActionPerformed(ActionEvent event) {
        // Each recognised id is forwarded to the matching ShowPopupMenu setter and reported
        // handled; items that carry a value ignore a null value and stay unhandled. Without a
        // popup view nothing is done and false is returned.
        boolean handled = false;

        ShowEditorActivity activity = (ShowEditorActivity) super.activity;
        int id = event.id;
        Object value = event.value;

        ShowPopupMenu spm = activity.getSpopupViewManager();
        ItemPropertySetter ctrl = spm.popupView;

        if (ctrl != null) {
            if (id == 2131493103) {
                if (value != null) {
                    ctrl.setText(id, (String) value);
                    handled = true;
                }
            }

            else if (id == 2131493108) {
                if (value != null) {
                    spm.setFontName((String) value);
                    handled = true;
                }
            }

            else if (id == 2131493144) {
                if (value != null) {
                    spm.setFillColor(true, (Integer) value);
                    handled = true;
                }
            }

            else if (id == 2131493145) {
                if (value != null) {
                    spm.setLineColor(true, (Integer) value);
                    handled = true;
                }
            }

            else if (id == 2131493112) {
                if (value != null) {
                    int size = (Integer) value;
                    spm.setFontSize(size);
                    handled = true;
                }
             }

            else if (id == 2131492988) {
                // The value is cast to Integer and passed with the item id to the arrange
                // controller.
                spm.arrangeController.apply(id, (Integer) value);
                handled = true;
            }

            else if (id == 2131493120) {
                // The four horizontal alignment ids map to the codes 1, 3, 0 and 2 passed to
                // setAlignment.
                spm.setAlignment(1);
                handled = true;
            }

            else if (id == 2131493122) {
                spm.setAlignment(3);
                handled = true;
            }

            else if (id == 2131493119) {
                spm.setAlignment(0);
                handled = true;
            }

            else if (id == 2131493121) {
                spm.setAlignment(2);
                handled = true;
            }

            else if (id == 2131493123) {
                // The three vertical alignment ids map to 0, 1 and 2.
                spm.setVerticalAlignment(0);
                handled = true;
            }

            else if (id == 2131493124) {
                spm.setVerticalAlignment(1);
                handled = true;
            }

            else if (id == 2131493125) {
                spm.setVerticalAlignment(2);
                handled = true;
            }

            else if ((id == 2131493238) || (id == 2131493239)) {
                // Both bullet items only need the popup to re-read the font and bullet state.
                updateFontState(ctrl, false);
                handled = true;
            }

            else if ( (id == 2131493021) ||
                    (id == 2131493165) ||
                    (id == 2131493166) ||
                    (id == 2131493167) ||
                    (id == 2131493168) ||
                    (id == 2131493169) ||
                    (id == 2131493170) ||
                    (id == 2131493171) ||
                    (id == 2131493172) ||
                    (id == 2131493173) ||
                    (id == 2131493174) ||
                    (id == 2131493175) ||
                    (id == 2131493176) ||
                    (id == 2131493177) ||
                    (id == 2131493178) ||
                    (id == 2131493179) ||
                    (id == 2131493180) ||
                    (id == 2131493183) ||
                    (id == 2131493184) ||
                    (id == 2131493185) ||
                    (id == 2131493186) ||
                    (id == 2131493187) ||
                    (id == 2131493188) ||
                    (id == 2131493189) ||
                    (id == 2131493190) ) {
                // These ids are accepted as handled without any work here.
                handled = true;
            }

            else if ((id == 2131493245)) {
                // The two text direction ids map to 0 and 1.
                spm.setTextDirection(0);
                handled = true;
            }

            else if ((id == 2131493244)) {
                spm.setTextDirection(1);
                handled = true;
            }

            else if( (id == 2131493243) || (id == 2131493242) ) {
                // These are the two items updateClipboardItems enables by indent level; after
                // either, that state and the font state are both read again.
                updateClipboardItems(ctrl, false);

                updateFontState(ctrl, false);
                handled = true;
            }

            // Menus are invalidated after any id, handled or not, whenever the popup view exists.
            activity.invalidateMenus(true);
        }
        return handled;
    }

    /**
     * Refreshes the popup state for a named show action.
     */
    @Override
    public final boolean updateActionState(ActionEvent event) {
        // Dispatches on the action name: FONT_SIZE, SHAPE_STYLE and FONT_STYLE report handled,
        // SLIDE_SHOW_NAVIGATION updates buttons but returns false, and menus are invalidated in
        // every case.
        boolean handled = false;
        String name = event.name;
        Object value = event.value;
        ShowPopupMenu spm = ((ShowEditorActivity) super.activity).getSpopupViewManager();
        SpopupView popup = spm.popupView;
        switch (ShowAction.ShowActionType.fromName(name)) {
            case FONT_SIZE: {
                String fontSize = (String) value;
                EditableRootView view = (EditableRootView) getTextRootView();
                ShapeCollection list = ShapeUtils.flattenShapes(super.activity.getSlideController().getSelectedShapes(), true);
                // set when the selected text uses more than one font
                boolean mixed = false;
                String lastFontName = "";
                // Outside text mode the font names of all selected shapes are compared. A table
                // compares its target cells and then breaks out of the shape loop, so shapes after
                // the first table are not checked.
                if (!isTextMode()) {
                    for (int i = 0; i < list.size(); i++) {
                        IShape shape = list.get(i);
                        if (shape instanceof ShowTableShape) {
                            ArrayList cells = ShowTableUtils.getTargetCells((ShowTableShape) shape);
                            int j = 0;
                            while (j < cells.size()) {
                                DefaultStyledDocument doc = ((TableCell) cells.get(j)).getTextBody().doc;
                                String cellFontName;
                                if (doc != null) {
                                    // The range runs from 0 to one past the document length,
                                    // covering the whole text. A "-" font name is taken as mixed,
                                    // as is a cell whose font differs from the previous cell; a
                                    // cell without a document keeps the previous name.
                                    int end = doc.getLength() + 1;
                                    cellFontName = new TextRangeInfo(doc, 0, end).getFontName();
                                    if (cellFontName.equals("-") || j > 0 && !cellFontName.equals(lastFontName)) {
                                        mixed = true;
                                        break;
                                    }
                                } else {
                                    cellFontName = lastFontName;
                                }
                                j++;
                                lastFontName = cellFontName;
                            }
                            break;
                        }
                        DefaultStyledDocument document = ShapeTextUtils.getTextDocument(shape);
                        if (document != null) {
                            int end = document.getLength() + 1;
                            String shapeFontName = new TextRangeInfo(document, 0, end).getFontName();
                            // Example: shapes with fonts A, A and B. The third differs from
                            // lastFontName A, so mixed becomes true and the loop stops; a shape
                            // without a document is skipped and does not reset lastFontName.
                            if (shapeFontName.equals("-") || i > 0 && !shapeFontName.equals(lastFontName)) {
                                mixed = true;
                                break;
                            }
                            lastFontName = shapeFontName;
                        }
                    }
                } else if (view != null) {
                    // In text mode the tested range follows the editor's selection.
                    TextSelection selection = view.getSelectionManager().getSelection();
                    if (selection != null) {
                        DefaultStyledDocument document = view.getDocument();
                        int start = selection.getStart();
                        int end = selection.getEnd();
                        int rangeEnd;
                        int rangeStart;
                        boolean selectAll;
                        // Without a selection: if start and end differ the range widens to their
                        // paragraphs, falling back to the view's style when those bounds collapse;
                        // a caret at 7 reads 6 to 7, the character before it; a caret at 0 reads
                        // the empty range 0 to 0.
                        if (!selection.hasSelection()) {
                            if (start != end) {
                                rangeStart = TextRangeUtils.getParagraphStart(document, start);
                                rangeEnd = TextRangeUtils.getParagraphEnd(document, end);
                                if (rangeStart != rangeEnd) {
                                    selectAll = false;
                                } else {
                                    rangeEnd = end;
                                    selectAll = true;
                                    rangeStart = start;
                                }
                            } else if (start > 0) {
                                selectAll = false;
                                rangeEnd = end;
                                rangeStart = start - 1;
                            } else {
                                rangeEnd = end;
                                selectAll = false;
                                rangeStart = start;
                            }
                        } else if (end == document.getLength()) {
                            rangeEnd = end + 1;
                            rangeStart = start;
                            selectAll = false;
                        } else {
                            rangeEnd = end;
                            selectAll = false;
                            rangeStart = start;
                        }
                        // With selectAll the view's current font size, as a string, is tested for
                        // "-" instead of a range font name.
                        mixed = (selectAll ? String.valueOf(TextStyles.getFontSize(view))
                                : new TextRangeInfo(document, rangeStart, rangeEnd).getFontName()).equals("-");
                    }
                }
                // updateSpacing shows the size and appends "+" to it when mixed.
                updateSpacing(spm, fontSize, mixed);
                handled = true;
                break;
            }
            case SHAPE_STYLE:
                // Re-reads the line attributes of the flattened selection; update is passed true,
                // so the line items are always recomputed.
                updateLineItems(popup, ShapeUtils.flattenShapes(((ShowEditorActivity) super.activity).getDrawingModel(), true), true);
                handled = true;
                break;
            case SLIDE_SHOW_NAVIGATION: {
                SlideShowControls controls = ((ShowEditorActivity) super.activity).getSlideShowControls();
                SlideShowController controller = super.activity.getSlideController();
                // The previous button is disabled on the first slide, and the note button is
                // enabled only when the current slide has non-empty note text; a null note counts
                // as empty.
                SlideShowControls.setButtonEnabled(controls.previousButton, !controller.isFirstSlide());
                ImageButton noteButton = controls.noteButton;
                Slide slide = controller.getCurrentSlide();
                boolean hasNote;
                if (slide != null) {
                    String note = slide.getNoteText();
                    hasNote = !(note == null ? "" : note).equals("");
                } else {
                    hasNote = false;
                }
                SlideShowControls.setButtonEnabled(noteButton, hasNote);
                break;
            }
            case FONT_STYLE: {
                ShapeCollection list = ShapeUtils.flattenShapes(((ShowEditorActivity) super.activity).getDrawingModel(), true);
                // Each style starts true and is ANDed across shapes that have a document, so it
                // shows as on only when every such shape has it.
                boolean underline = true;
                boolean shadow = true;
                boolean italic = true;
                boolean bold = true;
                for (int i = 0; i < list.size(); i++) {
                    DefaultStyledDocument document = ShapeTextUtils.getTextDocument(list.get(i));
                    SelectableRootView view = getTextRootView();
                    if (document != null) {
                        int selectionEnd = document.getLength();
                        int selectionStart;
                        // In text mode the range is the editable's selection; otherwise it is the
                        // whole document.
                        if (isTextMode()) {
                            selectionStart = Selection.getSelectionStart(view.getEditable());
                            selectionEnd = Selection.getSelectionEnd(view.getEditable());
                        } else {
                            selectionStart = 0;
                        }
                        // With a root view but no selected text, the view's current styles replace
                        // the accumulated values instead of being ANDed with them.
                        if (view != null && !view.getSelectionManager().getSelection().hasSelection()) {
                            bold = TextStyles.isBold(view);
                            italic = TextStyles.isItalic(view);
                            shadow = TextStyles.isShadow(view);
                            underline = TextStyles.isUnderline(view);
                        } else {
                            TextRangeInfo range = new TextRangeInfo(document, selectionStart, selectionEnd);
                            bold &= range.isBold();
                            italic &= range.isItalic();
                            shadow &= range.isShadow();
                            underline = range.isUnderline() & underline;
                        }
                    }
                }
                ((ShowEditorActivity) super.activity).getSpopupViewManager().setSwitches(bold, italic, underline, shadow);
                refreshActionbar();
                handled = true;
                break;
            }
            default:
                break;
        }
        super.activity.invalidateMenus(true);
        return handled;
    }

    public final void resetToolbarItems() {
        // Disables five items and enables 2131492977 and 2131492978, then refreshes the action
        // bar; nothing happens without a toolbar manager.
        ItemPropertySetter setter = ((ShowEditorActivity) super.activity).getToolbarManager();
        if (setter != null) {
            setter.setEnabled(2131493278, false);
            setter.setEnabled(2131493279, false);
            setter.setEnabled(2131493105, false);
            setter.setEnabled(2131493126, false);
            setter.setEnabled(2131493142, false);
            setter.setEnabled(2131492977, true);
            setter.setEnabled(2131492978, true);
            refreshActionbar();
        }
    }

    /** Merges two strings representing font sizes by taking the smaller value. */
    private static String mergeSizes(String size1, String size2) {
        // size1 is parsed as a float and rounded, while size2 is either empty or a value this
        // method produced earlier. Example: "12.5" and "14" give round(12.5) = 13, then min(13,
        // 14) = "13"; "16" and "" give "16".
        int size11 = Math.round(Float.parseFloat(size1));

        if (size2.equals("")) {
            return String.valueOf(size11);
        }
        else {
            int size22 = Integer.parseInt(size2);
            return String.valueOf(Math.min(size11, size22));
        }
    }

    /** Returns -1 if the values aren't all the same, the value itself if they are; -2 means no value yet. */
    private static int pickCommon(int value, int common) {
        // Example folding 3, 3, 5 from -2: first 3 (no value yet), then 3 (same), then -1
        // (differs); after that any value other than -1 keeps giving -1.
        return ((common != -2) && (common != value)) ? -1 : value;
    }

    /** Returns MAX_VALUE if the values aren't all the same, the value itself if they are. */
    private static int pickMax(int val, int max) {
        // Same folding with MIN_VALUE as no value and MAX_VALUE as mixed: 18 then 18 gives 18, 18
        // then 24 gives MAX_VALUE.
        return ((max != Integer.MIN_VALUE) && (max != val)) ? Integer.MAX_VALUE : val;
    }

    @Override
    public final void onFocusChanged(boolean hasFocus) {
        final EditText editText = (EditText) super.activity.findViewById(2131493313);
        ImageButton aImage = (ImageButton) super.activity.findViewById(2131493054);
        final boolean isActivityFocused = super.activity.isActivityFocused();
        Slide slide = super.activity.getCurrentSlide();
        // Without a slide the image button is disabled with the empty-note background and the
        // activity resets the note view.
        if (slide == null) {
            if (aImage != null) {
                aImage.setEnabled(false);
                aImage.setBackgroundResource(2130837633);
            }
            ((ShowEditorActivity) super.activity).resetNoteView();
        } else {
            String noteText = slide.getNoteText();
            boolean hasNote = ((noteText != null) && !noteText.equals(""));

            // The field text is replaced only while it is visible and the activity has focus; a
            // hidden field or an unfocused activity keeps its current text.
            if ((editText != null) && (editText.getVisibility() == View.VISIBLE) && isActivityFocused) {
                editText.setText(hasNote ? noteText : "");
            }

            if (aImage != null) {
                // The button needs both focus and an unlocked state; its background shows whether
                // the slide has a note.
                aImage.setEnabled(hasFocus && !isLocked());
                aImage.setBackgroundResource(hasNote ? 2130838242 : 2130837633);
            }
        }
    }

    @Override
    public final void onDocumentChanged(DocumentChangeEvent event) {
        // Only change type 2 commits an active edit, using the id of the slide carried by the
        // event; every event saves state and invalidates menus.
        switch (event._nType) {
            case 2:
            {
                commitEditing(event._slide.getSlideId());
                break;
            }
            default:
                break;
        }

        super.activity.onSaveState();
        super.activity.invalidateMenus(true);
    }

    /**
     * Begins text editing on the first selected shape.
     */
    @Override
    public final void startEditing(DefaultStyledDocument document, CellInfo info, Point point, boolean placeCaret) {
        // Ignored while already editing. keepEditing is set even in read-only mode, where the
        // popup and side panel are left alone.
        if (!textEditing) {
            keepEditing = true;
            if (!super.activity.readOnly) {
                ShowEditorActivity act = (ShowEditorActivity) super.activity;
                act.getSpopupViewManager().hide();
                // In landscape an open side panel is closed before editing begins.
                if (super.activity.isLandscape() && super.activity.sidePanelShown) {
                    super.activity.sidePanelShown = false;
                    act.showSidePanel(false);
                }
            }
            // shape and secondaryShape both take the first selected shape.
            ShapeCollection list = super.activity.getDrawingModel();
            if (list.size() > 0) {
                shape = list.get(0);
                secondaryShape = shape;
            }
            if (shape != null) {
                // The slide is found from the top-level shape's container, so a shape inside a
                // group still resolves to its slide; savedIndex keeps the slide store's id for
                // that index, which endEditing later passes to commitEditing.
                IShape topShape = ShapeUtils.getTopLevelShape(shape);
                int slideIndex = super.activity.getSlideController().getDocumentContext().docController.slideList
                        .indexOf((Slide) topShape.getContainer());
                savedIndex = super.activity.getSlideStore().getSlideId(slideIndex);
                // textEditing is set only when a view exists for that slide.
                if (super.activity.getSlideView(slideIndex) != null) {
                    textEditing = true;
                    // Document lookup order: the argument, then getDocument, then getShapeDocument
                    // for a first shape that contains a plain shape.
                    if (document == null) {
                        document = getDocument(super.activity);
                        if (document == null) {
                            IShape first;
                            if (list.size() > 0) {
                                first = list.get(0);
                            } else {
                                first = null;
                            }
                            if (ShapeUtil.containsPlainShape(first)) {
                                document = getShapeDocument((ShowEditorActivity) super.activity, first);
                            }
                        }
                    }
                    // The editor begins only with a document; onStart then switches the popup to
                    // its editing layout.
                    if (document != null) {
                        ((ShowTextEditor) getTextEditor()).beginEditing(document, info, point, placeCaret);
                        onStart();
                    }
                }
            }
        }
    }

    /**
     * Commits text editing and leaves the text editor.
     */
    public final void commitEditing(int slide) {
        // Does nothing unless editing. The flags are cleared before the editor ends and before
        // onStart, so the refresh already sees the non-editing state.
        if (textEditing) {
            textEditing = false;
            started = false;
            keepEditing = false;

            ((ShowTextEditor) getTextEditor()).endEditing(slide);

            onStart();

            ShowEditorActivity activity = (ShowEditorActivity) super.activity;
            ControlBar controlBar = activity.getControlBar();
            if (controlBar != null) {
                controlBar.dismiss();
            }

            // The shape fields are cleared last, so onStart above still sees the shapes that were
            // being edited.
            shape = null;
            secondaryShape = null;
        }
    }

    /**
     * Begins text editing on the given shapes.
     */
    public final void startEditingShape(boolean userAction, DefaultStyledDocument document, CellInfo info, Point point,
            IShape shape, IShape secondaryShape) {
        // Unlike startEditing, the caller supplies both shapes and the document is looked up
        // through secondaryShape; the popup and side panel are not touched.
        if (!textEditing) {
            this.shape = shape;
            this.secondaryShape = secondaryShape;
            IShape topShape = ShapeUtils.getTopLevelShape(this.shape);
            int slideIndex = super.activity.getSlideController().getDocumentContext().docController.slideList
                    .indexOf((Slide) topShape.getContainer());
            savedIndex = super.activity.getSlideStore().getSlideId(slideIndex);
            if (super.activity.getSlideView(slideIndex) != null) {
                textEditing = true;
                if (document == null) {
                    ShowEditorActivity act = (ShowEditorActivity) super.activity;
                    if (secondaryShape != null) {
                        // A table secondaryShape uses the cell selected in the first track item;
                        // other shapes use their ShowClientTextbox, and plain shapes fall back to
                        // getShapeDocument.
                        if (secondaryShape instanceof ShowTableShape) {
                            CellInfo cellInfo = ((TableTrackData) ((ShapeTrackItem) act.getCurrentSlideView()
                                    .getTrackItem(0)).getExtraData()).getSelectedCellInfo();
                            if (cellInfo != null) {
                                document = cellInfo.selectedCell.getTextBody().doc;
                            } else {
                                document = null;
                            }
                        } else {
                            ShowClientTextbox clientTextbox = (ShowClientTextbox) secondaryShape.getClientTextbox();
                            if (clientTextbox != null) {
                                document = clientTextbox.textDoc;
                            } else {
                                document = null;
                            }
                        }
                    } else {
                        document = null;
                    }
                    if (document == null && ShapeUtil.containsPlainShape(secondaryShape)) {
                        document = getShapeDocument((ShowEditorActivity) super.activity, secondaryShape);
                    }
                }
                if (document != null) {
                    ((ShowTextEditor) getTextEditor()).beginEditing(document, null, point, true);
                    onStart();
                }
                ((ShowEditorActivity) super.activity).onEditingStarted();
            }
        }
    }

    /**
     * Commits editing for the slide saved when editing began.
     */
    @Override
    public final void endEditing() {
        // savedIndex is -1 until an edit has begun; commitEditing ignores the call unless editing
        // is active.
        int viewIndex = savedIndex;
        commitEditing(viewIndex);
    }

    private void layoutPanels(boolean isVisible) {
        // Sizes the main frame, the side frame and the button strip for the current orientation;
        // nothing is done when the strip view is absent.
        final LinearLayout left = (LinearLayout) super.activity.findViewById(2131493309);

        if (left != null) {
            FrameLayout main;
            FrameLayout side;
            ImageButton noteBtn, textBtn;
            View label;

            // noteModeTemp is the activity's side-panel flag and only decides the alignment rules
            // below.
            boolean noteModeTemp = super.activity.sidePanelShown;

            // get base layouts
            main = (FrameLayout) super.activity.findViewById(2131493055);
            side = (FrameLayout) super.activity.findViewById(2131493310);
            noteBtn = (ImageButton) super.activity.findViewById(2131493308);
            textBtn = (ImageButton) super.activity.findViewById(2131493307);
            label = super.activity.findViewById(2131493311);

            // panel layout
            FrameLayout.LayoutParams panelsParams = (FrameLayout.LayoutParams) side.getLayoutParams();

            // side layout
            FrameLayout.LayoutParams sideParams = (FrameLayout.LayoutParams) left.getLayoutParams();
            // toolbar layout
            LinearLayout.LayoutParams noteBtnParams = (LinearLayout.LayoutParams) noteBtn.getLayoutParams();
            LinearLayout.LayoutParams textBtnParams = (LinearLayout.LayoutParams) textBtn.getLayoutParams();
            LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) label.getLayoutParams();
            Resources r = super.activity.getResources();

            int portMenuWidth = (int) r.getDimension(2131296773);
            int noteMinHeight = (int) r.getDimension(2131296772);

            // When visible the strip takes a resource width in landscape or a resource height in
            // portrait; when hidden both stay 0 and the strip is GONE, so the side frame keeps no
            // margin for it.
            int sideWidth = 0;
            int sideHeight = 0;
            if (isVisible) {
                if (super.activity.isLandscape()) {
                    sideWidth = (int) r.getDimension(2131296769);
                } else {
                    sideHeight = (int) r.getDimension(2131296770);
                }
                left.setVisibility(View.VISIBLE);
            }
            else {
                left.setVisibility(View.GONE);
                sideWidth = 0;
            }
            RelativeLayout.LayoutParams aFrameParams;
            // In portrait the main frame is portMenuWidth wide and full height, and the side
            // frame's bottom margin equals the strip height so it ends above the strip.
            if (!super.activity.isLandscape()) {
                aFrameParams = new RelativeLayout.LayoutParams(
                        portMenuWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                panelsParams.width = portMenuWidth;
                panelsParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                panelsParams.leftMargin = 0;
                panelsParams.topMargin = 0;
                panelsParams.rightMargin = 0;
                panelsParams.bottomMargin = sideHeight;
                // With the side panel shown the main frame is aligned to the parent edge opposite
                // the panel's side.
                if (noteModeTemp) {
                    aFrameParams.addRule(super.activity.sidePanelOnLeft
                            ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
                }
                // setup side layout.
                sideParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sideParams.height = sideHeight;
                sideParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                // setup button layout.
                left.setOrientation(LinearLayout.HORIZONTAL);
                noteBtnParams.width = 0;
                noteBtnParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                noteBtnParams.weight = 1.0F;
                noteBtnParams.leftMargin = (int) r.getDimension(2131296768);
                noteBtnParams.topMargin = (int) r.getDimension(2131296766);
                noteBtnParams.rightMargin = 0;
                noteBtnParams.bottomMargin = (int) r.getDimension(2131296765);

                textBtnParams.width = 0;
                textBtnParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                textBtnParams.weight = 1.0F;
                textBtnParams.leftMargin = 0;
                textBtnParams.topMargin = noteBtnParams.topMargin;
                textBtnParams.rightMargin = noteBtnParams.leftMargin;
                textBtnParams.bottomMargin = noteBtnParams.bottomMargin;

                // setup label layout.
                labelParams.width = (int) r.getDimension(2131296780);
                labelParams.height = (int) r.getDimension(2131296779);
                labelParams.leftMargin = (int) r.getDimension(2131296778);
                labelParams.topMargin = 0;
                labelParams.rightMargin = labelParams.leftMargin;
                labelParams.bottomMargin = 0;
            }
            else {
                // In landscape the main frame spans the width at noteMinHeight; the side frame
                // gets a right margin of the strip width, moved to the left margin when the panel
                // sits on the left.
                aFrameParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        noteMinHeight);
                panelsParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                panelsParams.height = noteMinHeight;
                panelsParams.leftMargin = 0;
                panelsParams.topMargin = 0;
                panelsParams.rightMargin = sideWidth;
                panelsParams.bottomMargin = 0;
                if (noteModeTemp) {
                    if (super.activity.sidePanelOnLeft) {
                        PreviewSlideView slideView = (PreviewSlideView) super.activity.findViewById(2131493036);
                        slideView.setLayoutParams((FrameLayout.LayoutParams) slideView.getLayoutParams());
                        panelsParams.leftMargin = sideWidth;
                        panelsParams.rightMargin = 0;
                    }
                    aFrameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }

                // setup side layout.
                sideParams.width = sideWidth;
                sideParams.height = noteMinHeight;
                if (super.activity.sidePanelOnLeft) {
                    sideParams.gravity = Gravity.LEFT;
                }
                else {
                    sideParams.gravity = Gravity.RIGHT;
                }

                // setup button layout.
                left.setOrientation(LinearLayout.VERTICAL);
                noteBtnParams.width = sideWidth;
                noteBtnParams.height = (int) r.getDimension(2131296771);
                noteBtnParams.weight = 0.0F;
                noteBtnParams.leftMargin = 0;
                noteBtnParams.topMargin = noteBtnParams.leftMargin;
                noteBtnParams.rightMargin = noteBtnParams.leftMargin;
                noteBtnParams.bottomMargin = 0;

                textBtnParams.width = noteBtnParams.width;
                textBtnParams.height = noteBtnParams.height;
                textBtnParams.weight = 0.0F;
                textBtnParams.leftMargin = noteBtnParams.leftMargin;
                textBtnParams.topMargin = 0;
                textBtnParams.rightMargin = noteBtnParams.leftMargin;
                textBtnParams.bottomMargin = noteBtnParams.leftMargin;

                // setup label layout.
                labelParams.width = (int) r.getDimension(2131296782);
                labelParams.height = (int) r.getDimension(2131296781);
                labelParams.leftMargin = 0;
                labelParams.topMargin = (int) r.getDimension(2131296778);
                labelParams.rightMargin = 0;
                labelParams.bottomMargin = labelParams.topMargin;
            }
            // set base frame's params.
            main.setLayoutParams(aFrameParams);
            PreviewSlideView slideView = (PreviewSlideView) super.activity.findViewById(2131493036);
            slideView.requestLayout();
        }
    }

    private void refreshActionbar()
    {
        // Skipped when the activity has no action bar controller.
        ActionBarController bar = super.activity.getActionbarManager();
        if(bar != null)
        {
            bar.refresh();
        }

    }

    @Override
    public final void onLayoutChanged(boolean isPortrait, boolean isUserAction) {
        // A portrait layout turns note mode on and a landscape one off; with the forced flag false
        // nothing happens when the state already matches.
        setNoteMode(isPortrait, isUserAction, false);
    }

    private void setNoteMode(boolean toNote, boolean isUserAction, boolean isOrientationChanged) {
        // Runs only on a real change or when isOrientationChanged forces it; needsRefresh then
        // holds the new state, which isNoteMode, canShowMenu and isPortrait read.
        if (toNote != needsRefresh || isOrientationChanged) {
            needsRefresh = toNote;

            ShowEditorActivity activity = (ShowEditorActivity) super.activity;
            ActionBar ab;

            Resources resources = activity.getResources();
            Slide slide = activity.getCurrentSlide();
            String note = (slide == null) ? null : slide.getNoteText();

            ShowNoteEditView noteView = (ShowNoteEditView) activity.findViewById(2131493313);

            if (needsRefresh) {
                // if text mode, we have to end the editing
                if (isTextMode()) {
                    endEditing();
                }
                activity.showToast(resources.getString(2131165614), false);

                activity.slideController.setSelection(null, true);
                activity.loadWordList();
                activity.onSlideShowStart();

                activity.getZoomController().hide();

                // The panels are laid out hidden, and the note view becomes a disabled copy of the
                // slide's note with no hint.
                layoutPanels(false);
                activity.getCurrentSlideView().invalidate();

                noteView.setText((note == null || "".equals(note)) ? "" : note);
                noteView.setHint("");
                noteView.setEnabled(false);

                // needsRefresh was just set, so isPortrait returns false here and fullScreener is
                // made inactive.
                activity.fullScreener.setActive(this.isPortrait());

                ab = activity.getActionBar();
                ab.setBackgroundDrawable(resources.getDrawable(2130837516));

                // if the search field is shown, it should be gone.
                FinderView bar = ((ShowEditorActivity) super.activity).getFinderView();
                // Hiding the finder also clears the content padding.
                if ((bar != null) && (bar.getVisibility() == View.VISIBLE)) {
                    bar.setVisibility(View.GONE);
                    activity.setContentPadding(0, 0, 0, 0);
                }

                activity.getSpopupViewManager().hide();
            } else {
                // Leaving note mode restores the system UI only when the activity is not full
                // screen.
                if (!activity.fullScreener.isFullScreen()) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }

                activity.resetActionBar();

                layoutPanels(true);

                activity.loadWordList();
                activity.onSlideShowStart();

                // Only a non-user change redraws the slide view, and the toast shows only when the
                // change is not forced; mode 0 passes false and true, so it gets a redraw but no
                // toast.
                if (!isUserAction) {
                    activity.getCurrentSlideView().invalidate();

                    if (!isOrientationChanged) {
                        activity.showToast(resources.getString(2131165613), false);
                    }
                }

                // State is saved and onStart runs, which proceeds because canShowMenu is true
                // again.
                activity.onSaveState();

                onStart();

                // The note view becomes editable with its hint and the slide's note text, and
                // fullScreener is enabled.
                noteView.setHint(2131166165);

                noteView.setText((note != null) ? note : "");
                noteView.setEnabled(true);

                activity.fullScreener.setActive(true);

                ab = activity.getActionBar();
                ab.setBackgroundDrawable(resources.getDrawable(2130837510));
            }
        }
    }

    /**
     * Reflects the font attributes of the selected text in the popup.
     */
    public final void updateFontState(ItemPropertySetter popup, boolean refresh) {
        // Nothing happens without a popup or before the document controller reports loaded.
        if (popup != null) {
            ShowEditorActivity act = (ShowEditorActivity) super.activity;
            ShowDocController ctrl = act.getSlideController().getDocumentContext().docController;
            ShapeCollection list = ShapeUtils.flattenShapes(act.getSlideController().getSelectedShapes(), true);

            if (ctrl != null && ctrl.isLoaded()) {
                // Accumulators start at markers: -2 for no value yet (pickCommon turns a
                // difference into -1), MIN_VALUE for the size (pickMax turns a difference into
                // MAX_VALUE), empty strings for sizes, and true for the ANDed styles.
                String fontName = "-";
                String fontSize = "";
                String lastFontSize = "";
                // uniformFontSize is MAX_VALUE when the font sizes are mixed.
                int uniformFontSize = Integer.MIN_VALUE;
                boolean bold = true;
                boolean italic = true;
                boolean shadow = true;
                boolean underline = true;
                boolean listOn = true;
                int bulletKind = -2;
                int soBulletNumberKind = -2;
                int bulletChar = -2;
                int align = -2;
                int valign = -2;
                int textDirection = -2;
                boolean mixedFont = false;

                int i = 0;
                while (i < list.size()) {
                    IShape target;
                    // In text mode with several selected shapes only secondaryShape is read, and i
                    // jumps to the end so the loop runs once.
                    if (isTextMode() && list.size() > 1) {
                        target = secondaryShape;
                        i = list.size();
                    }
                    else {
                        target = list.get(i);
                    }

                    if (!(target instanceof ShowTableShape)) {
                        DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(target);

                        // allPlain needs a non-null target containing a plain shape; other shapes
                        // leave every accumulator unchanged.
                        boolean allPlain = target != null && ShapeUtil.containsPlainShape(target);

                        // Document fallback: the shape's own text, then getDocument, then
                        // getShapeDocument for plain shapes.
                        if (doc == null) {
                            doc = getDocument(super.activity);
                        }
                        if (doc == null && ShapeUtil.containsPlainShape(target)) {
                            doc = getShapeDocument((ShowEditorActivity) super.activity, target);
                        }

                        SelectableRootView aSlideRootView = getTextRootView();

                        if (allPlain && (doc != null)) {
                            int selectionStart = 0;
                            int selectionEnd = doc.getLength();
                            boolean selectAll;

                            // The range follows the same caret rules as the FONT_SIZE case but
                            // uses ParagraphUtils: a caret at 7 gives 6 to 7, a caret at 0 gives 0
                            // to 0, a real selection is taken as is; outside text mode the whole
                            // document is read.
                            if (isTextMode() && (aSlideRootView != null)
                                    && aSlideRootView.getSelectionManager().getSelection() != null) {
                                TextSelection textSelection = aSlideRootView.getSelectionManager().getSelection();
                                int start = textSelection.getStart();
                                int end = textSelection.getEnd();
                                if (!aSlideRootView.getSelectionManager().getSelection().hasSelection()) {
                                    if (start != end) {
                                        selectionStart = ParagraphUtils.getParagraphStart(doc, start);
                                        selectionEnd = ParagraphUtils.getParagraphEnd(doc, end);
                                        if (selectionStart != selectionEnd) {
                                            selectAll = false;
                                        } else {
                                            selectAll = true;
                                            selectionEnd = end;
                                            selectionStart = start;
                                        }
                                    } else if (start > 0) {
                                        selectAll = false;
                                        selectionEnd = end;
                                        selectionStart = start - 1;
                                    } else {
                                        selectionEnd = end;
                                        selectAll = false;
                                        selectionStart = start;
                                    }
                                } else {
                                    selectionEnd = end;
                                    selectAll = false;
                                    selectionStart = start;
                                }
                            } else {
                                selectAll = false;
                            }

                            // selectAll copies every attribute from the root view's current style,
                            // replacing what was gathered so far; a font index of -1 means no
                            // single font and shows as "-".
                            if (selectAll) {
                                int fontIndex = TextStyles.getFontIndex(aSlideRootView);
                                fontSize = String.valueOf(TextStyles.getFontSize(aSlideRootView));
                                uniformFontSize = TextStyles.getFontSizeValue(aSlideRootView, target);
                                bold = TextStyles.isBold(aSlideRootView);
                                italic = TextStyles.isItalic(aSlideRootView);
                                shadow = TextStyles.isShadow(aSlideRootView);
                                underline = TextStyles.isUnderline(aSlideRootView);
                                TextAttributes attr = TextStyles.getParagraph(aSlideRootView).getAttributes();
                                listOn = ParagraphStyles.isBulletOn(attr);
                                bulletKind = ShowTextUtils.getBulletType(attr);
                                soBulletNumberKind = ParagraphStyles.getNumberingType(attr);
                                bulletChar = ParagraphStyles.getBulletChar(attr);
                                align = ParagraphStyles.getAlignment(attr);
                                if (fontIndex != -1) {
                                    fontName = TextStyles.getFontName(aSlideRootView);
                                } else {
                                    fontName = "-";
                                }
                            } else {
                                TextRangeInfo range = new TextRangeInfo(doc, selectionStart, selectionEnd);
                                // Example: shapes sized 18 and 24. fontSize becomes "18" then min
                                // stays "18"; the second range sees lastFontSize "18" differ from
                                // "24", so mixedFont is set and the popup shows "18+", while
                                // uniformFontSize folds to MAX_VALUE.
                                fontSize = mergeSizes(String.valueOf(range.fontSize), fontSize);
                                String rangeFontSize = String.valueOf(range.fontSize);
                                if (!lastFontSize.equals("") && !lastFontSize.equals(rangeFontSize)) {
                                    rangeFontSize = "-";
                                }
                                mixedFont = range.getFontName().equals("-") || rangeFontSize.equals("-");

                                // A zero size value is treated as mixed.
                                uniformFontSize = range.getFontSizeValue().intValue() == 0
                                        ? Integer.MAX_VALUE : pickMax(range.getFontSizeValue().intValue(), uniformFontSize);
                                bold &= range.isBold();
                                italic &= range.isItalic();
                                shadow &= range.isShadow();
                                underline &= range.isUnderline();
                                listOn &= range.isBulletOn();
                                bulletKind = pickCommon(range.bulletType, bulletKind);
                                soBulletNumberKind = pickCommon(range.numberingType, soBulletNumberKind);
                                bulletChar = pickCommon(range.bulletChar, bulletChar);
                                align = pickCommon(range.alignment, align);
                                // valign comes from the shape's text anchor here, and from each
                                // cell's anchor for tables below.
                                valign = pickCommon(target.getTextFormat().getIntProperty(TextFormat.ANCHOR), valign);
                                fontName = range.fontName;
                                lastFontSize = rangeFontSize;
                            }
                            // textDirection is folded for every plain shape with a document, in
                            // either branch.
                            textDirection = pickCommon(target.getTextFormat().getIntProperty(TextFormat.TEXT_DIRECTION), textDirection);
                        }
                        i++;
                        continue;
                    }

                    // For a table each target cell is folded the same way; the break after the
                    // cell loop ends the shape loop, so shapes after it are not read.
                    ArrayList<TableCell> cells = ShowTableUtils.getTargetCells((ShowTableShape) target);
                    for (TableCell tableCell : cells) {
                        DefaultStyledDocument doc = null;
                        TextBody textBody = tableCell.getTextBody();
                        if (textBody != null) {
                            doc = textBody.doc;
                        }
                        if (doc == null) {
                            doc = getDocument(super.activity);
                        }
                        if (doc == null && ShapeUtil.containsPlainShape(target)) {
                            doc = getShapeDocument((ShowEditorActivity) super.activity, target);
                        }

                        SelectableRootView aSlideRootView = getTextRootView();

                        if (doc != null) {
                            int selectionStart = 0;
                            int selectionEnd = doc.getLength();
                            TextSelection textSelection;
                            boolean selectAll;

                            if (isTextMode() && (aSlideRootView != null)
                                    && (textSelection = aSlideRootView.getSelectionManager().getSelection()) != null) {
                                int start = textSelection.getStart();
                                int end = textSelection.getEnd();
                                if (!textSelection.hasSelection()) {
                                    if (start != end) {
                                        selectionStart = ParagraphUtils.getParagraphStart(doc, start);
                                        selectionEnd = ParagraphUtils.getParagraphEnd(doc, end);
                                        if (selectionStart != selectionEnd) {
                                            selectAll = false;
                                        } else {
                                            selectionEnd = end;
                                            selectionStart = start;
                                            selectAll = true;
                                        }
                                    } else if (start > 0) {
                                        selectionStart = start - 1;
                                        selectAll = false;
                                        selectionEnd = end;
                                    } else {
                                        selectionStart = start;
                                        selectAll = false;
                                        selectionEnd = end;
                                    }
                                } else {
                                    selectionStart = start;
                                    selectAll = false;
                                    selectionEnd = end;
                                }
                            } else {
                                selectAll = false;
                            }

                            if (selectAll) {
                                int fontIndex = TextStyles.getFontIndex(aSlideRootView);
                                fontSize = String.valueOf(TextStyles.getFontSize(aSlideRootView));
                                uniformFontSize = TextStyles.getFontSizeValue(aSlideRootView, target);
                                bold = TextStyles.isBold(aSlideRootView);
                                italic = TextStyles.isItalic(aSlideRootView);
                                shadow = TextStyles.isShadow(aSlideRootView);
                                underline = TextStyles.isUnderline(aSlideRootView);
                                TextAttributes attr = TextStyles.getParagraph(aSlideRootView).getAttributes();
                                listOn = ParagraphStyles.isBulletOn(attr);
                                bulletKind = ShowTextUtils.getBulletType(attr);
                                soBulletNumberKind = ParagraphStyles.getNumberingType(attr);
                                bulletChar = ParagraphStyles.getBulletChar(attr);
                                align = ParagraphStyles.getAlignment(attr);
                                if (fontIndex != -1) {
                                    fontName = TextStyles.getFontName(aSlideRootView);
                                } else {
                                    fontName = "-";
                                }
                            } else {
                                TextRangeInfo range = new TextRangeInfo(doc, selectionStart, selectionEnd);
                                fontSize = mergeSizes(String.valueOf(range.fontSize), fontSize);
                                mixedFont = range.getFontName().equals("-");

                                uniformFontSize = range.getFontSizeValue().intValue() == 0
                                        ? Integer.MAX_VALUE : pickMax(range.getFontSizeValue().intValue(), uniformFontSize);
                                bold &= range.isBold();
                                italic &= range.isItalic();
                                shadow &= range.isShadow();
                                underline &= range.isUnderline();
                                listOn &= range.isBulletOn();
                                bulletKind = pickCommon(range.bulletType, bulletKind);
                                soBulletNumberKind = pickCommon(range.numberingType, soBulletNumberKind);
                                bulletChar = pickCommon(range.bulletChar, bulletChar);
                                align = pickCommon(range.alignment, align);
                                valign = pickCommon(tableCell.getTableCellProperties().getAnchor(), valign);
                                fontName = range.fontName;
                            }
                            textDirection = pickCommon(target.getTextFormat().getIntProperty(TextFormat.TEXT_DIRECTION), textDirection);
                            // With only one shape selected the table's direction goes back to -2,
                            // the no-value marker.
                            if (list.size() == 1) {
                                textDirection = -2;
                            }
                        }
                    }
                    break;
                }

                // The folded results are pushed to the popup; lastNoteFlag keeps listOn for later
                // readers.
                ShowPopupMenu spm = act.getSpopupViewManager();
                spm.setFontName(fontName);
                updateSpacing(spm, fontSize, mixedFont);
                spm.setFontSize(uniformFontSize);
                spm.setSwitches(bold, italic, underline, shadow);
                spm.setTextDirection(textDirection);
                spm.setAlignment(align);
                spm.setVerticalAlignment(valign);
                lastNoteFlag = listOn;

                // bullet change
                DepthContent control = spm.contentManager.getContent(spm.activity.popupContentIds[11]);
                DepthContent parent = spm.contentManager.getContent(spm.activity.popupContentIds[8]);

                // Both bullet items are first reset to one default value, so a case below that
                // matches nothing leaves that default shown.
                control.setValue(2131493239, Integer.valueOf(2131166156));
                parent.setValue(2131493238, Integer.valueOf(2131166156));

                if (listOn) {
                    // With bullets on, a mixed kind (-1) marks both items -1. Kinds 0 and 1 pick
                    // an icon for item 2131493238 by bulletChar, kind 2 picks an icon for item
                    // 2131493239 by soBulletNumberKind, and other kinds keep the default.
                    switch (bulletKind) {
                        case -1:
                            parent.setValue(2131493238, Integer.valueOf(-1));
                            control.setValue(2131493239, Integer.valueOf(-1));
                            break;

                        case 0:
                        case 1: {
                            if (bulletChar == 0x2022) {
                                parent.setValue(2131493238, Integer.valueOf(2130838252));
                            }
                            else if (bulletChar == 0x75) {
                                parent.setValue(2131493238, Integer.valueOf(2130838253));
                            }
                            else if (bulletChar == 0xA7) {
                                parent.setValue(2131493238, Integer.valueOf(2130838254));
                            }
                            else if (bulletChar == 0x6C) {
                                parent.setValue(2131493238, Integer.valueOf(2130838255));
                            }
                            else if (bulletChar == 0x76) {
                                parent.setValue(2131493238, Integer.valueOf(2130838256));
                            }
                            else if (bulletChar == 0xd8) {
                                parent.setValue(2131493238, Integer.valueOf(2130838257));
                            }
                            else if (bulletChar == 0xfc) {
                                parent.setValue(2131493238, Integer.valueOf(2130838258));
                            }
                            break;
                        }

                        case 2:
                        {
                            if (soBulletNumberKind == 196609)
                            {
                                control.setValue(2131493239, Integer.valueOf(2130838345));
                            }
                            else if (soBulletNumberKind == 131073)
                            {
                                control.setValue(2131493239, Integer.valueOf(2130838344));
                            }
                            else if (soBulletNumberKind == 65537)
                            {
                                control.setValue(2131493239, Integer.valueOf(2130838342));
                            }
                            else if (soBulletNumberKind == 1)
                            {
                                control.setValue(2131493239, Integer.valueOf(2130838341));
                            }
                            else if (soBulletNumberKind == 458753)
                            {
                                control.setValue(2131493239, Integer.valueOf(2130838349));
                            }
                            else if (soBulletNumberKind == 1769473)
                            {
                                control.setValue(2131493239, Integer.valueOf(2130838348));
                            }
                            else if (soBulletNumberKind == 1179649)
                            {
                                control.setValue(2131493239, Integer.valueOf(2130838346));
                            }
                            break;
                        }

                        default:
                            parent.setValue(2131493238, Integer.valueOf(2131166156));
                            control.setValue(2131493239, Integer.valueOf(2131166156));
                            break;
                    }
                }
                else {
                    // With bullets off, -1 marks mixed values: item 2131493239 shows -1 when both
                    // kind and numbering are mixed, otherwise item 2131493238 does when the
                    // character is mixed.
                    if ((bulletKind == -1) && (soBulletNumberKind == -1)) {
                        control.setValue(2131493239, Integer.valueOf(-1));
                    }
                    else if (bulletChar == -1) {
                        parent.setValue(2131493238, Integer.valueOf(-1));
                    }
                }

                // The action bar is refreshed only on request, so callers that refresh later can
                // avoid a second refresh.
                if (refresh) {
                    refreshActionbar();
                }
            }
        }
    }

    /**
     * Shows the font size in the popup and enables the size step items.
     */
    private static void updateSpacing(ShowPopupMenu spm, String fontSize, boolean mixed) {
        // An empty size leaves the items untouched. "-" enables both steps. Numbers below 320
        // enable increase, and 1 or less also disables decrease; 320 or more leaves increase
        // disabled and decrease enabled.
        boolean canIncrease = false;
        boolean canDecrease = true;
        if (!fontSize.equals("")) {
            if (!fontSize.equals("-")) {
                if (Integer.valueOf(fontSize).intValue() < 320) {
                    if (Integer.valueOf(fontSize).intValue() <= 1) {
                        canIncrease = true;
                        canDecrease = false;
                    } else {
                        canIncrease = true;
                    }
                }
            } else {
                canIncrease = true;
            }
            // Mixed values append "+" to the shown text, for example "12+".
            if (mixed) {
                fontSize = fontSize + "+";
            }
            // The size text goes to both the popup view and the content at popupContentIds[9].
            DepthContent content = spm.contentManager.getContent(spm.activity.popupContentIds[9]);
            spm.popupView.setText(2131493109, fontSize);
            spm.popupView.setEnabled(2131493110, canIncrease);
            spm.popupView.setEnabled(2131493111, canDecrease);
            content.setText(2131493109, fontSize);
        }
    }

    /**
     * Updates the text editing items and the paragraph indent items.
     */
    private void updateClipboardItems(ItemPropertySetter instance, boolean refresh) {
        boolean textMode = isTextMode();
        // These two items are enabled only in text mode.
        instance.setEnabled(2131493246, textMode);
        instance.setEnabled(2131493241, textMode);

        ShapeCollection list = super.activity.getSlideController().getSelectedShapes();

        IShape shape = (list.size() > 0) ? list.get(0) : null;
        // A title placeholder keeps items 2131493242 and 2131493243 disabled.
        boolean isTitleSh = PlaceholderUtils.isTitleShape(shape);

        boolean cutDeleteEnabled = !isTitleSh && textMode;
        boolean copyPasteEnabled;
        if (textMode) {
            TextSelection textSelection = getTextRootView().getSelectionManager().getSelection();
            DefaultStyledDocument doc = getDocument(super.activity);
            // Without a document or selection the method returns early, leaving 2131493242 and
            // 2131493243 as they were.
            if ((doc == null) || (textSelection == null)) {
                return;
            }
            TextRangeInfo range = new TextRangeInfo(doc, textSelection.getStart(), textSelection.getEnd());

            instance.setChecked(2131493241, range.isBulletOn());

            if (!isTitleSh) {
                // Example: indentLevel 0 enables only 2131493242, 8 enables only 2131493243, and
                // levels 1 to 7 enable both.
                copyPasteEnabled = (range.indentLevel < 8);
                cutDeleteEnabled = (range.indentLevel > 0);
            } else {
                copyPasteEnabled = cutDeleteEnabled;
            }

            // Both items need a non-empty selection.
            instance.setEnabled(2131493021, textSelection.hasSelection());
            instance.setEnabled(2131493247, textSelection.hasSelection());

            // Item 2131493248 follows whether the system clipboard holds text.
            ClipboardManager clipboard = (ClipboardManager) getTextRootView().getContext().getSystemService("clipboard");
            instance.setEnabled(2131493248, clipboard.hasText());
        } else {
            // Outside text mode cutDeleteEnabled is false, so both items are disabled.
            copyPasteEnabled = cutDeleteEnabled;
        }

        instance.setEnabled(2131493242, copyPasteEnabled);
        instance.setEnabled(2131493243, cutDeleteEnabled);
    }

    /**
     * Reflects the fill and line attributes of the given shapes in the popup.
     */
    private void updateLineItems(ItemPropertySetter instance, ShapeCollection plist, boolean update) {
        ShowEditorActivity activity = (ShowEditorActivity) super.activity;

        if (update) {
            boolean fillAllOk = false;
            boolean inkSel = false;
            boolean arrowsOk = false;
            // allOk begins true and min at 32, the top width; dashType and arrowType use -2 and
            // both colours MIN_VALUE.
            boolean allOk = true;
            Integer aShapeColorMax = Integer.MIN_VALUE;
            Integer bShapeColorMax = Integer.MIN_VALUE;
            float min = 32.0F;
            int dashType = -2;
            int arrowType = -2;
            LineFormat lineFormat = null;
            float lineThick = -2.0F;
            boolean borderOk = false;

            int i = 0;
            while (i < plist.size()) {
                IShape shape = plist.get(i);

                // fillAllOk and borderOk are ORed, so once any shape can fill or stroke, every
                // later shape's fill or line is read as well.
                fillAllOk |= ShapeUtil.canFill(shape);
                borderOk |= ShapeUtil.canStroke(shape);

                if (fillAllOk) {
                    FillFormat fillFormat = shape.getFillFormat();
                    // A shape with fill off counts as colour 0, and different colours fold to
                    // MAX_VALUE through pickMax.
                    if (shape.isFillOK() && fillFormat.getBooleanProperty(FillFormat.FILL_ON)) {
                        aShapeColorMax = Integer.valueOf(pickMax(ColorUtils.toArgb(fillFormat.getFillColor(),
                                fillFormat.getDoubleProperty(FillFormat.FILL_OPACITY), shape), aShapeColorMax.intValue()));
                    }
                    else {
                        aShapeColorMax = Integer.valueOf(pickMax(0, aShapeColorMax.intValue()));
                    }
                }

                float newLineThick;
                if (borderOk) {
                    lineFormat = shape.getLineFormat();

                    newLineThick = (float) lineFormat.getDoubleProperty(LineFormat.LINE_WIDTH);
                    // Widths fold with -2 as no value and -1 as mixed. Example 1, 1, 2: the third
                    // gives -1, and -1 stays because every later width differs from it.
                    if ((lineThick != -2.0F)
                            && (lineThick != newLineThick)) {
                        newLineThick = -1.0F;
                    }
                    // min tracks the thinnest width seen, never above 32, for the mixed label.
                    min = Math.min(min, (float) lineFormat.getDoubleProperty(LineFormat.LINE_WIDTH));
                    inkSel |= shape.isInkType();
                    arrowsOk |= ShapeUtil.canHaveArrows(shape);

                    if (lineFormat.getBooleanProperty(LineFormat.LINE_ON)) {
                        bShapeColorMax = pickMax(ColorUtils.toArgb(lineFormat.getLineColor(),
                                lineFormat.getDoubleProperty(LineFormat.LINE_OPACITY), shape), bShapeColorMax.intValue());
                    }
                    else {
                        bShapeColorMax = pickMax(0, bShapeColorMax.intValue());
                    }

                    // allOk stays true only while the folded line colour is 0, that is every line
                    // read so far is off or has colour value 0.
                    allOk &= bShapeColorMax.intValue() == 0;

                    if (lineFormat != null) {
                        int id = 0;

                        // Each dashing value maps to an icon id; 1 maps to -1 and unlisted values
                        // to 0, and pickCommon folds the ids across shapes.
                        switch (lineFormat.getIntProperty(LineFormat.LINE_DASHING)) {
                            case 0:
                                id = 2130838619;
                                break;

                            case 1:
                                id = -1;
                                break;

                            case 2:
                                id = (lineFormat.getIntProperty(LineFormat.LINE_DASH_VARIANT) == 0) ? 2130838618 : 2130838620;
                                break;

                            case 6:
                                id = 2130838612;
                                break;

                            case 7:
                                id = 2130838615;
                                break;

                            case 8:
                                id = 2130838613;
                                break;

                            case 9:
                                id = 2130838616;
                                break;

                            case 10:
                                id = 2130838617;
                                break;

                            default:
                                break;
                        }

                        dashType = pickCommon(id, dashType);

                        int startArrow = lineFormat.getIntProperty(LineFormat.LINE_START_ARROWHEAD);
                        int endArrow = lineFormat.getIntProperty(LineFormat.LINE_END_ARROWHEAD);
                        int rid;

                        // The start and end arrowheads map as a pair to one icon id; any pair not
                        // listed gives -1.
                        switch (startArrow) {
                            case 0:
                                switch (endArrow) {
                                    case 0:
                                        rid = 2130838621;
                                        break;

                                    case 1:
                                        rid = 2130838625;
                                        break;

                                    case 4:
                                        rid = -1;
                                        break;

                                    case 5:
                                        rid = 2130838622;
                                        break;

                                    default:
                                        rid = -1;
                                        break;
                                }
                                break;

                            case 1:
                                switch (endArrow) {
                                    case 0:
                                        rid = 2130838626;
                                        break;

                                    case 1:
                                        rid = 2130838627;
                                        break;

                                    default:
                                        rid = -1;
                                        break;
                                }
                                break;

                            case 3:
                                switch (endArrow) {
                                    case 1:
                                        rid = 2130838628;
                                        break;

                                    case 3:
                                        rid = 2130838630;
                                        break;

                                    default:
                                        rid = -1;
                                        break;
                                }
                                break;

                            case 4:
                                switch (endArrow) {
                                    case 1:
                                        rid = 2130838629;
                                        break;

                                    case 4:
                                        rid = 2130838631;
                                        break;

                                    default:
                                        rid = -1;
                                        break;
                                }
                                break;

                            case 5:
                                switch (endArrow) {
                                    case 0:
                                        rid = 2130838623;
                                        break;

                                    case 5:
                                        rid = 2130838624;
                                        break;

                                    default:
                                        rid = -1;
                                        break;
                                }
                                break;

                            default:
                                rid = -1;
                                break;
                        }

                        arrowType = pickCommon(rid, arrowType);
                    }
                } else {
                    newLineThick = lineThick;
                }
                i++;
                lineThick = newLineThick;
            }

            ShowPopupMenu spm = activity.getSpopupViewManager();
            spm.setFillColor(fillAllOk, aShapeColorMax);

            // whether a table cell is selected
            boolean tableSel;
            TrackItem item;
            // A single table with a selected cell leaves the line colour and width items
            // untouched.
            if (plist.size() == 1 && plist.get(0) instanceof ShowTableShape
                    && (item = activity.getCurrentSlideView().getTrackItem(0)) != null) {
                tableSel = ((TableTrackData) ((ShapeTrackItem) item).getExtraData()).getSelectedCellInfo() != null;
            } else {
                tableSel = false;
            }

            if (!tableSel) {
                spm.setLineColor(borderOk, bShapeColorMax);

                if (borderOk) {
                    boolean showInc = true;
                    boolean showDec = true;

                    String value;
                    // A uniform width disables increase at 32 or more and decrease at 0.25 or
                    // less; a mixed width shows min followed by "+" and uses min for the limits.
                    if (lineThick != -1.0F) {
                        if (lineThick >= 32.0F) {
                            showInc = false;
                        }
                        else if (lineThick <= 0.25F) {
                            showDec = false;
                            showInc = true;
                        }
                        else {
                            showInc = true;
                        }

                        value = ShowPopupMenu.formatLineWidth(lineThick);
                    }
                    else {
                        if (min >= 32.0F) {
                            showInc = false;
                        }
                        else if (min <= 0.0F) {
                            showDec = false;
                        }

                        value = ShowPopupMenu.formatLineWidth(min) + "+";
                    }

                    DepthContent spopup = spm.contentManager.getContent(spm.activity.popupContentIds[13]);

                    DepthContent right = spm.contentManager.getContent(spm.activity.popupContentIds[25]);

                    DepthContent left = spm.contentManager.getContent(spm.activity.popupContentIds[26]);

                    spm.popupView.setText(2131493147, value);

                    spopup.setText(2131493147, value);

                    // Dash and arrow values go to the popup and the related contents, -1 standing
                    // for mixed.
                    if (lineFormat != null) {
                        if (dashType != -1) {
                            spm.popupView.setValue(2131493148, Integer.valueOf(dashType));
                            right.setValue(2131493148, Integer.valueOf(dashType));
                        }
                        else {
                            spm.popupView.setValue(2131493148, Integer.valueOf(-1));
                            right.setValue(2131493148, Integer.valueOf(-1));
                        }

                        if (arrowType != -1) {
                            spm.popupView.setValue(2131493149, Integer.valueOf(arrowType));
                            left.setValue(2131493149, Integer.valueOf(arrowType));
                        }
                        else {
                            spm.popupView.setValue(2131493149, Integer.valueOf(-1));
                            left.setValue(2131493149, Integer.valueOf(-1));
                        }
                    }
                    // With all lines off the width, dash and arrow items are disabled; dash and
                    // arrow are also disabled for ink, and arrows need a shape that can have them.
                    spm.popupView.setEnabled(2131493149, arrowsOk && !allOk && !inkSel);
                    spm.popupView.setEnabled(2131493148, !allOk && !inkSel);

                    spm.popupView.setEnabled(2131493147, !allOk);
                    spm.popupView.setEnabled(2131493280, !allOk && showInc);
                    spm.popupView.setEnabled(2131493281, !allOk && showDec);
                }
                else {
                    // borderOk is false here, so every line item is disabled.
                    spm.popupView.setEnabled(2131493149, borderOk);

                    spm.popupView.setEnabled(2131493148, borderOk);

                    spm.popupView.setEnabled(2131493147, borderOk);

                    spm.popupView.setEnabled(2131493280, borderOk);
                    spm.popupView.setEnabled(2131493281, borderOk);
                }
            }

            // The table check boxes are refreshed from the same shape list.
            updateTableProperties(instance, plist);
        }
    }

    /**
     * Reflects the style options of the selected tables in the check boxes.
     */
    public static void updateTableProperties(ItemPropertySetter instance, ShapeCollection list) {
        Boolean hasRowBanded,
                first,
                last,
                hasBandedCols,
                hasFirstCol,
                hasLastCol;

        // Each option starts true and is ANDed across tables, so a box is checked only when every
        // table has that option.
        first = true;
        hasFirstCol = true;
        hasBandedCols = true;
        hasRowBanded = true;
        hasLastCol = true;
        last = true;
        for (int i = 0, end = list.size(); i < end; i++) {
            IShape shape = list.get(i);
            if (shape instanceof ShowTableShape) {
                ShowTableShape tshape = (ShowTableShape) shape;
                TableProperties props = tshape.getTableProperties();
                first &= props.isFirstRow();
                hasFirstCol &= props.isFirstColumn();
                hasBandedCols &= props.isBandedColumns();
                hasRowBanded &= props.isBandedRows();
                hasLastCol &= props.isLastColumn();
                last = props.isLastRow() & last;

                // Boxes are set after each table, so the last write reflects all tables so far;
                // without any table none are set.
                if (first != null)
                {
                    instance.setChecked(2131493272, first);
                }
                if (hasFirstCol != null)
                {
                    instance.setChecked(2131493273, hasFirstCol);
                }
                if (hasBandedCols != null)
                {
                    instance.setChecked(2131493277, hasBandedCols);
                }
                if (hasRowBanded != null)
                {
                    instance.setChecked(2131493276, hasRowBanded);
                }
                if (hasLastCol != null)
                {
                    instance.setChecked(2131493275, hasLastCol);
                }
                if (last != null)
                {
                    instance.setChecked(2131493274, last);
                }
            }
        }
    }

    @Override
    public final boolean canShowMenu() {
        // Menus are suppressed while needsRefresh marks note mode.
        return !needsRefresh;
    }

    @Override
    public final void setPlayEnabled(boolean enabled) {
        // Sets the play item directly and refreshes the action bar.
        super.activity.getToolbarManager().setEnabled(2131493225, enabled);
        refreshActionbar();
    }

    public final void setNoteButtonsEnabled(boolean enabled, boolean textEnabled) {
        ImageButton noteBtn = (ImageButton) super.activity.findViewById(2131493308);
        if (noteBtn != null) {
            noteBtn.setEnabled(enabled);
        }
        // The text button needs both flags; when disabled its drawable is dimmed to alpha 64 out
        // of 255.
        boolean textBtnEnabled = textEnabled & enabled;
        ImageButton textBtn = (ImageButton) super.activity.findViewById(2131493307);
        if (textBtn != null) {
            textBtn.setEnabled(textBtnEnabled);
            textBtn.getDrawable().setAlpha(textBtnEnabled ? 255 : 64);
        }
    }

    @Override
    public final boolean isNoteMode() {
        return needsRefresh;
    }

    @Override
    public final TextEditor getTextEditor() {
        // Created once on first use and reused, so startEditing and commitEditing reach the same
        // editor.
        if (textEditor == null) {
            textEditor = new ShowTextEditor(super.activity);
        }
        return textEditor;
    }

    @Override
    public final boolean isFinderVisible() {
        FinderView view = super.activity.getFinderView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    public final boolean isPortrait() {
        // Note mode always reports landscape, whatever the base class says.
        return needsRefresh ? false : super.isPortrait();
    }

    @Override
    public final boolean isSlidePopupShowing() {
        return ((ShowEditorActivity) super.activity).getSlideSpopupManager().isShowing();
    }
}
