/*
 * Shows one retained alert dialog under the fixed tag "MessageDialogFragment", with the title,
 * message and button labels read from its arguments. show adds the fragment only when none with
 * that tag exists; otherwise it just replaces the existing fragment's positive listener and keeps
 * its text. Listeners are held in fields rather than arguments, set after the transaction is
 * committed, and cleared once either button is clicked.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

public class MessageDialogFragment extends TFDialogFragment {

  private DialogInterface.OnCancelListener cancelListener;
  DialogInterface.OnClickListener positiveListener;

  public static final void show(Activity activity, String title, String message, String positive, String negative, DialogInterface.OnClickListener listener) {
    // -1 means no icon and is checked again in onCreateDialog.
    showWithOptions(activity, title, message, positive, negative, -1, listener, null);
  }

  private static void showWithOptions(Activity activity, String title, String message, String positive, String negative, int iconAttr, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener) {
    FragmentManager fragmentManager = activity.getFragmentManager();
    // Reusing a fragment found by the tag keeps a second dialog from stacking on top of one
    // already showing.
    MessageDialogFragment dialogFragment = (MessageDialogFragment) fragmentManager.findFragmentByTag("MessageDialogFragment");
    if (dialogFragment == null) {
      Bundle arguments = new Bundle();
      arguments.putString("title", title);
      arguments.putString("message", message);
      arguments.putString("positive", positive);
      arguments.putString("negative", negative);
      arguments.putInt("iconAttr", iconAttr);
      dialogFragment = new MessageDialogFragment();
      try {
        dialogFragment.setArguments(arguments);
      } catch (Exception e) {
        e.printStackTrace();
      }

      FragmentTransaction transaction = fragmentManager.beginTransaction();

      transaction.add(dialogFragment, "MessageDialogFragment");
      // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
      // state.
      transaction.commitAllowingStateLoss();
      dialogFragment.positiveListener = positiveListener;
      // This path never sets a cancel listener, so onCancel forwards nothing for dialogs shown
      // through it.
      dialogFragment.cancelListener = null;
    } else {
      dialogFragment.positiveListener = positiveListener;
      dialogFragment.cancelListener = null;
    }
  }

  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (this.cancelListener != null) {
      this.cancelListener.onCancel(dialog);
    }
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Retaining the instance keeps the listener fields, which arguments cannot carry, across
    // activity recreation.
    setRetainInstance(true);
  }

  public Dialog onCreateDialog(Bundle bundle) {
    // With no arguments, no dialog is built and null is returned.
    android.app.AlertDialog dialog = null;
    Bundle arguments = getArguments();
    if (arguments != null) {
      String title = arguments.getString("title");
      String message = arguments.getString("message");
      String positive = arguments.getString("positive");
      String negative = arguments.getString("negative");

      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

      if (title != null) {
        builder.setTitle(title);
        // The icon is applied only when a title is present, and only when iconAttr is not the -1
        // sentinel.
        int iconAttr = arguments.getInt("iconAttr");
        if (iconAttr != -1) {
          builder.setIconAttribute(iconAttr);
        }
      }

      if (message != null) {
        builder.setMessage(message);
      }

      if (positive != null) {
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
          public final void onClick(DialogInterface dialog, int which) {
            if (MessageDialogFragment.this.positiveListener != null) {
              MessageDialogFragment.this.positiveListener.onClick(dialog, which);
            }

            // Both listeners are cleared after the callback, so the retained fragment stops
            // referring to whoever set them.
            MessageDialogFragment.this.cancelListener = null;
            MessageDialogFragment.this.positiveListener = null;
          }
        });
      }

      if (negative != null) {
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
          public final void onClick(DialogInterface dialog, int which) {
            // The negative button only drops the listeners; it calls nothing.
            MessageDialogFragment.this.cancelListener = null;
            MessageDialogFragment.this.positiveListener = null;
          }

        });
      }
      dialog = builder.create();
    }
    return dialog;
  }
}
