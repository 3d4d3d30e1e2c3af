/*
 * Runs slide-to-slide transitions by laying a GLSurfaceView over the slide panel and feeding an
 * OpenGL engine with textures of the outgoing and incoming slides. start() creates the renderer
 * and the surface view. begin() initialises the engine and installs a Scene whose update() builds
 * the textures once per transition on the render thread and then notifies the SlideChangeListeners
 * with 0. next() and previous() clear the per-transition flags and call showSlide(), which sets up
 * either a two-slot shader model or a single transition and then shows the surface. When the
 * engine finishes, transitionListener hides the surface and notifies listeners with 1; release()
 * frees engine textures and detach() removes the view.
 */
package com.tf.thinkdroid.show.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lordedor.pansy3d.EngineConfig;
import com.lordedor.pansy3d.GlRenderer;
import com.lordedor.pansy3d.Scene;
import com.lordedor.pansy3d.engine.EngineCore;
import com.lordedor.pansy3d.engine.model.ModelSlot;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceEntry;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.TextureManager;
import com.lordedor.pansy3d.transitions.models.TransitionScene;
import com.lordedor.show.animation.ImageChecker;
import com.lordedor.sidetransition.SideTransitionHelper;
import com.lordedor.sidetransition.TransitionListener;
import com.lordedor.sidetransition.TransitionState;
import com.tf.show.doc.Effect;
import com.tf.show.doc.EffectTable;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.view.PictureHolder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Slide transitions rendered with OpenGL ES.
 */
public final class SlideTransition2 implements AnimationCallback {
  ShowActivity activity;
  private GLSurfaceView glView;
  /**
   * Holds the EngineCore once begin() has run; detach() sets it to null, after which begin() only
   * resets the direction.
   */
  GlRenderer glRenderer;
  /** Looks up the transition effect of each slide */
  public SlideTransitionMapper slideRenderer;
  private TransitionState transitionState;
  /** Type of OpenGL ES effect (49-57 for shaders, 0 for no effect) */
  private int effectType = 0;
  /** Slide that was displayed before transition started (may be null for first slide) */
  Slide fromSlide = null;
  /** Slide that will be displayed after transition completes (may be null for last slide) */
  Slide toSlide = null;
  /** True once the textures for the current transition have been loaded */
  boolean texturesReady = false;
  /** True once the listeners have been notified of the slide change */
  boolean animationEnded = false;
  /** True when navigating to next slide, false when going to previous slide */
  boolean forward = true;
  /** Surface visibility state - true when OpenGL surface is visible, false when hidden */
  boolean surfaceHidden = false;
  /** True when the next texture load belongs to a transition that has just started */
  boolean transitioning = false;
  /** True once the engine has started; prevents begin() from running twice */
  boolean transitionStarted = false;
  /**
   * Texture pair for slide background.
   */
  Texture fromBackTexture;
  Texture toBackTexture;
  /**
   * Texture pair for slide content.
   */
  Texture fromTexture;
  Texture toTexture;
  /** Current slide index */
  int slideIndex;
  /** Listeners notified when the slide changes */
  ArrayList listeners = new ArrayList();
  /**
   * Handed to the engine by showSlide(). Its onFinish hides the surface through the handler and
   * notifies each listener with 1, while the scene's update() sends 0 part-way through the
   * animation.
   */
  private TransitionListener transitionListener;

  public SlideTransition2( ShowActivity activity ){
    this.activity = activity;
    // The mapper reads effects from the session's document through a new EffectTable; hasEffect()
    // and showSlide() both query it by slide id.
    this.slideRenderer = new SlideTransitionMapper( activity.getSlideController().getSlideContext().session.doc, new EffectTable() );
    transitionListener = new TransitionListener() {
      
      @Override
      public void onFinish() {
        // The hide is posted to the activity's handler instead of calling setGlVisible() directly,
        // so the visibility change and the page-number refresh run there.
        postSetGlVisible( false );
        for( SlideChangeListener l : (ArrayList<SlideChangeListener>) listeners ){
          l.onSlideChanged( 1 );
        }
      }
    };
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onFinish() {
  }

  @Override
  public void start( int slideIndex ) {
    // Only prepares objects here; the engine itself is created in begin(), so effectType and
    // texturesReady are cleared now to start from a clean state.
    this.slideIndex = slideIndex;
    
    effectType = 0;
    texturesReady = false;
    glRenderer = new GlRenderer();
    transitionState = new TransitionState();

    // Create single GLSurfaceView
    glView = new GLSurfaceView(activity);
    glView.setVisibility(View.VISIBLE);
    // Puts the surface above the window content so the transition covers the slide panel while it
    // is visible.
    glView.setZOrderOnTop(true);
    glView.setZOrderMediaOverlay(true);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );
    // The view is added to the slide_panel ViewGroup; if that view is not a ViewGroup nothing is
    // added, and detach() removes it again.
    addViewToSlideshow( glView);

  }

