/*
 * Turns the viewer's document state changes into UI updates. Each event passes through four steps
 * in a fixed order: progress indicators and open errors, preference refresh, save result
 * reporting, and flow-mode readiness. Progress dialogs and flow-mode readiness are handed to the
 * activity's post method. The title-bar progress flag and the save toasts are applied directly
 * inside stateChanged.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

class DocStateChangeHandler implements StateChangeListener<Integer> {

    private final ShowActivity showActivity;

    DocStateChangeHandler(ShowActivity showActivity) {
        this.showActivity = showActivity;
    }

    public void stateChanged(StateChangeEvent<Integer> e) {
        int newState = e.getNewState();
        int oldState = e.getOldState();
        updateProgressUI(newState);
        updateWithPreferences(newState);
        updateAfterSave(newState, oldState);
        updateFlowSlideViewProvider(newState);
    }

    /**
     * Maps a state code to two effects: whether a progress dialog is posted to show or hide, and
     * whether the indeterminate title progress is on. Only states 1, 2 and 3 turn the title
     * progress on, and any unlisted code turns it off.
     */
    private void updateProgressUI(int docState) {
        boolean showProgressInTitle;
        switch (docState) {
            case -2:
                postHideAnyProgressDialog();
                showProgressInTitle = false;
                break;
            case -1: {
                postHideAnyProgressDialog();
                showProgressInTitle = false;
                // On state -1 the document's stored error decides the outcome. An OutOfMemoryError
                // keeps the activity open and shows a toast, while any other error ends the
                // activity through an error confirmation.
                Throwable t = showActivity.core.getDocument().getError();
                if (t instanceof OutOfMemoryError) {
                    showActivity.showToastMessage("msg_not_enough_memory");
                } else {
                    showActivity.finishWithErrorConfirm(R.string.msg_failed_to_open, t);
                }
                break;
            }
            case 0:
                showProgressInTitle = false;
                break;
            case 1:
                postShowOpenProgressDialog();
                showProgressInTitle = true;
                break;
            case 2:
                postShowOpenProgressDialog();
                showProgressInTitle = true;
                break;
            case 3:
                showProgressInTitle = true;
                postHideAnyProgressDialog();
                break;
            case 4:
                showProgressInTitle = false;
                postHideAnyProgressDialog();
                break;
            case 5:
                showProgressInTitle = false;
                break;
            default:
                showProgressInTitle = false;
        }
        // isLoading is kept equal to the visibility of the title progress indicator.
        showActivity.isLoading = showProgressInTitle;
        showActivity.setProgressBarIndeterminateVisibility(showProgressInTitle);
    }

    /**
     * Only a move from state 5 to state 4 counts as a finished save here; entering 4 from any
     * other state does nothing in this step.
     */
    private void updateAfterSave(int newState, int oldState) {
        switch (newState) {
            case 4:
                if (5 == oldState) {
                    showSaveMessage();
                    // When finishing after a save was requested, the activity finishes only on
                    // success. On error the flag is cleared, so a later successful save does not
                    // close the activity unless the flag is set again.
                    if (showActivity.finishAfterSave) {
                        AsyncShowDoc doc = showActivity.core.getDocument();
                        Throwable error = doc.getError();
                        if (error == null) {
                            showActivity.finish();
                        } else {
                            showActivity.finishAfterSave = false;
                        }
                    }
                }
                break;
        }
    }

    private void updateWithPreferences(int docState) {
        switch (docState) {
            case 2:
                showActivity.updateWithPreferences();
                break;
        }
    }

    /**
     * The document's error decides the toast: null means success and names the saved file;
     * otherwise the stack trace is printed and a generic failure message is shown.
     */
    private void showSaveMessage() {
        AsyncShowDoc doc = showActivity.core.getDocument();
        String message;
        Throwable error = doc.getError();
        if (error == null) {
            String fileName = doc.getFileName();
            message = showActivity.getString(R.string.msg_saved_to, fileName);
        } else {
            error.printStackTrace();
            message = showActivity.getString(R.string.msg_failed_to_save);
        }
        showActivity.showToastMessage(message);
    }

    private void postShowOpenProgressDialog() {
        showActivity.post(new Runnable() {
            public void run() {
                showActivity.showOpenProgressDialog();
            }
        });
    }

    private void postShowSaveProgressDialog() {
        showActivity.post(new Runnable() {
            public void run() {
                showActivity.showSaveProgressDialog();
            }
        });
    }

    private void postHideAnyProgressDialog() {
        showActivity.post(new Runnable() {
            public void run() {
                showActivity.hideAnyProgressDialog();
            }
        });
    }

    public void gotoSlide() {

    }

    public void setActiveSlideID() {

    }
    
    /**
     * State 2, the same state that applies preferences, also tells the flow-mode manager through
     * post that the document is ready.
     */
    private void updateFlowSlideViewProvider(int docState) {
        switch (docState) {
        case 2:
            showActivity.post(new Runnable() {
                public void run() {
                    showActivity.getFlowModeManager().onDocumentReady();
                }
            });
            break;
        }
    }
}
