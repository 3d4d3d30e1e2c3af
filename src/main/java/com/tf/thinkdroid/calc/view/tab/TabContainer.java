/*
 * Stacks a sheet tab bar on top of a set of content views. Child 0 is always a TabWidget, which
 * each constructor creates. Content children go at index 1 or higher and are added hidden. They
 * are measured and laid out to fill the space below the bar. The remove overrides refuse to take
 * out the bar. Filter callbacks enable tabs later on the view's handler, and a property change
 * switches whether hidden sheets are shown.
 */
package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tf.cvcalc.doc.filter.FilterListener;
import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class TabContainer extends ViewGroup implements FilterListener, PropertyChangeListener {

	/** A view the container lays over its tabs for its own use, not a sheet's content. */
	public interface InternalView {
	}

	/**
	 * Calls super.addView because this class's addView rejects index 0. The bar starts GONE, so
	 * TabWidget.onMeasure reports zero height and content gets the whole container.
	 */
	public void addTabWidget() {
		final TabWidget tabWidget = new TabWidget(getContext());
		super.addView(tabWidget, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tabWidget.setVisibility(View.GONE);
	}
	
	public TabContainer(Context context) {
		super(context);
		addTabWidget();
	}

	public TabContainer(Context context, AttributeSet attributes) {
		super(context, attributes);
		addTabWidget();
	}

	public TabContainer(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, defStyle);
		addTabWidget();
	}

	public void setTabManager(TabDataSource manager) {
		final TabWidget tabBar = getTabWidget();
		tabBar.setTabManager(manager);
	}

	public void setEnabled(int index, boolean enabled) {
		final TabWidget tabBar = getTabWidget();
		tabBar.setEnabled(index, enabled);
	}

	public void setTabSelectionListener(OnTabChangeListener selectionListener) {
		final TabWidget tabBar = getTabWidget();
		tabBar.setSelectionListener(selectionListener);
	}
	
	/**
	 * Index 0 is reserved for the tab bar; every positive index is a content slot.
	 */
	public boolean isContentIndex(int index) {
		return index > 0;
	}
	
	/**
	 * Posts the change to the view's handler so it runs on the UI thread; while the view has no
	 * handler the request is dropped.
	 */
	private void enableTabLater(final int index) {
		// defer
		final Handler handler = getHandler();
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getTabWidget().setEnabled(index, true);
				}
			});
		}

	}
	
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		final String name = e.getPropertyName();
		// Only the showHiddenSheets property is handled, and its new value is unboxed as a
		// Boolean.
		if (name == "showHiddenSheets") {
			setShowHiddenSheets((Boolean)e.getNewValue());
		}
	}

	@Override
	public final void onBegin() {
		
	}

	@Override
	public void onEnd() {
		
	}

	@Override
	public final void onItem(int item) {
		// Only the reported item is enabled.
		enableTabLater(item);
		
	}

	@Override
	public final void onRange(int index, int count) {
		// Only the first index of the range is enabled; the count is not used.
		enableTabLater(index);
		
	}
	
	/**
	 * Every non-gone content child gets the same rectangle, so content views overlap and which one
	 * shows depends on their visibility.
	 */
	public void layoutChildren(int left, int top, int right, int bottom) {
		int count = countChildren();
		// Starts at 1 to skip the tab bar, which onLayout places separately.
		for (int i = 1; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, top, right, bottom);
			}
		}
	}
	
	public final TabWidget getTabWidget() {
		final TabWidget tabBar = (TabWidget) getChildAt(0);
		return tabBar;
	}
	
	public int countChildren() {
		return getChildCount();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final TabWidget widget = getTabWidget();
		final int h = widget.getMeasuredHeight();
		widget.layout(0, 0, r - l, h);
		layoutChildren(0, h, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures the bar first so that its height can be taken out of the height given to
		// content children.
		final TabWidget widget = getTabWidget();
		widget.measure(widthMeasureSpec, heightMeasureSpec);
		final int h = widget.getMeasuredHeight();
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		// Children get exact sizes; the container itself always takes the spec sizes, whatever
		// their mode.
		measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height - h, MeasureSpec.EXACTLY));
		setMeasuredDimension(w, height);
	}
	
	@Override
	public void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		int count = countChildren();

		for (int i = 1; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
	
	/**
	 * Lets callers place a child at any index, including 0, bypassing the reserved-index check in
	 * addView.
	 */
	public final void addChildView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// A negative index appends at the end, index 0 throws, and every content view starts GONE
		// until a caller shows it.
		if (index < 0) {
			index = countChildren();
		} else if (!isContentIndex(index)) {
			throw new IllegalArgumentException("index " + index + " is reserved");
		}
		super.addView(child, index, params);
		child.setVisibility(View.GONE);
	}

	public void setShowHiddenSheets(boolean showHiddenSheets) {
		getTabWidget().setShowHiddenSheets(showHiddenSheets);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a press anywhere in the container the bar gives up focus before normal touch
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			getTabWidget().clearFocus();
		}
		return super.onTouchEvent(event);
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#removeView(android.view.View)
	 */
	@Override
	public void removeView(View view) {
		// The tab bar cannot be removed by reference; such calls do nothing.
		if (!(view instanceof TabBar)) {
			super.removeView(view);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#removeViewAt(int)
	 */
	@Override
	public void removeViewAt(int index) {
		// Index 0 and negative indices are silently ignored.
		if (isContentIndex(index)) {
			super.removeViewAt(index);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#removeViewInLayout(android.view.View)
	 */
	@Override
	public void removeViewInLayout(View view) {
		if (!(view instanceof TabBar)) {
			super.removeViewInLayout(view);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#removeViews(int, int)
	 */
	@Override
	public void removeViews(int start, int count) {
		// Clamps the range to content children; for example, with 5 children, removeViews(0, 10)
		// becomes start 1 and count 4, removing indices 1 to 4.
		int childCount = countChildren();
		if (start <= 0) { // reserved index
			start = 1;
		} else { // content index
			if (start >= childCount) {
				return;
			}
		}
		if (start + count - 1 >= childCount) { // bounds check
			count = childCount - start;
		}
		super.removeViews(start, count);
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#removeViewsInLayout(int, int)
	 */
	@Override
	public void removeViewsInLayout(int start, int count) {
		// Uses the same clamping as removeViews, for the in-layout variant.
		int childCount = countChildren();
		if (start <= 0) { // reserved index
			start = 1;
		} else { // content index
			if (start >= childCount) {
				return;
			}
		}
		if (start + count - 1 >= childCount) { // bounds check
			count = childCount - start;
		}
		super.removeViewsInLayout(start, count);
	}

	public final void selectTabOnUiThread(final int index) {
		((CalcViewerActivity)getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getTabWidget().selectTabFromAll(index);
			}
		});
	}

}
