/*
 * Keeps the Write editor's action bar, format toolbar and property popups in step with the
 * document's current formatting, and switches the screen between editing and read-only viewing.
 * updateUIStatus is the main entry point. It receives the id of the action that caused a change,
 * or a negative refresh marker. It may re-read the inherited mFormatStatus, refreshes the action
 * bar and, on extra-high-density screens, the format toolbar, then dispatches to the update
 * methods for the items that action touches. Those methods read mFormatStatus, mPageInfo and
 * mTblInfo, which WriteInterface fills in place, and write check, visibility and data values into
 * popup items and their depth content. The cached UI manager, popup handler and toolbar start out
 * null and are filled by checkUIManager, which updateUIStatus, updateFormatToolbar, the
 * mode-switch methods and several others call before using them.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.tf.base.FeatureFlags;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.UnitConverter;
import com.tf.thinkdroid.common.toolbar.ToolbarController;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.ItemPropertySetter;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.util.IEventControllerContainer;
import com.tf.thinkdroid.write.ni.util.PageSizeUtils;
import com.tf.thinkdroid.write.ni.view.WriteCaretView;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;

import java.text.DecimalFormat;

/**
 * Adds editing state to the viewer status manager. mFormatStatus, mIsVisiblePrintPreview,
 * updateFormatStatus, mWriteActivity and mWriteInterface are not declared here, so they come from
 * the superclass and are shared with it.
 */
public class WriteEditorStatusManager extends WriteViewerStatusManager {
    private static final boolean DEBUG = false;

    private static final String TAG = "WriteEditorStatusManager";
    /**
     * Filled lazily by checkUIManager from the activity's UI manager. Until then it is null, and
     * methods that dereference it without calling checkUIManager first depend on an earlier caller
     * having done so.
     */
    public WriteEditorUIManager mWriteEditorUIManager;
    /**
     * Starts as EDITOR. It is read by toggleEditorViewerMode and by both mode-change methods,
     * which also write it before running their change helpers.
     */
    public EditorViewerMode editorViewerMode = EditorViewerMode.EDITOR;
    /**
     * mIsParagraphSPopup is raised by updateSensitiveMenus and consumed once by updateSPopupTabs.
     * mIsUpdateSPopup is set by updateUIStatus just before each updateSPopupTabs call and decides
     * whether a popup that is not showing may be opened.
     */
    private boolean mIsParagraphSPopup, mIsUpdateSPopup;
    private WriteEditorSPopupHandler mWriteEditorSPopupHandler;
    private ToolbarController mFormatToolbarManager;
    /**
     * Reused buffer that getTableFormatStatus fills in place on each updateTableStyleTab call, so
     * its contents are only current right after that call.
     */
    private TableFormatStatus mTblInfo = new TableFormatStatus();
    /**
     * In updateSensitiveMenus, mCurrentDepthId is compared with the anchor's visible depth id and
     * mParagrphPropertiesTabActionId with the main popup's tab bar index; together they decide
     * when a paragraph tab request is raised.
     */
    private int mCurrentDepthId = -1, mParagrphPropertiesTabActionId = 5245;
    /**
     * Shared page buffer. getPageInfo overwrites it before every read in the page setup methods
     * and in both indent checks, so no method relies on a value left by another.
     */
    private PageInfo mPageInfo = new PageInfo();
    /**
     * Taken from the activity in the constructor and used for the caret, the selection handlers
     * and the shape bounds handler.
     */
    private WriteEditorView mWriteEditorView;
    /**
     * Set true by the shape insertion actions (8888212 to 8888218) and false by the line width
     * actions (8888154 to 8888156). While it is true, updateSelectedObjectPropertyContents writes
     * 15 into the shared shapeLineWidth before displaying it.
     */
    private boolean isInitLineWidth;

    public enum EditorViewerMode {
        EDITOR, VIEWER
    }

    /**
     * The activity's write view is cast to WriteEditorView here, so an activity supplying any
     * other view type fails with a ClassCastException at construction. The UI manager is not
     * fetched yet; checkUIManager does that later.
     */
    public WriteEditorStatusManager(AbstractWriteActivity writeActivity, WriteInterface writeInterface) {
        super(writeActivity, writeInterface);
        mWriteEditorView = (WriteEditorView) mWriteActivity.getWriteView();
    }

    /**
     * This turns a percentage into the spacingLine value compared against the format status. For
     * example, 100 gives 240, 115 gives 276, 150 gives 360, 200 gives 480 and 300 gives 720. The
     * integer division truncates.
     */
    private int calcLineSpacing(int multiple) {
        return multiple * 240 / 100;
    }

    /**
     * The mode argument is ignored, so every call hides all popups through the SPopupManager. Both
     * the null UI manager case and a null popup manager are skipped silently.
     */
    private void changeContextMenuVisibility(EditorViewerMode mode) {
        if (mWriteEditorUIManager != null) {
            SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();
            if (spopupManager != null) {
                spopupManager.hideAllPopups();
            }
        }
    }

    /**
     * Viewer mode sets event controller mode 0 and interface mode 1; editor mode sets both to 1.
     * Both calls keep the two in step.
     */
    private void changeEventHandler(EditorViewerMode mode) {
        // The activity is cast to IEventControllerContainer on every call, so only activities
        // implementing that interface can switch modes. The byte mode goes to the event controller
        // and the int mode to WriteInterface for the current document type and id.
        if (mode == EditorViewerMode.VIEWER) {
            ((IEventControllerContainer) mWriteActivity).getEventController().setMode((byte) 0);
            mWriteInterface.setMode(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 0);
        } else {
            ((IEventControllerContainer) mWriteActivity).getEventController().setMode((byte) 1);
            mWriteInterface.setMode(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 1);
        }
    }

