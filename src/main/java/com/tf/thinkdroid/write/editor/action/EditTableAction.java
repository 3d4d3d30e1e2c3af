package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;

/*
 * 테이블 객체를 편집하기 위한 탭뷰
 */
public class EditTableAction extends WriteEditModeAction {

    /** 테이블 객체를 편집하기 위한 탭뷰를 이미 만들었는지를 판별하기 위한 변수 */
    private boolean mIsInitContent;;

    public EditTableAction(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {

        showSPopupContent();
    }

    /**
     * 싱글 팝업을 만들어 준다.
     */
    private void showSPopupContent() {
        // 테이블 객체를 편집하기 위한 탭뷰를 이미 만들었는지를 판별함
        int tabViewId = getActionID();

        // mIsInitContent is never set in this class, so this branch always runs.
        if (!mIsInitContent) {

            WriteEditorActivity activity = getActivity();
            ISPopupManager spopupManager = activity.getSPopupManager();
            
            // 싱글 팝업은 한번만 만들어 주면 된다.
            if (spopupManager.getTabView(tabViewId) == null) {
                // The tab view is created once per action ID and reused on later calls; only
                // showing it repeats.
                spopupManager.createSingleTabView(tabViewId, 0, R.string.write_insert_rows_columns, new TableEditorTab(activity));
            }
            spopupManager.showTabSPopup(tabViewId);
        }
    }
}
