/*
 * Tracks the cell editor's editing state and the texts that go with it, and pushes each state
 * change to the editor view and the soft keyboard. commit, beginEdit and restoreState (through
 * applyEditState) each pick a text and a cursor position, hand them to postTextUpdate, then call
 * refreshKeyboard. Texts are posted through SetContentsRunnable, which runs at once on API N and
 * later and otherwise after 200 ms on the book view. The state shares fields with the activity
 * (savedSelectionEnd) and with its input helper (insertingFormula, which is cleared once the
 * keyboard is shown).
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.common.util.SoftInputCompat;
import com.tf.thinkdroid.common.util.ThemeColors;

/**
 * Tracks the editing state of the cell editor and its soft keyboard.
 * The state is -1 (closed), 0, 1 (committed) or one of the editing states
 * 2, 3 and 4.
 */
public final class CalcInputMethodState {
	
	private boolean ignoreChanges;
	
	/**
	 * Starts closed (-1). isEditing accepts 2, 3 and 4, but only setState can store 3 or 4.
	 */
	protected int editState = -1;
	// the current text in input text field
	protected CharSequence currentText;

	protected CalcEditText editor;
	
	protected View container;
	
	protected CalcEditorActivity activity;

	//for formula editing 
	public View indicator;

	/**
	 * originalText is the text that applyEditState shows when the state returns to idle.
	 */
	CharSequence originalText;
	/**
	 * pendingText is the text that beginEdit loads when editing starts.
	 */
	CharSequence pendingText;
	/**
	 * Set to false before each posted text update.
	 */
	boolean textSet;
	/**
	 * When false, postTextUpdate does nothing, so state changes still happen but no text reaches
	 * the editor.
	 */
	boolean enabled = true;

	protected CalcInputMethodState(CalcEditorActivity activity, View container, CalcEditText editor, View formulaIndicator) {
		super();
		this.activity = activity;
		this.container = container;
		this.editor = editor;
		this.indicator = formulaIndicator;
		indicator.setVisibility(View.GONE);

		// converts the highlight color to HSL
		int color = ThemeColors.getHighlightColor(activity);
		float r = ((color >> 16) & 0xff) / 255f;
		float g = ((color >> 8) & 0xff) / 255f;
		float b = ((color >> 0) & 0xff) / 255f;
		float min = Math.min(r, Math.min(g, b));
		float max = Math.max(r, Math.max(g, b));
		float h = 0;
		float s = 0;
		float l = (max + min) / 2;
		float c = max - min;

		if (c == 0) {
			h = s = 0;

		} else {
			if (l < 0.5) {
				s = c / (max + min);
			} else {
				s = c / (2f - max - min);
			}

			float cr = ((max - r) / 6f + c / 2f) / c;
			float cg = ((max - g) / 6f + c / 2f) / c;
			float cb = ((max - b) / 6f + c / 2f) / c;

			if (Float.compare(r, max) == 0) {
				h = cb - cg;
			} else if (Math.abs(g - max) < 1e-7) {
				h = 1f / 3f + cr - cb;
			} else if (Math.abs(b - max) < 1e-7) {
				h = 2f / 3f + cg - cr;
			}

			if (h < 0) {
				h += 1;
			}

			if (h > 1) {
				h -= 1;
			}
		}
		
		float[] temp = { h, s, l };
		
		editor.touchHandler = this;
	}

	/**
	 * Commit the editing text. If the state is already committed, only refresh
	 * the keyboard.
	 */
	public final void commit() {
		// Any state other than committed computes a cursor: it defaults to the end of currentText,
		// and a pending activity.savedSelectionEnd overrides it once and is then reset to -1. For
		// example, currentText "abc" gives 3, while a saved end of 1 gives 1.
		int oldstate = editState;
		int cursorPos = 0;
		if (oldstate == 1) {
			refreshKeyboard();
		} else {
			if (oldstate == 2)
				activity.clearContextMessage();

			if (currentText != null) {
				if (currentText.length() > 0)
					cursorPos = currentText.length();
			}

			if (activity.savedSelectionEnd != -1) {
				cursorPos = activity.savedSelectionEnd;
				activity.savedSelectionEnd = -1;
			}

			editState = 1;
			if (oldstate == -1)
				updateIndicator();

			int newCursorPos = cursorPos;
			
			// After a function is inserted, the cursor goes to length - 1, between the
			// parentheses. For example, "=SUM()" has length 6, giving cursor 5. This branch needs
			// a non-null currentText.
			if (activity.getInputHelper().insertingFormula) {
				// insert formula
				newCursorPos = currentText.length() - 1; // The -1 indicates the last(')') letter of formula.
			} else {

				newCursorPos = cursorPos;
			}

			postTextUpdate(currentText, newCursorPos);

			refreshKeyboard();
		}
	}

