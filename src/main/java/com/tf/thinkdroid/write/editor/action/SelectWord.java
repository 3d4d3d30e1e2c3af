/*
 * Selects the word at the current selection and then shows a context menu near it; when the
 * document finds no word range, nothing happens. The menu is posted to the handler so it runs
 * after the selection change. It is placed in screen coordinates: the root view's screen location
 * plus the mark's view rectangle, with that rectangle's y moved to the top of the mark's line.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.thinkdroid.write.widget.WriteContextMenuHandler;
import com.tf.write.model.Range;
import com.tf.write.model.XML;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.view.LineView;

import java.awt.Rectangle;

/**
 * A editor action that select a word on the cursor. 
 *
 */
public class SelectWord extends WriteEditModeAction {

    public SelectWord(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        final WriteEditorActivity activity = getActivity();

        final Range range = activity.getDocument().getWordRange(getActivity().getDocument().getSelection().current());

        if (range != null) {
            activity.getDocument().getSelection().addRange(range, true);

            // Show context menu after mark.
            activity.getHandler().post(new Runnable() {
                public void run() {
                    WriteContextMenuHandler menuHandler = activity.getContextMenuHandler();

                    AndroidEditorRootView root = activity.getRootView();

                    int rootLoc[] = new int[2];
                    root.getLocationOnScreen(rootLoc);

                    Rectangle rect = root.modelToView(range.getStory(), range.getMark(), range.getMarkBias());

                    XML tag = root.getDocument().getStory(range.getStory()).getContentRootElement().getTag();

                    // Without a view rectangle for the mark, no menu is shown.
                    if (rect != null) {

                        // Move the anchor to the top of the line containing the mark.
                        LineView lineView = AndroidRootView.getLineView(root.getDocumentView(), range.getStory(), range.getMark(),
                                range.getMarkBias());

                        if (lineView != null) {
                            float top = getLineTop(range, lineView, tag);
                            rect.setLocation((int) rect.getX(), (int) top);
                        }

                        // Screen position is the root view's origin plus the mark's position
                        // inside it. For example, a root at (0, 100) and a line top of 40 give y =
                        // 140.
                        int x = rootLoc[0] + (int) rect.getX();
                        int y = rootLoc[1] + (int) rect.getY();

                        if (menuHandler != null) {
                            int menuId = 1;
                            if (activity.hasClipboardContents(true)) {
                                menuId = 2;
                            }
                            menuHandler.showContextMenu(menuId, root, 2, x, y);
                        }
                    }
                }
            });
        }
    }

    /**
     * Delegates to AndroidModelActionUtils with the line view and the tag of the story's root
     * element.
     */
    private float getLineTop(final Range range, final LineView lineView, XML tag) {
        return AndroidModelActionUtils.SelectWordGetLineTop(lineView, tag);
    }

}
