package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.item.CrossItem;
import com.tf.thinkdroid.spopup.item.SPopupDropListItem;
import com.tf.thinkdroid.spopup.item.SPopupImageItem;
import com.tf.thinkdroid.spopup.item.SPopupOutlineItem;
import com.tf.thinkdroid.spopup.item.SpinnerItem;

/**
 * 이 클래스는 SPopup 의 Item 의 특정한 UI 가공 또는 추가 작업을 쉽게 처리하기 위해 만들어진
 * Creator 클래스 입니다.
 */
public class SPopupSpecificItemCreator {

    /**
     * <pre>
     * Spinner Item 을 만듭니다.
     * </pre>
     * @param activity Activity
     * @param initValue init value
     * @param minValue min value
     * @param maxValue max value
     */
    public static SpinnerItem createSpinnderItem(Activity activity, Integer initValue, Integer minValue,
            Integer maxValue) {
        return new SpinnerItem(activity, initValue, minValue, maxValue);
    }

    /**
     * <pre>
     * String Resource 를 이용한 Botton Item 을 만듭니다.
     * </pre>
     * @param activity Activity
     * @param resId String Resource Id
     */
    public static Button createButtonItem(Activity activity, Integer resId) {
        // The resource id is resolved to text here, so an id that has no string resource fails
        // before any button is built.
        String buttonName = activity.getResources().getString(resId);
        return createButtonItem(activity, buttonName);
    }

    /**
     * <pre>
     * Button Item 을 만듭니다.
     * </pre>
     * @param activity Activity
     * @param buttonName Button Text
     */
    public static Button createButtonItem(Activity activity, String buttonName) {
        Button button = new Button(activity);

        button.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(activity));
        button.setTextSize(SPopupUIStateUtils.getSPopupTextItemTextSize(activity));
        button.setText(buttonName);
        button.setGravity(Gravity.CENTER);
        // Fixed 98 x 35 dip size, converted to pixels for the device density; the params are
        // LinearLayout params, so the parent is assumed to be a LinearLayout.
        button.setLayoutParams(new LinearLayout.LayoutParams(SPopupUIStateUtils.dipToPixel(activity, 98),
                SPopupUIStateUtils.dipToPixel(activity, 35)));
        // The background comes from the table input button image chosen by SPopupUIStateUtils, so
        // these buttons match the table input look.
        button.setBackgroundDrawable(activity.getResources().getDrawable(
                SPopupUIStateUtils.getTableInputButtonImageId(activity)));
        return button;
    }

    /**
     * CrossItem 을 생성합니다.
     * 
     * @param activity
     * @param iconId
     * @param actions
     * @param imageIds
     * @return CrossItem
     */
    public static View createCrossItem(Activity activity, Integer iconId, int[] actions, int[] imageIds) {
        return new CrossItem(activity, iconId, actions, imageIds);
    }

    /**
     * <pre>
     * SPopupDropListItem 을 생성합니다.
     * </pre>
     * @param activity
     * @param dropListItemId
     * @param imageId
     */
    public static SPopupDropListItem createDropListItem(Activity activity,
            Integer dropListItemId, Integer imageId) {
        // The drop list item always gets an empty label; only the image identifies it.
        return new SPopupDropListItem(activity, dropListItemId, "", imageId);
    }

    /**
     * <pre>
     * SPopupImageListItem 을 생성합니다.
     * </pre>
     */
    public static SPopupOutlineItem createImageListItem(Activity activity,
            Integer imageListItemId, Integer imageId, int lineCols) {

        // The outline item gets no text, and lineCols is passed through unchanged.
        return new SPopupOutlineItem(activity, imageListItemId, null, imageId, lineCols);
    }

    /**
     * <pre>
     * SPopupImageListItem 을 생성합니다.
     * </pre>
     */
    public static SPopupOutlineItem createImageListItem(Activity activity,
            Integer imageListItemId, Integer imageId, int lineCols, int orientation) {

        return new SPopupOutlineItem(activity, imageListItemId, null, imageId, lineCols,
                orientation);
    }

    /**
     * <pre>
     * SPopupImageItem 을 생성하여 SPopupImageListItem 에 추가합니다.
     * </pre>
     * @param activity
     * @param rowItem
     * @param imageItemId
     * @param imageResId
     * @param groupId
     */
    public static void addImageItem(Activity activity, SPopupOutlineItem rowItem,
            Integer imageItemId, Integer imageResId, Integer groupId) {

        // The image item gets no text, and the group id is set before it is added to the row.
        SPopupImageItem item = new SPopupImageItem(activity, imageItemId, imageResId, null);
        item.setGroupId(groupId);
        // The new item is appended to rowItem, so the call order decides the order in the row.
        rowItem.addItemContent(item);
    }
}