  @Override
  public void release() {
    // Frees GPU resources but leaves the view attached until detach(). The GL view is paused
    // first, then every scene texture is released, the scene and cache maps are emptied and
    // TextureManager is reinitialised, and finally the engine is flagged as released.
    if( glRenderer != null && glView != null ){
      // Release OpenGL textures while context is still valid
      if( glRenderer.engine != null ){
        EngineCore engine = glRenderer.engine;
        if( engine.glView != null ){
          engine.glView.onPause();
        }
        // 모든 entry의 Texture 해제
        ResourceManager sceneResources = engine.resources.sceneResources;
        for( ResourceEntry entry : (Collection<ResourceEntry>) sceneResources.entries.values() ){
          if( entry.texture != null ){
            entry.texture.release();
          }
        }
        sceneResources.entries.clear();
        engine.resources.cache.entries.clear();
        TextureManager.init();
      }
      if( glRenderer.engine != null ){
        glRenderer.engine.released = true;
      }
    }
  }

  @Override
  public void detach(){
    // Hiding is posted while the view is removed at once. Clearing transitionStarted lets a later
    // begin() build a new engine.
    postSetGlVisible( false );
    removeViewFromSlideshow( glView );
    glRenderer = null;
    transitionState = null;
    glView = null;
    transitionStarted = false;
  }

