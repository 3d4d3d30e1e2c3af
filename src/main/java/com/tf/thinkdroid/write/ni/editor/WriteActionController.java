/*
 * Tells the shared action-bar state controller which fixed numeric ids the write editor uses for
 * save, save-as and PDF export. It also defines which ids make up its read-only hidden list, its
 * copy-paste list and its share list.
 */
package com.tf.thinkdroid.write.ni.editor;

import com.tf.thinkdroid.common.app.ActionbarStateController;
import com.tf.thinkdroid.common.widget.ActionBarController;

public class WriteActionController extends ActionbarStateController {
    public WriteActionController(ActionBarController controller) {
        super(controller);
    }

    @Override
    public int getSaveID() {
        return 9999014;
    }

    @Override
    public int getSaveAsID() {
        return 9999015;
    }

    @Override
    public int getPdfExportID() {
        return 9999016;
    }

    /**
     * Includes the three ids returned by the save, save-as and PDF export getters, plus 9999020,
     * which is also the first share id.
     */
    @Override
    public int[] getReadOnlyInvisibleList() {
        return new int[]{8888269, 9999020, 9999014, 9999015, 9999016};
    }
    
    @Override
    public int[] getCopyPastList() {
        return new int[]{
                8888023,
                8888026,
                8888022,
                8888247,
                8888025,
                8888024,
                8888248,
                8888027};
    }
    
    @Override
    public int[] getShareList(){
        return new int[]{
            9999020,
            9999061,
            9999060,
            9999059
        };
    }
}
