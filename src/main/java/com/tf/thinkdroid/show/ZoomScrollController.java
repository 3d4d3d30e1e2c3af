/*
 * Drives zooming and scrolling of the slide view. ZoomState holds the scales and view size, and
 * its setScale clamps a scale, stores it and calls back applyScale. applyScale rescales the
 * SlideView and enables or disables the zoom buttons. updateLayout refits the slide to the view,
 * and adjustScroll and scaleCoordinate move the scroll offset so a focal point stays put after a
 * scale change. The scroll view is looked up by id in the constructor and again later if that
 * lookup gave null.
 */
package com.tf.thinkdroid.show;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * 줌, 스크롤 담당
 */
public final class ZoomScrollController {
    /**
     * Activity 참조
     */
    protected final ShowActivity activity;
    /**
     * ShowScrollView 인스턴스
     */
    private ShowScrollView scrollView;
    /**
     * 현재 ZoomState 인스턴스
     */
    public final ZoomState zoomState;

    /**
     * 현재 zoom 수치를 리턴합니다.
     */
    public final float getScale() {
        return zoomState.currentScale;
    }

    /**
     * This is ZoomState's minScale, which fitToView sets when it relayouts.
     */
    public final float getFitScale() {
        return zoomState.minScale;
    }

    /**
     * 입력 수치만큼 zoom합니다.
     *
     * @param scale
     *            zoom으로 배율하고자 하는 수치
     */
    public final float zoomTo(final float scale) {
        ShapeCollection items = activity.getDrawingModel();

        // Outside text editing, any shape selection is cleared before zooming, as long as the
        // slide has shapes.
        if(!activity.getStateManager().isEditing() && items.size() > 0 ) {
            // 선택된 도형이 있으면 UnSelect 해준다.
            activity.getSlideController().setSelectedShapes(null, true);
        }

        // The request is clamped between the fit scale and the maximum scale, and ZoomState
        // records userZoom as false.
        final float resultZoom = zoomState.setScale(scale, true, false);

        // lastScale changes only when the request was in range. For example, with fit 0.5 and max
        // 3, zoomTo(4) returns 3 and lastScale keeps its old value.
        if(scale == resultZoom) {
            zoomState.lastScale = scale;
        }

        return resultZoom;
    }

    /**
     * scale이 없거나, 강제 요청이거나, relayout이 필요할 때 화면 크기에 다시 맞춥니다.
     *
     * @param throwDirectly
     */
    public final void updateLayout(boolean throwDirectly) {
        // fitToView changes the scale only when needsRelayout is set, so a zero scale or a forced
        // call alone does not refit.
        if ( this.zoomState.currentScale == 0 || throwDirectly
                || this.zoomState.needsRelayout ) {
            if ( this.zoomState.currentScale == 0 ) {
                // When there is no scale yet, the view size is taken from the window's decor view.
                FrameLayout mainContainer = (FrameLayout) activity.getWindow().getDecorView();
                this.zoomState.viewHeight = mainContainer.getHeight();
                this.zoomState.viewWidth = mainContainer.getWidth();
            }
            zoomState.fitToView();
        }
    }

    /**
     * ZoomState에서 scale이 변경될 때 호출되는 매서드
     *
     * @param currentScale
     */
    final void applyScale(final float currentScale) {
        final SlideView slideView = getSlideView();
        if ( slideView != null ) {
            slideView.setScale(currentScale);
        }
        this.updateZoomControls(currentScale);
    }

    /**
     * 입력 수치에 비례해서 focal 좌표를 조정합니다.
     *
     * @param scrollX
     * @param focalX
     * @param ratio
     */
    public static int scaleCoordinate(final int scrollX,
            final float focalX, final float ratio) {
        // Keeps the content under the focal point still. For example, with scroll 100, focal 50
        // and ratio 2, the point at content 150 moves to 300, and (100+50)*2-50 = 250 puts it back
        // at screen x 50.
        return (int) ((scrollX + focalX) * ratio - focalX);
    }

