/*
 * Feeds seek bar moves into the owning NaturalColorChooserItem. The luminance bar rewrites the
 * lightness entry of its hsl array and recomputes the colour, and the other bar sets its alpha.
 * Letting go of either bar fires the owner's onAction(null).
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.widget.SeekBar;

public final class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Bar id 1 sets the luminance; any other bar sets the opacity
        switch (seekBar.getId()) {
        case 1:
        	float lum = 1.0f * progress / owner.luminanceSeekBar.getMax();
            owner.luminanceProgress = progress;
            owner.hsl[2] = lum;
            owner.updateColor();

            if (owner.opacityEnabled && owner.opacityTarget != null) {
                owner.updateOpacity();
            }
            break;
        default:
        	// The scale is inverted: progress 0 gives opaque 255 and a full bar gives 0. With max
        	// 100, progress 25 gives 255 - round(63.75) = 191.
        	int alpha = 255
            	- Math.round(255.0f * progress / owner.opacitySeekBar.getMax());
            owner.alpha = alpha;
            owner.updateOpacity();
            owner.opacityProgress = progress;
            break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        owner.onAction(null);
    }
    final NaturalColorChooserItem owner;
    protected ColorSeekListener(NaturalColorChooserItem owner) {
        this.owner = owner;
    }
}
