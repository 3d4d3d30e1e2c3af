/*
 * Plays slide transition animations on an OpenGL surface that sits on top of the slide show. The
 * first goNext or goPrev only initialises the engine and returns. The engine's onInitialize
 * callback then plays the slide animation and starts the transition; later calls start them
 * directly. On the next engine update, the on-screen slide and its neighbour are drawn to bitmaps,
 * loaded as textures and handed to the transition in the order the transition id needs. Shared
 * flags track each phase, and the surface is hidden and the listener notified only once both the
 * transition has ended and the slide animation has been started.
 */
package com.tf.thinkdroid.show.animation;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

import com.lordedor.pansy3d.Pansy;
import com.lordedor.pansy3d.PansyOption;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.sidetransition.OnEventTransitionListener;
import com.lordedor.sidetransition.OnInitializationListener;
import com.lordedor.sidetransition.ScreenTransition;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransitionList;
import com.tf.thinkdroid.common.app.ITFActionListener;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;

public class SlideShowTransitionController implements IAnimationController {

  /**
   * Looks up a slide's transition properties, by slide id, from the document and transitionModel.
   */
  private TransitionSwapper transitionSwapper;
  private ScreenTransition screenTransition;
  private SlideTransitionList transitionModel;

  private ShowActivity activity;
  private Pansy pansy;

  private Texture prevTexure;
  private Texture currentTexure;
  private Texture nextTexure;

  private GLSurfaceView transitionScreen;

  private OnEventTransitionListener transitionListener;
  /**
   * Transition id of the slide being played, where 0 means none; afterPlayAnimation uses 0 to
   * release bitmaps at once.
   */
  private int transitionId = 0;
  /**
   * Set by initFlags and cleared when the transition ends or turns out to be absent; while true,
   * further starts are ignored and pause and resume reach the engine.
   */
  private boolean isTransitionWorking = false;
  /**
   * Requests exactly one texture upload on the next engine update; the update listener clears it.
   */
  private boolean isUpdatable = true;
  private boolean isNext = true;
  /**
   * hideTransitionScreen acts only when this and isAnimationWorking are both true, so either event
   * may arrive first.
   */
  private boolean isTransitionEnd = false;
  private boolean isPansyShow = false;
  private boolean isAnimationWorking = false;
  /**
   * True only for the first update after engine initialisation, where a slide without a transition
   * skips texture creation.
   */
  private boolean isFirstRunning = false;
  /**
   * Cleared by end, so the next goNext or goPrev initialises the engine again.
   */
  private boolean isInitTransitionEngine = false;

  private Handler handler = new Handler();
  private int currentSlideIndex;

  boolean isShowTransition = true;

  /**
   * Static, so shared by every instance; each bitmap is recycled right after its texture is
   * loaded, and again by recycleGlobalBitmap.
   */
  private static Bitmap prevSlideBitmap;
  private static Bitmap currentSlideBitmap;
  private static Bitmap nextSlideBitmap;

  public SlideShowTransitionController(ShowActivity activity) {
    this.activity = activity;
    this.transitionModel = SlideTransitionList.create$();
    this.transitionSwapper = new TransitionSwapper(
                                                   activity.getCore().getDocument().getDocument(),
                                                   transitionModel);
    // Routes the engine's animation-finished callback into finishTransition.
    transitionListener = new OnEventTransitionListener() {

      @Override
      public void onFinishAnimation() {
        finishTransition();
      }
    };
  }

  @Override
  public void init(int currentSlideIndex) {
    this.currentSlideIndex = currentSlideIndex;
    transitionId = 0;
    isTransitionWorking = false;
    isUpdatable = true;

    pansy = new Pansy();
    screenTransition = new ScreenTransition();
    transitionScreen = (GLSurfaceView) activity.findViewById(R.id.show_transition_view);
    transitionScreen.setZOrderOnTop(true);
  }

  public void removePlayAnimationListener() {
  }

