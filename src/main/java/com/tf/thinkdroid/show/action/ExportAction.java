/*
 * Launches an activity through ActivityLauncher with code 2 after calling MediaUtils.isSupported.
 * Its public document, summary and title fields are shared with ExportTask, which clears document
 * when it finishes.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.ActivityLauncher;
import com.tf.thinkdroid.common.util.MediaUtils;
import com.tf.thinkdroid.show.doc.SlideImageWriter;

/**
 * @category Action
 */
public final class ExportAction extends ShowAction {
    public SlideImageWriter document;

    public String summary;

    public String title;

    protected ExportAction() {
        super(null, 0);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams params) {

        MediaUtils.isSupported(this.getShowActivity());

        ActivityLauncher.launch(this.getShowActivity(), 2);

        // Returns false after the launch.
        return false;
    }

    @Override
    protected final void doIt(ActionParams params) {
        // Defers entirely to the inherited doIt.
        super.doIt(params);
    }

}
