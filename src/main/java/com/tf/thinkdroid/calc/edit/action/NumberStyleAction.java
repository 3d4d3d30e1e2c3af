/*
 * Applies a number format built from three parts: a base negative-number pattern, an optional
 * thousands separator and a decimal-place count. The same method also builds the preview list
 * strings. initFormats fills the base patterns at construction. doIt stores the separator and
 * decimal settings in public fields before calling formatAt, so later previews reflect the
 * settings most recently applied. formatMissing and onProgress both update the editor view for
 * layoutIdFor(1).
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.FormatNameTable;
import com.tf.thinkdroid.calc.ProgressListener;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * 십진수 표시포맷으로 설정한다.
 */
public final class NumberStyleAction extends FormatPreviewAction implements ProgressListener {

	/** 십진 소수점 */
	public int decimalPlaces		= 0;
	/** 세자리 표시 */
	public boolean useThousandsSeparator	= false;

	/**
	 * Creates an instance of <code>NumberStyleAction</code>.
	 */
	public NumberStyleAction(final CalcEditorActivity c, final int id) {
		super(c, 2131493512);
		// The base patterns must exist before formatAt, the preview fill or getFormats runs.
		initFormats();
	}

	@Override
	protected final void doIt(final ActionParams params) {
		
        final ActionParams realParams = (ActionParams)params.get("thinkdroid.action.selected");
		
		final CalcWorkbook book = getEditor().getCalcBook();
		// The decimal count is kept in a field rather than a local because formatAt reads it.
		decimalPlaces = (int)(Integer)realParams.get("decimalPlace");
		final int negativeNumberIndex = (int)(Integer)realParams.get("negativeNumberIndex");
		useThousandsSeparator = (boolean)(Boolean)realParams.get("1000Separator");

		// negativeNumberIndex selects a base pattern and must be within formats, which holds 4 or
		// 5 entries depending on the locale.
		final String format = formatAt(negativeNumberIndex);
		// make style and apply it
		final short index = book.formatSet.getFormatIndex(format);
		setColumnWidth(index);

		layoutId = layoutIdFor(1);


		// 에디터뷰 포커스
		CalcEditorActivity activity = getEditor();
        // Focus returns to the sheet surface and the sheet is redrawn before the cell-format view
        // is refreshed.
        activity.focusSurface();
        
     	activity.refreshSheetView();

		// 갱신
		FormatHelper.refreshCellFormat(activity);
	}

	@Override
	protected final String formatAt(final int index) {
		// With neither option set, the base pattern is returned unchanged. The separator
		// replacement runs first, so the decimal replacement works on the already expanded text.
		String format = formats[index];
		if (useThousandsSeparator) {
			format = FormatNameTable.replaceAll(format, "0", "#,##0");
		}
		if (decimalPlaces > 0) {
			format = FormatNameTable.replaceAll(format, "0", FormatHelper.zeroDecimalPattern(decimalPlaces));
		}
		return format;
	}


	/**
	 * 표시 포맷 목록을 초기화한다.
	 */
	@Override
	protected final void initFormats() {
		
		// Hybrid-language locales get five patterns. Other locales get four, and the last two use
		// parentheses or a trailing-space minus form depending on
		// FormatHelper.isParenNegativeLocale.
		if (LocaleUtil.isHybridLanguage(LocaleUtil.getDefaultLanguage() ) ) {
			formats = new String[5];
			formats[0] = "0_);[Red]\\(0\\)";
			formats[1] = "0_);\\(0\\)";
			formats[2] = "0;[Red]0";
			formats[3] = "0_ ";
			formats[4] = "0_ ;[Red]\\-0\\ ";
		} else {
		
	    	formats = new String[4];
			formats[0] = "0";
			formats[1] = "0;[Red]0";
			if (FormatHelper.isParenNegativeLocale(LocaleUtil.getLocale())) {
				formats[2] = "0_);\\(0\\)";
				formats[3] = "0_);[Red]\\(0\\)";
			} else {
				formats[2] = "0_ ;\\-0\\ ";
				formats[3] = "0_ ;[Red]\\-0\\ ";
			}
		}
	}

	@Override
	protected final void formatMissing() {
		getEditor().getPresenter().editorView.updateForState(layoutIdFor(1));
	}

	@Override
	public final void onProgress() {
		getEditor().getPresenter().editorView.updateForState(layoutIdFor(1));
	}
	
	/**
	 * Returns the base patterns without the separator or decimal changes, or null before
	 * initFormats has run.
	 */
	public final String[] getFormats() {
		if (formats != null) {
			return formats;
		} else {
			return null;
		}
	}

}
