/*
 * Owns every popup and depth panel of one activity and tracks which popup is current. Popups get
 * positive ids in steps of 4808, and depth panels get negative ids counting up from
 * Integer.MIN_VALUE in steps of 407, so findItem can map any item id back to its owner by sign and
 * arithmetic. Showing a popup goes through showPopupById to showPopupViewAt, which hides or
 * stashes the current popup in previousPopupId and records the new current id. The
 * PopupStateListener attached at creation then keeps currentPopupId and previousPopupId in step as
 * popups report being shown or hidden. Depth panels attach to the visible popup, and a stack of
 * shown depth ids decides which panel holds focus.
 */
package com.tf.thinkdroid.spopup.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tf.base.FeatureFlags;
import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.spopup.v2.SPopupController;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

import java.util.Stack;

/**
 * Simple popup manager.
 * 
 */
public final class SPopupManager implements SPopupController {

    // fields
    Context context = null;
    
    public boolean enabled = false;
    
    private int depthIdCounter = 0;

    /**
     * Starts at 1, outside the negative depth id range, so closeAll and switchToDepthContent do
     * nothing until showDepthContent stores a depth key here.
     */
    private int currentDepth = 1;
    /**
     * Integer ids of depth panels in the order they were shown; the top entry is the panel that
     * holds focus.
     */
    Stack shownDepthIds = null;

    /**
     * Id of the currently shown popup.
     */
    int currentPopupId = -1;
    
    /**
     * Id of a previously visible popup kept while a new one is shown, for restoring later.
     */
    int previousPopupId = -1;
    /**
     * True only while showPopupViewAt swaps out the current popup; onPopupHidden skips its
     * restore-previous branch while it is set.
     */
    boolean switching = false;
    
    SparseArray popups = null;
    private SparseArray depthContents = null;
    private int popupIdCounter = 0;
    /**
     * True only when feature flags are unrestricted and the screen is extra-high density; without
     * it, isAvailable and isDockedPopupShown report false.
     */
    protected boolean dockable = false;

    /**
     * Creates a manager for the given activity context.
     * @param context
     */
    public SPopupManager(Context context) {
        this(context, false);
    }
    
    /**
     * Private constructor
     * @param context
     */
    private SPopupManager(Context context, boolean immortalHolder) {
        // The context must be an Activity: it is cast here to reach the window on Jelly Bean and
        // later, and showPopupViewAt casts it again to post work on the decor view.
        this.context = context;
        enabled = false;
        popups = new SparseArray(2);
        depthContents = new SparseArray(2);
        shownDepthIds = new Stack();

        // enable hardware acceleration for the window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ((Activity) this.context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        dockable = !FeatureFlags.isRestricted() && DeviceUtils.isXHighDpi(context);
    }

    /**
     * Unknown ids are ignored. When skip is true, showPopupViewAt positions the popup at once,
     * even if the soft keyboard is accepting text.
     */
    private void showPopupById(int popupId, int fontScale, int width, int height, boolean skip) {
        if (popups.indexOfKey(popupId) >= 0) {
            showPopupViewAt((PopupContent) popups.get(popupId), fontScale, width, height, skip);
        }
    }
    
    public final TabPopup getPopup(int popupId) {
        return popups.indexOfKey(popupId) < 0 ? null : (TabPopup) popups.get(popupId);
    }
    
    public final void showPopup(int popupId, int fontScale) {
        showPopupById(popupId, fontScale, -1, -1, false);
    }
    
    public final void showPopupAt(int popupId, int fontScale, int targetWidth, int targetHeight) {
        showPopupById(popupId, fontScale, targetWidth, targetHeight, false);
    }

    /**
     * isDocked is not used; this positions without the keyboard delay. showPopupSafely also passes
     * fontScale -1, so it acts only when the popup is not already current.
     */
    public final void showPopupAnimated(int popupId, int fontScale, boolean isDocked) {
        showPopupById(popupId, fontScale, -1, -1, true);
    }

    public final void showPopupSafely(int popupId, boolean isDocked) {
        showPopupById(popupId, -1, -1, -1, true);
    }
    
