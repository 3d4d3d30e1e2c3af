/*
 * Controls whether the font toolbar may be shown. Both action and doIt are empty, so running the
 * action does nothing and only isEnabled has an effect.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.write.model.AndroidDocument;

public class FontAction extends WriteEditorAction {
    
    /**
     * 기본 생성자
     * 
     * @param activity
     *            부모 액티비티
     */
    public FontAction(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    /**
     * Overriding action with an empty body means that neither the base dispatch nor doIt runs.
     */
    @Override
    public void action(TFAction.Extras extras) {
    }
    
    @Override
    protected void doIt(TFAction.Extras extras) {
    }
    
    @Override
    public boolean isEnabled() {
        
        // The base result can only be narrowed here.
        boolean enabled = super.isEnabled();
        WriteEditorActivity activity = getActivity();        
        // 객체를 선택한 상태에서 폰트툴바가 보이면 안된다.
        WriteTrackerView trackerView = activity.getRootView().getTrackerView();
        // A null tracker view cannot block the toolbar on its own.
        if (trackerView != null) {
            if (trackerView.getTargetShape() != null) {
                enabled = false;
            }
        }
        
        // Find&Replace를 사용하는 도중 폰트툴바를 보여줄 수 없다.
        if (activity.getFinderView().isFinderViewEditing()) {
            enabled = false;
        }
        
        AndroidDocument doc = activity.getDocument();
        // The toolbar is disabled if the tracker targets a shape, if find and replace is editing,
        // or if the document reports a shape selected.
        return enabled && (doc.isShapeSelected() == false);
    }
}
