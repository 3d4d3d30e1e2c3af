package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Makes the pages of the phone popup (KPopup) and of the action bar's sub container: the colour
 * choosers (the standard colours, then the colour wheel), the table size input and format lists.
 */
public class KPopupContentViewCreator {

    private final Context context;

    public KPopupContentViewCreator(Context context) {
        this.context = context;
    }

    /**
     * The pages that choose a colour for the action: the standard colours (with "none" and
     * "automatic" when allowed), then a free colour starting from the previous one.
     */
    public ArrayList<View> createColorViews(int actionId, int previousColor, boolean useNone,
            boolean useTransparency, boolean useAutomatic) {
        ArrayList<View> views = new ArrayList<View>();
        views.add(new StandardColorChooser(context, actionId, useNone, useAutomatic));
        views.add(new NaturalColorChooser(context, actionId, previousColor, useTransparency));
        return views;
    }

    /** The page that picks the rows and columns of a new table. */
    public ArrayList<View> createTableInputView(int actionId) {
        ArrayList<View> views = new ArrayList<View>();
        views.add(new TableInputView(context, actionId));
        return views;
    }

    /** The pages of a list of formats: the list itself is the one page. */
    public ArrayList<View> createFormatListViews(View list) {
        ArrayList<View> views = new ArrayList<View>();
        views.add(list);
        return views;
    }
}
