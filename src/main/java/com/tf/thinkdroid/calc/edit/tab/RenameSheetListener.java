/*
 * Handles input for renaming a sheet tab. The apply button and the Enter key validate the edited
 * name, the clear button empties the editor, and Back or loss of focus ends editing and hides the
 * keyboard. The name is read from nameWidget's editor and applied through tabWidget.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class RenameSheetListener implements DialogInterface.OnMultiChoiceClickListener,
	View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnLongClickListener
{
	final EditorTabWidget tabWidget;
	final EditorTabWidget nameWidget;
	
	RenameSheetListener(EditorTabWidget sheetOwner, EditorTabWidget nameOwner)
	{
		// The first argument becomes nameWidget and the second becomes tabWidget.
		nameWidget = sheetOwner;
		tabWidget = nameOwner;
	}
	
	private void applyName() {
		
		String sheetName = nameWidget.nameEditor.getText().toString().trim();
		boolean hasChar = false;
		// Each character is passed with its one-based position, and any single invalid character
		// rejects the whole name.
		for ( int i = 0; i <sheetName.length(); i++) {
			int strLen = i + 1;
			if (EditorTabWidget.isInvalidChar(strLen, sheetName.charAt(i))) {
				hasChar = true;
			}
		}

		// A valid name has 1 to 31 characters after trimming and no invalid character; otherwise a
		// warning is shown and nothing is renamed.
		if (hasChar || sheetName.length() <= 0 || sheetName.length() > 31   ) {
			AlertDialog.Builder builder = new AlertDialog.Builder(nameWidget.getContext());
			builder.setTitle(R.string.alert_title_warning);
			builder.setMessage(R.string.menu_sheet_rename_message2);
			builder.setPositiveButton(2131165393, new DialogInterface.OnClickListener() {  
				@Override
				public void onClick(DialogInterface dialog, int i)  
				{ 
					// The button restarts renaming with the rejected text, but only if a tab is
					// still selected.
					if (nameWidget.selectedTab != null) {
						nameWidget.startRenaming(sheetName);
					}
				}
			});
			builder.create().show();
		} else {
			tabWidget.renameSelectedTab(sheetName);
			tabWidget.endEditing();
			tabWidget.invalidate();
		}  
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
	}
	
	@Override
	public final void onClick(View v) {
		int id1 = v.getId();
        if( id1 == R.id.applyButton ){   
        	applyName();
        }
        if( id1 == R.id.clearButton ){        
        	nameWidget.nameEditor.setText("");
			nameWidget.nameEditor.requestFocus();
        }
        // Runs for the apply button and for any other view except the clear button.
        if( id1 != R.id.clearButton ){
        	tabWidget.getMaxFirstIndex();
        }
		
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if ( hasFocus ) {
			// Gaining focus refreshes the action bar; losing it ends editing without applying the
			// typed name.
			tabWidget.activity.refreshActionBar();
		} else {
			tabWidget.endEditing();
			tabWidget.hideKeyboard();
		}
		
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
    	boolean ret = true;
        // Only key-down is acted on; the matching key-up falls to the last branch and is reported
        // as not handled.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
        	applyName();
        }else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			tabWidget.endEditing();
			tabWidget.hideKeyboard();
        }else {
        	ret = false;
        }
		return ret;
	}

	@Override
	public final boolean onLongClick(View v) {
		tabWidget.getMaxFirstIndex();
		return true;
	}
    
}
