/*
 * Pairs a CalcShapeEditTextView with a byte kind; only kind is reassignable.
 */
package com.tf.thinkdroid.calc.edit.view;

public class EditViewHolder{
    final CalcShapeEditTextView view;
    byte kind;
        
    public EditViewHolder(CalcShapeEditTextView view, byte kind){
        this.view = view;
        this.kind = kind;
    }
}
