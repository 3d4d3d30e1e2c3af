/*
 * Selects the whole text of the story that holds the current selection, or of the main story when
 * there is none. It then posts a context menu at the menu handler's old position, so the menu
 * appears after the selection change is applied.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.widget.WriteContextMenuHandler;
import com.tf.write.model.Position;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;

public class SelectAll extends WriteEditModeAction {

    public SelectAll(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        final WriteEditorActivity activity = getActivity();
        Selection selection = activity.getDocument().getSelection();

        Range currentRange = selection.current();
        int storyIndex = activity.getDocument().getMainStory();
        if (currentRange != null) {
            storyIndex = currentRange.getStory();
        }

        // The range runs from the start offset of the first view on the story's first line to the
        // story's length. It covers everything from the first laid-out character to the end.
        int start = activity.getRootView().getDocumentView().getLineView(storyIndex, 0, Position.Bias.getForward()).getView(0).getStartOffset();
        int end = activity.getDocument().getStory(storyIndex).getLength();
        Range range = Range.create$(storyIndex, start, true, end, false);
        activity.setSelectAll(true);
        selection.addRange(range, true);
        
        // Show context menu after mark, just like Word.
        activity.getHandler().post(new Runnable() {
            public void run() {
                WriteContextMenuHandler menuHandler = activity.getContextMenuHandler();
                AndroidEditorRootView rootView = activity.getRootView();
                if (menuHandler != null) {
                    // Get context menu type
                    boolean insideHyperlink = HyperlinkAction.isShowHyperlinkMenu(activity);
                    // The menu type depends on whether the selection is inside a hyperlink and
                    // whether the clipboard has contents, giving four possible values. No menu is
                    // shown without a menu handler.
                    int menuType = insideHyperlink ?
                            100 : 598;
                    if (activity.hasClipboardContents(true)) {
                        menuType = insideHyperlink ?
                                296 : 1298;
                    }
                    // Show context menu.
                    menuHandler.showContextMenuOldPosition(menuType, rootView, 0, 0);
                }
            }
        });

    }

}
