/*
 * Drives page-turn transitions on a GL view. initPansyEngine builds the engine and starts a daemon
 * worker thread. startNextTransition and startPrevTransition queue requests through
 * reqStartTransition, which throttles them. The worker runs the head of the queue through
 * startTrasition, which either starts the animation or, if that id is still playing, stops it and
 * stores an AutoStart that onFinishAnimation launches. Textures for the previous, current and next
 * page come from the listener's bitmaps and are rotated by swapTexture. Callbacks and show/hide go
 * through mHandler.
 */
package com.lordedor.pansy3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.sidetransition.OnEventTransitionListener;
import com.lordedor.sidetransition.OnInitializationListener;
import com.lordedor.sidetransition.ScreenTransition;

import java.util.ArrayList;

public class PageTransitionController {

    protected Pansy mPansy;
    protected ScreenTransition mScreenTransition;
    protected GLSurfaceView mView;
    protected OnSetTextureListener mOnSetTextureListener;
    /**
     * Loop flag for mThread; onDestroy sets it, and the worker exits at its next loop check, after
     * a running startTrasition call or a 10 ms sleep.
     */
    protected boolean bThreadDone;
    /**
     * Textures for the pages before, at and after mCurrentPage; swapTexture rotates them and
     * deletes the one that drops out.
     */
    Texture mTexPrev;
    Texture mTexCurrrent;
    Texture mTexNext;
    int mCurrentPage = 0;
    /**
     * Used as a page count: valid indexes run from 0 to mMaxPageIndex - 1.
     */
    int mMaxPageIndex = 0;
    boolean mArrowNext = true;// true: arrow->, false: arrow<-

    /**
     * -1 until the first transition starts, then the id last started, which onFinishAnimation
     * checks before hiding the view.
     */
    int mCurTranstitionID = -1;

    /**
     * The unit stays at the head of mListUnit while startTrasition runs and is removed only
     * afterwards, so the size limit in reqStartTransition counts the one in progress. Removing
     * index 0 is correct because items are only ever appended at the tail.
     */
    Thread mThread = new Thread() {
        @Override
        public void run() {
            while (!bThreadDone) {
                TransitionUnit unit = peekUnit();
                if (unit != null) {
                    // bReverse is the inverse of the direction: a forward turn plays unreversed, a
                    // backward one reversed.
                    startTrasition(unit.transitionid, unit.flag, unit.time, !unit.bArrowNext
                            , unit.bArrowNext);

                    synchronized (PageTransitionController.this) {
                        mListUnit.remove(0);
                    }
                    continue;
                }

                // Polls every 10 ms while the queue is empty; an interruption only ends the sleep
                // early.
                try {
                    sleep(10);
                } catch(InterruptedException e) {

                }
            }
        }
    };

    /**
     * Reads the head under the controller's lock, the same lock reqStartTransition holds while
     * appending.
     */
    private synchronized TransitionUnit peekUnit() {
        return mListUnit.isEmpty() ? null : mListUnit.get(0);
    }

    /**
     * Time of the last accepted request; starting at 0 lets the first request pass the 500 ms
     * check.
     */
    long nLastInputTime = 0;
    ArrayList<TransitionUnit> mListUnit = new ArrayList<TransitionUnit>(5);

    /**
     * Single slot for a transition requested while the same id was still playing;
     * onFinishAnimation launches it when mAutoStartAfter is set.
     */
    AutoStart mAutoStart = new AutoStart();
    class AutoStart {
        boolean mAutoStartAfter = false;
        int mTranstitionID;
        int mTranstitionFlag;
        boolean bReverse;
        boolean bArrowNext;
        float fTime;
    };

    /**
     * One queued request; the worker turns it into a startTrasition call.
     */
    class TransitionUnit {
        int transitionid;
        int flag;
        float time;
        boolean bArrowNext;
    }

    /**
     * onSetTextureBitmap may return null, and swapTexture then leaves the new slot empty.
     * swapTexture recycles each bitmap it uploads; openInitialPages does not.
     */
    public interface OnSetTextureListener {
        public void onInitialize();
        public void onAfterStartedTransition(int nPageIndex);
        public Bitmap onSetTextureBitmap(int nPageIndex);
    }

    public Pansy getPansy() {
        return mPansy;
    }


    /**
     * Must run before any other method, since it creates mPansy and mScreenTransition. It also
     * starts mThread, so a second call would start the same Thread again and throw
     * IllegalThreadStateException.
     */
    public void initPansyEngine(Context context, GLSurfaceView view, int nStartPageIndex
            , int nMaxPageIndex, final OnSetTextureListener listener) {

        mPansy = new Pansy();
        mScreenTransition = new ScreenTransition();

        mView = view;
        mOnSetTextureListener = listener;
        mMaxPageIndex = nMaxPageIndex;
        mCurrentPage = nStartPageIndex;

        PansyOption option = new PansyOption();
        option.bTransparent = false;
        mPansy.initializeEngine(context, view, new OnInitializationListener() {
            @Override
            public void onInitialize() {
                if(listener != null) {
                    listener.onInitialize();
                }
            }
        }, option);

        mView.setZOrderOnTop(true);

        // Daemon, so the worker does not keep the process alive.
        mThread.setDaemon(true);
        mThread.start();
    }

