/*
 * Draws a horizontal strip of overlapping sheet tabs and handles tab selection, scrolling and
 * gestures. Every tab is held in allTabs, and tabs whose active flag is false are also held in
 * visibleTabs; currentTabs points at one of the two lists depending on showHiddenSheets. Scroll
 * state is firstVisibleIndex plus a pixel scrollOffset into that tab, while visibleCount,
 * maxScrollOffset and cachedMaxFirstIndex are derived from the width and must be recomputed after
 * tabs or the width change. Touches go through a GestureDetector to onScroll, onFling and
 * onSingleTapUp, and animated moves run through flingRunnable.
 */
package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.util.AbstractList;
import java.util.ArrayList;

public class TabWidget extends View implements TabBar, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	
	/**
	 * Handed to each tab this class creates, and required for edge scrolling on a long press.
	 */
	public boolean enableEdit;
	
	public void setEnableEdit(boolean edit) {
		enableEdit = edit;
		
		//defer
		final Handler handler = getHandler();
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					cachedMaxFirstIndex = -1;
					
					getWidth();
					updateVisibleTabCount();//compute visible count
					clampScrollPosition(false);

					invalidate();
				}
			});
		}
	}
	
	public static final char[] ILLEGAL_SHEET_NAME_CHARS = { '\\', ':', '/', '?', '*', '[', ']' };
	public static final char[] SINGLE_QUOTE_CHARS = {'\''};

	public boolean showHiddenSheets;
	
	public TabStyle metrics;
	
	/**
	 * allTabs holds every tab in sheet order; visibleTabs holds those whose active flag is false,
	 * in the same relative order; currentTabs refers to one of these lists rather than a copy.
	 */
	public AbstractList<TabItem> allTabs;
	public AbstractList<TabItem> visibleTabs;
	public AbstractList<TabItem> currentTabs;
	
	public TabItem selectedTab;
	
	public TabDataSource tabManager;
	
	protected OnTabChangeListener selectionListener;

	public int tabWidth;
	public int tabHeight;
	
	public int maxScrollOffset;

	protected GestureDetector gestureDetector;
	/**
	 * Twice the system's scaled touch slop.
	 */
	int touchSlop;
	/**
	 * Recorded on each press, so a tap that only stops a running fling does not also select a tab.
	 */
	public boolean wasFlinging;
	
	public TabScroller flingRunnable;
	public EdgeScroller touchHandler;
	public TabHighlighter scrollHandler;

	/**
	 * Index in currentTabs of the leftmost drawn tab; scrollOffset is how many pixels that tab is
	 * scrolled past the left edge.
	 */
	public int firstVisibleIndex;

	protected int scrollOffset;

	/**
	 * Number of tabs that are entirely visible on screen.
	 */
	public int visibleCount;

	/**
	 * A value of -1 means getMaxFirstIndex must recompute it; this is reset whenever the tab count
	 * or visibleCount changes.
	 */
	public int cachedMaxFirstIndex;

	public boolean scrolled;

	public boolean pressed;


	/**
	 * Constructor.
	 * @param context
	 */
	public TabWidget(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * Constructor.
	 * @param context
	 * @param attributes
	 */
	public TabWidget(Context context, AttributeSet attributes) {
		super(context, attributes);
		initialize(context);
	}

	/**
	 * Constructor.
	 * @param context
	 * @param attributes
	 * @param defStyle
	 */
	public TabWidget(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, defStyle);
		initialize(context);
	}

	public void initialize(Context context) {
		
		// The metrics must exist before the size fields below are read from them.
		metrics = createMetrics();
		
		setFocusable(true);
		setFocusableInTouchMode(true);

		gestureDetector = new GestureDetector(context, this);

		allTabs = new ArrayList();
		visibleTabs = new ArrayList();
		showHiddenSheets = CalcPreferences.isShowHiddenSheets(context);
		currentTabs = showHiddenSheets ? allTabs : visibleTabs;

		flingRunnable = new TabScroller(this, this, context);
		touchHandler = new EdgeScroller(this, this);
		scrollHandler = new TabHighlighter(this, this);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() << 1;

		Resources resources = getResources();
		// tabPaddingRight supplies the tab width and tabPaddingBottom the height; throughout this
		// class tabPaddingTop acts as the overlap between neighbouring tabs.
		tabWidth = metrics.tabPaddingRight;
		tabHeight = metrics.tabPaddingBottom;
		if (tabWidth <= 0) {
			final float s = resources.getDisplayMetrics().density;
			// Falls back to 120 density-independent pixels; for example, density 1.5 gives
			// (int)(180 + .5) = 180.
			tabWidth = (int)(120*s + .5f);
		}
		
		topPadding = metrics.minTabWidth;
	}
	
	public TabStyle createMetrics() {
		return new TabStyle(getContext());
	}
	
	/**
	 * Vertical space above the tabs, added to the measured height and to each tab's top bound.
	 */
	protected int topPadding;

	/**
	 * Works out the pixel delta that brings the tab fully on screen and animates it over 300 ms;
	 * returns false if the tab is not in currentTabs or no move is needed.
	 */
	public final boolean scrollToTab(TabItem tab) {
		// Stop fling first
		flingRunnable.stopFling();

		boolean success = false;

		int pos = currentTabs.indexOf(tab);
		if (pos >= 0) {
			int width = getWidth();

			int tabDelta = 0;
			int tabStride = tabWidth - metrics.tabPaddingTop;

			// Compute tab scroll amount
			if (pos <= firstVisibleIndex) {
				tabDelta = -scrollOffset;
				if (pos < firstVisibleIndex) {
					tabDelta -= (firstVisibleIndex - pos) * tabStride;
				}
			} else {
				int currentOffset = -scrollOffset;

				int visibleCount = 0;
				// Counts the strides that cover the width, partial ones included; width 350,
				// offset 0 and stride 100 count 4.
				while (currentOffset < width) {
					visibleCount++;
					currentOffset += tabStride;
				}
				// May return zero if there are no sheets
				if (visibleCount == 0)
					visibleCount = currentTabs.size();

				if (firstVisibleIndex+visibleCount > pos) {
					// A right bound of 0 means the tab was not placed by onDraw yet, so the delta
					// comes from counts rather than bounds.
					if (width != 0 && tab.bounds.right == 0) { //offscreen
						if (currentTabs.size() >= visibleCount) {
							tabDelta = -scrollOffset + (visibleCount*tabStride) - width;
						} else {
							tabDelta = -scrollOffset+(currentTabs.size()*tabStride) - width;
						}


					} else {
						int diff = width - tab.bounds.right;
						// Only a tab whose right edge passes the view width causes a scroll.
						if (diff < 0) {
							diff = width - tab.bounds.left;
							tabDelta = tabStride - diff;
						}
					}

				} else if (firstVisibleIndex+visibleCount <= pos) {
					// offscreen
					tabDelta = -scrollOffset+(visibleCount*tabStride) - width;
					// Adds one stride per tab beyond the window; for example, width 350, stride
					// 100, first 0, count 4 and pos 5 give 400 - 350 + 2*100 = 250.
					tabDelta += ((pos - (firstVisibleIndex+visibleCount))+1) * tabStride;
				}
			}

			if (tabDelta != 0) {
				flingRunnable.fling(tabDelta, 300);
				success = true;
			}
		}

		return success;
	}

	final boolean isScrolling() {
		return !flingRunnable.scroller.isFinished();
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		final TabScroller fling = flingRunnable;
		fling.lastX = 0;
		// The velocity is negated so that a leftward swipe increases the scroll offset; lastX
		// starts at 0 because the scroller is started from 0.
		fling.scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		fling.host.post(fling);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent event) {
		// A long press first selects like a tap; with editing enabled it then cancels the
		// detector's gesture, so no scroll or fling follows, and starts edge scrolling when the
		// press is near an edge.
		onSingleTapUp(event);

		if (!enableEdit) {
			return;
		}

		final MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		gestureDetector.onTouchEvent(cancel);
		cancel.recycle();
		
		int x = (int)event.getX();
		int direction = touchHandler.edgeDirection(x);
		if (direction != 0) {
			touchHandler.startScrolling(direction);
		}

	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!scrolled) {
			scrolled = true;
		}

		// distanceX is positive when the finger moves left, which scrolls the tabs forward.
		scrollTabs((int)distanceX, false);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent event) {
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Taps that merely stopped a fling are ignored.
		if (!wasFlinging) {
			int x = (int)event.getX();
			int tab = getTabIndexAt(x);
			if (isTabEnabled(tab)) {
				selectVisibleTab(tab);
			}
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTap(android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTapEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onSingleTapConfirmed(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return true;
	}

	public final boolean
	isTabEnabled(int index) {
		// The tab's compact flag serves as its enabled state; an index past the end counts as
		// disabled.
		boolean enabled = false;
		if (index < currentTabs.size()) {
			TabItem tab = currentTabs.get(index);
			enabled = tab.compact;
		}
		return enabled;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A non-visible bar reports zero height, so the container gives all of its space to
		// content.
		if (getVisibility() == VISIBLE) {
			final int size = MeasureSpec.getSize(widthMeasureSpec);
			final int height = tabHeight + topPadding;
			setMeasuredDimension(size, height);
		} else {
			final int size = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(size, 0);
		}
	}

	/**Retrieve the index in the current tab list for the tab at x-coordinate x.
	 * 
	 * @param x, x coordinate of the point
	 * @return tab index in the current tab list for the given x-coordinate x.
	 */
	public final int getTabIndexAt(int x) {
		// Mirrors x for right-to-left sheets; the activity's document and active sheet must exist.
		boolean isRtlLang = ((CalcViewerActivity)getContext()).getDocument().getActiveSheet2().isRightToLeft();
		if (isRtlLang) {
			x = getWidth() - x - 0;
		}
		
		// Example: stride 100, offset 30, x 250 and first 2 give 280/100 + 2 = 4.
		return (scrollOffset + x) / (tabWidth - metrics.tabPaddingTop) + firstVisibleIndex;
	}

	/**
	 * Computes the pixel offset for the given tab.
	 */
	public final int getTabOffset(int tab) {
		int offset = tab - firstVisibleIndex;
		int hidden = 0;
		
		// When hidden sheets are not shown, the offset becomes one less than the count of tabs
		// with the active flag set from the first visible tab through this one, or 0 if there are
		// none.
		if (!showHiddenSheets) {
			offset = 0;
			
			for (int i = firstVisibleIndex; i <= tab; ++i) {
				TabItem item = visibleTabs.get(i);
				hidden = item.active ? hidden : hidden + 1;
			}
			
			offset = hidden > 0 ? hidden - 1 : offset;
		}
		
		int off = offset * (tabWidth - metrics.tabPaddingTop) + metrics.tabPaddingLeft - scrollOffset;
		return off;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Tabs are drawn from right to left so each tab covers its right neighbour, and the
		// selected tab is drawn last on top; bounds set here are read by scrollToTab.
		int tabIndex = firstVisibleIndex;
		int tabWidth = this.tabWidth;
		int tabHeight = this.tabHeight;
		int startX = -scrollOffset + metrics.tabPaddingLeft;

		int tabOverlap = metrics.tabPaddingTop;
		int viewSize = getWidth();

		final CalcViewerActivity context= (CalcViewerActivity) getContext();
		
		if (context.getDocument() == null || context.getDocument().getSheetCount() == 0) {
			return;
		}
		
		int indexAfterLastVisible = firstVisibleIndex + visibleCount;
		// Rounds width/stride up; width 350 and stride 100 give 4.
		int approxTabsVisible = (viewSize % (tabWidth - tabOverlap) == 0) ? 
				viewSize/(tabWidth - tabOverlap) : 
				viewSize/(tabWidth - tabOverlap) + 1;

		// When the first tab begins left of the view, one more tab is drawn at the right.
		if (startX < 0) {
			indexAfterLastVisible += 1;
		}
		indexAfterLastVisible = Math.min(indexAfterLastVisible, currentTabs.size());

		// Moves startX past the last drawn tab, where the background begins.
		for (int i = tabIndex; i < indexAfterLastVisible; ++i) {
			startX += (tabWidth - tabOverlap);
		}
		
		// The background is drawn only when the tabs do not overfill the width.
		if (indexAfterLastVisible - firstVisibleIndex <= approxTabsVisible) {
			drawBackground(canvas, startX);
		}
		
		// Steps back to the left edge of the last drawn tab before the reverse loop.
		startX -= (tabWidth - tabOverlap);
		int endX = startX + tabWidth;

		int selectedTabIndex = -1;
		
		for (int i = indexAfterLastVisible - 1; i >= firstVisibleIndex ; --i) {
			TabItem tab = currentTabs.get(i);
			
			boolean isRTLLang = ((CalcViewerActivity)getContext()).getDocument().getActiveSheet2().isRightToLeft();
			if (isRTLLang) { // swap the startX with the endX for RTL language
				// For right-to-left sheets the left and right edges are mirrored about the view
				// width.
				tab.setBounds(getWidth() - endX - 0, topPadding, 
						getWidth() - startX - 0, topPadding + tabHeight);
			} else {
				tab.setBounds(startX, topPadding, endX, topPadding + tabHeight);
			}
			
			if (tab.selected) {
				selectedTabIndex = i;
			} else {
				tab.draw(canvas);
			}

			startX -= (tabWidth - tabOverlap);
			endX = startX + tabWidth;
		}
		
		if (selectedTabIndex >= firstVisibleIndex && selectedTabIndex < indexAfterLastVisible) {
			TabItem tab = currentTabs.get(selectedTabIndex);
			tab.draw(canvas);
		}
	}

	/**
	 * Draws the background.
	 * @param canvas
	 * @param startX
	 */
	public void drawBackground(Canvas canvas, int startX) {
		
	}

	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// The order matters: the max offset and visibleCount depend on the new width, and clamping
		// reads visibleCount through getMaxFirstIndex.
		updateMaxOffset();
		updateVisibleTabCount();//compute visible count
		clampScrollPosition(false);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Whether a fling was running is read before it is stopped; scrolled is cleared for
			// the new gesture.
			wasFlinging = isScrolling();
			flingRunnable.stopFling();

			scrolled = false;
		}
		((CalcViewerActivity)getContext()).getBookViewOrNull().multiTouch = false;
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Computes the maximum scroll position for which the last tab
	 * will not be cut off.
	 */
	public void updateMaxOffset() {
		// Example: width 350, tabWidth 110 and overlap 10 give offset 400 and a maximum of 400 +
		// 10 - 350 = 60; zero width gives just the overlap.
		int viewSize = getWidth();
		int offset = 0;
		int overlap = metrics.tabPaddingTop;

		while (offset < viewSize) {
			offset += tabWidth - overlap;
		}
		maxScrollOffset = offset + overlap - viewSize;
	}

	private int getMaxFirstIndex() {
		if (cachedMaxFirstIndex < 0) {
			int total = currentTabs.size();
			// Example: 10 tabs with 4 visible give 6; an empty list gives 0.
			cachedMaxFirstIndex = (total == 0) ? 0 : total - visibleCount;
		}
		return cachedMaxFirstIndex;
	}

	/** Inserts the tab in to the visibleTabs and allTabs collections at
	 * the specified location. If location < 0, it will be inserted at the end of
	 * allTabs.
	 */
	private void insertTab(int location, TabItem tab) {
		
		// A non-negative location puts the tab after the nearest earlier tab whose active flag is
		// false. Example: allTabs [A, B(active), C] and location 2 find C at visibleTabs index 1,
		// so the new tab goes before C in both lists. visibleTabs is updated first because the
		// scan reads allTabs at location before the insert shifts it.
		if (location < 0) {
			allTabs.add(tab);
			if (!tab.active) {
				visibleTabs.add(tab);
			}
		} else {
			
			if (!tab.active) {
				int index = -1;
				int found = 0;
				if (location < allTabs.size()) {
					
					for (int i = location; i >= 0; --i) {
						
						TabItem item = allTabs.get(i);
						if (item.active) {
							++found;
							continue;
						}
						
						index = visibleTabs.indexOf(item);
						break;
					}
					if (index == -1) {
						index = 0;
					} else if (found > 0) {
						++index;
					}
				} else {
					index = visibleTabs.size();
				}
				
				visibleTabs.add(index, tab);
			}
			
			allTabs.add(location, tab);
			
		}
	}

	/** Updates the visible tab count and resets the cached maximum first index.
	 * Call this after addTab, insertTab... methods.
	 */
	private void refreshLayout() {
		// visibleCount is recomputed only when it is one less than the tab count, that is, when
		// every tab fitted before this one was added.
		if (visibleCount == currentTabs.size() - 1) {
			getWidth();
			updateVisibleTabCount();//compute visible count
		}

		cachedMaxFirstIndex = -1; // reset cache
	}

	private TabItem createTab(int nTab, String title, View view, boolean initialStage, boolean useDescription, boolean edit) {
		// get tab manager
		TabItem tab = null;

		// Returns null when no view comes from the argument or from tabManager.
		if (view == null) {
			if (tabManager != null) {
				view = tabManager.getContentView();
			}

			if (view == null) {
				return tab;
			}
		}

		// check title
		if ((title == null) || (title.trim().length() <= 0)) {

			// get tab title from tab manager
			if (tabManager != null) {
				// A blank title is replaced by the manager's description or title for the same
				// position.
				title = (useDescription) ? tabManager.getTabDescription(nTab) : tabManager.getTabTitle(nTab);
			}
		}

		tab = new TabItem(metrics, title, view, initialStage, edit);

		return tab;
	}

	/**
	 * Causes a new tab to be added to the end
	 * of the tab bar.
	 * 
	 * @param title
	 * @param view
	 * @param initialStage
	 */
	public final void addTab(String title, View view, boolean initialStage) {
		TabItem tab = createTab(allTabs.size(), title, view, initialStage, false, enableEdit);
		if (tab != null) {
			insertTab(-1, tab);
			refreshLayout();
		}
	}

	/** Causes a tab to be inserted at
	 * index of the tab bar.
	 * 
	 * @param pos
	 */
	public final void addTabAt(int pos, String title, View view, boolean initialStage) {
		// Passes null for title and view, so both come from tabManager.
		TabItem tab = createTab(pos, null, null, false, false, enableEdit);
		if (tab != null) {
			insertTab(pos, tab);
			refreshLayout();
			
			// now make it selected
			selectTab(tab);
		}
	}

	/** Causes a tab to be inserted at
	 * index of the tab bar.
	 * 
	 * @param pos
	 */
	public final void insertTabAt(int pos, String title, View view, boolean initialStage) {
		// Like addTabAt, except that the title comes from the manager's description.
		TabItem tab = createTab(pos, null, null, false, true, enableEdit);
		if (tab != null) {
			insertTab(pos, tab);
			refreshLayout();
			
			// now make it selected
			selectTab(tab);
		}
	}

	/**Remove the provided tab from the tab bar.
	 * @param tab
	 */
	public final void removeTab(TabItem tab) {
		
		// Both indices are read before removal, because the selection fallback below relies on the
		// old position.
		int lastIndex = allTabs.indexOf(tab);
		int lastCurrentIndex = currentTabs.indexOf(tab);

		if ((tabManager == null) || (tabManager.isTabClosable(lastIndex))) {
			allTabs.remove(tab);
			if (!tab.active) {
				visibleTabs.remove(tab);
			}
			
			if ((tab != null)) {
				if (tab == selectedTab) {

					final int lastSelectedTabIndex = currentTabs.size() - 1;
					int index = lastCurrentIndex;

					if (currentTabs == visibleTabs) {
						if (index > currentTabs.size()) {
							index = currentTabs.size();
						}
					}
					
					// Selection moves to the tab that now holds the old position, or to the
					// previous one if the last tab was removed, or to none; for example, removing
					// the selected fifth of 5 tabs selects index 3.
					if (index <= lastSelectedTabIndex) {
						selectVisibleTab(index);
					}
					else if (index > 0) {
						selectVisibleTab(index - 1);
					}
					else {
						selectTab(null);
					}
				}
			}
			
			// With no more tabs than fit, visibleCount must shrink to the new total.
			if (currentTabs.size() <= visibleCount) {
				getWidth();
				updateVisibleTabCount();
			}

			clampScrollPosition(false);
		}
	}

	public final void clampScrollPosition(boolean animate) {
		// The cache is cleared first because callers usually have just changed the tab count.
		cachedMaxFirstIndex = -1;

		final int maxIndex = getMaxFirstIndex();

		// Clamps when scrolled past the last first index, either by animating or by jumping to it
		// with zero offset.
		if (firstVisibleIndex > maxIndex || (firstVisibleIndex == maxIndex && scrollOffset > 0)) {
			if (animate) {
				scrollToIndex(maxIndex);
			} else {
				firstVisibleIndex = maxIndex;
				scrollOffset = 0;

				invalidate();
			}
		}
	}

	/**
	 * Un-hide the given tab.
	 * @param tab The tab to unhide
	 */
	public final void showHiddenTab(TabItem tab) {
		
		// Inserts the tab into visibleTabs after the nearest earlier tab whose active flag is
		// false; tabManager must be set.
		int location = Math.min(allTabs.indexOf(tab), allTabs.size() - 1);
		
		int index = 0;
		int found = 0;
		
		for (int i = location; i >= 0; --i) {
			
			TabItem item = allTabs.get(i);
			if (item.active) {
				++found;
				continue;
			}
			
			index = (found > 0 ? 1 : 0) + visibleTabs.indexOf(item);
			break;
		}

		tab.setActive(false);
		if (!tab.compact) {
			tab.setCompact(true);
		}
		
		visibleTabs.add(index, tab);

		int tabIdx = allTabs.indexOf(tab);
		tabManager.isTabEnabled(tabIdx);

	}

	public void setShowHiddenSheets(boolean showHiddenSheets) {
		this.showHiddenSheets = showHiddenSheets;
		
		// currentTabs is switched to the other list, not copied.
		currentTabs = showHiddenSheets ? allTabs : visibleTabs;
		
		if (!showHiddenSheets) {
			// A hidden selected tab gives up selection to the nearest tab still shown.
			if (selectedTab != null && selectedTab.active) {
				int selected = getSelectedVisibleIndex();
				selectVisibleTab(selected);
			}
		}

		cachedMaxFirstIndex = -1;

		getWidth();
		updateVisibleTabCount();
		clampScrollPosition(false);
		invalidate();
	}

	public final boolean isShowHiddenSheets() {
		return showHiddenSheets;
	}

	public final int getTabHeight() {
		return tabHeight;
	}

	final void setTabManager(TabDataSource manager) {
		this.tabManager = manager;
	}

	final void setSelectionListener(OnTabChangeListener listener) {
		this.selectionListener = listener;
	}

	public void setEnabled(int index, boolean enabled) {
		// Index counts all tabs; only enabling takes effect.
		if (allTabs != null && allTabs.size() <= index)
			return;

		final TabItem item = allTabs.get(index);
		if (item != null && enabled) {
			item.setCompact(enabled);

			// The index is compared with the drawn window, so a redraw happens only when it can
			// change what is shown.
			if (index <= firstVisibleIndex + visibleCount) {
				invalidate();
			}
		}
	}

	public final TabDataSource getTabManager() {
		return tabManager;
	}

	public void scrollTabs(int delta, boolean isFling) {
		 
		// A positive delta scrolls forward; a negative one scrolls back.
		if (delta == 0) return;

		int viewSize = getWidth();
		int effectiveTabWidth = tabWidth - metrics.tabPaddingTop;

		scrollOffset += delta;
		if (scrollOffset < 0) {//left
			// Steps back one tab per stride until the offset is non-negative; stride 100, first 3,
			// offset 20 and delta -150 end at tab 1 with offset 70. At index 0 the offset is
			// pinned to 0 and any fling stops.
			do {
				if (firstVisibleIndex <= 0) {
					if (isFling) {
						// Stop fling and bounce
						flingRunnable.stopFling();
					}

					if (scrollOffset != 0) {
						scrollOffset = 0;
						break;
					}

					return;
				}

				scrollOffset += effectiveTabWidth;
				--firstVisibleIndex;
			} while (scrollOffset < 0);
		} else {//right
			final int maxIndex = getMaxFirstIndex();
			if (firstVisibleIndex < maxIndex) {
				//scroll to right - display next tab
				while (scrollOffset >= effectiveTabWidth) {
					if (firstVisibleIndex < maxIndex) {
						scrollOffset -= effectiveTabWidth;
						++firstVisibleIndex;
					} else {
						//tabs width is smaller than view width
						if (getContentWidth() < viewSize) {
							scrollOffset = 0;
							return;
						}
						
						if (scrollOffset >= maxScrollOffset) {
							scrollOffset = maxScrollOffset;
							if (isFling) {
								invalidate();
								// Stop fling and bounce
								flingRunnable.stopFling();
								return;
							}
						}

						break;
					}
				}
			} else {
				//tabs width is smaller than view width
				if (getContentWidth() < viewSize) {
					scrollOffset = 0;
					return;
				}

				// Narrows the cap by one stride when all tabs together are narrower than the view.
				int maxOffset = maxScrollOffset;
				final int width = (tabWidth - metrics.tabPaddingTop) * currentTabs.size();
				if (width - viewSize < 0) {//not exceed	
					maxOffset -= (tabWidth - metrics.tabPaddingTop);
				}

				if (scrollOffset >= maxOffset) {
					scrollOffset = maxOffset;
					if (isFling) {
						invalidate();
						flingRunnable.stopFling();
						return;
					}

				}
				
			}
		}

		invalidate();
	}

	/**
	 * Computes the total width of the current tabs.
	 */
	public int getContentWidth() {
		// Strides plus one trailing overlap; 5 tabs with tabWidth 110 and overlap 10 give 510.
		return currentTabs.size() * (tabWidth - metrics.tabPaddingTop) + metrics.tabPaddingTop;
	}

	protected final boolean scrollToIndex(int index) {

		flingRunnable.stopFling();

		boolean success = false;
		// Moves the given index to the left edge; stride 100, first 2, offset 30 and index 5 give
		// -30 + 300 = 270.
		if (index < 0 || index > currentTabs.size()) {
			return success;
		}
		int tabDelta = 0;
		int tabStride = tabWidth - metrics.tabPaddingTop;
		
		// Compute tab scroll amount
		tabDelta = -scrollOffset + tabStride * (index - firstVisibleIndex);

		if (tabDelta != 0) {
			flingRunnable.fling(tabDelta, 300);
			success = true;
		}

		return success;
	}

	public final void selectFromAllTabs(int nTab) {
		TabItem tab = allTabs.get(nTab);
		// Selecting an already selected tab is skipped here.
		if (!tab.selected) {
			selectTab(tab);
		}
	}

	/**Causes the selected tab to be the one at the previously 
	 * provided index.
	 * 
	 * @param index
	 */
	public final void selectVisibleTab(int index) {
		if (index >= 0 && index < currentTabs.size()) {
			TabItem tab = currentTabs.get(index);
			selectTab(tab);
		}
	}

	public final void selectTabFromAll(int nTab) {
		selectTab(allTabs.get(nTab));
	}

	public void selectTab(TabItem tab) {
		((CalcViewerActivity)getContext()).setSideListVisible(false);

		if ((tab != null) && (tab != selectedTab)) {
			// Listeners receive allTabs indices, with the deselection reported before the new
			// selection.
			TabItem oldTab = selectedTab;

			selectedTab = tab;

			if (oldTab != null) {
				oldTab.setSelected(false);
				if (selectionListener != null) {
					selectionListener.onStateChanged(false, allTabs.indexOf(oldTab));
				}
			}

			tab.setSelected(true);
			if (selectionListener != null) {
				selectionListener.onStateChanged(true, allTabs.indexOf(tab));
			}
			scrollToTab(tab);
			invalidate();
		}
	}
	
	public final int getSelectedVisibleIndex() {
		
		int index = allTabs.indexOf(selectedTab);
		int found = -1;
		
		for (int i = index; i >= 0; --i) {
			TabItem item = allTabs.get(i);
			if (item.active) {
				continue;
			}
			
			found = visibleTabs.indexOf(item);
			break;
		}
		
		if (found < 0) {
			for (int i = index + 1; i < allTabs.size(); ++i) {
				TabItem item = allTabs.get(i);
				if (item.active) {
					continue;
				}
				
				found = visibleTabs.indexOf(item);
				return found;
			}
		}
		
		return found;
	}
	
	/**
	 * Counts the strides needed to cover the width, partial ones included, capped at the number of
	 * tabs; width 350 and stride 100 give 4, and zero width gives 0.
	 */
	public final void updateVisibleTabCount() {

		int total = currentTabs.size();

		int offset = 0;
		int count = 0;
		int viewSize = getWidth();

		int effectiveTabWidth = tabWidth - metrics.tabPaddingTop;

		// Determine how many tabs are visible.
		while (offset < viewSize) {
			offset += effectiveTabWidth;
			++count;
		}

		if (total > count) {
			visibleCount = count;
		} else {
			visibleCount = total;
		}
	}

	public final void resetMaxFirstIndex() {
		cachedMaxFirstIndex = -1;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {

	}
}