    /**
     * Acts only when a popup is current and a depth panel has been shown, so that currentDepth
     * holds a negative key. It dismisses the current popup and forgets every shown depth id.
     */
    public final void closeAll() {
        if (currentPopupId >= 0 && currentDepth <= 0) {
            PopupContent topPopup = (PopupContent) popups.get(currentPopupId);
            topPopup.dismiss();
            findVisiblePopupId();
            shownDepthIds.clear();
        }
    }

    /**
     * Non-negative ids belong to popups: the owner key is the id rounded down to a multiple of
     * 4808, so item 9620 maps to popup 9616. Negative ids go through the depth formula, so item
     * Integer.MIN_VALUE + 407 + 5 maps to depth Integer.MIN_VALUE + 407. Returns null when the
     * owner or child is missing, or when the child is not a ListenableItem.
     */
    public final ListenableItem findItem(int itemId) {
        Component item = null;
        if (itemId >= 0) {
            int baseId = itemId - itemId % 4808;
            PopupContent popup = (PopupContent) popups.get(baseId);
            if (popup instanceof TabPopup) {
                item = ((TabPopup) popup).findChildById(itemId);
            }
        } else {
            int depthId = itemId - (itemId + 244) % 407 - 407;
            DepthContent depth = (DepthContent) depthContents.get(depthId);
            if (depth != null) {
                item = depth.findChildById(itemId);
            }
        }
        return item == null || !(item instanceof ListenableItem) ? null : (ListenableItem) item;
    }

    /**
     * Each id is 4808 times the creation count, so the first popup gets 4808 and the second 9616.
     * isRT picks a PopupWindowView; otherwise an SPopupView is created. Each popup gets this
     * manager as anchor and the shared listener that keeps the current and previous ids in step.
     */
    public final TabPopup createPopup(boolean isRT) {
        int baseId = 0 + (popupIdCounter + 1) * 4808;
        
        ComponentLimits.checkLimit(1, baseId);
        
        TabPopup popup = null;
        Context context1 = context;
        
        if (isRT) {
            popup = new PopupWindowView(context1);
        } else {
            popup = new SPopupView(context1);
        }

        popup.setId(0);
        popups.put(baseId, popup);
        ++popupIdCounter;

        popup.setId(baseId);
        popup.setAnchor(this);
        popup.addListener(listener);
        return popup;
    }

    /**
     * Ids start at Integer.MIN_VALUE and rise by 407 per panel, so the second panel is
     * Integer.MIN_VALUE + 407; these negative keys are what findItem routes on.
     */
    public final DepthContent createDepthContent() {
        int id = Integer.MIN_VALUE + depthIdCounter * 407;
        
        ComponentLimits.checkLimit(-1, id);
        
        DepthContent depthContent = new DepthContent(context);
        depthContents.put(id, depthContent);
        ++depthIdCounter;
        
        depthContent.setId(id);
        return depthContent;
    }

