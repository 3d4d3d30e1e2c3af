/*
 * Edit box that, when Back is pressed down, hides the calc editor's cell editor, keyboard button
 * group and system keyboard, then runs the standard pre-IME handling.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class FindFunctionEditBox extends AutoCompleteTextView {
    
    
    public FindFunctionEditBox(Context context) {
        super(context);
    }
    public FindFunctionEditBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /***
     * On back key, hides the cell editor and the keyboards before the default handling.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean isProcessed =false;
        if( event.getAction() == KeyEvent.ACTION_DOWN ){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                // The view's context must be a CalcEditorActivity; in any other host this cast
                // throws ClassCastException.
                CalcEditorActivity context = (CalcEditorActivity) this.getContext();
                if (context != null) {
                    CellEditTextView cellEditor = context.getCellEditTextView();
                    if (cellEditor != null) {
                        cellEditor.setVisibility(View.INVISIBLE);
                        // When the input state is null, the keyboards are left as they are and
                        // only the cell editor is hidden.
                        if(context.getInputMethodState() != null){
                            context.getInputMethodState().hideKeyboardButtonGroup();
                            context.getInputMethodState().hideSystemKeyboard();
                        }
                        // Every branch returns the superclass result, so whether Back is consumed
                        // is left to the standard AutoCompleteTextView handling.
                        isProcessed = super.onKeyPreIme(keyCode, event);
                    }else{
                        isProcessed = super.onKeyPreIme(keyCode, event);
                    }
                }else{
                    isProcessed = super.onKeyPreIme(keyCode, event);
                }
            }else{
                isProcessed = super.onKeyPreIme(keyCode, event);
            }
        }else{
            isProcessed = super.onKeyPreIme(keyCode, event);
        }
        return isProcessed;
       
    }
    
    
}
