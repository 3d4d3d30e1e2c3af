package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The edit text of the editors and the find bar; it can keep the soft keyboard from taking the
 * whole screen for its extract view (landscape).
 */
public class TFCommonEditText extends EditText {

	public TFCommonEditText(Context context) {
		super(context);
	}

	public TFCommonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TFCommonEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDisableExtractUI(boolean disableExtractUI) {
		int options = getImeOptions();
		if (disableExtractUI) {
			options |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		} else {
			options &= ~EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		}
		setImeOptions(options);
	}
}