    /**
     * The panel is laid out on its first show, and if it carries a gallery, that value listener is
     * handed to the current popup. The panel is then attached to the current popup and
     * currentDepth takes its id. Focus moves into the new panel, the panel previously on top
     * blocks focus for its children, and the id is pushed so hideDepthContent can unwind in
     * reverse order.
     */
    public final void showDepthContent(int depthId, int fontScale) {
        if (depthContents.indexOfKey(depthId) >= 0) {
            DepthContent depthContent = (DepthContent) depthContents.get(depthId);
            if (depthContents.indexOfValue(depthContent) >= 0) {
                if (!depthContent.isLayouted()) {
                    depthContent.layout();
                    ValueListener gallery = depthContent.galleryItem;
                    TabPopup current = (TabPopup) popups.get(currentPopupId);
                    if (gallery != null && depthContent.hasGallery && current != null) {
                        current.valueListener = gallery;
                    }
                }
                findVisiblePopupId();

                PopupContent popup = (PopupContent) popups.get(currentPopupId);
                if (popup != null) {
                    popup.attachContent(depthContent.getView(), fontScale);
                    int index = depthContents.indexOfValue(depthContent);
                    currentDepth = depthContents.keyAt(index);
                }
            }

            // focus this depth and block focus at the previous one
            ((ViewGroup) depthContent.getView()).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            ((ViewGroup) depthContent.getView()).requestFocus();

            // Must run before the push below, so that peek still returns the panel that was on top
            // until now.
            if (!shownDepthIds.empty()) {
                int depthID = ((Integer) shownDepthIds.peek()).intValue();
                DepthContent depth = (DepthContent) depthContents.get(depthID);
                ((ViewGroup) depth.getView()).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            
            shownDepthIds.add(Integer.valueOf(depthId));
        }
    }

    /**
     * Detaches the panel from the current popup, then pops it only if it is on top of the shown
     * stack. Focus goes to the new top panel, or to the popup view once no panel remains. If the
     * panel is not on top, the stack is left untouched and an error is logged.
     */
    public final void hideDepthContent(int depthId, int fontScale) {
        if (depthContents.indexOfKey(depthId) >= 0) {
            DepthContent depthContent = (DepthContent) depthContents.get(depthId);
            switchToDepthContent(depthContent, fontScale);

            if (!shownDepthIds.isEmpty() && ((Integer) shownDepthIds.peek()).intValue() == depthId) {
                shownDepthIds.pop();
                if (!shownDepthIds.empty()) {
                    DepthContent depth = (DepthContent) depthContents.get(((Integer) shownDepthIds.peek()).intValue());
                    ((ViewGroup) depth.getView()).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    ((ViewGroup) depth.getView()).requestFocus();
                }
                if (shownDepthIds.isEmpty()) {
                    PopupContent popup = (PopupContent) popups.get(currentPopupId);
                    if (popup != null) {
                        popup.getView().requestFocus();
                    }
                }
            } else {
                Log.e("SPopupManager", "mShownDepthIDs error");
            }
        }
    }

    public final DepthContent getDepthContent(int depthId) {
        return depthContents.indexOfKey(depthId) < 0 ? null : (DepthContent) depthContents.get(depthId);
    }

    public final void setItemSelected(int itemId, boolean selected) {
        ListenableItem item = findItem(itemId);
        if (item != null) {
            item.setSelected(selected);
        }
    }

    /**
     * Detaches only while a popup is current and currentDepth holds a depth key; currentDepth
     * itself is not reset here.
     */
    public final void switchToDepthContent(DepthContent content, int fontScale) {
        if (depthContents.indexOfValue(content) >= 0 && currentPopupId >= 0 && currentDepth <= 0) {
            ((PopupContent) popups.get(currentPopupId)).detachContent(content.getView(), fontScale);
            findVisibleDepthId();
        }
    }

    // Common Popup functions
    
    public final void showPopupViewAt(PopupContent nextPopup, int fontScale, int targetWidth, int targetHeight, boolean switching) {
        // Does nothing for an unknown popup, or when nextPopup is already current and fontScale is
        // -1. When switching from another popup, an expanded current popup is made invisible and
        // remembered in previousPopupId, while an inactive one is hidden. The current popup is
        // hidden in any case if nextPopup is expanded. The switching parameter shares its name
        // with the field, and only the parameter decides whether positioning waits for the
        // keyboard.
        PopupContent currentPopup = null;
        if (popups.indexOfValue(nextPopup) >= 0) {
            if (nextPopup.getId() != currentPopupId || fontScale != -1) {
                if (currentPopupId != -1 && nextPopup.getId() != currentPopupId) {
                	
                	// Raised around the swap so that onPopupHidden does not restore the previous
                	// popup while a switch is in progress.
                	this.switching = true;
                    currentPopup = (PopupContent) popups.get(currentPopupId);

                    if (((TabPopup) currentPopup).isExpanded2()) {
                        // previously expanded state
                        currentPopup.getView().setVisibility(View.INVISIBLE);
                        previousPopupId = currentPopupId;
                    } else if (!((TabPopup) currentPopup).isActive()) {
                        // just hide if not active
                        currentPopup.hide();
                    }
                    
                    // hide currentPopup if nextPopup is expanded
                    if( ((TabPopup)nextPopup).isExpanded2() ){
                    	currentPopup.hide();
                    }

                    // A popup left invisible by an earlier swap is made visible again as it
                    // returns.
                    if (nextPopup.isLayouted() && nextPopup.getView().getVisibility() == View.INVISIBLE) {
                        nextPopup.getView().setVisibility(View.VISIBLE);
                    }
                    this.switching = false;
                }
                
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                final int finalFontScale = fontScale;
                final int finalWidth = targetWidth;
                final int finalHeight = targetHeight;
                final PopupContent finalPopup = nextPopup;
                
                // If a text field is taking input and no skip was requested, positioning waits 100
                // ms; on screens that are not extra-high density, the keyboard is then hidden in a
                // further post. Otherwise the popup is positioned at once.
                if (imm.isAcceptingText()&& ! switching) {
                    // hide soft keyboard
                	// delayed 100
                	((Activity) context).getWindow().getDecorView().postDelayed(new Runnable() {
                		@Override
                		public void run() {
                			    finalPopup.setPosition(finalFontScale, finalWidth, finalHeight);
                			if (!DeviceUtils.isXHighDpi(context)) {
	                            ((Activity) context).getWindow().getDecorView().post(new Runnable() {
	                                @Override
	                                public void run() {
	                                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView()
	                                            .getWindowToken(), 0);
	                                }
	                            });
                			}
                		}
                	}, 100);

                } else {
            		    finalPopup.setPosition(finalFontScale, finalWidth, finalHeight);
            	}
                
                // currentPopupId is updated right away, even while positioning is still pending in
                // the delayed runnable.
                int index = popups.indexOfValue(nextPopup);
                currentPopupId = popups.keyAt(index);
            }
        }
    }
    
