/*
 * Flips the editor's zoom flag, lays the book view out again, shows the active sheet and sends a
 * sheetListModified event to the editor. Unless the editor keeps focus, it then disables two
 * actions and deactivates the document's context. Both isEnabled and onPrepareMenuItem report
 * enabled in every case.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.util.CVModifiableEvent;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.common.framework.context.DocumentContext;

public final class SheetListToggleAction extends EditorControlPanel {
  /**
   * SheetListToggleAction Constructor.
   */
  public SheetListToggleAction(TFActivity p_editor, int p_actionID, ControllerHolder i_controllerHolder) {
  	
    // The given action id is ignored; the single controller is index 0 from the holder.
    super(p_editor, 
        2131493713, 
        new ActionController[] {
        i_controllerHolder.getController(0)});
  }

  /* (no-Javadoc)
   * @see com.tf.thinkdroid.common.app.EditorControllerAction#doIt(com.tf.thinkdroid.common.app.ActionParams)
   */
  protected final void doIt(ActionParams p_param) {
  
    CalcEditorActivity editor = getEditor();
    
    editor.setZoom(!editor.getZoom());
    // Lays the sheet out again after the zoom flip.
    editor.getBookView().relayout();

    CVDocument document = editor.getDocument();
    if (document != null ) {
      EditorBookView cview = editor.getBookView();
      cview.showSheet(document.getActiveSheetIndex());

      // The event is obtained, handed straight to the editor's propertyChange and recycled right
      // after, so it must not be kept beyond that call.
      CVModifiableEvent mev = CVModifiableEvent.obtain(cview.getBook(), "sheetListModified", null, null);
      
      editor.propertyChange(mev);
      mev.recycle();
    }
    
    if (!editor.isKeepFocus()) {

      // switch off the two toolbar items and the document context
      DocumentContext dc = DocumentContext.get(document);
      editor.setActionEnabled(2131494198, false);
      editor.setActionEnabled(2131493475, false);
      dc.setActive(false);
    }
  }

  /**
   * Returns true in every case, so this action does not depend on any enabling logic of the base
   * class.
   */
  public boolean isEnabled() {
    return true;
  }

  /* (no-Javadoc)
   * @see com.tf.thinkdroid.common.app.EditorControllerAction#onPrepareMenuItem(android.view.MenuItem)
   */
  public void onPrepareMenuItem(MenuItem p_item) {
    
    p_item.setEnabled(true);
  }
}
