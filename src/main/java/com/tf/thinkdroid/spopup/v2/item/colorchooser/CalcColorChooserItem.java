/*
 * Builds a popup item that lays out a palette as centered rows of six focusable swatches and
 * reports the chosen color. layout() creates one CalcColorChooserItemColorView per palette entry,
 * gives each a view id from a matching id array, and links left and right focus between neighbors.
 * A click passes through the swatch's listener, which updates selectedView and selectedColor here
 * and then calls onAction(). setSelected() marks the swatch whose opaque color equals a given
 * Integer.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.ValueListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

import java.util.ArrayList;

public final class CalcColorChooserItem extends BaseItem {
 
    private LinearLayout container;
    private int columnCount = 6;
    /**
     * Last chosen color, written by swatch clicks and by setSelected() while the grid is shown;
     * onAction() sends this value.
     */
    int selectedColor = Color.TRANSPARENT;
    /**
     * Updated by each swatch's setSelected(), so it holds the last swatch that call touched.
     */
    View selectedView;
    private SparseArray colorViews;
    private int[] colors;
    
    private Resources resources;

    public CalcColorChooserItem(Context context, int id) {
        super(context, id);
        mContext = context;
        resources = mContext.getResources();
        colors = ThemeResources.getPalette5(mContext);
    }
    
    /**
     * Returns the live color while the grid is shown; otherwise returns the base item's value.
     */
    @Override
    public final Object getSelected() {
        if (container != null && container.isShown()) {
            return Integer.valueOf(selectedColor);
        } else {
            return super.getSelected();
        }
    }
    
    @Override
    public final View getView(){
        return container;
    }
    
    @Override
    public final void layout() {
        container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLP.gravity = Gravity.CENTER;
        container.setLayoutParams(containerLP);

        LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Gap between swatches: a left margin in right-to-left locales and a right margin
        // otherwise; the swatch that closes a row uses layoutLP, which has no gap.
        if (RtlUtils.isRtl(mContext)) {
            viewLP.leftMargin = resources.getDimensionPixelSize(2131296670);
        } else {
            viewLP.rightMargin = resources.getDimensionPixelSize(2131296670);
        }        

        LinearLayout layout = null;
        colorViews = new SparseArray<View>();
        int colorCnt = colors.length;
        for (int i = 0; i < colorCnt; i++) {
            if (i % columnCount == 0) {
                layout = new RTLSupportLinearLayout(mContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams hLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                hLP.gravity = Gravity.CENTER_HORIZONTAL;
                
                // Only the first row gets a top margin; the bottom-margin test matches every row
                // start as long as columnCount stays six.
                if (i == 0) {
                    hLP.topMargin = resources.getDimensionPixelSize(2131296668);
                }
                if (i % 6 == 0) {
                    hLP.bottomMargin = resources.getDimensionPixelSize(2131296669);
                }

                container.addView(layout, hLP);
            }

            CalcColorChooserItemColorView colorView = new CalcColorChooserItemColorView(this, mContext, colors[i]);
            colorViews.append(i, colorView);

            // The id array must be at least as long as colors, or the indexing throws. Example for
            // i = 3: right focus goes to the id at index 4 and left focus to the id at index 2;
            // the last swatch gets no right link.
            colorView.setId(ThemeResources.getPalette5Ids(mContext)[i]);
            
            if ((i + 1) < colorCnt) {
                colorView.setNextFocusRightId(ThemeResources.getPalette5Ids(mContext)[i + 1]);
            }
            if ((i-1) > 0) {
                colorView.setNextFocusLeftId(ThemeResources.getPalette5Ids(mContext)[i-1]);
            }

            // Indexes 5, 11 and 17 close their rows, because (i + 1) is then a multiple of six.
            if ((i + 1) % columnCount == 0) {
                layout.addView(colorView, layoutLP);
            } else {
                layout.addView(colorView, viewLP);
            }
        }

        super.layout();
    }

    /**
     * var is unused and the color comes from selectedColor. An ActionFrameWorkActivity context
     * gets it as the color extra of an Intent with this item's action id, then every ValueListener
     * gets it with this item's id.
     */
    @Override
    public final void onAction(Object var) {
        Intent intent = new Intent();
        intent.putExtra("color", selectedColor);
        if (mContext != null) {
            if (mContext instanceof ActionFrameWorkActivity) {
                ActionFrameWorkActivity actionFrameWorkActivity = (ActionFrameWorkActivity) mContext;
                actionFrameWorkActivity.changeColor(mActionId, -1, intent);
            }
        }

        if (mListeners != null) {
            for (PopupEventListener listener : (ArrayList<PopupEventListener>) mListeners) {
                if (listener instanceof ValueListener) {
                    ValueListener vListener = (ValueListener) listener;
                    vListener.onValueChanged(selectedColor, mId);
                }
            }
        }
    }

    @Override
    public final void setSelected(Object state) {
        super.setSelected(state);
        if (state != null) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            
            if (container != null && container.isShown()) {
                
                selectedColor = (Integer)state;
                // palette entries are opaque, so compare with the alpha channel forced to 0xFF
                int matchColor = (selectedColor != Color.TRANSPARENT) ? Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)) : selectedColor;
                int colorCnt = colors.length;
                // Example: 0x80FF0000 becomes 0xFFFF0000 and matches a palette entry of
                // 0xFFFF0000, while transparent stays 0. The first match wins, and no match leaves
                // nothing marked.
                for (int i = 0; i < colorCnt; i++) {
                    int palette = colors[i];
                    if (matchColor == palette) {
                        CalcColorChooserItemColorView selectedView = (CalcColorChooserItemColorView) colorViews.get(i);
                        selectedView.setSelected(true);
                        break;
                    }
                }
            }
        }
    }
}
