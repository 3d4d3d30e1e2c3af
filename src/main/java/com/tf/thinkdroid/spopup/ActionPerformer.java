package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.spopup.item.SPopupItem;

/**
 * 이 클래스는 사용자가 SPopup 의 아이템을 선택했을 때, 등록한 TFAction 객체의 action 을 실행하기 위해
 * 별도로 분리한 클래스 입니다.
 */
public class ActionPerformer {

    /**
     * activity 에 등록된 actionId 에 해당하는 TFAction 객체의 onClick 메소드를 실행합니다.
     * 
     * @param activity 액션을 등록한 activity
     * @param actionId 등록된 action의 id
     */
    public static void performAction(Activity activity, int actionId) {
        // Activities that are not an ActionFrameWorkActivity have no action registry, so the call
        // is silently ignored rather than failing.
        if (activity instanceof ActionFrameWorkActivity) {
            ActionFrameWorkActivity ctx = (ActionFrameWorkActivity) activity;
            ViewAction action = ctx.getAction(actionId);
            if (action != null) {
                // No view exists here because the item was picked in the popup, so onClick gets
                // null; the action must not rely on its view argument.
                action.onClick(null);
            }
        }
    }

    /**
     * activity 에 등록된 actionId 에 해당하는 TFAction 객체의 action(Extras) 메소드를 실행합니다.
     *
     * @param activity 액션을 등록한 activity
     * @param obj 전달할 값
     * @param actionId TFAction 객체의 ID
     */
    public static void performActionWithExtras(Activity activity, Object obj, int actionId) {
        if (activity instanceof ActionFrameWorkActivity) {
            ActionFrameWorkActivity ctx = (ActionFrameWorkActivity) activity;
            ViewAction action = ctx.getAction(actionId);
            if (action != null) {
                // Only the selected object is passed; the intent and result code stay unset,
                // unlike the Intent overload.
                TFAction.Extras extras = new TFAction.Extras(1);
                TFAction.setExtraSelected(extras, obj);
                action.action(extras);
            }
        }
    }

    /**
     * activity 에 등록된 actionId 에 해당하는 TFAction 객체의 action(Extras) 메소드를 실행합니다.
     * 
     * intent 와 RESULT_OK 결과 코드를 함께 전달합니다.
     * 
     * @param activity 액션을 등록한 activity
     * @param actionId 등록된 action의 id
     * @param intent action 에 전달할 intent
     */
    public static void performActionWithExtras(Activity activity, int actionId, Intent intent) {
        if (activity instanceof ActionFrameWorkActivity) {
            ActionFrameWorkActivity ctx = (ActionFrameWorkActivity) activity;
            ViewAction action = ctx.getAction(actionId);
            if (action != null) {
                TFAction.Extras extras = new TFAction.Extras();
                TFAction.setExtraIntent(extras, intent);
                // The result code is always RESULT_OK, so the action handles this like a
                // successful activity result carrying the intent.
                TFAction.setExtraResultCode(extras, Activity.RESULT_OK);
                action.action(extras);
            }
        }
    }

    /**
     * activity 에 등록된 actionId 에 해당하는 TFAction 객체의 action(Extras) 메소드를 실행합니다.
     * 
     * Table Input 기능을 실행하는 경우에 사용합니다.
     * 
     * @param activity 액션을 등록한 activity
     * @param actionId 등록된 action의 id
     * @param values Table Input 의 인덱스 값
     */
    public static void performTableInputAction(Activity activity, int actionId, int[] values) {
        if (activity instanceof ActionFrameWorkActivity) {
            ActionFrameWorkActivity ctx = (ActionFrameWorkActivity) activity;
            ViewAction action = ctx.getAction(actionId);
            if (action != null) {
                TFAction.Extras extras = new TFAction.Extras(1);
                Intent intent = new Intent();
                // The action reads the table input indices from the intent under the "values" key.
                intent.putExtra("values", values);
                // This flag is set only on the table input path and is carried to the action with
                // the intent and result code.
                extras.put("thinkdroid.action.closepopup", true);
                TFAction.setExtraIntent(extras, intent);
                TFAction.setExtraResultCode(extras, Activity.RESULT_OK);
                action.action(extras);
            }
        }
    }

    /**
     * activity 에 등록된 actionId 에 해당하는 TFAction 의 enable 여부를 반영합니다.
     * 
     * @param view Option Popup Item
     * @param activity TFAction 을 등록한 activity
     */
    public static void updateEnabledItem(View view, Activity activity) {
        if (view instanceof SPopupItem) {
            SPopupItem item = (SPopupItem) view;
            if (activity instanceof ActionFrameWorkActivity) {
                ActionFrameWorkActivity ctx = (ActionFrameWorkActivity) activity;
                ViewAction action = ctx.getAction(item.getId());
                if (action != null) {
                    // The enabled state is left unchanged when no action is registered for the
                    // item id.
                    item.setEnabled(action.isEnabled());
                }
            }
        }
    }

    /**
     * activity 에 등록된 actionId 에 해당하는 TFAction 의 selected 여부를 반영합니다.
     * 
     * @param view Option Popup Item
     * @param activity TFAction 을 등록한 activity
     */
    public static void updateSelectedItem(View view, Activity activity) {
        if (view instanceof SPopupItem) {
            SPopupItem item = (SPopupItem) view;
            if (activity instanceof ActionFrameWorkActivity) {
                ActionFrameWorkActivity ctx = (ActionFrameWorkActivity) activity;
                ViewAction action = ctx.getAction(item.getId());
                if (action != null) {
                    Object obj = action.getSelectedObject();
                    // A selected object takes precedence over the boolean selected state; the
                    // boolean is used only when the action has no selected object.
                    if (obj == null) {
                        item.setSelected(action.isSelected());
                    } else {
                        item.setSelected(obj);
                    }
                } else {
                    // Items with no registered action are shown as unselected, unlike
                    // updateEnabledItem, which leaves them unchanged.
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * activity 에 등록된 actionId 에 해당하는 TFAction 에서 isSelected 의 값을 반환합니다.
     * 
     * @param view Option Popup Item
     * @param activity TFAction 을 등록한 activity
     */
    public static boolean isItemSelected(View view, Activity activity) {
        boolean result = false;
        if (view instanceof SPopupItem) {
            SPopupItem item = (SPopupItem) view;
            if (activity instanceof ActionFrameWorkActivity) {
                ActionFrameWorkActivity ctx = (ActionFrameWorkActivity) activity;
                ViewAction action = ctx.getAction(item.getId());
                if (action != null) {
                    Object obj = action.getSelectedObject();
                    if (obj == null) {
                        // When the action has a selected object, the result stays false even
                        // though updateSelectedItem marks the item with that object.
                        result = action.isSelected();
                    }
                }
            }
        }
        return result;
    }
}