	private void postTextUpdate(CharSequence text, int pos) {
		if (enabled) {
			textSet = false;
			// On API N and later the contents are set synchronously; older versions get a 200 ms
			// delay.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				new SetContentsRunnable(this, text, pos).run();
			} else {
				activity.getEditorBookView().postDelayed(new SetContentsRunnable(this, text, pos), 200);
			}
		}
	}

	private void applyEditState(int oldstate) {
		editState = 0;
		
		editor.setLines(1);
		
		if (oldstate == -1) {
			updateIndicator();
		}

		int newCursorPos = 0;
		if (originalText != null && originalText.length() > 0) {
			// A trailing '%' keeps the cursor before the sign unless the text starts with '$'. For
			// example, "12%" gives cursor 2, while "$5%" gives cursor 3.
			if (originalText.charAt(0) != '$' && originalText.charAt(originalText.length() - 1) == '%') {
				newCursorPos = originalText.length() - 1;
			} else {
				newCursorPos = originalText.length();
			}
		}

		postTextUpdate(originalText, newCursorPos);

		refreshKeyboard();
	}

	private void clearTexts() {
		originalText = null;
		currentText = null;
		pendingText = null;
	}

	public final FormulaInputMethodInfo captureText() {
		CharSequence temp = "";
		if (editor.length() > 0) {
			temp = editor.getText().subSequence(0, editor.length());
		}
		return new FormulaInputMethodInfo(originalText, currentText, temp , 0);
	}
	
	public final void setState(int state) {
		editState = state;
		clearTexts();
	}

	public final void setText(CharSequence text) {
		currentText = text;
	}
	
	/**
	 * hide a input method
	 */
	public final void closeInput(boolean closeMode) {
		// Marked before hiding, so that changes caused by the keyboard closing can be told apart.
		ignoreChanges = true;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
		
		activity.setAdVisible(closeMode);
		activity.onKeyboardHidden();
	}

	/**
	 * Close a input method and change the state to closed
	 */
	public final void close() {
		// The guard makes repeated calls harmless; the texts are cleared only after the keyboard
		// is hidden.
		if ( !isClosed() ) {
			editState = -1;
			
			updateIndicator();

			closeInput(false);
			editor.setLines(1);
			clearTexts();
		}
	}

	final void beginEdit(int cursorPos) {
		int oldstate = editState;

		editState = 2;

		if (oldstate == -1)
			showIndicator();

		CharSequence workingString = null;
		int newCursorPos = 0;

		// With -1, entering from closed, idle or committed loads pendingText with the cursor at
		// its end, or "=" with cursor 1 when it is empty. Entering from an editing state keeps the
		// editor's current text and selection instead. Any other cursorPos loads pendingText at
		// that exact position.
		if (cursorPos == -1 ) {
			if (oldstate == -1 || oldstate == 0 || oldstate == 1) {
				if (pendingText != null && pendingText.length() != 0) { // edit with
																						// pendingcontents

					workingString = pendingText;
					if (workingString != null && workingString.length() > 0) {
						newCursorPos = workingString.length();
					} else {
						newCursorPos = 1;
					}

				} else {
					workingString = "=";
					newCursorPos = 1;
				}
			} else {
				if (editor.length() > 0) {
					newCursorPos = editor.getSelectionStart();
					workingString = editor.getText().subSequence(0, editor.length());
				}
				else {
					newCursorPos = 0;
					workingString = "";
				}
					
			}
				
		} else {
			workingString = pendingText;
			newCursorPos = cursorPos;
		}

		postTextUpdate(workingString, newCursorPos);

		refreshKeyboard();
	}

	/**
	 * Hide the keyboard and change the state to closed if it is not closed yet
	 */
	public final void hide() {
		if (!isClosed()) {
			editState = -1;
			closeInput(false);
		}
	}

	/**
	 * Turn to formula editing mode
	 */
	public final void startEditing(int cursorPos) {
		// The argument is ignored, so startEditing always goes through the -1 path.
		beginEdit(-1);
	}

	/** turn to closed and clear the texts */
	public final void reset() {
		// Unlike close, reset leaves the keyboard and the indicator as they are.
		if (!isClosed()) {
			editState = -1;
			clearTexts();
		}
	}

	final void restoreState() {
		int oldstate = editState;
		
		// Already idle means nothing to do. Otherwise both branches call applyEditState, which
		// sets the state to idle and posts originalText.
		if (oldstate == 0) {
			return;
		}
		
		if (oldstate == 2)
			activity.clearContextMessage();

		if (oldstate == 2) {
			applyEditState(oldstate);
		} else {
			applyEditState(oldstate);
		}
	}

	public final boolean isClosed() {
		return editState == -1;
	}

	public final boolean isIdle() {
		return editState == 0;
	}

	public final boolean isCommitted() {
		return editState == 1;
	}

	public final boolean isEditing() {
		return editState == 2 || editState == 4 || editState == 3;
	}

	public final boolean isFormulaMode() {
		return editState == 2;
	}

	public final boolean isFormulaEditing() {
		return editState == 4;
	}

	public final void hideIndicator() {
		indicator.setVisibility(View.GONE);
	}

	public final void updateIndicator() {
		if (CalcPreferences.isKeyBarEnabled(activity))
			indicator.setVisibility(View.VISIBLE);
		else
			indicator.setVisibility(View.GONE);
	}

	public final void showIndicator() {
		indicator.setVisibility(View.VISIBLE);
	}

	public final void refreshKeyboard() {
		ignoreChanges = true;
		
		activity.onInputFinished();
		
		activity.setAdVisible(true);
		
		// Focus and the soft input are requested after 300 ms, and insertingFormula is cleared
		// there, after commit has already read it.
		editor.postDelayed(
				new Runnable() {

					@Override
					public void run() {
						editor.requestFocus();

						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						SoftInputCompat.showSoftInputCompat(imm, editor, 0, null);
						activity.getInputHelper().insertingFormula = false;
					}

				}, 300);

		// The system keyboard runnable runs at once on API N and later, and after 800 ms
		// otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			new ShowSystemKeyboardRunnable(this).run();
		} else {
			activity.getEditorBookView().postDelayed(new ShowSystemKeyboardRunnable(this), 800);
		}
	}

	@Override
	public final String toString() {
		return "CalcInputMethodState [state=" + editState + "]";
	}

}
