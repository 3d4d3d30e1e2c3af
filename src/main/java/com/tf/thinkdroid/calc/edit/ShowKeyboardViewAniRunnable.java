/*
 * Wraps one call that starts the keyboard-show animation on the state's keyboard view.
 */
package com.tf.thinkdroid.calc.edit;

final class ShowKeyboardViewAniRunnable implements Runnable {
    
    private final CalcInputMethodState calcInputMethodState;

    ShowKeyboardViewAniRunnable(CalcInputMethodState calcInputMethodState) {
        this.calcInputMethodState = calcInputMethodState;
    }

    public void run() {
        calcInputMethodState.showKeyboardViewAni(calcInputMethodState.keyboardView);
    }
}
