/*
 * Drives incremental page formatting while a document is still loading. Each loaded element
 * arrives in loadedElement; the first call fills the font list, loads the root view's children,
 * starts the formatter's document load and creates the default header and footer stories. After
 * that, every mFormattingCount counted elements it asks the formatter for more pages. end closes
 * the load and notifies the activity. setFormatter has to come before the first loadedElement,
 * because that first call uses the formatter without a null check.
 */
package com.tf.thinkdroid.write.viewer.formatting;

import android.app.ProgressDialog;

import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.write.memory.WriteMemoryManager;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Story;
import com.tf.write.model.event.jproxy.IFastDocumentLoadListener;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.model.util.ModelUtils;
import com.tf.write.view.formatting.IFormattingListenerAdapter;
import com.tf.write.view.formatting.IFormattingProcessor;
import com.tf.write.view.formatting.jproxy.IFormattingListenerDelegator;

public class FastPageLoadAndroidHelper implements IFastDocumentLoadListener,
        IFormattingListenerDelegator {
    /**
     * Default batch size: the number of counted elements between two loadSomePages requests.
     */
    private final int FORMATTING_COUNT = 40;
    /**
     * Replaced through setCountForOneFormatting; a value of zero would make the modulo in
     * loadedElement throw ArithmeticException.
     */
    private int mFormattingCount = FORMATTING_COUNT; // changeable
    /**
     * Counts only elements whose parent is classified as a section element.
     */
    private int mCount = 0;
    private AndroidRootView mRootView;
    private IFormattingProcessor mFormatter;
    private ProgressDialog mProgressDialog;
    /**
     * Keeps the one-time preparation in loadedElement from running more than once.
     */
    private boolean mPrepared = false;
    private IFormattingListenerAdapter formattingListenerAdapter;

    public FastPageLoadAndroidHelper(AndroidRootView rootView) {
        mRootView = rootView;
        formattingListenerAdapter = IFormattingListenerAdapter.create$(this);
    }

    public void loadedElement(Story.Element e) {
        final Story.Element parent = e.getParentElement();

        if (!mPrepared) {
            mPrepared = true;
            mRootView.getActivity().updateAvaliableFontNameList((AndroidDocument)e.getDocument());
            mRootView.fastLoadChildren();
            mFormatter.startDocumentLoad();

            // make a default headerStory, footerStory
            final Story.Element sectElement = AndroidModelActionUtils.getSectElement(parent);
            // The section element is found from the first element's parent, so the defaults are
            // created for that section before its view story IDs are set.
            ModelUtils.createDefaultHeaderFooter(sectElement);
            mRootView.getDocumentView().initDefaultHdrFtrStoryID(sectElement);
        }

        if (AndroidModelActionUtils.FastPageLoadAndroidHelperIsSectElement(parent)) {
            mCount++;
            // With the default 40, pages are requested at counts 40, 80, 120 and so on, and memory
            // is checked only at 200, 400 and so on. When memory is short the load is aborted with
            // OutOfMemoryError instead of formatting more.
            if (mCount % mFormattingCount == 0) {
                boolean something = true;
                if (mCount % (mFormattingCount * 5) == 0) {
                    something = WriteMemoryManager.isEnoughMemory();
                }
                if (something) {
                    fireUpdate();
                } else {
                    throw new OutOfMemoryError();
                }
            }
        }

    }

    /**
     * Clearing mFormatter afterwards makes isFastFormattingMode return false and turns later
     * fireUpdate calls into no-ops.
     */
    public void end() {
        if (mFormatter != null) {
            mFormatter.endDocumentLoad();
        }
        mRootView.getActivity().documentLoaded();
        mFormatter = null;
    }

    public void createDefaultItems() {
        mRootView.fastLoadChildren();
        mFormatter.startDocumentLoad();
    }

    public void setCountForOneFormatting(int count) {
        mFormattingCount = count;
    }

    public void setFormatter(IFormattingProcessor formatter) {
        this.mFormatter = formatter;
        // Registers the adapter built in the constructor, so pageFormatted can later remove this
        // same instance.
        mFormatter.addIFormattingListener(formattingListenerAdapter);
    }

    public boolean isFastFormattingMode() {
        return mFormatter != null;
    }

    private void fireUpdate() {
        if (mFormatter != null) mFormatter.loadSomePages();
    }

    public void setProgressDialog(ProgressDialog dialog) {
        mProgressDialog = dialog;
    }

    @Override
    public void pageFormatted(int pageCount) {
        // Only the first formatted page matters: the progress dialog closes as soon as something
        // can be shown, and the listener detaches so that later pages cost nothing here.
        if (pageCount == 1) {
            if(mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            if(mFormatter != null) {
                mFormatter.removeIFormattingListener(formattingListenerAdapter);
            }
        }
    }

    @Override
    public void pageAllFormatted() {

    }

}
