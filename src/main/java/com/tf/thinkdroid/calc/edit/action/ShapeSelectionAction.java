package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing undoable action on the selected shapes. This class provides common methods
 */
public abstract class ShapeSelectionAction extends DrawingUndoableAction {

  /**
   * Constructor.
   * @param p_editor [in] the editor
   * @param p_actionID [in] action id
   */
  public ShapeSelectionAction(TFActivity p_editor, int p_actionID) {
    // Base for undoable drawing actions that work on the selected shapes.
    super(p_editor, p_actionID);
  }

  /**
   * Collect the shapes which do not have a child.
   * Group shapes are replaced by their members.
   * @param i_retList    the shape list
   * @param shape        the shape to collect
   * @param i_recursive  passed on to the nested calls
   */
  private static void collectShapes(List i_retList, IShape shape, boolean i_recursive) {
    
    if (shape == null) {
      return;
    }
    
    if (i_retList == null) {
      // A list created here is local and never reaches the caller, so callers must pass their own
      // list.
      i_retList = new ArrayList(1);
    }
    
    // Groups are flattened depth-first, so only leaf shapes end up in the list, in child order.
    if(shape instanceof GroupShape) {
      
      GroupShape groupShape = (GroupShape)shape;
      ShapeRange shapeRange = (groupShape).getChildren();
      
      int size = shapeRange.size();
      
      for (int i = 0; i < size; i++) {
        collectShapes(i_retList, shapeRange.get(i), i_recursive);
      }
    } else {
      i_retList.add(shape);
    }
  }
  
  /**
   * Collect the selected shapes, with group shapes replaced by their members.
   * @return List  the shape collection, or null if there is no selection
   */
  protected final List getSelectedShapes() {

    ShapeCollection shapeCollection = getEditor().getSelectedShapes();
    
    List shapeList = null;
    if(shapeCollection!=null) {
      // An empty selection gives an empty list, while no selection at all gives null.
      shapeList = new ArrayList();
      
      int size = shapeCollection.size();
    
      for (int i = 0; i < size; i++) {
        collectShapes(shapeList, shapeCollection.get(i), true);
      }
    }
    
    return shapeList;
  }

  protected void doIt(ActionParams p_param) {
    // After the base action runs, each selected group shape gets its own change notice; leaf
    // shapes get none here.
    super.doIt(p_param);
    CalcEditorActivity ce = getEditor();
    ShapeCollection shapes = ce.getSelectedShapes();
    if(shapes != null) {
      for(int i = 0, smax = shapes.size(); i < smax; i++) {
        if(shapes.get(i) instanceof GroupShape) {
          // notify that the group shape's properties have changed
          CVDocument doc = ce.getDocument();
          firePropertyChange(doc.getActiveSheet(), "shapeProperties", null, shapes.get(i));
        }
      }
    }
  }
}
