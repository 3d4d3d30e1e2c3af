package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;

/**
 * An abstract class for the actions related to hidden attribute.
 */
public abstract class HiddenAttributeAction extends EditorControlPanel {

    /** Constructor. */
  public HiddenAttributeAction(TFActivity p_editor, int p_actionID) {
    // Base for actions that change hidden attributes.
    super(p_editor, p_actionID);
  }

    /** The method which changes hidden attribute. */
  protected abstract boolean applyChange(CVSheet p_sheet, Selection2 p_select);

    /** Executes this action. */
  protected final void doIt( ActionParams p_param ) {
      CVSheet sheet = (CVSheet)getEditor().getEditorBookView().getSheet();
      Selection2 selection = sheet.getSelection();

      // Listeners are notified only when the subclass reports that it made a change.
      if ( applyChange( sheet, selection ) ) {
        firePropertyChange( this, "hiddenAttributeChanged", null, selection );
      }
  }
  
  /** Sets the hidden state of the comment shapes in the given range. */
  static void applyHidden( CVSheet p_sheet, CellRange p_range, boolean p_opt ) {
      
      // Visits only the comments inside the range.
      Iterator itr = p_sheet.getComments().iterateIn(p_range);
      
      while(itr.hasNext()) {
      
        CommentInfo2 ci = (CommentInfo2)itr.next();
        if(ci.shape != null) {
          IShape shape = ci.shape;
          // Shapes that already have the wanted state are left alone.
          if(p_opt != shape.isHidden()) {
            shape.setHidden(p_opt);
          }
            }
        }
  }

}