    /**
     * Uploads the pages around nStartPageIndex. With mMaxPageIndex 10 and start 0, previous reuses
     * page 0's bitmap and next is page 1; with start 9 the next bitmap stays null. Textures are
     * loaded only when the current bitmap exists.
     */
    public void openInitialPages(int nStartPageIndex) {
        try {
            Bitmap bmpPrev = null, bmpCur = null, bmpNext = null;
            if(mOnSetTextureListener != null) {
                bmpCur = mOnSetTextureListener.onSetTextureBitmap(nStartPageIndex);
                if(nStartPageIndex-1 < 0) {
                    bmpPrev = bmpCur; // 첫페이지 일 경우
                } else {
                    bmpPrev = mOnSetTextureListener.onSetTextureBitmap(nStartPageIndex - 1);
                }
                if(nStartPageIndex+1 < mMaxPageIndex) {
                    bmpNext = mOnSetTextureListener.onSetTextureBitmap(nStartPageIndex + 1);
                }
            }

            if (bmpCur != null) {
                mTexPrev = mPansy.loadTextureDirectly(bmpPrev);
                mTexCurrrent = mPansy.loadTextureDirectly(bmpCur);
                mTexNext = mPansy.loadTextureDirectly(bmpNext);
            }
            // The first pair handed to the transition is previous and next, unlike the pairs
            // provideTextures sets later.
            mScreenTransition.setTransitionTexture(mPansy, mTexPrev, mTexNext);

            mCurrentPage = nStartPageIndex;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With mMaxPageIndex 10 and mCurrentPage 9, 10 < 10 fails and nothing is queued. mCurrentPage
     * moves only when the worker starts a unit, so quick repeated requests can all pass this
     * check; changePageIndex clamps the result.
     */
    public void startNextTransition(int transitionid, int flag, float time) {
        if(mCurrentPage+1 < mMaxPageIndex) {
            reqStartTransition(transitionid, flag, time, true);
        }
    }

    public void startPrevTransition(int transitionid, int flag, float time) {
        if(mCurrentPage-1 >= 0) {
            reqStartTransition(transitionid, flag, time, false);
        }
    }

    /**
     * Drops the request when the same id is playing and the direction differs from the last
     * accepted one. It is also dropped when more than five units wait, so the list holds at most
     * six. A request under 500 ms after the last accepted one is dropped too: after 1000, a
     * request at 1400 is rejected and one at 1500 is accepted.
     */
    protected synchronized void reqStartTransition(int transitionid, int flag, float time, boolean bArrowNext) {
        boolean bPlayingAnimation =
                mScreenTransition.isPlayingTrasitionAnimation(mPansy, transitionid);
        if( bPlayingAnimation && mArrowNext != bArrowNext) {
            return;
        }

        if(mListUnit.size() > 5) {
            return;
        }

        long curtime = System.currentTimeMillis();
        if(curtime - nLastInputTime <500) {
            return;
        }

        nLastInputTime = curtime;

        TransitionUnit unit = new TransitionUnit();
        unit.transitionid = transitionid;
        unit.flag = flag;
        unit.time = time;
        unit.bArrowNext = bArrowNext;
        mListUnit.add(unit);

        // Set at queue time, so mArrowNext holds the latest accepted direction, which
        // changePageIndex, swapTexture and provideTextures later read.
        mArrowNext = bArrowNext;
    }

    OnEventTransitionListener mOnEventTransitionListener = new OnEventTransitionListener(){

        @Override
        public void onFinishAnimation() {
            // With a pending auto-start, textures rotate only if the latest accepted direction
            // equals the pending unit's; the pending transition then starts without another show.
            if(mAutoStart.mAutoStartAfter ) {
                if(mArrowNext == mAutoStart.bArrowNext) {
                    swapTexture();
                }
                provideTextures();

                mAutoStart.mAutoStartAfter = false;
                autoStartTrasition(mAutoStart.mTranstitionID, mAutoStart.mTranstitionFlag
                        , mAutoStart.fTime, mAutoStart.bReverse);
            } else {
                swapTexture();
                provideTextures();

                // The view is hidden only when nothing with the last id still plays and every
                // posted show has been matched; the count is kept from going below 0.
                if(!mScreenTransition.isPlayingTrasitionAnimation(mPansy, mCurTranstitionID)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mShowRefCount--;
                            if(mShowRefCount <= 0) {
                                mPansy.showView(false);
                                mShowRefCount = 0;
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onStoppedAnimation() {

        }

    };

    /**
     * If the id is playing and nothing is pending, the request is stored and the running animation
     * stopped instead of starting it. Otherwise the page index moves, textures for the new index
     * are set, and the animation starts. A request that arrives while one is already pending goes
     * straight to the start branch.
     */
    protected void startTrasition(int transitionid, int flag, float time, boolean bReverse, boolean bArrowNext) {

        if (!mAutoStart.mAutoStartAfter &&
                mScreenTransition.isPlayingTrasitionAnimation(mPansy, transitionid)) {
            mAutoStart.mAutoStartAfter = true;
            mAutoStart.mTranstitionID = transitionid;
            mAutoStart.mTranstitionFlag = flag;
            mAutoStart.fTime = time;
            mAutoStart.bReverse = bReverse;
            mAutoStart.bArrowNext = bArrowNext;

            mScreenTransition.stopTransitionAnimation(mPansy, transitionid);
        } else {
            changePageIndex();
            provideTextures();
            mScreenTransition.startTransitionAnimation(mPansy, transitionid , time, flag, bReverse, mOnEventTransitionListener);

            mCurTranstitionID = transitionid;
            // mHandler is bound to the looper of the thread that built the controller, so the
            // callback, showView and mShowRefCount run there rather than on the worker.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mOnSetTextureListener != null) {
                        mOnSetTextureListener.onAfterStartedTransition(mCurrentPage);
                    }
                    mPansy.showView(true);
                    mShowRefCount++;
                }
            });
        }
    }

    /**
     * Clamps to 0..mMaxPageIndex-1: with 10 pages, moving forward from 9 gives 10, clamped back to
     * 9.
     */
    private void changePageIndex() {
        if(mArrowNext) {
            mCurrentPage++;
            if(mCurrentPage >= mMaxPageIndex) {
                mCurrentPage = mMaxPageIndex - 1;
            }
        } else {
            mCurrentPage--;
            if(mCurrentPage < 0) {
                mCurrentPage = 0;
            }
        }
    }

    /**
     * The caller already set textures; this posts only the listener callback and neither shows the
     * view nor raises mShowRefCount.
     */
    protected void autoStartTrasition(int transitionid, int flag, float fTime, boolean bReverse) {
        changePageIndex();
        mScreenTransition.startTransitionAnimation(mPansy, transitionid , fTime, flag, bReverse, mOnEventTransitionListener);
        mCurTranstitionID = transitionid;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mOnSetTextureListener != null) {
                    mOnSetTextureListener.onAfterStartedTransition(mCurrentPage);
                }
            }
        });
    }

    /**
     * Runs after the page index has moved. Going forward to index 4 with textures for pages 2, 3
     * and 4, it deletes 2, shifts to 3 and 4, and loads page 5 as next. Backward mirrors this, and
     * an out-of-range page leaves the new slot null.
     */
    protected synchronized void swapTexture() {
        int nToLoadPage = 0;
        Bitmap bmp = null;

        if(mArrowNext) {
            nToLoadPage = mCurrentPage + 1;
        } else {
            nToLoadPage = mCurrentPage - 1;
        }

        if(nToLoadPage >= 0 && nToLoadPage < mMaxPageIndex) {
            if(mOnSetTextureListener != null) {
                bmp = mOnSetTextureListener.onSetTextureBitmap(nToLoadPage);
            }
        }

        try {
            if(mArrowNext) {
                if(mTexPrev != null) {
                    mPansy.deleteTextureDirectly(mTexPrev);
                }
                mTexPrev = mTexCurrrent;
                mTexCurrrent = mTexNext;
                mTexNext = null;
                if (bmp != null) {
                    mTexNext = mPansy.loadTextureDirectly(bmp);
                    bmp.recycle();
                }
            } else {
                if(mTexNext != null) {
                    mPansy.deleteTextureDirectly(mTexNext);
                }
                mTexNext = mTexCurrrent;
                mTexCurrrent = mTexPrev;
                mTexPrev = null;
                if (bmp != null) {
                    mTexPrev = mPansy.loadTextureDirectly(bmp);
                    bmp.recycle();
                }
            }
        } catch (Exception e) {
            // texture errors are ignored
        }
    }

    /**
     * Forward turns pair current with next, backward turns pair previous with current, following
     * mArrowNext.
     */
    private void provideTextures() {
        if(mArrowNext) {
            mScreenTransition.setTransitionTexture(mPansy, mTexCurrrent, mTexNext);
        } else {
            mScreenTransition.setTransitionTexture(mPansy, mTexPrev, mTexCurrrent);
        }
    }

// support function
    public void onResume() {
        mPansy.onResume();
    }

    public void onPause() {
        mPansy.onPause();
    }

    /**
     * Stops the engine and signals the worker loop to end.
     */
    public void onDestroy() {
        mPansy.onDestroy();
        bThreadDone = true;
    }

    /**
     * Same pairing as provideTextures, but with the direction given by the caller.
     */
    public void setTextures(boolean bArrowNext) {
        if(bArrowNext) {
            mScreenTransition.setTransitionTexture(mPansy, mTexCurrrent, mTexNext);
        } else {
            mScreenTransition.setTransitionTexture(mPansy, mTexPrev, mTexCurrrent);
        }
    }

    Handler mHandler = new Handler();

    /**
     * Posted shows minus posted hides; changed only inside mHandler runnables.
     */
    int mShowRefCount = 0;

}
