/*
 * Listener for the formula popup: it ignores show, hide, dock and undock events, content changes
 * and guide button changes. It reacts only to tab action changes, which it forwards as action 4 to
 * the editor activity's presenter.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.PopupStateListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabListener;

/**
 * State and tab callbacks for the formula popup. Only tab action changes do anything; every other
 * callback is empty.
 */
public final class FormulaPopupListener implements PopupStateListener, TabListener{
   private CalcEditorActivity activity;
   private SPopupManager popupManager;
   
   public int tabState;
   
   /**
    * The activity is dereferenced on every tab action change, so it must not be null.
    */
   public FormulaPopupListener(CalcEditorActivity activity, SPopupManager popupManager){
      this.activity = activity;
      this.popupManager = popupManager;
   }
   
   @Override
   public void onPopupShown(int layoutMode) {
   }
   @Override
   public void onPopupHidden(int layoutMode) {
   }
   @Override
   public void onPopupDocked(int layoutMode) {
   }
   @Override
   public void onPopupUndocked(int layoutMode) {
   }

   @Override
   public void onTabActionChanged(int actionItemId, int tabId) {
      // Runs for any item or tab id; casting null picks the ActionParams overload of
      // performAction.
      activity.getPresenter().performAction(4, (ActionParams) null);
   }

   @Override
   public void onTabActionContentChanged(int actionItemId, int tabId) {
   }

   @Override
   public void onGuideButtonChanged(int position, boolean isState) {
      
   }
}
