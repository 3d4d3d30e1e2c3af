package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.spopup.v2.TabPopup;

/**
 * spopup panel을 가져오는 action
 * <p>
 * '메인메뉴'를 처리한다.<br>
 */
public final class PopupAction extends ShowAction {

	//========================================================
	// Constructors
	//========================================================

	public PopupAction(ShowActivity context, final int caption) {
		super(context, caption);
	}

	//========================================================
	// Public/Protected methods
	//========================================================

    /**
     * Action을 실행한다.
     *
     * @param params  액션이 실행할 때 필요하는 다양한 파라미터들이 설정된 객체이다.
     */
    @Override
	protected void doIt(ActionParams params) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        // A zero first content ID means the font names have not been loaded yet.
        if (activity.contentIds[0] == 0) { // 폰트 이름이 아직 설정되지 않았으면 설정한다.
            activity.setFontNames();
        }
        final ShowPopupMenu popupMenu = activity.getSpopupViewManager();
        final ShowBaseController state = activity.getStateManager();

        // 프리뷰모드일때
        if (state.isPreviewMode()) {
            // 이전 상태로 복원한다.
            activity.onRestoreState();

            // Restoring from preview mode closes the popup, so it is marked hidden before the
            // toggle check below.
            popupMenu.popupVisible = false;
        }

        // Pressing the tab that is already open closes the popup.
        if (popupMenu.popupVisible && getActionID() == popupMenu.selectedTabId) {
            popupMenu.hidePopup();
        }
        // 코멘트에 입력중인지 확인한다.
        else if (activity.getCommentManager().editText.isEditMode()) {
            // 현재 입력 중인 코멘트를 확정짓기 위해 Ime 를 내린다.
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // The keyboard is hidden so the comment being typed is committed. The popup opens 100
            // ms later, after the commit has happened.
            imm.hideSoftInputFromWindow(activity.getCommentManager().editText.getWindowToken(), 0);

            // 입력 중인 코멘트를 확정짓기 위한 약간의 딜레이
            activity.getHandler().postDelayed( new Runnable() {

                @Override
                public void run() {
                    popupMenu.showPopup();
                    popupMenu.selectTab(getActionID());
                }
            }, 100);
        }
        // 텍스트를 입력중에 삽입탭을 선택했을 때
        else if (getActionID() == 2131493224 && state.isEditing()) {
            state.endEditing();

            // 입력 중인 텍스트를 확정하기 위한 약간의 딜레이
            activity.getHandler().postDelayed( new Runnable() {

                @Override
                public void run() {
                    popupMenu.showPopup();
                    popupMenu.selectTab(getActionID());
                }
            }, 100);
        }
        else {
            TabPopup mainPanel = popupMenu.mainPanel;
            // The popup is not reopened while it is already open or still opening; only the
            // selected tab changes.
            if (!mainPanel.isShowing() && !mainPanel.isTransitioning()) {
                popupMenu.showPopup();
            }

            popupMenu.selectTab(getActionID());
        }

        // The keyboard is hidden whenever a text root view exists, except on extra-high-DPI
        // screens.
        if (state.getSelectableRootView() != null && !DeviceUtils.isXHighDpi(getShowActivity())) {
            activity.getStateManager().hideKeyboard(activity.containerView);

        }
    }
}
