package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.show.R;

/**
 * This is a view, which contains {@link TextView} describing a transition duration
 * and {@link SeekBar} changing a value.
 */
class TransitionDurationView extends LinearLayout {
    /** The transition dialog. */
    private final TransitionDialogView dialog;

    /** The string of the duration. */
    private final String strDuration;

    /** The string of the duration (sec). */
    private final String strDurationSec;

    /** The value of the duration. */
    private float duration = 0.1f;

    /** The duration label which is indicating a current duration. */
    private TextView labelDuration;

    /** The seek bar which can change the duration. */
    private SeekBar seekBarDuration;

    /** The default values for duration, indexed by transition id.
     * if the value is null, seekBar is not enable. */
    private Float[] defaultDurations = new Float[] {
        null,
        1.0f,
        0.7f,
        1.0f,
        1.35f,
        1.5f,
        1.0f,
        1.6f,
        1.2f,
        1.0f,
        1.4f,
        1.2f,
        1.2f,
        1.6f,
        2.5f,
        1.4f,
        1.2f,
        1.2f,
        1.0f,
        1.6f,
        1.0f,
        1.15f,
        1.7f,
        1.0f,

    };

    /**
     * The constructor.
     *
     * @param context
     * @param tdv The transition dialog.
     * @param settedDuration The setted transition duration.
     */
    public TransitionDurationView(Context context, TransitionDialogView tdv, float settedDuration) {
        super(context);
        this.dialog = tdv;
        // The stored duration starts as the passed value even if the transition has no duration;
        // only the seek bar listener or resetView changes it afterwards.
        this.duration = settedDuration;

        // load the localized string.
        TextView dummy = new TextView(context);
        dummy.setText(R.string.show_transition_duration);
        strDuration = dummy.getText().toString();

        dummy.setText(R.string.show_transition_duration_sec);
        strDurationSec = dummy.getText().toString();

        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(50);

        // make the duration label.
        labelDuration = new TextView(context);
        LinearLayout.LayoutParams durationLayout =
                new LinearLayout.LayoutParams((int) Dip.px2dip(200), ViewGroup.LayoutParams.WRAP_CONTENT);
        labelDuration.setLayoutParams(durationLayout);
        labelDuration.setTextAppearance(context, android.R.style.TextAppearance_Medium);

        // make the seek bar.
        seekBarDuration = new SeekBar(context);
        LinearLayout.LayoutParams seekbarLayout =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBarDuration.setLayoutParams(seekbarLayout);
        // One progress step is 1/200 second, so 12000 steps reach 60 seconds;
        // durationToProgress(1.35f) gives 270.
        seekBarDuration.setMax(12000); // set max value to 60s (progress * 0.005 sec)
        seekBarDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Fires for programmatic setProgress too, so setting progress in the constructor or
            // resetView also updates duration and the label.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                duration = progressToDuration(progress);
                labelDuration.setText(String.format("%1$s (%2$.2f %3$s)", strDuration, duration, strDurationSec));
            }
        });

        // set duration
        Float defaultDuration = defaultDurations[dialog.getTransitionId()];

        if (defaultDuration == null) {
            // duration is not supported.
            seekBarDuration.setEnabled(false);
            labelDuration.setText(String.format("%1$s", strDuration));
        } else {
            if (!seekBarDuration.isEnabled()) {
                // duration is supported.
                seekBarDuration.setEnabled(true);
            }
            // set a setted value.
            seekBarDuration.setProgress(durationToProgress(settedDuration));
            duration = settedDuration;
            labelDuration.setText(String.format("%1$s (%2$.2f %3$s)", strDuration, duration, strDurationSec));
        }
        addView(labelDuration);
        addView(seekBarDuration);
    }

    /**
     * Gets the duration value of the current transition.
     *
     * @return The duration value.
     */
    public float getDuration() {
        return duration;
    }

    /**
     * Resets view.
     */
    public void resetView() {

        // set duration
        Float defaultDuration = defaultDurations[dialog.getTransitionId()];

        if (defaultDuration == null) {
            // duration is not supported.
            seekBarDuration.setProgress(0);
            seekBarDuration.setEnabled(false);
            labelDuration.setText(String.format("%1$s", strDuration));
        } else {
            if (!seekBarDuration.isEnabled()) {
                // duration is supported.
                seekBarDuration.setEnabled(true);
            }
            // set default value.
            int progressDuration = durationToProgress(defaultDuration);
            seekBarDuration.setProgress(progressDuration);
            duration = defaultDuration;
            labelDuration.setText(String.format("%1$s (%2$.2f %3$s)", strDuration, duration, strDurationSec));
        }
    }

    /**
     * Change the progress index to the duration value.
     */
    private float progressToDuration(int progress) {
        // Progress 0 maps to 0.01 seconds rather than 0 so the shortest duration stays positive;
        // otherwise values round down to half seconds, e.g. progress 270 gives 1.35 - 0.35 = 1.0.
        return progress == 0 ?
                0.01f :
                progress / 200.0f
                - (progress / 200.0f) % 0.5f; // rounded down to 0.5 sec steps
    }

    /**
     * Change the duration value to the progress index.
     */
    private int durationToProgress(float duration) {
        // Exact float comparison is enough because 0.01f is the same constant progressToDuration
        // returns for progress 0; other values truncate, e.g. 1.0 gives 200.
        return duration == 0.01f ? 0 : (int) (duration * 200);
    }
}