  @Override
  public void begin() {
    // Guard: Prevent duplicate transitions if already started
    if( transitionStarted ){
      return;
    }

    // Set when the scene was installed or there is no renderer, so forward falls back to true;
    // when engine init fails, forward keeps its value.
    boolean resetDirection = false;
    if( glRenderer != null && glView != null ){
      EngineConfig config = new EngineConfig();
      config.translucent = false;
      SideTransitionHelper sideTransitionHelper = new SideTransitionHelper() {
        
        @Override
        public void onStart() {
          // Called by the engine when it starts. transitionStarted must be true before
          // showSlide(), since showSlide() only configures the engine when that flag is set.
          try{
            transitionStarted = true;
            transitioning = true;
            animationEnded = false;
            activity.dismissProgressDialog();
            // Restore hidden slideshow elements
            activity.getAnimationController().restore();
            // Inside showSlide() the forward parameter shadows the field, so the engine is given
            // false here while the field keeps its value.
            showSlide( slideIndex, false );
          } catch ( Exception e ){
            // On failure the flags are rolled back: transitionStarted false lets begin() run
            // again, and animationEnded true stops update() from notifying listeners.
            e.printStackTrace();
            transitionStarted = false;
            transitioning = false;
            animationEnded = true;
          }
        }
        
        @Override
        public void onError() {
          // Same rollback as a failed onStart, so the guard at the top of begin() does not block a
          // retry.
          transitionStarted = false;
          transitioning = false;
          animationEnded = true;
        }
      };
      // A new EngineCore is created on each begin(); when init() returns false the flags are
      // rolled back as in onError.
      glRenderer.engine = new EngineCore();
      if( glRenderer.engine.init( activity, glView, sideTransitionHelper, config ) ){
        // Create scene with slide loading logic
        Scene scene = new Scene(){
          // Called each frame with the animation time. The texturesReady guard builds textures
          // only on the first frame after reset(), and the animationEnded guard fires the
          // slide-change notification only once per transition.
          @Override
          public boolean update(float time) {
            if( !texturesReady ){
              try{
                boolean skipTransition = false;
                // A transition that has just started is skipped when the current slide has no effect
                if( transitioning ){
                  Slide currentSlide = activity.getSlideController().getCurrentSlide();
                  skipTransition = currentSlide == null || !hasEffect( currentSlide.slideId );
                }

                if( skipTransition ){
                  // No textures are built for a skipped transition; clearing surfaceHidden lets
                  // next() and previous() be accepted again, and texturesReady is still set below
                  // so this branch runs once.
                  surfaceHidden = false;
                }else{
                  if( hasShaderEffect() ){
                    // The shader path builds four textures: a background pair from small slide
                    // bitmaps and a content pair from full slide bitmaps.
                    releaseTextures();
                    updateAdjacentSlides();
                    Bitmap fromBackBitmap, toBackBitmap, fromBitmap, toBitmap;
                    
                    // With no previous slide but a target slide, the outgoing content is a fully
                    // transparent white fill and its background reuses the target's small bitmap;
                    // with neither slide all four bitmaps are null and createTexture() returns
                    // null for each.
                    if( fromSlide != null ) {
                      fromBitmap = AnimationUtils2.getCurrentSlideBitmap( activity, fromSlide );

                      fromBackBitmap = AnimationUtils2.getSlideBitmapSmall(activity, fromSlide);
                    } else if( toSlide != null ) {
                      fromBitmap = createSolidBitmap( 0, 255, 255, 255 );
                      fromBackBitmap = AnimationUtils2.getSlideBitmapSmall(activity, toSlide);
                    } else {
                      fromBackBitmap = null;
                      fromBitmap = null;
                    }

                    if( toSlide != null ){
                      toBitmap = AnimationUtils2.getCurrentSlideBitmap( activity, toSlide );

                      toBackBitmap = AnimationUtils2.getSlideBitmapSmall(activity, toSlide);
                    } else {
                      toBackBitmap = null;
                      toBitmap = null;
                    }

                    fromBackTexture = createTexture(fromBackBitmap);
                    toBackTexture = createTexture(toBackBitmap);
                    fromTexture = createTexture(fromBitmap);
                    toTexture = createTexture(toBitmap);

                    // GLUtils.texImage2D has copied the pixels into GL, so the bitmaps can be
                    // recycled; recycleBitmap() skips nulls.
                    recycleBitmap( fromBackBitmap );
                    recycleBitmap( toBackBitmap );
                    recycleBitmap( fromBitmap );
                    recycleBitmap( toBitmap );

                    // Clears the slide view's static image so only the GL surface shows the
                    // transition.
                    activity.getSlideShowView().setBitmap( null );
                  } else {
                    // Release previous textures
                    releaseTextures();

                    updateAdjacentSlides();

                    // The non-shader path builds one texture pair and keeps one of the two bitmaps
                    // as the slide view's image.
                    Bitmap fromBitmap;
                    Bitmap toBitmap;
                    Bitmap showBitmap;
                    Bitmap recycledBitmap;
                    if( forward ){
                      // Forward navigation
                      if( fromSlide != null ){
                        // When the previous slide's effect target is 2, the outgoing image is a
                        // white fill with alpha 100 instead of a capture of the current view.
                        boolean hasIncrementalAnim = slideRenderer.getEffect( fromSlide.getSlideId() ).target == 2;
                        if( hasIncrementalAnim ){
                          fromBitmap = createSolidBitmap( 100, 255, 255, 255 );
                        } else {
                          fromBitmap = AnimationUtils2.getSlideShowBitmap( activity );
                        }
                      } else {
                        // With no previous slide, the outgoing side is an opaque black fill.
                        fromBitmap = createSolidBitmap( 255, 0, 0, 0 );
                      }
  
                      if( toSlide != null ) {
                        // Large-image slides use the large slide bitmap when AnimationFlags allows
                        // export; all other slides are drawn from their Picture by renderSlide().
                        boolean isLargeImageSlide = ImageChecker.isLargeImage( toSlide );
                        if( isLargeImageSlide && AnimationFlags.isExportAvailable() ){
                          toBitmap = AnimationUtils2.getSlideBitmapLarge( activity, toSlide );
                        } else {
                          toBitmap = renderSlide( toSlide );
                        }
                      }
                      else
                        toBitmap = createSolidBitmap( 255, 0, 0, 0 );
                      // Forward: the incoming bitmap stays on the slide view and the captured view
                      // bitmap is recycled after upload.
                      showBitmap = toBitmap;
                      recycledBitmap = fromBitmap;
                    }else{
                      // Backward navigation
                      if( fromSlide != null ) {
                        boolean isLargeImageSlide = ImageChecker.isLargeImage( fromSlide );
                        if( isLargeImageSlide && AnimationFlags.isExportAvailable() ){
                          fromBitmap = AnimationUtils2.getSlideBitmapLarge( activity, fromSlide );
                        } else {
                          fromBitmap = renderSlide( fromSlide );
                        }
                      }
                      else
                        fromBitmap = createSolidBitmap( 255, 0, 0, 0 );
                      // Backward: the capture of the current view becomes the "to" side, and the
                      // rendered "from" slide is the one kept on the slide view.
                      toBitmap = AnimationUtils2.getSlideShowBitmap( activity );
                      showBitmap = fromBitmap;
                      recycledBitmap = toBitmap;
                    }

                    // Create textures
                    fromTexture = createTexture(fromBitmap);
                    toTexture = createTexture(toBitmap);
                    // showBitmap is still referenced by the slide view, so only the other bitmap
                    // is recycled.
                    activity.getSlideShowView().setBitmap(showBitmap);
                    recycleBitmap( recycledBitmap );
                  }

                  // Apply loaded textures to transition model
                  if (hasShaderEffect()) {
                    Texture fromBack;
                    Texture toBack;
                    Texture from;
                    Texture to;
                    fromBack = fromBackTexture;
                    toBack = toBackTexture;
                    from = fromTexture;
                    to = toTexture;
                    TransitionScene model = glRenderer.engine.getCurrentModel();
                    Texture[] textures = {fromBack, toBack, from, to};
                    if (model != null && model.slots != null && model.slots.length > 0) {
                      int texIndex = 0;
                      for (int i = 0; i < model.slots.length; i++) {
                        if (texIndex <= 2) {
                          model.slots[i].setTextures(textures[texIndex], textures[texIndex + 1]);
                        }
                        texIndex += 2;
                      }
                    }
                  } else {
                    GlRenderer renderer = glRenderer;
                    Texture from = fromTexture;
                    Texture to = toTexture;

                    TransitionScene model = renderer.engine.getCurrentModel();

                    if( model != null ){
                      model.fromTexture = from;
                      model.toTexture = to;
                      // needsTextureUpdate tells the engine that the single-transition model has
                      // new textures to use.
                      model.needsTextureUpdate = true;
                    }
                  }
                }

                // Set on both success and failure, so textures are built at most once until
                // reset() clears texturesReady again.
                texturesReady = true;
                transitioning = false;
              } catch ( Exception e ){
                e.printStackTrace();
                surfaceHidden = false;
                texturesReady = true;
                transitioning = false;
              }
            }

            // Forward notifies on the first frame with time above 0.1: frames at 0.05 and then
            // 0.12 fire at 0.12. Backward notifies on the first frame whose time is non-zero and
            // below 0.9.
            if( !animationEnded ){
              if( forward ){
                if( time > 0.1f ){
                  // Notify listeners once 10% of the animation has passed
                  for( SlideChangeListener l : (ArrayList<SlideChangeListener>) listeners ){
                    l.onSlideChanged( 0 );
                  }
                  animationEnded = true;
                }
              } else {
                if( time != 0.0f && time < 0.9f ){
                  // Notify listeners once the reverse animation has started
                  for( SlideChangeListener l : (ArrayList<SlideChangeListener>) listeners ){
                    l.onSlideChanged( 0 );
                  }
                  animationEnded = true;
                }
              }
            }

            // Returns false on every frame.
            return false;
          }
        };
        // The surface is made visible synchronously here, which also sets surfaceHidden to true.
        glRenderer.engine.scene = scene;
        setGlVisible( true );
        resetDirection = true;
      } else{
        transitionStarted = false;
        transitioning = false;
        animationEnded = true;
      }
    } else {
      resetDirection = true;
    }
    if( resetDirection ){
      forward = true;
    }
  }

