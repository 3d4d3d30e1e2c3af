/*
 * Calc's save and save-as action. Before handing over to the common save it finishes shape
 * cropping, validates and commits a formula being edited, commits shape text and fires a
 * beforeSave event. It listens to a fixed set of action controllers and enables itself only while
 * all of them are enabled. After saving an ordinary local file it fires a savedThumbnails event.
 * Its menu item is enabled according to document state and the DRM write permission.
 */
package com.tf.thinkdroid.calc.edit;

import android.util.Log;
import android.view.MenuItem;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.ctrl.StateListener;
import com.tf.thinkdroid.calc.edit.action.CropShapeAction;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.ProductUtils;

public final class SaveAction extends com.tf.common.framework.commonaction.SaveAction 
    implements StateListener
{
  /** controllers whose state decides whether this action is enabled **/
  private ActionController[] actionButtons;

  /**
   * Creates a new save action.
   */
  public SaveAction(TFActivity activity, int action, 
                     ControllerHolder ch)
  {
    super(activity, action);

    // export_to depends on controllers 0, 1, 7 and 38, and the plain save ids on 13, 0, 1 and 7.
    // Any other id registers nothing, so actionButtons stays null and onStateChanged always
    // enables it.
    if (this.getActionID() == R.id.export_to)
    {
      this.actionButtons = new ActionController[] {
                                                     ch.getController(0),
                                                     ch.getController(1),
                                                     ch.getController(7),
                                                     ch.getController(38),
                                                  };
      for (int i = 0; i < this.actionButtons.length; i++)
      {
        this.actionButtons[i].addListener(this);
      }
    }
    else if (this.getActionID() == R.id.common_save ||
             this.getActionID() == 2131493475)
    {
      this.actionButtons = new ActionController[] {
                                                     ch.getController(13),
                                                     ch.getController(0),
                                                     ch.getController(1),
                                                     ch.getController(7),
                                                  };
      for (int i = 0; i < this.actionButtons.length; i++)
      {
        this.actionButtons[i].addListener(this);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public void doIt(ActionParams params)
  {
    CalcEditorActivity activity = (CalcEditorActivity) this.getActivity();
    // Crop mode is finished first whenever its UI is on screen.
    if (activity.findViewById(R.id.edit_for_shape_crop_ui) != null)
    {
      ((CropShapeAction) activity.getAction(R.id.finish_crop_mode)).finishCrop();
    }
    if (this.getActionID() == R.id.export_to)
    {

      // Marks this run of the common save as save-as.
      params.put("action.save.saveas", Boolean.valueOf(true));
    }

    if (ProductUtils.isAmDrive(getActivity()))
    {
      params.put("action.save.saveas.1drive", Boolean.valueOf(true));
      set1DriveSaveAs(params, true);
    }

    // The beforeSave event is created here but only sent after pending edits are committed below.
    CVMutableEvent cvevent = CVMutableEvent.create(activity,
        "beforeSave", null, null);

    if (activity.isFormulaEditing())
    {
      String str = activity.getCellEditor().getText().toString();
      // Only text starting with '=' is parsed. A parse failure shows an invalid-formula message
      // and aborts the save before anything is committed or sent.
      if (str != null && str.length() > 0 && str.charAt(0) == '=' )
      {// when formula is broken, can not save. so, popup error message and
       // return;
        try
        {
          ((CalcWorkbook) activity.getDocument()).getFormulaParser().getParser().parse(str, activity.getDocument()
              .getActiveSheetIndex(), true);
        }
        catch (FormulaException e)
        {
          activity.showContextMessage(activity.getResources().getString(
              R.string.invalid_formula));
          return;
        }
      }

      ActionParams editActionParams = new ActionParams(2);

      params.put("keepFocus", Boolean.FALSE);

      // Runs the edit_commit action so the cell editor's text is committed ahead of the save.
      activity.getAction(R.id.edit_commit).action(editActionParams);
    }
    if (activity.isShapeEditing())
    {
      activity.commitShapeText();
    }

    // beforeSave goes out after cell and shape edits are committed and before the common save; the
    // event is recycled once delivered.
    activity.propertyChange(cvevent);
    cvevent.recycle();

    Log.d("Calcdroid", "save starting...");
    super.doIt(params);
    Log.d("Calcdroid", "save finished");
  }

  /**
   * {@inheritDoc}
   */
  public final void onStateChanged()
  {
    // if all the buttons to be enabled are enabled, this action is also enabled.
    CalcEditorActivity activity = (CalcEditorActivity) this.getActivity();
    // With no controllers registered the loop is skipped and the action ends up enabled.
    if (actionButtons != null)
    {
      for (int i = 0; i < actionButtons.length; i++)
      {
        if (actionButtons[i].isEnabled() == false)
        {
          activity.setActionEnabled(this.getActionID(), false);
          return;
        }
      }
    }

    activity.setActionEnabled(this.getActionID(), true);
  }

  protected final void afterSave(DocumentHandle handle)
  {
    DocumentContext context =
      DocumentContext
          .getContext(handle.getCountable());
    // Thumbnails are refreshed only for a writable, permanent, already-saved local file without a
    // password, outside viewer mode and not opened as a cache file. The handle is cast to
    // TFActivity for the intent check.
    if (    false ==context.isReadOnly() 
        &&  false ==context.isTemporary() 
        &&  false ==context.isNewDocument() 
        && false == context.isRemote()
        &&  context.getPassword() == null 
        && !com.tf.base.FeatureFlags.isViewerMode()
        && !((TFActivity) handle).getIntent().getBooleanExtra("is_cache_file", false))
    {
      CVMutableEvent cvevent =
        CVMutableEvent.create(getActivity(),
            "savedThumbnails", null, context.getFilePath());
      ((CalcEditorActivity) getActivity())
          .propertyChange(cvevent);
      cvevent.recycle();
    }
  }
  
  public void onPrepareMenuItem(MenuItem menuItem)
  {
    boolean canWrite = false;
    CalcEditorActivity activity = (CalcEditorActivity) getActivity();
    CVDocument document = activity.getDocument();
    DocumentContext context = DocumentContext.getContext(document);
    // Save-as is enabled unless the DRM write permission is explicitly false. Plain save needs a
    // new or modified document, and then also gives way to a false DRM write permission below.
    if (getActionID() == R.id.export_to)
    {
      if (context.getBoolean("drm_write_permission", true) != true)
        canWrite = false;
      else
        canWrite = true;
    }
    else
    {
      canWrite = context.isNewDocument() 
                  || context.isModified();
      DeviceVendor.isSamsung();
    }
    DocumentContext documentContext = DocumentContext.getContext(document);
    if (canWrite 
        && documentContext.getBoolean("drm_write_permission", true) != true)
    {
      canWrite = false;
    }
    menuItem.setEnabled(canWrite);
  }

}