    /**
     * Only the switch to viewer mode hides a visible finder view. Editor mode leaves it as it is,
     * and the finder view is not null-checked.
     */
    private void changeFinderViewVisibility(EditorViewerMode mode) {
        FinderView finderView = mWriteActivity.getWriteUIManager().getFinderView();
        if (mode == EditorViewerMode.VIEWER && finderView.getVisibility() == View.VISIBLE) {
            finderView.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar field stays null until checkUIManager finds a toolbar, and then this does
     * nothing. Item 8 is selected only when VIEWER is passed.
     */
    private void changeFormatToolbarVisibility(EditorViewerMode mode) {
        if (mFormatToolbarManager != null) {
            if (mode == EditorViewerMode.VIEWER) {
                mFormatToolbarManager.selectItem(8);
            }
        }
    }

    private void changeKeyboardButtonVisibility(EditorViewerMode mode) {
    }

    /**
     * Viewer mode hides items 8888249 and 9999057 and editor mode shows them. The SDK read-only
     * override below runs afterwards, so it wins over the editor-mode value.
     */
    private void changeOptionsMenuVisibility(EditorViewerMode mode) {
        ActionBarController actionbarManager = mWriteActivity.getActionbarManager();
        boolean visible = true;
        if (mode == EditorViewerMode.VIEWER) {
            visible = false;
        }
        actionbarManager.setItemValue(8888249, (visible ? View.VISIBLE : View.GONE));
        actionbarManager.setItemValue(9999057, (visible ? View.VISIBLE : View.GONE));
        // In SDK read-only mode, item 9999057 stays visible and is retitled even in editor mode.
        if (mWriteActivity.isSDKMode() && mWriteActivity.getActionController().isReadOnlyMode()) {
            actionbarManager.setItemValue(9999057, View.VISIBLE);
            actionbarManager.setItemTitle(9999057, mWriteActivity.getResources().getString(2131165329));
        }
    }

    /**
     * Clearing the target drops the active shape, so isSelectShape returns false until the user
     * selects again. Editor mode leaves the selection untouched.
     */
    private void changeShapeBoundsVisibility(EditorViewerMode mode) {
        if (mode == EditorViewerMode.VIEWER) {
            // Viewer 모드로 전환될 때 shape 선택을 하제해 준다
            mWriteEditorView.getMultiShapeBoundsHandler().setTarget(null);
        }
    }

    /**
     * This lazily caches the UI manager, the popup handler and the format toolbar. Calling
     * getFormatToolbarManager on the UI manager when the activity has none lets the activity
     * return one afterwards.
     */
    private void checkUIManager() {
        // Order matters here. The popup handler and the toolbar are both obtained through the UI
        // manager, so it is resolved first. The cast requires the activity's UI manager to be a
        // WriteEditorUIManager.
        if (mWriteEditorUIManager == null) {
            mWriteEditorUIManager = (WriteEditorUIManager) mWriteActivity.getWriteUIManager();
        }
        if (mWriteEditorSPopupHandler == null) {
            mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();
        }
        if (mFormatToolbarManager == null) {
            if (mWriteActivity.getFormatToolbarManager() == null) {
                mWriteEditorUIManager.getFormatToolbarManager();
            }
            mFormatToolbarManager = mWriteActivity.getFormatToolbarManager();
        }
    }

    /**
     * Returns -1 for any head and tail pair not listed.
     */
    private int convertLineEndId(int headEnd, int tailEnd) {
        int convertedId = -1;

        // The result is the action id of the matching line-end item. For example, head 0 with tail
        // 1 gives 8888139, and head 3 with tail 3 gives 8888147. Head 2, or head 1 with tail 5,
        // matches no case and gives -1.
        switch (headEnd) {
            case 0:
                if (tailEnd == 0) {
                    convertedId = 8888138;
                } else if (tailEnd == 1) {
                    convertedId = 8888139;
                } else if (tailEnd == 5) {
                    convertedId = 8888142;
                }
                break;
            case 1:
                if (tailEnd == 0) {
                    convertedId = 8888140;
                } else if (tailEnd == 1) {
                    convertedId = 8888141;
                }
                break;
            case 3:
                if (tailEnd == 5) {
                    convertedId = 8888145;
                } else if (tailEnd == 3) {
                    convertedId = 8888147;
                }
                break;
            case 4:
                if (tailEnd == 5) {
                    convertedId = 8888146;
                } else if (tailEnd == 4) {
                    convertedId = 8888148;
                }
                break;
            case 5:
                if (tailEnd == 0) {
                    convertedId = 8888143;
                } else if (tailEnd == 5) {
                    convertedId = 8888144;
                }
                break;
        }
        return convertedId;
    }

    /**
     * Unlisted dash types fall back to 8888130.
     */
    private int convertLineStyleId(int dashType) {
        // The result is a dash action id, later matched against
        // ObjectPropertiesTab.LINE_DASH_ACTION_ID. For example, dash type 2 gives 8888132, while
        // types 0, 1, 3 and 4 are not listed and get the 8888130 default.
        int convertedId = 8888130;

        switch (dashType) {
            case 2:
                convertedId = 8888132;
                break;
            case 5:
                convertedId = 8888131;
                break;
            case 6:
                convertedId = 8888133;
                break;
            case 7:
                convertedId = 8888135;
                break;
            case 8:
                convertedId = 8888134;
                break;
            case 9:
                convertedId = 8888136;
                break;
            case 10:
                convertedId = 8888137;
                break;
        }

        return convertedId;
    }

    /**
     * Unknown list formats return -1.
     */
    private int convertListId(int paragraphListFormat) {
        int convertedId = -1;
        // The same ids are written into the bullet and numbering items by
        // updateSelectedListContents and updateFormatToolbarBulletAndNumbering. For example,
        // format 0 gives 2131166960 and format -1 gives 2130838346.
        switch (paragraphListFormat) {
            case -3:
                convertedId = 2130838343;
                break;
            case -2:
                convertedId = 2130838347;
                break;
            case -1:
                convertedId = 2130838346;
                break;
            case 0:
                convertedId = 2131166960;
                break;
            case 67698703:
                convertedId = 2130838345;
                break;
            case 67698707:
                convertedId = 2130838349;
                break;
            case 67698713:
                convertedId = 2130838342;
                break;
            case 67698715:
                convertedId = 2130838348;
                break;
            case 67698796:
                convertedId = 2130838942;
                break;
            case 67698798:
                convertedId = 2130838943;
                break;
            case 67698805:
                convertedId = 2130838944;
                break;
            case 67698806:
                convertedId = 2130838947;
                break;
            case 67698849:
                convertedId = 2130838945;
                break;
            case 67698866:
                convertedId = 2130838946;
                break;
            case 67698904:
                convertedId = 2130838948;
                break;
            case 67698940:
                convertedId = 2130838949;
                break;
            case 1048498582:
                convertedId = 2130838340;
                break;
            case 1133675916:
                convertedId = 2130838341;
                break;
            case 1865863270:
                convertedId = 2130838344;
                break;
        }
        return convertedId;
    }

    /**
     * Types 1 and 2 share one icon, and any other unlisted value returns -1.
     */
    private int converterUnderlineTypeValue(int underlineType) {
        int converted = -1;

        // updateEnabledFontContents and both underline refreshes read -1 as no underline. For
        // example, types 0, -1 and 18 all give -1, which hides the underline color item. Type 5
        // gives 2130838773.
        switch (underlineType) {
            case 1:
            case 2:
                converted = 2130838780;
                break;
            case 3:
                converted = 2130838776;
                break;
            case 4:
                converted = 2130838781;
                break;
            case 5:
                converted = 2130838773;
                break;
            case 6:
                converted = 2130838775;
                break;
            case 7:
                converted = 2130838768;
                break;
            case 8:
                converted = 2130838772;
                break;
            case 9:
                converted = 2130838778;
                break;
            case 10:
                converted = 2130838779;
                break;
            case 11:
                converted = 2130838769;
                break;
            case 12:
                converted = 2130838771;
                break;
            case 13:
                converted = 2130838770;
                break;
            case 14:
                converted = 2130838774;
                break;
            case 15:
                converted = 2130838782;
                break;
            case 16:
                converted = 2130838783;
                break;
            case 17:
                converted = 2130838777;
                break;
        }
        return converted;
    }

    /**
     * Looks the editor view up by resource id instead of using mWriteEditorView. Returns the
     * active target's group-shape flag, or false when no shape is active.
     */
    private boolean enabledGroupShape() {
        WriteEditorView view = (WriteEditorView) mWriteActivity.findViewById(2131493715);
        ShapeInfo selectedInfo = view.getMultiShapeBoundsHandler().getActiveTarget();
        if (selectedInfo != null) {
            return selectedInfo.mIsGrpSp;
        }
        return false;
    }

    /**
     * Whole sizes are shown without a decimal, so 12.0 shows as "12" and 10.5 as "10.5". A "+" is
     * appended when fontSizeDecidable is not 1.
     */
    private String getFontSizeForSpinner(FormatStatus formatStatus) {
        String fontSize = "";
        if (formatStatus.fontSizeDecidable == 1) {
            // Comparing with Math.floor detects a whole value, and the int cast drops the ".0".
            // For example, 12.0 with fontSizeDecidable 0 gives "12+", and 10.5 gives "10.5+".
            if (formatStatus.fontSize == Math.floor(formatStatus.fontSize)) {
                fontSize = String.valueOf((int) formatStatus.fontSize);
            } else {
                fontSize = String.valueOf(formatStatus.fontSize);
            }
        } else {
            if (formatStatus.fontSize == Math.floor(formatStatus.fontSize)) {
                fontSize = (int) formatStatus.fontSize + "+";
            } else {
                fontSize = formatStatus.fontSize + "+";
            }
        }
        return fontSize;
    }

    private void toggleEditorViewerMode() {
        // This does not call checkUIManager itself; changeEditorViewerMode runs it first. Going to
        // editor mode passes false, so the change is skipped if the mode is already EDITOR.
        if (editorViewerMode == EditorViewerMode.VIEWER) {
            changeViewerToEditorMode(false);
        } else if (editorViewerMode == EditorViewerMode.EDITOR) {
            changeEditorToViewerMode();
        }
    }

    /**
     * Without a DocumentSessionManager the whole refresh is skipped, including the final dismiss,
     * and the action bar keeps its previous state.
     */
    private void updateActionbar() {
        AbstractWriteActivity writeActivity = mWriteActivity;
        WriteInterface writeInterface = mWriteInterface;
        ActionBarController actionbarManager = writeActivity.getActionbarManager();
        int docId = writeActivity.getDocId();
        DocumentSessionManager docInfo = writeActivity.getDocumentSessionManager();
        if (docInfo != null) {
            boolean isNewOrTemplate = (docInfo.isNewFile() || docInfo.isTemplateFile());
            boolean isModified = docInfo.isModified();
            boolean isLoadingChart = docInfo.isChartLoading();
            boolean isLayouting = writeActivity.isLayouting();

            // Save is enabled for new or template files. It is also enabled for modified files,
            // but only while no chart is loading.
            boolean save1 = isNewOrTemplate || (isModified && !isLoadingChart);
            // 다른 이름으로 저장은 chart loading 여부에 따라 디세이블
            boolean save2 = !isLoadingChart;
            boolean undo = writeInterface.canUndo(docId);
            boolean redo = writeInterface.canRedo(docId);
            boolean insertTextBox = writeInterface.canInsertTextbox(docId);

            // When the feature flag is on, item 8888269 is left in whatever enabled state it had.
            if (!FeatureFlags.isEnabled()) {
                actionbarManager.setItemEnabled(8888269, true);
            }

            actionbarManager.setItemEnabled(9999014, save1);
            actionbarManager.setItemEnabled(9999015, save2);
            // Both items are disabled while the activity is filtering and enabled otherwise.
            actionbarManager.setItemEnabled(9999016, !writeActivity.isFiltering());
            actionbarManager.setItemEnabled(9999068, !writeActivity.isFiltering());
            actionbarManager.setItemEnabled(8888029, undo);
            actionbarManager.setItemEnabled(8888030, redo);
            // Items 8888238, 8888243 and 8888216 follow one WriteInterface check, so they are
            // always enabled or disabled together.
            actionbarManager.setItemEnabled(8888238, insertTextBox);
            actionbarManager.setItemEnabled(8888243, insertTextBox);
            actionbarManager.setItemEnabled(8888216, insertTextBox);
            actionbarManager.setItemEnabled(8888231, true);
            actionbarManager.setItemEnabled(8888239, true);
            // Items 8888249 and 9999062 are disabled while the activity is laying out the
            // document.
            actionbarManager.setItemEnabled(8888249, !isLayouting);
            actionbarManager.setItemEnabled(9999062, !isLayouting);

            // 프린트 미리보기
            boolean isVisiblePrintPreview = writeActivity.isPrintPreviewMode;
            // The print preview visibility items are toggled only when the state changes, which
            // avoids repeated setItemValue calls.
            if (mIsVisiblePrintPreview != isVisiblePrintPreview) {
                mIsVisiblePrintPreview = isVisiblePrintPreview;
                // 액션바
                actionbarManager.setItemValue(9999014, isVisiblePrintPreview ? View.GONE : View.VISIBLE);
                actionbarManager.setItemValue(8888029, isVisiblePrintPreview ? View.GONE : View.VISIBLE);
                actionbarManager.setItemValue(8888030, isVisiblePrintPreview ? View.GONE : View.VISIBLE);
                actionbarManager.setItemValue(8888231, isVisiblePrintPreview ? View.GONE : View.VISIBLE);
                actionbarManager.setItemValue(8888239, isVisiblePrintPreview ? View.GONE : View.VISIBLE);
                // Item 9999063 is the only one shown during print preview. The others listed are
                // hidden then and shown again when preview ends.
                actionbarManager.setItemValue(9999063, isVisiblePrintPreview ? View.VISIBLE : View.GONE);
                actionbarManager.setItemEnabled(9999063, true);
                // Items 9999028 and 9999023 follow the print preview state only on
                // extra-high-density screens; elsewhere they are not touched.
                if (DeviceUtils.isXHighDpi(mWriteActivity)) {
                    actionbarManager.setItemValue(9999028, isVisiblePrintPreview ? View.GONE : View.VISIBLE);
                    actionbarManager.setItemValue(9999023, isVisiblePrintPreview ? View.GONE : View.VISIBLE);
                }
            }

            // Dismiss runs after every enabled and visibility change so the bar closes with its
            // state already current.
            actionbarManager.dismiss();
        }
    }

    /**
     * Unlike updateAllEnabled and updateAllSelected, this does not call checkUIManager, so it
     * relies on updateUIStatus having done so before dispatching here.
     */
    private void updateAllTextFormatItems(int actionId) {
        updateEnabledFontContents();
        updateEnabledParagraphContents();
        updateEnabledObjectContents();
        updateEnabledObjectPropertyContents();
        updateSelectedFontContents();
        updateSelectedParagraphContents();
        updateSelectedObjectPropertyContents();
        // On high-density screens all popups are hidden after the refresh, so the refreshed values
        // show the next time a popup opens.
        if (DeviceUtils.isHighDpi(mWriteActivity)) {
            mWriteEditorUIManager.getSPopupManager().hideAllPopups();
        }
    }

    private void updateFormatToolbarBulletAndNumbering(boolean isTextSelected) {
        // The tplc value is sorted into three groups. The first group enables 8888234 and stores
        // the icon on the 8888092 numbering item. Format 0 disables both buttons and stores its id
        // on both items. The third group enables 8888233 and stores the icon on the 8888091 bullet
        // item. A tplc value in none of the groups leaves both enabled states as they were.
        int convertedId = convertListId(mFormatStatus.tplc);
        // The toolbar's popup is cast to TabPopup, so the toolbar must hold a TabPopup for this
        // and the font effect update to work.
        TabPopup shownPopup = (TabPopup) mFormatToolbarManager.getPopup();
        mFormatToolbarManager.setItemChecked(8888233, isTextSelected);
        mFormatToolbarManager.setItemChecked(8888234, isTextSelected);
        switch (mFormatStatus.tplc) {
            case -3:
            case -2:
            case -1:
            case 67698703:
            case 67698707:
            case 67698713:
            case 67698715:
            case 1048498582:
            case 1133675916:
            case 1865863270:
                mFormatToolbarManager.setItemEnabled(8888234, true);
                mFormatToolbarManager.setItemEnabled(8888233, false);
                shownPopup.setItemData(8888092, Integer.valueOf(convertedId));
                break;
            case 0:
                mFormatToolbarManager.setItemEnabled(8888234, false);
                mFormatToolbarManager.setItemEnabled(8888233, false);
                shownPopup.setItemData(8888092, Integer.valueOf(convertedId));
                shownPopup.setItemData(8888091, Integer.valueOf(convertedId));
                break;
            case 67698796:
            case 67698798:
            case 67698805:
            case 67698806:
            case 67698849:
            case 67698866:
            case 67698904:
            case 67698940:
                mFormatToolbarManager.setItemEnabled(8888234, false);
                mFormatToolbarManager.setItemEnabled(8888233, true);
                shownPopup.setItemData(8888091, Integer.valueOf(convertedId));
                break;
        }
    }

    private void updateFormatToolbarFontEffect(boolean isTextSelected) {
        // Check state shows whether a text or textbox selection exists, and enabled state shows
        // whether the attribute is on. For example, bold 1 with no selection gives unchecked and
        // enabled.
        mFormatToolbarManager.setItemChecked(8888045, isTextSelected);
        mFormatToolbarManager.setItemChecked(8888046, isTextSelected);
        mFormatToolbarManager.setItemChecked(8888052, isTextSelected);
        mFormatToolbarManager.setItemChecked(8888111, isTextSelected);

        mFormatToolbarManager.setItemEnabled(8888045, mFormatStatus.bold == 1);
        mFormatToolbarManager.setItemEnabled(8888046, mFormatStatus.italic == 1);
        mFormatToolbarManager.setItemEnabled(8888052, mFormatStatus.strike == 1);
        mFormatToolbarManager.setItemEnabled(8888111, mFormatStatus.underline == 1);

        TabPopup shownPopup = (TabPopup) mFormatToolbarManager.getPopup();
        // Here -1 and 2 share the same icon. Type 1 and unlisted types leave the item data
        // unchanged.
        switch (mFormatStatus.underlineType) {
            case -1:
            case 2:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838780));
                break;
            case 3:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838776));
                break;
            case 4:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838781));
                break;
            case 5:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838773));
                break;
            case 6:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838775));
                break;
            case 7:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838768));
                break;
            case 8:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838772));
                break;
            case 9:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838778));
                break;
            case 10:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838779));
                break;
            case 11:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838769));
                break;
            case 12:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838771));
                break;
            case 13:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838770));
                break;
            case 14:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838774));
                break;
            case 15:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838782));
                break;
            case 16:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838783));
                break;
            case 17:
                shownPopup.setItemData(8888112, Integer.valueOf(2130838777));
                break;
        }
    }

    private void updatePageMargins() {
        // Each margin is converted with UnitConverter.convertUnit(0, value, 3) and stored as a
        // Float on the page margin depth for action 8888254. The depth content is not
        // null-checked.
        mWriteInterface.getPageInfo(mWriteActivity.getDocId(), mPageInfo);
        SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();

        int depthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888254);
        DepthContent depthContent = spopupManager.getDepthContent(depthViewId);

        depthContent.setItemData(8888258, Float.valueOf(UnitConverter.convertUnit(0, mPageInfo.marginTop, 3)));
        depthContent.setItemData(8888259, Float.valueOf(UnitConverter.convertUnit(0, mPageInfo.marginBottom, 3)));
        depthContent.setItemData(8888260, Float.valueOf(UnitConverter.convertUnit(0, mPageInfo.marginLeft, 3)));
        depthContent.setItemData(8888261, Float.valueOf(UnitConverter.convertUnit(0, mPageInfo.marginRight, 3)));
        depthContent.setItemData(8888262, Float.valueOf(UnitConverter.convertUnit(0, mPageInfo.marginHeader, 3)));
        depthContent.setItemData(8888263, Float.valueOf(UnitConverter.convertUnit(0, mPageInfo.marginFooter, 3)));
        depthContent.setItemData(8888264, Float.valueOf(UnitConverter.convertUnit(0, mPageInfo.marginGutter, 3)));
    }

    private void updatePageOrientation() {
        // A portrait page checks 8888251 and unchecks 8888252, and a landscape page does the
        // reverse, so exactly one of the two is checked after each call.
        int depthContentId = mWriteEditorUIManager.getSPopupPageSetupMenuId();
        ItemPropertySetter ips = mWriteEditorUIManager.getSPopupManager().getPopup(depthContentId);
        mWriteInterface.getPageInfo(mWriteActivity.getDocId(), mPageInfo);
        boolean isOrientationPortrait = mPageInfo.portrait;
        ips.setItemChecked(8888251, isOrientationPortrait);
        ips.setItemChecked(8888252, !isOrientationPortrait);
    }

    private void updatePageSize() {
        SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();

        int depthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888253);
        DepthContent depthContent = spopupManager.getDepthContent(depthViewId);

        // The page info is re-read here, after the depth content is found, so the size shown
        // always matches the document at call time.
        mWriteInterface.getPageInfo(mWriteActivity.getDocId(), mPageInfo);

        // The page size is converted with UnitConverter and rounded to one decimal. For example,
        // 21.04 becomes (int)(210.4 + 0.5) / 10 = 21.0. This lets PageSizeUtils match it to a
        // named size.
        float width = ((int) (UnitConverter.convertUnit(0, mPageInfo.width, 2) * 10 + 0.5f)) / 10f;
        float height = ((int) (UnitConverter.convertUnit(0, mPageInfo.height, 2) * 10 + 0.5f)) / 10f;

        float[] pageSize = { width, height };
        // PageSizeUtils matches the rounded width and height against named sizes using the
        // portrait flag. Id 2131165897 is handled below as a size that has no name.
        int stringId = PageSizeUtils.getPageSizeStringId(pageSize, mPageInfo.portrait);

        // 사용자 지정 크기이면 이름을 표시하지 않는다
        if (stringId == 2131165897) {
            pageSize = null;
        }

        String pageSizeText = null;
        Resources resources = mWriteActivity.getResources();
        if (pageSize == null) {
            pageSizeText = null;
        } else {
            pageSizeText = resources.getString(stringId);
        }
        // A size with no name stores Integer -1 as item data instead of a string. Every other size
        // stores the resolved resource string.
        if (pageSizeText == null) {
            depthContent.setItemData(8888253, Integer.valueOf(-1));
        } else {
            depthContent.setItemData(8888253, pageSizeText);
        }

    }

    /**
     * Works out tab visibility, then the tab index, then shows the object properties popup on that
     * tab. A null popup skips all of it, including consuming the paragraph request flag.
     */
    private void updateSPopupTabs(int actionId) {
        TabPopup shownPopup = null;
        shownPopup = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getSPopUp();
        if (shownPopup != null) {
            // Selected text, a single shape and a multi-shape selection are all read live from
            // WriteInterface and the bounds handler. Multi-selection is only checked when some
            // shape is active.
            boolean textSelected = enabledTextSelection();
            boolean shapeSelected = isSelectShape();
            boolean multiShapeSelected = false;
            if (shapeSelected) {
                multiShapeSelected = isMultiShapeSelected();
            }

            boolean textboxSelected = enabledTextbox();
            // The text tab and the multi-shape tab use the same condition. They show when text is
            // selected, or when a single shape with a textbox is selected.
            boolean textTabVisible = (textSelected || (!multiShapeSelected && textboxSelected)) ? true : false;
            boolean multiShapeTabVisible = (textSelected || (!multiShapeSelected && textboxSelected)) ? true : false;
            shownPopup.setItemValue(8888041, (textTabVisible) ? View.VISIBLE : View.GONE);
            shownPopup.setItemValue(8888060, (multiShapeTabVisible) ? View.VISIBLE : View.GONE);
            shownPopup.setItemValue(8888235, (shapeSelected) ? View.VISIBLE : View.GONE);
            // Table styling needs an editable table and a caret or selection. For example, an
            // editable table with no caret or selection gives false.
            boolean supportTableStyle = mWriteInterface.canEditTable(mWriteActivity.getDocId()) && textSelected;
            boolean imageShape = false;
            // Action 8888231 shows only tab 8888236 and forces tab index 3.
            if (actionId == 8888231) {
                shownPopup.setItemValue(8888041, View.GONE);
                shownPopup.setItemValue(8888060, View.GONE);
                shownPopup.setItemValue(8888236, View.VISIBLE);
                shownPopup.setItemValue(8888235, View.GONE);
                shownPopup.setItemValue(8888194, View.GONE);
                shownPopup.setItemValue(8888228, View.GONE);
            } else {
                if (supportTableStyle) {
                    shownPopup.setItemValue(8888194, View.VISIBLE);
                    shownPopup.setItemValue(8888228, View.GONE);
                    shownPopup.setItemValue(8888235, View.GONE);
                    updateTableStyleTab();
                } else {
                    // imageShape is computed only in the non-table branch. In the table branch it
                    // stays false, which keeps the single-shape tab index at 4.
                    imageShape = mFormatStatus.shapeType == 201;
                    shownPopup.setItemValue(8888194, View.GONE);
                    shownPopup.setItemValue(8888228, (imageShape ? View.VISIBLE : View.GONE));
                    shownPopup.setItemValue(8888235, (shapeSelected && !imageShape ? View.VISIBLE : View.GONE));
                }
                shownPopup.setItemValue(8888236, View.GONE);
            }

            // 탭 인덱스 지정
            int tabIndex = 1;
            if (shapeSelected && !textSelected) { // shape
                // multi
                if (multiShapeSelected) {
                    tabIndex = 4;
                } else { // single
                    tabIndex = (imageShape) ? 6 : 4;
                }
            } else if (supportTableStyle) { // table
                tabIndex = (mWriteInterface.hasCaret(mWriteActivity.getDocId())) ? 1 : 5;
            }
            if (actionId == 8888231) {
                tabIndex = 3;
            }

            // The paragraph request flag is consumed once here so it does not redirect later
            // openings.
            if (!shapeSelected && !supportTableStyle && mIsParagraphSPopup) {
                tabIndex = 2;
                mIsParagraphSPopup = false;
            }

            // During an update-only refresh, the popup is shown again only if it is already
            // showing.
            if (!mIsUpdateSPopup || mWriteEditorUIManager.isShowSPopup()) {
                mWriteEditorUIManager.setShownSPopupActionId(actionId);
                mWriteEditorSPopupHandler.getObjectPropertiesSopUp().show(tabIndex);
            }
        }
    }

    /**
     * The same converted id goes to both the bullet and the numbering depth. Each depth is skipped
     * when it has not been created. An unknown list format stores -1 in both.
     */
    private void updateSelectedListContents(ItemPropertySetter ips) {
        int convertedId = convertListId(mFormatStatus.tplc);

        SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();
        int bulletDepthId = mWriteEditorUIManager.getSPopupDepthViewId(8888091);
        int numberingDepthId = mWriteEditorUIManager.getSPopupDepthViewId(8888092);

        DepthContent bulletDepth = spopupManager.getDepthContent(bulletDepthId);
        DepthContent numberingDepth = spopupManager.getDepthContent(numberingDepthId);

        if (bulletDepth != null) {
            bulletDepth.setItemData(8888091, Integer.valueOf(convertedId));
        }
        if (numberingDepth != null) {
            numberingDepth.setItemData(8888092, Integer.valueOf(convertedId));
        }
    }

    private void updateSelectedObjectPropertyLineWidthContents() {
        // The popup handler is fetched again instead of relying on the cached one, so this works
        // even if checkUIManager has not run.
        mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();
        TabPopup tabPopup = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getSPopUp();

        // shapeLineWidth is divided by 20, so for example 30 becomes 1.5.
        float lineWidth = (float) mFormatStatus.shapeLineWidth / (float) 20;
        // In the "fa" locale the raw float string is used. Other locales format it with up to two
        // decimals, so 1.5 shows as "1.5" and 0.75 shows as "0.75".
        if (LocaleUtil.getLocale().getLanguage().equals("fa")) {
            tabPopup.setItemData(8888154, String.valueOf(lineWidth));
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            tabPopup.setItemData(8888154, decimalFormat.format(lineWidth));
        }
        // 0.25 is exact in float, so a stored width of 5 (5 / 20) hides 8888155 exactly. 8888156
        // hides once the width reaches 32, for example a stored 640.
        tabPopup.setItemVisible(8888155, (float) (0.25) != lineWidth);
        tabPopup.setItemVisible(8888156, lineWidth < 32);

        // The depth value is the unrounded float, while the popup item gets the formatted string.
        // A missing depth is skipped.
        int lineWidthDepthId = mWriteEditorUIManager.getSPopupDepthViewId(8888154);
        SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();
        DepthContent depthContent = spopupManager.getDepthContent(lineWidthDepthId);
        if (depthContent != null) {
            depthContent.setItemData(8888154, Float.valueOf(lineWidth));
        }
    }

    private void updateSensitiveMenus() {
        // The table insertion item in the main popup is shown only while WriteInterface allows
        // inserting a table in the current document.
        TabPopup shownPopup = mWriteEditorSPopupHandler.getMainSPopUp();
        shownPopup.setItemVisible(8888159, mWriteInterface.canInsertTable(mWriteActivity.getDocId()));
        SPopupManager anchor = shownPopup.getAnchor();

        // This flags a paragraph tab request when the expanded popup is on the paragraph tab and a
        // different depth is visible. updateSPopupTabs then opens tab 2.
        if (shownPopup.isExpanded() && anchor.findVisibleDepthId() != mCurrentDepthId
                && shownPopup.getTabBarIndex() == mParagrphPropertiesTabActionId) {
            mIsParagraphSPopup = true;
        }
    }

    /**
     * Viewer mode hides the editing items, shows 8888269 and a visible titled bar, and turns off
     * full-screen edit mode. Editor mode hides the bar and sets a title according to screen
     * density, feature flag and package. Each branch sets its own background drawable.
     */
    protected void changeActionBarVisibility(EditorViewerMode mode) {
        if (mWriteActivity != null) {
            Resources resources = mWriteActivity.getResources();
            ActionBarController actionbarManager = mWriteActivity.getActionbarManager();
            if (actionbarManager != null) {
                boolean visible = true;
                if (mode == EditorViewerMode.VIEWER) {
                    visible = false;
                }

                actionbarManager.setItemValue(9999014, (visible ? View.VISIBLE : View.GONE));
                actionbarManager.setItemValue(8888029, (visible ? View.VISIBLE : View.GONE));
                actionbarManager.setItemValue(8888030, (visible ? View.VISIBLE : View.GONE));
                actionbarManager.setItemValue(8888238, (visible ? View.VISIBLE : View.GONE));
                actionbarManager.setItemValue(8888243, (visible ? View.VISIBLE : View.GONE));
                actionbarManager.setItemValue(8888216, (visible ? View.VISIBLE : View.GONE));
                actionbarManager.setItemValue(8888231, (visible ? View.VISIBLE : View.GONE));
                actionbarManager.setItemValue(8888239, (visible ? View.VISIBLE : View.GONE));

                actionbarManager.setItemValue(8888269, mode == EditorViewerMode.VIEWER ? View.VISIBLE : View.GONE);

                if (mode == EditorViewerMode.VIEWER) {
                    actionbarManager.setItemLevel(8888269, 2130838315);
                    actionbarManager.setItemData(8888269, resources.getString(2131165613));
                    // fullScreener and the native action bar are used without null checks, unlike
                    // the action bar controller, which is checked above.
                    mWriteActivity.fullScreener.setEditMode(false);
                    mWriteActivity.getActionBar().setBackgroundDrawable(resources.getDrawable(2130837516));
                    actionbarManager.setHidden(false);
                    actionbarManager.setEnabled2(true);

                    DocumentSessionManager docInfo = mWriteActivity.getDocumentSessionManager();
                    // The title is replaced only when the session has a file name; otherwise the
                    // previous title stays.
                    if (docInfo != null && docInfo.getFilename() != null) {
                        actionbarManager.setTitle(docInfo.getFilename());
                    }
                } else {
                    mWriteActivity.fullScreener.setEditMode(true);
                    mWriteActivity.getActionBar().setBackgroundDrawable(resources.getDrawable(2130837510));
                    actionbarManager.setHidden(true);
                    actionbarManager.removeItem(resources.getConfiguration().orientation);

                    DocumentSessionManager docInfo = mWriteActivity.getDocumentSessionManager();
                    boolean isBrandedPackage = false;
                    // One specific branded package name shows the document's file name as the
                    // editor title. All other packages show a fixed string resource.
                    if (mWriteActivity.getPackageName().equals("com.tf.thinkdroid.fibercorp")) {
                        isBrandedPackage = true;
                    }
                    // With the feature flag on, or on screens denser than mdpi, the title is set
                    // whenever a file name exists. On mdpi or lower screens with the flag off,
                    // portrait clears the title and landscape sets it, and nothing changes while
                    // the activity is laying out or filtering.
                    if (FeatureFlags.isEnabled() || !DeviceUtils.isMdpiOrLower(mWriteActivity)) {
                        if (docInfo != null && docInfo.getFilename() != null) {
                            if (isBrandedPackage) {
                                actionbarManager.setTitle(docInfo.getFilename());
                            } else {
                                actionbarManager.setTitle(resources.getString(2131165488));
                            }
                        }
                    } else {
                        boolean isPortrait = (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                        if (!mWriteActivity.isLayouting() && !mWriteActivity.isFiltering()) {
                            if (isBrandedPackage) {
                                actionbarManager.setTitle(isPortrait ? null : docInfo.getFilename());
                            } else {
                                actionbarManager.setTitle(isPortrait ? null : resources.getString(2131165488));
                            }
                        }
                    }
                }
                // Dismiss runs in both branches after the items and title are set.
                actionbarManager.dismiss();
            }
        }
    }

    protected void changeCaretVisibility(EditorViewerMode mode) {
        // The document's type and id are taken from the view's document, not from the activity.
        // Those values address the WriteInterface display calls below.
        WriteDocument document = mWriteEditorView.getDocument();

        WriteCaretView caretView = mWriteEditorView.getCaretView();
        Caret caret = mWriteEditorView.getCaret();

        // Viewer mode stops and disables the caret, hides the handlers, and turns off engine
        // selection and caret display. Editor mode reverses each step.
        if (mode == EditorViewerMode.VIEWER) {
            caret.setEnabled(false);
            caret.stop();

            mWriteEditorView.setCaretHandlerVisible(false);
            mWriteEditorView.setVisibleSelectionHandler(false);

            mWriteInterface.setDisplaySelection(document.getDocType(), document.getDocId(), false);
            mWriteInterface.setDisplayCaret(document.getDocType(), document.getDocId(), false);
        } else {
            caret.setEnabled(true);
            caret.start();

            mWriteEditorView.setCaretHandlerVisible(true);
            mWriteEditorView.setVisibleSelectionHandler(true);

            mWriteInterface.setDisplaySelection(document.getDocType(), document.getDocId(), true);
            mWriteInterface.setDisplayCaret(document.getDocType(), document.getDocId(), true);
        }

        // The caret view is used only in editor mode, and invalidating it makes it redraw at once
        // in its new state.
        caret.setUseCaretView(mode != EditorViewerMode.VIEWER);
        caretView.invalidate();
    }

    /**
     * This does nothing if already in viewer mode. The mode field is set before the change*
     * helpers run, and the soft keyboard is hidden before the caret is disabled.
     */
    public void changeEditorToViewerMode() {
        if (editorViewerMode == EditorViewerMode.VIEWER) {
            // Already viewer mode.
            return;
        }

        // The change helpers read the cached UI manager and toolbar fields, so they are resolved
        // before any helper runs.
        checkUIManager();

        // viewer
        editorViewerMode = EditorViewerMode.VIEWER;

        changeEventHandler(EditorViewerMode.VIEWER);
        changeActionBarVisibility(EditorViewerMode.VIEWER);
        changeFormatToolbarVisibility(EditorViewerMode.VIEWER);
        changeFinderViewVisibility(EditorViewerMode.VIEWER);
        changeContextMenuVisibility(EditorViewerMode.VIEWER);
        changeKeyboardButtonVisibility(EditorViewerMode.VIEWER);
        mWriteActivity.hideSoftKeyboard();
        changeCaretVisibility(EditorViewerMode.VIEWER);
        changeShapeBoundsVisibility(EditorViewerMode.VIEWER);
        changeOptionsMenuVisibility(EditorViewerMode.VIEWER);
    }

    /**
     * Toggles based on the current mode field. The UI manager cache is resolved first so both
     * directions can reach the toolbar and popups.
     */
    public void changeEditorViewerMode() {
        checkUIManager();
        toggleEditorViewerMode();
    }

    /**
     * isForce reapplies editor mode even when it is already current.
     */
    public void changeViewerToEditorMode(boolean isForce) {
        if (isForce || editorViewerMode != EditorViewerMode.EDITOR) {
            // The UI manager cache is resolved here because the editor-mode helpers use it, and a
            // forced call may come before any other refresh.
            checkUIManager();

            // editor
            editorViewerMode = EditorViewerMode.EDITOR;

            changeEventHandler(EditorViewerMode.EDITOR);

            // Full screen is turned off and the system UI is made visible again, so bars hidden
            // during viewing come back. The viewer path does neither of these.
            mWriteActivity.setFullScreenMode(false);
            mWriteActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            changeActionBarVisibility(EditorViewerMode.EDITOR);

            // VIEWER is passed on purpose so the format toolbar selects item 8888 index 8 here as
            // well.
            changeFormatToolbarVisibility(EditorViewerMode.VIEWER);
            changeKeyboardButtonVisibility(EditorViewerMode.EDITOR);
            // Show keyboard.
            if (mWriteInterface.hasCaret(mWriteActivity.getDocId())) {
                mWriteActivity.showSoftKeyboard();
            }
            changeCaretVisibility(EditorViewerMode.EDITOR);
            changeOptionsMenuVisibility(EditorViewerMode.EDITOR);
        }
    }

    /**
     * True when the document has either a caret or a selection, read live from WriteInterface for
     * the current document.
     */
    public boolean enabledTextSelection() {
        int docId = mWriteActivity.getDocId();
        return (mWriteInterface.hasCaret(docId) || mWriteInterface.hasSelection(docId));
    }

    /**
     * Reports the active shape's textbox flag and false when no shape is active, so in a
     * multi-selection only the active target is consulted.
     */
    public boolean enabledTextbox() {
        ShapeInfo selectedInfo = mWriteEditorView.getMultiShapeBoundsHandler().getActiveTarget();
        if (selectedInfo != null) {
            return selectedInfo.mHasTextbox;
        }
        return false;
    }

    /**
     * Delegates to the bounds handler. Callers first check isSelectShape, so this only decides
     * between one shape and several.
     */
    public boolean isMultiShapeSelected() {
        WriteMultiShapeBoundsHandler handler = mWriteEditorView.getMultiShapeBoundsHandler();
        return handler.isMultSelected();
    }

    /**
     * A shape counts as selected only when the bounds handler has an active target. A candidate
     * without a target does not count.
     */
    public boolean isSelectShape() {
        WriteMultiShapeBoundsHandler handler = mWriteEditorView.getMultiShapeBoundsHandler();
        if (handler.getActiveTarget() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void updateAllEnabled() {
        // The update methods below use the cached popup handler without null checks, so the cache
        // is resolved first.
        checkUIManager();

        updateEnabledFontContents();
        updateEnabledParagraphContents();
        updateEnabledObjectContents();
        updateEnabledObjectPropertyContents();
    }

    @Override
    protected void updateAllSelected() {
        // The cache is resolved first for the same reason as in updateAllEnabled. Font, paragraph
        // and object property values are then written in that order.
        checkUIManager();
        updateSelectedFontContents();
        updateSelectedParagraphContents();
        updateSelectedObjectPropertyContents();
    }

    @Override
    public void updateDefaultUI() {
        // The action bar is refreshed on every call. The toolbar is refreshed only on
        // extra-high-density screens, and updateFormatToolbar resolves the UI manager cache
        // itself.
        updateActionbar();
        if (DeviceUtils.isXHighDpi(mWriteActivity)) {
            updateFormatToolbar(false);
        }
    }

    public void updateEnabledFontContents() {
        int underlineType = mFormatStatus.underlineType;
        // The underline color item shows only for types that converterUnderlineTypeValue maps. For
        // example, type 0 or -1 hides it.
        TabPopup sPopUp = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getSPopUp();

        // The underline color item shows only when the underline type maps to an icon.
        boolean isShow = converterUnderlineTypeValue(underlineType) != -1;
        sPopUp.setItemVisible(8888110, isShow);

        // The shrink button is hidden only at exactly size 1, and grow only at 320 or more. Hidden
        // buttons are also dimmed to 0.45 alpha.
        int fontSize = (int) mFormatStatus.fontSize;
        boolean isVisibleShrinkButton = fontSize != 1;
        boolean isVisibleGrowButton = fontSize < 320;

        sPopUp.setItemVisible(8888044, isVisibleShrinkButton);
        sPopUp.setItemVisible(8888043, isVisibleGrowButton);

        // findItemById is not null-checked, but a null view is skipped, so an item whose view does
        // not exist yet keeps its previous alpha.
        ListenableItem shrinkButton = sPopUp.findItemById(8888044);
        if (isVisibleShrinkButton == false) {
            if (shrinkButton.getView() != null) {
                shrinkButton.getView().setAlpha(0.45F);
            }
        } else {
            if (shrinkButton.getView() != null) {
                shrinkButton.getView().setAlpha(1.0F);
            }
        }
        ListenableItem growButton = sPopUp.findItemById(8888043);
        if (isVisibleGrowButton == false) {
            if (growButton.getView() != null) {
                growButton.getView().setAlpha(0.45F);
            }
        } else {
            if (growButton.getView() != null) {
                growButton.getView().setAlpha(1.0F);
            }
        }
    }

    public void updateEnabledObjectContents() {
        checkUIManager();
        // The handler is fetched directly if checkUIManager left it null, because the lines below
        // dereference it.
        if (mWriteEditorSPopupHandler == null) {
            mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();
        }
        TabPopup shownPopup = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getSPopUp();

        int docId = mWriteActivity.getDocId();
        WriteInterface writeInterface = mWriteInterface;
        boolean canInsertTextbox = writeInterface.canInsertTextbox(docId);
        int seletionType = writeInterface.getSelectionType(docId);

        shownPopup.setItemVisible(8888238, canInsertTextbox);
        // Item 8888267 is shown only when the selection type is neither 5 nor 2 and the story type
        // is 0. For example, selection type 6 in story 0 shows it.
        shownPopup.setItemVisible(8888267, (seletionType != 5 && seletionType != 2 && writeInterface
                .getStoryType(docId) == 0));
        shownPopup.setItemVisible(8888215, canInsertTextbox);
        // Table insertion follows canInsertTable, while the textbox-related items share one
        // canInsertTextbox result.
        shownPopup.setItemVisible(8888159, writeInterface.canInsertTable(docId));
        shownPopup.setItemVisible(8888243, canInsertTextbox);
        shownPopup.setItemVisible(8888238, canInsertTextbox);
        shownPopup.setItemVisible(8888216, canInsertTextbox);
    }

    public void updateEnabledObjectPropertyContents() {
        mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();
        TabPopup shownPopup = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getSPopUp();
        // 선 계열 도형
        boolean lineShape = mFormatStatus.shapeType == 20 || mFormatStatus.shapeType == 34 || mFormatStatus.shapeType == 38 || mFormatStatus.shapeType == 32;
        boolean imageShape = (mFormatStatus.shapeType == 75); // Image

        // Line shapes have no fill, so the fill color item 8888149 is hidden for them.
        shownPopup.setItemVisible(8888149, !lineShape);
        // The 8888152 item is hidden when there is no line color. Otherwise it shows only for line
        // shapes or shape type 0.
        if (mFormatStatus.shapeLineColor == 0) { // 라인없음 일때만 off
            shownPopup.setItemVisible(8888152, false);
        } else {
            // For example, a line shape with a line color shows 8888152. A rectangle-like type
            // such as 1 hides it, and type 0 shows it.
            shownPopup.setItemVisible(8888152, (!lineShape && mFormatStatus.shapeType != 0) ? false : true);
        }

        // A null tab skips the sub tab switches, but the item visibility set above still applies.
        ObjectPropertiesTab tab = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getObjectPropertiesTab();
        if (tab != null) {
            // The shape style sub tab is hidden for images, line shapes and shape type -1. The
            // image style sub tab shows only for images (type 75).
            tab.getShapeStyleSubTabAction().setVisibility((!imageShape && !lineShape && (mFormatStatus.shapeType != -1)) ? View.VISIBLE : View.GONE);
            tab.getShapeStyleSubTabActionContent().setVisibility((!imageShape && !lineShape && (mFormatStatus.shapeType != -1)) ? View.VISIBLE : View.GONE);
            tab.getImageStyleSubTabAction().setVisibility(imageShape ? View.VISIBLE : View.GONE);
            tab.getImageStyleSubTabActionContent().setVisibility((!imageShape) ? View.GONE : View.VISIBLE);
        }
    }

    public void updateEnabledParagraphContents() {
        TabPopup shownPopup = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getSPopUp();
        int docId = mWriteActivity.getDocId();
        WriteInterface writeInterface = mWriteInterface;

        boolean decreaseIndent = true;
        // For example, selection type 3 skips the limits, and both indent buttons stay visible
        // unless the story check below hides them.
        boolean increaseIndent = true;
        // The limits apply only for selection type 6 when left is known; Integer.MIN_VALUE marks
        // an unknown indent. Otherwise both buttons stay enabled.
        if (writeInterface.getSelectionType(docId) == 6 && mFormatStatus.left != Integer.MIN_VALUE) {
            PageInfo info = mPageInfo;
            mWriteInterface.getPageInfo(docId, info);

            // The indent limit is the page width minus both margins minus 720. Increase stays
            // enabled only while left is below that limit, and decrease only while left is above
            // 0.
            int maxLeft = (int) (info.width - info.marginLeft - info.marginRight - 720);
            decreaseIndent = mFormatStatus.left > 0 ? true : false;
            increaseIndent = mFormatStatus.left < maxLeft ? true : false;
        }

        int seletionType = writeInterface.getSelectionType(docId);
        // Selection types 5 and 2 hide both indent buttons whatever the indent limits say.
        boolean isStoryType = seletionType == 5 || seletionType == 2;
        shownPopup.setItemVisible(8888094, (decreaseIndent && !isStoryType)); // 내어쓰기
        shownPopup.setItemVisible(8888093, (increaseIndent && !isStoryType)); // 들여쓰기

        // Other home tab menu.
        boolean visible = true;
        // The column items are hidden for textboxes and tables, and whenever the caret is outside
        // the body.
        if (enabledTextbox() || writeInterface.canEditTable(docId) || !writeInterface.isCaretInBody(docId)) {
            visible = false;
        }
        // The five column items share one visibility, so they are shown or hidden together.
        shownPopup.setItemVisible(8888100, visible);
        shownPopup.setItemVisible(8888101, visible);
        shownPopup.setItemVisible(8888102, visible);
        shownPopup.setItemVisible(8888103, visible);
        shownPopup.setItemVisible(8888104, visible);
        // Item 8888099 is hidden only for selection type 1.
        shownPopup.setItemVisible(8888099, writeInterface.getSelectionType(docId) != 1);
    }

    /**
     * Returns true only when the format status was re-read. updateTextFormatItems uses that to
     * avoid reading it twice. While a pinned popup exists, the status is refreshed but no items
     * change.
     */
    public boolean updateFormatToolbar(boolean checkFontSize) {
        boolean result = false;
        checkUIManager();
        // Nothing is updated while there is no toolbar or while the toolbar is visible, and false
        // is returned.
        if (mFormatToolbarManager == null || mFormatToolbarManager.isVisible()) {
            return result;
        }

        updateFormatStatus();

        boolean isTextSelected = enabledTextSelection();
        boolean isTextboxSelected = enabledTextbox();

        boolean isTextSelected2 = isTextSelected || isTextboxSelected;

        result = true;

        TabPopup shownPopup = (TabPopup) mFormatToolbarManager.getPopup();
        // A pinned popup is left untouched, but true is still returned because the format status
        // was refreshed.
        if (shownPopup.isPinned()) {
            return result;
        }

        // 글꼴 설정
        mFormatToolbarManager.setItemEnabled(8888099, false);
        mFormatToolbarManager.setItemChecked(8888099, isTextSelected2);
        mFormatToolbarManager.setItemChecked(8888059, isTextSelected2);
        mFormatToolbarManager.setItemData(8888059, mFormatStatus.fontName);

        int fontSize = (int) mFormatStatus.fontSize;
        // Here shrink requires a size greater than 1 and a text or textbox selection.
        boolean isVisibleShrinkButton = (fontSize > 1) && isTextSelected2;
        boolean isVisibleGrowButton = (fontSize < 320) && isTextSelected2;

        mFormatToolbarManager.setItemChecked(8888044, isVisibleShrinkButton);
        mFormatToolbarManager.setItemChecked(8888043, isVisibleGrowButton);

        mFormatToolbarManager.setItemChecked(8888042, isTextSelected2);
        // The toolbar stores the truncated int size, so 10.5 shows as 10 here, while the popup
        // spinner shows "10.5".
        mFormatToolbarManager.setItemData(8888042, Integer.valueOf(fontSize));
        updateFormatToolbarFontEffect(isTextSelected2);
        mFormatToolbarManager.setItemEnabled(8888049, false);
        mFormatToolbarManager.setItemChecked(8888049, isTextSelected2);

        // 문단 서식
        mFormatToolbarManager.setItemChecked(8888061, isTextSelected2);
        mFormatToolbarManager.setItemChecked(8888063, isTextSelected2);
        mFormatToolbarManager.setItemChecked(8888062, isTextSelected2);
        mFormatToolbarManager.setItemChecked(8888064, isTextSelected2);
        // For a right-to-left paragraph in the ar, he or fa locales, items 8888061 and 8888063
        // swap the alignment values 0 and 2.
        if (mFormatStatus.bidi == 1
                && (LocaleUtil.getLanguage().equals("ar") || LocaleUtil.getLanguage().equals("he")
                        || LocaleUtil.getLanguage().equals("fa"))) {
            mFormatToolbarManager.setItemEnabled(8888061, mFormatStatus.align == 2);
            mFormatToolbarManager.setItemEnabled(8888063, mFormatStatus.align == 0);
        } else {
            mFormatToolbarManager.setItemEnabled(8888061, mFormatStatus.align == 0);
            mFormatToolbarManager.setItemEnabled(8888063, mFormatStatus.align == 2);
        }
        mFormatToolbarManager.setItemEnabled(8888062, mFormatStatus.align == 1);
        mFormatToolbarManager.setItemEnabled(8888064, mFormatStatus.align == 3);

        // List buttons follow the same text or textbox selection check as the font items.
        updateFormatToolbarBulletAndNumbering(isTextSelected2);

        // 들여쓰기
        int docId = mWriteActivity.getDocId();
        WriteInterface writeInterface = mWriteInterface;

        boolean decreaseIndent = true;
        boolean increaseIndent = true;
        if (writeInterface.getSelectionType(docId) == 6 && mFormatStatus.left != Integer.MIN_VALUE) {
            PageInfo info = mPageInfo;
            mWriteInterface.getPageInfo(docId, info);

            // This uses the same indent limit rule as updateEnabledParagraphContents.
            int maxLeft = (int) (info.width - info.marginLeft - info.marginRight - 720);
            decreaseIndent = mFormatStatus.left > 0 ? true : false;
            increaseIndent = mFormatStatus.left < maxLeft ? true : false;
        }

        mFormatToolbarManager.setItemChecked(8888094, decreaseIndent && isTextSelected2);
        mFormatToolbarManager.setItemChecked(8888093, increaseIndent && isTextSelected2);
        mFormatToolbarManager.setItemEnabled(8888094, false);
        mFormatToolbarManager.setItemEnabled(8888093, false);

        // 줄간격
        boolean isLineSpacingRule = (mFormatStatus.spacingRule == 0);
        // A spacingLine of 0 also counts as single spacing. None of these items is checked unless
        // spacingRule is 0.
        shownPopup.setItemChecked(8888095, ((mFormatStatus.spacingLine == 0) || (mFormatStatus.spacingLine == calcLineSpacing(100))) && isLineSpacingRule);
        shownPopup.setItemChecked(8888096, (mFormatStatus.spacingLine == calcLineSpacing(150)) && isLineSpacingRule);
        shownPopup.setItemChecked(8888097, (mFormatStatus.spacingLine == calcLineSpacing(200)) && isLineSpacingRule);
        shownPopup.setItemChecked(8888098, (mFormatStatus.spacingLine == calcLineSpacing(300)) && isLineSpacingRule);

        mFormatToolbarManager.setItemEnabled(8888007, false);
        mFormatToolbarManager.setItemChecked(8888007, isTextSelected2);

        // 단 나누기
        boolean visible = true;
        if (enabledTextbox() || writeInterface.canEditTable(mWriteActivity.getDocId()) || !writeInterface.isCaretInBody(mWriteActivity.getDocId())) {
            visible = false;
        }
        // When the column items are hidden, their toolbar check states are left as they were, and
        // item 8888005 is not updated either.
        if (visible == true) {
            shownPopup.setItemChecked(8888100, mFormatStatus.cols == 1);
            shownPopup.setItemChecked(8888101, mFormatStatus.cols == 2);
            shownPopup.setItemChecked(8888102, mFormatStatus.cols == 3);
            shownPopup.setItemChecked(8888103, mFormatStatus.cols == 4);
            shownPopup.setItemChecked(8888104, mFormatStatus.cols == 5);
            mFormatToolbarManager.setItemEnabled(8888005, false);
            mFormatToolbarManager.setItemChecked(8888005, isTextSelected2);
        }

        // 방향
        mFormatToolbarManager.setItemChecked(8888065, writeInterface.isCaretInBody(docId) && isTextSelected2);
        mFormatToolbarManager.setItemChecked(8888066, writeInterface.isCaretInBody(docId) && isTextSelected2);

        mFormatToolbarManager.setItemEnabled(8888065, mFormatStatus.bidi == 1);
        mFormatToolbarManager.setItemEnabled(8888066, mFormatStatus.bidi == 0);

        return result;
    }

    /**
     * Only the insert object visibility is refreshed, after the UI manager cache is resolved.
     */
    public void updateInsertObjectTab() {
        checkUIManager();
        updateEnabledObjectContents();
    }

    /**
     * Each value is written to the popup item and, when its depth content exists, to the same item
     * there, so the open depth list matches the tab. This uses the cached popup handler and does
     * not resolve it first.
     */
    protected void updateSelectedFontContents() {
        WriteEditorUIManager uiManager = mWriteEditorUIManager;
        SPopupManager depthManager = uiManager.getSPopupManager();
        WriteEditorSPopupHandler spopupHandler = mWriteEditorSPopupHandler;
        TabPopup sPopUp = spopupHandler.getObjectPropertiesSopUp().getSPopUp();

        // 글꼴 설정
        String fontName = mFormatStatus.fontName;
        // A null font name is shown as "-".
        if (fontName == null) {
            fontName = "-";
        }
        sPopUp.setItemData(8888059, fontName);
        int fontNameDepthViewId = uiManager.getSPopupDepthViewId(8888059);
        DepthContent fontNameDepth = depthManager.getDepthContent(fontNameDepthViewId);
        if (fontNameDepth != null) {
            fontNameDepth.setItemData(8888059, fontName);
        }

        // The size string from getFontSizeForSpinner is used, so a non-decidable 11 shows as "11+"
        // in both places.
        String fontSize = getFontSizeForSpinner(mFormatStatus);
        sPopUp.setItemData(8888042, fontSize);
        int fontSizeDepthViewId = uiManager.getSPopupDepthViewId(8888042);
        DepthContent fontSizeDepth = depthManager.getDepthContent(fontSizeDepthViewId);
        if (fontSizeDepth != null) {
            fontSizeDepth.setItemData(8888042, fontSize);
        }
        sPopUp.setItemData(8888049, Integer.valueOf(mFormatStatus.colorValue));
        int fontColorDepthViewId = uiManager.getSPopupDepthViewId(8888049);
        DepthContent fontColorDepth = depthManager.getDepthContent(fontColorDepthViewId);
        if (fontColorDepth != null) {
            fontColorDepth.setItemData(8888049, Integer.valueOf(mFormatStatus.colorValue));
        }

        // Each attribute maps flag value 1 to checked and any other value to unchecked.
        // Superscript and subscript both read vertAlign, as 1 and 2.
        boolean isBold = mFormatStatus.bold == 1;
        sPopUp.setItemChecked(8888045, isBold);
        boolean isItalic = mFormatStatus.italic == 1;
        sPopUp.setItemChecked(8888046, isItalic);
        boolean isUnderline = mFormatStatus.underline == 1;
        sPopUp.setItemChecked(8888111, isUnderline);
        boolean isStrike = mFormatStatus.strike == 1;
        sPopUp.setItemChecked(8888052, isStrike);
        boolean isOutline = mFormatStatus.outline == 1;
        sPopUp.setItemChecked(8888054, isOutline);
        boolean isShadow = mFormatStatus.shadow == 1;
        sPopUp.setItemChecked(8888055, isShadow);
        boolean isImprint = mFormatStatus.imprint == 1;
        sPopUp.setItemChecked(8888056, isImprint);
        boolean isEmboss = mFormatStatus.emboss == 1;
        sPopUp.setItemChecked(8888057, isEmboss);
        boolean isSuperscript = mFormatStatus.vertAlign == 1;
        sPopUp.setItemChecked(8888047, isSuperscript);
        boolean isSubscript = mFormatStatus.vertAlign == 2;
        sPopUp.setItemChecked(8888048, isSubscript);
        boolean isCaps = mFormatStatus.allCaps == 1; // 대문자로
        sPopUp.setItemChecked(8888050, isCaps);
        boolean isSmallCaps = mFormatStatus.smallCaps == 1;
        sPopUp.setItemChecked(8888051, isSmallCaps);

        // 밑줄
        int underlineType = converterUnderlineTypeValue(mFormatStatus.underlineType);
        // This overrides the underline check set from the underline flag above. When the type has
        // no icon, the popup item gets null data while the depth still receives Integer -1.
        if (underlineType == -1) {
            sPopUp.setItemChecked(8888111, false);
            sPopUp.setItemData(8888109, null);
        } else {
            sPopUp.setItemChecked(8888111, true);
            // 밑줄 서식
            sPopUp.setItemData(8888109, Integer.valueOf(underlineType));
        }
        int underlineChangeDepthViewId = uiManager.getSPopupDepthViewId(8888109);
        DepthContent underlineChangeDepth = depthManager.getDepthContent(underlineChangeDepthViewId);
        if (underlineChangeDepth != null) {
            underlineChangeDepth.setItemData(8888109, Integer.valueOf(underlineType));
        }
        // 밑줄색
        sPopUp.setItemData(8888110, Integer.valueOf(mFormatStatus.underlineColorValue));
        int underlineColorDepthViewId = uiManager.getSPopupDepthViewId(8888110);
        DepthContent underlineColorDepth = depthManager.getDepthContent(underlineColorDepthViewId);
        if (underlineColorDepth != null) {
            underlineColorDepth.setItemData(8888110, Integer.valueOf(mFormatStatus.underlineColorValue));
        }
    }

    /**
     * Writes fill color, line width, line color, dash style and arrow ends for the selected shape
     * into the object properties tab and its depths. Line color 0 hides the line width and style
     * controls.
     */
    protected void updateSelectedObjectPropertyContents() {
        SPopupManager depthManager = mWriteEditorUIManager.getSPopupManager();
        mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();
        TabPopup sPopUp = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getSPopUp();

        // 선 계열 도형
        boolean lineShape = mFormatStatus.shapeType == 20 || mFormatStatus.shapeType == 34 || mFormatStatus.shapeType == 38 || mFormatStatus.shapeType == 32;
        // 도형 채우기색
        sPopUp.setItemData(8888149, lineShape ? Integer.valueOf(0) : Integer.valueOf(mFormatStatus.shapeFillColor));
        int shapeFillDepthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888149);
        DepthContent shapeFillDepth = depthManager.getDepthContent(shapeFillDepthViewId);
        if (shapeFillDepth != null) {
            shapeFillDepth.setItemData(8888149, lineShape ? Integer.valueOf(0) : Integer.valueOf(mFormatStatus.shapeFillColor));
        }

        // 도형 외곽선 굵기
        if (isInitLineWidth) {
            mFormatStatus.shapeLineWidth = 15;
        }

        // The stored width is divided by 20 for display. For example, 15 becomes 0.75 and 640
        // becomes 32.0.
        float lineWidth = (float) mFormatStatus.shapeLineWidth / (float) 20;
        int shapeLineWidthDepthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888154);
        DepthContent shapeLineWidthDepth = depthManager.getDepthContent(shapeLineWidthDepthViewId);
        // Item 8888155 is hidden at the 0.25 lower bound and item 8888156 once the width reaches
        // 32. The line color branch below overrides both.
        sPopUp.setItemVisible(8888155, (float) (0.25) != lineWidth);
        sPopUp.setItemVisible(8888156, lineWidth < 32);
        // A line color of 0 hides every line width and line style control.
        if (mFormatStatus.shapeLineColor == 0) {
            sPopUp.setItemVisible(8888156, false);
            sPopUp.setItemVisible(8888155, false);
            sPopUp.setItemVisible(8888154, false);
            sPopUp.setItemVisible(8888151, false);
            if (shapeLineWidthDepth != null) {
                shapeLineWidthDepth.setItemChecked(8888154, false);
            }
        } else {
            // The step buttons are shown again here regardless of the width bounds computed above,
            // unless the width is negative.
            sPopUp.setItemVisible(8888156, true);
            sPopUp.setItemVisible(8888155, true);
            // A negative width hides the step buttons and leaves the title empty.
            if (mFormatStatus.shapeLineWidth < 0) {
                sPopUp.setItemVisible(8888156, false);
                sPopUp.setItemVisible(8888155, false);
            }
            sPopUp.setItemVisible(8888154, true);
            sPopUp.setItemVisible(8888151, true);

            String lineWidthStr;
            // The same locale rule as in updateSelectedObjectPropertyLineWidthContents applies.
            // For example, 0.75 shows as "0.75" outside the "fa" locale.
            if (LocaleUtil.getLocale().getLanguage().equals("fa")) {
                lineWidthStr = String.valueOf(lineWidth);
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                lineWidthStr = decimalFormat.format(lineWidth);
            }

            if (mFormatStatus.shapeLineWidth < 0) {
                sPopUp.setItemData(8888154, null);
            } else {
                sPopUp.setItemData(8888154, lineWidthStr);
            }

            if (shapeLineWidthDepth != null) {
                shapeLineWidthDepth.setItemData(8888154, Float.valueOf(lineWidth));
            }
        }
        // 도형 외곽선색
        sPopUp.setItemData(8888150, Integer.valueOf(mFormatStatus.shapeLineColor));
        int shapeLineDepthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888150);
        DepthContent shapeLineDepth = depthManager.getDepthContent(shapeLineDepthViewId);
        if (shapeLineDepth != null) {
            shapeLineDepth.setItemData(8888150, Integer.valueOf(mFormatStatus.shapeLineColor));
        }

        // 도형 외곽선 스타일
        int convertedId = convertLineStyleId(mFormatStatus.shapeLineStyle);
        // 도형 화살표
        int shapeLineEnd = 8888138;
        // Arrow ends are resolved only for line-type shapes. All other shapes keep the default
        // 8888138.
        if (lineShape) {
            shapeLineEnd = convertLineEndId(mFormatStatus.shapeLineHeadEnd, mFormatStatus.shapeLineTailEnd);
        }

        int id = -1;
        // The dash action id is looked up in LINE_DASH_ACTION_ID, and the icon at the same index
        // in ThemeResources.iconIds is used. If nothing matches, id stays -1 and the item is left
        // unchanged.
        for (int i = 0; i < ObjectPropertiesTab.LINE_DASH_ACTION_ID.length; ++i) {
            if (convertedId == ObjectPropertiesTab.LINE_DASH_ACTION_ID[i]) {
                id = ThemeResources.iconIds[i];
            }
        }

        // The dash icon is written only when a line color exists, so a shape with no line keeps
        // its previous dash icon.
        if (id != -1 && mFormatStatus.shapeLineColor != 0) {
            int depthViewId;

            sPopUp.setItemData(8888151, Integer.valueOf(id));
            depthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888151);
            DepthContent lineStyle = depthManager.getDepthContent(depthViewId);

            if (lineStyle != null) {
                lineStyle.setItemData(8888151, Integer.valueOf(id));
            }
        }

        id = -1;
        // The line end lookup works the same way but uses extendedIconIds. Unlike the dash style,
        // the result is set even when it is -1.
        for (int i = 0; i < ObjectPropertiesTab.LINE_END_ACTION_ID.length; ++i) {
            if (shapeLineEnd == ObjectPropertiesTab.LINE_END_ACTION_ID[i]) {
                id = ThemeResources.extendedIconIds[i];
            }
        }

        sPopUp.setItemData(8888152, Integer.valueOf(id));
        int depthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888152);
        DepthContent lineEnd = depthManager.getDepthContent(depthViewId);
        if (lineEnd != null) {
            lineEnd.setItemData(8888152, Integer.valueOf(id));
        }
    }

    /**
     * Writes alignment, direction, line spacing, columns and list state. For any paragraph with
     * bidi 1, in every locale, 8888061 is checked on align 2 and 8888063 on align 0. Otherwise the
     * mapping is direct.
     */
    protected void updateSelectedParagraphContents() {
        TabPopup sPopUp = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getSPopUp();
        // 정렬방향,LTR,RTL
        if (mFormatStatus.bidi == 1
                && (LocaleUtil.getLanguage().equals("ar") || LocaleUtil.getLanguage().equals("he")
                        || LocaleUtil.getLanguage().equals("fa"))) {
            sPopUp.setItemChecked(8888061, mFormatStatus.align == 2);
            sPopUp.setItemChecked(8888063, mFormatStatus.align == 0);
        } else if (mFormatStatus.bidi == 1) {
            sPopUp.setItemChecked(8888061, mFormatStatus.align == 2);
            sPopUp.setItemChecked(8888063, mFormatStatus.align == 0);
        } else {
            sPopUp.setItemChecked(8888061, mFormatStatus.align == 0);
            sPopUp.setItemChecked(8888063, mFormatStatus.align == 2);
        }
        sPopUp.setItemChecked(8888062, mFormatStatus.align == 1);
        sPopUp.setItemChecked(8888064, mFormatStatus.align == 3);

        // Exactly one direction item is checked for bidi 0 or 1. Any other bidi value leaves both
        // unchecked.
        sPopUp.setItemChecked(8888065, mFormatStatus.bidi == 1);
        sPopUp.setItemChecked(8888066, mFormatStatus.bidi == 0);

        // 줄간격
        boolean isLineSpacingRule = (mFormatStatus.spacingRule == 0);
        // This popup includes the 115% item, which matches 276 from calcLineSpacing(115). A
        // spacingLine of 0 counts as single here.
        sPopUp.setItemChecked(8888095, ((mFormatStatus.spacingLine == 0) || (mFormatStatus.spacingLine == calcLineSpacing(100))) && isLineSpacingRule);
        sPopUp.setItemChecked(8888268, (mFormatStatus.spacingLine == calcLineSpacing(115)) && isLineSpacingRule);
        sPopUp.setItemChecked(8888096, (mFormatStatus.spacingLine == calcLineSpacing(150)) && isLineSpacingRule);
        sPopUp.setItemChecked(8888097, (mFormatStatus.spacingLine == calcLineSpacing(200)) && isLineSpacingRule);
        sPopUp.setItemChecked(8888098, (mFormatStatus.spacingLine == calcLineSpacing(300)) && isLineSpacingRule);

        // 단 나누기
        boolean visible = true;
        int docId = mWriteActivity.getDocId();
        if (enabledTextbox() || mWriteInterface.canEditTable(docId) || !mWriteInterface.isCaretInBody(docId)) {
            visible = false;
        }

        // Only column counts 1 to 5 have items. A count of 6 leaves every item unchecked even
        // though they are visible.
        if (visible == true) {
            sPopUp.setItemChecked(8888100, mFormatStatus.cols == 1);
            sPopUp.setItemChecked(8888101, mFormatStatus.cols == 2);
            sPopUp.setItemChecked(8888102, mFormatStatus.cols == 3);
            sPopUp.setItemChecked(8888103, mFormatStatus.cols == 4);
            sPopUp.setItemChecked(8888104, mFormatStatus.cols == 5);
        } else {
            // Hidden column items are also unchecked so no stale state remains.
            sPopUp.setItemChecked(8888100, false);
            sPopUp.setItemChecked(8888101, false);
            sPopUp.setItemChecked(8888102, false);
            sPopUp.setItemChecked(8888103, false);
            sPopUp.setItemChecked(8888104, false);
        }
        // The list icons are written last, through the depth contents for bullets and numbering.
        updateSelectedListContents(sPopUp);
    }

    /**
     * Updates row, column, merge and split items only while the matching popup is pinned. An
     * unpinned popup is refreshed when it opens.
     */
    protected void updateTableEditPopup() {
        TabPopup shownPopup = mWriteEditorSPopupHandler.getMainSPopUp();
        if (shownPopup != null) {
            // The pinned state is read from the SPopupManager's popup with the main popup's id,
            // not from the main popup itself.
            TabPopup editPopup = mWriteEditorUIManager.getSPopupManager().getPopup(shownPopup.getId());
            if (editPopup.isPinned()) {
                // These checks use 64 for rows and 33 for columns, the same values as
                // updateTableEditRowsColumnsTab.
                boolean canInsertRows = mWriteInterface.canInsertRows(mWriteActivity.getDocId(), 64);
                boolean canInsertColumns = mWriteInterface.canInsertCols(mWriteActivity.getDocId(), 33);

                editPopup.setItemVisible(8888204, canInsertRows);
                editPopup.setItemVisible(8888205, canInsertRows);
                editPopup.setItemVisible(8888206, canInsertColumns);
                editPopup.setItemVisible(8888207, canInsertColumns);

                boolean mergeTrue = mWriteInterface.canCellsBeMerged(mWriteActivity.getDocId());
                boolean splitTrue = mWriteInterface.canCellsBeSplitted(mWriteActivity.getDocId());
                editPopup.setItemVisible(8888202, mergeTrue);
                editPopup.setItemVisible(8888203, splitTrue);
            }
        }
    }

    /**
     * Rows are checked with 64 and columns with 33 via canInsertRows and canInsertCols. Insert
     * items are shown in pairs, and merge and split follow their own checks. The table properties
     * popup is not null-checked.
     */
    public void updateTableEditRowsColumnsTab() {
        TabPopup shownPopup = mWriteEditorSPopupHandler.getTablePropertiesSopUp().getSPopUp();
        boolean canInsertRows = mWriteInterface.canInsertRows(mWriteActivity.getDocId(), 64);
        boolean canInsertColumns = mWriteInterface.canInsertCols(mWriteActivity.getDocId(), 33);

        shownPopup.setItemVisible(8888204, canInsertRows);
        shownPopup.setItemVisible(8888205, canInsertRows);
        shownPopup.setItemVisible(8888206, canInsertColumns);
        shownPopup.setItemVisible(8888207, canInsertColumns);

        boolean mergeTrue = mWriteInterface.canCellsBeMerged(mWriteActivity.getDocId());
        boolean splitTrue = mWriteInterface.canCellsBeSplitted(mWriteActivity.getDocId());

        shownPopup.setItemVisible(8888202, mergeTrue);
        shownPopup.setItemVisible(8888203, splitTrue);
    }

    public void updateTableStyleTab() {
        checkUIManager();
        TabPopup shownPopup = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getSPopUp();
        int docId = mWriteActivity.getDocId();
        WriteInterface writeInterface = mWriteInterface;
        // The table format status is read before any item is set, so every check reflects the same
        // snapshot.
        writeInterface.getTableFormatStatus(docId, mTblInfo);

        // Each check box mirrors one mTblLook bit. Bits 0x20 to 0x100 are checked when set, while
        // 0x200 and 0x400 are checked when clear.
        shownPopup.setItemChecked(8888196, (mTblInfo.mTblLook & 0x20) != 0);
        shownPopup.setItemChecked(8888198, (mTblInfo.mTblLook & 0x40) != 0);

        shownPopup.setItemChecked(8888197, (mTblInfo.mTblLook & 0x80) != 0);
        shownPopup.setItemChecked(8888199, (mTblInfo.mTblLook & 0x100) != 0);

        shownPopup.setItemChecked(8888200, (mTblInfo.mTblLook & 0x200) == 0);
        shownPopup.setItemChecked(8888201, (mTblInfo.mTblLook & 0x400) == 0);
    }

    public void updateTextFormatItems() {
        checkUIManager();
        // A true result means updateFormatToolbar already refreshed mFormatStatus, so it is only
        // re-read here when that did not happen.
        boolean isForceUpdate = updateFormatToolbar(false);
        // Font and paragraph values are written only while a popup is showing, so hidden popups
        // wait for the next full refresh.
        if (mWriteEditorUIManager.isShowSPopup()) {
            if (isForceUpdate == false) {
                updateFormatStatus();
            }
            updateSelectedFontContents();
            updateSelectedParagraphContents();
        }
    }

    @Override
    public void updateUIStatus(int flag, boolean forceUpdate) {

        boolean shapeSelected = isSelectShape();
        boolean multiShapeSelected = false;
        if (shapeSelected) {
            multiShapeSelected = isMultiShapeSelected();
        }

        // Format status is re-read only when forced or when exactly one shape is selected. In
        // every other case the handlers below work from whatever mFormatStatus already holds.
        if (forceUpdate
                || (shapeSelected && !multiShapeSelected)) {
            updateFormatStatus();
        }

        updateActionbar();
        // Flag -2 skips the format toolbar refresh.
        if (DeviceUtils.isXHighDpi(mWriteActivity) && flag != -2) {
            updateFormatToolbar(forceUpdate);
        }

        // The UI manager cache is resolved here because the popup lookups below dereference the
        // handler directly.
        checkUIManager();

        SPopupManager depthManager = mWriteEditorUIManager.getSPopupManager();
        TabPopup sPopUp = mWriteEditorSPopupHandler.getObjectPropertiesSopUp().getSPopUp();
        // The flag is the action id that caused this update. Negative values are refresh-all
        // markers: -1 refreshes everything and -2 refreshes tables and paragraphs.
        int actionId = flag;

        // This runs before the switch, so a paragraph tab request is raised before any
        // updateSPopupTabs call in the same pass.
        updateSensitiveMenus();

        switch (actionId) {
            case -2: {
                // A pinned table properties popup gets its row and column items refreshed.
                // Paragraph items are refreshed either way.
                TabPopup tablePopUp = mWriteEditorSPopupHandler.getTablePropertiesSopUp().getSPopUp();
                if (tablePopUp != null) {
                    if (tablePopUp.isPinned()) {
                        updateTableEditRowsColumnsTab();
                    }
                }

                updateSelectedParagraphContents();
                break;
            }
            // This case has no break on purpose. After the tabs are refreshed it falls into the -1
            // case, so every enabled and selected item is updated as well.
            case 8888231:
                // Clearing the flag lets updateSPopupTabs open the popup even if it is not
                // currently showing.
                mIsUpdateSPopup = false;
                updateSPopupTabs(actionId);
            // The -1 flag refreshes every enabled state and every selected state in the popup.
            case -1: // 모든 정보 업데이트
                updateAllEnabled();
                updateAllSelected();
                break;
            case 8888023:
            case 8888024:
                updateSelectedFontContents();

                // With the flag set, the popup is refreshed only if it is already showing, so a
                // font change does not open it.
                mIsUpdateSPopup = true;
                updateSPopupTabs(actionId);
                break;
            case 8888029:
            case 8888030:
                // After undo or redo, the table row and column items and every popup value are
                // refreshed, because any format may have changed.
                updateTableEditRowsColumnsTab();
                updateAllEnabled();
                updateAllSelected();
                break;
            case 8888041:
                updateEnabledFontContents();
                updateSelectedFontContents();
                break;
            case 8888042:
            case 8888043:
            case 8888044: {
                if (mFormatStatus.fontSizeDecidable == 1) {
                    // When the size is undecidable, both size buttons are forced visible.
                    updateEnabledFontContents();
                } else {
                    sPopUp.setItemVisible(8888044, true);
                    sPopUp.setItemVisible(8888043, true);
                }
                // The spinner string and its depth are refreshed after the button visibility for
                // all three size actions.
                String fontSize = getFontSizeForSpinner(mFormatStatus);
                sPopUp.setItemData(8888042, fontSize);
                int fontSizeDepthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888042);
                SPopupManager depthManager1 = mWriteEditorUIManager.getSPopupManager();
                DepthContent fontSizeDepth = depthManager1.getDepthContent(fontSizeDepthViewId);
                if (fontSizeDepth != null) {
                    fontSizeDepth.setItemData(8888042, fontSize);
                }
                break;
            }
            case 8888045: {
                boolean isBold = mFormatStatus.bold == 1;
                sPopUp.setItemChecked(8888045, isBold);
                break;
            }
            case 8888046: {
                boolean isItalic = mFormatStatus.italic == 1;
                sPopUp.setItemChecked(8888046, isItalic);
                break;
            }
            case 8888047:
            case 8888048:
                // Superscript and subscript both come from vertAlign, so they are refreshed
                // together and at most one is checked.
                sPopUp.setItemChecked(8888047, mFormatStatus.vertAlign == 1);
                sPopUp.setItemChecked(8888048, mFormatStatus.vertAlign == 2);
                break;
            case 8888049: {
                sPopUp.setItemData(8888049, Integer.valueOf(mFormatStatus.colorValue));

                int fontColorDepthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888049);
                DepthContent fontColorDepth = depthManager.getDepthContent(fontColorDepthViewId);
                if (fontColorDepth != null) {
                    fontColorDepth.setItemData(8888049, Integer.valueOf(mFormatStatus.colorValue));
                }
                break;
            }
            // This case has no break, so the caps handling falls through into 8888052 and the
            // strike check box is refreshed too.
            case 8888050:
            case 8888051: {
                boolean isCaps = (mFormatStatus.allCaps == 1); // 대문자로
                sPopUp.setItemChecked(8888050, isCaps);
                boolean isSmallCaps = (mFormatStatus.smallCaps == 1);
                sPopUp.setItemChecked(8888051, isSmallCaps);
            }
            case 8888052: {
                boolean isStrike = mFormatStatus.strike == 1;
                sPopUp.setItemChecked(8888052, isStrike);
                break;
            }
            case 8888054:
            case 8888055:
            case 8888056:
            case 8888057: {
                boolean isOutline = mFormatStatus.outline == 1;
                sPopUp.setItemChecked(8888054, isOutline);
                boolean isShadow = mFormatStatus.shadow == 1;
                sPopUp.setItemChecked(8888055, isShadow);
                boolean isImprint = mFormatStatus.imprint == 1;
                sPopUp.setItemChecked(8888056, isImprint);
                boolean isEmboss = mFormatStatus.emboss == 1;
                sPopUp.setItemChecked(8888057, isEmboss);
                break;
            }
            // Here the font name is written as is. Unlike updateSelectedFontContents, a null name
            // is not replaced with "-".
            case 8888059: {
                sPopUp.setItemData(8888059, mFormatStatus.fontName);
                int fontNameDepthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888059);
                DepthContent fontNameDepth = depthManager.getDepthContent(fontNameDepthViewId);
                if (fontNameDepth != null) {
                    fontNameDepth.setItemData(8888059, mFormatStatus.fontName);
                }
                break;
            }
            // This case has no break, so enabling the paragraph items is followed by refreshing
            // the selected paragraph items.
            case 8888060:
                updateEnabledParagraphContents();
            case 8888065:
            case 8888066:
                updateSelectedParagraphContents();
                break;
            case 8888061:
            case 8888062:
            case 8888063:
            case 8888064:
                // This repeats the alignment swap used in updateSelectedParagraphContents.
                if (mFormatStatus.bidi == 1
                        && (LocaleUtil.getLanguage().equals("ar") || LocaleUtil.getLanguage().equals("he")
                                || LocaleUtil.getLanguage().equals("fa"))) {
                    sPopUp.setItemChecked(8888061, mFormatStatus.align == 2);
                    sPopUp.setItemChecked(8888063, mFormatStatus.align == 0);
                } else if (mFormatStatus.bidi == 1) {
                    sPopUp.setItemChecked(8888061, mFormatStatus.align == 2);
                    sPopUp.setItemChecked(8888063, mFormatStatus.align == 0);
                } else {
                    sPopUp.setItemChecked(8888061, mFormatStatus.align == 0);
                    sPopUp.setItemChecked(8888063, mFormatStatus.align == 2);
                }
                sPopUp.setItemChecked(8888062, mFormatStatus.align == 1);
                sPopUp.setItemChecked(8888064, mFormatStatus.align == 3);
                break;
            case 8888068:
            case 8888069:
            case 8888070:
            case 8888071:
            case 8888072:
            case 8888073:
            case 8888074:
            case 8888075:
            case 8888076:
            case 8888077:
            case 8888079:
            case 8888080:
            case 8888081:
            case 8888082:
            case 8888083:
            case 8888084:
            case 8888085:
            case 8888086:
            case 8888087:
            case 8888088:
            case 8888089:
            case 8888090:
            case 8888091:
            case 8888092:
            case 8888233:
            case 8888234: {
                // After the list icons are refreshed, a shape that is only a candidate becomes the
                // target, so the bounds tracker follows the changed paragraph.
                updateSelectedListContents(sPopUp);
                WriteMultiShapeBoundsHandler handler = mWriteEditorView.getMultiShapeBoundsHandler();
                if (handler != null) {
                    // 선택 후보만 있으면 대상으로 지정한다
                    if (handler.countTargets() == 0 && handler.getCandidate() != null) {
                        handler.setTarget(handler.getCandidate());
                        handler.setCandidate(null);
                    }

                    // The tracker is updated only when there is a target, and the view is redrawn
                    // in either case so the bounds reflect the change.
                    if (handler.countTargets() > 0) {
                        handler.updateTracker();
                    }

                    mWriteEditorView.invalidate();
                }
                break;
            }
            case 8888093:
            case 8888094:
                // 들여쓰기
                updateEnabledParagraphContents();
                break;
            case 8888095:
            case 8888096:
            case 8888097:
            case 8888098:
            case 8888268: {
                // 줄 서식
                boolean isLineSpacingRule = (mFormatStatus.spacingRule == 0);
                // Unlike the full refresh, a spacingLine of 0 does not check the single spacing
                // item here.
                sPopUp.setItemChecked(8888095, (mFormatStatus.spacingLine == calcLineSpacing(100)) && isLineSpacingRule);
                sPopUp.setItemChecked(8888268, (mFormatStatus.spacingLine == calcLineSpacing(115)) && isLineSpacingRule);
                sPopUp.setItemChecked(8888096, (mFormatStatus.spacingLine == calcLineSpacing(150)) && isLineSpacingRule);
                sPopUp.setItemChecked(8888097, (mFormatStatus.spacingLine == calcLineSpacing(200)) && isLineSpacingRule);
                sPopUp.setItemChecked(8888098, (mFormatStatus.spacingLine == calcLineSpacing(300)) && isLineSpacingRule);
                break;
            }
            case 8888099:
                updateEnabledFontContents();
                updateSelectedFontContents();
                break;
            case 8888100:
            case 8888101:
            case 8888102:
            case 8888103:
            case 8888104:
                // Same column mapping as the full refresh. Here the items' visibility is not
                // rechecked.
                sPopUp.setItemChecked(8888100, mFormatStatus.cols == 1);
                sPopUp.setItemChecked(8888101, mFormatStatus.cols == 2);
                sPopUp.setItemChecked(8888102, mFormatStatus.cols == 3);
                sPopUp.setItemChecked(8888103, mFormatStatus.cols == 4);
                sPopUp.setItemChecked(8888104, mFormatStatus.cols == 5);
                break;
            case 8888107:
            case 8888108:
                // These two actions refresh only the insert object visibility.
                updateEnabledObjectContents();
                break;
            case 8888109:
            case 8888110:
            case 8888111:
            case 8888112:
            case 8888113:
            case 8888114:
            case 8888115:
            case 8888116:
            case 8888117:
            case 8888118:
            case 8888119:
            case 8888120:
            case 8888121:
            case 8888122:
            case 8888123:
            case 8888124:
            case 8888125:
            case 8888126:
            case 8888127:
            case 8888128:
            case 8888129: {
                // Underline counts as on for any type other than 0 and -1.
                sPopUp.setItemChecked(8888111, mFormatStatus.underlineType != 0 && mFormatStatus.underlineType != -1);

                // 밑줄서식
                int underlineType = converterUnderlineTypeValue(mFormatStatus.underlineType);
                sPopUp.setItemVisible(8888110, underlineType != -1);
                if (underlineType == -1) {
                    sPopUp.setItemData(8888109, null);
                } else {
                    sPopUp.setItemData(8888109, Integer.valueOf(underlineType));
                }
                int underlineChangeDepthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888109);
                DepthContent underlineChangeDepth = depthManager.getDepthContent(underlineChangeDepthViewId);
                if (underlineChangeDepth != null) {
                    underlineChangeDepth.setItemData(8888109, Integer.valueOf(underlineType));
                }

                // 밑줄색
                sPopUp.setItemData(8888110, Integer.valueOf(mFormatStatus.underlineColorValue));
                int underlineColorDepthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888110);
                DepthContent underlineColorDepth = depthManager.getDepthContent(underlineColorDepthViewId);
                if (underlineColorDepth != null) {
                    underlineColorDepth.setItemData(8888110, Integer.valueOf(mFormatStatus.underlineColorValue));
                }
                break;
            }
            case 8888130:
            case 8888131:
            case 8888132:
            case 8888133:
            case 8888134:
            case 8888135:
            case 8888136:
            case 8888137: {
                // Here the triggering action id itself is looked up, not the format status, so the
                // icon follows the style that was just chosen.
                int id = -1;
                for (int i = 0; i < ObjectPropertiesTab.LINE_DASH_ACTION_ID.length; ++i) {
                    if (actionId == ObjectPropertiesTab.LINE_DASH_ACTION_ID[i]) {
                        id = ThemeResources.iconIds[i];
                    }
                }
                if (id != -1) {
                    sPopUp.setItemData(8888151, Integer.valueOf(id));
                    int lineStyleDepthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888151);
                    DepthContent lineStyle = depthManager.getDepthContent(lineStyleDepthViewId);
                    if (lineStyle != null) {
                        lineStyle.setItemData(8888151, Integer.valueOf(id));
                    }
                }
                break;
            }
            case 8888138:
            case 8888139:
            case 8888140:
            case 8888141:
            case 8888142:
            case 8888143:
            case 8888144:
            case 8888145:
            case 8888146:
            case 8888147:
            case 8888148: {
                // Same lookup as the dash case, but against the line-end ids and extendedIconIds.
                // No match leaves the item unchanged.
                int id = -1;
                for (int i = 0; i < ObjectPropertiesTab.LINE_END_ACTION_ID.length; ++i) {
                    if (actionId == ObjectPropertiesTab.LINE_END_ACTION_ID[i]) {
                        id = ThemeResources.extendedIconIds[i];
                    }
                }
                if (id != -1) {
                    sPopUp.setItemData(8888152, Integer.valueOf(id));
                    int lineEndDepthViewId = mWriteEditorUIManager.getSPopupDepthViewId(8888152);
                    DepthContent lineEnd = depthManager.getDepthContent(lineEndDepthViewId);
                    if (lineEnd != null) {
                        lineEnd.setItemData(8888152, Integer.valueOf(id));
                    }
                }
                break;
            }
            // This case has no break, so the line width refresh is followed by the 8888149 refresh
            // of the object property contents.
            case 8888150:
                updateSelectedObjectPropertyLineWidthContents();
            case 8888149:
                updateEnabledObjectPropertyContents();
                updateSelectedObjectPropertyContents();
                break;
            case 8888154:
            case 8888155:
            case 8888156: {
                // Clearing the flag stops the line width from being reset to 15 by later
                // refreshes.
                isInitLineWidth = false;
                updateSelectedObjectPropertyLineWidthContents();
                break;
            }
            // Action 8888157 refreshes both enabled and selected object properties, as the 8888149
            // case does.
            case 8888157:
                updateEnabledObjectPropertyContents();
                updateSelectedObjectPropertyContents();
                break;
            case 8888159:
            case 8888160:
            case 8888241:
            case 8888242:
            case 8888243:
                // Insert-type actions refresh every text format item, and on high-density screens
                // they also close the popups.
                updateAllTextFormatItems(actionId);
                break;
            case 8888196:
            case 8888197:
            case 8888198:
            case 8888199:
            case 8888200:
            case 8888201:
                // Table style check box actions re-read the table look bits and reset all six
                // boxes.
                updateTableStyleTab();
                break;
            case 8888204:
            case 8888205:
            case 8888206:
            case 8888207:
            case 8888208:
            case 8888209:
                // Row and column edits refresh the pinned edit popup and the table properties tab,
                // since both show the same insert, merge and split items.
                updateTableEditPopup();
                updateTableEditRowsColumnsTab();
                break;
            case 8888212:
            case 8888213:
            case 8888215:
            case 8888217:
            case 8888218:
                // Setting this flag makes updateSelectedObjectPropertyContents overwrite
                // shapeLineWidth with 15 before showing it. That is 15 / 20 = 0.75 in display
                // units.
                isInitLineWidth = true;
                updateEnabledObjectContents();
                updateEnabledObjectPropertyContents();
                updateSelectedObjectPropertyContents();
                break;
            case 8888219:
            case 8888224:
            case 8888225:
                // The format status is re-read here even when it was already read above, so the
                // font values and tab choice follow the new selection.
                updateFormatStatus();
                updateSelectedFontContents();
                mIsUpdateSPopup = true;
                updateSPopupTabs(actionId);
                break;
            case 8888236:
                updateEnabledObjectContents();
                break;
            case 8888239:
                mIsUpdateSPopup = false;
                updateSPopupTabs(actionId);
                updateAllEnabled();
                updateAllSelected();
                break;
            case 8888249:
                // The page setup action refreshes orientation, size and margins. Each of these
                // re-reads the page info.
                updatePageOrientation();
                updatePageSize();
                updatePageMargins();
                break;
            case 8888251:
                updatePageOrientation();
                break;
            case 8888252:
                updatePageOrientation();
                break;
            case 8888253:
                updatePageSize();
                break;
            case 8888254:
                updatePageMargins();
                break;
            // Any other action id gets only the shared work done before the switch: the format
            // status re-read, the action bar and toolbar refresh, and updateSensitiveMenus.
            default:
                break;
        }
    }
}
