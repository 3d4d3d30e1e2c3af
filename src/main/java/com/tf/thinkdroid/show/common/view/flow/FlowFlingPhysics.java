package com.tf.thinkdroid.show.common.view.flow;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.show.common.view.FlowViewScroller;

/**
 * Controls the fling physics of {@link FlowViewScroller}.
 * {@link #splineFlingDistance(double)} and {@link #splineFlingVelocity(double)} are inverse to each other,
 * i.e., {@code y = f(x) <--> x = g(y)}.
 */
public abstract class FlowFlingPhysics {

  /**
   * Pixels-per-inch times inches-per-meter-style gravity times friction; used only by the pre-14
   * quadratic model.
   */
  private final float physicalCoeff;

  /** The coefficients to adjust the gravity constant. */
  private final static float INFLEXION = 0.4f;

  /**
   * Exponent base of the spline: ln(0.75)/ln(0.9), about 2.73, so the distance exponent d/(d-1) is
   * about 1.58.
   */
  private final float decelerationRate = (float) (Math.log(0.75) / Math.log(0.9));

  /**
   * Hook for subclasses to adjust a fling; does nothing by default.
   * @param scroller the scroller being flung
   * @param velocity of scroller
   */
  public void onSnap(FlowViewScroller scroller, int velocity) {
  }

  /**
   * Maps a velocity to the distance a fling at that velocity travels.
   * @param velocity velocity of scroller
   * @return the fling distance, signed like the velocity
   */
  protected final double splineFlingDistance(double velocity) {
    final double queryVelocity = Math.abs(velocity);
    double x;
    // On SDK 14 and later the power-law spline is used, otherwise the quadratic v*v/(2*coeff).
    if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
      x = Math.exp(Math.log(INFLEXION * Math.abs(queryVelocity) / 800.0) * (decelerationRate / (decelerationRate - 1.0))) *
          800.0;
      // queryVelocity is never negative, so this flips x only when the velocity is zero, where x
      // is already 0.
      if (!(0 < queryVelocity)) {
           x = -x;
      }
    } else {
      x = queryVelocity * queryVelocity / (2f * physicalCoeff);
    }

    // The sign is restored from the caller's velocity; zero or negative input gives a non-positive
    // result.
    return !(0 < velocity) ? -x : x;
  }

  /**
   * Maps a distance to the velocity whose fling travels that distance.
   * @param distance the distance to travel
   * @return velocity of that fling, see {@link #splineFlingDistance}
   */
  protected final double splineFlingVelocity(double distance) {
    // The curve is evaluated on the magnitude; the sign of the distance is applied at the return.
    final double y = Math.abs(distance);
    double velocity;
    if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
      // Inverse of the spline: raising distance/800 to (d-1)/d undoes the exponent used for
      // distance.
      velocity = Math.exp(
          Math.log(y / 800.0) / (decelerationRate / (decelerationRate - 1.0))) *
          800.0 / INFLEXION;
    } else {
      // Inverse of v*v/(2*coeff), so splineFlingDistance(splineFlingVelocity(y)) equals y.
      velocity = Math.sqrt(y * (2f * physicalCoeff));
    }

    return !(0 < distance) ? -velocity : velocity;
  }

  public FlowFlingPhysics(Context context) {
    // Must run before any pre-14 fling, since both quadratic formulas divide or multiply by this
    // coefficient.
    physicalCoeff = context.getResources().getDisplayMetrics().density * 160f * 386.0878f
        * ViewConfiguration.getScrollFriction();
  }
}
