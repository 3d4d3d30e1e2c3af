/*
 * Searches the RenderView's document page by page for a piece of text and steps through the
 * matches. findNext and findPrev first call preFind, which resets the per-text state when the text
 * changes and ends the search if the progress dialog was cancelled. They then compute hit
 * rectangles for the current page with calcHitRects and scroll each hit into view in turn. When a
 * page's hits run out, switchPages marks the page reviewed, moves to the neighbouring page with
 * wrap-around and shows a progress dialog. Once every page has been reviewed it shows a toast and
 * clears the state. pause, resume and stop keep or drop that state between sessions.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.blocker.PageRect;

import java.util.Vector;

/**
 * A class to manage the details of the find mode.
 * Mainly provides support for prev/next match by tracking the rectangles of the
 * found matches throughout the whole document.
 *
 */
public class FindManager
{
    private RenderView rv;
    private boolean findMode;
    private String curText;
    private boolean matchCase;
    private boolean matchWord;

    private int curPageNum;
    /**
     * Holds only the hits of the page recorded in curPageNum, and is set to null whenever the
     * search moves to another page.
     */
    private Vector hitRects;    // Cache of hit rectangles of the found token(s)
    /**
     * A value of -1 means no hits have been computed for the current page yet, which makes the
     * next findNext or findPrev call calcHitRects.
     */
    private int hitIndex = -1;  // Index to the current hit rectangle
    /**
     * Sum of the hit counts of every page that has yielded matches since the text last changed;
     * zero selects the no-matches toast instead of the complete toast.
     */
    private int totalHits;
    private int findDir = FIND_NONE;
    public static final int FIND_NONE = 0;
    public static final int FIND_NEXT = 1;
    public static final int FIND_PREV = 2;
    private int startPageNum;
    /**
     * One flag per page, indexed by page number minus one; the search ends when every flag is
     * true.
     */
    private boolean[] pagesReviewed;

    private Handler handler;
    private ProgressDialog progress;
    /**
     * Set by the progress dialog's cancel listener, so the next preFind calls stop instead of
     * searching.
     */
    private boolean cancelled;
    /**
     * Set by pause, so the next preFind drops the cached hits and the current page is searched
     * again.
     */
    private boolean paused;


    public FindManager(RenderView rv)
    {
        this.rv = rv;
        clearHits();
    }

    private void clearHits()
    {
        hitIndex = -1;
        hitRects = null;
    }

    /**
     * Returns false only when the search was cancelled, after resetting everything through stop,
     * which also clears the cancelled flag.
     */
    private boolean preFind(String text)
    {
        boolean doFind = false;

        if (cancelled)
        {
            stop();
        }
        else
        {
            if (paused)
            {
                // Clearing the hits sets hitIndex to -1, so the search restarts on the page now
                // shown instead of reusing rectangles from before the pause.
                clearHits();
                paused = false;
            }
            findMode = true;
            // Searching a different text, reset
            if (curText == null || !curText.equalsIgnoreCase(text))
            {
                hitIndex = -1;
                startPageNum = rv.getPageNum();
                pagesReviewed = new boolean[rv.getNumPages()];
                totalHits = 0;
            }
            doFind = true;
        }
        return doFind;
    }

