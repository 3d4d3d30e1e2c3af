/*
 * Builds and manages popup menus, one TFPopupWindow per parent action id, each holding a KPopup
 * filled with touch item views. The add methods go through addPopupItems, which creates the window
 * on the first item for a parent and appends later ones; group ids are recorded in mGroups, and
 * depth buttons and their nested items are recorded in mDepthItems. The state calls (selection,
 * enablement, visibility) find a view by action id through getItem, which searches every window
 * and then every depth button's sub-depth view, and caches each hit softly. currentSubmenuId, the
 * depth counter and the closable flag together decide whether closeCurrentSubmenu steps back
 * inside the flipper, swallows one close, or dismisses the window. Caption names are static, so
 * all instances share them.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.tf.base.Fragile;
import com.tf.thinkdroid.common.system.DisplayInfo;
import com.tf.thinkdroid.common.widget.IOnPreparePopupWindowListener;
import com.tf.thinkdroid.common.widget.ISubMenuContainer;
import com.tf.thinkdroid.common.widget.ISubmenuUpdateListener;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.SeekbarProcessor;
import com.tf.thinkdroid.common.widget.TFPopupWindow;
import com.tf.thinkdroid.common.widget.actionitem.TouchColorButton;
import com.tf.thinkdroid.common.widget.actionitem.TouchDepthButton;
import com.tf.thinkdroid.common.widget.actionitem.TouchItem;
import com.tf.thinkdroid.common.widget.actionitem.TouchListButton;
import com.tf.thinkdroid.common.widget.actionitem.TouchListGroupButton;
import com.tf.thinkdroid.common.widget.actionitem.TouchSeekableItem;
import com.tf.thinkdroid.common.widget.actionitem.TouchTextButton;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PopupContainer implements ISubMenuContainer, Fragile {

	/**
	 * Tag key read with View.getTag in addContents to get the name passed to showNextView; the
	 * value is used only as an opaque key.
	 */
	static final public int ACTION_NAME_KEY = 222222222;
	/**
	 * Static and shared by every container; putCaptionName keeps the first name stored for a key,
	 * and getCaptionName falls back to "Caption".
	 */
	private static HashMap<Integer, String> captionNames = new HashMap<Integer, String>();

	private Context context;
	private ISubmenuUpdateListener submenuListener;
	private IOnPreparePopupWindowListener popupWindowListener;
	/**
	 * Parent action id to its window; the same ids are used by showSubMenu, getContentView and
	 * currentSubmenuId.
	 */
	private HashMap<Integer, TFPopupWindow> mPopupWindows = new HashMap<Integer, TFPopupWindow>();
	/**
	 * Group id to member action ids; addGroupItem appends on every call, so registering an id
	 * twice lists it twice.
	 */
	private HashMap<Integer, ArrayList<Integer>> mGroups = new HashMap<Integer, ArrayList<Integer>>();
	private ViewGroup parent;
	private Drawable mBackgroundDrawable;
	/**
	 * Integer.MIN_VALUE means no current submenu; getCurrentSubmenu returns null for it.
	 */
	private int currentSubmenuId = Integer.MIN_VALUE;
	/**
	 * When false, the next closeCurrentSubmenu at depth zero only sets this back to true and
	 * leaves the window open; addContents sets it to false.
	 */
	private boolean isSubmenuClosable = true;
	/**
	 * How many flipper levels deep the current submenu is; while it is non-zero, closing steps
	 * back a view instead of dismissing, and each dismiss here resets it to zero.
	 */
	private int depth = 0;

	/**
	 * Selector values accepted by getScreenSize.
	 */
	private final int SCREEN_WIDTH = 1, SCREEN_HEIGHT = 2;
	/**
	 * Action id to found view; soft references may be cleared by the garbage collector, after
	 * which getItem searches again and re-caches.
	 */
	private HashMap<Integer, SoftReference<View>> VIEW_CACHE = new HashMap<Integer, SoftReference<View>>();
	/**
	 * Action id to depth buttons and to items placed in their sub-depth views; getItem searches
	 * the TouchDepthButton entries when no window contains the id.
	 */
	private HashMap<Integer, View> mDepthItems = new HashMap<Integer, View>();

	public PopupContainer(Context context, int uiSetType) {
		this.context = context;
	}

	/**
	 * Each window gets its own dismiss listener, which acts on whatever currentSubmenuId names at
	 * the moment of dismissal.
	 */
	protected TFPopupWindow createTFPopupWindow(Context context) {
		TFPopupWindow popup = new TFPopupWindow(context);
		popup.setOnDismissListener(new PopupDismissListener());
		return popup;
	}

	@Override
	public void setSubMenuListener(ISubmenuUpdateListener listener) {
		submenuListener = listener;
	}

	/**
	 * Get the background of the PopupWindow.
	 */
	protected Drawable getPopupBackgroundDrawable() {
		// Memoized: the background is read once from a ListPopupWindow built by reflection with
		// this context; if any step throws, the trace is printed, null is returned and the next
		// call tries again.
		if(mBackgroundDrawable == null) {
			Object obj;
			try {
				Class<?> cls = Class.forName("android.widget.ListPopupWindow");
				if(cls != null) {
					Constructor<?> con = cls.getConstructor(Context.class);
					obj = con.newInstance(context);
					Method method = cls.getMethod("getBackground");
					mBackgroundDrawable = (Drawable)method.invoke(obj);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mBackgroundDrawable;
	}

	public TFPopupWindow getTFPopupWindow(int parentsID) {
		return mPopupWindows.get(parentsID);
	}

	@Override
	public View getChild(int actionId) {
		// Searches the content view of each window with findViewById; HashMap iteration order is
		// unspecified, so if two windows hold the same id either match may be returned.
		View ret = null;
		Set<Integer> keys = mPopupWindows.keySet();
		Iterator<Integer> it = keys.iterator();

		while(it.hasNext()) {
			TFPopupWindow popup = mPopupWindows.get(it.next());
			if (popup == null) continue;

			ret = popup.getContentView().findViewById(actionId);

			if (ret != null) {
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns null both when no submenu is set and when the id has no window.
	 */
	public TFPopupWindow getCurrentSubmenu() {
		TFPopupWindow ret = null;

		if (currentSubmenuId == Integer.MIN_VALUE) {
			return ret;
		}
		ret = getTFPopupWindow(currentSubmenuId);
		if (ret == null) {
			ret = null;
		}
		return ret;
	}

	@Override
	public int getCurrentSubmenuId() {
		return currentSubmenuId;
	}

	@Override
	public void setCurrentSubmenu(int currentSubId) {
		this.currentSubmenuId = currentSubId;
	}

	@Override
	public void initDepth() {
		depth = 0;
	}

	@Override
	public void addDepth() {
		depth++;
	}

	@Override
	public void subDepth() {
		depth--;
	}

	@Override
	public boolean closeCurrentSubmenu() {
		return closeCurrentSubmenu(false);
	}

	/**
	 * Branch order matters: an absolute close dismisses whenever a window exists; otherwise a
	 * non-zero depth steps back inside the flipper and returns false; otherwise a false closable
	 * flag is flipped to true and false is returned; only then is the window dismissed. Example:
	 * after addContents at depth zero, the first call returns false and re-arms the flag, and the
	 * second dismisses and returns true.
	 */
	public boolean closeCurrentSubmenu(boolean isAbsoluteClose) {
		boolean ret = false;
		TFPopupWindow popupWindow = getCurrentSubmenu();

		if (isAbsoluteClose && popupWindow != null) {
			popupWindow.dismiss();
			initDepth();
			ret = true;
		} else if (depth != 0) { // Sub menu.
			KPopup kPopup = (KPopup) popupWindow.getContentView();
			ViewFlipper flipper = kPopup.getViewFlipper();
			View view = flipper.getCurrentView();
			// the color chooser goes straight back to the first view
			if (view instanceof NaturalColorChooser) {
				kPopup.gotoFirstView();
			} else {
				kPopup.showPrevView();
			}
		} else if (isSubmenuClosable == false) {
			// Consumes this one close request and re-enables closing for the next.
			setSubmenuClosable(!isSubmenuClosable);
		} else if (popupWindow != null) {
			popupWindow.dismiss();
			initDepth();
			ret = true;
		}
		return ret;
	}

	@Override
	public void setSubmenuClosable(boolean b) {
		isSubmenuClosable = b;
	}

	public boolean getSubmenuClosable() {
		return isSubmenuClosable;
	}

	@Override
	public void addContents(Object contents) {
		addContents(contents, 1);
	}

	@Override
	public void addContents(Object contents, int next) {
		ArrayList<View> poupList = (ArrayList<View>)contents;
		TFPopupWindow c = getCurrentSubmenu();
		View popupView = c.getContentView();
		if (popupView instanceof KPopup) {
			KPopup kpopup = (KPopup)popupView;
			kpopup.removeFlippableView();
			kpopup.addFlippableView(poupList);

			if (next < 1) {
				next = 1;
			} else if (next > poupList.size()) {
				next = poupList.size();
			}

			for (int i = 0; i < next; i++) {
				// Every step passes the name tagged on the first view of the list.
				kpopup.showNextView((String) poupList.get(0).getTag(ACTION_NAME_KEY));
			}

			// Makes the next depth-zero close only re-arm the flag rather than dismiss the window.
			setSubmenuClosable(false);
		}
	}

	@Override
	public boolean showSubMenu(int popupId, View item) {
		boolean ret = false;
		TFPopupWindow popupWindow = mPopupWindows.get(popupId);
		if (popupWindow != null) {
			popupWindow.setCaptionName(getCaptionName(popupId));
			showAsDropDown(popupWindow, item);
			if(popupWindowListener != null)
				popupWindowListener.onPreparePopupWindow();
			ret = true;
		}
		return ret;
	}

	private void showAsDropDown(TFPopupWindow popupWindow, View item) {
		// A detached anchor is attached, hidden with GONE, to the last remembered parent just long
		// enough to anchor the window, then removed; if no parent has been remembered yet, nothing
		// is shown.
		if (item.getParent() == null) {
			if (parent != null) {
				item.setVisibility(View.GONE);
				parent.addView(item);
				popupWindow.showAsDropDown(item);
				parent.removeView(item);
			}
		} else {
			// Remembers the anchor's parent so later detached anchors can be placed in it.
			parent = (ViewGroup)item.getParent();
			popupWindow.showAsDropDown(item);
		}
	}

	/**
	 * Returns 0 for any selector other than SCREEN_WIDTH or SCREEN_HEIGHT.
	 */
	protected int getScreenSize(int what) {
		int size = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
        switch (what) {
			case SCREEN_WIDTH:
				size = DisplayInfo.getWidthPixels(dis);
				break;

			case SCREEN_HEIGHT:
				size = DisplayInfo.getHeightPixels(dis);
				break;
		}
        return size;
	}

    @Override
	public void onConfigurationChanged(int onscreenOrientation) {
        try {
			TFPopupWindow currentPopup = getCurrentSubmenu();
			if (currentPopup != null) {
				if (currentPopup.isShowing()) {
					currentPopup.dismiss();
					initDepth();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

    @Override
	public void hideSubMenu() {
    }

	@Override
	public View getContentView(int id) {
		TFPopupWindow popupWindow = mPopupWindows.get(id);
		if(popupWindow == null)
			return null;

		return popupWindow.getContentView();
	}

	/**
	 * The first item for a parent creates its window; later items are appended to the existing
	 * KPopup, and an item is not added if the content view is not a KPopup.
	 */
	private void addPopupItems(int parentActionID, ViewGroup v) {
		if (mPopupWindows.containsKey(parentActionID) == false) {
			createPopupList(parentActionID, v);
		} else {
			TFPopupWindow popupWindow = mPopupWindows.get(parentActionID);
			View popupView = popupWindow.getContentView();
			if (popupView instanceof KPopup) {
				((KPopup)popupView).addPopupItem(v, parentActionID);
			}
		}
	}

	/**
	 * Create popup list.
	 */
	@Override
	public void createPopupList(int parentActionId, ViewGroup v) {
		TFPopupWindow popupWindow = createTFPopupWindow(context);
		KPopup popupView = new KPopup(context);
		popupView.setOrientation(LinearLayout.VERTICAL);
		popupWindow.setContentView(popupView);
		if (v != null) {
			popupView.addPopupItem(v, parentActionId);
		}
		mPopupWindows.put(parentActionId, popupWindow);
	}

	@Override
	public void addGroupItem(int id, int groupID) {
		ArrayList<Integer> group = mGroups.get(groupID);
		if (group == null) {
			group = new ArrayList<Integer>();
			mGroups.put(groupID, group);
		}
		group.add(id);
	}

	/**
	 * Registers only the property sets that carry a group id.
	 */
	private void addGroupItem(ArrayList<PopupItemProperties.PropertySet> propertySet) {
		for (int i = 0; i < propertySet.size(); i++) {
			PopupItemProperties.PropertySet props = propertySet.get(i);
			Integer groupID;
			if ((groupID = props.getGroupID()) != null) {
				int itemActionID = props.getActionID();
				addGroupItem(itemActionID, groupID);
			}
		}
	}

	@Override
	public void toggleGroupItem(int groupID, int actionID) {
		ArrayList<Integer> group = mGroups.get(groupID);
		if (group != null) {
			for (int i = 0; i < group.size(); i++) {
				if (group.get(i) != actionID) {
					setSelected(group.get(i).intValue(), false);
				}
			}
		}
	}

	/**
	 * Add TextView on Popup list.
	 */
	@Override
	public void addTextItem(int parentActionID, int id, String title, Drawable icon) {
		addTextItem(parentActionID, id, title, icon, null);
	}

	@Override
	public void addTextItem(int parentActionID, int id, String title, Drawable icon, Integer groupID) {
		addPopupItems(parentActionID, new TouchTextButton(context, parentActionID, id, title, icon, groupID));
		if (groupID != null) {
			addGroupItem(id, groupID);
		}
	}

	@Override
	public void addColorItem(int parentActionID, int id, String title, Drawable icon,
			boolean isUseNone, boolean isUseTransparency, boolean isUseAutomatic, Boolean isSelectedItemVisible) {
		addPopupItems(parentActionID, new TouchColorButton(context, parentActionID, id, title, icon, isUseNone, isUseTransparency, isUseAutomatic, isSelectedItemVisible, false));
	}

	/**
	 * Add TList on Popup list.
	 */
	@Override
	public void addListItem(int parentActionID, String title, Drawable icon, PopupItemProperties itemProps) {
		// The button is built with a null id; group membership comes from each property set rather
		// than from the button.
		addPopupItems(parentActionID, new TouchListButton(context, parentActionID, null, title, icon, itemProps.getPropertySet()));
		addGroupItem(itemProps.getPropertySet());
	}

	/**
	 * Add TList on Popup list.
	 */
	@Override
	public void addFontListItem(int parentActionID, String title, Drawable icon, PopupItemProperties itemProps) {
		addPopupItems(parentActionID, new TouchListButton(context, parentActionID, null, title, icon, itemProps.getPropertySet(), true));
		addGroupItem(itemProps.getPropertySet());
	}

	@Override
	public void addListItem(int parentActionID, int id, String title, Drawable icon, PopupItemProperties itemProps) {
		// Same as the overload without an id, but the button carries the given id.
		addPopupItems(parentActionID, new TouchListButton(context, parentActionID, id, title, icon, itemProps.getPropertySet()));
		addGroupItem(itemProps.getPropertySet());
	}

	@Override
	public void addSeekableItem(int parentActionID, int id, String title, Drawable icon, SeekbarProcessor sbProcess) {
		addPopupItems(parentActionID, new TouchSeekableItem(context, parentActionID, id, title, icon, sbProcess));
	}

	@Override
	public void addSeekableItem(int parentActionID, int id, String title, Drawable icon) {
	}

	/**
	 * Lookup order: soft cache, then each window's content view, then each TouchDepthButton's
	 * sub-depth view. Only hits are cached, so an unknown id is searched in full on every call.
	 */
	private View getItem(int id) {
		SoftReference<View> viewRef = VIEW_CACHE.get(id);
		View ret = null;

		if (viewRef != null) { // Cached
			ret = viewRef.get();
		}

		if (ret == null) {
			Set<Integer> keys = mPopupWindows.keySet();
			Iterator<Integer> it = keys.iterator();

			while(it.hasNext()) {
				TFPopupWindow popup = mPopupWindows.get(it.next());
				if (popup == null) continue;

				View vv = popup.getContentView();
				ret = vv.findViewById(id);
				if(ret != null) {
					break;
				}
			}
			if(ret == null) {
				it = mDepthItems.keySet().iterator();
				while(it.hasNext()) {
					View view = mDepthItems.get(it.next());
					if (view != null && view instanceof TouchDepthButton) {
						TouchDepthButton depthButton = (TouchDepthButton)view;
						ret = depthButton.getSubDepthContentView().findViewById(id);
						if(ret != null)
							break;
					}
				}
			}
			if(ret != null)
				VIEW_CACHE.put(id, new SoftReference<View>(ret));
		}
		return ret;
	}

	@Override
	public void setSelected(int actionId, boolean selected) {
		// Does nothing when no view has the id.
		View v = getItem(actionId);
		if (v != null) {
			v.setSelected(selected);
		}
	}

	@Override
	public void setSelected(int actionId, Object subActionId) {
		View v = getItem(actionId);
		if (v != null && v instanceof TouchItem) {
			((TouchItem)v).setSelected(subActionId);
		}
	}

	@Override
	public void setEnabled(int actionId, boolean enable) {
		View v = getItem(actionId);
		if (v != null) {
			v.setEnabled(enable);
		}
	}

	@Override
	public Boolean isSelected(int actionId) {
		Boolean ret = null;
		View v = getItem(actionId);
		if (v != null) {
			ret = v.isSelected();
		}
		return ret;
	}

	@Override
	public Object getSelected(int actionId) {
		Object ret = null;
		View v = getItem(actionId);
		if (v != null && v instanceof TouchItem) {
			ret = ((TouchItem)v).getSelected();
		}
		return ret;
	}

	@Override
	public Boolean isEnabled(int actionId) {
		Boolean ret = null;
		View v = getItem(actionId);
		if (v != null) {
			if (v instanceof TouchItem) {
				ret = ((TouchItem)v).isEnabled();
			} else {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void setItemVisibility(int actionId, int visibility) {
		View v = getItem(actionId);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	@Override
	public int getItemVisibility(int actionId) {
		int ret = -1;
		View v = getItem(actionId);
		if (v != null) {
			ret = v.getVisibility();
		}
		return ret;
	}

	/**
	 * The first name stored for a key wins; later calls with the same key are ignored.
	 */
	public static void putCaptionName(int key, String captionName) {
		if (captionNames.containsKey(key) == false) {
			captionNames.put(key, captionName);
		}
	}

	public static String getCaptionName(int key) {
		String ret = "Caption";
		if (captionNames.containsKey(key)) {
			ret = captionNames.get(key);
		}
		return ret;
	}

	@Override
	public void createCaptionViewGroup(int parentActionId, String cationName, int[] what, boolean separator) {
		CaptionViewGroup cationViewGroup = new CaptionViewGroup(context, cationName, separator);
		addViewsToCaptionGroupView(parentActionId, what, cationViewGroup);
		addPopupItems(parentActionId, cationViewGroup);
	}

	/**
	 * Does nothing unless the parent window already exists and its content view is a KPopup.
	 */
	private void addViewsToCaptionGroupView(int parentActionId, int[] what, CaptionViewGroup cationViewGroup) {
		if (mPopupWindows.containsKey(parentActionId)) {
			TFPopupWindow popupWindow = mPopupWindows.get(parentActionId);
			View popupView = popupWindow.getContentView();
			if (popupView instanceof KPopup) {
				for (int i = 0; i < what.length; i++) {
					View item = getItem(what[i]);
					if (item != null) {
						((KPopup)popupView).removePopupItem(item);
						cationViewGroup.addView(item);
					}
				}
			}
		}

	}

	@Override
	public void addDepthItem(int popupID, int parentActionId, int actionId, String itemTitle, Drawable icon, boolean isCheckable, boolean isUseSubDepth) {
		addDepthItem(popupID, parentActionId, actionId, itemTitle, icon, null, isCheckable, isUseSubDepth);
	}

	@Override
	public void addDepthItem(int popupID,
			int parentActionId,
			int actionId,
			String itemTitle,
			Drawable icon,
			Integer groupID,
			boolean isCheckable,
			boolean isUseSubDepth) {
		// Recorded in mDepthItems so getItem and the sub-depth methods can find this button by its
		// action id.
		TouchDepthButton touchDepthButton = new TouchDepthButton(context, popupID, parentActionId, actionId, itemTitle, icon, groupID, isCheckable, isUseSubDepth);
		addPopupItems(parentActionId, touchDepthButton);
		if (groupID != null) {
			addGroupItem(actionId, groupID);
		}
		mDepthItems.put(actionId, touchDepthButton);
	}

	@Override
	public void addDepthItem(int popupID, int parentActionId, int actionId, String itemTitle, Drawable icon, boolean isCheckable, boolean isUseSubDepth, ArrayList<View> contents) {
		addDepthItem(popupID, parentActionId, actionId, itemTitle, icon, null, isCheckable, isUseSubDepth, contents);
	}

	@Override
	public void addDepthItem(int popupID,
			int parentActionId,
			int actionId,
			String itemTitle,
			Drawable icon,
			Integer groupID,
			boolean isCheckable,
			boolean isUseSubDepth,
			ArrayList<View> contents) {
		// Same as the overload above, but the button is built with the given content views.
		TouchDepthButton touchDepthButton = new TouchDepthButton(context, popupID, parentActionId, actionId, itemTitle, icon, groupID, isCheckable, isUseSubDepth, contents);
		addPopupItems(parentActionId, touchDepthButton);
		if (groupID != null) {
			addGroupItem(actionId, groupID);
		}
		mDepthItems.put(actionId, touchDepthButton);
	}

	@Override
	public void addSubDepthItems(int parentActionId, int depthItemId, int[] subDepthItemIDs) {
		if (mPopupWindows.containsKey(parentActionId)) {
			TFPopupWindow popupWindow = mPopupWindows.get(parentActionId);
			View popupView = popupWindow.getContentView();

			View v = mDepthItems.get(depthItemId);
			if (v instanceof TouchDepthButton) {
				TouchDepthButton touchDepthButton = (TouchDepthButton)v;

				if (popupView instanceof KPopup) {
					for (int i = 0; i < subDepthItemIDs.length; i++) {
						View item = getItem(subDepthItemIDs[i]);
						((KPopup)popupView).removePopupItem(item);
						touchDepthButton.getSubDepthContentView().addView(item);
					}
				}
			}
		}
	}

	@Override
	public void addSubDepthTextItem(int parentActionId, int actionId, String itemTitle, Drawable icon, Integer groupID, boolean isCheckable) {
		// parentActionId must name a depth button in mDepthItems, otherwise nothing is added; the
		// new item is also recorded there so getItem can reach it.
		View v = mDepthItems.get(parentActionId);
		if (v instanceof TouchDepthButton) {
			TouchDepthButton depthItem = (TouchDepthButton) v;
			View button = new TouchTextButton(context, parentActionId, actionId, itemTitle, icon, groupID, isCheckable);
			depthItem.getSubDepthContentView().addView(button);
			mDepthItems.put(actionId, button);
		}
	}

	@Override
	public void addSubDepthDepthItem(int popupID, int parentActionId, int actionId, String itemTitle, Drawable icon, boolean isCheckable) {
		View v = mDepthItems.get(parentActionId);
		if (v instanceof TouchDepthButton) {
			TouchDepthButton depthItem = (TouchDepthButton) v;
			// Built with no group and sub-depth enabled, and recorded so further sub-depth items
			// can be nested under it.
			TouchDepthButton button = new TouchDepthButton(context, popupID, parentActionId, actionId, itemTitle, icon, null, isCheckable, true);
			depthItem.getSubDepthContentView().addView(button);
			mDepthItems.put(actionId, button);
		}
	}

	@Override
	public void addGroupSeparator(int parentActionId) {
		// Appended like any other item, so it sits after the items added so far.
		KPopupGroupSeperator popup = new KPopupGroupSeperator(context);
		addPopupItems(parentActionId, popup);
	}

	@Override
	public void addCheckableItem(int parentActionId, int actionId, String itemTitle, Drawable icon) {
		addCheckableItem(parentActionId, actionId, itemTitle, icon, null);
	}

	@Override
	public void addCheckableItem(int parentActionId, int actionId, String itemTitle, Drawable icon, Integer groupID) {
		addPopupItems(parentActionId, new TouchTextButton(context, parentActionId, actionId, itemTitle, icon, groupID, true));
		if (groupID != null) {
			addGroupItem(actionId, groupID);
		}
	}

	@Override
	public void addListGroupItem(int parentActionID, String title, Drawable icon, PopupItemProperties itemProps) {
		// The list group button gets a null id, and group membership is taken from the property
		// set.
		addPopupItems(parentActionID, new TouchListGroupButton(context, parentActionID, null, title, icon, itemProps.getPropertySet()));
		addGroupItem(itemProps.getPropertySet());
	}

	@Override
	public void addListGroupItem(int parentActionID, int id, String title, Drawable icon, PopupItemProperties itemProps) {
		addPopupItems(parentActionID, new TouchListGroupButton(context, parentActionID, id, title, icon, itemProps.getPropertySet()));
		addGroupItem(itemProps.getPropertySet());
	}

	@Override
	public void addSubDepthListItem(int parentDepthId,
			int parentActionId,
			String itemTitle,
			Drawable icon,
			PopupItemProperties itemProps) {
		// parentDepthId chooses the depth button; the new list item is recorded in mDepthItems
		// under parentActionId.
		View v = mDepthItems.get(parentDepthId);
		if (v instanceof TouchDepthButton) {
			TouchDepthButton depthItem = (TouchDepthButton) v;
			View item = new TouchListButton(context, parentActionId, null, itemTitle, icon, itemProps.getPropertySet());
			addGroupItem(itemProps.getPropertySet());
			depthItem.getSubDepthContentView().addView(item);
			mDepthItems.put(parentActionId, item);
		}

	}

	/**
	 * Called after each successful showSubMenu, once the window is shown.
	 */
	public void setOnPreparePopupWindowListener(IOnPreparePopupWindowListener listener) {
		this.popupWindowListener = listener;
	}

	private class PopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Looks up the window by currentSubmenuId at dismiss time, tells its content wrapper,
			// then passes that same id to the submenu listener.
			getTFPopupWindow(currentSubmenuId).getContentWrapper().onDismissPopup();
			if (submenuListener != null) {
				submenuListener.update(currentSubmenuId);
			}
		}
	}
}
