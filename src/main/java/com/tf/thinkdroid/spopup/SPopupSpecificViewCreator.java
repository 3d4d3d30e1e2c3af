/*
 * Builds ready-made views for the SPopup: color choosers returned as a two-page list, a
 * table-input view, and auto-shape grids split into pages of sixteen shapes. Each method creates
 * new views from the given activity and returns them for the caller to place. Only the table-input
 * path touches outside state, registering the new view as a sliding-drawer listener on the
 * activity's popup manager when one is available.
 */
package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.spopup.ISlidingDrawerListener;
import com.tf.thinkdroid.spopup.view.NaturalColorChooser;
import com.tf.thinkdroid.spopup.view.ShapeGridView;
import com.tf.thinkdroid.spopup.view.StandardColorChooser;
import com.tf.thinkdroid.spopup.view.TableInputView;

import java.util.ArrayList;

/**
 * 이 클래스는 SPopup의 Specific View 생성을 쉽게 처리하기 위해 만들어진 Creator 클래스 입니다.
 *
 */
public class SPopupSpecificViewCreator {

    /**
     * @param activity Activity
     * @param actionId 색상선택으로 실행할 action의 id
     * @param currentColor 현재 색상값
     * @param isUseNone 없음 항목 사용 여부
     * @param isUseAuto 자동 항목 사용 여부
     * @param isUseTrasparency 투명도 사용 여부
     */
    public static ArrayList<View> createColorChooser(Activity activity, Integer actionId,
            int currentColor, boolean isUseNone, boolean isUseAuto,
            boolean isUseTrasparency) {

        StandardColorChooser standardColor;
        NaturalColorChooser naturalColor;
        standardColor = new StandardColorChooser(activity, actionId, isUseNone,
                isUseAuto, false);

        naturalColor = new NaturalColorChooser(activity, actionId, currentColor,
                isUseTrasparency, false);

        // List order fixes page order: the standard chooser first, then the natural chooser; both
        // get the same actionId, so a pick on either page runs the same action.
        ArrayList<View> popupViews = new ArrayList<View>();
        popupViews.add(standardColor);
        popupViews.add(naturalColor);

        return popupViews;
    }
    
    /**
     * Same as the overload above except isBackMenu reaches both choosers; the other overload
     * behaves like this one with isBackMenu false.
     */
    public static ArrayList<View> createColorChooser(Activity activity, Integer actionId,
            int currentColor, boolean isUseNone, boolean isUseAuto,
            boolean isUseTrasparency, boolean isBackMenu) {

        StandardColorChooser standardColor;
        NaturalColorChooser naturalColor;
        standardColor = new StandardColorChooser(activity, actionId, isUseNone,
                isUseAuto, isBackMenu);

        naturalColor = new NaturalColorChooser(activity, actionId, currentColor,
                isUseTrasparency, isBackMenu);

        ArrayList<View> popupViews = new ArrayList<View>();
        popupViews.add(standardColor);
        popupViews.add(naturalColor);

        return popupViews;
    }

    /**
     * @param activity Activity
     * @param resID Table Input 창을 이용해서 실행할 action의 id
     */
    public static View createTableInputView(Activity activity, Integer resID) {
        View tableInput = new TableInputView(activity, resID);
        // When the activity is not an ISPopupActivity or has no manager, the view is still
        // returned, just not registered as a listener.
        if(activity instanceof ISPopupActivity){
            ISPopupManager tManage = ((ISPopupActivity)activity).getSPopupManager();
            if(tManage != null){
                // The cast relies on TableInputView implementing ISlidingDrawerListener.
                tManage.addSlidingDrawerListener((ISlidingDrawerListener) tableInput);
            }
        }
        return tableInput;
    }

    /**
     * 자동모양을 생성합니다. 모양은 16개씩 나뉘어 ShapeGridView 하나에 담깁니다.
     * 
     * @param activity
     * @param container
     * @return ArrayList<View> ShapeGridView list. 
     */
    public static ArrayList<View> createSelectAutoShapeChooser(Activity activity, Integer container) {
        ArrayList<View> shapes = new ArrayList<View>();
        int shapeIndex = 0;
        final ShapeGridView.ShapeType[] item = ShapeGridView.ShapeType.values();
        // Page count rounds up: for example, 40 shape types give count 2 and remain true, so three
        // pages of 16, 16 and 8.
        int count = item.length / 16;
        boolean remain = item.length % 16 > 0;

        for (int k = 0; k < count+(remain ?  1 : 0); k++) {
            ArrayList<ShapeGridView.ShapeType> data = new ArrayList<ShapeGridView.ShapeType>();
            for (int i = 0; i < 16; i++) {
                data.add(item[shapeIndex++]);
                // Ends the last page early once shapes run out, so shapeIndex never reads past
                // item.length.
                if (shapeIndex >= item.length) {
                    break;
                }
            }
            ShapeGridView shapeView = new ShapeGridView(activity, data, container);
            shapeView.setTag(222222222, activity.getResources().getString(R.string.insert_shape));
            shapes.add(shapeView);
        }
        // Empty when ShapeType has no values, since the loop then never runs.
        return shapes;
    }
}
