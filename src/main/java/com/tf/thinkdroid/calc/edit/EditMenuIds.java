/*
 * Supplies the shared action-bar state controller with Calc's menu ids for each role. These are
 * the read-only invisible list, the save, save-as and PDF-export ids, and the share and copy/paste
 * groups. export_to is the save-as id, the same id SaveAction handles as save-as with its own
 * enabling rules. Each list method builds a new array on every call, so callers may keep or change
 * what they get.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.app.ActionbarStateController;
import com.tf.thinkdroid.common.widget.ActionBarController;

/**
 * EditMenuIds specifies action ids, that customized for Calc.
 */
public final class EditMenuIds extends ActionbarStateController
{

  /**
   * {@inheritDoc}
   */
  public EditMenuIds(ActionBarController ac)
  {
    super(ac);
  }

  /**
   * {@inheritDoc}
   */
  public int[] getReadOnlyInvisibleList()
  {
    return new int[] {
                       R.id.setting,
                       R.id.save,
                       R.id.common_save,
                       R.id.export_to,
                       R.id.pdf
                      };
  }

  /**
   * {@inheritDoc}
   */
  public int getSaveID()
  {
    return R.id.common_save;
  }

  /**
   * {@inheritDoc}
   */
  public int getSaveAsID()
  {
    return R.id.export_to;
  }

  /**
   * {@inheritDoc}
   */
  public int[] getShareList()
  {
    return new int[] 
        {
          R.id.save,
          R.id.share,
          R.id.show_attachment,
          R.id.descriptionEdit,
        };
  }

  /**
   * {@inheritDoc}
   */
  public int[] getCopyPastList()
  {
    return new int[] 
                    {
                      R.id.cut,
                      R.id.copy,
                      R.id.paste,
                      R.id.paste_special_popup,
                      R.id.copy_and_share_by_email,
                      R.id.cut_and_share_by_mail,
                      R.id.paste_special
                    };
  }

  /**
   * {@inheritDoc}
   */
  public int getPdfExportID()
  {
    return R.id.pdf;
  }
}
