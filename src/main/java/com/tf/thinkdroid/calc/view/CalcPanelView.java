package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The panel that CalcPanelController keeps for its finder and options views.
 */
public class CalcPanelView extends FrameLayout {

    public CalcPanelView(Context context) {
        super(context);
    }
}
