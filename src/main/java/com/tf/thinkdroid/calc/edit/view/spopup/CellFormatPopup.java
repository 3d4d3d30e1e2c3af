/*
 * Builds and refreshes the tabbed format popup of the spreadsheet editor: cell font, fill,
 * alignment and protection items, the number-format depth contents, and the shape, image and chart
 * tabs. Builder methods register tabs and depth contents with the popup manager and store the
 * returned ids in fixed slots of itemIds. The refresh methods and the nested listeners later read
 * those slots, so a builder must run before anything that reads its slots. Refresh methods read
 * the active sheet, the workbook formats or a chart document and push the values into items by
 * resource id; setViewVisible then picks which tab group of mainPanel is visible. When a tab opens
 * a depth content, saveSelection records it and restoreSelection returns to it once a listener
 * sees its fixed item id.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.common.i18n.LocaleUtil;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.util.RangeFormatSummary;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeriesFormat;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.cvchart.doc.util.ChartTypeResolver;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FormatNameTable;
import com.tf.spreadsheet.doc.format.FormatPresets;
import com.tf.spreadsheet.doc.format.FormatResources;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ShapeState;
import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.calc.edit.action.NumberFormatAction;
import com.tf.thinkdroid.calc.edit.action.NumberStyleAction;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardHolder;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.FormulaPopupListener;
import com.tf.thinkdroid.calc.edit.view.FunctionWizardView;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.calcchart.widget.ChartStyleMenus;
import com.tf.thinkdroid.calcchart.widget.ChartTitleEditView;
import com.tf.thinkdroid.calcchart.widget.ChartTypeChooser;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.container.TabBar2;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.CheckBoxItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.LineWidthItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.PaletteRowItem;
import com.tf.thinkdroid.spopup.v2.item.SelectableItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;
import com.tf.thinkdroid.spopup.v2.item.StepperItem;
import com.tf.thinkdroid.spopup.v2.item.TabItem;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.spopup.v2.item.TextItem;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ViewWrapperItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridStyles;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CellFormatPopup {

    /**
     * Panel whose eight tabs setViewVisible hides and shows by mode; refreshFormatPanel fills its
     * cell items, and buildShapeMenu and buildChartMenu add their tabs to it.
     */
    public TabPopup mainPanel;
    /**
     * Holds item 2131493508, whose visibility makes setViewVisible force mode 2, plus the items
     * refreshStateItems shows, hides and disables.
     */
    public TabPopup toolbar;
    public TabPopup secondaryPanel;
    /**
     * Receives the sub-tabs of the shape arrange tab built in buildShapeMenu, not those of a chart
     * tab.
     */
    public TabBar2 chartContainer;
    /**
     * Receives the sub-tabs of the chart arrange tab built in buildChartMenu.
     */
    public TabBar2 chartTypeContainer;
    /**
     * Paired with toolbar when refreshStateItems hides or shows the item that depends on the cell
     * comment, so its sub-tab content follows the item.
     */
    public TabBar2 toolbarContainer;
    /**
     * Receives the sub-tabs of the shape fill tab; assigned before that tab is registered.
     */
    public TabBar2 shapeFillContainer;
    /**
     * Receives the sub-tabs of the chart format tab: chart type, style, options and axes.
     */
    public TabBar2 chartFormatContainer;
    /**
     * Receives the sub-tabs of the image arrange tab, the second arrange tab built in
     * buildShapeMenu.
     */
    public TabBar2 orderContainer;
    public TabBar2 arrangeContainer;
    /**
     * refreshFormatPanel writes its tabState each time the cell tabs are refreshed.
     */
    public FormulaPopupListener itemSelector;
    /**
     * Holds a depth content id, not a list index: saveSelection stores the content it opened, and
     * restoreSelection replaces it with the id of the content visible after restoring, where -1
     * ends restore mode.
     */
    public int lastSelectedIndex;
    /**
     * Mode last requested from setViewVisible, stored before the toolbar check can replace the
     * mode with 2.
     */
    public int viewMode;
    /**
     * Position paired with lastSelectedIndex and handed back to the manager by restoreSelection.
     */
    private int savedCol;
    public int currentIndex = -1;
    /**
     * Slots for ids returned while building tabs and depth contents; each slot number is fixed and
     * read elsewhere by the same number. Until a builder fills a slot it holds Java's default 0.
     */
    public int[] itemIds = new int[202];
    /**
     * Null until assigned from outside; most methods use it without a check, only showItem and
     * updateLegendItems test it.
     */
    public SPopupManager popupManager = null;
    /**
     * 1 after saveSelection, 2 otherwise; restoreSelection acts only in state 1.
     */
    public int state = 2;
    /**
     * With hasFocus and isPopupShowing this decides isAvailable; while false, isPopupShowing
     * returns false without asking the manager.
     */
    public boolean active = false;
    public boolean hasFocus = false;
    public FunctionWizardView editorViewState = null;
    public GalleryItem currentGalleryItem = null;
    public CalcEditorActivity activity;
    public Resources resources;

    /**
     * Opens the popup with the given id at once, but only while the popup is available and no
     * docked popup is shown; in every other case the call does nothing.
     */
    public final void showItem(int id) {
        if (isAvailable()) {
            SPopupManager manager = this.popupManager;
            if (manager != null && !manager.isDockedPopupShown()) {
                manager.showPopupImmediately(id);
            }
        }
    }

    /**
     * Updates toolbar items that depend on the selection. Category 2 needs a bundle with the int
     * keys "row" and "col"; category 4 does not read the bundle, so null is accepted; any other
     * category does nothing.
     */
    public final void refreshStateItems(int category, Bundle bundle) {
        // Never changed below, so in category 4 the item ends up enabled exactly when none of the
        // selection tests is true.
        boolean enabled = true;
        if (isAvailable()) {
            switch (category) {
                case 2:
                    {
                        // The comment is looked up on the document's active sheet; a bundle
                        // without "row" or "col" makes Bundle.getInt return 0 for that key.
                        CommentInfo2 comment = activity.getDocument().getActiveSheet2().getCommentManager()
                                .findComment(bundle.getInt("row"), bundle.getInt("col"));
                        // setItemVisibility dereferences the item it finds, so its presence in the
                        // toolbar is checked first. Visibility 0 is View.VISIBLE and 8 is
                        // View.GONE, so the item shows only while the cell has no comment.
                        if ((BaseItem) toolbar.findItemById(2131493712) != null) {
                            setItemVisibility(toolbar, toolbarContainer, 2131493712, comment == null ? 0 : 8);
                        }
                        break;
                    }
                case 4:
                    {
                        CalcSheet sheet = activity.getEditorBookView().getSheet();
                        Selection2 selection = sheet.getSelection();
                        CellRange range = selection.getActiveRange();
                        // wholeSheet needs a range from row 0, column 0 to the sheet's last row
                        // and last column; such a range already satisfies toLastColumn and
                        // toLastRow, which each disable the item on their own.
                        boolean wholeSheet = range.startCol == 0 && range.startRow == 0
                                && sheet.getSheetLimits().getMaxColumn() == range.endCol
                                && sheet.getSheetLimits().getMaxRow() == range.endRow;
                        boolean toLastColumn = sheet.getSheetLimits().getMaxColumn() == range.endCol;
                        boolean toLastRow = sheet.getSheetLimits().getMaxRow() == range.endRow;
                        // Worked case: one range ending before both the last column and the last
                        // row fails all four tests and keeps the item enabled; a range that
                        // reaches the last row, a range that reaches the last column, or two or
                        // more ranges disable it.
                        toolbar.setItemEnabled(2131492920,
                                wholeSheet || toLastColumn || toLastRow || selection.getRangeCount() > 1 ? false : enabled);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Brings the cell tabs of mainPanel in line with the format of the cell at row, col. It
     * switches the enabled tabs to the cell set and fills the font, fill, alignment, wrap,
     * flag-derived checkbox and protection items. It then refreshes the toolbar state for the same
     * cell and shows the cell tab group. With refreshContents true the font values are also pushed
     * into their depth contents.
     */
    public final void refreshFormatPanel(int row, int col, boolean refreshContents) {
        boolean showPanel = true;
        if (isAvailable()) {
            FormatHelper.refreshCellFormat(activity);
            // The chart format, chart arrange, image arrange, shape fill and shape arrange tabs
            // are disabled, and the three tabs that setViewVisible shows for mode 64 are enabled,
            // so only cell tabs respond while a cell is being refreshed.
            this.mainPanel.setItemEnabled(2131492921, false);
            this.mainPanel.setItemEnabled(2131492922, false);
            this.mainPanel.setItemEnabled(2131493683, false);
            this.mainPanel.setItemEnabled(2131493579, false);
            this.mainPanel.setItemEnabled(2131493580, false);
            this.mainPanel.setItemEnabled(2131493521, true);
            this.mainPanel.setItemEnabled(2131493509, true);
            this.mainPanel.setItemEnabled(2131493631, true);
            // tabState is set to the first of those three tabs.
            itemSelector.tabState = 2131493521;
            CVSheet sheet = activity.getEditorBookView().getSheet();
            // Without a sheet the method ends here, after the tab switching above.
            if (sheet != null) {
                CellFormat cellFormat = sheet.getCellFormatAt(row, col);
                // Font items are filled only when mainPanel contains tab 2131493521.
                if (this.mainPanel.findItemById(2131493521) != null) {
                    TabPopup fontPanel = this.mainPanel;
                    FontDescriptor font = sheet.getFontFor(cellFormat);
                    // The size is truncated, so 10.5 is shown as 10. One stepper item is enabled
                    // only above size 1 and the other only below CalcEditorActivity.MAX_FONT_SIZE;
                    // at size 1 only the second one can be used.
                    int fontSize = (int) font.fontSize;
                    fontPanel.setItemData(2131493522, font.fontName);
                    fontPanel.setItemEnabled(2131493525, fontSize > 1);
                    fontPanel.setItemEnabled(2131493524, fontSize < CalcEditorActivity.MAX_FONT_SIZE);
                    fontPanel.setItemValue(2131493523, Integer.valueOf(fontSize));
                    fontPanel.setItemChecked(2131493527, font.isBold());
                    fontPanel.setItemChecked(2131493528, font.isItalic());
                    fontPanel.setItemChecked(2131493529, font.isSuperscript());
                    fontPanel.setItemChecked(2131493530, font.isSubscript());
                    // Any non-zero underline value checks the item, so every underline kind shows
                    // as checked.
                    fontPanel.setItemChecked(2131493531, font.getUnderline() != 0);
                    fontPanel.setItemChecked(2131493532, font.isStrikethrough());
                    fontPanel.setItemValue(2131493526,
                            Integer.valueOf(font.color));
                    // The contents in itemIds[12], [7] and [10] are written only on request and
                    // without a null check, so they must exist whenever refreshContents is true.
                    if (refreshContents) {
                        popupManager.getDepthContent(itemIds[12]).setItemValue(2131493526,
                                Integer.valueOf(font.color));
                        popupManager.getDepthContent(itemIds[7]).setItemData(2131493522, font.fontName);
                        popupManager.getDepthContent(itemIds[10]).setItemValue(2131493523, Integer.valueOf(fontSize));
                    }
                }
                // The fill colour comes from a different palette index depending on the pattern
                // (fillGreen). A solid pattern (1) reads the fore colour fillBlue, other patterns
                // the back colour fillRed, and back colour 57 is shown as palette index 0.
                int fillColor;
                if (cellFormat.fillRed == 57) {
                    fillColor = 0;
                } else if (cellFormat.fillGreen != 1) {
                    fillColor = cellFormat.fillRed;
                } else {
                    fillColor = cellFormat.fillBlue;
                }
                this.mainPanel.setItemValue(2131493545, Integer.valueOf(fillColor));
                // The fill content is updated when asked or when it is the panel's active content,
                // so an open fill chooser follows the new cell; it may not exist yet, hence the
                // null check.
                int fillContentId = itemIds[75];
                if (refreshContents || this.mainPanel.getActiveContent().getContentId() == fillContentId) {
                    DepthContent fillContent = popupManager.getDepthContent(itemIds[75]);
                    if (fillContent != null) {
                        fillContent.setItemValue(2131493545, Integer.valueOf(fillColor));
                    }
                }
                // Unlike fill, the alignment content is written whenever it exists, whatever
                // refreshContents says.
                byte alignment = cellFormat.getHorizontalAlignment();
                this.mainPanel.setItemValue(2131493542, Integer.valueOf(alignment));
                DepthContent alignContent = popupManager.getDepthContent(itemIds[72]);
                if (alignContent != null) {
                    alignContent.setItemValue(2131493542, Integer.valueOf(alignment));
                }
                // The wrap item gets one of two string resources, chosen by the cell's wrap flag.
                String wrapLabel = cellFormat.isWrapText() ? activity.getString(2131166772) : activity.getString(2131166771);
                this.mainPanel.setItemData(2131493541, wrapLabel);
                // This value comes from the activity, not from cellFormat, so it does not follow
                // the refreshed cell.
                this.mainPanel.setItemValue(2131493574, activity.getFillColorValue());
                // Only bits 23 to 29 of flags survive the mask. updateLineStyleItems checks one
                // item for exactly 0x800000, 0x1000000 or 0x2000000; any other masked value, such
                // as two of those bits together, leaves all three unchecked.
                int lineStyle = cellFormat.flags & 0x3f800000;
                updateLineStyleItems(this.mainPanel, lineStyle);
                // Only bits 19 to 22 survive this mask; 0, 0x80000 and 0x100000 each check one
                // item in updateBorderStyleItems, and other values check none.
                int borderStyle = cellFormat.flags & 0x780000;
                updateBorderStyleItems(this.mainPanel, borderStyle);
                TabPopup protectionPanel = this.mainPanel;
                protectionPanel.setItemChecked(2131493616, cellFormat.isLocked());
                protectionPanel.setItemChecked(2131493617, cellFormat.isHidden());
                // These eight items are reset to unchecked on every refresh; nothing in this
                // method checks them again.
                this.mainPanel.setItemChecked(2131493546, false);
                this.mainPanel.setItemChecked(2131493547, false);
                this.mainPanel.setItemChecked(2131493548, false);
                this.mainPanel.setItemChecked(2131493549, false);
                this.mainPanel.setItemChecked(2131493550, false);
                this.mainPanel.setItemChecked(2131493551, false);
                this.mainPanel.setItemChecked(2131493552, false);
                this.mainPanel.setItemChecked(2131493553, false);
                // Protection is read from the first range of the active sheet's selection only;
                // when it is protected, two items are disabled.
                boolean isProtected = activity.getDocument().getActiveSheet2().getSelection().getRangeAt(0).isProtected();
                this.mainPanel.setItemEnabled(2131493553, !isProtected);
                this.mainPanel.setItemEnabled(2131493574, !isProtected);
                Bundle bundle = new Bundle();
                bundle.putInt("row", row);
                bundle.putInt("col", col);
                // Refreshes the comment-dependent toolbar item for this same cell, then the
                // selection-extent item; category 4 ignores its bundle, so null is passed.
                refreshStateItems(2, bundle);
                refreshStateItems(4, (Bundle) null);
                // The item's enabled state follows AutoFillHelper's check that the current
                // selection can be moved.
                this.mainPanel.setItemEnabled(2131493645,
                        AutoFillHelper.isSelectionMovable(activity.getDocument().getActiveSheet2()));
                // With a clipboard instance whose offset is anything but 2, item 2131493485 is
                // disabled; offset 2 or no instance leaves it as it was.
                if (ClipboardHolder.hasInstance()) {
                    ClipboardContext clipboard = ClipboardHolder.instance;
                    if (clipboard != null && clipboard.offset != 2) {
                        this.mainPanel.setItemEnabled(2131493485, false);
                    }
                }
                // Switches to the cell tab group (mode 64) with no preferred tab. show is true
                // only while mainPanel is expanded, so a collapsed panel gets its tab visibility
                // updated without opening content.
                setViewVisible(64, -1, !this.mainPanel.isExpanded() ? false : showPanel);
            }
        }
    }

    /**
     * Fills one chart depth content from the chart document; contentId selects which: itemIds[174]
     * the type chooser, itemIds[177] the options and itemIds[185] the axes and gridlines. Any
     * other id does nothing. ChartTabListener calls it right before saving the selection, so a
     * content opens with current values.
     */
    public void updateChartItems(int contentId, ChartDocument chart) {
        // Turned false when the chart has no first axis set or that set's first axis entry is
        // hidden; it then hides the data-label title and all four label checkboxes.
        boolean showLabels = true;
        SPopupManager manager = this.popupManager;
        if (contentId == itemIds[174]) {
            // A chart type without a menu entry gives null, and the chooser keeps its previous
            // value.
            Integer chartTypeId = ChartStyleMenus.getChartTypeItemId(ChartTypeResolver.resolveChartType(chart));
            if (chartTypeId != null) {
                manager.getDepthContent(itemIds[174]).setItemValue(2131492924, chartTypeId);
            }
        } else if (contentId == itemIds[177]) {
            DepthContent content = manager.getDepthContent(itemIds[177]);
            SeriesFormat title = chart.title;
            // Charts without a title get an empty edit box rather than stale text.
            String titleText = title != null ? ChartDataFactory.getTitleText(title, chart, activity.getDocument()) : "";
            ((ChartTitleEditView) content.findItemById(2131492926).getView()).setText(titleText);
            // The legend buttons sit in this same options content, so they are refreshed together
            // with it.
            updateLegendItems(chart);
            // The border checkbox is checked for every border style except 5.
            content.findItemById(2131492934).setSelected(ChartUtils.getBorderStyle(chart) != 5);
            AxisSet axisSet = ChartUtils.getAxisSet(chart, 0);
            if (axisSet == null || axisSet.getAxisEntry(0).isHidden()) {
                showLabels = false;
            }
            // Label items switch between visibility 0 (VISIBLE) and 8 (GONE); a checkbox's
            // selected state is rewritten only while it is visible, so a hidden one keeps its old
            // state.
            ListenableItem dataLabelTitle = content.findItemById(itemIds[179]);
            if (showLabels) {
                dataLabelTitle.setVisibility(0);
            } else {
                dataLabelTitle.setVisibility(8);
            }
            ListenableItem seriesNameItem = content.findItemById(2131492935);
            if (showLabels) {
                seriesNameItem.setVisibility(0);
                seriesNameItem.setSelected(ChartDataFactory.isSeriesNameShown(chart));
            } else {
                seriesNameItem.setVisibility(8);
            }
            ListenableItem xValueItem = content.findItemById(2131492936);
            if (showLabels) {
                xValueItem.setVisibility(0);
                xValueItem.setSelected(ChartDataFactory.isXValueShown(chart));
            } else {
                xValueItem.setVisibility(8);
            }
            ListenableItem yValueItem = content.findItemById(2131492937);
            if (showLabels) {
                yValueItem.setVisibility(0);
                yValueItem.setSelected(ChartDataFactory.isYValueShown(chart));
            } else {
                yValueItem.setVisibility(8);
            }
            ListenableItem percentageItem = content.findItemById(2131492938);
            // Percentage also needs ChartUtils.isPercentageSupported, so a chart with labels but
            // no percentage support hides only this checkbox.
            if (showLabels && ChartUtils.isPercentageSupported(chart)) {
                percentageItem.setVisibility(0);
                percentageItem.setSelected(ChartDataFactory.isPercentageShown(chart));
            } else {
                percentageItem.setVisibility(8);
            }
        } else if (contentId == itemIds[185]) {
            DepthContent content = manager.getDepthContent(itemIds[185]);
            AxisSet primaryAxes = ChartUtils.getAxisSet(chart, 0);
            // Primary axes count only when axis set 0 holds both axis 0 and axis 1. Set 1 is
            // checked only as a fallback, and there a null set also means no axes.
            boolean hasPrimaryAxes = primaryAxes.getAxis((byte) 0) != null && primaryAxes.getAxis((byte) 1) != null;
            boolean hasAxes;
            if (!hasPrimaryAxes) {
                AxisSet secondaryAxes = ChartUtils.getAxisSet(chart, 1);
                hasAxes = secondaryAxes != null && secondaryAxes.getAxis((byte) 0) != null
                        && secondaryAxes.getAxis((byte) 1) != null;
            } else {
                hasAxes = true;
            }
            // axesDisabled turns off the horizontal axis checkbox, both title labels and edit
            // boxes and the vertical gridlines. The vertical axis checkbox and the horizontal
            // gridlines depend on hasAxes alone.
            boolean axesDisabled = ChartUtils.isAxisDisabled(chart);
            ListenableItem horizontalAxisItem = content.findItemById(2131492939);
            // The horizontal checkbox reads axis id 0, or 1 when the axes are swapped. A disabled
            // item is not reselected, so it keeps whatever checked state it had.
            if (hasAxes && !axesDisabled) {
                horizontalAxisItem.setSelected(ChartUtils.isAxisShown(chart, 0,
                        ChartUtils.isAxesSwapped(chart) ? (byte) 1 : (byte) 0));
                horizontalAxisItem.setEnabled(true);
            } else {
                horizontalAxisItem.setEnabled(false);
            }
            ListenableItem horizontalTitleLabel = content.findItemById(itemIds[188]);
            // Titles need the primary set: a chart with axes only in set 1 gets enabled axis
            // checkboxes but disabled title items.
            if (hasPrimaryAxes && !axesDisabled) {
                horizontalTitleLabel.setEnabled(true);
            } else {
                horizontalTitleLabel.setEnabled(false);
            }
            ListenableItem horizontalTitleBox = content.findItemById(2131492940);
            if (hasPrimaryAxes && !axesDisabled) {
                ((ChartTitleEditView) horizontalTitleBox.getView())
                        .setText(ChartUtils.getAxisTitle(chart,
                        ChartUtils.isAxesSwapped(chart) ? (byte) 1 : (byte) 0));
                horizontalTitleBox.setEnabled(true);
            } else {
                horizontalTitleBox.setEnabled(false);
            }
            // The vertical checkbox mirrors the horizontal one: axis id 1 normally, 0 when
            // swapped.
            ListenableItem verticalAxisItem = content.findItemById(2131492941);
            if (hasAxes) {
                verticalAxisItem.setSelected(ChartUtils.isAxisShown(chart, 0,
                        ChartUtils.isAxesSwapped(chart) ? (byte) 0 : (byte) 1));
                verticalAxisItem.setEnabled(true);
            } else {
                verticalAxisItem.setEnabled(false);
            }
            ListenableItem verticalTitleLabel = content.findItemById(itemIds[192]);
            if (hasPrimaryAxes && !axesDisabled) {
                verticalTitleLabel.setEnabled(true);
            } else {
                verticalTitleLabel.setEnabled(false);
            }
            ListenableItem verticalTitleBox = content.findItemById(2131492942);
            if (hasPrimaryAxes && !axesDisabled) {
                ((ChartTitleEditView) ((ViewWrapperItem) verticalTitleBox).getView())
                        .setText(ChartUtils.getAxisTitle(chart,
                        ChartUtils.isAxesSwapped(chart) ? (byte) 0 : (byte) 1));
                verticalTitleBox.setEnabled(true);
            } else {
                verticalTitleBox.setEnabled(false);
            }
            // Both gridline labels and checkboxes follow the same conditions as the checkboxes
            // they head, so a label and its two checkboxes are enabled or disabled together.
            ListenableItem horizontalGridlinesLabel = content.findItemById(itemIds[195]);
            if (hasAxes) {
                horizontalGridlinesLabel.setEnabled(true);
            } else {
                horizontalGridlinesLabel.setEnabled(false);
            }
            // Horizontal gridlines are read from axis id 1, or 0 when swapped; the third argument
            // true asks for major gridlines and false for minor ones.
            ListenableItem horizontalMajorItem = content.findItemById(2131492943);
            if (hasAxes) {
                horizontalMajorItem.setSelected(ChartUtils.isGridlineShown(chart,
                        ChartUtils.isAxesSwapped(chart) ? (byte) 0 : (byte) 1, true));
                horizontalMajorItem.setEnabled(true);
            } else {
                horizontalMajorItem.setEnabled(false);
            }
            ListenableItem horizontalMinorItem = content.findItemById(2131492944);
            if (hasAxes) {
                horizontalMinorItem.setSelected(ChartUtils.isGridlineShown(chart,
                        ChartUtils.isAxesSwapped(chart) ? (byte) 0 : (byte) 1, false));
                horizontalMinorItem.setEnabled(true);
            } else {
                horizontalMinorItem.setEnabled(false);
            }
            ListenableItem verticalGridlinesLabel = content.findItemById(itemIds[199]);
            if (hasAxes && !axesDisabled) {
                verticalGridlinesLabel.setEnabled(true);
            } else {
                verticalGridlinesLabel.setEnabled(false);
            }
            // Vertical gridlines are read from axis id 0, or 1 when swapped, the reverse of the
            // horizontal pair.
            ListenableItem verticalMajorItem = content.findItemById(2131492945);
            if (hasAxes && !axesDisabled) {
                verticalMajorItem.setSelected(ChartUtils.isGridlineShown(chart,
                        ChartUtils.isAxesSwapped(chart) ? (byte) 1 : (byte) 0, true));
                verticalMajorItem.setEnabled(true);
            } else {
                verticalMajorItem.setEnabled(false);
            }
            ListenableItem verticalMinorItem = content.findItemById(2131492946);
            if (hasAxes && !axesDisabled) {
                verticalMinorItem.setSelected(ChartUtils.isGridlineShown(chart,
                        ChartUtils.isAxesSwapped(chart) ? (byte) 1 : (byte) 0, false));
                verticalMinorItem.setEnabled(true);
            } else {
                verticalMinorItem.setEnabled(false);
            }
        }
    }

    /**
     * Selects the one legend button that matches the chart's legend state in the options content
     * at itemIds[177]. It does nothing when the manager, that content or the legend group is
     * missing, so it is also usable before the chart menu is built.
     */
    public final void updateLegendItems(ChartDocument chart) {
        if (popupManager != null) {
            DepthContent content = popupManager.getDepthContent(this.itemIds[177]);
            if (content != null) {
                ListenableItem legendGroup = content.findItemById(2131492927);
                if (legendGroup != null) {
                    ListenableItem noLegendButton = ((GroupButtonGroup) legendGroup).findButton(2131492928);
                    ListenableItem bottomButton = ((GroupButtonGroup) legendGroup).findButton(2131492929);
                    ListenableItem cornerButton = ((GroupButtonGroup) legendGroup).findButton(2131492930);
                    ListenableItem topButton = ((GroupButtonGroup) legendGroup).findButton(2131492933);
                    ListenableItem rightButton = ((GroupButtonGroup) legendGroup).findButton(2131492932);
                    ListenableItem leftButton = ((GroupButtonGroup) legendGroup).findButton(2131492931);
                    // All six buttons are cleared first so at most one stays selected; a style
                    // code outside 0 to 4 leaves none selected.
                    noLegendButton.setSelected(false);
                    bottomButton.setSelected(false);
                    cornerButton.setSelected(false);
                    topButton.setSelected(false);
                    rightButton.setSelected(false);
                    leftButton.setSelected(false);
                    // The legend state is read from axis entry 0 of axis set 0; a null formatRef
                    // selects button 2131492928.
                    ChartSeriesFormat legendFormat = ChartUtils.getAxisSet(chart, 0).getAxisEntry(0).formatRef;
                    if (legendFormat == null) {
                        noLegendButton.setSelected(true);
                    } else {
                        // Worked case: styleCode 3 selects only button 2131492932, and styleCode 1
                        // selects only 2131492930.
                        switch (legendFormat.data.styleCode) {
                            case 0:
                                bottomButton.setSelected(true);
                                break;
                            case 1:
                                cornerButton.setSelected(true);
                                break;
                            case 2:
                                topButton.setSelected(true);
                                break;
                            case 3:
                                rightButton.setSelected(true);
                                break;
                            case 4:
                                leftButton.setSelected(true);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the spinners and checkbox of one number-format depth content from the format string of
     * the current selection. Categories 1 and 2 compare the stripped format with the lists of two
     * actions. Category 3 sets decimals and currency in the content from buildAccountingContent; 4
     * and 5 match date and time patterns; 6 and 8 set a decimal count; 7 matches fraction presets.
     * Other categories, or an unavailable popup, change nothing.
     */
    public final void updateNumberFormatItems(int category) {
        // matchIndex stays -1 when nothing matches, and every case then selects defaultIndex 0
        // instead.
        int matchIndex = -1;
        int defaultIndex = 0;
        if (isAvailable()) {
            CalcWorkbook workbook = activity.getBookView().getBook2();
            // applySelection is called before xfIndex is read. A non-negative xfIndex is used as
            // an index into formatSet; a negative one makes the method read the format index of
            // the active cell instead.
            RangeFormatSummary summary = new RangeFormatSummary(workbook);
            summary.applySelection();
            short formatIndex = summary.xfIndex;
            String format;
            if (formatIndex >= 0) {
                format = ((NamedData) workbook.formatSet.get(formatIndex)).name;
            } else {
                CVSheet sheet = activity.getEditorBookView().getSheet();
                Selection2 selection = sheet.getSelection();
                CellFormat cellFormat = sheet.getCellFormatAt(selection.getActiveRow(), selection.getActiveCol());
                format = workbook.formatSet.getNamedData(cellFormat.formatIndex).name;
            }
            switch (category) {
                case 1:
                    {
                        // A format containing "0.0" has its decimal zeros counted, and the pattern
                        // zeroDecimalPattern builds for that count is replaced by a single "0",
                        // leaving the integer form for comparison. Without "0.0" decimals is -1,
                        // which the spinner shows as 0.
                        int decimals;
                        if (format.contains("0.0")) {
                            decimals = FormatHelper.countDecimalZeros(format);
                            format = FormatNameTable.replaceAll(format, FormatHelper.zeroDecimalPattern(decimals), "0");
                        } else {
                            decimals = -1;
                        }
                        // Once decimals are gone, "0.E" becomes "0E", so scientific formats
                        // compare in the same stripped form.
                        if (format.contains("0.E")) {
                            format = FormatNameTable.replaceAll(format, "0.E", "0E");
                        }
                        int symbolIndex;
                        // Only formats with a "#,##0" group get currency stripping: "?" characters
                        // and four literal markers are removed before the search.
                        if (format.contains("#,##0")) {
                            format = FormatNameTable.replaceAll(FormatNameTable.replaceAll(FormatNameTable.replaceAll(FormatNameTable.replaceAll(format.contains("?")
                                    ? FormatNameTable.replaceAll(format, "?", "") : format, "_p_t_a", ""), "_T_L", ""),
                                    "_k_r_.", ""), "_z_\u0142", "");
                            // Strip the currency symbol and remember which one it was
                            symbolIndex = 1;
                            // The loop is a linear search: continue moves to the next symbol, and
                            // the first symbol found is removed together with an escaped space "\\
                            // ". That space is added after the symbol when needsTrailingSpace asks
                            // and before it when needsLeadingSpace asks. The final break ends the
                            // loop after one pass; if no symbol matches, symbolIndex becomes 0.
                            while (true) {
                                if (symbolIndex < FormatPresets.currencySymbols.length) {
                                    if (!format.contains(FormatPresets.currencySymbols[symbolIndex])) {
                                        symbolIndex++;
                                        continue;
                                    }
                                    String symbol = FormatPresets.currencySymbols[symbolIndex];
                                    if (FormatHelper.needsTrailingSpace(symbolIndex)) {
                                        symbol = symbol + "\\ ";
                                    }
                                    format = FormatNameTable.replaceAll(format, FormatHelper.needsLeadingSpace(symbolIndex) ? "\\ " + symbol : symbol, "");
                                } else {
                                    symbolIndex = 0;
                                }
                                // Currency codes are searched even after a symbol was found. The
                                // first code present is removed in its bracketed form and
                                // overrides symbolIndex with currencySymbols.length + i, so code i
                                // is numbered after all symbols. Space rules for codes are looked
                                // up at i + 124.
                                for (int i = 0; i < FormatPresets.currencyCodes.length; i++) {
                                    if (format.contains(FormatPresets.currencyCodes[i])) {
                                        String code = FormatHelper.wrapInCurrencyBrackets(FormatPresets.currencyCodes[i]);
                                        if (FormatHelper.needsTrailingSpace(i + 124)) {
                                            code = code + "\\ ";
                                        }
                                        format = FormatNameTable.replaceAll(format, FormatHelper.needsLeadingSpace(i + 124) ? "\\ " + code : code, "");
                                        symbolIndex = FormatPresets.currencySymbols.length + i;
                                        break;
                                    }
                                }
                                break;
                            }
                        } else {
                            // -1 marks a format without a thousands group, in which no currency
                            // was searched for.
                            symbolIndex = -1;
                        }
                        // Read after stripping, so the checkbox reflects the remaining number
                        // pattern.
                        boolean hasThousandsSeparator = format.contains("#,##0");
                        // Style matching runs only when no currency was identified: the format
                        // with "#,##0" turned into "0" must equal a NumberStyleAction entry
                        // exactly, and the first equal entry wins.
                        if (symbolIndex == -1 || symbolIndex == 0) {
                            String[] styles = ((NumberStyleAction) activity.getAction(2131493512)).getFormats();
                            for (int i = 0; i < styles.length; i++) {
                                if (FormatNameTable.replaceAll(format, "#,##0", "0").equals(styles[i])) {
                                    matchIndex = i;
                                    break;
                                }
                            }
                        }
                        // Content itemIds[34] holds the decimal spinner [36], the thousands
                        // checkbox [37] and the style spinner [38]; a negative decimal count is
                        // shown as 0.
                        DepthContent content = popupManager.getDepthContent(this.itemIds[34]);
                        ((SpinnerItem2) content.findItemById(this.itemIds[36])).setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
                        ((CheckBoxItem) content.findItemById(this.itemIds[37])).setSelected(hasThousandsSeparator);
                        ((SpinnerItem2) content.findItemById(this.itemIds[38])).setSelected(Integer.valueOf(matchIndex >= 0 ? matchIndex : defaultIndex));
                        break;
                    }
                case 2:
                    {
                        // Same decimal and scientific stripping as category 1, applied to the
                        // string before the currency search.
                        int decimals;
                        if (format.contains("0.0")) {
                            decimals = FormatHelper.countDecimalZeros(format);
                            format = FormatNameTable.replaceAll(format, FormatHelper.zeroDecimalPattern(decimals), "0");
                        } else {
                            decimals = -1;
                        }
                        if (format.contains("0.E")) {
                            format = FormatNameTable.replaceAll(format, "0.E", "0E");
                        }
                        int symbolIndex;
                        if (format.contains("#,##0")) {
                            // Here "?" is removed in its own step before the four markers; the
                            // stripped string ends up as in category 1.
                            if (format.contains("?")) {
                                format = FormatNameTable.replaceAll(format, "?", "");
                            }
                            format = FormatNameTable.replaceAll(FormatNameTable.replaceAll(FormatNameTable.replaceAll(FormatNameTable.replaceAll(format,
                                    "_p_t_a", ""), "_T_L", ""), "_k_r_.", ""), "_z_\u0142", "");
                            String symbol = null;
                            symbolIndex = 1;
                            while (true) {
                                if (symbolIndex < FormatPresets.currencySymbols.length) {
                                    // In a Korean locale, when the first symbol is absent but the
                                    // quoted literal "\"\\\"" occurs in the format, that literal
                                    // is searched for and removed in its place.
                                    if (symbolIndex == 1) {
                                        symbol = FormatPresets.currencySymbols[symbolIndex];
                                        if (LocaleUtil.getLocale().getLanguage().equals("ko") && format.indexOf(symbol) == -1
                                                && format.indexOf("\"\\\"") != -1) {
                                            symbol = "\"\\\"";
                                        }
                                    }
                                    if (!format.contains(symbol)) {
                                        symbolIndex++;
                                        continue;
                                    }
                                    if (FormatHelper.needsTrailingSpace(symbolIndex)) {
                                        symbol = symbol + "\\ ";
                                    }
                                    format = FormatNameTable.replaceAll(format, FormatHelper.needsLeadingSpace(symbolIndex) ? "\\ " + symbol : symbol, "");
                                } else {
                                    symbolIndex = 0;
                                }
                                for (int i = 0; i < FormatPresets.currencyCodes.length; i++) {
                                    if (format.contains(FormatPresets.currencyCodes[i])) {
                                        String code = FormatHelper.wrapInCurrencyBrackets(FormatPresets.currencyCodes[i]);
                                        if (FormatHelper.needsTrailingSpace(i + 124)) {
                                            code = code + "\\ ";
                                        }
                                        format = FormatNameTable.replaceAll(format, FormatHelper.needsLeadingSpace(i + 124) ? "\\ " + code : code, "");
                                        symbolIndex = FormatPresets.currencySymbols.length + i;
                                        break;
                                    }
                                }
                                break;
                            }
                        } else {
                            symbolIndex = -1;
                        }
                        // Index 33 gets extra handling: "_-" padding is removed. If an escaped
                        // minus "\\-" remains, everything from its last occurrence on is cut, and
                        // an escaped minus is inserted after "Red]" when a [Red] section exists,
                        // or after every ";" otherwise.
                        if (symbolIndex == 33) {
                            format = FormatNameTable.replaceAll(format, "_-", "");
                            if (format.contains("\\-")) {
                                String head = format.substring(0, format.lastIndexOf("\\-"));
                                if (head.contains("[Red]")) {
                                    format = FormatNameTable.replaceAll(head, "Red]#", "Red]\\-#");
                                } else {
                                    format = FormatNameTable.replaceAll(head, ";", ";\\-");
                                }
                            }
                        }
                        // Padding before section separators and escaped spaces are removed so the
                        // string can equal a plain entry of NumberFormatAction's list.
                        String cleaned = FormatNameTable.replaceAll(FormatNameTable.replaceAll(FormatNameTable.replaceAll(format,
                                "_ ;", ";"), "\\ ", ""), "_-;", ";");
                        // A format whose positive and negative sections match is compared by its first section only
                        String compared = cleaned.indexOf(59) != -1
                                && cleaned.substring(0, cleaned.indexOf(59)).equals(cleaned.substring(cleaned.indexOf(59) + 1, cleaned.length()))
                                ? cleaned.substring(0, cleaned.indexOf(59)) : cleaned;
                        // The locale overrides below are written into this copy, so the array
                        // returned by getFormats is left as it was.
                        String[] formats = ((NumberFormatAction) activity.getAction(2131493513)).getFormats();
                        int length = formats.length;
                        String[] candidates = new String[length];
                        System.arraycopy(formats, 0, candidates, 0, length);
                        // For locales FormatHelper treats as parenthesis-negative, and a
                        // symbolIndex it accepts, entries 2 and 3 become the parenthesised
                        // negative forms, without and with [Red].
                        if (FormatHelper.isParenNegativeLocale(LocaleUtil.getLocale()) && FormatHelper.isNegativeParenFormatId(symbolIndex)) {
                            candidates[2] = "#,##0_);\\(#,##0\\)";
                            candidates[3] = "#,##0_);[Red]\\(#,##0\\)";
                        }
                        // The first exact match gives matchIndex. The three spinners then get
                        // decimals, symbolIndex and matchIndex, and any negative value becomes 0.
                        for (int i = 0; i < candidates.length; i++) {
                            if (compared.equals(candidates[i])) {
                                matchIndex = i;
                                break;
                            }
                        }
                        // Content itemIds[40] holds the currency spinner [42], the decimal spinner
                        // [43] and the format spinner [44].
                        DepthContent content = popupManager.getDepthContent(this.itemIds[40]);
                        ((SpinnerItem2) content.findItemById(this.itemIds[43])).setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
                        ((SpinnerItem2) content.findItemById(this.itemIds[42])).setSelected(Integer.valueOf(symbolIndex < 0 ? 0 : symbolIndex));
                        ((SpinnerItem2) content.findItemById(this.itemIds[44])).setSelected(Integer.valueOf(matchIndex >= 0 ? matchIndex : defaultIndex));
                        break;
                    }
                case 3:
                    {
                        // Case 3 fills the content built by buildAccountingContent. It runs the
                        // same decimal and currency search on a separate copy named stripped and
                        // sets only the decimal spinner [49] and the symbol spinner [48].
                        int decimals;
                        if (format.contains("0.0")) {
                            decimals = FormatHelper.countDecimalZeros(format);
                            format = FormatNameTable.replaceAll(format, FormatHelper.zeroDecimalPattern(decimals), "0");
                        } else {
                            decimals = -1;
                        }
                        if (format.contains("0.E")) {
                            format = FormatNameTable.replaceAll(format, "0.E", "0E");
                        }
                        int symbolIndex;
                        if (format.contains("#,##0")) {
                            String stripped = FormatNameTable.replaceAll(FormatNameTable.replaceAll(FormatNameTable.replaceAll(FormatNameTable.replaceAll(format.contains("?")
                                    ? FormatNameTable.replaceAll(format, "?", "") : format, "_p_t_a", ""), "_T_L", ""),
                                    "_k_r_.", ""), "_z_\u0142", "");
                            String symbol = null;
                            symbolIndex = 1;
                            while (true) {
                                if (symbolIndex < FormatPresets.currencySymbols.length) {
                                    if (symbolIndex == 1) {
                                        symbol = FormatPresets.currencySymbols[symbolIndex];
                                        if (LocaleUtil.getLocale().getLanguage().equals("ko") && stripped.indexOf(symbol) == -1
                                                && stripped.indexOf("\"\\\"") != -1) {
                                            symbol = "\"\\\"";
                                        }
                                    }
                                    if (stripped.indexOf(symbol) == -1) {
                                        symbolIndex++;
                                        continue;
                                    }
                                    if (FormatHelper.needsTrailingSpace(symbolIndex)) {
                                        symbol = symbol + "\\ ";
                                    }
                                    stripped = FormatNameTable.replaceAll(stripped, FormatHelper.needsLeadingSpace(symbolIndex) ? "\\ " + symbol : symbol, "");
                                } else {
                                    symbolIndex = 0;
                                }
                                for (int i = 0; i < FormatPresets.currencyCodes.length; i++) {
                                    if (stripped.contains(FormatPresets.currencyCodes[i])) {
                                        String code = FormatHelper.wrapInCurrencyBrackets(FormatPresets.currencyCodes[i]);
                                        if (FormatHelper.needsTrailingSpace(i + 124)) {
                                            code = code + "\\ ";
                                        }
                                        FormatNameTable.replaceAll(stripped, FormatHelper.needsLeadingSpace(i + 124) ? "\\ " + code : code, "");
                                        symbolIndex = FormatPresets.currencySymbols.length + i;
                                        break;
                                    }
                                }
                                break;
                            }
                        } else {
                            symbolIndex = -1;
                        }
                        // symbolIndex -1 (no thousands group) and 0 (no symbol found) both select
                        // entry 0.
                        DepthContent content = popupManager.getDepthContent(this.itemIds[46]);
                        ((SpinnerItem2) content.findItemById(this.itemIds[49])).setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
                        ((SpinnerItem2) content.findItemById(this.itemIds[48])).setSelected(Integer.valueOf(symbolIndex >= 0 ? symbolIndex : defaultIndex));
                        break;
                    }
                case 4:
                    // Dates are compared with the DateFormatSymbols patterns for LocaleUtil's
                    // locale; the first equal pattern gives the spinner position in content
                    // itemIds[51].
                    if (format != null) {
                        Locale locale = LocaleUtil.getLocale();
                        String[] dateFormatStrings = new DateFormatSymbols(locale).dateFormatStrings;
                        for (int i = 0; i < dateFormatStrings.length; i++) {
                            if (format.equals(dateFormatStrings[i])) {
                                matchIndex = i;
                                break;
                            }
                        }
                    }
                    ((SpinnerItem2) popupManager.getDepthContent(this.itemIds[51]).findItemById(this.itemIds[53])).setSelected(Integer.valueOf(matchIndex >= 0 ? matchIndex : defaultIndex));
                    break;
                case 5:
                    {
                        // Time patterns come from a DateFormatSymbols built without a locale, the
                        // same list buildTimeContent searches, so both pick the same position.
                        String[] timeFormatStrings = new DateFormatSymbols().timeFormatStrings;
                        for (int i = 0; i < timeFormatStrings.length; i++) {
                            if (format.equals(timeFormatStrings[i])) {
                                matchIndex = i;
                                break;
                            }
                        }
                        ((SpinnerItem2) popupManager.getDepthContent(this.itemIds[55]).findItemById(this.itemIds[57])).setSelected(Integer.valueOf(matchIndex >= 0 ? matchIndex : defaultIndex));
                        break;
                    }
                case 6:
                    // Here the count from countDecimalZeros is used directly as the spinner
                    // position in content itemIds[59]; a format without "0.0" leaves matchIndex at
                    // -1 and selects entry 0.
                    if (format.contains("0.0")) {
                        matchIndex = FormatHelper.countDecimalZeros(format);
                        FormatNameTable.replaceAll(format, FormatHelper.zeroDecimalPattern(matchIndex), "0");
                    }
                    ((SpinnerItem2) popupManager.getDepthContent(this.itemIds[59]).findItemById(this.itemIds[61])).setSelected(Integer.valueOf(matchIndex >= 0 ? matchIndex : defaultIndex));
                    break;
                case 7:
                    {
                        // Surrounding whitespace is trimmed before comparing with
                        // FormatPresets.formatGroups[7], as buildFractionContent does, so both
                        // agree on the position.
                        String trimmed = format.trim();
                        String[] fractions = FormatPresets.formatGroups[7];
                        for (int i = 0; i < fractions.length; i++) {
                            if (trimmed.equals(fractions[i])) {
                                matchIndex = i;
                                break;
                            }
                        }
                        ((SpinnerItem2) popupManager.getDepthContent(this.itemIds[63]).findItemById(this.itemIds[65])).setSelected(Integer.valueOf(matchIndex >= 0 ? matchIndex : defaultIndex));
                        break;
                    }
                case 8:
                    // Same rule as case 6, for the spinner in content itemIds[67].
                    if (format.contains("0.0")) {
                        matchIndex = FormatHelper.countDecimalZeros(format);
                        FormatNameTable.replaceAll(format, FormatHelper.zeroDecimalPattern(matchIndex), "0");
                    }
                    ((SpinnerItem2) popupManager.getDepthContent(this.itemIds[67]).findItemById(this.itemIds[69])).setSelected(Integer.valueOf(matchIndex >= 0 ? matchIndex : defaultIndex));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds the shape fill tab, the shape arrange tab and the image arrange tab to mainPanel, and
     * creates the depth contents their action tabs open. Tab and content ids go into itemIds slots
     * 4 and 147 to 172. The method must run before ShapeTabListener, the style listeners or
     * restoreSelection use those slots.
     */
    public void buildShapeMenu() {
        SPopupManager manager = this.popupManager;
        TabPopup panel = this.mainPanel;
        // The fill tab's id goes to itemIds[4], and its action tabs are added to
        // shapeFillContainer.
        TabItem fillTab = new TabItem(activity, resources.getString(2131165424),
                2130838663, 2131493579);
        shapeFillContainer = new TabBar2(activity);
        itemIds[4] = panel.registerTab(fillTab, shapeFillContainer);
        panel.addTabItem(resources.getString(2131165417), 2130838729);
        // The palette row and the colour chooser in its depth content share item id 2131493581;
        // the line colour pair below shares 2131493582 in the same way.
        itemIds[147] = panel.addActionTab("shape fill color item",
                new PaletteRowItem(activity, 2131493581, resources.getString(2131165417)));
        DepthContent fillColorContent = manager.createDepthContent();
        fillColorContent.addRow2();
        TabbedColorChooserItem fillColorChooser = new TabbedColorChooserItem(activity, 2131493581, true, true);
        // Slot 150 keeps the chooser's row item id, and slot 149 the content id that
        // ShapeTabListener saves when the tab in slot 147 is tapped.
        itemIds[150] = fillColorContent.addItemToRow("Color Chooser Item", fillColorChooser);
        itemIds[149] = fillColorContent.getId();
        fillColorContent.addListener(new FillColorListener(this));
        panel.addTabItem(resources.getString(2131165418), 2130838730);
        itemIds[153] = panel.addActionTab(resources.getString(2131165418),
                new PaletteRowItem(activity, 2131493582, resources.getString(2131165418)));
        DepthContent lineColorContent = manager.createDepthContent();
        lineColorContent.addRow2();
        TabbedColorChooserItem lineColorChooser = new TabbedColorChooserItem(activity, 2131493582, true, true);
        itemIds[156] = lineColorContent.addItemToRow("Color Chooser Item", lineColorChooser);
        itemIds[155] = lineColorContent.getId();
        lineColorContent.addListener(new LineColorListener(this));
        panel.addTabItem(resources.getString(2131165419), 2130838733);
        // The stepper holds two image buttons around a number gallery. The gallery and the grid in
        // the line width content share item id 2131493583, which ShapeTabListener compares in hex
        // as 0x7f0c02cf.
        StepperItem lineWidthStepper = new StepperItem(activity, 1);
        lineWidthStepper.addItem((ListenableItem) new ImageButtonItem(activity, 2131493584, false));
        lineWidthStepper.addItem((ListenableItem) new NumberGalleryItem(activity, NumberGalleryItem.fractionLabels, 2131493583));
        lineWidthStepper.addItem((ListenableItem) new ImageButtonItem(activity, 2131493585, true));
        // Unlike the other action tabs, this tab's id is not stored. The listener reaches its
        // content through the lineWidthContent passed to ShapeTabListener, and LineWidthListener
        // reaches it through itemIds[152].
        panel.addActionTab("line width item", lineWidthStepper);
        DepthContent lineWidthContent = manager.createDepthContent();
        lineWidthContent.addRow2();
        lineWidthContent.addItemToRow("line width grid item", new LineWidthItem(activity, true, 4, 2131493583));
        itemIds[152] = lineWidthContent.getId();
        lineWidthContent.addListener(new LineWidthListener(this));
        panel.addTabItem(resources.getString(2131165420), 2130838731);
        // The eight dash icons pair by position with the eight item ids given to the ItemList.
        int[] dashIcons = {2130838619, 2130838618, 2130838620, 2130838612, 2130838613, 2130838615, 2130838616, 2130838617};
        itemIds[157] = panel.addActionTab(resources.getString(2131165420), new SelectableItem(activity, dashIcons, 2131493587, resources.getString(2131165420)));
        DepthContent dashContent = manager.createDepthContent();
        dashContent.addRow2();
        itemIds[159] = dashContent.addItemToRow(resources.getString(2131165420),
                new ItemList(activity, dashIcons, 2131493587,
                new int[]{2131493588, 2131493589, 2131493590, 2131493591, 2131493592, 2131493593, 2131493594,
                2131493595}));
        itemIds[158] = dashContent.getId();
        dashContent.addListener(new LineDashListener(this));
        panel.addGroupTitleWithId(resources.getString(2131165421), 2130838732, 2131493700);
        // The eleven arrow icons pair by position with the eleven item ids below; getStyleIconId
        // maps the same pairs.
        int[] arrowIcons = {2130838621, 2130838622, 2130838623, 2130838624, 2130838625, 2130838626, 2130838627, 2130838628,
                2130838629, 2130838630, 2130838631};
        itemIds[160] = panel.addActionTab(resources.getString(2131165421), new SelectableItem(activity, arrowIcons, 2131493596, resources.getString(2131165421)));
        DepthContent arrowContent = manager.createDepthContent();
        arrowContent.addRow2();
        itemIds[162] = arrowContent.addItemToRow(resources.getString(2131165421),
                new ItemList(activity, arrowIcons, 2131493596,
                new int[]{2131493597, 2131493598, 2131493599, 2131493600, 2131493601, 2131493602, 2131493603,
                2131493604, 2131493605, 2131493606, 2131493607}));
        itemIds[161] = arrowContent.getId();
        arrowContent.addListener(new ArrowStyleListener(this));
        panel.addGroupTitleWithId(resources.getString(2131165423), 2130838736, 2131493698);
        itemIds[163] = panel.addActionTab("shape style", new TextItem2(activity, resources.getString(2131165423), true, -1, resources.getString(2131165423)));
        DepthContent shapeStyleContent = manager.createDepthContent();
        shapeStyleContent.addRow2();
        itemIds[165] = shapeStyleContent.addItemToRow("shape style item", new AbstractItemGridView(activity, GridStyles.getShapeStyles(), 3, 2131493648));
        itemIds[164] = shapeStyleContent.getId();
        shapeStyleContent.addListener(new ShapeStyleListener(this));
        // This group title id is passed to ShapeTabListener, which saves it as the position when
        // the image style tab opens.
        int imageStyleTitleId = panel.addGroupTitleWithId(resources.getString(2131165422), 2130838736, 2131493699);
        itemIds[166] = panel.addActionTab("image style", new TextItem2(activity, resources.getString(2131165422), true, 2131493650, resources.getString(2131165422)));
        DepthContent imageStyleContent = manager.createDepthContent();
        imageStyleContent.addRow2();
        // Effect image styles are offered when ImageEffects.loadNativeLibrary() returns true, and
        // plain image styles otherwise.
        itemIds[168] = imageStyleContent.addItemToRow("shape style item",
                new AbstractItemGridView(activity,
                ImageEffects.loadNativeLibrary() ? GridStyles.getEffectImageStyles()
                : GridStyles.getImageStyles(), 3, 2131493650));
        itemIds[167] = imageStyleContent.getId();
        imageStyleContent.addListener(new ImageStyleListener(this));
        // The shape arrange tab (2131493580) puts its action tabs in chartContainer.
        TabItem arrangeTab = new TabItem(activity, resources.getString(2131166832),
                2130838647, 2131493580);
        chartContainer = new TabBar2(activity);
        panel.registerTab(arrangeTab, chartContainer);
        panel.addTabItem(resources.getString(2131165908), 2130838734);
        // This order group and the rotate group below are added again to the image arrange tab, so
        // the same item objects sit in two tabs.
        GroupButtonGroup orderGroup = new GroupButtonGroup(activity, 4,
                false, 2130838734);
        orderGroup.addButton(new GroupButtonItem(activity, 2130838306, 2131493654, -1, resources.getString(2131165926)));
        orderGroup.addButton(new GroupButtonItem(activity, 2130838305, 2131493655, -1, resources.getString(2131165927)));
        orderGroup.addButton(new GroupButtonItem(activity, 2130838365, 2131493656, -1, resources.getString(2131165928)));
        orderGroup.addButton(new GroupButtonItem(activity, 2130838366, 2131493657, -1, resources.getString(2131165929)));
        itemIds[169] = panel.addActionTab("order", orderGroup);
        panel.addGroupTitleWithId(resources.getString(2131165907), 2130838724, 2131493696);
        GroupButtonGroup rotateGroup = new GroupButtonGroup(activity, 4,
                false, -1);
        rotateGroup.addButton(new GroupButtonItem(activity, 2130838360, 2131493659, -1, resources.getString(2131165930)));
        rotateGroup.addButton(new GroupButtonItem(activity, 2130838361, 2131493660, -1, resources.getString(2131165931)));
        rotateGroup.addButton(new GroupButtonItem(activity, 2130838359, 2131493661, -1, resources.getString(2131165932)));
        rotateGroup.addButton(new GroupButtonItem(activity, 2130838362, 2131493662, -1, resources.getString(2131165933)));
        itemIds[170] = panel.addActionTab("rotate", rotateGroup);
        panel.addGroupTitleWithId(resources.getString(2131165369), 2130838722, 2131493706);
        GroupButtonGroup alignGroup = new GroupButtonGroup(activity, 6,
                false, -1);
        alignGroup.addButton(new GroupButtonItem(activity, 2130838291, 2131493674, -1, resources.getString(2131165934)));
        alignGroup.addButton(new GroupButtonItem(activity, 2130838292, 2131493675, -1, resources.getString(2131165935)));
        alignGroup.addButton(new GroupButtonItem(activity, 2130838293, 2131493676, -1, resources.getString(2131165936)));
        alignGroup.addButton(new GroupButtonItem(activity, 2130838294, 2131493677, -1, resources.getString(2131165404)));
        alignGroup.addButton(new GroupButtonItem(activity, 2130838295, 2131493678, -1, resources.getString(2131165405)));
        alignGroup.addButton(new GroupButtonItem(activity, 2130838296, 2131493679, -1, resources.getString(2131165406)));
        itemIds[171] = panel.addActionTab("align", alignGroup);
        panel.addGroupTitleWithId(resources.getString(2131165909), 2130838723, 2131493707);
        GroupButtonGroup distributeGroup = new GroupButtonGroup(activity, 2,
                false, -1);
        distributeGroup.addButton(new GroupButtonItem(activity, 2130838313, 2131493681, -1, resources.getString(2131165937)));
        distributeGroup.addButton(new GroupButtonItem(activity, 2130838314, 2131493682, -1, resources.getString(2131165938)));
        itemIds[172] = panel.addActionTab("distribute", distributeGroup);
        // The image arrange tab (2131493683) gets new align and distribute groups with the same
        // button ids; storing their tab ids overwrites slots 171 and 172, so after this method
        // they hold the image tab's values.
        TabItem imageArrangeTab = new TabItem(activity, resources.getString(2131166832),
                2130838647, 2131493683);
        orderContainer = new TabBar2(activity);
        panel.registerTab(imageArrangeTab, orderContainer);
        panel.addTabItem(resources.getString(2131165908), 2130838734);
        panel.addActionTab("order", orderGroup);
        panel.addGroupTitleWithId(resources.getString(2131165907), 2130838724, 2131493697);
        panel.addActionTab("rotate", rotateGroup);
        panel.addGroupTitleWithId(resources.getString(2131165369), 2130838722, 2131493708);
        GroupButtonGroup imageAlignGroup = new GroupButtonGroup(activity, 6,
                false, -1);
        imageAlignGroup.addButton(new GroupButtonItem(activity, 2130838291, 2131493674, -1, resources.getString(2131165934)));
        imageAlignGroup.addButton(new GroupButtonItem(activity, 2130838292, 2131493675, -1, resources.getString(2131165935)));
        imageAlignGroup.addButton(new GroupButtonItem(activity, 2130838293, 2131493676, -1, resources.getString(2131165936)));
        imageAlignGroup.addButton(new GroupButtonItem(activity, 2130838294, 2131493677, -1, resources.getString(2131165404)));
        imageAlignGroup.addButton(new GroupButtonItem(activity, 2130838295, 2131493678, -1, resources.getString(2131165405)));
        imageAlignGroup.addButton(new GroupButtonItem(activity, 2130838296, 2131493679, -1, resources.getString(2131165406)));
        itemIds[171] = panel.addActionTab("align", imageAlignGroup);
        panel.addGroupTitleWithId(resources.getString(2131165909), 2130838723, 2131493709);
        GroupButtonGroup imageDistributeGroup = new GroupButtonGroup(activity, 2,
                false, -1);
        imageDistributeGroup.addButton(new GroupButtonItem(activity, 2130838313, 2131493681, -1, resources.getString(2131165937)));
        imageDistributeGroup.addButton(new GroupButtonItem(activity, 2130838314, 2131493682, -1, resources.getString(2131165938)));
        itemIds[172] = panel.addActionTab("distribute", imageDistributeGroup);
        // One listener handles taps on the panel's shape action tabs and saves which depth content
        // each one opened.
        panel.addListener(new ShapeTabListener(this, lineWidthContent, imageStyleTitleId));
    }

    /**
     * Adds the chart format and chart arrange tabs to mainPanel and creates the chart type, chart
     * options and axes depth contents, storing their ids in itemIds slots 173 to 199. The style
     * contents come from ChartStyleMenus.createStyleMenus, whose map from chart type to content id
     * is handed to ChartTabListener.
     */
    public void buildChartMenu() {
        SPopupManager manager = this.popupManager;
        TabPopup panel = this.mainPanel;
        Map styleMenus = ChartStyleMenus.createStyleMenus(activity, manager);
        TabItem formatTab = new TabItem(activity, resources.getString(2131165424),
                2130838663, 2131492921);
        chartFormatContainer = new TabBar2(activity);
        panel.registerTab(formatTab, chartFormatContainer);
        panel.addGroupTitleWithId(resources.getString(2131165978), 2130838706, 2131493701);
        itemIds[173] = panel.addActionTab("chart type", new TextItem2(activity, resources.getString(2131165978), true, 2131492924, resources.getString(2131165978)));
        DepthContent chartTypeContent = manager.createDepthContent();
        chartTypeContent.addRow2();
        // Slot 174 is the id that updateChartItems and ChartTabListener test for the chart type
        // chooser.
        itemIds[174] = chartTypeContent.getId();
        chartTypeContent.addItemToRow("chart type item",
                new ChartTypeChooser(activity, ChartStyleMenus.getChartTypes(), 3, true,
                2131492924));
        chartTypeContent.addListener(new ChartTypeListener(this));
        panel.addGroupTitleWithId(resources.getString(2131165979), 2130838569, 2131493702);
        // The chart style tab gets no depth content here; ChartTabListener opens the style content
        // for the chart's type from the style map.
        itemIds[175] = panel.addActionTab("chart style", new TextItem2(activity, resources.getString(2131165979), true, 2131492925, resources.getString(2131165979)));
        panel.addGroupTitleWithId(resources.getString(2131165980), 2130838705, 2131493703);
        itemIds[176] = panel.addActionTab("chart option", new TextItem2(activity, resources.getString(2131165980), true, -1, resources.getString(2131165980)));
        DepthContent optionContent = manager.createDepthContent();
        optionContent.addRow2();
        itemIds[177] = optionContent.getId();
        optionContent.addRow2();
        optionContent.addItemToRow("chart title", new TextItem(activity, resources.getString(2131165981), -1));
        // Focus changes in the title edit box are copied to the activity through
        // ChartTitleFocusListener.
        ChartTitleEditView titleView = new ChartTitleEditView(activity, 2131492926);
        titleView.setTextFocusChangeListener(new ChartTitleFocusListener(this));
        optionContent.addItemToRow("chart title edit box", new ViewWrapperItem(titleView, 2131492926));
        optionContent.addRow2();
        optionContent.addItemToRow("show legend", new TextItem(activity, resources.getString(2131165982), -1));
        // Six legend buttons share group id 2131492927; updateLegendItems selects one of them by
        // these button ids.
        GroupButtonGroup legendGroup = new GroupButtonGroup(activity, 6,
                2131492927);
        legendGroup.addButton(new GroupButtonItem(activity, 2130838371, 2131492928, 2131492927, resources.getString(2131165999)));
        legendGroup.addButton(new GroupButtonItem(activity, 2130838368, 2131492929, 2131492927, resources.getString(2131166000)));
        legendGroup.addButton(new GroupButtonItem(activity, 2130838369, 2131492930, 2131492927, resources.getString(2131166001)));
        legendGroup.addButton(new GroupButtonItem(activity, 2130838373, 2131492933, 2131492927, resources.getString(2131166002)));
        legendGroup.addButton(new GroupButtonItem(activity, 2130838372, 2131492932, 2131492927, resources.getString(2131166003)));
        legendGroup.addButton(new GroupButtonItem(activity, 2130838370, 2131492931, 2131492927, resources.getString(2131166004)));
        optionContent.addItemToRow("legend group", legendGroup);
        optionContent.addRow2();
        optionContent.addItemToRow("show border", new CheckBoxItem(activity, resources.getString(2131165983), 2131492934));
        // Slot 179 keeps the data-label title item, which updateChartItems hides together with its
        // four checkboxes.
        itemIds[179] = optionContent.addItemToRow("show data label", new TextItem(activity, resources.getString(2131165984), -1));
        CheckBoxItem seriesNameItem = new CheckBoxItem(activity, resources.getString(2131165985), 2131492935);
        seriesNameItem.span = 1;
        optionContent.addItemToRow("series name", seriesNameItem);
        CheckBoxItem xValueItem = new CheckBoxItem(activity, resources.getString(2131165986), 2131492936);
        xValueItem.span = 1;
        optionContent.addItemToRow("x value", xValueItem);
        CheckBoxItem yValueItem = new CheckBoxItem(activity, resources.getString(2131165987), 2131492937);
        yValueItem.span = 1;
        optionContent.addItemToRow("y value", yValueItem);
        CheckBoxItem percentageItem = new CheckBoxItem(activity, resources.getString(2131165988), 2131492938);
        percentageItem.span = 1;
        optionContent.addItemToRow("percentage", percentageItem);
        optionContent.addListener(new ChartOptionListener(this));
        panel.addGroupTitleWithId(resources.getString(2131165921), 2130838703, 2131493704);
        itemIds[184] = panel.addActionTab("chart Axes option", new TextItem2(activity, resources.getString(2131165989), true, -1, resources.getString(2131165989)));
        DepthContent axesContent = manager.createDepthContent();
        axesContent.addRow2();
        itemIds[185] = axesContent.getId();
        axesContent.addItemToRow("horizontal axis", new CheckBoxItem(activity, resources.getString(2131165990), 2131492939));
        // Title and gridline label ids go to slots 188, 192, 195 and 199 and row ids to 190, 194
        // and 198; updateChartItems enables or disables items through the four label slots.
        itemIds[188] = axesContent.addItemToRow("horizontal axis title", new TextItem(activity, resources.getString(2131165992), -1));
        axesContent.addItemToRow("horizontal axis title edit box", new ViewWrapperItem(new ChartTitleEditView(activity, 2131492940), 2131492940));
        itemIds[190] = axesContent.addRow2();
        axesContent.addItemToRow("vertical axis", new CheckBoxItem(activity, resources.getString(2131165991), 2131492941));
        itemIds[192] = axesContent.addItemToRow("vertical axis title", new TextItem(activity, resources.getString(2131165992), -1));
        axesContent.addItemToRow("vertical axis title edit box", new ViewWrapperItem(new ChartTitleEditView(activity, 2131492942), 2131492942));
        itemIds[194] = axesContent.addRow2();
        itemIds[195] = axesContent.addItemToRow("horizontal gridlines", new TextItem(activity, resources.getString(2131165993), -1));
        CheckBoxItem horizontalMajorItem = new CheckBoxItem(activity, resources.getString(2131165995), 2131492943);
        horizontalMajorItem.span = 1;
        axesContent.addItemToRow("horizontal major gridlines", horizontalMajorItem);
        CheckBoxItem horizontalMinorItem = new CheckBoxItem(activity, resources.getString(2131165996), 2131492944);
        horizontalMinorItem.span = 1;
        axesContent.addItemToRow("horizontal minor gridlines", horizontalMinorItem);
        itemIds[198] = axesContent.addRow2();
        itemIds[199] = axesContent.addItemToRow("vertical gridlines", new TextItem(activity, resources.getString(2131165994), -1));
        CheckBoxItem verticalMajorItem = new CheckBoxItem(activity, resources.getString(2131165995), 2131492945);
        verticalMajorItem.span = 1;
        axesContent.addItemToRow("vertical major gridlines", verticalMajorItem);
        CheckBoxItem verticalMinorItem = new CheckBoxItem(activity, resources.getString(2131165996), 2131492946);
        verticalMinorItem.span = 1;
        axesContent.addItemToRow("vertical minor gridlines", verticalMinorItem);
        axesContent.addListener(new ChartAxesListener(this));
        // The chart arrange tab (2131492922) uses chartTypeContainer; its align and distribute
        // groups use their own button ids, and none of its action tab ids are stored.
        TabItem arrangeTab = new TabItem(activity, resources.getString(2131166832),
                2130838647, 2131492922);
        chartTypeContainer = new TabBar2(activity);
        panel.registerTab(arrangeTab, chartTypeContainer);
        panel.addTabItem(resources.getString(2131165908), 2130838734);
        GroupButtonGroup orderGroup = new GroupButtonGroup(activity, 4,
                false, -1);
        orderGroup.addButton(new GroupButtonItem(activity, 2130838306, 2131493654, -1, resources.getString(2131165926)));
        orderGroup.addButton(new GroupButtonItem(activity, 2130838305, 2131493655, -1, resources.getString(2131165927)));
        orderGroup.addButton(new GroupButtonItem(activity, 2130838365, 2131493656, -1, resources.getString(2131165928)));
        orderGroup.addButton(new GroupButtonItem(activity, 2130838366, 2131493657, -1, resources.getString(2131165929)));
        panel.addActionTab("chart order", orderGroup);
        panel.addGroupTitleWithId(resources.getString(2131165369), 2130838722, 2131493710);
        GroupButtonGroup alignGroup = new GroupButtonGroup(activity, 6,
                false, -1);
        alignGroup.addButton(new GroupButtonItem(activity, 2130838291, 2131492952, -1, resources.getString(2131165934)));
        alignGroup.addButton(new GroupButtonItem(activity, 2130838292, 2131492953, -1, resources.getString(2131165935)));
        alignGroup.addButton(new GroupButtonItem(activity, 2130838293, 2131492954, -1, resources.getString(2131165936)));
        alignGroup.addButton(new GroupButtonItem(activity, 2130838294, 2131492955, -1, resources.getString(2131165404)));
        alignGroup.addButton(new GroupButtonItem(activity, 2130838295, 2131492956, -1, resources.getString(2131165405)));
        alignGroup.addButton(new GroupButtonItem(activity, 2130838296, 2131492957, -1, resources.getString(2131165406)));
        panel.addActionTab("chart align", alignGroup);
        panel.addGroupTitleWithId(resources.getString(2131165909), 2130838723, 2131493711);
        GroupButtonGroup distributeGroup = new GroupButtonGroup(activity, 2,
                false, -1);
        distributeGroup.addButton(new GroupButtonItem(activity, 2130838313, 2131492959, -1, resources.getString(2131165937)));
        distributeGroup.addButton(new GroupButtonItem(activity, 2130838314, 2131492960, -1, resources.getString(2131165938)));
        panel.addActionTab("chart distribute", distributeGroup);
        // ChartTabListener needs the style map to find a style content by chart type.
        panel.addListener(new ChartTabListener(this, styleMenus));
    }

    /**
     * Creates the accounting depth content: a labeled button in slot 47, a symbol spinner in 48
     * listing FormatHelper.getFormatStrings, and a decimal spinner in 49. Slot 46 keeps the
     * content id that updateNumberFormatItems refreshes for category 3. The format argument is not
     * read, and no initial selection is set here, unlike the other builders.
     */
    static void buildAccountingContent(CellFormatPopup popup, String format) {
        DepthContent content = popup.popupManager.createDepthContent();
        content.addRow2();
        popup.itemIds[47] = content.addItemToRow("accounting", new LabeledButtonItem(popup.activity, 2131166700, 2131493514));
        content.addRow2();
        SpinnerItem2 symbolSpinner = new SpinnerItem2(popup.activity, popup.resources.getString(2131166716), -1);
        List symbols = FormatHelper.getFormatStrings();
        ArrayAdapter adapter = new ArrayAdapter<>(popup.activity, android.R.layout.simple_spinner_item, symbols);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        symbolSpinner.setAdapter(adapter);
        popup.itemIds[48] = content.addItemToRow("accounting", symbolSpinner);
        content.addRow2();
        SpinnerItem2 decimalSpinner = new SpinnerItem2(popup.activity, popup.resources.getString(2131166713), -1);
        ArrayAdapter decimalAdapter = new ArrayAdapter<>(popup.activity.getBaseContext(), android.R.layout.simple_spinner_item, FormatHelper.getDecimalPlacesList());
        decimalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalSpinner.setAdapter(decimalAdapter);
        popup.itemIds[49] = content.addItemToRow("accounting", decimalSpinner);
        content.addRow2();
        popup.itemIds[46] = content.getId();
        // The listener keeps both spinners so it can read their selections when the button is
        // tapped.
        content.addListener(new AccountingFormatListener(popup, symbolSpinner, decimalSpinner));
    }

    /**
     * Creates the time depth content with a labeled button in slot 56, a type spinner in 57 and
     * the content id in 55. The spinner is preselected to the time pattern equal to format, or to
     * entry 0 when none matches.
     */
    static void buildTimeContent(CellFormatPopup popup, String format) {
        int defaultIndex = 0;
        SPopupManager manager = popup.popupManager;
        String[] timeFormatStrings = new DateFormatSymbols().timeFormatStrings;
        int index = 0;
        // Linear search; running past the end sets index to -1. Example: a format equal to the
        // third time pattern gives index 2.
        while (true) {
            if (index >= timeFormatStrings.length) {
                index = -1;
                break;
            }
            if (format.equals(timeFormatStrings[index])) {
                break;
            }
            index++;
        }
        DepthContent content = manager.createDepthContent();
        content.addRow2();
        popup.itemIds[56] = content.addItemToRow("time", new LabeledButtonItem(popup.activity, 2131166702, 2131493516));
        content.addRow2();
        SpinnerItem2 typeSpinner = new SpinnerItem2(popup.activity, popup.resources.getString(2131166717), -1);
        // Labels come from FormatResources.getTimeStrings, while the index comes from
        // DateFormatSymbols.timeFormatStrings, so the two lists must share one order for the
        // preselection to land on the right label.
        ArrayAdapter adapter = new ArrayAdapter<>(popup.activity.getBaseContext(), android.R.layout.simple_spinner_item,
                FormatResources.getTimeStrings(true));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        popup.itemIds[57] = content.addItemToRow("time", typeSpinner);
        popup.itemIds[55] = content.getId();
        typeSpinner.setSelected(Integer.valueOf(index >= 0 ? index : defaultIndex));
        content.addListener(new TimeFormatListener(popup, typeSpinner));
    }

    /**
     * Creates the percentage depth content: labeled button in slot 60, decimal spinner in 61,
     * content id in 59. The spinner starts at the decimal zero count of format, or 0 when format
     * has no "0.0".
     */
    static void buildPercentageContent(CellFormatPopup popup, String format) {
        SPopupManager manager = popup.popupManager;
        int decimals;
        if (format.contains("0.0")) {
            decimals = FormatHelper.countDecimalZeros(format);
            FormatNameTable.replaceAll(format, FormatHelper.zeroDecimalPattern(decimals), "0");
        } else {
            decimals = -1;
        }
        DepthContent content = manager.createDepthContent();
        content.addRow2();
        popup.itemIds[60] = content.addItemToRow("percentage", new LabeledButtonItem(popup.activity, 2131166703, 2131493517));
        content.addRow2();
        SpinnerItem2 decimalSpinner = new SpinnerItem2(popup.activity, popup.resources.getString(2131166713), -1);
        ArrayAdapter adapter = new ArrayAdapter<>(popup.activity, android.R.layout.simple_spinner_item, FormatHelper.getDecimalPlacesList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalSpinner.setAdapter(adapter);
        popup.itemIds[61] = content.addItemToRow("percentage", decimalSpinner);
        popup.itemIds[59] = content.getId();
        decimalSpinner.setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
        content.addListener(new PercentageFormatListener(popup, decimalSpinner));
    }

    /**
     * Creates the fraction depth content: labeled button in slot 64, type spinner in 65, content
     * id in 63. The spinner is preselected to the trimmed format's position in
     * FormatPresets.formatGroups[7], or 0 when it is absent.
     */
    static void buildFractionContent(CellFormatPopup popup, String format) {
        int defaultIndex = 0;
        SPopupManager manager = popup.popupManager;
        String trimmed = format.trim();
        String[] fractions = FormatPresets.formatGroups[7];
        int index = 0;
        while (true) {
            if (index >= fractions.length) {
                index = -1;
                break;
            }
            if (trimmed.equals(fractions[index])) {
                break;
            }
            index++;
        }
        DepthContent content = manager.createDepthContent();
        content.addRow2();
        popup.itemIds[64] = content.addItemToRow("fraction", new LabeledButtonItem(popup.activity, 2131166704, 2131493518));
        content.addRow2();
        SpinnerItem2 typeSpinner = new SpinnerItem2(popup.activity, popup.resources.getString(2131166717), -1);
        // Labels come from FormatResources.getFractionTypes, but the index comes from
        // formatGroups[7], so both lists must keep the same order.
        ArrayAdapter adapter = new ArrayAdapter<>(popup.activity.getBaseContext(), android.R.layout.simple_spinner_item,
                FormatResources.getFractionTypes());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        popup.itemIds[65] = content.addItemToRow("fraction", typeSpinner);
        popup.itemIds[63] = content.getId();
        typeSpinner.setSelected(Integer.valueOf(index >= 0 ? index : defaultIndex));
        content.addListener(new FractionFormatListener(popup, typeSpinner));
    }

    /**
     * Creates the scientific depth content (content 67, button 68, spinner 69) with the decimal
     * spinner set from the format's decimal zero count, or 0 without "0.0".
     */
    static void buildScientificContent(CellFormatPopup popup, String format) {
        SPopupManager manager = popup.popupManager;
        int decimals;
        if (format.contains("0.0")) {
            decimals = FormatHelper.countDecimalZeros(format);
        } else {
            decimals = -1;
        }
        DepthContent content = manager.createDepthContent();
        content.addRow2();
        popup.itemIds[68] = content.addItemToRow("scientific", new LabeledButtonItem(popup.activity, 2131166705, 2131493519));
        content.addRow2();
        SpinnerItem2 decimalSpinner = new SpinnerItem2(popup.activity, popup.resources.getString(2131166713), -1);
        ArrayAdapter adapter = new ArrayAdapter<>(popup.activity, android.R.layout.simple_spinner_item, FormatHelper.getDecimalPlacesList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalSpinner.setAdapter(adapter);
        popup.itemIds[69] = content.addItemToRow("scientific", decimalSpinner);
        popup.itemIds[67] = content.getId();
        decimalSpinner.setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
        content.addListener(new ScientificFormatListener(popup, decimalSpinner));
    }

    /**
     * Only the activity and its resources are set. The panels, popupManager and itemIds slots stay
     * empty until assigned and built, and active starts false, so isAvailable is false at first.
     */
    public CellFormatPopup(CalcEditorActivity activity) {
        this.activity = activity;
        resources = activity.getResources();
    }

    /**
     * Maps the eleven arrow item ids used in buildShapeMenu to their icons in the same order, from
     * 2131493597 to 2130838621 up to 2131493607 to 2130838631, and returns -1 for any other
     * borderStyleRes.
     */
    public static int getStyleIconId(ShapeState state) {
        return state.borderStyleRes == 2131493597 ? 2130838621
                : state.borderStyleRes == 2131493598 ? 2130838622
                : state.borderStyleRes == 2131493599 ? 2130838623
                : state.borderStyleRes == 2131493600 ? 2130838624
                : state.borderStyleRes == 2131493601 ? 2130838625
                : state.borderStyleRes == 2131493602 ? 2130838626
                : state.borderStyleRes == 2131493603 ? 2130838627
                : state.borderStyleRes == 2131493604 ? 2130838628
                : state.borderStyleRes == 2131493605 ? 2130838629
                : state.borderStyleRes == 2131493606 ? 2130838630 : state.borderStyleRes == 2131493607 ? 2130838631 : -1;
    }

    /**
     * Clears three checkboxes and checks the one whose value equals style exactly. style must
     * already be masked, as refreshFormatPanel passes flags & 0x3f800000. Example: 0x1000000
     * (16777216) checks 2131493536 only.
     */
    public static void updateLineStyleItems(TabPopup panel, int style) {
        panel.setItemChecked(2131493535, false);
        panel.setItemChecked(2131493536, false);
        panel.setItemChecked(2131493537, false);
        switch (style) {
            case 8388608:
                panel.setItemChecked(2131493535, true);
                break;
            case 16777216:
                panel.setItemChecked(2131493536, true);
                break;
            case 33554432:
                panel.setItemChecked(2131493537, true);
                break;
            default:
                break;
        }
    }

    /**
     * Applies one Android visibility value to an item and to the sub-tab content the container
     * keeps for it. The item must be in panel, because the item found is used without a null
     * check.
     */
    public static void setItemVisibility(TabPopup panel, TabBar2 container, int itemId, int visibility) {
        BaseItem item = (BaseItem) panel.findItemById(itemId);
        item.setVisibility(visibility);
        ((SubTabActionContent) container.getContentFor(item)).setVisibility(visibility);
    }

    /**
     * Same pattern for the bits masked with 0x780000: 0 checks 2131493538, 0x80000 (524288) checks
     * 2131493539, 0x100000 (1048576) checks 2131493540, and any other value leaves all three
     * clear.
     */
    public static void updateBorderStyleItems(TabPopup panel, int style) {
        panel.setItemChecked(2131493538, false);
        panel.setItemChecked(2131493540, false);
        panel.setItemChecked(2131493539, false);
        switch (style) {
            case 0:
                panel.setItemChecked(2131493538, true);
                break;
            case 524288:
                panel.setItemChecked(2131493539, true);
                break;
            case 1048576:
                panel.setItemChecked(2131493540, true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the popup to the depth content and position stored by saveSelection. It then records
     * what is visible afterwards, so a later call can restore again. If no depth content is
     * visible, state goes back to 2 and later calls do nothing until the next save.
     */
    public final void restoreSelection() {
        if (isAvailable() && state == 1) {
            popupManager.restoreState(lastSelectedIndex, savedCol);
            lastSelectedIndex = popupManager.findVisibleDepthId();
            // The position is read from the content at the manager's current position, not from
            // the content named by lastSelectedIndex.
            savedCol = popupManager.getContentAt(popupManager.getCurrentPosition()).getSelectedPosition();
            if (lastSelectedIndex == -1) {
                state = 2;
            }
        }
    }

    /**
     * Records a depth content id and a position both in the manager and in this object, and sets
     * state 1 so restoreSelection will act. Nothing happens while the popup is not available.
     */
    public final void saveSelection(int contentId, int position) {
        if (isAvailable()) {
            popupManager.saveState(contentId, position);
            lastSelectedIndex = contentId;
            this.savedCol = position;
            state = 1;
        }
    }

    /**
     * Same as setItemVisibility with mainPanel as the panel; the item must exist in mainPanel.
     */
    public final void setContainerVisibility(TabBar2 container, int itemId, int visibility) {
        setItemVisibility(mainPanel, container, itemId, visibility);
    }

    /**
     * Closes all popups only when the current one is visible, the manager is not in a transition
     * and no docked popup is shown; a docked popup is left open.
     */
    public final void hidePopupIfShown() {
        if (isAvailable() && popupManager.isCurrentPopupVisible() && !popupManager.isTransitioning() && !popupManager.isDockedPopupShown()) {
            popupManager.closeAll();
        }
    }

    /**
     * Writes a value into one of three mainPanel items: kind 2 writes the item refreshFormatPanel
     * fills with the font colour, kind 4 the item it fills with the fill colour, and kind 1 item
     * 2131493554. Other kinds are ignored.
     */
    public final void updateSelectedValue(int kind, int value) {
        if (isAvailable()) {
            switch (kind) {
                case 1:
                    mainPanel.setItemValue(2131493554, Integer.valueOf(value));
                    break;
                case 2:
                    mainPanel.setItemValue(2131493526, Integer.valueOf(value));
                    break;
                case 4:
                    mainPanel.setItemValue(2131493545, Integer.valueOf(value));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows one group of mainPanel tabs for a selection mode (2, 4, 32, 64 or 128) and, when show
     * is true, opens tab tabId or a default tab of that group. tabId -1 means no preference; a
     * default is chosen only when the selected tab is outside the group, so a tab already chosen
     * in the group stays selected.
     */
    public void setViewVisible(int mode, int tabId, boolean show) {
        // A suppressed activity gets no shown content: a visible popup is closed and show becomes
        // false, but tab visibility is still updated below.
        if (show && activity.suppressPopup) {
            if (popupManager.isCurrentPopupVisible()) {
                popupManager.closeAll();
            }
            show = false;
        }
        this.viewMode = mode;
        // While the toolbar shows item 2131493508 with visibility 0, mode 2 is forced. If the
        // visible depth content is the one in itemIds[138] or [144], the method returns before
        // touching any tab.
        if (toolbar.isShowing() && toolbar.findItemById(2131493508) != null && toolbar.findItemById(2131493508).getVisibility() == 0) {
            mode = 2;
            if (popupManager.findVisibleDepthId() == itemIds[138] || popupManager.findVisibleDepthId() == itemIds[144]) {
                return;
            }
        }
        // The selected tab is read before all tabs are hidden, so the checks below can keep it.
        int selectedTabId = mainPanel.getSelectedTabId();
        // All eight mainPanel tabs and the toolbar item are hidden, and then only the group for
        // mode is shown; a mode not listed leaves everything hidden.
        mainPanel.setItemVisible(2131493521, false);
        mainPanel.setItemVisible(2131493509, false);
        mainPanel.setItemVisible(2131493631, false);
        mainPanel.setItemVisible(2131493579, false);
        mainPanel.setItemVisible(2131493580, false);
        mainPanel.setItemVisible(2131492921, false);
        mainPanel.setItemVisible(2131492922, false);
        mainPanel.setItemVisible(2131493683, false);
        toolbar.setItemVisible(2131493508, false);
        switch (mode) {
            case 2:
                // Mode 2 always targets the tab holding item 2131493508, overriding any tabId
                // passed in, and shows that item in the toolbar again.
                tabId = mainPanel.findItemById(2131493508).getId();
                toolbar.setItemVisible(2131493508, true);
                break;
            case 4:
                {
                    int formatTabId = mainPanel.findItemById(2131492921).getId();
                    int arrangeTabId = mainPanel.findItemById(2131492922).getId();
                    if (mainPanel.findItemById(2131492921) != null) {
                        mainPanel.setItemVisible(2131492921, true);
                    }
                    if (mainPanel.findItemById(2131492922) != null) {
                        mainPanel.setItemVisible(2131492922, true);
                    }
                    // Worked case: mode 4 while the chart format tab is already selected keeps
                    // tabId -1 and opens nothing; coming from a cell tab it opens the chart format
                    // tab.
                    if (selectedTabId != formatTabId && selectedTabId != arrangeTabId) {
                        if (mainPanel.findItemById(2131492921) != null) {
                            if (tabId == -1) {
                                tabId = formatTabId;
                            }
                            break;
                        }
                        if (mainPanel.findItemById(2131492922) != null && tabId == -1) {
                            tabId = arrangeTabId;
                        }
                    }
                    break;
                }
            case 32:
                {
                    int fontTabId = mainPanel.findItemById(2131493521).getId();
                    int fillTabId = mainPanel.findItemById(2131493579).getId();
                    int arrangeTabId = mainPanel.findItemById(2131493580).getId();
                    if (mainPanel.findItemById(2131493521) != null) {
                        mainPanel.setItemVisible(2131493521, true);
                    }
                    if (mainPanel.findItemById(2131493579) != null) {
                        mainPanel.setItemVisible(2131493579, true);
                    }
                    if (mainPanel.findItemById(2131493580) != null) {
                        mainPanel.setItemVisible(2131493580, true);
                    }
                    // Mode 32 prefers tab 2131493521, then the shape fill tab, then the shape
                    // arrange tab, each only when present and only while tabId is still -1.
                    if (mainPanel.findItemById(2131493521) != null) {
                        if (selectedTabId != fontTabId && selectedTabId != fillTabId && selectedTabId != arrangeTabId && tabId == -1) {
                            tabId = fontTabId;
                        }
                        break;
                    }
                    if (selectedTabId != fillTabId && selectedTabId != arrangeTabId) {
                        if (mainPanel.findItemById(2131493579) != null) {
                            if (tabId == -1) {
                                tabId = fillTabId;
                            }
                            break;
                        }
                        if (mainPanel.findItemById(2131493580) != null && tabId == -1) {
                            tabId = arrangeTabId;
                        }
                    }
                    break;
                }
            case 64:
                {
                    int fontTabId = mainPanel.findItemById(2131493521).getId();
                    int alignTabId = mainPanel.findItemById(2131493509).getId();
                    int borderTabId = mainPanel.findItemById(2131493631).getId();
                    mainPanel.setItemVisible(2131493521, true);
                    mainPanel.setItemVisible(2131493509, true);
                    mainPanel.setItemVisible(2131493631, true);
                    // Mode 64 shows the three cell tabs and falls back to 2131493521 when none of
                    // them is selected and no tab was passed.
                    if (selectedTabId != fontTabId && selectedTabId != alignTabId && selectedTabId != borderTabId && tabId == -1) {
                        tabId = fontTabId;
                    }
                    break;
                }
            case 128:
                {
                    int imageTabId = mainPanel.findItemById(2131493683).getId();
                    mainPanel.setItemVisible(2131493683, true);
                    // Mode 128 shows only the image arrange tab and opens it unless it is already
                    // selected or another tab was passed.
                    if (selectedTabId != imageTabId && tabId == -1) {
                        tabId = imageTabId;
                    }
                    break;
                }
            default:
                break;
        }
        // Content is shown only when show survived the suppression check and a tab was passed in
        // or chosen above.
        if (show && tabId != -1) {
            popupManager.showContent(mainPanel, tabId);
        }
    }

    public final boolean isPopupShowing() {
        return !active ? false : popupManager.isCurrentPopupVisible();
    }

    /**
     * Gate used by many public methods: the popup must be active and either focused or currently
     * showing.
     */
    public boolean isAvailable() {
        return active && (hasFocus || isPopupShowing());
    }

    /**
     * Handles the accounting content: tapping the button in slot 47 passes the two spinner
     * selections to the button's onAction as "symbolIndex" and "decimalPlace". Item 2131492904
     * restores the saved selection, and other ids are ignored.
     */
    static final class AccountingFormatListener
    	implements ItemSelectionListener
    {
    	final CellFormatPopup popup;
    	final SpinnerItem2 symbolItem;
    	final SpinnerItem2 decimalItem;

    	AccountingFormatListener(CellFormatPopup popup, final SpinnerItem2 symbolItem,
    			final SpinnerItem2 decimalItem) {
    		this.popup = popup;
    		this.symbolItem = symbolItem;
    		this.decimalItem = decimalItem;
    	}

    	public final void onItemSelected(int groupId, int itemId) {
    		if (itemId == popup.itemIds[47]) {
    			ActionParams params = new ActionParams();
    			params.put("symbolIndex", symbolItem.getSelected());
    			params.put("decimalPlace", decimalItem.getSelected());

    			// The button is looked up again as a child of the content in slot 46 instead of
    			// being held by the listener.
    			DepthContent localDepthContent = popup.popupManager.getDepthContent(popup.itemIds[46]);
    			BaseItem item = (BaseItem) localDepthContent.findChildById(itemId);
    			item.onAction(params);
    		} else if (itemId == 2131492904) {
    			popup.restoreSelection();
    		}
    	}
    }

    /**
     * Tapping button 56 sends the time spinner position as "index" to the button's action; item
     * 2131492904 restores the saved selection.
     */
    static final class TimeFormatListener
    	implements ItemSelectionListener
    {
    	final CellFormatPopup popup;
    	final SpinnerItem2 indexItem;

    	TimeFormatListener(CellFormatPopup popup, final SpinnerItem2 indexItem) {
    		this.popup = popup;
    		this.indexItem = indexItem;
    	}

    	public final void onItemSelected(int groupId, int itemId) {
    		if (itemId == popup.itemIds[56]) {
    			ActionParams params = new ActionParams();
    			params.put("index", indexItem.getSelected());

    			DepthContent localDepthContent = popup.popupManager.getDepthContent(popup.itemIds[55]);
    			BaseItem item = (BaseItem) localDepthContent.findChildById(itemId);
    			item.onAction(params);
    		} else if (itemId == 2131492904) {
    			popup.restoreSelection();
    		}
    	}
    }

    /**
     * Tapping button 60 sends the decimal spinner selection as "decimalPlace"; item 2131492904
     * restores the saved selection.
     */
    static final class PercentageFormatListener
    	implements ItemSelectionListener
    {
    	final CellFormatPopup popup;
    	final SpinnerItem2 decimalItem;

    	PercentageFormatListener(CellFormatPopup popup, final SpinnerItem2 decimalItem) {
    		this.popup = popup;
    		this.decimalItem = decimalItem;
    	}

    	public final void onItemSelected(int groupId, int itemId) {
    		if (itemId == popup.itemIds[60]) {
    			ActionParams params = new ActionParams();
    			params.put("decimalPlace", decimalItem.getSelected());

    			DepthContent localDepthContent = popup.popupManager.getDepthContent(popup.itemIds[59]);
    			BaseItem item = (BaseItem) localDepthContent.findChildById(itemId);
    			item.onAction(params);
    		} else if (itemId == 2131492904) {
    			popup.restoreSelection();
    		}
    	}
    }

    /**
     * Tapping button 64 sends the fraction spinner position as "index" to the button found in
     * content 63.
     */
    static final class FractionFormatListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == owner.itemIds[64])
            {
                ActionParams actionparams = new ActionParams();
                actionparams.put("index", item.getSelected());
                BaseItem baseitem = (BaseItem)owner.popupManager.getDepthContent(owner.itemIds[63]).findItemById(j);
                baseitem.onAction(actionparams);
                return;
            }
            // 0x7f0c0028 equals 2131492904, the id the listeners above compare in decimal.
            if(j == 0x7f0c0028)
                owner.restoreSelection();
        }

        final CellFormatPopup owner;
        final SpinnerItem2 item;

        FractionFormatListener(CellFormatPopup cellformatpopup, SpinnerItem2 spinneritem2)
        {
            owner = cellformatpopup;
            item = spinneritem2;
        }
    }

    /**
     * Tapping button 68 sends the decimal spinner selection as "decimalPlace" to the button found
     * in content 67.
     */
    static final class ScientificFormatListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == owner.itemIds[68])
            {
                ActionParams actionparams = new ActionParams();
                actionparams.put("decimalPlace", item.getSelected());
                BaseItem baseitem = (BaseItem)owner.popupManager.getDepthContent(owner.itemIds[67]).findItemById(j);
                baseitem.onAction(actionparams);
                return;
            }
            // On the fixed id 0x7f0c0028 the selection saved when this content was opened is
            // restored.
            if(j == 0x7f0c0028)
                owner.restoreSelection();
        }

        final CellFormatPopup owner;
        final SpinnerItem2 item;

        ScientificFormatListener(CellFormatPopup cellformatpopup, SpinnerItem2 spinneritem2)
        {
            owner = cellformatpopup;
            item = spinneritem2;
        }
    }

    /**
     * Only id 0x7f0c0028 is handled here, by restoring the selection saved when the fill colour
     * tab opened; other ids are ignored.
     */
    static final class FillColorListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
                owner.restoreSelection();
        }

        final CellFormatPopup owner;

        FillColorListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * Same as FillColorListener, for the line colour content.
     */
    static final class LineColorListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
                owner.restoreSelection();
        }

        final CellFormatPopup owner;

        LineColorListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * For the fixed id it switches back to the line width content at mainPanel's current depth
     * instead of calling restoreSelection.
     */
    static final class LineWidthListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
            {
                DepthContent depthcontent = owner.popupManager.getDepthContent(owner.itemIds[152]);
                owner.popupManager.switchToDepthContent(depthcontent, owner.mainPanel.getCurrentDepth());
            }
        }

        final CellFormatPopup owner;

        LineWidthListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * Restores the saved selection for the fixed id, from the dash content.
     */
    static final class LineDashListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
                owner.restoreSelection();
        }

        final CellFormatPopup owner;

        LineDashListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * Restores the saved selection for the fixed id, from the arrow content.
     */
    static final class ArrowStyleListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
                owner.restoreSelection();
        }

        final CellFormatPopup owner;

        ArrowStyleListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * For the fixed id it switches back to the shape style content in slot 164 at the current
     * depth.
     */
    static final class ShapeStyleListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
            {
                DepthContent depthcontent = owner.popupManager.getDepthContent(owner.itemIds[164]);
                owner.popupManager.switchToDepthContent(depthcontent, owner.mainPanel.getCurrentDepth());
            }
        }

        final CellFormatPopup owner;

        ShapeStyleListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * For the fixed id it switches back to the image style content in slot 167 at the current
     * depth.
     */
    static final class ImageStyleListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
            {
                DepthContent depthcontent = owner.popupManager.getDepthContent(owner.itemIds[167]);
                owner.popupManager.switchToDepthContent(depthcontent, owner.mainPanel.getCurrentDepth());
            }
        }

        final CellFormatPopup owner;

        ImageStyleListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * Maps each shape action tab to its depth content and saves it with a position: fill colour 1,
     * line width 2, line colour 3, dash 4, arrow 5, shape style 6, and image style the group title
     * id given to the constructor. Ids matching none of these are ignored.
     */
    static final class ShapeTabListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == owner.itemIds[147])
            {
                owner.saveSelection(owner.itemIds[149], 1);
                return;
            }
            // 0x7f0c02cf equals 2131493583, the id shared by the line width gallery and grid; the
            // saved content is the line width content passed to the constructor.
            if(j == 0x7f0c02cf)
            {
                owner.saveSelection(content.getId(), 2);
                return;
            }
            if(j == owner.itemIds[153])
            {
                owner.saveSelection(owner.itemIds[155], 3);
                return;
            }
            if(j == owner.itemIds[157])
            {
                owner.saveSelection(owner.itemIds[158], 4);
                return;
            }
            if(j == owner.itemIds[160])
            {
                owner.saveSelection(owner.itemIds[161], 5);
                return;
            }
            if(j == owner.itemIds[166])
            {
                owner.saveSelection(owner.itemIds[167], index);
                return;
            }
            if(j == owner.itemIds[163])
                owner.saveSelection(owner.itemIds[164], 6);
        }

        final CellFormatPopup owner;
        final DepthContent content;
        final int index;

        ShapeTabListener(CellFormatPopup cellformatpopup, DepthContent depthcontent, int i)
        {
            owner = cellformatpopup;
            content = depthcontent;
            index = i;
        }
    }

    /**
     * Restores the saved selection when the chart type content reports the fixed id.
     */
    static final class ChartTypeListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
                owner.restoreSelection();
        }

        final CellFormatPopup owner;

        ChartTypeListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * Copies the title edit box's focus flag into activity.touchStarted: true on gaining focus and
     * false on losing it.
     */
    static final class ChartTitleFocusListener
        implements android.view.View.OnFocusChangeListener
    {

        public void onFocusChange(View view, boolean flag)
        {
            owner.activity.touchStarted = flag;
        }

        final CellFormatPopup owner;

        ChartTitleFocusListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * Restores the saved selection when the chart options content reports the fixed id.
     */
    static final class ChartOptionListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
                owner.restoreSelection();
        }

        final CellFormatPopup owner;

        ChartOptionListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * Restores the saved selection when the axes content reports the fixed id.
     */
    static final class ChartAxesListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
                owner.restoreSelection();
        }

        final CellFormatPopup owner;

        ChartAxesListener(CellFormatPopup cellformatpopup)
        {
            owner = cellformatpopup;
        }
    }

    /**
     * Handles taps on the chart format tab's action tabs while a chart is selected; any other
     * selected shape is ignored. For type, options and axes it refreshes the content with
     * updateChartItems before saving it at position 1, so the content opens with current values.
     */
    static final class ChartTabListener
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            IShape ishape = owner.activity.getSelectedShape();
            if(ishape == null || !(ishape instanceof CVHostControlShape))
                return;
            // A CVHostControlShape reaching this line is expected to carry a ChartDocument as its
            // data source.
            ChartDocument chartdocument = (ChartDocument)((CVHostControlShape)ishape).getDataSource();
            if(j == owner.itemIds[173])
            {
                owner.updateChartItems(owner.itemIds[174], chartdocument);
                owner.saveSelection(owner.itemIds[174], 1);
                return;
            }
            // The chart type byte is boxed as the key into indexMap to find the style content id,
            // which is saved at position 2. Types without styles open nothing, and a cancel
            // listener is added so the fixed id restores the selection.
            if(j == owner.itemIds[175])
            {
                // open the style list that belongs to the chart's type
                byte k = ChartTypeResolver.resolveChartType(chartdocument);
                if(ChartStyleMenus.containsStyle(k))
                {
                    int l = ((Integer)indexMap.get(k)).intValue();
                    DepthContent depthcontent = owner.popupManager.getDepthContent(l);
                    owner.saveSelection(l, 2);
                    depthcontent.addListener(new ChartTabListenerCancel(this));
                }
            } else
            {
                if(j == owner.itemIds[176])
                {
                    owner.updateChartItems(owner.itemIds[177], chartdocument);
                    owner.saveSelection(owner.itemIds[177], 1);
                    return;
                }
                if(j == owner.itemIds[184])
                {
                    owner.updateChartItems(owner.itemIds[185], chartdocument);
                    owner.saveSelection(owner.itemIds[185], 1);
                    return;
                }
            }
        }

        final CellFormatPopup owner;
        final Map indexMap;

        ChartTabListener(CellFormatPopup cellformatpopup, Map map)
        {
            owner = cellformatpopup;
            indexMap = map;
        }
    }

    /**
     * Restores the saved selection when a chart style content reports id 0x7f0c0028; it holds the
     * ChartTabListener only to reach the popup.
     */
    static final class ChartTabListenerCancel
        implements ItemSelectionListener
    {

        public void onItemSelected(int i, int j)
        {
            if(j == 0x7f0c0028)
                outer.owner.restoreSelection();
        }

        final ChartTabListener outer;

        ChartTabListenerCancel(ChartTabListener listener)
        {
            outer = listener;
        }
    }
}
