/*
 * Maps the number format of the active cell back to a choice in the editor's format controls, and
 * builds the patterns and lists those controls use. refreshCellFormat reads the format name of the
 * active cell, or of the sheet's default style when the whole sheet is selected. It strips decimal
 * places, currency tokens and spacing, then tries in turn the number-style formats, the
 * number-format formats, locale date strings, time strings and the format variant table, and
 * passes the first match to the editor view's applyFormat. getFormatPattern works the other way,
 * turning a preset id into a pattern. Both rely on needsTrailingSpace and needsLeadingSpace, so
 * the spacing one adds matches the spacing the other removes.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.common.i18n.LocaleUtil;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.spreadsheet.doc.format.FormatNameTable;
import com.tf.spreadsheet.doc.format.FormatPresets;
import com.tf.spreadsheet.doc.format.FormatResources;
import com.tf.spreadsheet.doc.format.GeneralFormatSymbols;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.thinkdroid.calc.edit.action.NumberFormatAction;
import com.tf.thinkdroid.calc.edit.action.NumberStyleAction;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class FormatHelper {
	
	/**
	 * Returns without change when there is no book view, book or active sheet, and also when the
	 * number-style or number-format action is missing. Values passed on are: type, the table that
	 * matched; ssSubId, the index within it; dps, the decimal count found or -1; and presetId, the
	 * matched built-in or currency preset or -1.
	 */
	public static void refreshCellFormat(CalcEditorActivity activity) {
		if (activity.getEditorBookView() != null) {
			CalcWorkbook book = activity.getCalcBook();
			if (book != null) {
				CVSheet sheet = book.getSheet(book.getActiveSheetIndex());
				if (sheet != null) {
					Selection2 sel = sheet.getSelection();
					String s;
					// An entire-sheet selection has no single cell to read, so the sheet's default
					// style supplies the format index.
					if (sel.getActiveRange().isEntireSheet(sheet.getLimits())) {
						CellFormat cf = (CellFormat) book.styleTable.get(sheet.getDefaultStyleIndex());
						s = book.formatSet.getNamedData(cf.formatIndex).name;
					}
					else {
						CellFormat cf = sheet.getCellFormatAt(sel.getActiveRow(), sel.getActiveCol());
						s = book.formatSet.getNamedData(cf.formatIndex).name;
					}
					if (s != null) {
						int dps = -1;
						// Decimal places are recorded and collapsed so the tables can match one
						// pattern. For example, "#,##0.00" gives dps 2, since countDecimalZeros
						// finds two zeros after "0.", and the "0.00" is replaced so the string
						// becomes "#,##0".
						if (s.indexOf("0.0") != -1) {
							dps = countDecimalZeros(s);
							s = FormatNameTable.replaceAll(s, zeroDecimalPattern(dps), "0");
						}
						// A decimal point directly before the exponent, as in "0.E+00", is dropped
						// to give "0E+00".
						if (s.indexOf("0.E") != -1) {
							s = FormatNameTable.replaceAll(s, "0.E", "0E");
						}
						int presetId = -1;
						String presetStr;
						// Only thousands-grouped formats are checked for presets. Question marks
						// and the listed locale suffix tokens are removed first, then presetId
						// starts at 0. It is set by the first built-in preset found in the string
						// and, after that, by the first currency format found; each match has its
						// spaced text cut out.
						if (s.indexOf("#,##0") != -1) {
							if (s.indexOf("?") != -1) {
								s = FormatNameTable.replaceAll(s, "?", "");
							}
							s = FormatNameTable.replaceAll(s, "_p_t_a", "");
							s = FormatNameTable.replaceAll(s, "_T_L", "");
							s = FormatNameTable.replaceAll(s, "_k_r_.", "");
							s = FormatNameTable.replaceAll(s, "_z_ł", "");
							presetStr = null;
							presetId = 0;
							for (int i = 1; i < FormatPresets.BUILT_IN_FORMATS.length; i++) {
								presetStr = FormatPresets.BUILT_IN_FORMATS[i];
								// For preset 1 under a Korean locale, when the preset text itself
								// is absent, an alternative quoted sequence is matched in its
								// place.
								if (i == 1) {
									Locale l = LocaleUtil.getLocale();
									if (l.getLanguage().equals("ko") && s.indexOf(presetStr) == -1) {
										if (s.indexOf("\"\\\"") != -1) {
											presetStr = "\"\\\"";
										}
									}
								}
								if (s.indexOf(presetStr) != -1) {
									presetId = i;
									// The same spacing rules that getFormatPattern adds are
									// applied here, so the exact spaced text is what gets removed.
									if (needsTrailingSpace(presetId)) {
										presetStr = presetStr + "\\ ";
									}
									if (needsLeadingSpace(presetId)) {
										presetStr = "\\ " + presetStr;
									}
									s = FormatNameTable.replaceAll(s, presetStr, "");
									break;
								}
							}
							
							int i;
							for (i = 0; i < FormatPresets.CURRENCY_FORMATS.length; i++) {
								if (s.indexOf(FormatPresets.CURRENCY_FORMATS[i]) != -1) {
									presetStr = wrapInCurrencyBrackets(FormatPresets.CURRENCY_FORMATS[i]);
									if (needsTrailingSpace(i + 124)) {
										presetStr = presetStr + "\\ ";
									}
									if (needsLeadingSpace(i + 124)) {
										presetStr = "\\ " + presetStr;
									}
									s = FormatNameTable.replaceAll(s, presetStr, "");
									// Currency presets are numbered after all built-in presets,
									// the same indexing getFormatPattern reverses.
									presetId = i + FormatPresets.BUILT_IN_FORMATS.length;
									break;
								}
							}
						}
						
						s.indexOf("#,##0");
						// 11 marks "no match yet": each later stage runs only while type is still
						// 11, and it falls back to 0 at the end.
						int type = 11;
						int ssSubId = -1;
						// Number-style formats are tried only when no preset, or only preset 0,
						// was found. The comparison replaces thousands grouping with a plain "0".
						if (presetId == -1 || presetId == 0) {
							NumberStyleAction nsa = (NumberStyleAction) activity.getAction(R.id.cmd_number_style);
							if (nsa == null) {
								return; 
							}
							String[] nsFormats = nsa.getFormats();
							if (nsFormats == null) {
								return;
							}
							for (int i = 0; i < nsFormats.length; i++) {
								if (FormatNameTable.replaceAll(s, "#,##0", "0").equals(nsFormats[i])) {
									type = 1;
									ssSubId = i;
									break;
								}
							}
						}
						
						if (type == 11) {
							// The lookups after this block use the format as it was before this normalisation
							String unformatted = s;
							// When presetId is 33, padding tokens are dropped. If an escaped minus
							// remains, the text is cut before its last occurrence, and an escaped
							// minus is inserted after "[Red]" if present, otherwise after each
							// ";".
							boolean isAccounting = presetId == 33;
							if (isAccounting) {
								s = FormatNameTable.replaceAll(s, "_-", "");
								if (s.indexOf("\\-") != -1) {
									String s2 = s.substring(0, s.lastIndexOf("\\-"));
									if (s2.indexOf("[Red]") != -1) {
										s = FormatNameTable.replaceAll(s2, "Red]#", "Red]\\-#");
									}
									else {
										s = FormatNameTable.replaceAll(s2, ";", ";\\-");
									}
								}
							}
							s = FormatNameTable.replaceAll(s, "_ ;", ";");
							s = FormatNameTable.replaceAll(s, "\\ ", "");
							s = FormatNameTable.replaceAll(s, "_-;", ";");
							
							// Two identical sections separated by ";" collapse to one; for
							// example, "#,##0;#,##0" becomes "#,##0".
							if (s.indexOf(';') != -1) {
								String s2 = s.substring(0, s.indexOf(';'));
								String s3 = s.substring(s.indexOf(';') + 1, s.length());
								if (s2.equals(s3)) {
									s = s.substring(0, s.indexOf(';'));
								}
							}
							
							NumberFormatAction nfa = (NumberFormatAction) activity.getAction(R.id.cmd_number_format);
							if (nfa == null) {
								return; 
							}
							String[] nfFormats = nfa.getFormats();
							int nfLen = nfFormats.length;
							// The action's array is copied so the locale overrides below never
							// change the action's own list.
							String[] tmpNfFormats = new String[nfLen];
							System.arraycopy(nfFormats, 0, tmpNfFormats, 0, nfLen);
							// In the listed parenthesis locales, and for preset ids that use
							// parentheses, slots 2 and 3 are replaced with patterns that put
							// negatives in parentheses, the second in red.
							if (isParenNegativeLocale(LocaleUtil.getLocale()) && isNegativeParenFormatId(presetId)) {
								tmpNfFormats[2] = "#,##0_);\\(#,##0\\)";
								tmpNfFormats[3] = "#,##0_);[Red]\\(#,##0\\)";
							}
							for (int i = 0; i < tmpNfFormats.length; i++) {
								if (s.equals(tmpNfFormats[i])) {
									type = 2;
									ssSubId = i;
									break;
								}
							}
							// With no number-format match, the text from before normalisation is
							// restored for the date, time and variant lookups.
							if (type == 11) {
								s = unformatted;
							}
						}
						
						if (type == 11) {
							Locale l = LocaleUtil.getLocale();
							// Dates are matched against the current locale's date strings; times
							// below are matched against the default symbols' time strings.
							DateFormatSymbols dfs = new DateFormatSymbols(l);
							String[] dateStrs = dfs.dateFormatStrings;
							for (int i = 0; i < dateStrs.length; i++) {
								if (s.equals(dateStrs[i])) {
									type = 4;
									ssSubId = i;
									break;
								}
							}
						}
						
						if (type == 11) {
							DateFormatSymbols dfs = new DateFormatSymbols();
							String[] timeStrs = dfs.timeFormatStrings;
							for (int i = 0; i < timeStrs.length; i++) {
								if (s.equals(timeStrs[i])) {
									type = 5;
									ssSubId = i;
									break;
								}
							}
						}
						
						// The variant table's row becomes the type and its column the sub-id; the
						// comparison ignores surrounding whitespace.
						if (type == 11) {
							variants:
							for (int i = 0; i < FormatPresets.FORMAT_VARIANTS.length; i++) {
								for (int j = 0; j < FormatPresets.FORMAT_VARIANTS[i].length; j++) {
									if (s.trim().equals(FormatPresets.FORMAT_VARIANTS[i][j].trim())) {
										type = i;
										ssSubId = j;
										break variants;
									}
								}
							}
						}
						if (type == 11) {
							type = 0;
						}
						activity.getPresenter().editorView.applyFormat(activity, type, dps, presetId, ssSubId);
					}
				}
			}
		}
	}
	
	/**
	 * Builds "0." followed by dps zeros; for example, 3 gives "0.000" and 0 gives "0.".
	 */
	public static String zeroDecimalPattern(int dps) {
		String r;
		char[] chars = new char[2 + dps];
		chars[0] = '0';
		chars[1] = '.';
		for (int i = 2, len = chars.length; i < len; i++) {
			chars[i] = '0';
		}
		r = new String(chars);
		return r;
	}
	
	/**
	 * Counts the consecutive zeros right after the first "0."; for example, "0.00%" gives 2 and
	 * "0.0#" gives 1.
	 */
	public static int countDecimalZeros(String s) {
		int r = 0;
		int start = s.indexOf("0.");
		int len = s.length();
		for (int i = start + 2; i < len; i++) {
			if (s.charAt(i) != '0') {
				break;
			}
			r++;
		}
		return r;
	}
	
	/**
	 * Returns dps question marks; for example, 2 gives "??".
	 */
	public static String questionMarks(int dps) {
		char[] chars = new char[dps];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = '?';
		}
		return new String(chars);
	}
	
	/**
	 * For example, "X" becomes "[$X]", the bracketed form used for currency formats in both
	 * refreshCellFormat and getFormatPattern.
	 */
	public static String wrapInCurrencyBrackets(String s) {
		return "[$" + s + "]";
	}
	
	/**
	 * Ids at or past the built-in count select a currency format, wrapped in brackets, while lower
	 * ids select a built-in pattern. The trailing and then leading escaped spaces are then added
	 * by the same rules refreshCellFormat uses to strip them.
	 */
	public static String getFormatPattern(int presetId, boolean useLeadingDollar) {
		String r;
		
		if (presetId >= FormatPresets.BUILT_IN_FORMATS.length) {
			r = FormatPresets.CURRENCY_FORMATS[presetId - FormatPresets.BUILT_IN_FORMATS.length];
            r = FormatHelper.wrapInCurrencyBrackets(r);
		}
		else {
			r = FormatPresets.BUILT_IN_FORMATS[presetId];
		}
		
		if (FormatHelper.needsTrailingSpace(presetId)) {
			r = r + "\\ ";
		}
		if (FormatHelper.needsLeadingSpace(presetId)) {
			r = "\\ " + r;
		}
		
		return r;
	}
	
	/**
	 * True only for the listed language and country pairs, which are compared exactly and
	 * case-sensitively with the locale's codes.
	 */
	public static boolean isParenNegativeLocale(Locale l) {
		String lang = l.getLanguage();
		String country = l.getCountry();
		return ("ms".equals(lang) && "BN".equals(country))
				|| ("es".equals(lang) && "SV".equals(country))
	            || ("en".equals(lang) && "US".equals(country))
	            || ("zh".equals(lang) && "SG".equals(country))
	            || ("es".equals(lang) && "CR".equals(country))
	            || ("es".equals(lang) && "VE".equals(country))
	            || ("en".equals(lang) && "BZ".equals(country))
	            || ("zh".equals(lang) && "HK".equals(country))
	            || ("se".equals(lang) && "NO".equals(country))
	            || ("fo".equals(lang) && "FO".equals(country))
	            || ("es".equals(lang) && "HN".equals(country))
	            || ("zh".equals(lang) && "MO".equals(country))
	            || ("en".equals(lang) && "PH".equals(country))
	            || ("es".equals(lang) && "GT".equals(country))
	            || ("ms".equals(lang) && "MY".equals(country))
	            || ("pt".equals(lang) && "BR".equals(country))
	            || ("es".equals(lang) && "DO".equals(country))
	            || ("in".equals(lang) && "ID".equals(country))
	            || ("sw".equals(lang) && "KE".equals(country))
	            || ("es".equals(lang) && "PE".equals(country))
	            || ("qu".equals(lang) && "PE".equals(country))
	            || ("en".equals(lang) && "TT".equals(country))
	            || ("en".equals(lang) && "ZW".equals(country));
	}
	
	/**
	 * Preset 1 follows isParenNegativeLocale for the current locale. The listed ids, and every id
	 * from 124 up, give true; all other ids give false.
	 */
	public static boolean isNegativeParenFormatId(int ssId) {
		boolean r = true;
		
		if (ssId == 1) {
			r = isParenNegativeLocale(LocaleUtil.getLocale());
		}
		else if (!(
			(ssId == 0) ||
			(ssId == 3) ||
			(ssId == 6) ||
			(ssId == 10) ||
			(ssId == 15) ||
			(ssId == 19) ||
			(ssId == 29) ||
			(ssId == 45) ||
			(ssId == 44) ||
			(ssId == 55) ||
			(ssId == 56) ||
			(ssId == 62) ||
			(ssId == 69) ||
			(ssId == 70) ||
			(ssId == 71) ||
			(ssId == 72) ||
			(ssId == 73) ||
			(ssId == 77) ||
			(ssId == 79) ||
			(ssId == 87) ||
			(ssId == 88) ||
			(ssId == 89) ||
			(ssId == 91) ||
			(ssId == 97) ||
			(ssId == 98) ||
			(ssId == 99) ||
			(ssId == 100) ||
			(ssId == 101) ||
			(ssId == 102) ||
			(ssId == 110) ||
			(ssId == 111) ||
			(ssId >= 124)
		)) {
			r = false;
		}
		return r;
	}
	
	/**
	 * Entry 0 is only the currency symbol for index 0. Entries 1 up to the built-in name count
	 * join the name, a space and that index's symbol, and the currency formats follow unchanged.
	 * The list is fixed-size, backed by the array, and its length is the two counts added
	 * together.
	 */
	public static List getFormatStrings() {
		int builtInFormatCount = FormatPresets.FORMAT_NAMES.length;
		int currencyFormatCount = FormatPresets.CURRENCY_FORMATS.length;
		int totalFormatCount = builtInFormatCount + currencyFormatCount;
		String[] r = new String[totalFormatCount];
		int offset;
		r[0] = FormatResources.getCurrencySymbol(0);
		StringBuilder sb = new StringBuilder();
		for (offset = 1; offset < builtInFormatCount; offset++) {
			sb.append(FormatPresets.FORMAT_NAMES[offset]);
			sb.append(' ');
			sb.append(FormatResources.getCurrencySymbol(offset));
			r[offset] = sb.toString();
			sb.setLength(0);
		}
		for (int i = 0; i < currencyFormatCount; i++) {
			r[offset + i] = FormatPresets.CURRENCY_FORMATS[i];
		}
		return Arrays.asList(r);
	}
	
	/**
	 * Returns the 31 values 0 to 30 in order.
	 */
	public static List getDecimalPlacesList() {
		Integer[] r = new Integer[31];
		for (int i = 0; i <= 30; i++) {
			Integer j = i;
			r[i] = j;
		}
		return Arrays.asList(r);
	}
	
	/**
	 * Out-of-range ids, negative ones included, map to type 0 instead of throwing.
	 */
	public static int getFormatType(int presetId) {
		int r = 0;
		if (presetId >= 0 && presetId < FormatPresets.FORMAT_TYPES.length) {
			r = FormatPresets.FORMAT_TYPES[presetId];
		}
		return r;
	}
	
	/**
	 * True when the preset's FORMAT_TYPES entry is 3; unknown ids get type 0 and so give false.
	 */
	public static boolean isDateType(int presetId) {
		boolean r = false;
		r = getFormatType(presetId) == 3;
		return r;
	}
	
	/**
	 * For preset 1 the result is true when the currency pattern type is 1; otherwise it depends on
	 * the locale list. For any other id, only the listed ids give true, plus ids from 124 up when
	 * the pattern type is 1. A new GeneralFormatSymbols is built on each call to read that type.
	 */
	public static boolean needsSpacedSymbol(int presetId) {
		boolean r = true;
		String lang;
		String country;
		
		int formatType = new GeneralFormatSymbols().m_currencyFormatPatternType;
		if (presetId == 1) {
			if (formatType != 1) {
				lang = LocaleUtil.getLocale().getLanguage();
				country = LocaleUtil.getLocale().getCountry();
				r = 
					(lang.equals("mn") && country.equals("MN")) ||
					(lang.equals("fr") && country.equals("CA")) ||
					(lang.equals("el") && country.equals("GR")) ||
					(lang.equals("nl") && country.equals("BE")) ||
					(lang.equals("de") && country.equals("DE")) ||
					(lang.equals("de") && country.equals("LU")) ||
					(lang.equals("eu") && country.equals("ES")) ||
					(lang.equals("sv") && country.equals("FI")) ||
					(lang.equals("es") && country.equals("ES")) ||
					(lang.equals("ca") && country.equals("ES")) ||
					(lang.equals("pt") && country.equals("PT")) ||
					(lang.equals("fr") && country.equals("LU")) ||
					(lang.equals("fr") && country.equals("MC")) ||
					(lang.equals("fr") && country.equals("BE")) ||
					(lang.equals("fr") && country.equals("FR")) ||
					(lang.equals("fi") && country.equals("FI")) ||
					(lang.equals("sr") && country.equals("CS")) ||
					(lang.equals("hu") && country.equals("HU")) ||
					(lang.equals("cs") && country.equals("CZ")) ||
					(lang.equals("hr") && country.equals("HR")) ||
					(lang.equals("sv") && country.equals("SE")) ||
					(lang.equals("et") && country.equals("EE")) ||
					(lang.equals("is") && country.equals("IS")) ||
					(lang.equals("ro") && country.equals("RO")) ||
					(lang.equals("sq") && country.equals("AL")) ||
					(lang.equals("lt") && country.equals("LT")) ||
					(lang.equals("az") && country.equals("AZ")) ||
					(lang.equals("sl") && country.equals("SI")) ||
					(lang.equals("sk") && country.equals("SK")) ||
					(lang.equals("uz") && country.equals("UZ")) ||
					(lang.equals("tr") && country.equals("TR")) ||
					(lang.equals("pl") && country.equals("PL")) ||
					(lang.equals("uk") && country.equals("UA")) ||
					(lang.equals("mk") && country.equals("MK")) ||
					(lang.equals("sr") && country.equals("cs")) ||
					(lang.equals("bg") && country.equals("BG")) ||
					(lang.equals("ru") && country.equals("RU")) ||
					(lang.equals("tt") && country.equals("RU")) ||
					(lang.equals("ky") && country.equals("kg")) ||
					(lang.equals("uz") && country.equals("UZ")) ||
					(lang.equals("se") && country.equals("FI")) ||
					(lang.equals("bs") && country.equals("BA")) ||
					(lang.equals("sr") && country.equals("BA")) ||
					(lang.equals("hr") && country.equals("BA")) ||
					(lang.equals("se") && country.equals("SE"));
			}
		}
		else {
			r =
				(presetId == 4) ||
				(presetId == 21) ||
				(presetId == 32) ||
				(presetId == 34) ||
				(presetId == 35) ||
				(presetId == 36) ||
				(presetId == 38) ||
				(presetId == 40) ||
				(presetId == 41) ||
				(presetId == 42) ||
				(presetId == 45) ||
				(presetId == 47) ||
				(presetId == 48) ||
				(presetId == 49) ||
				(presetId == 50) ||
				(presetId == 51) ||
				(presetId == 52) ||
				(presetId == 53) ||
				(presetId == 59) ||
				(presetId == 60) ||
				(presetId == 64) ||
				(presetId == 68) ||
				(presetId == 75) ||
				(presetId == 76) ||
				(presetId == 78) ||
				(presetId == 81) ||
				(presetId == 84) ||
				(presetId == 85) ||
				(presetId == 106) ||
				(presetId == 107) ||
				(presetId == 108) ||
				(presetId == 109) ||
				(presetId == 112) ||
				(presetId == 113) ||
				(presetId == 114) ||
				(presetId == 115) ||
				(presetId == 116) ||
				(presetId == 117) ||
				(presetId == 118) ||
				(presetId == 119) ||
				(presetId == 120) ||
				(presetId == 121) ||
				(presetId == 122) ||
				(presetId == 39) ||
				(presetId == 65) ||
				(presetId == 66) ||
				(presetId == 67) ||
				(presetId == 74) ||
				(formatType == 1 && presetId >= 124);
		}
		return r;
	}
	
	/**
	 * For preset 1, only the listed locales get a trailing escaped space; for other ids, the
	 * listed ids and every id from 124 up do.
	 */
	public static boolean needsTrailingSpace(int presetId) {
		boolean r = true;
		
		if (presetId == 1) {
			Locale l = LocaleUtil.getLocale();
			String lang = l.getLanguage();
			String country = l.getCountry();
			r =
				(lang.equals("es") && country.equals("AR")) ||
				(lang.equals("es") && country.equals("EC")) ||
				(lang.equals("es") && country.equals("CL")) ||
				(lang.equals("es") && country.equals("CO")) ||
				(lang.equals("es") && country.equals("PR")) ||
				(lang.equals("qu") && country.equals("EC")) ||
				(lang.equals("es") && country.equals("BO")) ||
				(lang.equals("qu") && country.equals("BO")) ||
				(lang.equals("es") && country.equals("UY")) ||
				(lang.equals("gl") && country.equals("ES")) ||
				(lang.equals("nl") && country.equals("NL")) ||
				(lang.equals("de") && country.equals("AT")) ||
				(lang.equals("it") && country.equals("IT")) ||
				(lang.equals("es") && country.equals("PA")) ||
				(lang.equals("es") && country.equals("VE")) ||
				(lang.equals("es") && country.equals("NI")) ||
				(lang.equals("de") && country.equals("LI")) ||
				(lang.equals("es") && country.equals("PY")) ||
				(lang.equals("no") && country.equals("NO")) ||
				(lang.equals("da") && country.equals("DK")) ||
				(lang.equals("se") && country.equals("NO")) ||
				(lang.equals("es") && country.equals("HN")) ||
				(lang.equals("lv") && country.equals("LV")) ||
				(lang.equals("fo") && country.equals("FO")) ||
				(lang.equals("zu") && country.equals("ZA")) ||
				(lang.equals("tn") && country.equals("ZA")) ||
				(lang.equals("xh") && country.equals("ZA")) ||
				(lang.equals("es") && country.equals("PE")) ||
				(lang.equals("af") && country.equals("ZA")) ||
				(lang.equals("qu") && country.equals("PE")) ||
				(lang.equals("en") && country.equals("ZA")) ||
				(lang.equals("de") && country.equals("CH")) ||
				(lang.equals("it") && country.equals("CH")) ||
				(lang.equals("fr") && country.equals("CH"));
		}
		else if (
			(presetId == 8) ||
			(presetId == 9) ||
			(presetId == 11) ||
			(presetId == 12) ||
			(presetId == 13) ||
			(presetId == 22) ||
			(presetId == 24) ||
			(presetId == 31) ||
			(presetId == 33) ||
			(presetId == 37) ||
			(presetId == 44) ||
			(presetId == 46) ||
			(presetId == 54) ||
			(presetId == 55) ||
			(presetId == 57) ||
			(presetId == 58) ||
			(presetId == 61) ||
			(presetId == 69) ||
			(presetId == 70) ||
			(presetId == 71) ||
			(presetId == 79) ||
			(presetId == 83) ||
			(presetId == 101) ||
			(presetId == 77) ||
			(presetId == 90) ||
			(presetId == 93) ||
			(presetId == 103) ||
			(presetId == 104) ||
			(presetId == 105) ||
			(presetId == 20) ||
			(presetId == 23) ||
			(presetId == 72) ||
			(presetId == 73) ||
			(presetId == 92) ||
			(presetId == 94) ||
			(presetId == 95) ||
			(presetId == 96) ||
			(presetId == 102) ||
			(presetId >= 124)
		) {
			r = true;
		}
		else {
			r = false;
		}
		return r;
	}
	
	/**
	 * Preset 1 returns false at once for the three listed locales, and ids 4, 81 and 118 always
	 * give false. Any other id defers to needsSpacedSymbol; for example, preset 1 under de-DE with
	 * a currency pattern type other than 1 gives true.
	 */
	public static boolean needsLeadingSpace(int presetId) {
		boolean r = false;
		
		if (presetId == 1) {
			String lang = LocaleUtil.getLocale().getLanguage();
			String country = LocaleUtil.getLocale().getCountry();
			if (
				(lang.equals("mn") && country.equals("MN")) ||
				(lang.equals("sq") && country.equals("AL")) ||
				(lang.equals("ru") && country.equals("RU"))
			) {
				return r;
			}
		}
		if (
			(presetId != 4) &&
			(presetId != 81) &&
			(presetId != 118)
		) {
			r = needsSpacedSymbol(presetId);
		}
		return r;
	}
}
