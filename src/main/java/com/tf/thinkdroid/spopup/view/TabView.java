/*
 * Keeps tabs keyed by id in a map, with each tab's name added to the header row as the tab is
 * first created. The first tab added becomes both the default and the current tab. selectTab,
 * addTab and open all route to showTabContent, which moves the current tab's content into the
 * frame and then restyles every name through updateTabNames. close resets the current tab to the
 * default, so the next open starts from there. A virtual tab only gets content when it is shown,
 * because its creator is called at that point.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISlidingDrawerListener;
import com.tf.thinkdroid.common.spopup.ITabCreator;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

import java.util.LinkedHashMap;

/**
 * A popup content with a row of tab names over the content of the selected tab. A sub-depth tab
 * view (isTopDepth false) has a back button that returns the popup to the content it came from;
 * a single tab view shows its one tab name as a title. A virtual tab builds its content through
 * its ITabCreator each time it is shown.
 */
public class TabView extends LinearLayout implements ISlidingDrawerListener {

	/**
	 * One entry per id; content is set directly by addTab, or rebuilt from creator on every show
	 * when creator is non-null.
	 */
	private static class Tab {
		Integer id;
		TextView name;
		View content;
		ITabCreator creator;
	}

	private final boolean mIsTopDepth;
	private final boolean mIsSingleTab;
	private final LinearLayout mTabNameContainer;
	private final FrameLayout mContentContainer;
	/**
	 * A second add with an id already present reuses the entry, so only its title and content
	 * change.
	 */
	private final LinkedHashMap<Integer, Tab> mTabs = new LinkedHashMap<Integer, Tab>();
	/**
	 * Both ids stay null until the first tab is added; the default id never changes after that.
	 */
	private Integer mDefaultTabId;
	private Integer mCurrentTabId;

	public TabView(Context context) {
		this(context, true, false);
	}

	public TabView(Context context, boolean isTopDepth) {
		this(context, isTopDepth, false);
	}

