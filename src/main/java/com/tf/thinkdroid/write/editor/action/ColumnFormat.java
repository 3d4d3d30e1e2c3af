/*
 * Sets the column layout of the section at the selection start. The layouts are one, two or three
 * equal columns, or two unequal columns where one is a third of the usable width. doIt copies the
 * section's properties or starts fresh, replaces the columns, and applies them across the
 * selection. onPrepareActionState reads back the section's columns, classifies them into the same
 * five layouts, and marks this action selected on a match. The action is enabled only when the
 * selection lies in the main story.
 */
package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.PropertiesPool;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.properties.SectionProperties;
import com.tf.write.model.struct.Col;
import com.tf.write.model.struct.Cols;
import com.tf.write.model.struct.Paper;
import com.tf.write.model.util.ModelUtils;

/**
 * A class for multi-column formatting
 */
public class ColumnFormat extends WriteEditModeAction {

    private int actionID;
    
    /**
     * Layout codes. The first three also serve as the column count passed to Cols, and the bias
     * layouts both use a count of two.
     */
    private static final int COLUMN_SINGLE     = 1;
    private static final int COLUMN_TWIN       = 2;
    private static final int COLUMN_TRIPLE     = 3;
    private static final int COLUMN_BIAS_LEFT  = 4;
    private static final int COLUMN_BIAS_RIGHT = 5;
    
    /**
     * Used as column spacing and subtracted when sizing the biased columns.
     */
    private static final int GAP = 720; // 0.5 inch
    
    public ColumnFormat(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
        
        this.actionID = getActionID();
    }

    @Override
    protected void doIt(Extras extras) {
        final WriteEditorActivity activity = getActivity();
        final AndroidDocument doc = activity.getDocument();
        final PropertiesPool propsPool = doc.getPropertiesPool();
        final Selection sel = doc.getSelection();
        final Range selectedRange = sel.current();

        final int offset = selectedRange.getStartOffset();
        final Story story = doc.getStory(selectedRange.getStory());

        // Works on a clone rather than the pooled object; a section without properties starts from
        // new defaults.
        SectionProperties sectPr = propsPool.getSectionProperties(story.getSectionElement(offset).getAttributes());
        if (sectPr == null) {
        	sectPr = SectionProperties.create$();
        } else {
            sectPr = (SectionProperties)sectPr.clone();
        }

        boolean equalWidth = false;
        int num = 1;

        final Paper paper = ModelUtils.getPaper(sectPr);
        // Usable width is the page width minus the left and right margins.
        int availableWidth = paper.getWidth() - paper.getMarginLeft() - paper.getMarginRight();

        int[] colsInfo = null;

        if (getActionID() == R.id.write_action_column_single){
            equalWidth = true;
            num = COLUMN_SINGLE;
        } else if (getActionID() == R.id.write_action_column_twin){
            equalWidth = true;
            num = COLUMN_TWIN;
        } else if (getActionID() == R.id.write_action_column_triple){
            equalWidth = true;
            num = COLUMN_TRIPLE;
        } else if (getActionID() == R.id.write_action_column_bias_left){
            equalWidth = false;
            num = COLUMN_TWIN;
            // Example: a usable width of 9360 gives (9360-720)/3 = 2880, so the columns are 2880
            // and 5760, which sum with the gap to 9360. Any division remainder goes to the wider
            // column.
            int reference = (availableWidth - GAP)/3;
            colsInfo = new int[] {
                    reference,
                    availableWidth - GAP - reference
            };

        } else if (getActionID() == R.id.write_action_column_bias_right){
            equalWidth = false;
            num = COLUMN_TWIN;

            int reference = (availableWidth - GAP)/3;
            // Mirror of bias-left: the wide column comes first and the one-third column second.
            colsInfo = new int[] {
                    availableWidth - GAP - reference,
                    reference
            };
        }

        // Equal layouts set only the count and spacing. Unequal layouts list each column's width
        // with the gap.
        if (equalWidth) {
            final Cols cols = Cols.create$();
            cols.setEqualWidth(true);
            cols.setSpace(GAP);
            cols.setNum(num);
            sectPr.setCols(cols);
        } else {
            final Cols cols = Cols.create$();
            cols.setEqualWidth(false);
            cols.setNum(num);
            
            for (int i=0; i<colsInfo.length; i++) {
                final Col col = Col.create$(colsInfo[i], GAP);
                cols.addCol(col);
            }
            
            sectPr.setCols(cols);
        }

        // Spans the selection from start to end in the same story.
        final Range range = Range.create$(story.getID(), offset, true, selectedRange.getEndOffset(), true);
        doc.setSectionAttributes(range, sectPr, true);
        activity.getRootView().updateActionbar();
    }

