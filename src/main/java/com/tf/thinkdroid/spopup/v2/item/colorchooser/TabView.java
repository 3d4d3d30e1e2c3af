/*
 * Tab strip over a content area. Each tab pairs a TabButton with either a ListenableItem, whose
 * view fills the content area when shown, or a colour value sent to the activity. Buttons and
 * items share the index that tabCount had at addTab time. A button click lights itself and updates
 * SelectionState, which calls TabButtonsView.onTabSelected, which re-clicks the same button; that
 * nested click returns at once because the button is already selected. Index 2 doubles as a
 * combined mode that stacks every item's view when multi-tab is on.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.v2.SPopupController;
import com.tf.thinkdroid.common.spopup.v2.SPopupControllerProvider;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

public class TabView extends LinearLayout {
	/**
	 * Tab last passed to showTab; refreshContent re-selects it when leaving the combined view.
	 */
	private int currentIndex = 0;
	/**
	 * Only assigned here, so in this class setSelected compares against 0.
	 */
	private int activeIndex = 0;
    /**
     * Maps tab index to its item. Tabs added with a colour value hold null here, which routes
     * their clicks to changeColor.
     */
    public SparseArray items;
    private SparseArray buttons;
    private Context context;
    public int tabCount = 0;
    Resources resources;
    private boolean multiTab = false;
    public TabButtonsView buttonsView;
    private LinearLayout contentLayout;
    public SelectionState selection = new SelectionState(0);
    
    public TabView(Context context, boolean shouldMultiTab) {
        super(context);
        this.context = context;
        multiTab = shouldMultiTab;
        resources = context.getResources();
        items = new SparseArray();
        buttons = new SparseArray();
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        	LayoutParams.WRAP_CONTENT));

        //01.Tab
        buttonsView = new TabButtonsView(this, this.context);
        int height = resources.getDimensionPixelSize(2131296541);
        LayoutParams layoutParams
        	= new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.CENTER | Gravity.LEFT;
        this.addView(buttonsView, layoutParams);

        //02.Content
        contentLayout = new LinearLayout(this.context);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
        	LayoutParams.WRAP_CONTENT));
        addView(contentLayout);
        
        // From here every index change reaches TabButtonsView.onTabSelected.
        selection.listener = buttonsView;
    }

	/**
	 * Passes data to every item first. Only in multi-tab mode with Integer data does it then drive
	 * the tabs.
	 */
	public void setSelected(Object data) {
        for (int i = 0; i < tabCount; ++i) {
            ListenableItem item = (ListenableItem) items.get(i);
            if (item != null) {
    			item.setSelected(data);
            }
        }
        if (data == null || !multiTab || !(data instanceof Integer)) {
        	return;
        }

        int value = (Integer) data;
		// Data 0 enters the combined view: button 2 is lit, tab 0 is shown if the content area is
		// empty, and the selection moves to 2. Any other value leaves the combined view for tab 0,
		// or otherwise re-clicks the current tab.
		if (activeIndex == value) {
			refreshSelection();
			if (0 == contentLayout.getChildCount()) {
				showTab(0);
			}
			selection.select(2);
		} else {
			if (selection.selected == 2) {
				selectTab(0);
			} else {
				selectTab(selection.selected);
			}
		}
	}
    
    /**
     * Runs the button's click handler as if it were tapped. A tab that is already lit does
     * nothing, and an index without a button throws NullPointerException.
     */
    public final void selectTab(int index) {
        TabButton button = (TabButton) buttons.get(index);
        button.clickListener.onClick(button);
    }
    
    /**
     * Unlights the selected button, then lights button 2; when selected is already 2, the second
     * call wins and button 2 stays lit.
     */
    public final void refreshSelection() {
    	((TabButton) buttons.get(selection.selected)).setSelected(false);
    	((TabButton) buttons.get(2)).setSelected(true);
    }

    /**
     * The button is created only when buttonsView exists, but the item is always appended, so
     * tabCount advances either way.
     */
    public final void addTab(int zeroBasedImage, ListenableItem item, String description) {
		if (buttonsView != null) {
			int index = tabCount;
			TabButton button = new TabButton(buttonsView.tabView, buttonsView.tabView.context,
					zeroBasedImage, index);
			button.setContentDescription(description);
			button.setOnLongClickListener(buttonsView.longClickListener);

			LinearLayout wrapper = new LinearLayout(buttonsView.tabView.context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			// With the row's weightSum of 1, each wrapper takes a sixth of the width; four tabs
			// fill four sixths.
			lp.weight = 1f / 6;
			lp.gravity = Gravity.CENTER | Gravity.LEFT;

			wrapper.addView(button);
			buttonsView.addView(wrapper, lp);
			buttonsView.tabView.buttons.append(index, button);
		}
		items.append(tabCount++, item);
	}
	
	/**
	 * Adds a tab with no item: its button applies the given value as a colour action.
	 */
	public final void addTab(int zeroBasedImage, int value, String description) {
		addTab(zeroBasedImage, (ListenableItem) null, description);
		// tabCount - 1 is the index the call above just used.
		TabButton button = (TabButton) buttons.get(tabCount - 1);
		if (button != null) {
			button.value = value;
		}
	}

	public static Context getOwnerContext(TabView tab) {
		return tab.context;
	}
	
	public static SparseArray getButtons(TabView tab) {
		return tab.buttons;
	}

	/**
	 * Combined mode (active 2 with multi) rebuilds the content area from every non-null item in
	 * index order and greys out their buttons. Otherwise it restores the single tab at
	 * currentIndex and re-enables the item buttons.
	 */
	public final void refreshContent(int active, boolean multi) {
		// Tab index 2 lays out every item together
		if (active == 2 && multi) {
			contentLayout.removeAllViews();
			for (int i = 0; i < tabCount; ++i) {
				ListenableItem item = (ListenableItem) items.get(i);

				if (item != null) {
					item.layout();
					contentLayout.addView(item.getView());
					
					TabButton button = (TabButton) buttons.get(i);
					button.setSelected(false);
					button.setEnabled(false);
				}

				// A 1 dp divider follows each StandardColorChooserItem; a null item fails
				// instanceof and gets none.
				if (item instanceof StandardColorChooserItem) {
					View view = new View(context);
					int color = resources.getColor(2131427513);
					view.setBackgroundColor(color);
					LayoutParams lp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							DeviceUtils.dpToPx(context, 1));
					lp.bottomMargin =
							resources.getDimensionPixelSize(2131296648);
					contentLayout.addView(view, lp);
				}
			}
		} else {
			selectTab(currentIndex);
			for (int i = 0; i < tabCount; ++i) {
				ListenableItem item = (ListenableItem) items.get(i);
				if (item != null) {
					TabButton button = (TabButton) buttons.get(i);
					button.setEnabled(true);
				}
			}
		}
	}

 	/**
 	 * currentIndex is recorded even for a null item, whose tab leaves the previous content on
 	 * screen.
 	 */
 	public final void showTab(int index) {
 		currentIndex = index;
		ListenableItem item = (ListenableItem) items.get(index);
		if (item != null) {
			contentLayout.removeAllViews();
			item.layout();
			contentLayout.addView(item.getView());
		}
	}

	public static final class TabButton extends ImageButton {
	    final TabView owner;
	    private boolean mirrorIcons = false;
	    int index;
	    int value;
	    View.OnClickListener clickListener = new View.OnClickListener() {
	        @Override
	        public final void onClick(View v) {
	            // This early return ends the re-click that arrives through SelectionState and
	            // TabButtonsView.
	            if (v.isSelected()) {
	                return;
	            }
	            
	            SparseArray buttons = TabView.getButtons(owner);
	            ((TabButton) buttons.get(owner.selection.selected)).setSelected(false);
	            v.setSelected(true);
	            
	            // The owner's context must implement SPopupControllerProvider, or this cast
	            // throws.
	            SPopupController popupManager =
	                    ((SPopupControllerProvider) TabView.getOwnerContext(owner)).getSPopupManagerV2();

	            boolean landscape =
	            	owner.resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
	            	&& popupManager.isAvailable();

	            // Clears every button except the one at the old selection, which was already
	            // cleared above, and the tapped one. Only the tapped view stays lit.
	            for (int i = 0; i < TabView.getButtons(owner).size(); ++i) {
	                if (i != owner.selection.selected && i != index) {
	                	((TabButton) TabView.getButtons(owner).get(i)).setSelected(false);
	                }
	            }
	            // Must come after v.setSelected(true) above, since the listener re-clicks this
	            // button.
	            owner.selection.select(index);
	            // In landscape with the popup manager available, even an item tab skips its
	            // content and sends its value, which is 0 unless set, to changeColor.
	            if (owner.items.get(owner.selection.selected) != null && !landscape) {
	                owner.showTab(owner.selection.selected);
	            } else {
	                Intent in = new Intent();
	                in.putExtra("color", 0);
	                Context ownerContext = TabView.getOwnerContext(owner);
	                if (ownerContext != null
	                        && ownerContext instanceof ActionFrameWorkActivity) {
	                    ((ActionFrameWorkActivity)ownerContext).changeColor(value, -1, in);
	                }
	            }
	        }
	    };

	    public TabButton(TabView owner, Context context, int resId, int index) {
	        this(owner, context, resId, index, false);
	    }
	    
	    /**
	     * Passes true for mirroring whatever mirrorIcons says, then stores the colour value.
	     */
	    public TabButton(TabView owner,
	    		Context context, int resId, int index, int value, boolean mirrorIcons) {
	        this(owner, context, resId, index, true);
	        this.value = value;
	    }
	    
	    private TabButton(TabView owner,
	    		Context context, int resId, int index, boolean mirrorIcons) {
	        super(context);
	        this.owner = owner;
	        this.index = index;
	        this.mirrorIcons  = mirrorIcons;

	        // owner and mirrorIcons are set above because the overridden setImageResource reads
	        // both.
	        setImageResource(resId);
	        LinearLayout.LayoutParams lp =
	    			new LinearLayout.LayoutParams(owner.resources.getDimensionPixelSize(2131296639),
	           		owner.resources.getDimensionPixelSize(2131296638));
	        setLayoutParams(lp);

	        setBackgroundResource(2130838747);

	        setOnClickListener(clickListener);
	    }

		@Override
		public final void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			if (enabled) {
				setAlpha(1.0f);
			} else {
				// Disabled buttons are drawn at 45% opacity.
				setAlpha(0.45f);
			}
		}

		@Override
		public final void setImageResource(int resId) {
			// In RTL, only buttons built to mirror get a flipped bitmap.
			if (RtlUtils.isRtl(TabView.getOwnerContext(owner)) && mirrorIcons) {
				setImageBitmap(RtlUtils.loadMirroredBitmap(getResources(), resId));
			} else {
				super.setImageResource(resId);
			}
		}

		@Override
		public final void setSelected(boolean selected) {
			super.setSelected(selected);
		}
		
	}

	public static final class TabButtonsView extends RTLSupportLinearLayout implements TabSelectionListener {
		public final TabView tabView;
		
	    public TabButtonsView(TabView tab, Context context) {
	        super(context);
	        tabView = tab;

	        LinearLayout.LayoutParams lp
	            = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        setOrientation(HORIZONTAL);
	        setLayoutParams(lp);
	        
	        setWeightSum(1);
	    }

	    /**
	     * Index 2 gets no simulated click; the button states are swapped directly instead.
	     */
	    @Override
	    public final void onTabSelected(int index) {
	        if (index == 2) {
	            tabView.refreshSelection();
	        } else {
	            tabView.selectTab(index);
	        }
	    }
	    
	    /**
	     * Shows the content description in a toast at the button's left edge and vertical middle.
	     * Returning true keeps the long press from also counting as a click.
	     */
	    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
	        @Override
	        public final boolean onLongClick(View v) {
	            int[] location = new int[2];
	            v.getLocationOnScreen(location);
	            int posx = location[0];
	            int posy = location[1] + v.getHeight() / 2;
	            Toast toast = Toast.makeText(TabView.getOwnerContext(tabView), v.getContentDescription(),
	            		Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.LEFT | Gravity.TOP, posx, posy);
	            toast.show();
				return true;
	        }
	    };

	}
}