    /**
     * The dialog is always hidden through the handler's message and not directly, so the dismissal
     * runs when that message is handled on the handler's thread; the handler is created together
     * with the first dialog and dropped right after the hide message is sent.
     */
    private void showProgress(String word, boolean show)
    {
        if (show)
        {
            if (handler == null)
            {
                handler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if (progress != null)
                        {
                            progress.dismiss();
                            progress = null;
                        }
                    }
                };
            }
            if (progress == null)
            {
                Context context = rv.getContext();
                // Shows an indeterminate, cancelable dialog whose message is the tfp_finding
                // string with the search word substituted for %1.
                progress = ProgressDialog.show(context, null, Utils.replace(context, "tfp_finding",
                                                                "%1", word), true, true, new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        cancelled = true;
                        progress = null;
                        // After setting cancelled, it shows the current page again; the next find
                        // call then stops the search in preFind.
                        rv.gotoPage(rv.getPageNum(), null, false, false, true);
                    }
                });
            }
        }
        else
        {
            if (handler != null)
            {
                handler.sendEmptyMessage(0);
                handler = null;
            }
        }
    }

    /**
     * Page numbers are 1-based and wrap: with 5 pages, going next from page 5 goes to page 1, and
     * going prev from page 1 goes to page 5.
     */
    private void switchPages(String word, int findDir)
    {
        this.findDir = findDir;

        int pageNum = rv.getPageNum();
        pagesReviewed[pageNum - 1] = true;

        // Check if the search is complete
        boolean complete = true;
        for (int i = pagesReviewed.length - 1; i >= 0; i--)
        {
            if (!pagesReviewed[i])
            {
                complete = false;
                break;
            }
        }

        // Every page has now been visited, so the hit rectangles and curText are cleared; the next
        // find call with any text counts as a new search.
        if (complete)
        {
            // TODO: should also check if startPageNum has been visited before to
            // return the focus to it
            int sid;
            if (totalHits == 0)
            {
                sid = ResourceHelper.getStringId("tfp_find_no_matches");
            }
            else
            {
                sid = ResourceHelper.getStringId("tfp_find_complete");
            }
            Toast toast = Toast.makeText(rv.getContext(), sid, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            clearHits();
            curText = null;
            showProgress(null, false);
            rv.gotoPage(pageNum, null, false, false, true);
        }
        else
        {
            int numPages = rv.getNumPages();
            if (this.findDir == FIND_NEXT)
                pageNum = pageNum < numPages ? pageNum + 1 : 1;
            else
                pageNum = pageNum > 1 ? pageNum - 1 : numPages;
            // Clearing the hits sets hitIndex to -1, so the next findNext or findPrev computes the
            // hits of the newly shown page.
            clearHits();
            rv.gotoPage(pageNum, null, true, true, false);
            showProgress(word, true);
        }
    }

    /**
     * Has the side effect of recording the text and the rendered page number, which resume and
     * getCurPageNum rely on; returns 0 for null or empty text or when the renderer returns no
     * list.
     */
    public int calcHitRects(String text)
    {
        int ret = 0;
        if (text != null && text.length() > 0)
        {
            RenderState rs = rv.getRenderState();
            curText = text;
            this.curPageNum = rs.pageNum;
            hitRects = rs.pdfRender.makeSearchRects(text, matchCase, matchWord, rs.readMode, rs.pageNum);
            if (hitRects != null)
            {
                ret = hitRects.size();
            }
        }
        return ret;
    }

    public void findNext(String text)
    {
        if (preFind(text))
        {
            if (hitIndex == -1)
            {
                // Initiate the search; pre-compute the found coordinates in
                // this page
                int count = calcHitRects(text);
                if (count > 0)
                {
                    // findNext starts at the first hit of a page and findPrev at the last one, so
                    // a backward search walks each page from its end.
                    hitIndex = 0;
                    totalHits += count;
                    rv.ensureVisible(getHitRect(hitIndex), true);
                    // A hit was found, so any progress dialog left from a page switch is
                    // dismissed.
                    showProgress(null, false);
                }
                else
                    switchPages(text, FIND_NEXT);
            }
            else
            {
                // At the last hit, the search moves on to the next page instead of advancing.
                if (hitIndex < hitRects.size() - 1)
                {
                    hitIndex++;
                    rv.ensureVisible(getHitRect(hitIndex), true);
                }
                else
                    switchPages(text, FIND_NEXT);
            }
        }
    }

    public void findPrev(String text)
    {
        if (preFind(text))
        {
            if (hitIndex == -1)
            {
                // Initiate the search; pre-compute the found coordinates in
                // this page
                int count = calcHitRects(text);
                if (count > 0)
                {
                    hitIndex = count - 1;
                    totalHits += count;
                    rv.ensureVisible(getHitRect(hitIndex), true);
                    showProgress(null, false);
                }
                else
                    switchPages(text, FIND_PREV);
            }
            else
            {
                if (hitIndex > 0)
                {
                    hitIndex--;
                    rv.ensureVisible(getHitRect(hitIndex), true);
                }
                else
                    switchPages(text, FIND_PREV);
            }
        }
    }

    public int getCurPageNum()
    {
        return curPageNum;
    }

    public String getCurText()
    {
        return curText;
    }

    public int getFindDir()
    {
        return findDir;
    }

    public int getHitIndex()
    {
        return hitIndex;
    }

    /**
     * Returns null for an index outside the cached list, for example -1 before any hits are
     * computed.
     */
    public PageRect getHitRect(int index)
    {
        PageRect rc = null;
        if (index >= 0 && index < hitRects.size())
            rc = (PageRect) hitRects.elementAt(index);
        return rc;
    }

    public int getNumHits()
    {
        return hitRects != null ? hitRects.size() : 0;
    }

    public boolean inFindMode()
    {
        return findMode;
    }

    /**
     * True only while the progress dialog is up, that is between a page switch and the next page
     * that has hits, or until it is cancelled or hidden.
     */
    public boolean isFinding()
    {
        return progress != null;
    }

    public boolean isPaused()
    {
        return paused;
    }

    /**
     * Keeps curText, hitRects and hitIndex so that resume can continue from the same hit.
     */
    public void pause()
    {
        showProgress(null, false);
        findMode = false;
        cancelled = false;
        paused = true;
    }

    /**
     * Resumes only if the current page still gives the same number of hits for the same text. For
     * example, 4 hits before and 4 now with hitIndex 2 resumes at hit 2, but 3 hits now calls
     * stop.
     */
    public void resume()
    {
        boolean ok = false;
        if (curText != null && curText.length() > 0 && hitRects != null && hitIndex >= 0)
        {
            int oldCount = hitRects.size();
            int newCount = calcHitRects(curText);
            if (oldCount == newCount && hitIndex < newCount)
            {
                findMode = true;
                paused = false;
                ok = true;
            }
        }
        if (!ok)
        {
            stop();
        }
    }

    public void stop()
    {
        showProgress(null, false);
        curText = null;
        findMode = false;
        cancelled = false;
        paused = false;
        clearHits();
    }

}
