/*
 * Applies one of four fixed line spacings to the paragraphs under the current selection and marks
 * the matching toolbar item as selected. The values are multiples of a base of 240: 240, 360, 480
 * and 720 for the ids named 1, 1.5, 2 and 3. doIt writes the value with line rule 0 and refreshes
 * the view, and onPrepareActionState compares the document's current spacing with this instance's
 * value.
 */
package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.properties.ParagraphProperties;
import com.tf.write.model.util.AndroidModelActionUtils;

/**
 * Action to apply new line spacing.
 */
public class LineSpacing extends WriteEditModeAction {

    /**
     * Cached from getActionID in the constructor and read by onPrepareActionState; doIt calls
     * getActionID again instead.
     */
    private int actionID;

    private int LINE_SPACING_100 = 20*12; // 240

    /**
     * Constructor, inherits.
     */
    public LineSpacing(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
        this.actionID = getActionID();
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        WriteEditorActivity a = getActivity();
        if(a.isEditMode()){
        AndroidDocument doc = getActivity().getDocument();
        int actionID = getActionID();
        
        // An id outside the four keeps the base value of 240.
        int spacingLine = LINE_SPACING_100; // defaults 100
        if(actionID == R.id.write_action_line_spacing_1){
            spacingLine = LINE_SPACING_100 * 100/100; // 100
        
        }else if(actionID == R.id.write_action_line_spacing_1_5){
            // The multiplication happens before the division, so 240 * 150 = 36000, then / 100 =
            // 360, with no fraction lost.
            spacingLine = LINE_SPACING_100 * 150/100; // 150
        
        }else if(actionID == R.id.write_action_line_spacing_2){
            spacingLine = LINE_SPACING_100 * 200/100; // 200
        
        }else if(actionID == R.id.write_action_line_spacing_3){
            spacingLine = LINE_SPACING_100 * 300/100; // 300
        }

        // set paragraph properties
        Range curRng = doc.getSelection().current();
        // A fresh properties object carries only the spacing and the line rule into
        // setParagraphAttributes.
        ParagraphProperties pp = ParagraphProperties.create$();
        pp.setSpacingLine(spacingLine);
        pp.setLineRule(0);
        doc.setParagraphAttributes(curRng, pp, false);

        a.ensureVisibility(curRng);

        a.getRootView().updateActionbar();
        }
    }
    
    
    
    @Override
    public void onPrepareActionState() {

        // While the action is disabled, its selected state is left as it was.
        if( isEnabled() ) {
            
            AndroidDocument doc = getActivity().getDocument();
            // For a given spacing only the instance whose id matches its value is selected. Any
            // other value, such as 300, deselects every one of the four.
            int curLineSpacing = AndroidModelActionUtils.LineSpacingOnPrepareToolbarItem(doc);
                
                if( actionID == R.id.write_action_line_spacing_1 && 
                        curLineSpacing == LINE_SPACING_100 * 100/100 ) {
                    setSelected(true);
                }
                else if( actionID == R.id.write_action_line_spacing_1_5 && 
                        curLineSpacing == LINE_SPACING_100 * 150/100 ) {
                    setSelected(true);
                }
                else if( actionID == R.id.write_action_line_spacing_2 && 
                        curLineSpacing == LINE_SPACING_100 * 200/100 ) {
                    setSelected(true);
                }
                else if( actionID == R.id.write_action_line_spacing_3 && 
                        curLineSpacing == LINE_SPACING_100 * 300/100 ) {
                    setSelected(true);
                }
                else {
                    setSelected(false);
                }
        }
    }
}
