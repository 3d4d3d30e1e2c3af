/*
 * Builds the slide animation popup and commits its edits. The popup holds a tab with the current
 * slide's effect list and two buttons that open the entrance and exit depth panels. showDialog
 * parses the slide's timing into the activity's shared historyList and fills the effect list from
 * it. removeEffect and the entrance, exit and select actions then change or read that same list.
 * On OK, a new SlideTiming is built from historyList and swapped into the slide as one undoable
 * edit. The popup and panel ids are stored in the activity's contentIds slots 7, 19 and 20, which
 * is how the other effect actions find them.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.graphics.Color;

import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.SlideTimingHelper;
import com.tf.show.editor.filter.slidetiming.SlideTimingParser;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShapeUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.spopup.v2.item.OnItemRemovedListener;
import com.tf.thinkdroid.spopup.v2.item.TextItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class EffectMenuAction extends SelectDialogAction {
  
  /** Entrance effects */
  public static final String[] ENTRANCE_EFFECTS = { "SPLIT", "APPEAR", "FLYIN", "PEEKIN", "DIAMOND", 
      "WIPE", "CHECKERBOARD", "BLIND", "RANDOMBARS", "PLUS", "CIRCLE", "DISSOLVEIN" };
  
  /** Exit effects */
  public static final String[] EXIT_EFFECTS = { "SPLIT", "FLYOUT", "PEEKOUT", "WIPE", "CHECKERBOARD", 
      "BLIND", "DISAPPEAR", "WHEEL", "RANDOMBARS", "PLUS", "CIRCLE"};
  
  /**
   * Localized labels built in the constructor in the same order as the preset arrays. They are
   * static so ShowEffectAction can read them, and they stay null until a constructor has run with
   * a popup manager.
   */
  public static String[] entranceNames;
  public static String[] exitNames;
  /**
   * Id of the tab popup. It stays -1 when no popup manager existed at construction.
   */
  int effectListId = -1;
  /**
   * Ids returned when the entrance and exit buttons are added; the tab listener compares the
   * tapped itemId against them.
   */
  int entranceId = -1, exitId = -1;
  int entranceContentId = -1, exitContentId = -1;
  /**
   * Row list inside the tab. showDialog rebuilds it, and removeEffect refreshes its selection.
   */
  private ItemList effectList = null;

  /**
   * The constructor, builds the effect popup and its depth contents.
   */
  public EffectMenuAction(ShowEditorActivity showActivity, int actionId) {
    // Registers under item_animation_effect whatever actionId is passed.
    super(showActivity, R.id.item_animation_effect);
    
    // create the popup and depth contents.
    SPopupManager spopupManager = showActivity.getSlideSpopupManager();
    // Without a popup manager nothing is built and every id field keeps -1.
    if (spopupManager != null) {
      
      TabPopup tab = spopupManager.createPopup(false);

      // effect list
      tab.addTabWithIds(showActivity.getResources().getString(R.string.ts_popup_effect), -1, -1);
      
      tab.addTabItem(showActivity.getResources().getString(R.string.ts_popup_stylesheet), R.drawable.menu_icon_effect_table);
      tab.findItemByActionId(Color.parseColor("#d6d8d9"));

      tab.addActionTabWithFlag("apply effect", new TextItem(getShowActivity(), showActivity.getResources().getString(R.string.ts_popup_apply_effect), -1), 1);
      
      entranceId = tab.addActionTabWithFlag("entrance", 
          new TextItem2(getShowActivity(), showActivity.getResources().getString(R.string.ts_popup_entrance_effect), true, R.id.item_labeledbutton_apply_entrance), 1);
      
      exitId = tab.addActionTab("exit", 
          new TextItem2(getShowActivity(), showActivity.getResources().getString(R.string.ts_popup_exit_effect), true, R.id.item_labeledbutton_apply_exit));
      
      tab.addTabItem(showActivity.getResources().getString(R.string.ts_popup_effect_list), R.drawable.menu_icon_effect_list);
      
      tab.addActionTab("effect list", new TextItem(getShowActivity(), showActivity.getResources().getString(R.string.ts_popup_apply_effect_list), -1));
      String[] empty = new String[0];
      // Each removed row's index goes to removeEffect, which uses it as a historyList index, so
      // rows must stay aligned one-to-one with historyList entries.
      effectList = new ItemList(showActivity, empty, R.id.effect_menu_item, false, true, new OnItemRemovedListener(){

        @Override
        public void onItemRemoved(int index) {
          removeEffect(index);          
        }        
      });
      effectList.backgroundColor = Color.parseColor("#f9f9f9");

      tab.addActionTab("effect list item", effectList);
      tab.setCancelButtonVisible(true);
      tab.setOKButtonVisible(true);
      
      // The tab is built inactive; showDialog is what brings it up.
      tab.setActive(false);
      effectListId = tab.getId();
      // Slot 7 is where EffectSelectAction and ShowEffectAction look up this popup.
      showActivity.contentIds[7] = effectListId;
      
      // entrance
      //the panel to select Animation Effects by using tab
      entranceNames = new String[ENTRANCE_EFFECTS.length];
      for (int i = 0; i < ENTRANCE_EFFECTS.length; i++) {
        entranceNames[i] = ShapeUtils.getLabelAnimationString(showActivity, "ENTRANCE", ENTRANCE_EFFECTS[i]);
      }

      // The entrance panel has a title row and a category list. That list uses the same id that
      // EntranceEffectAction is registered under, so a row tap reaches that action.
      final DepthContent depthContent = spopupManager.createDepthContent();
      depthContent.addRow2();
      depthContent.addItemToRow("entrance item", new LabeledButtonItem(showActivity, R.string.ts_popup_entrance_effect, -1, false));
      depthContent.addRow2();
      depthContent.addItemToRow("entrance item", new ItemList(showActivity, entranceNames, R.id.item_entrance_category, false));
      depthContent.addListener(new ItemSelectionListener() {
        @Override
        public void onItemSelected(int actionId, int itemId) {
          // Back closes every popup rather than stepping back one level.
          if (itemId == R.id.common_action_back) {
            spopupManager.closeAll();
          }
        }
      });

      // exit
      //the panel to select Animation Effects by using tab
      exitNames = new String[EXIT_EFFECTS.length];
      for (int i = 0; i < EXIT_EFFECTS.length; i++) {
        exitNames[i] = ShapeUtils.getLabelAnimationString(showActivity, "EXIT", EXIT_EFFECTS[i]);
      }

      final DepthContent depthContent2 = spopupManager.createDepthContent();
      depthContent2.addRow2();
      depthContent2.addItemToRow("exit item", new LabeledButtonItem(showActivity, R.string.ts_popup_exit_effect, -1, false));
      depthContent2.addRow2();
      depthContent2.addItemToRow("exit item", new ItemList(showActivity, exitNames, R.id.item_exit_category, false));
      depthContent2.addListener(new ItemSelectionListener() {
        @Override
        public void onItemSelected(int actionId, int itemId) {
          if (itemId == R.id.common_action_back) {
            spopupManager.closeAll();
          }
        }
      });

      // Slots 19 and 20 match the typeIndex values that EntranceEffectAction and ExitEffectAction
      // set before running.
      entranceContentId = depthContent.getId();
      showActivity.contentIds[19] = entranceContentId;
      exitContentId = depthContent2.getId();
      showActivity.contentIds[20] = exitContentId;
      
      tab.addListener(new ItemSelectionListener() {
        @Override
        public void onItemSelected(int actionId, int itemId) {
          if (itemId == R.id.common_action_ok) {
            // apply effect
            
            int index = -1;
            
            // Only the time node list and build list are set, so if the builder returns null for
            // both, the slide receives a timing with neither.
            final SlideTiming src = new SlideTiming();
            
            ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
            Slide slide = showActivity.getCurrentSlide();
            SlideTiming slideTiming = slide.timing;
            
            // The slide index is kept for the undo edit.
            index = showActivity.getSlideController().currentSlideIndex;
            LinkedList<AnimationInfo> infos = showActivity.historyList;
            // Timing is rebuilt from historyList plus the current slide's shapes, so any changes
            // made in the panels take effect only here.
            LinkedList buildInfos = SlideTimingHelper.createBuildInfos(infos, getShowActivity().getCurrentSlide().getShapes());
            SlideTimingBuilder builder = new SlideTimingBuilder(showActivity.getCurrentSlide(), infos, buildInfos);
            CTTimeNodeList tnList = builder.getTimeNodeList();
            CTBuildList buildList = builder.getBuildList();
            if(tnList != null){
              src.setTimeNodeList(tnList);
            }
            if(buildList != null){
              src.setBuildList(buildList);
            }
            
            //to create edit
            UndoManager2 undoManager = showActivity.getUndoManager2();
            // With no undo manager the timing is still replaced, but no undo step is recorded.
            boolean fire = undoManager != null;
            if(fire){
              undoManager.undoSupport.beginUpdate();
            }
            // The edit captures the old timing before the swap, so undo can put it back.
            ShowAnimationEdit endEdit = new ShowAnimationEdit(showActivity, index, slideTiming, src);
            
            slide.timing = src;
            if(fire){
              undoManager.undoSupport.postEdit(endEdit);
              undoManager.undoSupport.endUpdate();
              undoManager.undoSupport.notifyChanged();
            }
            // refresh slide UI.
            refreshSlideUi();
            if(spopupManager != null){
              spopupManager.hidePopupById(effectListId);
            }
          } else if (itemId == entranceId) {
            // The entrance and exit buttons open their panel at depth 1 instead of applying
            // anything.
            spopupManager.showDepthContent(entranceContentId, 1);
          } else if (itemId == exitId) {
            spopupManager.showDepthContent(exitContentId, 1);
          }
        }        
      });
    }
  }

  /**
   * The popup is built in the constructor, so these list hooks supply nothing.
   */
  @Override
  protected final List getItems() {
    // no list will be return now
    return null;
  }

  @Override
  protected final Object createSelection(Object object) {
    return null;
  }

  @Override
  protected final boolean applyItems(List list, Object selectedVal, ActionParams params) {
    return false;
  }

  /**
   * Show SDialog panel
   */
  @Override
  protected final void showDialog(Context context, Object obj) {
    ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
    Slide slide = showActivity.getCurrentSlide();
    SlideTiming slideTiming = slide.timing;
    LinkedList<AnimationInfo> list = new LinkedList<AnimationInfo>();
    ShapeCollection shapes = showActivity.getDrawingModel();
    
    // With no timing the list stays empty. Otherwise the parser's own animations list is used as
    // historyList.
    if (slideTiming != null) {
      SlideTimingParser stParser = new SlideTimingParser(slideTiming, slide);
      list = stParser.animations;
    }
    showActivity.historyList = list;

    SPopupManager spopupManager = (showActivity).getSlideSpopupManager();
    
    if (spopupManager != null) {
      spopupManager.showPopupImmediately(effectListId);
      
      // Any entrance or exit panel left open from a previous use is closed.
      if (spopupManager.findVisibleDepthId() == entranceContentId) {
        spopupManager.closeAll();
      } else if (spopupManager.findVisibleDepthId() == exitContentId) {
        spopupManager.closeAll();
      }
    }
    
    // Both apply buttons are enabled only when the drawing model holds at least one shape.
    TabPopup tab = spopupManager.getPopup(spopupManager.findVisiblePopupId());
    tab.setItemEnabled(R.id.item_labeledbutton_apply_entrance, shapes.size() > 0);
    tab.setItemEnabled(R.id.item_labeledbutton_apply_exit, shapes.size() > 0);
    // Rows are cleared and re-added so that row i corresponds to historyList entry i.
    effectList.clear();
    
    ArrayList<Integer> selectedIndex = new ArrayList<Integer>();
    // add the effects from the current slide
    for (int i = 0; i < list.size(); i++) {
      effectList.addItem(ShapeUtils.getLabelAnimationString(showActivity, list.get(i).type.name, list.get(i).name),
          true, new OnItemRemovedListener() {
            @Override
            public void onItemRemoved(int index) {
              removeEffect(index);              
            }
          });
      // Marks row i as selected for each drawing-model shape with the same shape ID. For example,
      // if historyList holds [A fly-in, B wipe, A exit] and only A is in the model, the selection
      // is [0, 2].
      for(int j = 0; j < shapes.size(); j++){
        if(shapes.getShape(j).getShapeID() == list.get(i).getShapeID()){
          selectedIndex.add(i);
        }
      }
      
    }
    effectList.setSelected(selectedIndex);
  }
  
  /**
   * Remove effect from shape
   * 
   * @param removeIndex
   */
  public final boolean removeEffect(int removeIndex){
    ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
    LinkedList historyList = showActivity.historyList;
    // An out-of-range index leaves everything unchanged and returns false; with 3 entries, index 3
    // or -1 is rejected.
    if(removeIndex > historyList.size() - 1 || removeIndex < 0){
      return false;
    }
    // Only historyList changes here; the slide's timing is untouched until OK rebuilds it.
    historyList.remove(removeIndex);
    ShapeCollection shapes = getShowActivity().getDrawingModel();
    
    ArrayList<Integer> selectedIndex = new ArrayList<Integer>();
    // Selection is recomputed because every entry after the removed one has shifted down by one.
    for (int i = 0; i < historyList.size(); i++) {
      for(int j = 0; j < shapes.size(); j++){
        if(shapes.getShape(j).getShapeID() == ((AnimationInfo)historyList.get(i)).getShapeID()){
          selectedIndex.add(i);
        }
      }
    }
    if (effectList != null) {
      effectList.setSelected(selectedIndex);
    }
    return true;
  }

  @Override
  protected final void refreshSlideUi(){
    ShowActivity activity = getShowActivity();
    Slide currentSlide = activity.getCurrentSlide();
    
    // Redraws the current slide through the slide controller after the timing swap.
    activity.getSlideController().refreshSlide(currentSlide, true);
  }
  
}
