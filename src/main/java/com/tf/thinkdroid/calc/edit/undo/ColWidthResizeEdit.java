/*
 * Records a sheet's column size table and default column width before and after a column width
 * change, and installs the matching snapshot on undo or redo. The caller runs capturePreState
 * before the change and captureState after it; undo clones the pre snapshot and redo the post one,
 * so each must be captured first. Both capture methods also log, per selection range, the outline
 * collapse state of the column beside the range. Undo and redo finish in fireSizeChanged, which
 * restores the stored selection, sends a "sizeChanged" event and repaints the book view.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;

public class ColWidthResizeEdit extends SheetUndoEdit implements SheetScopedEdit, RangeAwareEdit {
    protected Selection2 m_viewportRegion;
    private SizeRangeTable m_preColInfos, m_postColInfos;
    private double m_preDefaultColWidth, m_postDefaultColWidth;
    private int m_startColIndex, m_endColIndex;
    /**
     * Flat lists of pairs, an Integer column index followed by a Boolean collapsed flag, appended
     * to by the two capture methods.
     */
    private ArrayList m_preCollapsed, m_postCollapsed;

    private boolean isUndoRedoOperation;

    public ColWidthResizeEdit(CalcEditorActivity activity, CalcSheet sheet, Selection2 sel,
            int iStartColIndex, int iEndColIndex) {

        super("", activity, sheet, sel);

        // When isOnlyRange holds, the span becomes every column from 0 to the sheet's maximum
        // column, and the passed indexes are ignored.
        if(sel.isOnlyRange(sheet)){
            m_startColIndex = 0;
            m_endColIndex = sheet.getLimits().getMaxColumn();
        }else {
            // Indexes may arrive in either order; 7 and 3 give start 3 and end 7.
            m_startColIndex = Math.min(iStartColIndex, iEndColIndex);
            m_endColIndex = Math.max(iStartColIndex, iEndColIndex);
        }

        if (m_startColIndex < 0) {
            m_startColIndex = 0;
        }

        m_preCollapsed = new ArrayList(3);
        m_postCollapsed = new ArrayList(3);

        // Checked after start is clamped to 0, so a negative end, such as start 0 with end -1, is
        // rejected.
        if ( (m_endColIndex < m_startColIndex) || (m_endColIndex < 0)) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Capture the state of the sheet's columns before the column
     * change is made.
     */
    public final void capturePreState(){
        CalcSheet cv = super.sheet;
        m_preDefaultColWidth = cv.getCellDataModel().getDefaultPoints();
        m_preColInfos = (SizeRangeTable)cv.getCellDataModel().clone();
        
        CalcSheet sheet = super.sheet;
        Selection2 selection = this.selection;
        SizeRangeTable colInfos = sheet.getCellDataModel();

        for(int n=0; n<selection.getRangeCount(); n++) {
            CellRange cr = selection.getRangeAt(n);

            // The probed column lies just outside the range on its leading side: endCol + 1 on
            // right-to-left sheets, startCol - 1 otherwise. For range columns 3 to 5 on a
            // left-to-right sheet, column 2 is looked up; if it sits in a collapsed outline range,
            // 2 and TRUE are appended, and nothing is appended when it has no outline range.
            if(sheet.isRightToLeft()) {
                OutlineRange info = colInfos.findRange(cr.endCol + 1);
                if(info != null  ) {
                    m_preCollapsed.add(Integer.valueOf(cr.endCol + 1));
                    if (info.isCollapsed()) {
                        m_preCollapsed.add(java.lang.Boolean.TRUE);
                    } else {
                        m_preCollapsed.add(java.lang.Boolean.FALSE);
                    }
                }
            } else {
                OutlineRange info = colInfos.findRange(cr.startCol - 1);
                if(info != null  ) {
                    m_preCollapsed.add(Integer.valueOf(cr.startCol - 1));
                    if (info.isCollapsed()) {
                        m_preCollapsed.add(java.lang.Boolean.TRUE);
                    } else {
                        m_preCollapsed.add(java.lang.Boolean.FALSE);
                    }
                }
            }
        }        
    }
    
    /**
     * Capture the state of the changes to the sheet after the column
     * change is made.
     */
    @Override
    public final void captureState() {
        CalcSheet cv = sheet;
        m_postDefaultColWidth = cv.getCellDataModel().getDefaultPoints();
        // Same capture as capturePreState, filling the post fields once the change is applied.
        m_postColInfos = (SizeRangeTable)cv.getCellDataModel().clone();

        CalcSheet sheet = super.sheet;
        Selection2 selection = this.selection;
        SizeRangeTable colInfos = sheet.getCellDataModel();

        for(int n=0; n<selection.getRangeCount(); n++) {
            CellRange cr = selection.getRangeAt(n);

            if(sheet.isRightToLeft()) {
                OutlineRange info = colInfos.findRange(cr.endCol + 1);
                if(info != null  ) {
                    m_postCollapsed.add(Integer.valueOf(cr.endCol + 1));
                    if (info.isCollapsed()) {
                        m_postCollapsed.add(java.lang.Boolean.TRUE);
                    } else {
                        m_postCollapsed.add(java.lang.Boolean.FALSE);
                    }
                }
            } else {
                OutlineRange info = colInfos.findRange(cr.startCol - 1);
                if(info != null  ) {
                    m_postCollapsed.add(Integer.valueOf(cr.startCol - 1));
                    if (info.isCollapsed()) {
                        m_postCollapsed.add(java.lang.Boolean.TRUE);
                    } else {
                        m_postCollapsed.add(java.lang.Boolean.FALSE);
                    }
                }
            }                
        }
        
    }

    /**
     * Perform the undo operation by resetting the state to the pre-operation
     * state.
     */
    @Override
    public final void undo() {
        super.undo();

        CalcSheet sheet = super.sheet;
        Selection2 selection = this.selection;
        SizeRangeTable colInfos = sheet.getCellDataModel();

        // The sweep covers the union of both snapshots' index spans, with a missing snapshot
        // counting as 0; pre spanning 2 to 8 and post 4 to 10 give columns 2 to 10.
        int start = Math.min(m_preColInfos != null ? m_preColInfos.getMinIndex() : 0,
                m_postColInfos != null ? m_postColInfos.getMinIndex() : 0);
        int end = Math.max(m_preColInfos != null ? m_preColInfos.getMaxIndex() : 0,
                m_postColInfos != null ? m_postColInfos.getMaxIndex() : 0);

        for(int i=start; i<=end; i++) {
            compareHiddenState( colInfos, m_preColInfos, i );
            sheet.updateSelection(selection);
        }

        // The default width is set, then the whole table is replaced by a clone of the pre
        // snapshot, so the stored snapshot never becomes the sheet's live object.
        sheet.getCellDataModel().setPoints(m_preDefaultColWidth);
        sheet.setCellDataModel((SizeRangeTable)m_preColInfos.clone());
        fireSizeChanged();

        if(sheet.getHasFrozenRanges())
            getActivity().getBookView().invalidate();
    }

    /**
     * Re-apply the edit change. This will restore the change made
     * prior to the undo operation.
     */
    @Override
    public final void redo() {
        super.redo();

        CalcSheet sheet = super.sheet;
        Selection2 selection = this.selection;
        SizeRangeTable colInfos = sheet.getCellDataModel();

        int start = Math.min(m_preColInfos != null ? m_preColInfos.getMinIndex() : 0,
                m_postColInfos != null ? m_postColInfos.getMinIndex() : 0);
        int end = Math.max(m_preColInfos != null ? m_preColInfos.getMaxIndex() : 0,
                m_postColInfos != null ? m_postColInfos.getMaxIndex() : 0);

        for(int i=start; i<=end; i++) {
            compareHiddenState( colInfos, m_postColInfos, i );
            sheet.updateSelection(selection);
        }

        sheet.getCellDataModel().setPoints(m_postDefaultColWidth);
        sheet.setCellDataModel((SizeRangeTable)m_postColInfos.clone());
        fireSizeChanged();        
    }

    private void fireSizeChanged() {
        CalcSheet sheet = this.sheet;
        // A duplicate is installed so the sheet does not hold the edit's own selection object.
        sheet.setSelection(selection.duplicate());
        
        CVMutableEvent evt = CVMutableEvent.create(sheet, "sizeChanged", null, null);
        getActivity().propertyChange(evt);
        getBookView().invalidate();
    }
    
    /**
     * Compares the hidden state of column i in the two tables
     * and returns 0, 1 or 2.
     */
    private static int compareHiddenState( SizeRangeTable table1, SizeRangeTable table2, int i ) {
        // Returns 0 when the column's hidden state matches, 1 when only table1 hides it and 2 when
        // only table2 hides it; 2 also stays when no branch below changes it.
        int result = 2;
        
        OutlineRange cell1 = table1.findRange( i );
        OutlineRange cell2 = table2.findRange( i );
        
        // With no range in table1, a hidden range in table2 gives 2; otherwise range counts
        // decide: table1 empty with table2 non-empty gives 1, table1 non-empty with table2 empty
        // keeps 2, and both empty or both non-empty give 0.
        if( cell1 == null ) {
            if( cell2 == null || !cell2.isHidden() ) {
                if( table1.getRangeCount() == 0 && table2.getRangeCount() > 0 ) {
                    result = 1;
                }
                else if( table1.getRangeCount() <= 0 || table2.getRangeCount() != 0 ) {
                    result = 0;
                }
            }
        }
        else if( cell2 == null ) {
            result = cell1.isHidden() ? 1 : 0;
        }
        else if( cell1.isHidden() && !cell2.isHidden() ) {
            result = 1;
        }
        else if( cell1.isHidden() || !cell2.isHidden() ) {
            result = 0;
        }
        return result;
    }

}
