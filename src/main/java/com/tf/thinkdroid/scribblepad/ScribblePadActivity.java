/*
 * Hosts a scribble pad. onCreate sets up Zenrefen and registers the six actions under their
 * action-bar ids, then createUI builds the pad inside a frame with the sliding popup container and
 * fills the action bar. The canvas size comes from intent extras and falls back to three times the
 * screen size. Leaving goes through finish, which closes at once when nothing is drawn and
 * otherwise runs the exit action; superFinish is the direct way to close. The color buttons show
 * the pad's drawing colors, refreshed through updateToolbars, and a null color is shown as 0.
 */
package com.tf.thinkdroid.scribblepad;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionbarStateController;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.TFConfiguration;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.spopup.ISlidingContainer;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.DependencyInjector;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;
import com.tf.thinkdroid.scribblepad.action.Delete;
import com.tf.thinkdroid.scribblepad.action.Done;
import com.tf.thinkdroid.scribblepad.action.Exit;
import com.tf.thinkdroid.scribblepad.action.FillColor;
import com.tf.thinkdroid.scribblepad.action.LineColor;
import com.tf.thinkdroid.scribblepad.action.SwitchInputMode;
import com.tf.thinkdroid.spopup.SPopupManager;

public class ScribblePadActivity extends ActionFrameWorkActivity {

    /**
     * The title-icon check in initActionBar runs only at this API level or above.
     */
    private static final int HONEYCOMB_API_LEVEL = 11;

    /**
     * Together with HVGA_DENSITY, picks out 160 dpi screens whose second value from
     * AndroidUtils.getScreenSize is at most 320; the action-bar title icon is turned off on those.
     */
    private static final int HVGA_SMALL_WIDTHS = 320;

    private static final int HVGA_DENSITY = 160;

    private ScribblePad mPad;

    /**
     * The sliding popup container, taken from the popup manager in createUI and laid over the pad.
     */
    private ISlidingContainer mSldingContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zenrefen has to be set up before the action objects or the pad, which depend on native
        // classes, are created.
        TFActivity.initZenrefen(this);
        // Actions are registered before the UI is built, because the action bar adds buttons under
        // the same ids and finish looks up the exit action by its id.
        initializeActionMap();
        DependencyInjector.ensureInit(this);
        TFConfiguration.update(this);