    @Override
    public void onPrepareActionState() {
        // When disabled, or when there is no section or no columns, the selected state is left as
        // it was.
        if (isEnabled()) {
            final SectionProperties sectPr = getCurrentSectionPr();
            if (sectPr != null) {
                final Cols oldCols = sectPr.getCols(true);
                if (oldCols !=null){
                    int ret = getColsType(oldCols, sectPr);
                    if (actionID == R.id.write_action_column_single && ret == COLUMN_SINGLE) {
                        setSelected(true);
                    } else if (actionID == R.id.write_action_column_twin && ret == COLUMN_TWIN) {
                        setSelected(true);
                    } else if (actionID == R.id.write_action_column_triple && ret == COLUMN_TRIPLE) {
                        setSelected(true);
                    } else if (actionID == R.id.write_action_column_bias_left && ret == COLUMN_BIAS_LEFT) {
                        setSelected(true);
                    } else if (actionID == R.id.write_action_column_bias_right && ret == COLUMN_BIAS_RIGHT) {
                        setSelected(true);
                    } else {
                        setSelected(false);
                    }
                }
            }
        }
    }

    private SectionProperties getCurrentSectionPr() {
        final WriteEditorActivity activity = getActivity();
        final AndroidDocument doc = activity.getDocument();
        final PropertiesPool propsPool = doc.getPropertiesPool();
        final Selection sel = doc.getSelection();
        final Range selectedRange = sel.current();
        final int offset = selectedRange.getStartOffset();
        final Story story = doc.getStory(selectedRange.getStory());
        final Story.Element element = story.getSectionElement(offset);

        SectionProperties sectPr = null;
        // A missing section element yields null, which the caller treats as nothing to mark.
        if (element != null)
            sectPr = propsPool.getSectionProperties(element.getAttributes());

        return sectPr;
    }

    /**
     * Counts 1 and 3 map directly. A count of 2 is twin unless the widths are marked unequal; then
     * it is bias-left if the first width equals the one-third reference computed as in doIt,
     * otherwise bias-right. Example at 9360: a first width of 2880 gives bias-left, 5760 gives
     * bias-right. Other counts return -1, which matches no action.
     */
    private int getColsType(Cols cols, SectionProperties sectPr) {
        int num = cols.getNumInt();
        Boolean isEqualWidth = null;
        boolean sameWidth = cols.hasEqualWidth();
        if (sameWidth){
            isEqualWidth = (Boolean)cols.getEqualWidthBoolean();
        }
        int[] colWidth = cols.getColumnWidths();

        switch (num){
            case COLUMN_SINGLE:
                return COLUMN_SINGLE;
            case COLUMN_TWIN:
                // A missing equal-width flag counts as equal.
                boolean isSameWidth = (isEqualWidth == null) ? true : isEqualWidth;
                if (isSameWidth) return COLUMN_TWIN;
                final Paper paper = ModelUtils.getPaper(sectPr);
                int availableWidth = paper.getWidth() - paper.getMarginLeft() - paper.getMarginRight();
                int reference = (availableWidth - GAP)/3;
                if (colWidth[0] == reference)
                    return COLUMN_BIAS_LEFT;
                return COLUMN_BIAS_RIGHT;
            case COLUMN_TRIPLE:
                return COLUMN_TRIPLE;
        }
        return -1;
    }
    
   /**
    * Disables this if the current selection is not anchored in the main story. 
    */
   @Override
    public boolean isEnabled() {
        boolean res = super.isEnabled();

        if (res) {
            AndroidDocument document = getActivity().getDocument();
            Range currentSelection = document.getSelection().current();
            if (currentSelection != null) {
                int mainStoryID = document.getMainStory();
                int currentStoryID = currentSelection.getStory();
                if (mainStoryID != currentStoryID) {
                    res = false;
                }
            } else {
                // A null current range also disables the action.
                res = false;
            }
        }

        return res;
    }
}