  public void addTransitionCompleteListener(ITFActionListener listener) {
    this.transitionCompleteListener = listener;
  }

  @Override
  public void onConfigurationChanged(int currentSlideIndex) {
  }

  @Override
  public void isVisible() {
  }

  @Override
  public void setVisibility(int visibility) {
  }

  @Override
  public void startAfterTransition() {
  }

  @Override
  public void onPause() {
    if (pansy != null && transitionScreen != null && isTransitionWorking) {
      pansy.onPause();
    }
  }

  @Override
  public void onDestroy() {
    if (pansy != null && transitionScreen != null) {
      pansy.onDestroy();
    }
  }

  @Override
  public void onResume() {
    if (pansy != null && transitionScreen != null && isTransitionWorking) {
      pansy.onResume();
    }
  }

  /**
   * Drops the engine, so init must run again before the next start, because initTransitionEngine
   * uses pansy.
   */
  @Override
  public void end() {
    showTransitionScreen(false);
    recycleGlobalBitmap();
    pansy = null;
    screenTransition = null;
    isInitTransitionEngine = false;
  }

  @Override
  public void start() {
    goNext();
  }

  /**
   * On the first call, only the direction is recorded and the engine initialised, since
   * initTransitionEngine returns true; onInitialize then plays and starts the transition. Later
   * calls do both directly.
   */
  @Override
  public void goNext() {
    boolean isInit = false;
    if (!isInitTransitionEngine) {
      isInitTransitionEngine = true;
      isNext = true;
      isInit = initTransitionEngine();
    }
    if (!isInit) {
      startNextTransition();
      play();
    }
  }

  @Override
  public void goPrev() {
    boolean isInit = false;

    // As in goNext, the first call initialises the engine and the transition starts from
    // onInitialize.
    if (!isInitTransitionEngine) {
      isInitTransitionEngine = true;
      isNext = false;
      isInit = initTransitionEngine();
    }

    if (!isInit) {
      startPrevTransition();
      play();
    }
  }

  @Override
  public void setCurrentSlideIndex(int currentSlideIndex) {
    this.currentSlideIndex = currentSlideIndex;
  }

