/*
 * Builds a full-width divider: a LinearLayout holding one blank TextView whose height is capped by
 * getSeperateHeight, with either the given drawable resource or the default divider color as its
 * background.
 */
package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

public class SPopupSeperate extends LinearLayout {    
    public SPopupSeperate(Context context, Integer resId){
        super(context);
        
        LayoutParams seperateLayoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        TextView seperate = new TextView(context);
        
        int height = (int)SPopupUIStateUtils.getSeperateHeight(context);
        seperate.setMaxHeight(height);
        seperate.setLayoutParams(seperateLayoutParams);
        // A single space gives the view a line of text; setMaxHeight above caps the height of that
        // line.
        seperate.setText(" ");
        
        if (resId != null) {
            Drawable backgroundDrawable = context.getResources().getDrawable(resId);
            seperate.setBackgroundDrawable(backgroundDrawable);
        } else {
            int color = SPopupUIStateUtils.getSeperateColor(context);
            seperate.setBackgroundColor(color);
        }
        
        addView(seperate);
        
        setLayoutParams(seperateLayoutParams);
        int padding = (int)SPopupUIStateUtils.getSeperatePadding(context);
        // The bottom padding adds the divider height on top of the normal padding.
        setPadding(padding, padding, padding, padding + height);
    }    
}
