/*
 * Extends the base ALC helper with optional device features: motion sensing, rear-touch flings,
 * NFC beam and service handlers, each loaded by reflection from class names in FeatureClasses. The
 * constructor builds listeners through overridable factory methods, then probes which feature
 * classes exist, recording the results in static flags shared by all instances. onCreate builds
 * the motion provider, rear gesture detector and service handlers from those flags. onResume and
 * onPause switch beam content on and off. Touch events reach the base helper before the rear
 * gesture detector.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tf.base.FeatureClasses;
import com.tf.common.api.ContextOwner;
import com.tf.thinkdroid.common.nfc.AndroidBeamBase;
import com.tf.thinkdroid.common.nfc.NfcBeamHelper;
import com.tf.thinkdroid.common.sensor.MotionHandler;
import com.tf.thinkdroid.common.sensor.MotionProvider;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import com.tf.thinkdroid.common.sensor.ServiceChangeListener;
import com.tf.thinkdroid.common.sensor.ServiceHandler;

import java.lang.reflect.Constructor;

public class AddOnFunctionALCHelper extends BaseALCHelper
{
  public static final String THINKFREEOFFICE_DIALOG = "thinkfreeoffice.dialog";
  /**
   * Preference file name; onActivityResult writes the same literal rather than this constant.
   */
  public static final String PREFERENCE = "vega_motion";
  public static final String PREFERENCE_SHOW_TUTORIAL = "ShowAnimation";
  /**
   * Request code that onActivityResult matches to handle the tutorial result.
   */
  public static final int RESULT = 6532;
  /**
   * Set by initialize when the motion provider class loads and never cleared, so it carries over
   * to later instances.
   */
  private static boolean motionable = false;
  private static boolean beamable = false;
  /**
   * True only when every listed service handler class loaded during the most recent initialize
   * that had names to probe.
   */
  private static boolean hasService = false;
  private MotionProvider motionProvider;
  private AndroidBeamBase beamImpl = null;
  /**
   * Beam implementation whose callbacks all return null, installed while paused in place of
   * beamImpl.
   */
  private AndroidBeamBase nullImpl = null;
  protected MotionHandler mMotionHandler = null;
  private RearGestureDetector rearGD = null;
  protected RearGestureDetector.OnFlingListener mFlingListener = null;
  /**
   * Built in onCreate; entry i pairs with mServiceChangeListeners[i] and
   * FeatureClasses.serviceHandlerClasses[i].
   */
  private ServiceHandler[] mServiceHandlers = null;
  protected ServiceChangeListener[] mServiceChangeListeners = null;

  protected AddOnFunctionALCHelper(Activity activity)
  {
    this(activity, null);
  }

  public AddOnFunctionALCHelper(Activity activity, Handler handler)
  {
    super(activity, handler);
    // These overridable factories run inside this constructor, so a subclass override executes
    // before that subclass's own field initializers.
    mFlingListener = createOnFlingListener();
    mMotionHandler = createMotionHandler();
    mServiceChangeListeners = createOnServiceChangeListeners();
    // initialize only probes class names; the objects needing them are built later in onCreate.
    initialize();
  }

  /**
   * Points beam at a stub that supplies no content, so nothing is shared while paused; the stub is
   * created once and reused.
   */
  private void deinitAndroidBeam()
  {
    log("deinitAndroidBeam");
    NfcBeamHelper nfcBeamHelper = new NfcBeamHelper();

    if (beamable) {
      if (this.nullImpl == null)
        this.nullImpl = new AndroidBeamBase(mActivity)
        {
          public final BeamResultCallback getBeamResult()
          {
            return null;
          }

          public final BeamPageModeCallback getBeamPageMode()
          {
            return null;
          }

          public final String getFileName()
          {
            return null;
          }

          public final byte[] getFileData()
          {
            return null;
          }

          public final String getFileExtension()
          {
            return null;
          }

          public final String getFilePath()
          {
            return null;
          }
        };
      try
      {
        nfcBeamHelper.enableBeam(null, this.nullImpl, null, mActivity);
      } catch (Exception e) {
        // Any failure from enableBeam surfaces as an unchecked RuntimeException.
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Enables beam with beamImpl, rebuilding it through its (Activity) constructor only when missing
   * or made for a different activity.
   */
  private void initAndroidBeam()
  {
    log("initAndroidBeam");
    NfcBeamHelper nfcBeamHelper = new NfcBeamHelper();
    if (beamable)
      if ((this.beamImpl == null) || (this.beamImpl.getActivity() != mActivity)) {
        log("beamImpl null");
        try {
          // With no beam class configured, beamImpl keeps its old value, possibly null, and that
          // value is still passed to enableBeam.
          if (FeatureClasses.beamClass != null) {
            Class beamClass = Class.forName(FeatureClasses.beamClass);
            Constructor beamClassConstructor = beamClass.getConstructor(new Class[] { Activity.class });
            this.beamImpl = ((AndroidBeamBase)beamClassConstructor.newInstance(new Object[] { mActivity }));
          }

          nfcBeamHelper.enableBeam(null, this.beamImpl, null, mActivity);
        }
        catch (Exception e) {
          throw new RuntimeException(e);
        }
      } else {
        log("beamImpl not null");
        nfcBeamHelper.enableBeam(null, this.beamImpl, null, mActivity);
      }
  }

  /**
   * With services present, builds one handler per listener through its (Context,
   * ServiceChangeListener) constructor; otherwise clears the array.
   */
  private void initServiceHandler()
  {
    if (hasService) {
      try {
        // The count comes from the listener array, so serviceHandlerClasses needs at least that
        // many names; a shorter list throws here and is rethrown as RuntimeException.
        int count = mServiceChangeListeners.length;
        mServiceHandlers = new ServiceHandler[count];
        for (int i = 0; i < count; i++) {
          Class serviceClass = Class.forName(FeatureClasses.serviceHandlerClasses[i]);
          Class[] paramTypes = { Context.class, ServiceChangeListener.class };
          Constructor serviceHandlerConstructor = serviceClass.getDeclaredConstructor(paramTypes);
          Object[] paramValues = { mActivity, mServiceChangeListeners[i] };
          mServiceHandlers[i] = ((ServiceHandler)serviceHandlerConstructor.newInstance(paramValues));
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    else
      mServiceHandlers = null;
  }

  /**
   * Probes the feature classes by name, sets motionable and hasService, and logs each outcome.
   */
  private void initialize()
  {
    try
    {
      if (FeatureClasses.motionProviderClass != null) {
        Class.forName(FeatureClasses.motionProviderClass);
        motionable = true;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      log(motionable ? "Motion" : "No Motion");
    }

    log(beamable ? "Android Beam" : "No Android Beam");
    try
    {
      // A null or empty list skips the probe, leaving hasService at whatever an earlier instance
      // set.
      if ((FeatureClasses.serviceHandlerClasses != null) && (FeatureClasses.serviceHandlerClasses.length > 0)) {
        for (int i = 0; i < FeatureClasses.serviceHandlerClasses.length; i++) {
          // If any one class fails to load, hasService becomes false even when the others exist.
          Class.forName(FeatureClasses.serviceHandlerClasses[i]);
        }
        hasService = true;
      }
    } catch (Exception e) {
      hasService = false;
    } finally {
      log(hasService ? "Has Service" : "No Service");
    }
  }

  /**
   * Builds the motion provider from the configured class, or a MotionProvider with a null argument
   * when none loaded, then attaches mMotionHandler.
   */
  private void setupMotionProvider()
  {
    if (motionable) {
      try {
        Class motionProviderClass = Class.forName(FeatureClasses.motionProviderClass);
        Constructor motionProviderConstructor = motionProviderClass.getConstructor(new Class[] { Activity.class });
        this.motionProvider = ((MotionProvider)motionProviderConstructor.newInstance(new Object[] { mActivity }));
      } catch (Exception e) {
        // A reflective failure here propagates as RuntimeException and aborts onCreate.
        throw new RuntimeException(e);
      }
    } else {
      this.motionProvider = new MotionProvider(null);
    }
    log("motionProvider=" + this.motionProvider);
    this.motionProvider.setMotionHandler(this.mMotionHandler);

    if ((mActivity instanceof ContextOwner))
      ((ContextOwner)mActivity).getType();
  }

  /**
   * Default handler re-enables rear gestures on wake-up; its shake, orientation and tilt callbacks
   * do nothing.
   */
  public MotionHandler createMotionHandler()
  {
    return new MotionHandler()
    {
      public void onWakeUp() {
        // rearGD is created in onCreate, so a wake-up before then is skipped by this null check.
        if (AddOnFunctionALCHelper.this.rearGD != null)
          AddOnFunctionALCHelper.this.rearGD.setEnable(true);
      }
      public void onShake() {
      }
      public void onOrientate(int type, int value) {
      }

      public void onTiltAlg(float[] values, float pitchOffset, float rollOffset)
      {
      }
    };
  }

  /**
   * Default listener logs each rear fling direction and returns false for all four.
   */
  public RearGestureDetector.OnFlingListener createOnFlingListener()
  {
    return new RearGestureDetector.OnFlingListener()
    {
      public final boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocity)
      {
        BaseALCHelper.log("RearGesture: onFlingDown");
        return false;
      }

      public final boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocity)
      {
        BaseALCHelper.log("RearGesture: onFlingLeft");
        return false;
      }

      public final boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocity)
      {
        BaseALCHelper.log("RearGesture: onFlingRight");
        return false;
      }

      public final boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocity)
      {
        BaseALCHelper.log("RearGesture: onFlingUp");
        return false;
      }
    };
  }

  /**
   * An empty array by default, so initServiceHandler creates no handlers unless an override
   * supplies listeners.
   */
  public ServiceChangeListener[] createOnServiceChangeListeners()
  {
    return new ServiceChangeListener[0];
  }

  /**
   * Events from source 64 move focus to a hidden placeholder view and are reported as consumed;
   * all other events go to the base helper.
   */
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    boolean result = false;
    int source = event.getSource();
    if (source == 64) {
      log("dispatchKeyEvent+" + event);

      Window window = mActivity.getWindow();
      View rootView = window.getDecorView();

      View rootContent = rootView.findViewById(android.R.id.content);
      // The placeholder is found by a fixed id, so it is created once per content view and reused
      // afterwards.
      View focusView = rootContent.findViewById(2131492884);
      if (focusView == null) {
        focusView = new View(this.mActivity);
        int width = 0;
        int height = 0;
        // Zero width and height mean the placeholder takes no space yet can still hold focus.
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(width, height);
        focusView.setLayoutParams(layoutParam);
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        int id = 2131492884;
        focusView.setId(id);

        ((ViewGroup)rootContent).addView(focusView);
      }
      // Focus is requested on every such event, including straight after the view is added.
      focusView.requestFocus();
      result = true;
    } else {
      result = super.dispatchKeyEvent(event);
    }
    return result;
  }

  public MotionProvider getMotionProvider()
  {
    return this.motionProvider;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // An OK result turns off the tutorial preference for later launches.
    if ((requestCode == RESULT) && 
      (resultCode == Activity.RESULT_OK)) {
      // MODE_MULTI_PROCESS asks other processes using this preference file to see the change.
      SharedPreferences pref = mActivity.getSharedPreferences("vega_motion", Context.MODE_MULTI_PROCESS);
      SharedPreferences.Editor edit = pref.edit();
      edit.putBoolean("ShowAnimation", false);
      // commit writes synchronously and returns only once the change is saved.
      edit.commit();
    }

    // The base helper still receives every result, including the tutorial one.
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Runs after the constructor's probing, so setupMotionProvider and initServiceHandler read the
   * flags initialize set.
   */
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);

    setupMotionProvider();

    // rearGD exists only from here on, so onTouchEvent must not be called before onCreate.
    this.rearGD = new RearGestureDetector(this.mActivity, this.mFlingListener);

    initServiceHandler();
  }

  public void onDestory()
  {
    super.onDestory();
  }

  public void onPause()
  {
    super.onPause();

    // While paused, beam sends the null stub instead of the document content.
    if (beamable)
      deinitAndroidBeam();
  }

  public void onResume()
  {
    super.onResume();
    // Reinstalls the real beam content on each resume, rebuilding it if the activity changed.
    if (beamable)
      initAndroidBeam();
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    // The base helper sees the event first; the rear gesture detector gets it only if the base did
    // not consume it.
    boolean result = super.onTouchEvent(event);
    if (!result) {
      result = this.rearGD.onTouchEvent(event);
    }
    return result;
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
  }
}