  /**
   * Always returns true, so callers skip the direct start. The update listener uploads textures
   * once per transition, because isUpdatable is set by init and initFlags and cleared after the
   * first tick.
   */
  private boolean initTransitionEngine() {
    OnInitializationListener onInitializationListener = new OnInitializationListener() {

      @Override
      public void onInitialize() {
        try {
          // Set before play so that the first update knows it follows initialisation.
          isFirstRunning = true;
          play();
          if (isNext) {
            startNextTransition();
          } else {
            startPrevTransition();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    PansyOption option = new PansyOption();
    option.bTransparent = false;

    pansy.initializeEngine(activity, transitionScreen, onInitializationListener, option);
    pansy.addUpdateListener(new Pansy.OnUpdateListener() {

      public void onUpdate(float fDelta) {
        if (isUpdatable) {
          updateTexture(isFirstRunning);
          isFirstRunning = false;
          isUpdatable = false;
        }
      }
    });

    showTransitionScreen(true);
    return true;
  }

  private static final int PAPER_FLY_IN_MOVE_LEFT = 8;
  private static final int RND_SLIDE = 14;
  private static final int DOORS_VERTICAL = 19;
  private static final int FOUR_CORNER = 20;

  // These transitions expect their two textures in swapped order.
  private boolean hasThisAnimationReversePageProblemForNext(int transitionId) {
    return (transitionId == PAPER_FLY_IN_MOVE_LEFT) || (transitionId == RND_SLIDE)
        || (transitionId == DOORS_VERTICAL) || (transitionId == FOUR_CORNER);
  }

  private boolean hasThisAnimationReversePageProblemForPrev(int transitionId) {
    return (transitionId == PAPER_FLY_IN_MOVE_LEFT);
  }

  /**
   * On the first tick with no transition at the active slide, this only marks the end. Otherwise
   * textures go out old then new, unless the id needs them swapped: going forward with id 14
   * passes next, then current. Any exception ends the transition, and the bitmaps are recycled in
   * every case.
   */
  private void updateTexture(boolean isFirst) {
    try {
      if (isFirst && !hasTransitionAtCurrentSlide()) {
        isTransitionEnd = true;
      } else {
        createNewTexture(isFirst);
        if (isNext) {
          if (hasThisAnimationReversePageProblemForNext(transitionId)) {
            screenTransition.setTransitionTexture(pansy, nextTexure, currentTexure);
          } else {
            screenTransition.setTransitionTexture(pansy, currentTexure, nextTexure);
          }
        } else {
          if (hasThisAnimationReversePageProblemForPrev(transitionId)) {
            screenTransition.setTransitionTexture(pansy, currentTexure, prevTexure);
          } else {
            screenTransition.setTransitionTexture(pansy, prevTexure, currentTexure);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      isTransitionEnd = true;
    }
    recycleGlobalBitmap();
  }

  /**
   * Going back, slide currentSlideIndex becomes the prev texture; going forward, it becomes the
   * next texture; the on-screen slide always becomes the current texture. A null bitmap leaves
   * that texture field unchanged.
   */
  private void createNewTexture(boolean isFirst) throws Exception {
    Slide slide;

    ShowDoc doc = activity.getCore().getDocument().getDocument();

    try {
      if (!isNext) {
        slide = doc.getSlide(currentSlideIndex);
        prevSlideBitmap = SlideShowAnimationUtils.getSlideBitmap(activity, slide);

        if (prevSlideBitmap != null) {
          prevTexure = pansy.loadTextureDirectly(prevSlideBitmap);
          prevSlideBitmap.recycle();
        }
      }

      currentSlideBitmap = SlideShowAnimationUtils.getCurrentSlideBitmap(activity);
      if (currentSlideBitmap != null) {
        currentTexure = pansy.loadTextureDirectly(currentSlideBitmap);
        currentSlideBitmap.recycle();
      }

      if (isNext) {
        slide = doc.getSlide(currentSlideIndex);
        nextSlideBitmap = SlideShowAnimationUtils.getSlideBitmap(activity, slide);

        if (nextSlideBitmap != null) {
          nextTexure = pansy.loadTextureDirectly(nextSlideBitmap);
          nextSlideBitmap.recycle();
        }
      }
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Each recycle has its own try, so one failure does not stop the others.
   */
  private void recycleGlobalBitmap() {
    try {
      if (prevSlideBitmap != null) prevSlideBitmap.recycle();
    } catch (Exception e) {
    }

    try {
      if (currentSlideBitmap != null) currentSlideBitmap.recycle();
    } catch (Exception e) {
    }

    try {
      if (nextSlideBitmap != null) nextSlideBitmap.recycle();
    } catch (Exception e) {
    }
  }

  /**
   * Ignored while a transition runs; otherwise it resets the flags, records the direction and
   * plays the current-to-next transition.
   */
  private void startNextTransition() {
    if (!isTransitionWorking) {
      initFlags();
      isNext = true;
      if (isInitTransitionEngine) {
        playTransition(currentSlideIndex, false, currentTexure, nextTexure);
      }
    }
  }

  private void startPrevTransition() {
    if (!isTransitionWorking) {
      initFlags();
      isNext = false;
      if (isInitTransitionEngine) {
        playTransition(currentSlideIndex, true, prevTexure, currentTexure);
      }
    }
  }

  private void initFlags() {
    isTransitionWorking = true;
    isUpdatable = true;
    transitionId = 0;
    isTransitionEnd = false;
  }

  /**
   * Finds the transition by the id of the slide at selectedIndex and passes its speed, flag,
   * direction and the finish listener to the engine. properties is null-checked before
   * hasTransitionAtThisSlide, which dereferences it. Without a view, properties or a nonzero id,
   * the transition is marked ended and not working.
   */
  private void playTransition(int selectedIndex, boolean isPrev, Texture first, Texture second) {
    ShowDoc doc = activity.getCore().getDocument().getDocument();
    Slide slide = doc.getSlide(selectedIndex);
    int selectedSlideId = slide.getSlideId();

    SlideTransitionList.TransitionProperty properties = transitionSwapper.getTransitionProperties(selectedSlideId);

    if (transitionScreen != null && properties != null
    		&& hasTransitionAtThisSlide(selectedSlideId)) {
      transitionId = properties.getTransitionId();
      float speed = properties.getSpeed();
      int timeMillis = properties.getFlag();

      screenTransition.startTransitionAnimation(pansy, transitionId, speed, timeMillis, isPrev,
                                                transitionListener);
      showTransitionScreen(true);

      activity.updateSlideShowNavigationState();
    } else {
      isTransitionWorking = false;
      isTransitionEnd = true;
    }
  }

  /**
   * Uses the core's active slide, not currentSlideIndex.
   */
  private boolean hasTransitionAtCurrentSlide() {
    int selectedSlideId = activity.getCore().getActiveSlide().getSlideId();
    return hasTransitionAtThisSlide(selectedSlideId);
  }

  /**
   * An id of 0 means no transition, and properties must be non-null here.
   */
  private boolean hasTransitionAtThisSlide(int selectedSlideId) {
    SlideTransitionList.TransitionProperty properties = transitionSwapper.getTransitionProperties(selectedSlideId);
    return (properties.getTransitionId() != 0);
  }

  /**
   * Changes the view only when hiding a VISIBLE view or showing a GONE one, so an INVISIBLE view
   * is never shown.
   */
  private void showTransitionScreen(boolean bShow) {
    if (transitionScreen == null || pansy == null) return;

    try {
      if ((transitionScreen.getVisibility() == View.VISIBLE && !bShow)
          || (transitionScreen.getVisibility() == View.GONE && bShow)) {
        pansy.showView(bShow);
        isPansyShow = bShow;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void play() {
    readyAnimation();
    playAnimation();
  }

  /**
   * afterPlayAnimation runs first so a slide with no transition releases its state; setting
   * isAnimationWorking then lets hideTransitionScreen finish if the transition has already ended.
   */
  private void playAnimation() {
    activity.post(new Runnable() {

      @Override
      public void run() {
        activity.startAnimation();
        afterPlayAnimation();
        isAnimationWorking = true;
        hideTransitionScreen();
      }
    });
  }

  private void readyAnimation() {
    activity.readyAnimation();
  }

  public void finishTransition() {
    isTransitionEnd = true;
    hideTransitionScreen();
  }

  /**
   * The flags are reset before posting, so a second call cannot post twice. The view change and
   * listener run on the looper of the thread that created the controller.
   */
  public void hideTransitionScreen() {
    if (isTransitionEnd && isAnimationWorking) {
      isTransitionWorking = false;
      isTransitionEnd = false;
      isAnimationWorking = false;

      handler.post(new Runnable() {

        @Override
        public void run() {
          showTransitionScreen(false);
          if (transitionCompleteListener != null) {
            transitionCompleteListener.actionPerformed(null);
          }
        }
      });
    }
  }

  /**
   * With no transition (id 0), this frees the bitmaps and ends the working state at once.
   */
  private void afterPlayAnimation() {
    if (transitionScreen != null && transitionId == 0) {
      recycleGlobalBitmap();
      prevSlideBitmap = null;
      nextSlideBitmap = null;
      isTransitionWorking = false;
    }
  }

  public SlideTransitionList.TransitionProperty getTransitionProperties(int pageId) {
    return transitionSwapper.getTransitionProperties(pageId);
  }

  public TransitionSwapper getTransitionChangeController() {
    return transitionSwapper;
  }

  public boolean isWorkingTransitioin() {
    return isTransitionWorking;
  }

  /**
   * Notified once each time hideTransitionScreen completes a transition.
   */
  private ITFActionListener transitionCompleteListener;
}
