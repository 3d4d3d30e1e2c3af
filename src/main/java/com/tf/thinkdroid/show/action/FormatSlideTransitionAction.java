/*
 * Lets the user choose a slide transition for the active slide. On large screens, showContent runs
 * the base dialog flow, which gets its view from buildDialogView, a TransitionDialogView inside a
 * ScrollView; on other screens it shows a SlideTransitionPopup instead. Pressing OK reads the type
 * flag, duration and transition id from that view and passes them, with the active slide's id, to
 * the action delegator's slideShowTransition. It then calls doIt again with an OK result code.
 * selectionToData turns a layout id from the selection into that layout's slide id.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tf.show.doc.Layout;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.jproxy.ITransitionModelController;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.SlideTransitionPopup;

import java.util.List;

public class FormatSlideTransitionAction extends FormatSlideAction<Integer, Integer> {

    /**
     * Set in buildDialogView and read by the OK listener, so the dialog view must be built before
     * OK is pressed.
     */
    private TransitionDialogView dialogView;
    /**
     * Measured once by applying the platform Large text appearance to a throwaway TextView;
     * getTitleFontsize returns it only in tablet mode.
     */
    private final float titleFontSize;
    /**
     * Stays null unless the screen counted as small when the action was constructed.
     */
    private SlideTransitionPopup popup;

    public FormatSlideTransitionAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
        TextView tv = new TextView(activity);
        tv.setTextAppearance(activity, android.R.style.TextAppearance_Large);
        titleFontSize = tv.getTextSize();
        if( AndroidUtils.isSmallScreen(activity) ) {
            popup = new SlideTransitionPopup(activity);
        }
    }

    @Override
    protected void showContent(Context context, Integer value) {
        // A screen that is neither large nor small shows nothing here, because popup is created
        // only for small screens.
        if( AndroidUtils.isLargeScreen(context) ) {
            super.showContent(context, value);
        } else {
            if( popup != null ) {
                popup.showPopup();
            }
        }
    }

    @Override
    protected int getDialogTitleId() {
        return R.string.show_label_slide_transition;
    }

    @Override
    protected DialogInterface.OnClickListener getDialogPositiveButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShowEditorActivity activity = (ShowEditorActivity) getActivity();
                // Called before getSlideShowController so that a controller exists when its
                // transition controller is requested.
                activity.createSlideShowController();
                ITransitionModelController ctrl
                    = activity.getSlideShowController().getTransitionChangeController();

                int slideId = activity.getActiveSlide().getSlideId();

                int doForAllSists = dialogView.getTypeFlag();
                float speed = dialogView.getDuration();
                int resId = dialogView.getTransitionId();

                ShowActionDelegator delegator = activity.getActionDelegator();
                delegator.slideShowTransition(ctrl, slideId, resId, speed, doForAllSists);
                // After the transition is handed to the delegator, the dialog is closed, and doIt
                // runs again with an OK result code so the base action follows its OK path.
                dialog.dismiss();

                TFAction.Extras extras = new TFAction.Extras();
                extras.put("thinkdroid.action.result_code", Activity.RESULT_OK);
                doIt(extras);
            }
        };
    }

    @Override
    protected boolean performOnOK(TFAction.Extras extras) {
        return super.performOnOK(extras);
    }

    @Override
    protected DialogInterface.OnClickListener getDialogNegativeButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    @Override
    protected View buildDialogView(Context context, Integer data, AlertDialog dialog) {
        // Kept in a field so the OK listener can read the user's choices; the ScrollView lets the
        // content scroll when the screen is too short to show it all.
        dialogView = new TransitionDialogView(context, this);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(dialogView);
        return scrollView;
    }

    @Override
    protected Integer selectionToData(Integer value) {

        // Stays null for a null value, for an id with no matching layout, or when the document
        // lookup throws, in which case the stack trace is printed.
        Integer oid = null;

        if (value != null) {

            int slideOid = value.intValue();

            try {

                ShowDoc doc = getActivity().getCore().getDocument().getDocument();
                Layout s = doc.getLayoutById(slideOid);
                if (s != null) {
                    oid = Integer.valueOf(s.getSlideId());
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return oid;
    }

    @Override
    protected boolean commit(List<Slide> targets, Integer data, TFAction.Extras extras) {
        return false;
    }
    
    @Override
    protected boolean commit(Slide target, Integer data, TFAction.Extras extras) {
        return true;
    }
    
    public float getTitleFontsize(){
        // Outside tablet mode the measured Large size is not used, and a fixed Dip.px2dip(10) is
        // returned instead.
        return getActivity().isTabletMode() ? titleFontSize : Dip.px2dip(10);
    }
}