  @Override
  public void next(){
    // 전환 화면이 보이는 동안에는 무시
    if (surfaceHidden) {
      return;
    }
    // reset() clears texturesReady so the scene rebuilds textures on its next frame, and clears
    // animationEnded so the listeners are notified again.
    reset();

    // Set forward direction and show this view's slide (this slide -> next slide)
    forward = true;
    // The field is set to true while showSlide() is given false as its own direction argument.
    showSlide( slideIndex, false );
  }

  @Override
  public void previous() {
    // 전환 화면이 보이는 동안에는 무시
    if (surfaceHidden) {
      return;
    }
    reset();

    // Set backward direction; the transition runs from the next slide back to this slide
    forward = false;
    // The next index is not checked for visibility; for slideIndex 4 this asks for slide 5, and if
    // no slide 5 exists showSlide() returns without changing anything.
    int nextSlideIndex = slideIndex + 1;
    showSlide( nextSlideIndex, true );
  }

  /**
   * Null or already-recycled bitmaps are ignored, so each bitmap variable can be passed without
   * checking.
   */
  static void recycleBitmap( Bitmap bitmap ){
    if( bitmap == null || bitmap.isRecycled() )
      return;
    bitmap.recycle();
  }

  /**
   * Reuses the engine's shared textureIds array, slot 0, to pass the id to glDeleteTextures. Any
   * exception, including a missing engine, is printed and the texture is skipped.
   */
  private void releaseTexture( Texture texture ){
    if( texture == null )
      return;
    try {
      TextureManager textureManager = glRenderer.engine.resources.textureManager;
      textureManager.textureIds[0] = texture.id;
      GLES20.glDeleteTextures( 1, textureManager.textureIds, 0 );
    } catch ( Exception e ) {
      e.printStackTrace();
    }
  }

