package com.tf.thinkdroid.calc.edit.action;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calcchart.util.FormattedString;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.TextSpinnerAdapter;

/**
 * 포맷 편집을 위한 Action (number, currency ...)
 */
public abstract class FormatPreviewAction extends FormatActionBase {

	/**
	 * Creates an instance of <code>FormatPreviewAction</code>.
	 */
	public FormatPreviewAction(final TFActivity c, final int id) {
		// Subclasses supply formats through initFormats and formatAt; fillFormatList reads
		// formats.length, so formats must be set first.
		super(c, id);
	}

	/** 선택 인덱스 */
	public int selectedIndex	= -1;

	/**
	 * 각 포맷으로 -1234 를 표시한 미리보기 문자열로 목록을 채운다.
	 * @param l
	 */
	public final void fillFormatList(final TextSpinnerAdapter l) {
		// 초기화
		l.clear();
		
		// Previews use the book's own formatter and decimal point option, so they follow the
		// document settings.
		final CalcWorkbook book = getEditor().getCalcBook();
		final NumberFormatter formatter = book.defaultFormat;
		
		final boolean date1904 = book.getCalcOptions().isDate1904();
		// 결과
		FormattedString result = new FormattedString();
		// 각 format 에 해당하는 preview
		for (int i = 0, length = formats.length; i < length; i++) {
			// Each format is compiled and formatted with the negative value -1234, which makes the
			// negative-number section visible.
			byte[] compiledFormat = formatter.compileFormat(formatAt(i));
			// preview string 얻기
			result.setChars(formatter.formatValue(compiledFormat, -1234.0, date1904));
			// 리스트에 추가
			CharSequence resultStr = null;
			// For Arabic locales the preview text is passed through convertForArabic before
			// display.
			if("ar".equals(LocaleUtil.getLocale().getLanguage())) {
			    resultStr = CoordinateUtil.toShapedText(result.getText().toString()
	                    .toCharArray());
			} else {
			    resultStr = result.getText();
			}
			int formatColor = result.getFormatId();
			// A nonzero format id is a color from a section such as [Red] and is applied as a
			// foreground span over the whole string.
			if (formatColor != 0) {
				 SpannableStringBuilder ssb = new SpannableStringBuilder(resultStr);
				 ForegroundColorSpan colorSpan = new ForegroundColorSpan(formatColor);
				 // The flags 0x11 mark the span as inclusive-inclusive.
				 ssb.setSpan(colorSpan, 0, resultStr.length(), 0x00000011);
				 resultStr = ssb;
			}
			// List positions line up with format indexes, so the selected position can be passed
			// to formatAt.
			l.add(resultStr);
		}
	}

	/**
	 * 인덱스에 해당하는 포맷을 리턴한다.
	 * 
	 * @param index
	 * @return
	 */
	protected abstract String formatAt(final int index);

}
