/*
 * Applies the category picked in the entrance or exit panel to every shape in the drawing model.
 * For each shape it appends a checked row to the effect list and a new AnimationInfo to
 * historyList, then closes the panel. Subclasses choose the panel by setting typeIndex to a
 * contentIds slot before delegating, and the action id decides whether entrance or exit presets
 * are used. The slide's timing is not touched here; it changes only when EffectMenuAction's OK
 * rebuilds it from historyList.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.OnItemRemovedListener;

import java.util.ArrayList;
import java.util.LinkedList;

public class ShowEffectAction extends ShowAction {
  /**
   * Looked up again on each run, and also read later by the removal listeners created here.
   */
  ItemList effectList = null;
  /**
   * The contentIds slot of the panel to read, set by a subclass before each run.
   */
  protected int typeIndex = -1;
  

  /**
   * The Constructor.
   */
  public ShowEffectAction(ShowEditorActivity showActivity, int actionId) {
    super(showActivity, actionId);
  }

  @Override
  protected boolean runWithoutIntent(ActionParams params) {
    ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
    
    SPopupManager spopupManager = showActivity.getSlideSpopupManager();
    
    LinkedList historyList = showActivity.historyList;
    
    ShapeCollection shapes = showActivity.getDrawingModel();
    
    TabPopup tabPopup;
    ItemList effectCategory;
    int selectedIndex;
    
    // the effect category list of the entrance or exit depth content
    effectCategory = (ItemList) spopupManager.getDepthContent(showActivity.contentIds[typeIndex]).findItemById(getActionID());

    //to set checked
    tabPopup = spopupManager.getPopup(showActivity.contentIds[7]);
    effectList = (ItemList) tabPopup.findItemById(R.id.effect_menu_item);
    
    selectedIndex = effectCategory.getSelectedIndex();
    String effectName = "";
    // The row label comes from the static name arrays; it stays empty for any other action id.
    if(getActionID() == R.id.item_entrance_category){
      effectName = EffectMenuAction.entranceNames[selectedIndex];
    }else if(getActionID() == R.id.item_exit_category){
      effectName = EffectMenuAction.exitNames[selectedIndex];
    }
    
    // Rows are appended after the existing entries, so shape i's row is checked at size + i. For
    // example, with 2 effects and 3 shapes, rows 2, 3 and 4 are checked, matching the historyList
    // positions filled below.
    int index = historyList.size();
    for (int i = 0; i < shapes.size(); i++) {
      // This removal handler drops the entry from historyList, then reselects only the rows
      // belonging to the first shape in the drawing model.
      effectList.addItem(effectName, true, new OnItemRemovedListener() {
        @Override
        public void onItemRemoved(int renoveIndex) {
          LinkedList historyList = ((ShowEditorActivity)getShowActivity()).historyList;
          if(renoveIndex > historyList.size() - 1 || renoveIndex < 0){
            return;
          }
          historyList.remove(renoveIndex);
          ShapeCollection shapes = getShowActivity().getDrawingModel();
          IShape shape = null;
          if(shapes != null && shapes.size() > 0){
            shape = shapes.getShape(0);
          }
          ArrayList<Integer> selectedIndex = new ArrayList<Integer>();
          for (int i = 0; i < historyList.size(); i++) {
            if(shape != null && shape.getShapeID() == ((AnimationInfo)historyList.get(i)).getShapeID()){
              selectedIndex.add(i);
            }
          }
          if (effectList != null) {
            effectList.setSelected(selectedIndex);
          }
          return;
        }
      });
      effectList.addChecked(index + i);
      
      IShape selectedShape = shapes.getShape(i);
      
      AnimationInfo item = null;
      if(getActionID() == R.id.item_entrance_category){
        // The same selected row index picks the preset from the preset array as picked the label,
        // so the two arrays must stay in step.
        Entrance preset = Entrance.fromName(EffectMenuAction.ENTRANCE_EFFECTS[selectedIndex]);
        item = new AnimationInfo(AnimationEffectType.Entrance,preset.name);
        item.applyPropertyType(Entrance.getPropertyType(preset));   
      }else if(getActionID() == R.id.item_exit_category){
        Exit preset = Exit.fromName(EffectMenuAction.EXIT_EFFECTS[selectedIndex]);
        item = new AnimationInfo(AnimationEffectType.Exit,preset.name);
        item.applyPropertyType(Exit.getPropertyType(preset));
      }
      if(item == null){
        continue;
      }
      // Emphasis font changes would run until the end of the slide; every other effect gets Fast
      // speed.
      if(item.getPresetClass() == AnimationEffectType.Emphasis &&
          (item.getPresetID() == Emphasis.Change_Font.presetID ||
           item.getPresetID() == Emphasis.Change_Font_Style.presetID)){
        item.setSpeed(AnimationInfoSpeed.UntilEndOfSlide);
      }else{
        item.setSpeed(AnimationInfoSpeed.Fast);
      }    
      // Because && binds tighter than ||, this reads as (entrance and Color_Typewriter) or (exit
      // and Color_Typewriter); those effects take the slide's color scheme.
      if(item.getPresetClass() == AnimationEffectType.Entrance &&
          item.getPresetID() == Entrance.Color_Typewriter.presetID ||
          item.getPresetClass() == AnimationEffectType.Exit &&
          item.getPresetID() == Exit.Color_Typewriter.presetID){
        item.setEffectProperty(showActivity.getCurrentSlide().getColorScheme());
      }      

      item.setShapeID(selectedShape.getShapeID());   
      // The group comes from the last historyList entry for this shape, plus 1; with no entry it
      // is 0. For example, if the shape's entries have groups 0 and then 1, the new group is 2.
      Long groupID = 0L;
      for (Object hItem : historyList)
          groupID = (((AnimationInfo) hItem).getShapeID() == selectedShape.getShapeID()) ? ((AnimationInfo)hItem).getGroupID()+1L : groupID;
      item.setGroupID(groupID);
      
      // The first shape keeps the default node type; every later shape plays with the previous
      // one, so one pick animates all shapes together.
      if(i > 0){
        item.setNodeType(AnimationInfoNodeType.WithPrevious);
      }
      if(item.getPresetClass() == AnimationEffectType.MediaCall){
        item.setTriggerShape(selectedShape);
        // A Play media effect is set to after-previous, overriding the with-previous type set just
        // above.
        if(item.getPresetID() == MediaCall.Play.presetID){
          item.setNodeType(AnimationInfoNodeType.AfterPrevious);
        }
      }
      historyList.add(item);
    }
    // The panel is closed only if it is still the visible depth content.
    if(spopupManager.findVisibleDepthId() == showActivity.contentIds[typeIndex]){
      spopupManager.closeAll();
    }
    return false;
  }
}
