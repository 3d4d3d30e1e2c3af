/*
 * Recalculates formulas when an existing workbook finishes loading in the editor. New files skip
 * this step. Otherwise the activity is blocked, formula dependencies are built and values are
 * recalculated. The block is always released on the UI thread, even on error.
 */
package com.tf.thinkdroid.calc.edit;

import android.os.Handler;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.Book;
import com.tf.calc.doc.exception.CircularRefException;
import com.tf.calc.doc.formula.calculation.FormulaRefHandler;
import com.tf.cvcalc.doc.CVBook;
import com.tf.thinkdroid.calc.LoadTask;

public class EditorLoadTask extends LoadTask {

    public EditorLoadTask(CalcEditorActivity activity, Handler handler) {
        super(activity, handler);
    }
    
    /* (non-Javadoc)
     * @see com.tf.thinkdroid.calc.LoadTask#calcOnLoad(com.tf.cvcalc.doc.CVBook)
     */
    protected void calcOnLoad(CVBook book) throws Throwable {
        if(!activity.getDocumentContext().isNewFile()) {
            ((CalcEditorActivity)activity).startBlock();
            
            try{
                Book realBook = (Book) book;
                FormulaRefHandler refHandler = realBook.getFormulaRefHandler();
                // Dependencies must be built before recalcOnLoad runs. A circular reference only
                // shows a toast and does not stop the load.
                refHandler.makeDependency();
                refHandler.recalcOnLoad();
                
            } catch(CircularRefException e){
                ((CalcEditorActivity)activity).showToastMessage(activity.getString(R.string.calc_msg_formula_circular_ref));
                
            } finally {
                ((CalcEditorActivity)activity).endBlockInUIThread();
            }
        }
    }
}
