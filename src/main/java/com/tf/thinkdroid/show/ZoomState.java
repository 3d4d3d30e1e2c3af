package com.tf.thinkdroid.show;

import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.Dimension;

/**
 * {@link ZoomScrollController}의 zoom 관련 부분을 담당
 */
public final class ZoomState {
    final ZoomScrollController controller;
    public float lastScale;
    float currentScale;
    float minScale;
    private float maxZoomLimit;
    int viewWidth;
    int viewHeight;
    private final ZoomScrollController presenter;
    boolean userZoom;
    private boolean orientationChanged;
    private int actionBarHeight;

    boolean needsRelayout;

    /**
     * 현재 뷰 크기에 맞게 scale을 다시 맞추고 스크롤 위치를 조정합니다.
     */
    final void fitToView() {
        // Despite the name, the fit scale is only applied when needsRelayout is set, and the flag
        // is cleared afterwards.
        float fitScale = computeFitScale();

        if (this.needsRelayout) {
            this.minScale = fitScale;
            setScale(fitScale, false, true);
            // scroll to the edited text, otherwise to the top-left
            final ShowScrollView scView = this.presenter.getScrollView();
            if (scView != null) {
                final ShowBaseController manager = this.presenter.activity.getStateManager();
                // While text is being edited, the view scrolls to the text root's top offset
                // instead of the origin.
                if (manager.isEditing() && manager.getTextRootView() != null) {
                    int offsetY = manager.getTextRootView().getTopOffset();
                    scView.setScrollX(0);
                    scView.setScrollY(offsetY);
                } else {
                    scView.scrollTo(0, 0);
                }
            }

            this.needsRelayout = false;
        }
    }

    /**
     * zoom을 요청한 뷰의 사이즈를 정해줍니다.
     */
    public final void updateViewSize() {

        final ShowScrollView scrollView = this.presenter.getScrollView();

        // 키보드가 떠 있는지 판단합니다.
        boolean keyboardShown;
        // viewHeight 0 means nothing has been measured yet, so the keyboard counts as hidden.
        if ( this.viewHeight == 0 ) {
            keyboardShown = false;
        } else if (this.controller.activity.getStateManager().isCommitting() == true) {
            keyboardShown = false;
        } else {
            InputMethodManager imm = (InputMethodManager) this.controller.activity.getSystemService("input_method");
            keyboardShown = imm.isAcceptingText();
            if (!keyboardShown) {
                // When the IME reports no text input, a scroll view shorter than half the decor
                // view is still taken to mean the keyboard is up.
                keyboardShown = this.presenter.getScrollView().getHeight()
                        < this.controller.activity.getWindow().getDecorView().getHeight() / 2.0F;
            }
        }

        if (keyboardShown) {
            // Keyboard up with a width change counts as rotation: the old height plus the old bar
            // height becomes the width, and the old width minus the new bar height becomes the
            // height.
            if (this.viewWidth != scrollView.getWidth()) {

                // 현재 액션바의 사이즈를 직접 가져옵니다.
                int currentBarHeight = this.controller.activity.getActionbarManager().getBarHeight();

                // 현재 value들을 저장합니다.
                boolean lastOrientationCheck = this.orientationChanged;

                int lastWidth = this.viewWidth;

                this.viewWidth = this.viewHeight + this.actionBarHeight;

                this.viewHeight = lastWidth - currentBarHeight;

                // Both sizes are non-negative, so this comparison is false unless the ratio
                // divides into negative values.
                this.orientationChanged = ((float)this.viewWidth / (float)this.viewHeight) < 0 ? true : false;

                this.actionBarHeight = currentBarHeight;
                this.needsRelayout = true;
            }
        } else {

            this.viewWidth = scrollView.getWidth();
            this.viewHeight = scrollView.getHeight();

            // 가로모드 인지 세로모드인지 저장합니다.
            this.orientationChanged = ((float)this.viewWidth / (float)this.viewHeight) < 0 ? true : false;
            // 현재 액션바의 높이를 저장합니다.
            this.actionBarHeight = this.controller.activity.getActionbarManager().getBarHeight();

            this.needsRelayout = true;
        }
    }

