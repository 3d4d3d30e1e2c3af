/*
 * Runnable that shows or hides one menu item by ID, both in the action bar manager (when the
 * activity has one) and in the presenter.
 */
package com.tf.thinkdroid.calc.edit;

final class MenuItemVisibilityRunnable
  implements Runnable
{
  final CalcEditorActivity activity;
  final int id;
  final boolean visibility;

  MenuItemVisibilityRunnable(CalcEditorActivity activity, int id, boolean visibility)
  {
    this.activity = activity;
    this.id = id;
    this.visibility = visibility;
  }
  
  @Override
  public final void run()
  {
    // When mActionbarManager is null, only the presenter is updated.
    if (this.activity.mActionbarManager != null)
    {
      this.activity.mActionbarManager.setItemVisible(this.id, this.visibility);
      // The refresh comes after setItemVisible so that the action bar redraws with the new
      // visibility.
      this.activity.mActionbarManager.refresh();
    }
    this.activity.getPresenter().setItemVisible(this.id, this.visibility);
  }
}