    /**
     * Docking is available only on dockable devices that have a current popup, and only when the
     * previous popup or, failing that, the current one is laid out and expanded.
     */
    @Override
    public final boolean isAvailable() {
        PopupContent popup;
        
        if (!dockable) {
            return false;
        }
        
        if (currentPopupId < 0) {
            return false;
        }
        if (previousPopupId != -1) {
            popup = (PopupContent) popups.get(previousPopupId);
            if (popup.isLayouted() && popup.isExpanded()) {
                return true;
            }
        }
        popup = (PopupContent) popups.get(currentPopupId);
        return popup.isLayouted() && popup.isExpanded();
    }

    public final void showPopup(PopupContent popup, int fontScale) {
        showPopupViewAt(popup, fontScale, -1, -1, false);
    }

    public final void showPopupImmediately(int popupId) {
        showPopupById(popupId, -1, -1, -1, false);
    }

    /**
     * onPopupShown makes the reporting popup current; the dock callbacks do nothing.
     */
    private PopupStateListener listener = new PopupStateListener() {
        @Override
        public void onPopupShown(int popupId) {
            currentPopupId = popupId;
            shownCounter = (shownCounter + popupId) * 7;
        }

        // Example with current 9616 and previous 4808: hiding 9616 while not switching reshows
        // 4808 if it is expanded, makes 4808 current, and clears previous. Hiding 4808 instead
        // only reshows it if expanded and clears previous. With no previous popup, hiding the
        // current one leaves no current popup.
        @Override
        public void onPopupHidden(int popupId) {
            if (previousPopupId == -1 || popupId == previousPopupId) {
                if (currentPopupId == popupId) {
                    currentPopupId = -1;
                } else if (popupId == previousPopupId) {
                    PopupContent prevPopup = (PopupContent) popups.get(previousPopupId);
                    if (((TabPopup) prevPopup).isExpanded2()) {
                        prevPopup.getView().setVisibility(View.VISIBLE);
                    }
                    previousPopupId = -1;
                }
            } else if (!switching) {
                PopupContent prevPopup = (PopupContent) popups.get(previousPopupId);
                if (((TabPopup) prevPopup).isExpanded2()) {
                    prevPopup.getView().setVisibility(View.VISIBLE);
                }
                currentPopupId = previousPopupId;
                previousPopupId = -1;
            }
        }

        @Override
        public void onPopupDocked(int orientation) {
        	
        }

        @Override
        public void onPopupUndocked(int orientation) {
        }
    };

    int shownCounter = 0;

    /**
     * Hides a specific popup.
     * 
     * @param popup the popup to hide
     */
    public final void hidePopup(PopupContent popup) {
        // Ignores null and any popup this manager does not hold.
        if (popup != null && popups.indexOfValue(popup) >= 0) {
            popup.hide();
        }
    }

    public final void hidePopupById(int popupId) {
        hidePopup((PopupContent) popups.get(popupId));
    };

    public final void hideAllPopups() {
        for (int i = 0; i < popups.size(); ++i) {
            hidePopup((PopupContent) popups.valueAt(i));
        }
    }

