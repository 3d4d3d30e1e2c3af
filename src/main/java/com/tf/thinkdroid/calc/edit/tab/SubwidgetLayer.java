package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.tab.TabContainer;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * SubwidgetLayer is used to overlay a small widget(e.g. tab marker, spin, etc.) on
 * the end of the tab-list.
 * Specifically, this is employed to show and hide the widgets in a simple and efficient way.
 * This is a standalone component to maintain the levels of abstraction.
 */
class SubwidgetLayer extends ViewGroup implements TabContainer.InternalView {

    private static final int ID_VOID = -1;

    private SparseArray<Widget> widgets;

    private int showingWidgetId = ID_VOID;

    /**
     * Creates a new SubwidgetLayer.
     */
    public SubwidgetLayer(Context context) {
        super(context);
        // The id is taken from hashCode, so it is not guaranteed unique among sibling views.
        setId(this.hashCode());
        widgets = new SparseArray<Widget>(4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Children get the full width exactly but at most the available height.
        final int mwspec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int mhspec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        measureChildren(mwspec, mhspec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int w = right - left;
        final int h = bottom - top;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Every child is placed at the top, y=0.
            int x, y = 0, cw = params.width, ch = params.height;
            if (cw == ViewGroup.LayoutParams.FILL_PARENT) {
                // Children who want to fill the parent can have any size. Its width is 
                // restricted within the parent's width.
                x = 0;
                cw = w;
            } else {
                if (cw == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    cw = child.getMeasuredWidth();
                }
                // Children that do not fill the width are centred horizontally; for example w=100
                // and cw=40 give x=30.
                x = (w - cw) >> 1;
            }
            if (ch == ViewGroup.LayoutParams.WRAP_CONTENT) {
                ch = child.getMeasuredHeight();
            } else if (ch == ViewGroup.LayoutParams.FILL_PARENT) {
                ch = h;
            }
            child.layout(x, y, x + cw, y + ch);
        }
    }

    /**
     * Registers a widget of ID, view, show-animation, hide-animation.
     * @param id ID of the widget. -1 is reserved.
     * @param view the view that represents the widget itself.
     * @param animOnShow Animation on showing the widget
     * @param animOnHide Animation on hiding the widget
     */
    void registerWidget(int id, View view, Animation animOnShow, Animation animOnHide) {
        if (id == ID_VOID) {
            throw new IllegalArgumentException("id " + ID_VOID + " is reserved");
        }
        ViewParent parent = view.getParent();
        // Adds the view only if it is not already a child here; a view that has another parent is
        // still passed to addView.
        if (parent == null || parent != this) {
            addView(view);
        }
        // Registering an existing id replaces its entry, while the earlier view stays a child.
        widgets.put(id, new Widget(view, animOnShow, animOnHide));
        view.setVisibility(View.GONE);        
    }

    /**
     * Gets whether this view is showing any kind of widgets.
     */
    boolean isShowingWidget() {
        return showingWidgetId != ID_VOID;
    }

    /**
     * Gets whether this view is showing the specified widget.
     */
    boolean isShowingWidget(int id) {
        return id == showingWidgetId;
    }

    /**
     * Shows the widget of the specified ID, dismissing any other widget being shown.
     * @param id the ID of the widget to be shown. If the widget is not registered yet, nothing occurs.
     * @return true if the widget has been shown, or had already been shown. false if there's no widget of the ID.
     */
    boolean showWidget(int id) {
        Widget widget = widgets.get(id);
        // The view is held weakly, so a collected view behaves like an unregistered id.
        final View contentView = widget == null ? null : widget.viewRef.get();
        if (contentView == null) {
            return false;
        }
        if (isShowingWidget()) {
            if (isShowingWidget(id)) {
                return true;
            }
            // Only one widget is visible at a time, so the current one is hidden first.
            dismiss();
        }

        widget.show();
        showingWidgetId = id;
        return true;
    }

    /**
     * Dismisses showing widget
     */
    void dismiss() {
        if (isShowingWidget()) {
            Widget widget = widgets.get(showingWidgetId);
            widget.hide();
            showingWidgetId = ID_VOID;
            // Assumes the context is a CalcEditorActivity; dismissing brings the tab widget back
            // and re-lays out its parent.
            CalcEditorActivity activity = (CalcEditorActivity) getContext();
            activity.getPresenter().getTabWidget().setVisibility(View.VISIBLE);
            ((View) activity.getPresenter().getTabWidget().getParent()).requestLayout();
            ((View) activity.getPresenter().getTabWidget().getParent()).invalidate();
        }
    }
    
    /**
     * Holds a widget's view weakly together with its optional show and hide animations.
     */
    private static class Widget {
        Reference<View> viewRef;
        Animation animOnShow;
        Animation animOnHide;

        Widget(View view, Animation animOnShow, Animation animOnHide) {
            viewRef = new WeakReference<View>(view);
            this.animOnShow = animOnShow;
            this.animOnHide = animOnHide;
        }

        private void setVisibility(int visibility, Animation anim) {
            final View view = viewRef.get();
            if (view == null) return;
            if (anim != null) {
                // The animation starts before the visibility change so hide animations still play
                // on the view.
                view.startAnimation(anim);
            }
            view.setVisibility(visibility);
        }

        void show() {
            setVisibility(View.VISIBLE, animOnShow);
        }

        void hide() {
            setVisibility(View.GONE, animOnHide);
        }
    }
}
