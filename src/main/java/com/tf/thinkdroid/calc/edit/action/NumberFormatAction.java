/*
 * Builds a number format from three choices in the selected params: a currency symbol index, a
 * decimal count and a negative-number style index. The result is applied to the selection through
 * setColumnWidth. initFormats builds the base pattern table at construction: five entries for
 * display locales with extended formats or the Arabic or Hebrew language codes, four otherwise.
 * doIt stores the choices, then formatAt takes the base pattern, widens its zeros and splices in
 * the symbol. Where the symbol goes depends on table size, symbol spacing and whether a negative
 * mark is needed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.common.i18n.LocaleUtil;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.format.FormatStringUtil;
import com.tf.spreadsheet.doc.format.GeneralFormatSymbols;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.calc.InputProgressListener;
import com.tf.thinkdroid.common.app.ActionParams;

public final class NumberFormatAction extends FormatPreviewAction implements InputProgressListener {
	
	/**
	 * Written by doIt just before formatAt runs. formatAt reads both, so any other call sees the
	 * values from the last doIt, or 0 at first.
	 */
	public int symbolIndex;
	public int decimalPlace;
	
	public NumberFormatAction(CalcEditorActivity ctrl, int layoutId) {
		super(ctrl, 2131493513);
		// formats is filled here, so getFormats and formatAt can use it right after construction.
		initFormats();
	}

	@Override
	public void inputProgress() {
		CalcEditorActivity panel = getEditor();
		panel.getPresenter().editorView.updateForState(layoutIdFor(2));
	}
	
	@Override
	protected void initFormats() {
		// The display locale sets the table size; the system locale only affects entry 3 of the
		// five-entry table.
		if (LocaleUtil.usesExtendedFormats(LocaleUtil.getDisplayLocale()) 
            || LocaleUtil.getDisplayLocale().getLanguage().equals("ar") 
            || LocaleUtil.getDisplayLocale().getLanguage().equals("iw")) {
			formats = new String[5];
			formats[0] = "#,##0_);[Red]\\(#,##0\\)"; 
			formats[1] = "#,##0_);\\(#,##0\\)";
			formats[2] = "#,##0;[Red]#,##0";

			// For these five language and country pairs, entry 3 gets an explicit minus section;
			// other system locales get the single-section pattern.
			if((LocaleUtil.getSystemLocale().getLanguage().equals("ja") && LocaleUtil.getSystemLocale().getCountry().equals("JP"))
				|| (LocaleUtil.getSystemLocale().getLanguage().equals("zh") && LocaleUtil.getSystemLocale().getCountry().equals("CN"))
				|| (LocaleUtil.getSystemLocale().getLanguage().equals("de") && LocaleUtil.getSystemLocale().getCountry().equals("CH"))
				|| (LocaleUtil.getSystemLocale().getLanguage().equals("fr") && LocaleUtil.getSystemLocale().getCountry().equals("CH"))
				|| (LocaleUtil.getSystemLocale().getLanguage().equals("it") && LocaleUtil.getSystemLocale().getCountry().equals("CH"))){
				formats[3] = "#,##0;\\-#,##0";
			}else{
				formats[3] = "#,##0";
			}
			formats[4] = "#,##0;[Red]\\-#,##0";
			
		} else {

			formats = new String[4];
			formats[0] = "#,##0";
			formats[1] = "#,##0;[Red]#,##0";
			formats[2] = "#,##0;\\-#,##0";
			formats[3] = "#,##0;[Red]\\-#,##0";
			
		}
	}
	
	@Override
	protected void formatMissing() {
		CalcEditorActivity panel = getEditor();
		panel.getPresenter().editorView.updateForState(layoutIdFor(2));
	}
	
    @Override
    protected final String formatAt(int index) {
        String numberPattern = null;
        // Entries 2 and 3 are replaced by parenthesis patterns when three things hold: the display
        // locale lacks extended formats, the system locale uses parentheses for negatives, and the
        // symbol has a parenthesised negative form.
        if(!LocaleUtil.usesExtendedFormats(LocaleUtil.getDisplayLocale())&& FormatHelper.isParenNegativeLocale(LocaleUtil.getSystemLocale()) && FormatHelper.isNegativeParenFormatId(symbolIndex) ) {
        	if(index == 2) {
				numberPattern =  "#,##0_);\\(#,##0\\)";
        	} else if(index == 3) {
				numberPattern = "#,##0_);[Red]\\(#,##0\\)";
        	}
        }
        
        if(numberPattern == null) {
            numberPattern = formats[index];
        }
        
		// Each "0" is replaced by FormatHelper's decimal pattern, so both sections gain the same
		// number of places.
		if(decimalPlace > 0) {
			numberPattern = FormatStringUtil.replace(numberPattern, "0", 
					FormatHelper.zeroDecimalPattern(decimalPlace));
		}

		// Only symbol type 1 needs the mark. Where it is applied, an escaped minus is moved to the
		// end of the pattern and "_-" padding is added before ";" or appended, keeping the
		// sections aligned.
		boolean needNegativeMark = FormatHelper.getFormatType(symbolIndex) == 1;
		String currencySymbol = FormatHelper.getFormatPattern(symbolIndex, false);
		int currencyFormatPatternType = new GeneralFormatSymbols().m_currencyFormatPatternType;
		
		// Symbol index 0 with currency pattern type 0 returns the number pattern with no symbol.
		if ((symbolIndex == 0) && (currencyFormatPatternType == 0)) {
			return numberPattern;
		}
		
		if (symbolIndex == 0 && currencyFormatPatternType == 1) {
			String render = currencySymbol;
			for (int i = 0; i < currencySymbol.length(); i++) {
				render = "_" + currencySymbol.substring(i, i + 1);
			}
			currencySymbol = render;
		}
		
		// Spaced symbols go after the number. Example, four-entry table, entry 1, symbol S, no
		// decimals: "#,##0;[Red]#,##0" becomes "#,##0;[Red]#,##0S", then "#,##0S;[Red]#,##0S".
		if (FormatHelper.needsSpacedSymbol(symbolIndex)) {
			// In the five-entry table, entries 0 and 1 get the symbol before their padding and
			// closing parenthesis; the other entries have it appended.
			if(formats.length == 5) {
				if (index == 0 || index == 1) {
					numberPattern = FormatStringUtil.replace(numberPattern,
							"_)",
							new StringBuilder().append(currencySymbol).append("_)").toString());
					numberPattern = FormatStringUtil.replace(numberPattern,
							"\\)",
							new StringBuilder().append(currencySymbol).append("\\)").toString());
				} else {
					numberPattern += currencySymbol;
				}
				if (index == 2 || index == 4) {
					numberPattern = FormatStringUtil.replace(numberPattern,
							";",
							new StringBuilder().append(currencySymbol).append(";").toString());
				}
				if (needNegativeMark) {
					if (index == 3) {
						numberPattern += "_-";
					} else if (index == 4) {
						numberPattern = FormatStringUtil.replace(numberPattern,
								"\\-", "");
						numberPattern += "\\-";
						numberPattern = FormatStringUtil.replace(numberPattern, ";",
								"_-;");
					}
				}
			} else {
				numberPattern += currencySymbol;
				if (index != 0) {
					numberPattern = FormatStringUtil.replace(numberPattern,
							";",
							new StringBuilder().append(currencySymbol).append(";").toString());
				}
				if (needNegativeMark) {
					if (index == 0) {
						numberPattern += "_-";
					} else if (index == 2 || index == 3) {
						numberPattern = FormatStringUtil.replace(numberPattern,
								"\\-", "");
						numberPattern += "\\-";
						numberPattern = FormatStringUtil.replace(numberPattern, ";",
								"_-;");
					}
				}
			}
		} else {
			// Non-spaced symbols go in front of the number, inserted before "#,", which every
			// table entry and override contains.
			if(formats.length == 5) {
				if(FormatHelper.needsLeadingSpace(symbolIndex)) {
					// For entries 3 and 4 with a leading-space symbol, the symbol is prefixed to
					// the whole pattern and also placed before the escaped minus, so the negative
					// section shows it next to the sign.
					if (index == 4 || index == 3) {
						numberPattern = FormatStringUtil.replace(currencySymbol + numberPattern, "\\-",
								new StringBuilder().append(currencySymbol).append("\\-").toString());
					} else {
						numberPattern = FormatStringUtil.replace(numberPattern, "#,",
								new StringBuilder().append(currencySymbol).append("#,").toString());
					}
				} else {
					numberPattern = FormatStringUtil.replace(numberPattern, "#,",
							new StringBuilder().append(currencySymbol).append("#,").toString());
				}
				if (needNegativeMark) {
					if (index == 3) {
						numberPattern += "_-";
					} else if (index == 4) {
						numberPattern = FormatStringUtil.replace(numberPattern,
								"\\-", "");
						numberPattern += "\\-";
						numberPattern = FormatStringUtil.replace(numberPattern, ";",
								"_-;");
					}
				}
			} else {
				// With a leading-space symbol, entry 2 gets the symbol at the start and after ";",
				// entry 3 after "Red]", and the rest before "#,". This branch adds no negative
				// mark.
				if(FormatHelper.needsLeadingSpace(symbolIndex)){
					if (index == 2) {
						numberPattern = FormatStringUtil.replace(currencySymbol+numberPattern, ";",
								new StringBuilder().append(";").append(currencySymbol).toString());	
					} else if (index == 3) {
						numberPattern = FormatStringUtil.replace(currencySymbol+numberPattern, "Red]",
								new StringBuilder().append("Red]").append(currencySymbol).toString());						
					} else {
						numberPattern = FormatStringUtil.replace(numberPattern, "#,",
								new StringBuilder().append(currencySymbol).append("#,").toString());
					}
				} else {
					numberPattern = FormatStringUtil.replace(numberPattern, "#,",
							new StringBuilder().append(currencySymbol).append("#,").toString());

					if (needNegativeMark) {
						if (index == 0) {
							numberPattern += "_-";
						} else if (index == 2 || index == 3) {
							numberPattern = FormatStringUtil.replace(numberPattern,
									"\\-", "");
							numberPattern += "\\-";
							numberPattern = FormatStringUtil.replace(numberPattern, ";",
									"_-;");
						}
					}
				}
			}
		}
		return numberPattern;
    }

    
	@Override
	protected final void doIt(ActionParams data) {
		ActionParams selected = 
			(ActionParams)data.get("thinkdroid.action.selected");
		symbolIndex = ((Integer)selected.get("symbolIndex")).intValue();
		decimalPlace = ((Integer)selected.get("decimalPlace")).intValue();
		// The inherited selectedIndex picks the base pattern. It must be within formats, or
		// formatAt throws ArrayIndexOutOfBoundsException, unless the parenthesis override supplies
		// entry 2 or 3.
		selectedIndex = ((Integer)selected.get("negativeNumberIndex")).intValue();
		
		CalcEditorActivity rootActivity = getEditor();
		CalcWorkbook book = rootActivity.getBookView().getBook2();
		String format = formatAt(selectedIndex);

		setColumnWidth(book.formatSet.findOrAdd(format));
		
		// Writes the static layoutId shared with the other format actions.
		layoutId = layoutIdFor(2);
		FormatHelper.refreshCellFormat(rootActivity);
	}
	
	/**
	 * Returns the table built at construction, as the array itself rather than a copy.
	 */
	public final String[] getFormats() {
		if(formats != null) {
			return formats;
		}
		return null;
	}
}
