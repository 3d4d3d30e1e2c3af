/*
 * Drives CropTracker on a 400 by 400 view: setup takes the view, the frame, a flag and a rotation
 * in degrees; hitTest turns a touch into a handle number; and handleMotion, in the mode set
 * beforehand, moves or grows the frame. The handle numbers seen here are 1 for the top left
 * corner, 2 for the top side, 5 for the bottom right corner, 9 for inside and 0 for a miss. The
 * last test lays out a CropView with a picture and checks that applyCrop keeps its image index.
 */
package com.tf.thinkdroid.drawing.view.crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.awt.Rectangle;

/** The frames of the crop: what a touch hits, and how a drag moves or resizes them. */
@RunWith(RobolectricTestRunner.class)
public class CropTrackerTest {

  /**
   * Passed to every setup call as the area the frame has to stay within.
   */
  private static final Rect VIEW = new Rect(0, 0, 400, 400);

  @Test
  public void touchesHitHandlesInsideOrNothingAlsoWhenTurned() {
    CropTracker frame = new CropTracker(null, 1, null);
    frame.setup(VIEW, new RectF(100, 100, 300, 200), false, 0);

    // (102, 98) is two pixels off the corner (100, 100) and still hits it, so handles take touches
    // within a margin.
    assertEquals(1, frame.hitTest(102, 98));
    assertEquals(5, frame.hitTest(300, 200));
    assertEquals(9, frame.hitTest(200, 150));
    assertEquals(9, frame.hitTest(200, 100)); // side handles only with octangular resize: it moves
    frame.octangularResize = true;
    // The same touch that moved the frame now grabs the top side handle.
    assertEquals(2, frame.hitTest(200, 100));
    assertEquals(0, frame.hitTest(20, 20));

    // turned a quarter about its centre, the top left corner lies at the top right
    frame.setup(VIEW, new RectF(100, 100, 300, 200), false, 90);
    // The corner (100, 100) lies (-100, -50) from the centre (200, 150); a quarter turn takes that
    // to (50, -100), which is (250, 50).
    assertEquals(1, frame.hitTest(250, 50));
  }

  @Test
  public void pictureKeepsItsAspectWhileTheShownPartStaysInTheView() {
    CropTracker picture = new CropTracker(null, 0, null);
    picture.setup(VIEW, new RectF(100, 100, 300, 200), true, 0);
    picture.setMode(CropTracker.ModifyMode.Grow);
    // With the flag true, growing the 200 by 100 frame to x 400 makes it 300 wide, and its height
    // follows the 2:1 aspect to 150, so the touch's y of 220 is not used.
    picture.handleMotion(5, 300, 200, 400, 220);
    assertEquals(new RectF(100, 100, 400, 250), picture.getRectF());

    CropTracker shown = new CropTracker(null, 1, null);
    shown.setup(VIEW, new RectF(100, 100, 300, 200), false, 0);
    shown.setMode(CropTracker.ModifyMode.Move);
    // A 200 pixel move would place the frame at 300 to 500; it stops at the view's right edge,
    // giving 200 to 400.
    shown.handleMotion(9, 200, 150, 400, 150);
    assertEquals(new Rect(200, 100, 400, 200), shown.getRect());
  }

  @Test
  public void applyingTheCropKeepsThePicture() {
    AutoShape picture = new AutoShape(75);
    picture.setBounds(new RectangularBounds(new Rectangle(0, 0, 1440, 1440)));
    BlipFormat blip = new BlipFormat();
    blip.setImageIndex(3);
    blip.setRatioBounds(new RatioBounds(0, 0, 1, 1));
    picture.setBlipFormat(blip);
    CropView view = new CropView(RuntimeEnvironment.getApplication());
    view.setTarget(picture);
    view.layout(0, 0, 400, 400);
    // Idling the main looper lets work posted during layout run before applyCrop.
    Shadows.shadowOf(Looper.getMainLooper()).idle();

    assertEquals(3, view.applyCrop().getBlipFormat().getImageIndex());
  }
}