        createUI();
    }

    private void initializeActionMap() {
        putAction(R.id.scribblepad_action_fill_color, new FillColor(this, R.id.scribblepad_action_fill_color));
        putAction(R.id.scribblepad_action_line_color, new LineColor(this, R.id.scribblepad_action_line_color));
        putAction(R.id.scribblepad_action_delete, new Delete(this, R.id.scribblepad_action_delete));
        putAction(R.id.scribblepad_action_switch_input_mode, new SwitchInputMode(this,
                R.id.scribblepad_action_switch_input_mode));
        putAction(R.id.scribblepad_action_done, new Done(this, R.id.scribblepad_action_done));
        putAction(R.id.scribblepad_action_exit, new Exit(this, R.id.scribblepad_action_exit));
    }

    @Override
    public void finish() {
        // mPad is assigned in createUI; a finish before that (missing permissions) has nothing to keep.
        if (mPad == null || mPad.isEmpty()) {
            superFinish();
        } else {
            // A pad with shapes is not closed here; the exit action decides, and it is passed a
            // null argument.
            getAction(R.id.scribblepad_action_exit).action(null);
        }
    }

    public void superFinish() {
        // Skips the check in finish, so callers can close without going through the exit action.
        super.finish();
    }

    public ScribblePad getScribblePad() {
        return mPad;
    }

    private void initSPopup() {
        SPopupManager sPopupManager = new SPopupManager(this);
        setSPopupManager(sPopupManager);
    }

    /**
     * Creates the UI.
     */
    private void createUI() {
        Intent intent = getIntent();
        // Sizes come from the caller, and a missing or non-positive value falls back below; with
        // no extras on a 480 by 800 screen the canvas is 1440 by 2400.
        int cw = intent.getIntExtra("canvas.width", 0);
        int ch = intent.getIntExtra("canvas.height", 0);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (cw <= 0) {
            cw = dm.widthPixels * 3;
        }
        if (ch <= 0) {
            ch = dm.heightPixels * 3;
        }

        final ScribblePad pad = new ScribblePad(this, cw, ch);

        FrameLayout mainContainer = new FrameLayout(this);
        // The frame turns these params into its own, keeping the MATCH_PARENT sizes, so the pad
        // fills the frame; the weight has no effect in a FrameLayout.
        mainContainer.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));

        // The popup manager has to be set before getSPopupManager is read on the next line.
        initSPopup();
        ISPopupManager slidingBarManager = getSPopupManager();
        mSldingContainer = slidingBarManager.getSlidingContainer();
        mSldingContainer.setScribblePadShowContent(true);
        slidingBarManager.hideActionbar();

        // Added after the pad, so the frame draws the container on top of it.
        mainContainer.addView((ViewGroup) mSldingContainer);
        this.setContentView(mainContainer);

        // mPad is set only after the action bar is ready, so a finish before this point sees a
        // null pad and closes directly.
        initActionBar(pad);
        mPad = pad;

        ((IActionbarManager) getActionbarManager()).showActionbarItems();
    }

    /**
     * Initializes the action bar.
     *
     * @param pad
     *            the scribble pad.
     */
    private void initActionBar(final ScribblePad pad) {
        // Also true when there is no manager at all, since instanceof fails on null; this makes
        // the cast below hold.
        if (!(this.getActionbarManager() instanceof IActionbarManager)) {
            this.setActionbarManager(ActionbarManager.create(this));
        }
        IActionbarManager actionbarManager = (IActionbarManager) this.getActionbarManager();

        actionbarManager.setUISet(4);

        Resources res = getResources();

        if (Build.VERSION.SDK_INT >= HONEYCOMB_API_LEVEL) {
            float[] smallSize = AndroidUtils.getScreenSize(this);
            DisplayMetrics dm = getResources().getDisplayMetrics();

            // Both conditions must hold: a small second screen value and exactly 160 dpi.
            if (smallSize[1] <= HVGA_SMALL_WIDTHS && dm.densityDpi == HVGA_DENSITY) {
                actionbarManager.setTitleIconDisabled();
            }
        }

        actionbarManager.setActionbarTitle(res.getString(R.string.label_scribble_pad));
        // The title is shown or hidden according to the current orientation value.
        actionbarManager.setActionbarTitleVisibility(getResources().getConfiguration().orientation);
        actionbarManager.addColorItem(R.id.scribblepad_action_fill_color,
                res.getDrawable(R.drawable.scribble_pad_fill_color), true, true, false, true, true);
        actionbarManager.setEnabled(R.id.scribblepad_action_fill_color, true);

        actionbarManager.addColorItem(R.id.scribblepad_action_line_color,
                res.getDrawable(R.drawable.scribble_pad_line_color), true, true, false, true, true);
        actionbarManager.setEnabled(R.id.scribblepad_action_line_color, true);
        actionbarManager.addIconButton(R.id.scribblepad_action_delete, res.getString(R.string.label_delete),
                res.getDrawable(R.drawable.scribble_pad_delete), true);
        actionbarManager.setEnabled(R.id.scribblepad_action_delete, true);
        actionbarManager.addIconButton(R.id.scribblepad_action_switch_input_mode,
                res.getString(R.string.label_switch_to_pan_mode), res.getDrawable(R.drawable.scribble_pad_pan), true);
        actionbarManager.setEnabled(R.id.scribblepad_action_switch_input_mode, true);
        actionbarManager.addIconButton(R.id.scribblepad_action_exit, res.getString(R.string.label_exit),
                res.getDrawable(R.drawable.scribble_pad_done), true);
        actionbarManager.setEnabled(R.id.scribblepad_action_exit, true);

        // drawDummy is the shape being drawn, and its colors seed the buttons; a null color is
        // shown as 0, the same rule updateToolbars uses.
        Integer color = pad.drawDummy.getFillColor();
        if (color == null) {
            color = Integer.valueOf(0);
        }
        actionbarManager.setSelected(R.id.scribblepad_action_fill_color, color);

        color = pad.drawDummy.getLineColor();
        if (color == null) {
            color = Integer.valueOf(0);
        }
        actionbarManager.setSelected(R.id.scribblepad_action_line_color, color);
    }

    /**
     * Updates the actionbar items.
     */
    public void updateToolbars(Integer fillColor, Integer lineColor) {
        IActionbarManager actionbarManager = (IActionbarManager) this.getActionbarManager();
        // Without an action bar manager nothing is updated.
        if (actionbarManager != null) {
            if (fillColor == null) {
                fillColor = Integer.valueOf(0);
            }
            if (lineColor == null) {
                lineColor = Integer.valueOf(0);
            }
            actionbarManager.setSelected(R.id.scribblepad_action_fill_color, fillColor);
            actionbarManager.setSelected(R.id.scribblepad_action_line_color, lineColor);
            // Redraws the bar so the new selections show.
            actionbarManager.invalidate();
        }
    }

    @Override
    public ActionController createActionController() {
        // The controller works on the inherited action bar manager field.
        return new ActionbarStateController(mActionbarManager);
    }

    @Override
    public StateUpdater createStateUpdater() {
        // The pad has no state updater.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home button goes through finish, so it gets the same empty-pad check as a normal
        // close.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