    /**
     * zoom의 스케일값에 따라 스크롤 가능 여부 상태를 리턴합니다.
     */
    public final boolean isScrollable() {
        boolean canScroll = false;

        final ShowScrollView scrollView = this.getScrollView();
        final View innerView = scrollView.getChildAt(0);
        if ( innerView != null ) {
            final int innerHeight = innerView.getHeight();
            final int childWidth = innerView.getWidth();
            // The view is scrollable when the child plus padding is larger than the scroll view in
            // either width or height.
            if ( scrollView.getWidth() < childWidth
                    + scrollView.getPaddingLeft()
                    + scrollView.getPaddingRight()
                    || scrollView.getHeight() < innerHeight
                            + scrollView.getPaddingTop()
                            + scrollView.getPaddingBottom() ) {
                canScroll = true;
            }
        }

        return canScroll;
    }

    /**
     * Scale을 먹인 후에 다시 스케일된 영역 기준으로 스크롤 위치를 다시 잡습니다.
     *
     * @param relativeFocalX
     * @param relativeFocalY
     */
    public final void adjustScroll(final float relativeFocalX, final float relativeFocalY) {
        // The slide is measured at currentScale and will be shown at lastScale. For example,
        // lastScale 2 over currentScale 1 gives ratio 2, so a 400-wide slide becomes 800 wide.
        float ratio = zoomState.lastScale / zoomState.currentScale;

        ShowScrollView scrollView = getScrollView();
        final SlideView slideView = activity.getCurrentSlideView();
        int origWidth = scrollView.getWidth();
        int origHeight = scrollView.getHeight();

        final int scrollX = scrollView.getScrollX();
        final int scrollY = scrollView.getScrollY();

        int newWidth = (int) (slideView.getWidth() * ratio);
        int newHeight = (int) (slideView.getHeight() * ratio);

        // An axis gets a focal offset only when the scaled slide is larger than the viewport on
        // that axis, and otherwise it goes back to 0.
        final int addX = newWidth > origWidth ? scaleCoordinate(scrollX, relativeFocalX, ratio) : 0;
        final int addY = newHeight > origHeight ? scaleCoordinate(scrollY, relativeFocalY, ratio) : 0;

        scrollView.scrollClamped(addX, addY, newWidth, newHeight);

        // -1 is the constructor's value for no stored scale, and any other value is reapplied with
        // clamping.
        if(zoomState.lastScale != -1) {
            zoomState.setScale(zoomState.lastScale, true, false);
        }
    }

    public boolean locked;

    public ZoomScrollController(final ShowActivity showActivity) {
        this.locked = false;
        this.activity = showActivity;
        // The same controller serves ZoomState as both its controller and its presenter.
        this.zoomState = new ZoomState(this, this);
        this.scrollView = (ShowScrollView) showActivity.findViewById(R.id.show_scroll_view);
    }

    public final boolean isScaleLocked() {
        return zoomState.userZoom;
    }

    /**
     * 현재 ZoomState의 fit to view를 다시 하여 현재시점으로 조정
     */
    public final void relayout() {
        updateLayout(false);
    }

    /**
     * Zoom in is enabled below the maximum scale and zoom out above the fit scale, so at the fit
     * scale only zoom in is active. Nothing happens if the control is absent.
     */
    public final void updateZoomControls(float scale) {
        ZoomControls zoomControl = (ZoomControls) activity.findViewById(R.id.show_zoom_control);
        if (zoomControl != null) {
            // check if it is possible to zoom-in
            zoomControl.setIsZoomInEnabled(scale < zoomState.getMaxScale());

            // check if it is possible to zoom-out
            zoomControl.setIsZoomOutEnabled(scale > getFitScale());
        }
    }

    final FrameLayout getContentFrame() {
        final ShowScrollView scrollView = this.getScrollView();
        final FrameLayout contentFrame = scrollView != null
                ? (FrameLayout) ((ViewGroup) scrollView.getChildAt(0)).getChildAt(0) : null;
        return contentFrame;
    }

    final SlideView getSlideView() {
        FrameLayout contentFrame = this.getContentFrame();
        if (contentFrame != null) {
            View slideView = contentFrame.getChildAt(0);
            if (slideView != null && slideView instanceof SlideView) {
                return (SlideView) slideView;
            }
        }
        return null;
    }

    final ShowScrollView getScrollView() {
        // Retries the lookup that may have returned null in the constructor, because the view can
        // be found after construction.
        if ( this.scrollView == null ) {
            this.scrollView = (ShowScrollView) this.activity.findViewById(R.id.show_scroll_view);
        }
        return this.scrollView;
    }
}
