/*
 * Builds and caches one process-wide ALC helper, choosing a per-module add-on helper by reflection
 * when it can. The first call decides. If the application has a description and the activity is a
 * ContextOwner of type 1, 2, 3 or 6, the matching add-on class is built through its (Activity,
 * Handler) constructor. Otherwise, or if that throws, a plain BaseALCHelper is used. Later calls
 * return the cached helper, built with the first caller's activity and handler.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.os.Handler;

import com.tf.base.DebugFlags;
import com.tf.common.api.ContextOwner;

import java.lang.reflect.Constructor;

public class ALCHelperFactory
{
  private static AbstractALCHelper instance = null;

  public static final AbstractALCHelper getHelper(Activity activity)
  {
    return getHelper(activity, null);
  }

  public static final AbstractALCHelper getHelper(Activity activity, Handler handler)
  {
    // Locking on the class object ensures only one thread builds the helper and every caller sees
    // the same instance.
    synchronized (ALCHelperFactory.class) {
      if (instance == null) {
        // An application with no description never tries the add-on classes.
        boolean hasDesc = activity.getApplicationInfo().loadDescription(activity.getPackageManager()) != null;
        if (hasDesc) {
          String className = null;
          try
          {
            if ((activity instanceof ContextOwner)) {
              switch (((ContextOwner)activity).getType()) {
              case 1:
                className = "com.tf.thinkdroid.calc.CalcAddOnFunctionALCHelper";
                break;
              case 2:
                className = "com.tf.thinkdroid.write.WriteAddOnFunctionALCHelper";
                break;
              case 3:
                className = "com.tf.thinkdroid.show.ShowAddOnFunctionALCHelper";
                break;
              case 4:
              case 5: break;
              case 6:
                className = "com.tf.thinkdroid.pdf.app.PdfAddOnFunctionALCHelper";
                break;
              }

            }

            if (className != null) {
              BaseALCHelper.log(className);
              Class helper = Class.forName(className);
              Class[] paramTypes = { Activity.class, Handler.class };
              Constructor constructor = helper.getConstructor(paramTypes);
              Object[] paramValues = { activity, handler };
              // The cast requires the loaded class to extend AddOnFunctionALCHelper; a failed cast
              // is an Exception and falls back below.
              instance = (AddOnFunctionALCHelper)constructor.newInstance(paramValues);
              BaseALCHelper.log(className + " created.");
            } else {
              BaseALCHelper.log("BaseALCHelper created.");
              instance = new BaseALCHelper(activity);
            }
          } catch (Exception e) {
            if (DebugFlags.isEnabled()) {
              e.printStackTrace();
            }
            BaseALCHelper.log("BaseALCHelper created.");
            instance = new BaseALCHelper(activity);
          }
        } else {
          BaseALCHelper.log("BaseALCHelper created.");
          instance = new BaseALCHelper(activity);
        }
      }
    }
    return instance;
  }
}
