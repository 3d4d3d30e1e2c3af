package com.tf.thinkdroid.show.action;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.filter.LayoutFilter;
import com.tf.show.util.MasterLookupUtil;
import com.tf.show.util.PartialLoader;
import com.tf.show.util.SlideFactory;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;

/**
 * <p>
 * A action class for inserting a empty slide.
 * </p>
 */
public final class InsertSlideAction extends ShowAction {

   /**
    * Constructor for this class.
    * @param activity the associated activity
    */
   public InsertSlideAction(ShowEditorActivity activity, int resId) {
      // The resId argument is ignored; the fixed id is always used.
      super(activity, 2131493152);
   }

   @Override
   protected boolean runWithoutIntent(ActionParams params) {
      // The return value is ignored; the call is made only for its effect.
      PartialLoader.isLoaded();
      // -1 means "no index given"; it is replaced below by the slide after the current one.
      int index = -1;
      SlideLayoutType layoutType = null;
      if(params != null){
         Object indexObj = params.get("index");
         if(indexObj instanceof Integer)
            index = (Integer)indexObj;
         Object layoutObj = params.get("layout");
         if(layoutObj instanceof SlideLayoutType)
            layoutType = (SlideLayoutType)layoutObj;
      }
      
      ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();

      Show core = activity.getCore();
      ShowDoc soc = core.getDocument().getDocument();
      
      int slideCount = soc.getSlideCount();
      final int selectedIndex = core.getActiveSlideIndex();
      
      // Validate the index
      if (index < 0 || index > slideCount) {
         // Use the current slide's index + 1. Even if currentIndex is -1
         index = selectedIndex + 1;
      }

      // A valid index ranges over 0..slideCount inclusive; slideCount appends at the end.
      if (index < 0 || slideCount < index) { // slide count가 0 일때는 index가 0이 될수도 있다.
         ShowLog.logDebug("Failed to insert slide: Invalid index: " + index);
         // -1 here makes the notify and select step below skip.
         index = -1;
      } else {
         // Determine layout for the new slide
         final Layout layout;
         
         if (layoutType != null) {
            // Determine using a given layout type
            final Slide currentSlide = soc.getSlide(selectedIndex);
            
            // Find a master to calculate a new layout
            Master master;
            if (currentSlide != null) {
               // Use master of current slide
               master = MasterLookupUtil.findMaster(soc, currentSlide);
            } else {
               // Use the first master, which is a special case
               master = soc.getFirstMaster();
               // A first master with no layouts gets a TITLE layout added, so the lookup below has
               // at least one candidate.
               if (soc.getLayoutIdsForMaster(master).size() == 0) {
                  int masterID = 0;
                  Layout emptyLayout = LayoutFilter.createLayout(SlideLayoutType.TITLE, master);
                  soc.insertLayout(emptyLayout, masterID);
               }
            }
            
            // Find the layout, which is the layout type of the master
            Layout findLayout = null;
            for (Object lid : soc.getLayoutIdsForMaster(master)) {
               Layout candidate = soc.getLayoutById(((Integer) lid).intValue());
               if (layoutType.equals(candidate.layoutType)) {
                  findLayout = candidate;
                  break; // Found the layout
               }
            }
            
            // When the master has no layout of the asked type, its default layout is used.
            layout = findLayout != null ? findLayout : soc.getDefaultLayoutOf(master);
         } else {
            // Clone the layout of the current slide
            Slide currentSlide = activity.getCurrentSlide();
            
            if (currentSlide == null) {
               // Select the first Layout, which is a special case
               layout = soc.getFirstLayoutOf(soc.getFirstMaster());
            } else {
               // Get the current layout 
               Layout curLayout = soc.getLayoutOf(currentSlide);
               // Check if the current one is the first layout of its master
               Master curMaster = soc.getMasterOf(curLayout);
               // A slide on its master's first layout gets the document's first layout instead,
               // which may come from another master.
               if (curLayout == soc.getFirstLayoutOf(curMaster)) {
                  curLayout = soc.getFirstLayout();
               } 
               layout = curLayout;
            }
         }

         // Insert the new slide with the correct layout; the delegator records the insert.
         Slide insertedSlide = 
            SlideFactory.createSlide(soc, layout);
         activity.getActionDelegator().insertSlide(soc, insertedSlide, index);
      }
      
      if (index >= 0) {
         Slide s = soc.getSlide(index);

         core.getDocumentController().fireDocumentChangeEvent(this, 1, index, s);

         // Selection changes only if the index differs, so the current slide is not selected
         // twice.
         if (index != core.getActiveSlideIndex()) {
            core.gotoSlide(index);
         }
         markModified();
      }
      
      // Always false, whether or not a slide was inserted.
      return false;
   }
}
