/*
 * Lays out a popup as an AnimatedFlipper above a KPopupNavigator that starts hidden. Child 0 of
 * the flipper may be a ContentView holding items from addPopupItem; further children are pages
 * added by addFlippableView. showNextView, showPrevView and gotoFirstView change the action bar
 * sub container's depth and post the flip to the activity's handler, and the flipper then animates
 * and reports each move. Registered listeners receive ViewFlipperChangeEvents: type 0 after moving
 * forward, 1 after moving back, 2 after adding pages, 3 after removing them and -1 at each
 * animation end. The context must be an ActionFrameWorkActivity.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.ISubMenuContainer;

import java.util.ArrayList;

public class KPopup extends LinearLayout {

    private KPopupNavigator navigator;
    /**
     * Listeners are called in the order they were added; the navigator is added in the
     * constructor, so it comes first.
     */
    private ArrayList<ViewFlipperChangeListener> flipperChangeListener = new ArrayList<ViewFlipperChangeListener>();
    private AnimatedFlipper flipper;
    
    public KPopup(Context context) {
        super(context);
        flipper = new AnimatedFlipper(context);
        int verticalPadding = Math.round(Dip.px2dip(5));
        // TODO : Check dip value for pixel
        navigator = new KPopupNavigator(context, flipper);
        navigator.setViewFlipperController(new KPopupController());
        navigator.setPadding(0, verticalPadding, 0, 0);
        // The navigator stays hidden until there are pages to navigate; addFlippableView and
        // showNext reveal it.
        navigator.setVisibility(View.GONE);
        
        KPopup.this.addViewFlipperChangeListener(navigator);
        
        // layout
        LinearLayout.LayoutParams flipperLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
        LinearLayout.LayoutParams navigatorLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        navigatorLp.gravity = Gravity.CENTER;
        
        this.addView(flipper, flipperLp);
        this.addView(navigator, navigatorLp);
        this.setPadding(0, 0, 0, 0);
    }
    
    private ISubMenuContainer getSubContainer() {
        // Both casts fail if the context is not an ActionFrameWorkActivity whose action bar
        // manager is an IActionbarManager.
        return ((IActionbarManager) ((ActionFrameWorkActivity) getContext()).getActionbarManager()).getSubContainer();
    }

    public void gotoFirstView(){
    	getSubContainer().initDepth();
    	// Clearing the animations makes the intermediate steps jump without sliding.
    	flipper.setInAnimation(null);
    	flipper.setOutAnimation(null);
		Runnable swipeRunner = new Runnable() {
			@Override
			public void run() {
				// Steps back once for each child after the first. The last step goes through
				// swipeView(2, 0, 0, 1), where |0 - 2| / |1 - 0| = 2 > 1 and 2 > 0 pick the
				// previous branch, which sets the previous animations again. With 4 children this
				// is two plain showPrevious calls and one swipe.
				for(int i=0; i<flipper.getChildCount(); i++){
					if(i != 0){
						if(i == flipper.getChildCount() - 1){
							flipper.swipeView(2, 0, 0, 1);
						}else{
							flipper.showPrevious();
						}
					}
				}
			}
		};
		((ActionFrameWorkActivity)getContext()).getHandler().post(swipeRunner);
    }
    
    /**
     * Get ViewFlipper
     * @return
     */
    public ViewFlipper getViewFlipper(){
        return this.flipper;
    }
    
    public void addPopupItem(View view){
    	addPopupItem(view, null);
    }
    
    /**
     * Add popup content item
     * @param view
     */
    public void addPopupItem(View view, Integer parentID){
        // Items go into child 0, which is created as a ContentView on first use.
        ViewGroup firstView = (ViewGroup) flipper.getChildAt(0);
        if(firstView == null){
            ContentView cv = (ContentView) addFirstFlippableView(parentID);
            firstView = (ViewGroup) cv;
        }
        firstView.addView(view);
    }
    
    public void removePopupItem(View view){
        ViewGroup firstView = (ViewGroup) flipper.getChildAt(0);
        // Nothing happens if the flipper has no children yet.
        if(firstView != null){
            firstView.removeView(view);
        }
    }
    
    public void addViewFlipperChangeListener(ViewFlipperChangeListener listener){
        flipperChangeListener.add(listener);
    }
    
    private void fireFlipperViewChangeEvent(ViewFlipperChangeEvent evt){
        for(int i=0; i < flipperChangeListener.size(); i++){
            ViewFlipperChangeListener listener = flipperChangeListener.get(i);
            listener.onFlipperViewChanged(evt);
        }
    }
    
    /**
     * View Flipping과 관련된 Method들을 call하는 Controller class
     */
    public class KPopupController implements ViewFlipperController {
        @Override
        public void showNextView() {
        }

        @Override
        public void showPrevView() {
        }

        @Override
        public void showFirstView() {
            
        }

        @Override
        public void showSelectedView(int selectedIndex) {
            // Listeners are not notified here; showNext and showPrevious fire their event right
            // after calling this.
            KPopup.this.flipper.setDisplayedChild(selectedIndex);
            // Back on a ContentView at index 0, the navigator is hidden because it is shown only
            // for pages.
            if(selectedIndex == 0 && (KPopup.this.flipper.getChildAt(0) instanceof ContentView)){
                KPopup.this.navigator.setVisibility(View.GONE);
            }
        }
    }
    
    public void showNextView() {
    	showNextView(null);
    }
    
    public void showNextView(String title){
    	if(title != null){
    		// Fired before the flip, reporting the given title with the index still shown; the
    		// flip itself fires another type 0 event.
    		this.fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(0, flipper.getDisplayedChild(), title));
    	}
    	getSubContainer().addDepth();
		Runnable swipeRunner = new Runnable() {
			@Override
			public void run() {
				// With dx = 2 and dy = 1 the swipe counts as horizontal and xAtUp < xAtDown, so
				// this moves to the next child with the forward animations. Posting defers the
				// flip until the handler runs it, after the depth has already changed.
				flipper.swipeView(0, 2, 0, 1);
			}
		};
		((ActionFrameWorkActivity)getContext()).getHandler().post(swipeRunner);
    }
    
    public void showPrevView(){
    	getSubContainer().subDepth();
    	Runnable swipeRunner = new Runnable() {
			@Override
			public void run() {
				// Mirrors showNextView: xAtUp 2 > xAtDown 0 moves to the previous child.
				flipper.swipeView(2, 0, 0, 1);
			}
		};
		((ActionFrameWorkActivity)getContext()).getHandler().post(swipeRunner);
    }
    
    private View addFirstFlippableView(Integer parentID){
        LinearLayout.LayoutParams flipperContentLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // ContentView stacks the popup items; the other methods test index 0 with instanceof
        // ContentView to tell this case apart.
        ContentView contentView = new ContentView(getContext());
        flipper.addView(contentView, flipperContentLp);
        
        return contentView;
    }
    
    public void addFlippableView(ArrayList<View> views){
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	for(int i=0; i < views.size(); i++){
    		View view = views.get(i);
    		// Null entries are skipped.
    		if(view != null){
    			flipper.addView(view, lp);
    		}
    	}	
    	// When child 0 is not a ContentView, including when the flipper is still empty, the pages
    	// make up the whole popup and the navigator is shown. The type 2 event goes out in either
    	// case.
    	if(!(flipper.getChildAt(0) instanceof ContentView)){
    		navigator.setVisibility(View.VISIBLE);
    		fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(2, null));
    	}else{
    		fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(2, null));
    	}
    }
    
    public void addFlippableView(View view){
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	if(view != null){
			View child = flipper.getChildAt(flipper.getChildCount()-1);
			// Adding the view that is already last is skipped, so two calls with the same view add
			// it once. On an empty flipper getChildAt(-1) gives null and the view is added.
			if(child != view){
				flipper.addView(view, lp);
			}
    	}
    	if(!(flipper.getChildAt(0) instanceof ContentView)){
    		navigator.setVisibility(View.VISIBLE);
    		fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(2, null));
    	}else{
    		fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(2, null));
    	}
    }
    
    public void removeFlippableView(){
    	// Child 0 is kept, whether it is a ContentView or the first page. The type 3 event fires
    	// even when nothing was removed.
    	if(flipper.getChildCount() > 1) {
    		flipper.removeViews(1, flipper.getChildCount()-1);
    	}
        fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(3, null));
    }
    
    public class AnimatedFlipper extends ViewFlipper {

        private int flipperWidth;
        private AnimationSet nextInSet;
        private AnimationSet nextOutSet;
        private AnimationSet prevInSet;
        private AnimationSet prevOutSet;

        public AnimatedFlipper(Context context) {
            super(context);
            this.setPadding(0, 0, 0, 0); // TODO : Check this line
            initAnimation();
            // The width is fixed to the popup width from TFPopupDimensUtil at construction.
            flipperWidth = TFPopupDimensUtil.getPopupWidth();
        }

        public AnimatedFlipper(Context context, AttributeSet attrs) {
            super(context, attrs);
            // TODO : Check Animation for this Constructor
        }

        /**
         * @see android.view.View#measure(int, int)
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The parent pass measures the children; the flipper's own height then follows the
            // displayed child, so pages of different heights resize the popup. There must be at
            // least one child when this is measured.
            setMeasuredDimension(flipperWidth, getCurrentView().getMeasuredHeight());
        }

        private void initAnimation() {
            // Builds four 300 ms sets, each a fade plus a horizontal translate. Next-in fades in
            // moving from +1 to 0, next-out fades out moving from 0 to -1, and the previous sets
            // use the opposite signs. Each set has its own KPopupAnimationListener, so both the in
            // and out animation of a flip fire a type -1 event.
            nextInSet = new AnimationSet(true);
            nextInSet.setAnimationListener(new KPopupAnimationListener());
            Animation inAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            inAlphaAnimation.setDuration(300);
            nextInSet.addAnimation(inAlphaAnimation);
            TranslateAnimation transInAnimation = new TranslateAnimation(1.0f, 0.0f, 0f, 0f);
            transInAnimation.setDuration(300);
            nextInSet.addAnimation(transInAnimation);

            nextOutSet = new AnimationSet(true);
            nextOutSet.setAnimationListener(new KPopupAnimationListener());
            Animation outAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            outAlphaAnimation.setDuration(300);
            nextOutSet.addAnimation(outAlphaAnimation);
            TranslateAnimation transOutAnimation = new TranslateAnimation(0.0f, -1.0f, 0f, 0f);
            transOutAnimation.setDuration(300);
            nextOutSet.addAnimation(transOutAnimation);

            prevInSet = new AnimationSet(true);
            prevInSet.setAnimationListener(new KPopupAnimationListener());
            Animation prevInAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            prevInAlphaAnimation.setDuration(300);
            prevInSet.addAnimation(prevInAlphaAnimation);
            TranslateAnimation prevTransInAnimation = new TranslateAnimation(-1.0f, 0.0f, 0f, 0f);
            prevTransInAnimation.setDuration(300);
            prevInSet.addAnimation(prevTransInAnimation);

            prevOutSet = new AnimationSet(true);
            prevOutSet.setAnimationListener(new KPopupAnimationListener());
            Animation prevOutAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            prevOutAlphaAnimation.setDuration(300);
            prevOutSet.addAnimation(prevOutAlphaAnimation);
            TranslateAnimation prevTransOutAnimation = new TranslateAnimation(0.0f, 1.0f, 0f, 0f);
            prevTransOutAnimation.setDuration(300);
            prevOutSet.addAnimation(prevTransOutAnimation);

        }

        /**
         * Swipe View with next or previous view, not caused by rotation
         * 
         * @param xAtUp
         * @param xAtDown
         * @param yAtUp
         * @param yAtDown
         */
        public void swipeView(float xAtUp, float xAtDown, float yAtUp, float yAtDown) {
            this.swipeView(xAtUp, xAtDown, yAtUp, yAtDown, false);
        }

        /**
         * Swipe View with next or previous view
         * 
         * @param xAtUp
         * @param xAtDown
         * @param yAtUp
         * @param yAtDown
         * @param isRotate true if current view is changed by rotation,otherwise false
         */
        public void swipeView(float xAtUp, float xAtDown, float yAtUp, float yAtDown, boolean isRotate) {
            // Acts only when horizontal travel exceeds vertical travel: (0, 2, 0, 1) gives 2 / 1 =
            // 2 and goes next, while equal x values do nothing. A dy of 0 with a nonzero dx gives
            // infinity in float math and still counts as horizontal.
            if (Math.abs((xAtDown - xAtUp) / (yAtDown - yAtUp)) > 1.0f) {
                if (xAtUp < xAtDown) {
                    setInAnimation(nextInSet);
                    setOutAnimation(nextOutSet);
                    showNext(isRotate);
                } else if (xAtUp > xAtDown) {
                    setInAnimation(prevInSet);
                    setOutAnimation(prevOutSet);
                    showPrevious(isRotate);
                }
            }
        }

        /**
         * Plain showNext and showPrevious take the non-rotation path.
         */
        @Override
        public void showNext() {
            this.showNext(false);
        }

        @Override
        public void showPrevious() {
            this.showPrevious(false);
        }

        public void showNext(boolean isRotate) {
            // Leaving the first child shows the navigator when there are more than two children or
            // when the first child is a page rather than a ContentView.
            if (this.getCurrentView().equals(this.getChildAt(0))) {
                
                if (KPopup.this.flipper.getChildCount() > 2 || 
                        !(this.getCurrentView() instanceof ContentView)) {
                    KPopup.this.navigator.setVisibility(View.VISIBLE);
                }
            }
            
            boolean isContentView = (KPopup.this.flipper.getChildAt(0) instanceof ContentView);
            // Before the last child, it advances and reports the index and the page's title tag.
            // At the last child, only a rotation wraps to the first page: index 1 when child 0 is
            // a ContentView, 0 otherwise.
            if (this.getCurrentView() != this.getChildAt(this.getChildCount() - 1)) {
                super.showNext();
                fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(0, flipper.getDisplayedChild(), flipper.getCurrentView().getTag(222222222)));
            } else if(isRotate){
                KPopup.this.navigator.getController().showSelectedView(isContentView? 1:0);
                fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(0, flipper.getDisplayedChild(), flipper.getCurrentView().getTag(222222222)));
            }
            
        }
        
        public void showPrevious(boolean isRotate) {
            int index = 0;
            boolean isContentView = (KPopup.this.flipper.getChildAt(0) instanceof ContentView);
            if(!isRotate){
                // Going back from child 1 onto a ContentView hides the navigator and removes every
                // page, leaving only the content view.
                if(this.getCurrentView().equals(this.getChildAt(1)) && (this.getChildAt(this.getDisplayedChild() - 1) instanceof ContentView)){
                    KPopup.this.navigator.setVisibility(View.GONE);
                    KPopup.this.removeFlippableView();
                }
            }else{
                // With rotation the lower bound is the first page, so rotating never lands on the
                // ContentView.
                index = isContentView? 1:0;
            }
            // Above the bound it steps back and fires a type 1 event; at the bound, a rotation
            // wraps to the last child.
            if (this.getCurrentView() != this.getChildAt(index)) {
                super.showPrevious();
                fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(1, flipper.getDisplayedChild(), flipper.getCurrentView().getTag(222222222)));
            } else if(isRotate){
                KPopup.this.navigator.getController().showSelectedView(getChildCount()-1);
                fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(1, flipper.getDisplayedChild(), flipper.getCurrentView().getTag(222222222)));
            }
        }
        
        class KPopupAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fired on every animation end, with no index or title.
                fireFlipperViewChangeEvent(new ViewFlipperChangeEvent(-1, null));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        }
    }
}
