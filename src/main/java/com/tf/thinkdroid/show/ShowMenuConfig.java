/*
 * Supplies the action bar state controller with the show editor's menu ids. It returns id lists
 * for copy/paste, share and read-only-invisible groups, and single ids for save, save-as and PDF
 * export.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.app.ActionbarStateController;
import com.tf.thinkdroid.common.widget.ActionBarController;

public final class ShowMenuConfig extends ActionbarStateController {

  @Override
  public final int[] getCopyPastList() {
    // Each call builds a new array, so a caller can change what it gets without affecting later
    // calls.
    return new int[] {
            R.id.cut,
            R.id.copy,

            R.id.paste,
            R.id.paste_not_formatting,

            R.id.slide_delete,
            R.id.slide_layout_menu,

            R.id.object_delete,
            R.id.object_delete_shape
    };
  }
  @Override
  public final int[] getShareList() {
    return new int[] {
            R.id.new_item,

            R.id.share,
            R.id.share_send_via,
            R.id.share_email
    };
  }
  @Override
  public final int getSaveAsID() {
    return R.id.pptx;
  }
  @Override
  public final int getPdfExportID() {
    return R.id.slide_export_pdf;
  }
  @Override
  public final int getSaveID(){
    return R.id.ppt;
  }
  @Override
  public final int[] getReadOnlyInvisibleList(){
    return new int[] {
            2131493103,
            R.id.new_item,
            R.id.ppt,
            R.id.pptx,
            R.id.slide_export_pdf
    };
  }

  public ShowMenuConfig(ActionBarController target){
    super(target);
  }
}
