/*
 * Handles the two stages of importing a show document. At load start it sets up snapshot and
 * bitmap storage and posts view setup to the activity's handler. When loading ends it builds a
 * ShowDocController for the loaded ShowDoc and registers the slide controller's queued doc
 * listeners plus a one-shot state watcher on it. Finally it stores the controller in the slide
 * controller's document holder.
 */
package com.tf.thinkdroid.show;

import com.tf.common.api.Countable;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentImportListener;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.doc.ShowDocChangeNotifier;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import java.util.ArrayList;

/**
 * document load 시작과 완료 시 호출 될 리스너
 * 완료 시 controller를 생성한다.
 */
public final class ShowDocumentImportListener implements DocumentImportListener {

    ShowActivity activity;

    /**
     * Controller를 생성하는 단계로 listener등을 건다.
     *
     * @param countable
     */
    @Override
    public final void onDocumentLoaded(Countable countable) {
        final DocumentContext documentContext = DocumentContext.getContext(countable);

        String filePath = documentContext.getFilePath();

        final ShowSlideController slideController = activity.getSlideController();
        ShowDocController showDocCtrl = new ShowDocController(
                documentContext.getSession(),
                filePath, documentContext.isPreloaded(), documentContext.isNote(),
                activity, ((ShowDoc) countable));

        // Each listener in the slide controller's docListeners is registered on this new
        // controller, in list order.
        for (StateChangeListener typedObject : (ArrayList<StateChangeListener>) slideController.docListeners) {
            showDocCtrl.addListener(typedObject);
        }
        showDocCtrl.addListener(new StateChangeListener() {
            // Once one of the listed states arrives, handled stays true and every later event is
            // ignored.
            private boolean handled = false;

            @Override
            public final void stateChanged(StateChangeEvent e) {
                if (handled) {
                    return;
                }
                int i = (Integer) e.newState;
                switch (i) {
                    case -2:
                    case -1:
                    case 5:
                        handled = true;
                        break;
                    // State 3 also moves to the first slide with the event fired. With no break it
                    // falls through to default, which only breaks.
                    case 3:
                        handled = true;
                        slideController.goToSlide(0, false, false, true, true);
                    default:
                        break;
                }
            }
        });

        // The controller goes into the holder last, after every listener is attached.
        ShowDocChangeNotifier documentHolder = slideController.getDocumentHolder();
        documentHolder.documentHolder = showDocCtrl;
    }

    /**
     * Controller 생성을 하기 전, thumbnail 및 ui 초기화
     *
     * @param countable
     */
    @Override
    public final void onLoadStart(final Countable countable) {
        ShowLog.logCheckTime("[ShowDocumentImportListener] loadStart");

        final DocumentContext documentContext = DocumentContext.getContext(countable);

        // Both stores are initialized on the calling thread, before anything is posted.
        SlideSnapshotManager.initialize(activity);
        SlideBitmapStorage.initialize(activity);

        if (ShowActivity.hasDocumentLoader()) {
            activity.refreshPreview();
        }

        // View setup runs later on the activity's handler. The loading controller's pre-import
        // step is skipped for preloaded documents.
        activity.postToHandler(new Runnable() {
            @Override
            public void run() {
                activity.initializeViews();
                activity.updateViews();
                if (!documentContext.isPreloaded()) {
                    activity.loadingController.onBeforeImport(countable);
                }
            }
        });
    }

    public ShowDocumentImportListener(ShowActivity activity) {
        this.activity = activity;
    }
}
