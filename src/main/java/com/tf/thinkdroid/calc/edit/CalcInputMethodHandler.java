/*
 * Connects the spreadsheet editor's cell input box to the input-state object. On construction it
 * registers itself as the box's key, text and focus listener and as an orientation listener. When
 * a cell is activated it picks the number, text or formula keypad from the cell's content; on a
 * small landscape screen text mode is forced instead. Key codes released on the on-screen keypads
 * become edits of the box's editable text, and losing focus tears input down. While the user picks
 * cells for a formula, formulaSelectionPos tracks the span of the inserted reference, so each new
 * pick replaces the last one.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lordedor.pansy3d.R;
import com.tf.cvcalc.doc.CVBook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CVRange3D;
import com.tf.spreadsheet.doc.ICell;
import com.tf.spreadsheet.doc.RangeUnparser;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.CVErr;
import com.tf.thinkdroid.calc.CVAndroidViewEvent;
import com.tf.thinkdroid.calc.OrientationChangeListener;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.calc.edit.util.AutoCompleteUtil;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.AndroidUtils;

/**
 * 입력창의 버튼 이벤트에 대응하고, 입력창이 활성화 되고 비활성화 될때의 처리 클래스
 * 
 */
public class CalcInputMethodHandler implements 
	TextWatcher, KeyboardView.OnKeyboardActionListener, View.OnClickListener, 
	CalcMetaKeyConstants, View.OnFocusChangeListener, OrientationChangeListener, View.OnKeyListener 
{
	protected CalcEditorActivity activity;
	protected CalcEditText editBox;
	
	/**
	 * 입력상태 객체
	 */
	protected CalcInputMethodState inputMethodState;
	
	/**
	 * Index 0 is where the inserted range reference starts, or -1 when none is pending; index 1 is
	 * its exclusive end, and it is only read after index 0 has been set by a pick.
	 */
	private int[] formulaSelectionPos = new int[2];
	
	/**
	 * Set to true by insertFunction when the function text is placed in text state on a small
	 * landscape screen.
	 */
	private boolean isLandScapeFormulaInputMode = false;

	protected CalcInputMethodHandler(CalcEditorActivity activity, CalcInputMethodState inputMethodState, CalcEditText editBox) {
		this.activity = activity;
		this.inputMethodState = inputMethodState;
		this.editBox = editBox;
		// Both entries start at -1, so the first range pick anchors at the cursor.
		formulaSelectionPos = new int[] { -1, -1 };
		editBox.setOnKeyListener(this);
		editBox.addTextChangedListener(this);
		editBox.setOnFocusChangeListener(this);
		activity.addOrientationChangeListener(this);
	}

	/**
	 * Does nothing once the state is invisible, so a repeated focus loss does not fire a second
	 * "editEnded" event. Otherwise it commits first on small landscape screens, but not while a
	 * configuration change is in progress. It then hides input, ends cell picking, switches all
	 * three mode buttons off (-1), gives focus back to the book view and notifies listeners.
	 */
	public void deactivateInputMethod() {
		if (inputMethodState.isInvibleState() == false) {
			if (AndroidUtils.isSmallScreen(activity)
					&& activity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE
					&& activity.isConfigurationChanged() == false) {
				commitExtractText();
			}

			inputMethodState.toInvisibleState();
			resetFormulaSelection();
			keyboardButtonOnOff(-1);
			activity.focusToBookView();		
			
			final CVAndroidViewEvent event = CVAndroidViewEvent.obtain(this, "editEnded", null, null);
			activity.propertyChange(event);
		}
	}

	/**
	 * Runs the cell-data input action with keepFocus set; unlike keys -8, -9 and -23 it passes no
	 * commitMethod.
	 */
	private void commitExtractText() {
		final TFAction.Extras extras = new TFAction.Extras(2);
		extras.put("keepFocus", Boolean.TRUE);
		activity.getAction(R.id.calc_act_input_cell_data).action(extras);
	}

	/**
	 * 입력창에 표시할 내용을 가져와서 알맞은 입력 상태로 전환한다.
	 * @param book 엑셀시트가 들어있는 책 객체
	 * @param sheetIndex 엑셀 시트
	 * @param row 행번호
	 * @param col 열번호
	 */
	public void activateInputMethod(CVBook book, int sheetIndex, int row, int col) {
		// The target cell is stored in the shared InputCellInfo; updateFormulaSelectionText later
		// compares its sheetIndex with the picked range's sheet.
		final InputCellInfo inputCellInfo = activity.getEditorBookView().getInputCellInfo();
		
		inputCellInfo.sheetIndex = sheetIndex;
		inputCellInfo.row = row;
		inputCellInfo.col = col;
						
		CVSheet sheet = book.getSheet(sheetIndex);
		ICell cell = sheet.getCell(row, col);
		
		activity.clearCopyData();

		// Autocomplete suggestions come from the sheet's current selection and are bound to the
		// box as a one-line dropdown.
		final String cellContentList[] = 
			AutoCompleteUtil.getCellContentList(sheet.getSelection(),
												sheet, true);

		editBox.setAdapter(
				new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, cellContentList));
		editBox.requestFocus();
		// 시트명 편집창을 닫는다.
		((EditorTabWidget) activity.getTabContainer().getTabWidget()).hideTitleEditor();
		// 화면 변경 없이 입력 상태만 비활성 상태로 전환한다.
		inputMethodState.toInvisibleStateWithoutViewChange();

		if(AndroidUtils.isSmallScreen(activity) && activity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			// 작은 화면이고(폰) 가로 방향일 때
			// 텍스트 입력 창으로만 전환한다.
			activateInputMethod(book, cell, 1);
			inputMethodState.hideKeyboardButtonGroup();
		}
		else {
			final int type = getInputMethodStateType(cell);
			activateInputMethod(book, cell, type);
		}
	}
	
	/**
	 * Types are 0 number, 1 text and 2 formula; any other value opens an empty number keypad. A
	 * pending configuration change overrides the type and restores the saved string in text state,
	 * with the text button lit.
	 */
	public void activateInputMethod(CVBook book, ICell cell, int type) {
		if (activity.isConfigurationChanged()) {
			keyboardButtonOnOff(1);
			inputMethodState.setTextContents(activity.getConfigurationChangedString());
			inputMethodState.toTextState(true);
		} 
		else if (type == 2) {
			keyboardButtonOnOff(2);
			final String content = cell.getCellContent(book);
			// Strips array-formula braces: "{=SUM(A1:B2)}" passes every test and becomes
			// "=SUM(A1:B2)". "{=}" has length 3 and is kept as it is.
			if (content != null && content.length() > 3 && content.charAt(0) == '{'
					&& content.charAt(1) == '=' && content.charAt(content.length() - 1) == '}') {
				inputMethodState.setFormulaContents(content.substring(1, content.length() - 1));
			} 
			else {
				inputMethodState.setFormulaContents(content);
			}
			inputMethodState.toFormulaState(0);
			// For an error cell, the error description is shown as a toast after the formula
			// keypad opens.
			if (cell.isErrorCell()) {
				String errorDesc = new String(CVErr.getErrorDescs(cell.getCellErrorData()));
				activity.showToastMessage(errorDesc);
			}
		} 
		else if (type == 0) {
			keyboardButtonOnOff(0);
			String contents = cell.getCellContent(book);
			CellFormat cellFormat = (CellFormat) book.getCellFormatMgr()
					.get(cell.getCellFormatIndex());
			short formatIndex = cellFormat.getFormat();
			// For these four format indices a '$' is prefixed to the shown contents, so 12.5
			// becomes "$12.5" in number state.
			if (formatIndex == 42 || formatIndex == 44 || formatIndex == 6 || formatIndex == 8) {
				contents = "$" + contents;
			}
			inputMethodState.setNumberContents(contents);
			inputMethodState.toNumberState();
		} 
		else if (type == 1) {
			keyboardButtonOnOff(1);
			inputMethodState.setTextContents(cell.getCellContent(book));
			inputMethodState.toTextState(true);
		} 
		else {
			inputMethodState.setNumberContents(null);
			inputMethodState.toNumberState();
		}

	}	

	/**
	 * A formula cell always wins. A logical or text cell gets type 1 only if it is not also
	 * numeric. Every other cell, for example a plain number, gets type 0.
	 */
	protected int getInputMethodStateType(ICell cell) {
		int type = 0;
		if (cell.isFormulaCell()) {
			type = 2;
		} 
		else if (!cell.isNumericCell() && (cell.isLogicalCell() || cell.isTextCell())){
			type = 1;
		}	
		return type;
	}

	// 입력창에서 선택된 영역이 있다면, 선택된 부분을 지운다.
	// 선택된 영역이 있으면 true, 선택된 영역이 없으면 false를 리턴한다.
	private boolean deleteIfSelected() {
		int selectionStart = editBox.getSelectionStart();
		int selectionEnd = editBox.getSelectionEnd();
		Editable editor = editBox.getEditableText();
		boolean returnValue = true;
		if (selectionStart != selectionEnd) {
			editor.delete(selectionStart, selectionEnd);
			returnValue = true;
		}
		else {
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * TextWatcher.<p>
	 * 수식 입력 상태에서 입력창이 비면 '='를 다시 넣는다.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Keeps '=' as the minimum formula content. The append calls this watcher again, but the
		// length is then 1, so there is no recursion. Any pending reference span is dropped
		// because its positions no longer hold.
		if (inputMethodState.isFormulaInputState() && s.length() == 0) {
			s.append('=');
			resetFormulaSelection();
		}
	}

	/** TextWatcher */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * TextWatcher.<p>
	 * 수식창이 포커스를 가질때 라인수를 조절한다. 
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (editBox.hasFocus()) {
			int lineCount = editBox.getLineCount();
			// Grows the box with its content up to four lines: 6 lines of text give 4, 2 give 2.
			editBox.setLines(lineCount >= 4? 4 : lineCount);
		}
	}

	/** OnKeyboardActionListener */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
	}

	/** OnKeyboardActionListener */
	@Override
	public void onPress(int primaryCode) {
	}
	
	/**
	 * Only clears the state's currency and percent flags while in number state; the text in the
	 * box is left untouched.
	 */
	public void clearNumberKeyboardSymbols() {
		if(inputMethodState.isNumberState()) {
			if(inputMethodState.isCurrencyOn()) {
				inputMethodState.turnOffCurrency();
			}
			if(inputMethodState.isPercentOn()) {
				inputMethodState.turnOffPercent();
			}
		}
	}

	/**
	 * Removes a '%' only when it is the last character, for example "12%" becomes "12".
	 */
	private void clearPercent() {
		if (editBox.length() > 0 && editBox.getEditableText().charAt(editBox.length() - 1) == '%') {
			editBox.getEditableText().delete(editBox.length() - 1, editBox.length());
		}
	}

	/**
	 * "12" becomes "12%" with the cursor placed before the '%', so later digits are typed in front
	 * of it. Text that already ends in '%' is left unchanged.
	 */
	private void setPercent() {
		if (editBox.length() == 0 || editBox.getEditableText().charAt(editBox.length() - 1) != '%') {
			editBox.getEditableText().append("%");
			int index = editBox.length() - 1;
			editBox.setSelection(index, index);
		}
	}

	/**
	 * Removes a leading '$' or one right after a minus sign: "$5" becomes "5", and "-$5" becomes
	 * "-5".
	 */
	private void clearCurrency() {
		if (editBox.length() > 0 && editBox.getEditableText().charAt(0) == '$') {
			editBox.getEditableText().delete(0, 1);
		}
		else if (editBox.length() > 1 && editBox.getEditableText().charAt(0) == '-'
				&& editBox.getEditableText().charAt(1) == '$') {
			editBox.getEditableText().delete(1, 2);
		}
	}

	/**
	 * "-5" becomes "-$5", "5" becomes "$5" and an empty box becomes "$"; a mark that is already
	 * there is not doubled.
	 */
	private void setCurrency() {
		if (editBox.length() > 1 && editBox.getEditableText().charAt(0) == '-'
				&& editBox.getEditableText().charAt(1) != '$') {
			editBox.getEditableText().insert(1, "$");
		}
		else if (editBox.length() == 0 || editBox.getEditableText().charAt(0) != '$') {
			editBox.getEditableText().insert(0, "$");
		}
	}
	
	/**
	 * Only index 0 is reset; index 1 is rewritten by the next insert before anything reads it.
	 */
	private void resetFormulaSelection() {
		activity.getEditorBookView().clearFormulaSelection();
		formulaSelectionPos[0] = -1;
	}

	/**
	 * OnKeyboardActionListener. 실질적으로 모든 키 이벤트를 처리하는 메소드.
	 */ 
	@Override
	public void onRelease(int primaryCode) {
		// Any keypad key ends cell picking first, so a later pick inserts at the cursor instead of
		// replacing the previous reference.
		if (activity.getEditorBookView().isFormulaSelectionMode()) {
			resetFormulaSelection();
		}
		switch (primaryCode) {
		/* 숫자키보드의 음수 버튼을 눌렀을 때 동작은 아래와 같다.
		 * 1. 가장 왼쪽 자리가 비어있을 때 음수 표시를 추가한다.
		 * 2. 가장 왼쪽 자리가 채워져 있을 때(글자가 입력되어 있을 때) 
		 *    첫 글자가 음수 표시가 아니면, 첫 글자로 음수 표시를 추가한다. */
		case -22:
			confirmNegative();
			break;
		/* 숫자키보드의 양수 버튼을 눌렀을 때 동작은 아래와 같다.
		 * 1. 가장 왼쪽 자리에 음수 표시가 있을 때는 음수 표시를 지운다.
		 * 2. 그외에는 아무 동작도 하지 않는다. */
		case -21:
			confirmPositive();
			break;
		// 수식 키패드 전환
		case -20:
			inputMethodState.toFormulaState(2);
			break;
	    case -19:
	    	inputMethodState.toFormulaState(1);
	    	break;
	    case -18:
	    	inputMethodState.toFormulaState(0);
	    	break;
	    case -17:
	    	inputMethodState.toFormulaTextState();
	    	break;
	    // 셀 데이터를 입력하고 입력창을 숨긴다.
	    case -23:
	    	// Commits with commitMethod 2 and then hides input; nothing happens while the box is
	    	// disabled.
	    	if(editBox.isEnabled()) {
	    		TFAction.Extras extras = new TFAction.Extras(2);
	    		extras.put("keepFocus", Boolean.TRUE);
	    		extras.put("commitMethod", 2);
	    		activity.getAction(R.id.calc_act_input_cell_data).action(extras);
	    		inputMethodState.toInvisibleState();
	    	}
	    	break;
		// 동작버튼 아이콘 클릭시...
	    case -16: // 함수마법사
	    	activity.getAction(R.id.calc_act_func_wizard).onClick(activity.getBookView());
	    	break;
	    case -15: // 셀범위
	    	inputMethodState.toFormulaAddressState();
	        break;
	    // Keys -14 and -13 replace any selected text with the literal FALSE or TRUE; after the
	    // deletion the selection start is where the removed span began.
	    case -14:
	    	deleteIfSelected();
			editBox.getEditableText().insert(editBox.getSelectionStart(), "FALSE");
	    	break;
	    case -13:
	    	deleteIfSelected();
			editBox.getEditableText().insert(editBox.getSelectionStart(), "TRUE");
	    	break;
	    case -12:
	    	inputMethodState.toFormulaState(-1);
	        break;
		// The text follows the percent flag. When the flag is on, any currency mark and its flag
		// are cleared first so the two never coexist, and then '%' is appended. When it is off, a
		// trailing '%' is removed.
		case -11:     //퍼센트
			if (inputMethodState.isPercentOn()) {    //퍼센트 버튼이 켜져 있으면...
				if (inputMethodState.isCurrencyOn()) {    //화폐 버튼도 켜져 있으면
					clearCurrency();
					inputMethodState.turnOffCurrency();	//화폐를 OFF시킨다.
				}
				setPercent();
			}
			else {
				clearPercent();
			}
			break;
		// This mirrors the percent key: when currency is on, the percent sign and its flag are
		// cleared before the '$' is added; otherwise the '$' is removed.
		case -10:     //화폐
			if (inputMethodState.isCurrencyOn()) {   //화폐 버튼이 켜져 있으면...
				if (inputMethodState.isPercentOn()) {    //퍼센트 버튼도 켜져 있으면
					clearPercent();
					inputMethodState.turnOffPercent();
				}
				setCurrency();
			}
			else {
				clearCurrency();
			}
			break;
		// Keys -9 and -8 differ only in commitMethod (2 or 1). After the commit, both edit views
		// and the stored text are emptied so the next cell starts blank, and then the cell view's
		// bounds are recomputed.
		case -9:
			if (editBox.isEnabled()) {
				final TFAction.Extras extras = new TFAction.Extras(2);
				extras.put("keepFocus", Boolean.TRUE);
				extras.put("commitMethod", 2);
				activity.getAction(R.id.calc_act_input_cell_data).action(extras);

				// 에디터 박스의 값을 지운다.
				activity.getCellEditTextView().setText("");
				activity.editBox.setText("");
				activity.getCellEditTextView().setVisibility(View.INVISIBLE);
				
				inputMethodState.setTextContents(null);
				activity.getCellEditTextView().setVisibility(View.VISIBLE);
				
				activity.cellUpdateBounds();
			}
			break;
			
		case -8:
			if (editBox.isEnabled()) {
				final TFAction.Extras extras = new TFAction.Extras(2);
				extras.put("keepFocus", Boolean.TRUE);
				extras.put("commitMethod", 1);
				activity.getAction(R.id.calc_act_input_cell_data).action(extras);

				// 에디터 박스의 값을 지운다.
				activity.getCellEditTextView().setText("");
				activity.editBox.setText("");
				activity.getCellEditTextView().setVisibility(View.INVISIBLE);
				
				inputMethodState.setTextContents(null);
				activity.getCellEditTextView().setVisibility(View.VISIBLE);
				
				activity.cellUpdateBounds();
			}
			break;
		case -7: /* 수식버튼 이벤트 | 다음 수식부호로 이동  */
			Editable editor = editBox.getEditableText();
			// 커서가 가리키는 위치를 기준으로 다음 수식관련부호가 나올때까지 앞으로 이동한다
			int sel = editBox.getSelectionEnd() + 1 ;
			while ( sel < editBox.length() ) {
				sel++ ;
				if(sel == editBox.length()) break;
				char c = editor.charAt( sel ) ;
				if(isFormulaBreakKey(c) == true) break;
			}
			
			if(sel > editBox.length())
				sel = editBox.length();
			editBox.setSelection( sel ) ;
			break;
		// The cursor is set one past the break character that was found. For "=SUM(A1,B2)" with
		// the cursor at 9, sel goes from 8 to 7, finds ',' and the cursor goes to 8. Without a
		// break key the scan stops at index 0, giving 1; a cursor at 0 stays at 0.
		case -6: /* 수식버튼 이벤트 | 이전 수식부호로 이동  */
			editor = editBox.getEditableText();
			// 커서가 가리키는 위치를 기준으로 이전 수식관련부호가 나올때까지 뒤쪽으로 이동한다
			sel = editBox.getSelectionStart() - 1;
			while ( sel > 0) {
				sel--;
				char c = editor.charAt(sel);
				if(isFormulaBreakKey(c) == true) break;
			}
			editBox.setSelection(sel + 1) ;
			break;
		// A selection is deleted as a whole. Otherwise one character before the cursor is removed,
		// never index 0 in formula input, so the leading '=' survives. In number state, deleting
		// '%' or '$' turns off the matching flag so the buttons agree with the text.
		case Keyboard.KEYCODE_DELETE:
			if (!deleteIfSelected()) {
				int position = editBox.getSelectionStart();
				int min = 0;
				if(inputMethodState.isFormulaInputState()) {
					min = 1;
				}
				if (position > min) {
					char deleted = editBox.getText().charAt(position -1);
					editBox.getEditableText().delete(position - 1, position);
					
					if(inputMethodState.isNumberState()) {
						if(deleted == '%') {
							inputMethodState.turnOffPercent();
						}
						else if(deleted == '$') {
							inputMethodState.turnOffCurrency();
						}
					}
				}
			}
			break;
		// Any other code is taken as a character code and inserted at the cursor in place of the
		// selection; for example, 65 inserts 'A'.
		default:
			deleteIfSelected();
			editBox.getEditableText().insert(editBox.getSelectionStart(), 
					"" + (char) primaryCode);
			break;
		}
		
	}
	
	/**
	 * Lists the operators, separators, quote, braces and '!' that end a token in formula text;
	 * keys -6 and -7 jump between these characters.
	 */
	private boolean isFormulaBreakKey(char c) {
		boolean formulaBreak = false;
		
		switch(c) {
			case '!':
		    case '"':
		    case '&':
		    case '(':
		    case ')':
		    case '*':
		    case '+':
		    case ',':
		    case '-':
		    case '/':
		    case ';':
		    case '<':
		    case '=':
		    case '>':
		    case '^':
		    case '{':
		    case '}':
		    	formulaBreak = true;
		    	break;
		}
		
		return formulaBreak;
	}

	private void confirmNegative() {
		if (editBox.length() == 0) {
			editBox.getEditableText().append("-");
		}
		else if (editBox.length() > 0 && editBox.getEditableText().charAt(0) != '-') {
			editBox.getEditableText().insert(0, "-"); 
		}
	}

	/**
	 * Requires a length above 1, so a lone "-" is kept; "-5" becomes "5".
	 */
	private void confirmPositive() {
		if (editBox.length() > 1 && editBox.getEditableText().charAt(0) == '-') {
			editBox.getEditableText().delete(0, 1);
		}
	}

	@Override
	public void onText(CharSequence text) {
		
	}

	@Override
	public void swipeDown() {

	}

	@Override
	public void swipeLeft() {

	}

	@Override
	public void swipeRight() {

	}

	@Override
	public void swipeUp() {

	}

	/**
	 * 입력상태를 전환시키는 버튼 동작 
	 */
	@Override
	public void onClick(View view) {
		// Each mode button lights its own background before switching state. Both branches for the
		// number button do the same thing, and the text button passes false where activation
		// passes true.
		if (view.getId() == R.id.calc_btn_num) {
			keyboardButtonOnOff(0);
			if (inputMethodState.isFormulaState()) {
				inputMethodState.toNumberState();
			}
			else {
				inputMethodState.toNumberState();
			}
		}
		else if (view.getId() == R.id.calc_btn_txt) {
			keyboardButtonOnOff(1);
			inputMethodState.toTextState(false);
		}
		else if (view.getId() == R.id.calc_btn_func) {
			keyboardButtonOnOff(2);
			inputMethodState.toFormulaState(0);
		}
		/** 수식창에서 "함수마법사" 아이콘을 눌렀을시 이벤트 */
		else if (view.getId() == R.id.calc_btn_func_wizard) {
			activity.getAction(R.id.calc_act_func_wizard).onClick(activity.getBookView());
		}
	}
	
	/**
	 * -1 turns all three buttons off; 0 and 1 light number and text; 2, 3 and 4 all light the
	 * function button. Any other value leaves the backgrounds as they are.
	 */
	public void keyboardButtonOnOff(int state) {
		if (state == -1) {
			activity.findViewById(R.id.calc_btn_num).setBackgroundResource(R.drawable.calc_ip_number);
			activity.findViewById(R.id.calc_btn_txt).setBackgroundResource(R.drawable.calc_ip_text);
			activity.findViewById(R.id.calc_btn_func).setBackgroundResource(R.drawable.calc_tb_function);
		} 
		else if (state == 0) {
			activity.findViewById(R.id.calc_btn_num).setBackgroundResource(R.drawable.calc_ip_number_on);
			activity.findViewById(R.id.calc_btn_txt).setBackgroundResource(R.drawable.calc_ip_text);
			activity.findViewById(R.id.calc_btn_func).setBackgroundResource(R.drawable.calc_tb_function);
		} 
		else if (state == 1) {
			activity.findViewById(R.id.calc_btn_num).setBackgroundResource(R.drawable.calc_ip_number);
			activity.findViewById(R.id.calc_btn_txt).setBackgroundResource(R.drawable.calc_ip_text_on);
			activity.findViewById(R.id.calc_btn_func).setBackgroundResource(R.drawable.calc_tb_function);
		} 
		else if (state == 2
				|| state == 4
				|| state == 3) {
			activity.findViewById(R.id.calc_btn_num).setBackgroundResource(R.drawable.calc_ip_number);
			activity.findViewById(R.id.calc_btn_txt).setBackgroundResource(R.drawable.calc_ip_text);
			activity.findViewById(R.id.calc_btn_func).setBackgroundResource(R.drawable.calc_tb_function_on);
		}
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only focus loss acts: the function toast is hidden and input is deactivated.
		if (!hasFocus) {
			activity.hideFunctionToast();
			deactivateInputMethod();
		}
	}
	
	/**
	 * Captures the input state together with the current cursor position; insertFunction later
	 * reads the index back as its insertion point.
	 */
	public FormulaInputMethodInfo createFormulaInputMethodInfo() {
		FormulaInputMethodInfo formulaInputMethodInfo = inputMethodState.createFormulaInputMethodInfo();
		formulaInputMethodInfo.setIndex(editBox.getSelectionStart());
		return formulaInputMethodInfo;
	}

	public boolean isLandScapeFormulaInputMode() {
		return isLandScapeFormulaInputMode;
	}
	
	public void setLandScapeFormulaInputMode(boolean isLandScapeFormulaInputMode) {
		 this.isLandScapeFormulaInputMode = isLandScapeFormulaInputMode;
	}
	
	/**
	 * With contents "=A1+", index 4 and name "SUM", the result is "=A1+SUM()" and the cursor goes
	 * to 4+5-1=8, between the parentheses. Contents "12" without '=' give "=SUM()12" with the
	 * cursor at 5. An index of 0 with a leading '=' appends at the end. A null name restores the
	 * saved contents and keeps the saved index.
	 */
	public void insertFunction(FormulaInputMethodInfo formulaInputMethodInfo, CharSequence functionName) {
		editBox.requestFocus();
		StringBuffer fsb = null;
		int start = formulaInputMethodInfo.getIndex();
		
		if(functionName != null) {
			fsb = new StringBuffer(formulaInputMethodInfo.getFormulaContents());
			StringBuilder sb = new StringBuilder();
			
			if(fsb.length() > 0) {
				if(fsb.charAt(0) != '=') {
					start = 0;
					sb.append('=');
				}
				else {
					if(start == 0) {
						start = fsb.length();
					}
				}
				
			}
			else {
				sb.append('=');
			}
			sb.append(functionName);
			sb.append('(');
			sb.append(')');
			
			fsb.insert(start, sb);
			inputMethodState.setFormulaContents(fsb.toString());
			start = start + sb.length() - 1;
		}
		else {
			inputMethodState.setFormulaContents(formulaInputMethodInfo.getFormulaContents());
		}

		activity.disableActions();
		
		if (AndroidUtils.isSmallScreen(activity)
				&& activity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			isLandScapeFormulaInputMode = true;
			// fsb is null only when no function name was given, and then the saved formula text is
			// used.
			inputMethodState.setTextContents(fsb != null ? fsb.toString() : formulaInputMethodInfo.getFormulaContents());
			inputMethodState.toTextState(true);
			inputMethodState.hideKeyboardButtonGroup();
		}
		else {
			inputMethodState.setNumberContents(formulaInputMethodInfo.getNumberContents());
			inputMethodState.setTextContents(formulaInputMethodInfo.getTextContents());
			// On larger screens the saved number and text contents are restored, and the saved
			// formula keypad is reopened with the cursor at start.
			inputMethodState.toFormulaState(formulaInputMethodInfo.getFormulaKeyboardNumber(), start);
		}
		
	}

	@Override
	public void onOrientationChanged(int orientation) {
		activity.hideFunctionToast();
	}

	public CalcInputMethodState getInputMethodState() {
		return inputMethodState;
	}

	/**
	 * 선택한 셀 범위의 참조 문자열(C3 같은)을 입력창에 넣는다.
	 * */
	public void updateFormulaSelectionText(InputCellInfo inputCellInfo, CVRange3D range) {
		// A range on the input cell's sheet is written as a plain reference; any other sheet gives
		// a 3D reference. The first pick anchors at the cursor, and later picks delete the
		// previous span and insert at the same anchor. So picking A1 and then B2 leaves only B2,
		// and index 1 becomes anchor plus text length.
		final CVBook book = activity.getBookView().getBook();
		
		String text;
		if (range.getFirstSheetIndex(book) == inputCellInfo.sheetIndex) {
			text = RangeUnparser.getRangeString(book, range, false, 0, 0);
		} else {
			text = RangeUnparser.getRef3DString(book, range, false, 0, 0);
		}
		
		if(formulaSelectionPos[0] < 0) {
			formulaSelectionPos[0] = editBox.getSelectionStart();
		}
		else if(formulaSelectionPos[1] > formulaSelectionPos[0]) {
			try {
				editBox.getEditableText().delete(formulaSelectionPos[0], formulaSelectionPos[1]);
			}
			catch(Exception e) {}
		}
		
		try {
			editBox.getEditableText().insert(formulaSelectionPos[0], text);
		}
		catch(Exception e) {}
		formulaSelectionPos[1] = formulaSelectionPos[0] + text.length();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// A hardware key also ends cell picking; returning false lets the box still handle the key
		// as usual.
		if(activity.getEditorBookView().isFormulaSelectionMode()) {
			resetFormulaSelection();
		}
		return false;
	}

}