    /**
     * Counts the current popup as visible only when it is both laid out and pinned.
     */
    public final boolean isCurrentPopupVisible() {
        PopupContent popup = (PopupContent) popups.get(currentPopupId);
        
        return popup != null ? popup.isLayouted() && popup.isPinned() : false;
    }

    /**
     * Acts only on extra-high-density screens: every popup is rescaled, then the previous and
     * current popups are hidden and reset.
     */
    public final void refreshPopups(int fontScale) {
        if (DeviceUtils.isXHighDpi(context)) {
            for (int i = 0; i < popups.size(); ++i) {
                ((PopupContent) popups.valueAt(i)).adjustTo(fontScale);
            }
    
            if (previousPopupId != -1) {
                PopupContent prevPopup = (PopupContent) popups.get(previousPopupId);
                prevPopup.hide();
                prevPopup.reset();
            }
    
            if (currentPopupId != -1) {
                PopupContent currentPopup = (PopupContent) popups.get(currentPopupId);
                currentPopup.hide();
                currentPopup.reset();
            }
        }
    }

    /**
     * Whether the current popup's content is being animated in or out.
     */
    public final boolean isTransitioning() {
        TabPopup popup = getPopup(currentPopupId);
        return popup != null && popup.isTransitioning();
    }

    /** Whether the popup shown is locked in place (docked by the user), docking offered or not. */
    public final boolean isLocked() {
        PopupContent popup = currentPopupId < 0 ? null : (PopupContent) popups.get(currentPopupId);
        return popup != null && popup.isLayouted() && popup.isDocked();
    }

    /**
     * Unlike isLocked, this requires the dockable flag, and it also accepts a docked previous
     * popup kept behind the current one.
     */
    public final boolean isDockedPopupShown() {
        PopupContent popup;
        
        if (currentPopupId < 0) {
            return false;
        }
        
        if (previousPopupId != -1) {
            popup = (PopupContent) popups.get(previousPopupId);
            if (dockable && popup.isLayouted() && popup.isDocked()) {
                return true;
            }
        }

        popup = (PopupContent) popups.get(currentPopupId);
        return popup != null && dockable && popup.isLayouted() && popup.isDocked();
    }

    /**
     * Returns the id of the currently shown popup.
     */
    public final int findVisiblePopupId() {
        // Scans popups in storage order. The first laid-out, shown popup is kept unless it is
        // expanded, in which case a later shown popup replaces it. Example: with 4808 expanded and
        // 9616 also shown, the result is 9616; with none shown, it is -1.
        int popupId = -1;

        for (int i = 0; i < popups.size(); ++i) {
            PopupContent popup = (PopupContent) popups.valueAt(i);

            if (popup.isLayouted() && popup.getView().isShown()) {
                if (popupId != -1) {
                    PopupContent visiblePopup = (PopupContent) popups.get(popupId);
                    if (visiblePopup instanceof TabPopup && ((TabPopup) visiblePopup).isExpanded2()) {
                        popupId = popups.keyAt(i);
                    }
                } else {
                    popupId = popups.keyAt(i);
                }
            }
        }

        return popupId;
    }

    /**
     * Returns the id of the first laid-out, shown depth panel, or -1 if there is none.
     */
    public final int findVisibleDepthId() {
        int id = -1;

        for (int i = 0; i < depthContents.size(); ++i) {
            DepthContent popup = (DepthContent) depthContents.valueAt(i);

            if (popup.isLayouted() && popup.getView().isShown()) {
                id = depthContents.keyAt(i);
                break;
            }
        }

        return id;
    }
    
    /**
     * Counts popups whose state is 3 against all others and returns 3 or 5 for the majority; on a
     * tie it returns the first stored popup's state. Example: states 3, 3, 5 give 3, while states
     * 3, 5 give the first popup's state.
     */
    public final int getDockSide() {
        int side, left = 0, right = 0, size = popups.size();
        for (int i = 0; i < size; i++) {
            PopupContent popup = (PopupContent) popups.valueAt(i);
            if (popup.getState() == 3) {
                left++;
            } else {
                right++;
            }
        }
        if (left == right) {
            PopupContent popup = (PopupContent) popups.valueAt(0);
            side = popup.getState();
        } else if (left > right) {
            side = 3;
        } else {
            side = 5;
        }
        return side;
    }
}
