package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcInputMethodHandler;
import com.tf.thinkdroid.calc.edit.FormulaInputMethodInfo;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Inserts the named function into the formula input and shows its description when there is one.
 */
public class HandleFunctionInfo extends CalcEditorAction {
    public HandleFunctionInfo(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        // Null extras make this do nothing.
        if (extras != null) {
            CalcEditorActivity activity = (CalcEditorActivity)getActivity();

            String functionName = (String)extras.get("name");
            String functionDesc = (String)extras.get("desc");

            FormulaInputMethodInfo formulaIMI = activity.getFormulaInputMethodInfo();
            CalcInputMethodHandler inputMH = activity.getInputMethodHandler();

            // The input method is deactivated before inserting the function.
            inputMH.deactivateInputMethod();
            inputMH.insertFunction(formulaIMI, functionName);
            // An empty or missing description shows no toast.
            if (functionDesc != null && functionDesc.length() > 0) {
                activity.showFunctionToast(functionDesc.toString());
            }
        }
    }
}