	public TabView(Context context, boolean isTopDepth, boolean isSingleTab) {
		super(context);
		mIsTopDepth = isTopDepth;
		mIsSingleTab = isSingleTab;
		setOrientation(VERTICAL);
		setBackgroundResource(SPopupUIStateUtils.getTabViewBackgroundId(context));

		mTabNameContainer = new LinearLayout(context);
		mTabNameContainer.setGravity(Gravity.CENTER_VERTICAL);
		mTabNameContainer.setMinimumHeight((int) SPopupUIStateUtils.getTabNameContainerMinimunHeight(context));
		int side = (int) SPopupUIStateUtils.getTabNameItemContainerSidePadding(context);
		mTabNameContainer.setPadding(side, 0, side, 0);
		// A sub-depth view puts the back button first in the header row, before any tab names.
		if (!isTopDepth) {
			ImageView back = new ImageView(context);
			back.setImageResource(R.drawable.ic_back_grey600_24dp);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click does nothing unless the hosting context is an ISPopupActivity.
					if (getContext() instanceof ISPopupActivity) {
						((ISPopupActivity) getContext()).getSPopupManager().changeContent();
					}
				}
			});
			mTabNameContainer.addView(back);
		}
		addView(mTabNameContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mContentContainer = new FrameLayout(context);
		mContentContainer.setPadding(0, (int) SPopupUIStateUtils.getTabViewTopPadding(context), 0, 0);
		addView(mContentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public boolean isTopDepth() {
		return mIsTopDepth;
	}

	public void addTab(Integer tabId, String title, View contentView) {
		Tab tab = createTab(tabId, title);
		tab.content = contentView;
		// Only the tab now on screen is refreshed at once; for example, the first tab added is
		// already current, so its content shows immediately.
		if (tabId.equals(mCurrentTabId)) {
			showTabContent();
		}
	}

	/**
	 * No immediate show here even if the tab is current; its content appears on the next
	 * showTabContent, for example from open.
	 */
	public void addVirtualTab(Integer tabId, String title, ITabCreator tabCreator) {
		Tab tab = createTab(tabId, title);
		tab.creator = tabCreator;
	}

	private Tab createTab(final Integer tabId, String title) {
		Tab tab = mTabs.get(tabId);
		if (tab == null) {
			tab = new Tab();
			tab.id = tabId;
			Context context = getContext();
			tab.name = new TextView(context);
			tab.name.setGravity(Gravity.CENTER);
			int pad = (int) SPopupUIStateUtils.getTabNameSidePadding(context);
			tab.name.setPadding(pad, 0, pad, 0);
			tab.name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(tabId);
				}
			});
			mTabNameContainer.addView(tab.name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			mTabs.put(tabId, tab);
		}
		// The title is applied on every call, so re-adding an existing id renames its tab.
		tab.name.setText(title);
		// Only the first tab ever added sets this; later tabs never replace the default.
		if (mDefaultTabId == null) {
			mDefaultTabId = tabId;
			mCurrentTabId = tabId;
		}
		updateTabNames();
		return tab;
	}

	/**
	 * Shows the content of the tab, building a virtual tab's content first.
	 */
	public void selectTab(Integer tabId) {
		if (!mTabs.containsKey(tabId)) {
			return;
		}
		// A single-tab view keeps its default tab; clicks on any other name are ignored.
		if (mIsSingleTab && !tabId.equals(mDefaultTabId)) {
			return;
		}
		mCurrentTabId = tabId;
		showTabContent();
	}

	public Integer getCurrentTabId() {
		return mCurrentTabId;
	}

	/**
	 * Puts the selected tab's content (the first tab's until another is picked) into the view.
	 */
	public void showTabContent() {
		Tab tab = mCurrentTabId == null ? null : mTabs.get(mCurrentTabId);
		if (tab == null) {
			return;
		}
		if (tab.creator != null) {
			// A virtual tab's content is rebuilt on every show, replacing the view built last
			// time.
			tab.content = tab.creator.createTabContent();
		}
		mContentContainer.removeAllViews();
		if (tab.content != null) {
			// A view can have only one parent, so content still attached elsewhere is detached
			// before it is added here.
			ViewGroup parent = (ViewGroup) tab.content.getParent();
			if (parent != null) {
				parent.removeView(tab.content);
			}
			mContentContainer.addView(tab.content);
		}
		updateTabNames();
	}

	private void updateTabNames() {
		Context context = getContext();
		for (Tab tab : mTabs.values()) {
			boolean selected = tab.id.equals(mCurrentTabId);
			tab.name.setSelected(selected);
			// The sizes are applied as raw pixel values.
			tab.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected
					? SPopupUIStateUtils.getSelectedTabNameTextSize(context)
					: SPopupUIStateUtils.getUnSelectedTabNameTextSize(context));
			tab.name.setTextColor(selected ? SPopupUIStateUtils.getTabNameSelectedTextColor(context)
					: SPopupUIStateUtils.getTabNameUnSelectedTextColor(context));
			// The highlight background marks the selected name only when there are several tabs; a
			// single tab's title stays plain.
			if (selected && !mIsSingleTab) {
				tab.name.setBackgroundResource(SPopupUIStateUtils.getTabNameHoverId(context));
			} else {
				tab.name.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * The content added for the tab, or null when there is no such tab or its virtual content has
	 * not been built yet.
	 */
	public View getContentView(int tabId) {
		// The int is boxed to an Integer, so the lookup finds the tab added under an equal Integer
		// id.
		Tab tab = mTabs.get(tabId);
		return tab == null ? null : tab.content;
	}

	public void setTabNameVisibility(int tabId, int visibility) {
		Tab tab = mTabs.get(tabId);
		if (tab != null) {
			tab.name.setVisibility(visibility);
		}
	}

	public int getTabNameVisibility(int tabId) {
		Tab tab = mTabs.get(tabId);
		// A missing tab reports GONE, the same value a hidden name gives.
		return tab == null ? View.GONE : tab.name.getVisibility();
	}

	public void setTabViewHeight(int height) {
		// Only the content frame gets the height; the header row keeps its wrap-content height.
		// The params exist because the constructor added the frame with them.
		ViewGroup.LayoutParams params = mContentContainer.getLayoutParams();
		params.height = height;
		mContentContainer.setLayoutParams(params);
	}

	@Override
	public void open() {
		// Showing again on every open also rebuilds a virtual tab's content.
		showTabContent();
	}

	/**
	 * The next opening starts again at the first tab.
	 */
	@Override
	public void close() {
		mCurrentTabId = mDefaultTabId;
	}
}