    /**
     * Computes the scale ratio for fitting a slide to a screen
     */
    public final float computeFitScale() {
        // Returns -1 while no SlideView exists, e.g. during construction before views are
        // attached.
        float ratio = -1;
        if (this.presenter.getSlideView() != null) {
            final ShowActivity showActivity = this.presenter.activity;
            // By ratio of height and width between screen and slide
            final Dimension slideSize = SlideBitmapStorage.getInstance().slideSize;
            final int slideWidth = slideSize.width;
            final int slideHeight = slideSize.height;
            final int screenWidth = this.viewWidth;
            final int screenHeight = this.viewHeight;

            // slide size를 좌우, 상하 구분해야 하기 때문에 소상황별로 처리해줍니다.
            if(slideWidth >= slideHeight) {
                // 1. 좌우가 더 큰경우: slide size 의 width를 view size의 width에 맞춰줍니다.
                ratio = (float) screenWidth / slideWidth;


                // 2. 좌우에 맞추려고 조정했지만 slide의 height가 view의 height보다 커진경우 그렇다면 상하가 더 긴 것으로 판가름하여 height를 맞추는 것으로 바꿔주어야 합니다.
                if((slideHeight * ratio) > screenHeight ){
                    ratio = (float) screenHeight / slideHeight;
                }
            } else {
                // 3. 상하가 더 큰경우
                ratio = (float) screenHeight / slideHeight;

                // 4. 상하에 맞추려고 조정했지만 slide의 width가 view의 width보다 커진 경우 그렇다면 좌우가 더 긴 것으로 판가름 하여 더 길어진 좌우로 다시 맞춰주어야 합니다.
                if((slideWidth * ratio) > screenWidth ){
                    ratio = (float) screenWidth / slideWidth;
                }
            }
        }
        return ratio;
    }

    /**
     * 현재 슬라이드의 scale을 수정합니다.
     *
     * @param newScale
     *            수정하고자 하는 Scale 값
     * @param restrictScale
     *            minScale과 maxScale 사이로 한할지 여부
     */
    public final float setScale(final float newScale, final boolean restrictScale, final boolean userZoom) {
        float minScale = 0;
        float maxScale = Float.MAX_VALUE;
        if ( restrictScale ) {
            minScale = this.minScale;
            maxScale = getMaxScale();
        }
        // With restrictScale off, only negative scales are clamped (to 0).
        final float restrictedScale = Math.max(minScale,
                Math.min(newScale, maxScale));

        this.userZoom = userZoom;

        this.currentScale = restrictedScale;
        // Pushes the new scale to the view and to the zoom buttons on every call.
        this.presenter.applyScale(restrictedScale);

        return restrictedScale;
    }

    /**
     * Constructor
     *
     * @param controller
     * @param presenter
     */
    ZoomState(final ZoomScrollController controller, final ZoomScrollController presenter) {
        this.controller = controller;
        this.lastScale = -1;
        this.currentScale = -1;
        this.maxZoomLimit = 3.0f;
        this.userZoom = true;
        this.orientationChanged = true;
        this.actionBarHeight = 0;
        this.needsRelayout = false;

        this.presenter = presenter;
        // The presenter must be assigned before computeFitScale, which goes through it.
        this.currentScale = this.computeFitScale();
    }

    /**
     * fit scale과 최대 zoom 제한 중 큰 값을 리턴합니다.
     */
    final float getMaxScale() {
        // The fit scale wins over the 3.0 limit when fitting needs a bigger zoom, so zoom-in never
        // falls below the fit.
        return Math.max(this.computeFitScale(), this.maxZoomLimit);
    }

   /**
    * Focal Point를 기준으로 View를 Scrolling해주는 메소드
    *
    * @param focalX
    * @param focalY
    * @param ratio
    */
   public final void scrollRatio(float focalX, float focalY, float ratio) {

       ShowScrollView scrollView = presenter.getScrollView();
       final SlideView slideView = this.presenter.activity.getCurrentSlideView();
       final int oldX = scrollView.getScrollX();
       final int oldY = scrollView.getScrollY();
       // Along an axis where the slide is no wider than the view, scrolling goes back to 0.
       final int toX = slideView.getWidth() > scrollView.getWidth() ? ZoomScrollController.scaleCoordinate(oldX, focalX, ratio) : 0;
       final int toY = slideView.getHeight() > scrollView.getHeight() ? ZoomScrollController.scaleCoordinate(oldY, focalY, ratio) : 0;

       scrollView.scrollTo(toX, toY);
       scrollView.invalidate();
   }
}