  /**
   * Leaves transitionStarted and transitioning untouched, so the engine keeps running and no skip
   * check is made on the next texture load.
   */
  private void reset(){
    // Reset per-transition state
    texturesReady = false;
    effectType = 0;
    surfaceHidden = false;
    animationEnded = false;
  }

  /**
   * Needs the GL context to be current on the calling thread. It generates one texture id through
   * the shared textureIds array, uploads the bitmap at mip level 0, and wraps the id with the
   * bitmap size. A null bitmap or any exception yields null.
   */
  Texture createTexture( Bitmap bitmap ){
    if( bitmap != null ){
      try {
        TextureManager textureManager = glRenderer.engine.resources.textureManager;
        if( Thread.currentThread().getName().equals( "" ) ){
          throw new Exception( "Not OpenGL Thread" );
        }
        GLES20.glGenTextures( 1, textureManager.textureIds, 0 );
        int textureId = textureManager.textureIds[0];
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureId );
        GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return new Texture( textureId, 0, width, height );
      } catch ( Exception e ) {
        e.printStackTrace();
      }
    }

    return null;
  }

  /**
   * Draws the slide's Picture scaled to fill a bitmap the size of the slide view. Without a
   * PictureHolder the large slide bitmap is used instead, and a null slide returns the blank
   * view-sized bitmap.
   */
  Bitmap renderSlide( Slide slide ){
    Bitmap bitmap = activity.getSlideShowView().createBitmap();
    if( slide != null && bitmap != null ){
      PictureHolder holder = activity.getSlideViewManager().getSlideView( slide.getSlideId() );
      if( holder != null ){
        Picture pic = holder.getPicture();
        Canvas c = new Canvas( bitmap );
        c.drawPicture( pic, new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight() ) );
      } else {
        // No slide view available: load the slide bitmap directly
        bitmap = AnimationUtils2.getSlideBitmapLarge(activity, slide);
      }
    }
    return bitmap;
  }

  /**
   * Steps back past hidden slides and stops at the first visible one or where getSlide() returns
   * null. From 5, with slide 4 hidden and 3 visible, it returns 3; with no visible slide before,
   * it returns an index with no slide.
   */
  private int findPreviousSlideIndex( int fromIndex ) {
    ShowDoc doc = activity.getSlideController().getSlideContext().session.doc;
    Slide slide;
    do{
      int index = --fromIndex;
      slide = doc.getSlide( index );
    } while( slide != null && !slide.isVisible() );

    return fromIndex;
  }

  /**
   * Mirror of findPreviousSlideIndex() going forward: from 5, with 6 hidden and 7 visible, it
   * returns 7.
   */
  private int findNextSlideIndex( int fromIndex ) {
    ShowDoc doc = activity.getSlideController().getSlideContext().session.doc;
    Slide slide;
    do{
      int index = ++fromIndex;
      slide = doc.getSlide( index );
    } while( slide != null && !slide.isVisible() );

    return fromIndex;
  }

  /**
   * Uses the forward field, not a showSlide() argument, to pick the pair.
   */
  void updateAdjacentSlides(){
    ShowDoc doc = activity.getSlideController().getSlideContext().session.doc;
    int fromIndex, toIndex;

    // Determine from and to slides based on navigation direction
    if( forward ){
      // Forward navigation: left = previous slide, right = this slide
      fromIndex = findPreviousSlideIndex( slideIndex );
      toIndex = slideIndex;
    }else{
      // Backward navigation: left = this slide, right = next slide
      fromIndex = slideIndex;
      toIndex = findNextSlideIndex( slideIndex );
    }

    // Either slide is null when the search ran out of slides, which the scene's update() turns
    // into fills or null textures.
    fromSlide = doc.getSlide( fromIndex );
    toSlide = doc.getSlide( toIndex );
  }

  // ========== Event Handlers ==========

  void showSlide( int slideIndex, boolean forward ){
    // Configures the engine only when begin() has started it, the GL view exists and the slide has
    // a non-zero effect target; otherwise the static image and animation state are cleared and the
    // surface is hidden. A missing slide leaves everything untouched.
    ShowDoc doc = activity.getSlideController().getSlideContext().session.doc;
    Slide slide = doc.getSlide( slideIndex );
    if( slide == null ){
      return; // No slide at this index and we should not show anything.
    }
    activity.getSlideShowView().clear();
    int id = slide.slideId;
    Effect effectInfo = slideRenderer.getEffect( id );
    if( transitionStarted && glView != null && effectInfo != null && hasEffect( id ) ){
      // Update effect info with current destination slide
      this.effectType = effectInfo.target;
      // The effect's amount is used as the start delay and its duration as the transition time.
      float delay = effectInfo.amount;
      int time = effectInfo.duration;

      if( hasShaderEffect() ){
        // Slot 0 always gets effect 2 with flags 4096; slot 1 gets the first column of the row
        // picked by effectType, with the duration as its flags. For example, 52 picks row 3,
        // giving effect 57.
        int[] effects = new int[ 2 ];
        int[] effectFlags = new int[ 2 ];
        int[][] transitionModels = {
                { 6, 1 },
                { 56, 1 },
                { 42, 1 },
                { 57, 1 },
                { 10, 11 },
                { 7, 1 },
                { 24, 9 }
        };
        // The slots start without textures; the scene's update() fills them once the bitmaps are
        // built.
        Texture[] textureParams = { null, null, null, null };
        if( effectType - 49 >= transitionModels.length ){
          effectType = 0;
          activity.getSlideShowView().setBitmap( null );
          activity.getAnimationController().clear();
          postSetGlVisible( false );
          return;
        }

        effects[0] = 2;
        effectFlags[0] = 4096;
        // Maps shader effect types 49..57 to rows 0..6 of transitionModels, so 49 picks row 0 and
        // 55 picks row 6; types 56 and 57 have no row and the slide is shown without a transition.
        effects[1] = transitionModels[ effectType - 49 ][0];
        effectFlags[1] = time;

        TransitionScene currentModel = glRenderer.engine.getCurrentModel();

        // 두 개의 slot 생성: 배경 텍스처 쌍, 내용 텍스처 쌍
        ModelSlot[] slots = new ModelSlot[ 2 ];
        for (int i = 0; i < 2; i++) {
            ModelSlot slot = new ModelSlot();
            slot.setTextures(textureParams[i * 2], textureParams[i * 2 + 1]);
            slot.effect = effects[i];
            slot.flags = effectFlags[i];
            slots[i] = slot;
        }

        // 현재 활성 모델의 slots 갱신
        if( currentModel != null ){
            if (currentModel.slots != null) {
                currentModel.slots = null;
            }
            // The new slots replace the active model's slots as a whole, so no textures from the
            // last transition carry over.
            currentModel.slots = slots;
        }

        EngineCore engine = glRenderer.engine;
        // The top transition is prepared with the direction argument; if there is none, nothing is
        // prepared but the surface is still shown.
        TransitionScene group = engine.transitions.peek();
        if (group != null) {
            group.prepareGroupTransition(forward, delay, transitionListener);
            // Request immediate render
            engine.glView.requestRender();
        }

      } else {
        EngineCore engine = glRenderer.engine;
        TransitionScene group = engine.transitions.peek();
        if (group != null) {
            group.prepareSingleTransition(effectType, time, forward, delay, transitionListener);
            // Request immediate render
            engine.glView.requestRender();
        }

      }

      // Show GL view for transition
      postSetGlVisible( true );
    } else {
      activity.getSlideShowView().setBitmap( null );
      activity.getAnimationController().clear();

      postSetGlVisible( false );
    }
  }

  /**
   * Runs setGlVisible() later on the activity's handler; surfaceHidden changes only when that
   * runnable runs.
   */
  void postSetGlVisible( final boolean show ){
    activity.getHandler().post(new Runnable() {
      public void run() {
        setGlVisible( show );
      }
    });
  }

  private void addViewToSlideshow( View view ) {
    View slideshow = activity.findViewById( R.id.slide_panel );
    if( slideshow instanceof ViewGroup ){
      ((ViewGroup)slideshow).addView(view);
    }
  }

  private void removeViewFromSlideshow( View view ) {
    View slideshow = activity.findViewById( R.id.slide_panel );
    if( slideshow instanceof ViewGroup ){
      ((ViewGroup)slideshow).removeView(view);
    }
  }

  /**
   * surfaceHidden is set at once, even when the view is gone. Visibility changes only between
   * VISIBLE and GONE, and surfaceChanged is then called with the slide view's size. Hiding also
   * posts a page-number refresh and redraw.
   */
  void setGlVisible( boolean show ){
    surfaceHidden = show;
    if( glView != null && glRenderer != null ){
      try {
        if( ( glView.getVisibility() == View.VISIBLE && !show ) || ( glView.getVisibility() == View.GONE && show ) ){
          glRenderer.engine.glView.setVisibility(show ? View.VISIBLE : View.GONE);

          // Force re-render by explicitly calling surfaceChanged after visibility change
          int width = activity.getSlideShowView().getWidth();
          int height = activity.getSlideShowView().getHeight();
          
          glRenderer.engine.glView.surfaceChanged(
            glRenderer.engine.glView.getHolder(), 0, width, height );
        }
      } catch ( Exception e ) {
        e.printStackTrace();
      }
      if( !show ){
        Runnable runnable = new Runnable() {
          public void run() {
            int slideIdx = activity.getSlideController().currentPage;
            activity.showPageNumber(slideIdx);
            activity.getSlideShowView().invalidate();
          }
        };
        activity.postToHandler( runnable );
      }
    }
  }

  /**
   * A slide has an effect when its mapped effect's target is non-zero.
   */
  boolean hasEffect( int slideId ){
    return slideRenderer.getEffect( slideId ).target != 0;
  }

  void releaseTextures(){
    releaseTexture( fromBackTexture );
    releaseTexture( toBackTexture );
    releaseTexture( fromTexture );
    releaseTexture( toTexture );
  }

  /**
   * Returns a bitmap the size of the slide view filled with one ARGB colour, e.g. (255, 0, 0, 0)
   * gives opaque black.
   */
  Bitmap createSolidBitmap( int a, int r, int g, int b ){
    Bitmap bitmap = activity.getSlideShowView().createBitmap();
    Canvas c = new Canvas(bitmap);
    c.drawARGB( a, r, g, b );
    return bitmap;
  }

  /**
   * Listeners are kept in insertion order, and duplicates are allowed and notified twice.
   */
  public final void addListener( SlideChangeListener lis ){
    listeners.add( lis );
  }

  @Override
  public final void setSlideIndex( int index ){
    // Only stores the index; the textures are rebuilt only after reset() clears texturesReady.
    slideIndex = index;
  }

  /**
   * True for effect types 49 to 57 inclusive.
   */
  boolean hasShaderEffect(){
    switch( effectType ){
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
        return true;
    }
    return false;
  }
}
