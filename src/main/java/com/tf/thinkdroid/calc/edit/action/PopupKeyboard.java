/*
 * Toggles the in-cell editor. When the input state is missing or closed, it makes the cell edit
 * field visible, updates its bounds and opens the editor. It also schedules a reveal of the active
 * cell 200 ms later. Otherwise it stops editing.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcInputMethodState;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.TFActivity;

public class PopupKeyboard extends CalcEditorAction {

    public PopupKeyboard(TFActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected void doIt(Extras extras) {
        final CalcEditorActivity context = getActivity();
        final BookView bookView = context.getBookView();
        CalcInputMethodState state = context.getInputHelper().getInputState();
        if (state == null || state.isClosed()) {
            context.cellEditTextView.setVisibility(View.VISIBLE);
            context.cellUpdateBounds();

            context.openCellEditor();
            
            // requestFocus에 의해 키보드가 등장하고,
            // 키보드가 등장하면서 viewport가 조절될 때까지의 딜레이동안 호출이 되지 않아서
            // 일정 시간이 지난 후에 한번 더 shift+scroll을 한다.
            bookView.postDelayed(new Runnable() {	
    			@Override
    			public void run() {
    				// The view and selection are read again when the runnable fires, so the reveal
    				// uses the active cell at that moment, not at the time of the tap.
    				final BookView bookView = context.getBookView();
    				Selection2 sel = bookView.getActiveSheet().getSelection();
    				// bVisibleCellCheck를 true로 해주면 화면에서 벗어났을때만 shift+scroll을 적용시킨다.
    				bookView.revealCell(sel.getActiveRow(),
    						sel.getActiveCol(), false);
    			}
    		}, 200l);
            
            // Returning here keeps the open path from falling through to stopEditing.
            return;
        }
        
        context.stopEditing();
    }
}
