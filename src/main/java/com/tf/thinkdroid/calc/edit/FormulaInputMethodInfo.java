/*
 * Value holder for one soft input state: the number, text and formula contents, plus an index and
 * a formula keyboard number, all of which toString includes.
 */
package com.tf.thinkdroid.calc.edit;

/**
 * This class is for saving soft input mode information.
 */
public final class FormulaInputMethodInfo{
    
    CharSequence numberContents;

    CharSequence textContents;

    CharSequence formulaContents;
    
    public int index;
    
    public int formulaKeyboardNumber;
    
    /**
     * index keeps its default of 0 here and formulaKeyboardNumber is set to 0; both are public and
     * can be changed directly.
     */
    FormulaInputMethodInfo(CharSequence numberContents, CharSequence textContents,
            CharSequence formulaContents, int index) {
        this.numberContents = numberContents;
        this.textContents = textContents;
        this.formulaContents = formulaContents;
        this.formulaKeyboardNumber = 0;
    }
    
    @Override
    public String toString() {
        return "FormulaInputMethodInfo [formulaContents=" + formulaContents
                + ", formulaKeyboardNumber=" + formulaKeyboardNumber 
                + ", index=" + index + ", numberContents="
                + numberContents + ", textContents=" + textContents + "]";
    }
}
