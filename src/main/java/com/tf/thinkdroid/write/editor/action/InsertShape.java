package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;

/**
 * shape 삽입 메뉴를 위한 action. 직접 수행하는 동작은 없다.
 * finder view 편집 중에는 비활성화된다.
 */
public class InsertShape extends WriteEditorAction {

    public InsertShape(WriteEditorActivity editor, int actionID)
    {
        super(editor, actionID);
    }

    /**
     * Overridden with an empty body so this menu entry never runs any action itself.
     */
    public void action(TFAction.Extras extras)
    {
        //DO NOTHING
    }

    @Override
    public boolean isEnabled()
    {
        // Disabled while the finder view is being edited, on top of the base enabled rules.
        return super.isEnabled() && !getActivity().getFinderView().isFinderViewEditing();
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        //DO NOTHING
    }
}
