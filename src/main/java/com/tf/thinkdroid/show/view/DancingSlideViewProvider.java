/*
 * Supplies slide views from a fixed ring of five reusable SlideViews and draws them on a
 * background thread. Document state changes drive it: state 2 builds the ring and starts the
 * thread, and states 3 and 4 open the view for the active slide. A view request goes through the
 * ring's get, which binds a view to the slide index and passes it to dance; dance wakes the worker
 * through lock. The worker then renders around that slide, ahead or behind depending on the
 * direction of travel, and rebinds ring views to other slide ids as it goes. A newer request sets
 * turn, which cuts the current pass short.
 */
package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.HashMap;
import java.util.Iterator;

public abstract class DancingSlideViewProvider implements
        ISlideViewProvider, StateChangeListener<Integer>, Runnable {
    /**
     * Worker thread running run(); created in init and interrupted by destroy.
     */
    Thread dancer;
    boolean running;
    SlideView target;
    /**
     * Set by dance when a new target arrives and cleared at the start of each worker pass; forward
     * and backward test it before every step and abandon the pass.
     */
    boolean turn;
    SlideViewRing viewRing;
    /**
     * Number of views in the ring.
     */
    int size=5;
    /**
     * Slides covered when moving forward; moving backward uses size-right as its step.
     */
    int right=3;
    /**
     * Guards target for the wait and notify handshake between dance and tap.
     */
    Object lock=new Object();
    ShowActivity context;
    protected Show core;
    /**
     * The last view the worker served; its index sets the direction of the next pass.
     */
    SlideView previousView=null;

    public DancingSlideViewProvider(ShowActivity context, Show core) {
        this.context=context;
        this.core=core;
        this.core.addDocumentStateChangeListener(this);
    }

    /**
     * Records the latest requested view, flags the running pass to stop, and wakes a worker
     * blocked in tap.
     */
    private void dance(SlideView view) {
        synchronized (lock) {
            System.out.println("Slide.Thread.dance");
            target=view;
            turn=true;
            lock.notifyAll();
        }
    }

    /**
     * Blocks only when no request is pending; if dance set a target during the pass, it returns at
     * once so the loop serves that request next.
     */
    private void tap() throws InterruptedException {
        synchronized (lock) {
            if (target==null) {
                System.out.println("Slide.Thread.tap");
                lock.wait();
                System.out.println("Slide.Thread.start");
            }
        }
    }

    @Override
    public void run() {
        running=true;
        while (running) {
            try {
                // Cleared before target is read, so a dance that comes after this point still
                // stops the pass that follows.
                turn=false;
                SlideView current=this.target;
                if (current!=null) {
                    if (isForward(current)) {
                        forward(current, right);
                    } else {
                        backward(current, size-right);
                    }
                    synchronized (lock) {
                        // Clears target only when no newer request has replaced it during the
                        // pass.
                        if (target==current) {
                            target=null;
                        }
                    }
                }
                tap();
            } catch (Exception ex) {
                ex.printStackTrace();
                target=null;
            }
        }
    }

    /**
     * Compares the index recorded for the view with the previous view's index; the first call
     * counts as forward. Example: previous index 3 and current index 1 give backward.
     */
    private boolean isForward(SlideView current) {
        boolean status=true;
        if (previousView!=null) {
            if (current.getIndex()>=previousView.getIndex()) {
                status=true;
            } else status=false;
        }
        previousView=current;
        System.out.println("Slide.forward:"+status+" "+(current.getIndex()));
        return status;
    }

    private boolean turn() {
        if (turn) {
            System.out.println("Slide.turn:");
        }
        return turn;
    }

    /**
     * Renders the target slide and the slides after it, stopping at the document end. Example:
     * start 4, step 3, count 6 gives max 6, so slides 4 and 5 are rendered. An unknown slide id
     * gives -1, and nothing is done.
     */
    private void forward(SlideView slide, int step) {
        int startIndex=core.getDocument().convertSlideIdToIndex(slide.getSlideId());
        if (startIndex>-1) {
            int count=core.getDocument().getTotalSlideCount();
            SlideView currentView=slide;
            int max=startIndex+step>count?count:startIndex+step;
            for (int i=startIndex;i<max;i++) {
                if (turn()) {
                    break;
                }
                step(currentView, i);
                // The requested slide is invalidated right after it is drawn, so it appears before
                // its neighbours are finished.
                if (i==startIndex) {
                    slide.postInvalidate();
                }
                currentView=currentView.next();
            }
        }
    }

    /**
     * Renders the target slide and down to step slides before it, going no lower than index 0.
     * Example: start 1 and step 2 give max 0, so slides 1 and 0 are rendered.
     */
    private void backward(SlideView slide, int step) {
        int startIndex=core.getDocument().convertSlideIdToIndex(slide.getSlideId());
        if (startIndex>-1) {
            SlideView currentView=slide;
            int max=startIndex-step<0?0:startIndex-step;
            for (int i=startIndex;i>=max;i--) {
                if (turn()) {
                    break;
                }
                step(currentView, i);
                if (i==startIndex) {
                    slide.postInvalidate();
                }
                currentView=currentView.previous();
            }
        }
    }

    /**
     * Rebinds a view that holds another slide id, renders it, and moves its ring entry to the new
     * index; a view already holding the slide is rendered only when it is not ready.
     */
    private void step(SlideView view, int index) {
        int requestIndex=index;
        int requestID=core.getDocument().convertIndexToSlideId(requestIndex);
        int id=view.getSlideId();
        System.out.println("Slide.Thread.doing:rindex:"+requestIndex+" rid:"+requestID+" "+id+" id:"+view.isReady()+" index:"+view.getIndex());
        if (requestID!=id) {
            view.setSlideId(requestID);
            render(view);
            viewRing.updateIndex(view, requestIndex);
        } else if (!view.isReady()) {
            render(view);
        }
    }

    /**
     * The rendering state becomes 2 while drawing, 3 on success and 0 on failure. A view already
     * in state 2 is skipped and still reports true. Synchronized on the provider, so the worker
     * and the calling thread never render at the same time.
     */
    private synchronized boolean render(SlideView slideView) {
        boolean result=true;
        if (!slideView.isCanceled()) {
            if (slideView.getRenderingState()!=2) {
                slideView.setRenderingState((byte) 2);
                BitmapDrawable d=slideView.getDrawable();
                if (slideView.renderSlideDrawable(d)) {
                    slideView.setRenderingState((byte) 3);
                } else {
                    slideView.setRenderingState((byte) 0);
                    result=false;
                }
            }
        } else {
            result=false;
        }
        return result;
    }

    @Override
    public void stateChanged(StateChangeEvent<Integer> e) {
        System.out.println("Slide.stateChanged:"+(e.getNewState()));
        // Other states are ignored.
        switch(e.getNewState()) {
            case 2:
                init();
                break;
            case 3:
                openFirstSlideView();
                break;
            case 4:
                openActiveSlideView();
                break;
        }
    }

    /**
     * Must run before any view is requested, because viewRing stays null until it does.
     */
    private void init() {
        viewRing=new SlideViewRing(size);
        dancer=new Thread(this);
        dancer.start();
    }

    /**
     * A circular, doubly linked set of views, plus a map from each view's slide index to the view.
     */
    public class SlideViewRing {
        StringBuffer buffer=new StringBuffer();
        SlideView[] list;
        HashMap<Integer, SlideView> map;

        /**
         * Each view gets a bitmap drawable sized to the slide times the storage's bitmap scale,
         * and initial indices 0 to size-1. The last view is then linked back to the first, so size
         * must be at least one.
         */
        public SlideViewRing(int size) {
            this.list=new SlideView[size];
            map=new HashMap<Integer, SlideView>(size);
            SlideBitmapStorage bitmapStorage=context.getBitmapStorage();
            float scaleOfBitmap=bitmapStorage.getBitmapScale((byte) 1);
            SlideView previosView=null;
            for (int i=0;i<size;i++) {
                SlideView currentView=createSlideView(context);
                BitmapDrawable drawable=new BitmapDrawable(bitmapStorage.createSlideViewBitmap());
                int width=Math.round(currentView.getSlideWidth()*scaleOfBitmap);
                int height=Math.round(currentView.getSlideHeight()*scaleOfBitmap);
                drawable.setBounds(0, 0, width, height);
                currentView.setRenderingState((byte) 0);
                currentView.setDrawable(drawable);
                this.list[i]=currentView;

                if (previosView!=null) {
                    currentView.setPrevios(previosView);
                    previosView.setNext(currentView);
                }
                currentView.setIndex(i);
                map.put(i, currentView);

                previosView=currentView;
            }
            previosView.setNext(list[0]);
            list[0].setPrevios(previosView);
            print("init");
        }

        /**
         * Takes the view under the first key the map's iterator returns and moves it to index.
         */
        private SlideView getNearest(int index) {
            Iterator<Integer> iterator=map.keySet().iterator();
            int nearIndex=iterator.next();
            SlideView view=map.get(nearIndex);
            updateIndex(view, index);
            return view;
        }

        /**
         * If async is set, hands the view to the worker; otherwise renders it on the calling
         * thread.
         */
        private void refresh(SlideView view, boolean async) {
            if (async) {
                dance(view);
            } else {
                render(view);
            }
        }

        public SlideView get(int index) {
            return get(index, true);
        }

        /**
         * Logs each map key with its view's slide id and index, then empties the shared buffer for
         * the next call.
         */
        private void print(String tag) {
            SlideView view;
            int id, sindex;
            int index;
            Iterator<Integer> iterator=map.keySet().iterator();
            buffer.append("Slide.ringlist:"+tag+" ");
            while (iterator.hasNext()) {
                index=iterator.next();
                view=map.get(index);
                id=view.getSlideId();
                sindex=view.getIndex();

                buffer.append(" id:"+id+"="+index+"+"+sindex+" ");
            }
            System.out.println(buffer.toString());
            buffer.setLength(0);
        }

        /**
         * Moves a view's map entry from its old index to newIndex. If newIndex is already taken,
         * the entry goes back under the old index and the view's index does not change. A view
         * whose index is absent from the map is added under that index.
         */
        public synchronized void updateIndex(SlideView view, int newIndex) {
            print("updateIndex1:"+view.getIndex()+","+newIndex+" ");
            int oldIndex=view.getIndex();
            SlideView removedView;
            if (map.containsKey(oldIndex)) {
                removedView=map.remove(oldIndex);

                if (removedView!=null) {
                    if (!map.containsKey(newIndex)) {
                        removedView.setIndex(newIndex);
                        map.put(newIndex, removedView);
                    } else {

                        map.put(removedView.getIndex(), removedView);
                    }
                } else {
                    System.out.println("Slide.updateIndexfailed1:"+view.getIndex()+" "+newIndex);
                    view.setRenderingState((byte) 0);
                }
            } else {
                System.out.println("Slide.updateIndexfailed2:"+view.getIndex()+" "+newIndex);
                map.put(oldIndex, view);
            }
        }

        /**
         * A slide id of zero or less means there is no slide at index, and null is returned. An
         * index with no view takes over another view, draws it at once and then also queues it for
         * the worker, so its neighbours get drawn. A mapped view is rebound and refreshed as the
         * flag asks.
         */
        public synchronized SlideView get(int index, boolean refresh) {
            int id=core.getDocument().convertIndexToSlideId(index);
            SlideView view;
            if (id>0) {
                view=map.get(index);

                if (view==null) {
                    view=getNearest(index);
                    view.setSlideId(id);
                    render(view);
                    view.postInvalidate();
                    refresh(view, true);
                } else {
                    view.setSlideId(id);
                    refresh(view, refresh);
                }
            } else {
                view=null;
            }
            return view;
        }
    }

    /**
     * Draws on the calling thread, passing false, so the first view shown is already drawn; an
     * active index below zero does nothing.
     */
    void openFirstSlideView() {
        int activeSlideIndex=context.getCore().getActiveSlideIndex();
        if (activeSlideIndex>=0) {
            SlideView view=viewRing.get(activeSlideIndex, false);
            context.changeEmptySlideView(view);
        }
    }

    /**
     * Goes through getView, so the worker draws the view and its neighbours.
     */
    void openActiveSlideView() {
        int activeSlideIndex=context.getCore().getActiveSlideIndex();
        if (activeSlideIndex>=0) {
            SlideView view=getView(context, activeSlideIndex, true);
            context.changeEmptySlideView(view);
        }
    }

    @Override
    public void setSlideViewsEmpty() {
    }

    /**
     * Ignores the context and the rendering flag; the ring decides how the view is drawn.
     */
    @Override
    public SlideView getView(Context context, int slideIndex, boolean isDirectRendering) {
        SlideView view=viewRing.get(slideIndex);
        System.out.println("Slide.getView:"+slideIndex+" "+view.isReady());
        return view;
    }

    @Override
    public void clearSlideViews() {
    }

    /**
     * The interrupt breaks the wait in tap, and with running false the worker loop exits.
     */
    @Override
    public void destroy() {
        running=false;
        if (dancer!=null && dancer.isAlive()) {
            dancer.interrupt();
        }
    }

    @Override
    public void cancelRequest(int slideID) {
        System.out.println("Slide.cancelRequest:"+slideID);
    }

    @Override
    public void sendRequest(int slideID, SlideView view) {
    }

    @Override
    public Drawable removeSlideDrawable(int id) {
        return null;
    }

    /**
     * Drawables stay in the ring's views, so none is looked up by id.
     */
    @Override
    public Drawable getSlideDrawable(int id) {
        return null;
    }

    /**
     * Called once for each ring slot when the ring is built.
     */
    protected abstract SlideView createSlideView(Context context);
}
