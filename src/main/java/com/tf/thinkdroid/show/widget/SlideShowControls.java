package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * This class is control pane in the slideshow mode.
 */
public class SlideShowControls extends LinearLayout implements View.OnLongClickListener {

    /**
     * This constructor inflates no buttons, so every button field stays null and the setters below
     * would throw.
     */
    public SlideShowControls(Context context) {
        super(context);
    }

    /**
     * constructor for this component. This control pane maintain the menu buttons for the slide show.
     *
     * @param context - the context.
     * @param attrs - the attribute set.
     */
    public SlideShowControls(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the button bar and looks up each button. Every id must exist in the layout, or
        // the calls that follow throw.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View controls = inflater.inflate(R.layout.slide_show_controls, null);
        addView(controls);

        menuBackButton = (ImageButton) findViewById(R.id.controls_menu_back);
        previewButton = (ImageButton) findViewById(R.id.controls_preview);
        nextButton = (ImageButton) findViewById(R.id.controls_next);
        exitButton = (ImageButton) findViewById(R.id.controls_exit);
        noteButton = (ImageButton) findViewById(R.id.controls_note);
        penButton = (ImageButton) findViewById(R.id.controls_pen);
        razerButton = (ImageButton) findViewById(R.id.controls_razer);
        laserToolbarButton = (ImageButton) findViewById(R.id.controls_laser_toolbar);
        presenterButton = (ImageButton) findViewById(R.id.controls_presenter);

        // A zero colour makes each button background transparent.
        presenterButton.setBackgroundColor(0);
        menuBackButton.setBackgroundColor(0);
        previewButton.setBackgroundColor(0);
        nextButton.setBackgroundColor(0);
        exitButton.setBackgroundColor(0);
        noteButton.setBackgroundColor(0);
        penButton.setBackgroundColor(0);
        razerButton.setBackgroundColor(0);
        laserToolbarButton.setBackgroundColor(0);
        
        // One touch listener instance is shared by all buttons.
        ImageButtonTouchListener listener = new ImageButtonTouchListener();
        menuBackButton.setOnTouchListener(listener);
        previewButton.setOnTouchListener(listener);
        nextButton.setOnTouchListener(listener);
        exitButton.setOnTouchListener(listener);
        noteButton.setOnTouchListener(listener);
        penButton.setOnTouchListener(listener);
        razerButton.setOnTouchListener(listener);
        presenterButton.setOnTouchListener(listener);
        laserToolbarButton.setOnTouchListener(listener);
        
        // A long press on any button shows its label as a popup.
        menuBackButton.setOnLongClickListener(this);
        previewButton.setOnLongClickListener(this);
        nextButton.setOnLongClickListener(this);
        exitButton.setOnLongClickListener(this);
        noteButton.setOnLongClickListener(this);
        penButton.setOnLongClickListener(this);
        razerButton.setOnLongClickListener(this);
        presenterButton.setOnLongClickListener(this);
        laserToolbarButton.setOnLongClickListener(this);

        // The bar height comes from a dimension resource, and the width fills the parent.
        int btnHeight = (int) context.getResources().getDimension(R.dimen.slideshow_control_button_size);
        controls.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            btnHeight));
    }

    /** The button that returns back the menu. */
    private ImageButton menuBackButton;

    /** The button that shows the pervious slide. */
    public ImageButton previewButton;

    /** The button that shows the next slide. */
    private ImageButton nextButton;

    /** The button that is used during the slide show and returns the edit mode. */
    private ImageButton exitButton;

    /** The button that displays the note view of the slide show. */
    public ImageButton noteButton;

    /** The button that shows the pen toolbar. */
    public ImageButton penButton;

    /** The button that handles the laser pointer for the slide show. */
    public ImageButton razerButton;

    /** The button that displays the toolbar of the laser pointer. */
    public ImageButton laserToolbarButton;

    public ImageButton presenterButton;

    /**
     * Holds a time stamp in milliseconds; 0 means no click yet.
     */
    public long lastClickTime = 0;

    /**
     * Sets the enable state of the given button.
     *
     * @param button The given button.
     * @param enabled {@code true} for enabling the button, {@code false} for disabling it.
     */
    public static final void setButtonEnabled(ImageButton button, boolean enabled) {
        button.setEnabled(enabled);
        if (enabled) {
            button.setAlpha(1.0F);
        } else {
            button.setAlpha(0.5F);
        }
    }

    /**
     * Sets the exit click listener.
     *
     * @param listener the listener.
     */
    public void setOnExitClickListener(View.OnClickListener listener) {
        exitButton.setOnClickListener(listener);
    }

    /**
     * Sets the laser tool bar click listener.
     *
     * @param listener the laser toolbar button listener
     */
    public void setOnLaserToolbarClickListener(View.OnClickListener listener) {
        laserToolbarButton.setOnClickListener(listener);
    }

    /**
     * Sets the menu back button click listener.
     *
     * @param listener the back button listener.
     */
    public void setOnMenuBackClickListener(View.OnClickListener listener) {
        menuBackButton.setOnClickListener(listener);
    }

    /**
     * Sets the next slide button click listener.
     *
     * @param listener the next slide button listener.
     */
    public void setOnNextClickListener(View.OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    /**
     * Sets the note button click listener.
     *
     * @param listener the note button listener.
     */
    public void setOnNoteClickListener(View.OnClickListener listener) {
        noteButton.setOnClickListener(listener);
    }

    /**
     * Sets the pen button click listener.
     *
     * @param listener the pen button listener.
     */
    public void setOnPenClickListener(View.OnClickListener listener) {
        penButton.setOnClickListener(listener);
    }

    /**
     * Sets the presenter button click listener.
     *
     * @param listener the presenter button listener.
     */
    public void setOnPresenterClickListener(View.OnClickListener listener) {
        presenterButton.setOnClickListener(listener);
    }

    /**
     * Sets the preview slide button click listener.
     *
     * @param listener the preview slide button listener.
     */
    public void setOnPreviewClickListener(View.OnClickListener listener) {
        previewButton.setOnClickListener(listener);
    }

    /**
     * Sets the laser pointer button click listener.
     *
     * @param listener the laser pointer listener.
     */
    public void setOnRazerClickListener(View.OnClickListener listener) {
        razerButton.setOnClickListener(listener);
    }

    /**
     * Hide the pen toolbar button.
     */
    public final void hidePenButton() {
        penButton.setVisibility(View.GONE);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onLongClick(View v) {
        // -1 marks a view with no label. The laser toolbar button reuses the pointer toggle text.
        int textId = -1;
        
        if(v == menuBackButton) {
            textId = R.string.show_menu_edit_cancel;
        } else if(v == previewButton) {
            textId = R.string.slide_previous;
        } else if(v == nextButton) {
            textId = R.string.slide_next;
        } else if(v == exitButton) {
            textId = R.string.show_menu_exit_slideshow;
        } else if(v == noteButton) {
            textId = R.string.show_menu_view_note;
        } else if(v == penButton) {
            textId = R.string.show_menu_pen;
        } else if(v == razerButton) {
            textId = R.string.show_menu_toggle_pointer;
        } else if(v == presenterButton) {
            textId = R.string.show_menu_set_pointer_color;
        } else if(v == laserToolbarButton) {
            textId = R.string.show_menu_toggle_pointer;
        }
        
        boolean isPopup = false;
        if(textId != -1) {
            String text = getContext().getResources().getString(textId);
            ((ShowActivity)getContext()).showPopupText(text, v, true);
            isPopup = true;
        }
        
        // Returns true only when a popup was shown, so the long press is consumed only then.
        return isPopup;
    }

    /**
     * closes this slide show.
     */
    public final void clickExitButton() {
        exitButton.setSoundEffectsEnabled(false);
        exitButton.performClick();
        exitButton.setSoundEffectsEnabled(true);
    }

    public ImageButton getPrevButton() {
        return previewButton;
    }

    public ImageButton getNextButton() {
        return nextButton;
    }

    public ImageButton getNoteButton() {
        return noteButton;
    }

    public ImageButton getExitButton() {
        return exitButton;
    }

    public ImageButton getPenButton() {
        return penButton;
    }
}
