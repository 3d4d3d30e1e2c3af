/*
 * Maps options-menu selections to font download and template actions, and hides the font menu
 * item. Template lists open either as a TemplateActivity started with request code 105 or as a
 * TemplateFragment swapped into main_viewflipper, as chosen by ActivityHelper.launchActivity. An
 * existing fragment tagged "TemplateFragment" is reused instead of being added again. The write,
 * calc and show module items skip the list and run OpenTemplateTask in the background.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.font.FontDownloadActivity;
import com.tf.thinkdroid.manager.template.TemplateActivity;
import com.tf.thinkdroid.manager.template.TemplateFragment;
import com.tf.thinkdroid.manager.template.task.OpenTemplateTask;
import com.tf.thinkdroid.manager.template.task.TemplateInfo;

public final class ManagerMenuActions {

  /**
   * Returns true when the id matches one of the five handled items, and false otherwise so the
   * caller can pass the item on to other handlers.
   */
  public static final boolean handleMenuItem(Activity activity, MenuItem item) {
    int id = item.getItemId();

    if(id == R.id.menu_fontswitch) {
      Intent intent = new Intent(activity, FontDownloadActivity.class);
      ActivityHelper.get().startActivity(activity, intent, 122);
    }else if(id == R.id.menu_templates) {
      openTemplate(activity);
    } else if(id == R.id.menu_modwtempl) {
      runTemplateTask(activity, "write");
    } else if(id == R.id.menu_modctempl) {
      runTemplateTask(activity, "calc");
    } else if(id == R.id.menu_modstempl) {
      runTemplateTask(activity, "show");
    } else {
      return false;
    }
    return true;
  }

  /*
   * Shows the template list, either in a separate activity or as a fragment
   * inside the current one.
   */
  public static final void openTemplate(Activity activity) {
    // A true result starts a separate activity; false places the list fragment inside the current
    // activity's view flipper.
    boolean requireNewActivity = ActivityHelper.get().launchActivity(activity);
    if(requireNewActivity) {
      Intent intent = new Intent(activity, TemplateActivity.class);
      ActivityHelper.get().startActivity(activity, intent, 105);
    } else {
      FragmentManager fm = activity.getFragmentManager();
      // Looking the fragment up by tag keeps a repeated menu selection from replacing an already
      // shown list with a new one.
      TemplateFragment listFragment = (TemplateFragment)fm.findFragmentByTag("TemplateFragment");
      if(listFragment == null) {
        listFragment = new TemplateFragment();
        FragmentTransaction tr = fm.beginTransaction();
        tr.replace(R.id.main_viewflipper, listFragment, "TemplateFragment");
        tr.commit();
      }
    }
  }

  /**
   * Starts the template task for the given module.
   * @param module "write", "calc" or "show"
   */
  public static void runTemplateTask(Activity activity, String module) {
    // The task receives a one-element array whose info carries the module string as its type.
    TemplateInfo info = new TemplateInfo();
    info.type = module;
    info.sourceType = 0;
    // The thread pool executor lets this task run alongside other AsyncTasks rather than queueing
    // behind them on the default serial executor.
    new OpenTemplateTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TemplateInfo[]{info});
  }



  public static final boolean hideFontMenuItem(Menu menu) {
    MenuItem miFontSwitch = menu.findItem(R.id.menu_fontswitch);
    if(miFontSwitch!=null) {
      miFontSwitch.setVisible(false);
    }
    // Returns true whether or not the menu contains the font item.
    return true;
  }

  /**
   * Same flow as openTemplate, but passes the module under "selectedModule" as intent extras or as
   * fragment arguments. If a tagged fragment already exists, nothing is changed and the bundle
   * goes unused.
   */
  public static final void openTemplateModule(Activity activity, String module) {
    boolean requireNewActivity = ActivityHelper.get().launchActivity(activity);
    Bundle bundle = new Bundle();
    bundle.putString("selectedModule", module);
    if(requireNewActivity) {
      Intent intent = new Intent(activity, TemplateActivity.class);
      intent.putExtras(bundle);
      ActivityHelper.get().startActivity(activity, intent, 105);
    } else {
      FragmentManager fm = activity.getFragmentManager();
      TemplateFragment listFragment = (TemplateFragment)fm.findFragmentByTag("TemplateFragment");
      if(listFragment == null) {
        listFragment = new TemplateFragment();
        listFragment.setArguments(bundle);
        FragmentTransaction tr = fm.beginTransaction();
        tr.replace(R.id.main_viewflipper, listFragment, "TemplateFragment");
        tr.commit();
      }
    }
  }
}
