package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tf.thinkdroid.show.R;

/**
 * The animations of slide effect.
 */
public final class Transition {
  
  /** The type of slide transition. */
  public static final int TYPE_SLIDE = 1;
  /** The type of cube transition. */
  public static final int TYPE_CUBE = 2;
  
  /**
   * In order of next visible, next gone, previous visible and previous gone,
   * first for the horizontal direction, then for the vertical one.
   */
  private final Animation[] animations;
  
  /**
   * Creates a transition effect.
   *
   * @param context
   *          the application context.
   * @param type
   *          the type.
   * @param width
   *          the width of slide surface view.
   * @param height
   *          the height of slide surface view.
   */
  public static Transition create(final Context context, final int type, final int width, final int height) {

    // Eight slots: indices 0-3 hold next visible, next gone, previous visible and previous gone
    // for the horizontal direction, and 4-7 the same for the vertical one. An unknown type leaves
    // every slot null, so each getter then returns null.
    Animation[] animations = new Animation[8];
    switch (type) {
      case TYPE_SLIDE:
        animations[0] = createFromXML(context, R.anim.show_slide_in_right);
        animations[1] = createFromXML(context, R.anim.show_slide_out_left);
        animations[2] = createFromXML(context, R.anim.show_slide_in_left);
        animations[3] = createFromXML(context, R.anim.show_slide_out_right);
        animations[4] = createFromXML(context, R.anim.show_slide_in_bottom);
        animations[5] = createFromXML(context, R.anim.show_slide_out_top);
        animations[6] = createFromXML(context, R.anim.show_slide_in_top);
        animations[7] = createFromXML(context, R.anim.show_slide_out_bottom);
        break;
        
      case TYPE_CUBE:
        animations[0] = createCubeAnimation(true, true, width, height);
        animations[1] = createCubeAnimation(true, false, width, height);
        animations[2] = createCubeAnimation(false, true, width, height);
        animations[3] = createCubeAnimation(false, false, width, height);
        // The cube effect has no vertical variant, so the vertical slots reuse the horizontal
        // instances; the same Animation object is returned for both directions.
        animations[4] = animations[0];
        animations[5] = animations[1];
        animations[6] = animations[2];
        animations[7] = animations[3];
        break;
    }

    return new Transition(animations);
  }
  
  private static Animation createCubeAnimation(boolean hor, boolean in, float width, float height) {
    // Rotation pivots on the vertical centre, e.g. a height of 800 gives cY = 400.
    float cY = (float) height / (float) 2;
    // Horizontal in-parts turn from 130 to 0 degrees and out-parts from 0 to -130; the vertical
    // case mirrors the signs, so the incoming and outgoing faces meet at 0.
    float fromDegrees = hor ? (in ? 130 : 0) : (in ? -130 : 0);
    float toDegrees = hor ? (in ? 0 : -130) : (in ? 0 : 130);
    // The pivot sits on the edge the two faces share: x = width for a horizontal in-part, x = 0
    // for its out-part, and the reverse for the vertical case.
    float pivotX = hor ? (in ? width : 0) : (in ? 0 : width);
    // the outgoing part runs reversed
    boolean swap = !in;
    Animation animation = new Rotate3dAnimation(fromDegrees, toDegrees, pivotX, cY, width, swap);
    
    // Fixed 500 ms duration for every cube part, independent of the surface size.
    animation.setDuration(500);
    return animation;
  }
  
  private static Animation createFromXML(final Context context, final int id) {
    return AnimationUtils.loadAnimation(context, id);
  }
  
  private Transition(final Animation[] array) {
    animations = array;
  }
  
  /**
   * Gets the next visible part of animation.
   *
   * @param fingerFlipDown
   *          true for the horizontal animation, false for the vertical one.
   * @return the animation of next visible.
   */
  public Animation getNextVisible(final boolean fingerFlipDown) {
    return fingerFlipDown ? animations[0] : animations[4];
  }
  
  /**
   * Gets the next gone part of animation.
   *
   * @param fingerFlipDown
   *          true for the horizontal animation, false for the vertical one.
   * @return the animation of next gone.
   */
  public Animation getNextGone(final boolean fingerFlipDown) {
    return fingerFlipDown ? animations[1] : animations[5];
  }
  
  /**
   * Gets the previous visible part of animation.
   *
   * @param fingerFlipDown
   *          true for the horizontal animation, false for the vertical one.
   * @return the animation of previous visible.
   */
  public Animation getPreviousVisible(final boolean fingerFlipDown) {
    return fingerFlipDown ? animations[2] : animations[6];
  }
  
  /**
   * Gets the previous gone part of animation.
   *
   * @param fingerFlipDown
   *          true for the horizontal animation, false for the vertical one.
   * @return the animation of previous gone.
   */
  public Animation getPreviousGone(final boolean fingerFlipDown) {
    return fingerFlipDown ? animations[3] : animations[7];
  }
}
