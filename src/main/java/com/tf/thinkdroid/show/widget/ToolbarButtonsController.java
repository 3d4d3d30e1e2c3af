/*
 * Inflates the toolbar action buttons from a ViewStub and wires their feedback. A long press on
 * any of the five image buttons shows a popup label naming its action, and the primary, secondary,
 * tertiary and quinary buttons share one ImageButtonTouchListener that tints a button while it is
 * pressed. The buttons, the preview image and the container are public fields.
 */
package com.tf.thinkdroid.show.widget;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.thinkdroid.show.ShowActivity;

public final class ToolbarButtonsController implements View.OnLongClickListener {
    private ShowActivity activity;
    
    public ImageButton primaryButton;
    public ImageButton secondaryButton;
    public ImageButton tertiaryButton;
    public ImageButton quaternaryButton;
    public ImageButton quinaryButton;
    public ImageView previewImage;
    public View container;
    
    public ToolbarButtonsController(ShowActivity activity){
        this.activity = activity;
        // Inflating removes the stub from its parent, so this constructor can run only once per
        // activity layout; the later lookups search the inflated container.
        this.container = ((ViewStub)(activity.findViewById(R.id.ts_action_buttons_stub))).inflate();
        this.primaryButton = (ImageButton)container.findViewById(R.id.ts_formatbarToggleButton);
        this.secondaryButton = (ImageButton)container.findViewById(R.id.ts_formatbarLeft);
        this.tertiaryButton = (ImageButton)container.findViewById(R.id.ts_formatbarButton);
        this.quaternaryButton = (ImageButton)container.findViewById(R.id.ts_formatbarTool);
        this.quinaryButton = (ImageButton)container.findViewById(R.id.ts_add_component_to_slide);
        this.previewImage = (ImageView)container.findViewById(R.id.ts_previewButton);
        
        primaryButton.setOnLongClickListener(this);
        secondaryButton.setOnLongClickListener(this);
        tertiaryButton.setOnLongClickListener(this);
        quaternaryButton.setOnLongClickListener(this);
        quinaryButton.setOnLongClickListener(this);
        
        // One listener instance serves all four buttons, because it keeps no per-view state.
        ImageButtonTouchListener imageButtonTouchListener = new ImageButtonTouchListener();
        primaryButton.setOnTouchListener(imageButtonTouchListener);
        secondaryButton.setOnTouchListener(imageButtonTouchListener);
        tertiaryButton.setOnTouchListener(imageButtonTouchListener);
        quinaryButton.setOnTouchListener(imageButtonTouchListener);
    }

    /**
     * Maps the pressed button to its label string and shows it through showPopupText, consuming
     * the event; any other view returns false, so default long-click handling continues.
     */
    @Override
    public final boolean onLongClick(View v) {
        int id = -1;
        if(v == secondaryButton) {
            id = R.string.ts_slide_editor_formatbar_undo_btn;
        } else if(v == tertiaryButton) {
            id = R.string.ts_slide_editor_formatbar_redo_btn;
        } else if(v == quaternaryButton) {
            id = R.string.ts_popup_insert_button;
        } else if(v == quinaryButton) {
            id = R.string.ts_add_component_btn;
        } else if(v == primaryButton) {
            id = R.string.ts_show_formatbar_view_btn;
        }
        if(id != -1) {
            String text = activity.getResources().getString(id);
            activity.showPopupText(text, v, true);
        } else {
            return false;
        }
        return true;
    }
    
}
