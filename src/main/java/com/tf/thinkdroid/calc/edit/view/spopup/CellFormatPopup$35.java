/*
 * Responds to picks in the cell-format popup's category list and, for each number category, builds
 * a second-level depth panel the first time it is chosen, then reuses that panel later. Each pick
 * first reads the selected range's format code through a RangeFormatSummary. For the number
 * category, that code is stripped of decimals, flags and currency symbols so the panel's decimal
 * spinner, thousands checkbox and negative-number spinner can be preset. Panel and item ids are
 * stored in popup.itemIds, so a later pick finds the built panel through getDepthContent.
 * saveSelection then records the panel that was shown, and inner listeners apply the chosen
 * settings through the panel's labeled button item.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import android.widget.ArrayAdapter;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.util.RangeFormatSummary;
import com.tf.spreadsheet.doc.format.FormatNameTable;
import com.tf.spreadsheet.doc.format.FormatPresets;
import com.tf.spreadsheet.doc.format.FormatResources;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.calc.edit.action.NumberFormatAction;
import com.tf.thinkdroid.calc.edit.action.NumberStyleAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.TextSpinnerAdapter;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.CheckBoxItem;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

public final class CellFormatPopup$35
	implements ItemSelectionListener
{
	/**
	 * Owning popup whose activity, popupManager, resources and shared itemIds array are read and
	 * written by the branches below.
	 */
	final CellFormatPopup popup;

	/**
	 * The fixed id 2131492904 only calls restoreSelection. Any other itemId builds the format
	 * summary and is then compared with itemIds entries 32, 33, 39, 45, 50, 54, 58, 62 and 66. An
	 * id matching none of them, or the general entry, changes nothing further.
	 */
	public final void onItemSelected(int groupId, int itemId) {
		
		if (itemId == 2131492904) {
			popup.restoreSelection();
		} else {
		
			CalcWorkbook book = (CalcWorkbook) popup.activity.getDocument();
			SPopupManager spmgr = popup.popupManager;
			
			// format summary is used to find out what the current format is
			RangeFormatSummary summary = new RangeFormatSummary(book);
			// Fills the summary from the current selection before its xfIndex is read below.
			summary.applySelection();
			
			// format code is needed
			String code = "";
			short formatIndex = summary.xfIndex;
			// A negative xfIndex leaves code empty, so the "0.0", "0.E" and "#,##0" checks below
			// all fail and decimalPlace stays -1.
			if (formatIndex >= 0) {
				// xfIndex is used directly as the key into the workbook's formatSet, and the
				// entry's name is taken as the format code string.
				NamedData namedData = (NamedData) book.formatSet.get(formatIndex);
				code = namedData.name;
			}
			
			if (itemId == popup.itemIds[32]) {			// general
				
				// do nothing
				
			} else if (itemId == popup.itemIds[33]) {		// number
				
				// The number panel is built only while no depth content exists for itemIds[34].
				// That id is stored near the end of the build, so any later pick takes the else
				// branch and only refreshes the items.
				if (spmgr.getDepthContent(popup.itemIds[34]) == null) {
					int decimalPlace = -1;
					
					// The decimal-zero count from FormatHelper becomes the spinner's initial
					// value. That decimal pattern is then collapsed to "0" so the later
					// comparisons see the code without its fraction part.
					if (code.contains("0.0")) {
						decimalPlace = FormatHelper.countDecimalZeros(code);
						code = FormatNameTable.replaceAll(code, FormatHelper.zeroDecimalPattern(decimalPlace), "0");
					}
					// Scientific-style codes have "0.E" collapsed to "0E" as well.
					if (code.contains("0.E")) {
						code = FormatNameTable.replaceAll(code, "0.E", "0E");
					}
					
					// if the code is number, have to remove symbol and format flag to get style
					int foundedIndex = -1;
					// Symbol stripping runs only for codes with "#,##0" grouping, and it works on
					// a copy that replaces code only once all removals are done. foundedIndex
					// records the symbol that was found, or stays -1.
					if (code.contains("#,##0")) {
						String tmpCode = code;
						// remove format flag '?'
						if (tmpCode.contains("?")) {
							tmpCode = FormatNameTable.replaceAll(tmpCode, "?", "");
						}
						// remove symbol flag
						tmpCode = FormatNameTable.replaceAll(tmpCode, "_p_t_a", "");
						tmpCode = FormatNameTable.replaceAll(tmpCode, "_T_L", "");
						tmpCode = FormatNameTable.replaceAll(tmpCode, "_k_r_.", "");
						tmpCode = FormatNameTable.replaceAll(tmpCode, "_z_\u0142", "");
						
						// remove symbol
						for (int i = 1; i < FormatPresets.symbols.length; ++i) {
							if (tmpCode.contains(FormatPresets.symbols[i])) {
								foundedIndex = i;
								String node = FormatPresets.symbols[i];
								if (FormatHelper.needsTrailingSpace(foundedIndex)) {
									node += "\\ ";
								}
								if (FormatHelper.needsLeadingSpace(foundedIndex)) {
									node = "\\ " + node;
								}
								tmpCode = FormatNameTable.replaceAll(tmpCode, node, "");
								break;
							}
						}
						// Bracketed symbol codes are checked after the plain symbols, and a match
						// overwrites foundedIndex. The new value is offset past the symbols array,
						// so symbolCodes[2] gives symbols.length + 2. The spacing helpers get i +
						// 124 here rather than foundedIndex.
						for (int i = 0; i < FormatPresets.symbolCodes.length; ++i) {
							if (tmpCode.contains(FormatPresets.symbolCodes[i])) {
								foundedIndex = i + FormatPresets.symbols.length;
								String node = FormatHelper.wrapInCurrencyBrackets(FormatPresets.symbolCodes[i]);
								if (FormatHelper.needsTrailingSpace(i + 124)) {
									node += "\\ ";
								}
								if (FormatHelper.needsLeadingSpace(i + 124)) {
									node = "\\ " + node;
								}
								tmpCode = FormatNameTable.replaceAll(tmpCode, node, "");
								break;
							}
						}
						
						
						code = tmpCode;
					}
					
					// This is read after stripping, so the checkbox reflects whether the remaining
					// code still contains the "#,##0" grouping.
					boolean isSel1000Separator = code.contains("#,##0");
					
					int negNumIdx = -1;
					// The negative format is looked up only when foundedIndex is -1 or 0. The
					// grouping is reduced to "0", and the result must equal one of the
					// NumberStyleAction formats exactly. With no match, negNumIdx stays -1.
					if (foundedIndex == -1 || foundedIndex == 0) {						
						NumberStyleAction action = (NumberStyleAction) popup.activity.getAction(2131493512);
						String[] items = action.getFormats();
						String tmpCode = FormatNameTable.replaceAll(code, "#,##0", "0");
						for (int i = 0; i < items.length; ++i) {
							if (tmpCode.equals(items[i])) {
								negNumIdx = i;
								break;
							}
						}
					}
					
					DepthContent depthContent = spmgr.createDepthContent();
					
					depthContent.addRow2();
					// The button's id goes in itemIds[35]; the inner listener compares against it
					// to decide when to apply the settings.
					popup.itemIds[35] = depthContent.addItemToRow("number", new LabeledButtonItem(popup.activity, 2131166698, 2131493512));
					
					
					depthContent.addRow2();
					// The decimal-places spinner lists FormatHelper's choices, and parsing above
					// presets it from decimalPlace.
					final SpinnerItem2 decimalItem = new SpinnerItem2(popup.activity, popup.resources.getString(2131166713), -1);
					ArrayAdapter<String> dpAdapter = new ArrayAdapter<String>(popup.activity.getBaseContext(),
								android.R.layout.simple_spinner_item, FormatHelper.getDecimalPlacesList());
					dpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					decimalItem.setAdapter(dpAdapter);
					int id = depthContent.addItemToRow("number", decimalItem);
					popup.itemIds[36] = id;
					
					depthContent.addRow2();
					final CheckBoxItem thousandsItem = new CheckBoxItem(popup.activity, popup.resources.getString(2131166714), -1);
					popup.itemIds[37] = depthContent.addItemToRow("number", thousandsItem);
					
					
					depthContent.addRow2();
					final SpinnerItem2 negativeItem = new SpinnerItem2(popup.activity, popup.resources.getString(2131166715), -1);
					depthContent.addRow2();
					popup.itemIds[38] = depthContent.addItemToRow("number", negativeItem);
					
					
					// Storing the panel id here is what makes the getDepthContent check above find
					// the panel on the next pick.
					popup.itemIds[34] = depthContent.getId();
					
					final TextSpinnerAdapter spAdapter = new TextSpinnerAdapter(popup.activity.getBaseContext(), android.R.layout.simple_spinner_item);
					((NumberStyleAction) popup.activity.getAction(2131493512)).fillFormatList(spAdapter);
					spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					negativeItem.setAdapter(spAdapter);


					// The initial selections come from the parsing above; -1 is passed when no
					// decimals or no matching negative format were found.
					decimalItem.setSelected(Integer.valueOf(decimalPlace));
					thousandsItem.setSelected(isSel1000Separator);
					negativeItem.setSelected(Integer.valueOf(negNumIdx));
					
					depthContent.addListener(new ItemSelectionListener() {
						
						// On a button press, the current spinner and checkbox values are copied
						// into params. Only when the decimal places or separator differ from the
						// action's fields are those fields updated and the negative list refilled.
						// The button item, looked up in the registered panel, then runs onAction
						// with the params.
						public void onItemSelected(int groupId, int id) {
							
							if (id == popup.itemIds[35]) {
								ActionParams params = new ActionParams();
								params.put("decimalPlace", decimalItem.getSelected());
								params.put("negativeNumberIndex", negativeItem.getSelected());
								params.put("1000Separator", thousandsItem.isSelected());
								
								DepthContent localDepthContent = popup.popupManager.getDepthContent(popup.itemIds[34]);
								NumberStyleAction action = (NumberStyleAction) popup.activity.getAction(2131493512);
								int decimalPlace = ((Integer) decimalItem.getSelected()).intValue();
								boolean use1000Separator = thousandsItem.isSelected();
								if (action.useThousandsSeparator != use1000Separator || action.decimalPlaces != decimalPlace) {
									action.useThousandsSeparator = use1000Separator;
									action.decimalPlaces = decimalPlace;
									action.fillFormatList(spAdapter);
								}
								BaseItem item = (BaseItem) localDepthContent.findChildById(id);
								item.onAction(params);
							} else if (id == 2131492904) {
								popup.restoreSelection();
							}
						}
					});
					
				} else {
					// The panel already exists, so its items are refreshed with category number 1.
					// The other categories below pass 2 through 8, in the order currency,
					// accounting, date, time, percentage, fractions, scientific.
					popup.updateNumberFormatItems(1);
				}
				// Records the number panel's id through saveSelection whether the panel was just
				// built or reused.
				popup.saveSelection(popup.itemIds[34], 1);
				
			} else if (itemId == popup.itemIds[39]) {		// currency
				// Built like the number panel but without parsing the current code, so the symbol,
				// decimal and negative spinners get no initial selection here.
				if (spmgr.getDepthContent(popup.itemIds[40]) == null) {
					DepthContent depthContent = spmgr.createDepthContent();
					
					depthContent.addRow2();
					popup.itemIds[41] = depthContent.addItemToRow("currency", new LabeledButtonItem(popup.activity, 2131166699, 2131493513));

					
					depthContent.addRow2();
					final SpinnerItem2 symbolItem = new SpinnerItem2(popup.activity, popup.resources.getString(2131166716), -1);
					ArrayAdapter<String> symAdapter = new ArrayAdapter<String>(popup.activity, android.R.layout.simple_spinner_item, FormatHelper.getFormatStrings());
					symAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					symbolItem.setAdapter(symAdapter);
					popup.itemIds[42] = depthContent.addItemToRow("currency", symbolItem);
					
					
					depthContent.addRow2();
					final SpinnerItem2 decimalItem = new SpinnerItem2(popup.activity, popup.resources.getString(2131166713), -1);
					ArrayAdapter<String> decAdapter = new ArrayAdapter<String>(popup.activity.getBaseContext(),
								android.R.layout.simple_spinner_item, FormatHelper.getDecimalPlacesList());
					decAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					decimalItem.setAdapter(decAdapter);
					popup.itemIds[43] = depthContent.addItemToRow("currency", decimalItem);
					
					
					depthContent.addRow2();
					final SpinnerItem2 negativeItem = new SpinnerItem2(popup.activity, popup.resources.getString(2131166715), -1);
					popup.itemIds[44] = depthContent.addItemToRow("currency", negativeItem);
					
					
					depthContent.addRow2();
					popup.itemIds[40] = depthContent.getId();

					final TextSpinnerAdapter spAdapter = new TextSpinnerAdapter(popup.activity.getBaseContext(), android.R.layout.simple_spinner_item);
					((NumberFormatAction) popup.activity.getAction(2131493513)).fillFormatList(spAdapter);
					spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					negativeItem.setAdapter(spAdapter);
					
					depthContent.addListener(new ItemSelectionListener() {
						
						public void onItemSelected(int groupId, int id) {
							if (id == popup.itemIds[41]) {
								ActionParams params = new ActionParams();
								params.put("symbolIndex", symbolItem.getSelected());
								params.put("decimalPlace", decimalItem.getSelected());
								params.put("negativeNumberIndex", negativeItem.getSelected());
								
								DepthContent localDepthContent = popup.popupManager.getDepthContent(popup.itemIds[40]);
								NumberFormatAction action = (NumberFormatAction) popup.activity.getAction(2131493513);
								// set initializing values and update the adapter.
								int newSymbolIndex = ((Integer) symbolItem.getSelected()).intValue();
								int newDecimalPlace = ((Integer) decimalItem.getSelected()).intValue();
								// Only a changed symbol or decimal place updates the action and
								// refills the negative list; the negative choice itself travels
								// only in params.
								if (action.symbolIndex != newSymbolIndex || action.decimalPlace != newDecimalPlace) {
									action.symbolIndex = newSymbolIndex;
									action.decimalPlace = newDecimalPlace;
									action.fillFormatList(spAdapter);
								}
								
								BaseItem item = (BaseItem) localDepthContent.findChildById(id);
								item.onAction(params);
							} else if (id == 2131492904) {
								popup.restoreSelection();
							}
						}
					});
				}
				// Unlike the number, date and later categories, currency and accounting call
				// updateNumberFormatItems after a fresh build as well as on reuse.
				popup.updateNumberFormatItems(2);
				popup.saveSelection(popup.itemIds[40], 1);
				
			} else if (itemId == popup.itemIds[45]) {		// accounting
				
				if (spmgr.getDepthContent(popup.itemIds[46]) == null) {
					// The static helper gets the format code read above so it can preset its own
					// items.
					CellFormatPopup.buildAccountingContent(popup, code);
				}
				popup.updateNumberFormatItems(3);
				popup.saveSelection(popup.itemIds[46], 1);
				
			} else if (itemId == popup.itemIds[50]) {		// date
				
				// The date panel has one spinner of date format names, and its button passes the
				// chosen position as "index".
				if (spmgr.getDepthContent(popup.itemIds[51]) == null) {
					DepthContent depthContent = spmgr.createDepthContent();
					
					depthContent.addRow2();
					popup.itemIds[52] = depthContent.addItemToRow("date", new LabeledButtonItem(popup.activity, 2131166701, 2131493515));

					depthContent.addRow2();
					final SpinnerItem2 indexItem = new SpinnerItem2(popup.activity, popup.resources.getString(2131166717), -1);
					ArrayAdapter<String> indexAdapter = new ArrayAdapter<String>(popup.activity.getBaseContext(),
								android.R.layout.simple_spinner_item, FormatResources.getDateFormatNames(true));
					indexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					indexItem.setAdapter(indexAdapter);
					popup.itemIds[53] = depthContent.addItemToRow("date", indexItem);
					
					popup.itemIds[51] = depthContent.getId();
					
					depthContent.addListener(new ItemSelectionListener() {
						
						public void onItemSelected(int groupId, int id) {
							if (id == popup.itemIds[52]) {
								ActionParams params = new ActionParams();
								params.put("index", indexItem.getSelected());
								
								DepthContent localDepthContent = popup.popupManager.getDepthContent(popup.itemIds[51]);
								BaseItem item = (BaseItem) localDepthContent.findChildById(id);
								item.onAction(params);
							} else if (id == 2131492904) {
								popup.restoreSelection();
							}
						}
					});
				} else {
					popup.updateNumberFormatItems(4);
				}
				popup.saveSelection(popup.itemIds[51], 1);
				
			} else if (itemId == popup.itemIds[54]) {		// time
				
				// The time, percentage, fraction and scientific panels are each built by a static
				// helper from the current code; otherwise the existing items are refreshed.
				if (spmgr.getDepthContent(popup.itemIds[55]) == null) {
					
					CellFormatPopup.buildTimeContent(popup, code);
					
				} else {
					popup.updateNumberFormatItems(5);
				}
				popup.saveSelection(popup.itemIds[55], 1);
				
			} else if (itemId == popup.itemIds[58]) {		// percentage
				
				if (spmgr.getDepthContent(popup.itemIds[59]) == null) {
					
					CellFormatPopup.buildPercentageContent(popup, code);
					
				} else {
					popup.updateNumberFormatItems(6);
				}
				popup.saveSelection(popup.itemIds[59], 1);
				
			} else if (itemId == popup.itemIds[62]) {		// fractions
				
				if (spmgr.getDepthContent(popup.itemIds[63]) == null) {
					
					CellFormatPopup.buildFractionContent(popup, code);
					
				} else {
					popup.updateNumberFormatItems(7);
				}
				popup.saveSelection(popup.itemIds[63], 1);
				
			} else if (itemId == popup.itemIds[66]) {		// scientific

				if (spmgr.getDepthContent(popup.itemIds[67]) == null) {
					
					CellFormatPopup.buildScientificContent(popup, code);
					
				} else {
					popup.updateNumberFormatItems(8);
				}
				popup.saveSelection(popup.itemIds[67], 1);
				
			}
		}
	}

	/**
	 * Keeps the popup that every branch above reads and updates.
	 */
	public CellFormatPopup$35(CellFormatPopup popup) {
		this.popup = popup;
	}
}
