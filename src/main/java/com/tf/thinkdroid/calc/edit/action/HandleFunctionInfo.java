/*
 * Inserts a chosen function into the formula being edited and shows its description, both taken
 * from the action's extras under "name" and "desc".
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorInputHandler;
import com.tf.thinkdroid.calc.edit.FormulaInputMethodInfo;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class HandleFunctionInfo extends CalcEditorAction {
    public HandleFunctionInfo(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        // Without extras there is no function name, so nothing happens.
        if (extras != null) {
            CalcEditorActivity activity = getActivity();

            String functionName = (String)extras.get("name");
            String functionDesc = (String)extras.get("desc");

            CalcEditorInputHandler inputMH = activity.getInputHelper();
            // The input state is captured before finishEditing, so the function is inserted into
            // the formula as it stood when the action ran.
            FormulaInputMethodInfo formulaIMI = inputMH.captureState();

            inputMH.finishEditing();
            inputMH.insertFunction(formulaIMI, functionName);
            // A missing or empty description shows no message.
            if (functionDesc != null && functionDesc.length() > 0) {
                activity.showContextMessage(functionDesc.toString());
            }
        }
    }
}
