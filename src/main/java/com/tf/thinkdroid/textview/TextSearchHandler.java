/*
 * Links a FinderView search bar to native text search through AndroidInterface. Each keyword
 * change drops the old result and starts a new search. The native side then reports through the
 * onTextSearch and onNext/onPreviousTextSearchItem callbacks. A successful match is read into
 * matchInfo, the view moves to its paragraph, and a "current / total" message is posted onto the
 * finder. installTo must run before any callback that touches finder.
 */
package com.tf.thinkdroid.textview;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.ni.AndroidInterface;

public class TextSearchHandler implements FinderView.OnCloseListener, FinderView.OnNextListener,
        FinderView.OnPreviousListener, FinderView.OnKeywordChangeListener, FinderView.OnKeyboardOpenListener,
        FinderView.OnKeyboardCloseListener {

    private TxtViewerApplication document;
    private AndroidInterface nativeInterface;
    private WriteTextView textView;
    protected FinderView finder;
    protected AbstractTxtViewerActivity activity;

    private StringBuilder messageBuilder;
    private int matchCount;
    private int currentMatchIndex;
    TextSearchInfo matchInfo;


    protected TextSearchHandler(AbstractTxtViewerActivity activity, TxtViewerApplication document,
            WriteTextView textView) {
        this.activity = activity;
        this.document = document;
        this.textView = textView;
        this.nativeInterface = AndroidInterface.getInstance();

        messageBuilder = new StringBuilder();
        matchInfo = new TextSearchInfo();
    }

    /**
     * Only spaces count as blank: a tab or other whitespace is treated as content, so "   " is
     * empty but "\t" is not.
     */
    private boolean isEmptyString(CharSequence p) {
        if (p.length() == 0)
            return true;

        for (int i = 0; i < p.length(); i++)
            if (p.charAt(i) != ' ')
                return false;

        return true;
    }

    @Override
    public void onKeywordChange(CharSequence p) {
        // The old result is cleared on every change, so blank input leaves no highlights;
        // invalidate redraws without them and the null message clears the finder text.
        nativeInterface.deleteSearchResult(document);
        if (isEmptyString(p)) {
            textView.invalidate();
            finder.showMessageAndHideProgress(null);
        } else {
            String temp = "" + p;
            nativeInterface.search(document, temp);
        }
    }

    @Override
    public void onNext() {
        nativeInterface.nextSearchItem(document);
    }

    @Override
    public void onPrevious() {
        nativeInterface.previousSearchItem(document);
    }

    @Override
    public void onClose() {
        nativeInterface.deleteSearchResult(document);

        uninstall();
    }

    public void onTextSearchSucceed() {
        // The native call fills matchInfo, and isValid checks its native pointer is nonzero before
        // the match is used.
        nativeInterface.linkCurrentSearchMatchInfo(document, matchInfo);

        if (matchInfo.isValid()) moveToCurrentText();
    }

    public void onTextSearchFailed() {
        // Both calls post their work to the UI thread, so this callback may arrive from another
        // thread.
        textView.postInvalidate();
        finder.post(showNoMatchMessage);
    }

    /**
     * False means the current match did not change, so the message and position stay as they are.
     */
    public void onNextTextSearchItem(boolean isMoved) {
        if (isMoved) moveToCurrentText();
    }

    private Runnable showMatchMessage = new Runnable() {
        @Override
        public void run() {
            // The shared builder is emptied first. For the second of five matches it yields "2 / 5
            // " followed by the localized matches text.
            if (messageBuilder.length() > 0) messageBuilder.delete(0, messageBuilder.length());
            messageBuilder.append(currentMatchIndex);
            messageBuilder.append(" / ");
            messageBuilder.append(matchCount);
            messageBuilder.append(" ");
            messageBuilder.append(activity.getString(R.string.txt_viewer_msg_search_matches));

            finder.showMessageAndHideProgress(messageBuilder.toString());
        }
    };

    private Runnable showNoMatchMessage = new Runnable() {
        @Override
        public void run() {
            finder.showMessageAndHideProgress(activity
                    .getString(R.string.txt_viewer_msg_search_no_matches));
        }
    };

    private void moveToCurrentText() {
        matchCount = matchInfo.getMatchCount();
        // The native index is zero-based, so index 1 is shown as match 2.
        currentMatchIndex = matchInfo.getCurrentMatchIndex() + 1;
        nativeInterface.moveToParagraph(document, matchInfo.getParagraphIndex());

        // Both count fields are set before posting, so the runnable reads the new values.
        finder.post(showMatchMessage);
    }

    public void onPreviousTextSearchItem(boolean isMoved) {
        if (isMoved) moveToCurrentText();
    }

    public void installTo(FinderView finder) {
        // A null finder is ignored and keeps any finder installed earlier.
        if (null != finder) {
            this.finder = finder;
            finder.setOnCloseListener(this);
            finder.setOnPreviousListener(this);
            finder.setOnNextListener(this);
            finder.setOnKeywordChangeListener(this);
            finder.setOnKeyboardOpenListener(this);
            finder.setOnKeyboardCloseListener(this);
        }
    }

    /**
     * Needs a finder set by installTo; it detaches all six listeners and then drops the reference.
     */
    public void uninstall() {
        finder.setOnCloseListener(null);
        finder.setOnPreviousListener(null);
        finder.setOnNextListener(null);
        finder.setOnKeywordChangeListener(null);
        finder.setOnKeyboardOpenListener(null);
        finder.setOnKeyboardCloseListener(null);
        finder = null;
    }

    /**
     * Replace and keyboard events need no handling during a plain search.
     */
    @Override
    public void onReplaceKeywordChange(CharSequence key) {
    }

    @Override
    public void onKeyboardOpen() {
    }

    @Override
    public void onKeyboardClose() {
    }
}
