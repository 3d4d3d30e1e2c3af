/*
 * Lets the user pick a table size in a popup and inserts a table of that many rows and columns at
 * the caret. The first doIt pass, with no result extras, fills the action bar's sub container with
 * table input views. A later pass carrying a RESULT_OK intent reads the size and calls
 * insertTable. insertTable first decides whether a paragraph break is needed, then creates the
 * table element. It hands the remaining setup to the model utilities inside one group event, puts
 * the caret at the table start and refreshes the view.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.Intent;
import android.view.View;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.ISubMenuContainer;
import com.tf.thinkdroid.common.widget.popup.KPopupContentViewCreator;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.model.util.TableUtilities;
import com.tf.write.view.AbstractView;
import com.tf.write.view.LineView;

import java.util.ArrayList;

public class InsertTableAction extends WriteEditModeAction {

    public InsertTableAction(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

	@Override
	public boolean isEnabled() {
	    // The inherited check supplies the edit-mode condition; the local checks below can only
	    // turn the result off, never on.
	    final boolean isEditMode = super.isEnabled();
        boolean isEnabled = true;
        
        WriteEditorActivity activity = getActivity();
        AndroidEditorRootView rootView = activity.getRootView();
        
        WriteTrackerView trackerView = rootView.getTrackerView();
        if(trackerView != null && trackerView.getTargetShape() != null){
            isEnabled = false;
        }
        
        AndroidDocument doc = activity.getDocument();
        Selection sel = doc.getSelection();
        
        if(sel != null){
            Range range = sel.current();
            if(range != null){
                // A current range that reports isSelection disables the action, so insertion
                // happens only from a plain caret.
                if(range.isSelection()){
                    isEnabled = false;
                }
            }
        }
	    
        return isEditMode && isEnabled && !activity.getDocument().isShapeSelected();
	}
	
	@Override
	public void onClick(View v) {
        TFAction.Extras ext = new TFAction.Extras();
        // The extras carry a false close-popup flag, so clicking does not close the popup that
        // will hold the size input views.
        ext.put("thinkdroid.action.closepopup", false);
        
        action(ext);
	}
	
	@Override
    protected void doIt(TFAction.Extras extras) {
        WriteEditorActivity activity = getActivity();
        
        if(activity.isEditMode()){
            Intent data = getExtraIntent(extras);
            Integer resultCode = getExtraResultCode(extras);
                
            if(data == null && resultCode == null){
                // show content
                showContent();
                
            }else if(data != null && resultCode != null && 
                    resultCode.intValue() == android.app.Activity.RESULT_OK){
                
                if(AndroidUtils.isLargeScreen(activity)) {
                    ISubMenuContainer container = this.getActionbarManager().getSubContainer();
                    container.initDepth();
                }
                
                // get size of table from result data and insert table
                AndroidDocument doc = activity.getDocument();
                // Index 0 is read as the row count and index 1 as the column count, so insertTable
                // needs at least two entries.
                int[] size = data.getIntArrayExtra("values");
                
                insertTable(doc, size);
            }
        }
    }
	
    private void showContent(){
        KPopupContentViewCreator creator = new KPopupContentViewCreator(getActivity());
        ArrayList<View> contents = creator.createTableInputView(getActionID());
        
        ISubMenuContainer container = this.getActionbarManager().getSubContainer();
        container.addContents(contents);
    }
    
    private void insertTable(AndroidDocument doc, int[] size){
        int rows = size[0];
        int cols = size[1];
        
        // -1 is passed through unchanged to the model utility as the column width.
        int columnWidth = -1;
        Range curRange = doc.getSelection().current();
        Story story = doc.getStory(curRange.getStory());
        
        int tableInsertPos = curRange.getStartOffset();
        Story.Element paraElem = story.getParagraphElement(tableInsertPos);
        // Everything from the optional paragraph break to the table setup is wrapped in one group
        // event. endGroupEvent closes it below whether or not a table element was created.
        doc.startGroupEvent(curRange);

		// Checks if it is one 'cell' of table
        Story.Element parentElement = paraElem.getParentElement();
        // The caret's paragraph counts as inside a table cell when its parent element is a table
        // element.
        final boolean IS_NESTED_TABLE = AndroidModelActionUtils.isTableElement(parentElement);

        // Checks if caret is at the head of paragraph
        final boolean isHeadOfPara = (paraElem.getStartOffset() == tableInsertPos) ? true : false;

        // Checks character before current caret aligned to table element
        Story.Element alignedTableElem = story.getTableElement(tableInsertPos - 1);
        final boolean isExistAlignedTable = (alignedTableElem != null) ? true : false;

        // Decides if paragraph break is necessary to be inserted
        boolean INSERT_PARAGRAPH_BREAK = isHeadOfPara && (!isExistAlignedTable || IS_NESTED_TABLE);
        INSERT_PARAGRAPH_BREAK = !INSERT_PARAGRAPH_BREAK;
        if (INSERT_PARAGRAPH_BREAK) {
            AndroidModelActionUtils.InsertTableActionInsertParaBreak(doc, paraElem, curRange);
            
            // The inserted break takes one position, so the table is created one offset later.
            tableInsertPos++;
        }
        
        Story.Element tblElt = TableUtilities.createTableElement(story, tableInsertPos, rows, cols);
        if (tblElt != null) {            
            // The width is measured from the line at the paragraph's start offset and passed with
            // the other layout flags to the model utility.
            int tableWidth = getTableWidth(story, paraElem.getStartOffset());
            AndroidModelActionUtils.InsertTableAction_InsertTable(doc, cols, columnWidth, curRange, story,
            		paraElem, IS_NESTED_TABLE, INSERT_PARAGRAPH_BREAK, tblElt, tableWidth);
        }
                
        // reset selection range to first table cell's para mark
        doc.endGroupEvent();
        // Selection is placed as a caret at the table start when a table was created.
        if (tblElt != null) {
            // Start and end are the same offset, so the selection becomes a caret at the table's
            // first position.
            doc.select(Range.create$(story.getID(), tblElt.getStartOffset(), true, tblElt.getStartOffset(), true));
        }
        
        AndroidEditorRootView rootView = this.getActivity().getRootView();
        // Repaints, then refreshes the action bar so item states follow the new caret.
        rootView.repaint();
        rootView.updateActionbar();
    }

    /**
     * Returns 0 when no line view exists at the offset or it has no parent. Otherwise it takes the
     * parent's wrapping width truncated to int, minus a 32nd of it: 640 becomes 640 - 20 = 620,
     * and 100 becomes 100 - 3 = 97.
     */
    private final int getTableWidth(Story story, int offset){
        int width = 0;
        LineView lv = getActivity().getRootView().getLineView(story.getID(), offset, true);
        if (lv != null) {
            AbstractView parent = lv.getParent();
            width = parent != null ? (int)parent.getWrappingWidth() : 0;
            
            width -= width/32;
        }
        
        return width;
    }
}
