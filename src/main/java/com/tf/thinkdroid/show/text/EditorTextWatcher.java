/*
 * Text watcher that ShapeTextEditor adds to each editor view it builds in showPopup. Any text
 * change calls showPopup on the editor activity's popup menu manager. The before-change and
 * after-change callbacks do nothing.
 */
package com.tf.thinkdroid.show.text;

import android.text.Editable;
import android.text.TextWatcher;

import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;

final class EditorTextWatcher implements TextWatcher {

    final ShapeTextEditor owner;
    
    EditorTextWatcher(ShapeTextEditor shapeTextEditor) {
        this.owner = shapeTextEditor;
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    	// The cast requires owner.activity to be a ShowEditorActivity; any other ShowActivity
    	// throws ClassCastException on the first text change.
    	ShowPopupMenu popupMenuManager = ((ShowEditorActivity) owner.activity).getSpopupViewManager();
  	    popupMenuManager.showPopup();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
    
}
