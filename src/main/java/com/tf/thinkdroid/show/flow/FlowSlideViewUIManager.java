/*
 * Wires the flow view, its scroller and the provider together, then finishes setup once the
 * document is ready. create always connects the provider and view spacing. When a document exists
 * in state 2 or later, or when there is no core, create also registers the selection listener and
 * starts polling. performProcess and performInternalProcess re-post each other every 150 ms until
 * the document state is above 2. Then they select and scroll to the active slide, start the shared
 * ShowViewRefresher, attach input and visibility listeners, and read zoom limits from the
 * provider. remove stops and detaches that same refresher and clears the scroller's listeners.
 */
package com.tf.thinkdroid.show.flow;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.widget.ZoomScrollView;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

public class FlowSlideViewUIManager {
    
    private ShowActivity mActivity;
    private ShowViewRefresher mRefresher;
    private FlowSlideViewSelectionChangeListener mSelectionChangeListener;
    private FlowSlideViewVisibleIndexChangeListener mVisibleIndexChangeListener;
    
    /**
     * Delay between checks of the document state while waiting for it to pass 2.
     */
    private static final long FLOWVIEW_PROCESS_RETRY_TIME_MS = 150;   
    
    public FlowSlideViewUIManager(ShowActivity activity) {
        mActivity = activity;
    }
    
    public final View create(FlowSlideViewProvider provider) {
        
        Show core = mActivity.getCore();
        ZoomScrollView scroller = (ZoomScrollView) mActivity.findViewById(R.id.show_ui_flow_scroller);
        
        if (core != null) {
            AsyncShowDoc document = core.getDocument();
            // With no document, or a document in a state below 2, only the provider and spacing
            // are set. The selection listener is not registered and no polling starts.
            if (document == null || document.getState() < 2) {
                
                FlowSlideView flow = (FlowSlideView) mActivity.findViewById(R.id.show_ui_flow);
                // The system touch slop, in pixels, doubles as the gap between slide views.
                int sizeUnit = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                flow.setViewProvider(provider);
                flow.setViewSpace(sizeUnit); 

                return scroller;
            }
        }
        
        FlowSlideView flow = (FlowSlideView) mActivity.findViewById(R.id.show_ui_flow);
        int sizeUnit = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        flow.setViewProvider(provider);
        flow.setViewSpace(sizeUnit); 
        
        flow.setOnSelectionChangeListener(getSelectionChangeListener());
        
        // Starts the polling chain that finishes setup once the document state is above 2.
        performProcess();

        return scroller;
    }
    
    public final void remove() {
        ShowViewRefresher refresher = getViewRefresher();
        // Stopping only clears the refresher's running flag on the UI thread. Detaching the target
        // also keeps any queued message from calling refresh.
        refresher.stopRefersher();
        refresher.detachTarget();
        
        ZoomScrollView scroller = (ZoomScrollView) mActivity.findViewById(R.id.show_ui_flow_scroller);
		
        if (scroller != null) {
        	scroller.setOnTouchListener(null);
            scroller.setOnKeyListener(null);
        }
    }
    
    private final void performProcess() {
        
        FlowSlideView flow = (FlowSlideView) mActivity.findViewById(R.id.show_ui_flow);
        
        if (flow != null) {
            // The delayed post runs the check on the UI thread after
            // FLOWVIEW_PROCESS_RETRY_TIME_MS.
            flow.postDelayed(new Runnable() {
                public void run() {
                    performInternalProcess();
                }                
            }, FLOWVIEW_PROCESS_RETRY_TIME_MS);
        }

    }
    
    private final void performInternalProcess() {
        
        if (mActivity.getCore() != null) {
            AsyncShowDoc document = mActivity.getCore().getDocument();
            
            // Setup proceeds only for state 3 or above. A document still at state 2 takes the else
            // branch and is checked again.
            if (document != null && 2 < document.getState()) {
                ZoomScrollView scroller = (ZoomScrollView) mActivity.findViewById(R.id.show_ui_flow_scroller);
                FlowSlideView flow = (FlowSlideView) mActivity.findViewById(R.id.show_ui_flow);
                
                if (flow != null) {
                    flow.initializeSelectedIndex(mActivity.getCore().getActiveSlideIndex());
                
                    Rect rect = new Rect();
                    // Fills rect with the active slide's bounds so that the scroller can bring
                    // that slide into view.
                    flow.getFlowViewBounds(mActivity.getCore().getActiveSlideIndex(), rect);
                    scroller.scrollTo(rect.left, rect.top);
                    
                    ShowViewRefresher refresher = getViewRefresher();
                    flow.setViewRefresher(refresher);
                    refresher.attachTarget(flow);
                    // The refresher is attached to the flow view before it starts, so its first
                    // tick already has a target.
                    refresher.startRefresher();
                    
                    flow.setOnVisibleChangeListener(getVisibleIndexChangeListener());
                    
                    // Register special input listener. 
                    scroller.setOnTouchListener(mActivity.getInputHandler());
                    scroller.setOnKeyListener(mActivity.getInputHandler());
                                
                    scroller.setOnViewSizeChangedListener(flow);
                                
                    FlowSlideViewProvider provider = flow.getViewProvider();
                    // Both zoom getters throw unless the provider has been prepared, so
                    // prepareViews must have succeeded by this point.
                    flow.setMinimumZoom(provider.getMinimumZoom());
                    flow.setMaximumZoom(provider.getMaximumZoom());
                }
            } else {
                // Re-posts the same check, so polling goes on until the document's state exceeds 2
                // or the core disappears.
                performProcess();               
            }
        }
        
    }
    
    private ShowViewRefresher getViewRefresher() {
        if (mRefresher == null) {
            mRefresher = new ShowViewRefresher(mActivity);
        }
        
        return mRefresher;
    }
    
    private FlowSlideViewSelectionChangeListener getSelectionChangeListener() {
        if (mSelectionChangeListener == null) {
            mSelectionChangeListener = 
                new FlowSlideViewSelectionChangeListener(mActivity);
        }
        
        return mSelectionChangeListener;
    }
    
    private FlowSlideViewVisibleIndexChangeListener getVisibleIndexChangeListener() {
        if (mVisibleIndexChangeListener == null) {
            mVisibleIndexChangeListener = 
                new FlowSlideViewVisibleIndexChangeListener(mActivity);
        }
        
        return mVisibleIndexChangeListener;
    }

}
