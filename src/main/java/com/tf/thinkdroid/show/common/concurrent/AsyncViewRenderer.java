package com.tf.thinkdroid.show.common.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.tf.show.util.ShowMemoryManager;

import java.util.Iterator;
import java.util.Vector;

/**
 * Renders requests one at a time, in FIFO order, on its own looper thread. The head of
 * mRequestQueue is the request being drawn until it finishes.
 */
public class AsyncViewRenderer<View> implements Handler.Callback {
  
  /** The message id for sending the request. */
  private static final int MSG_RENDERING_REQUEST = 777;
  
  /** A request message queue. */
  private Vector<RenderingRequest> mRequestQueue;
  
  /** The handler which has the looper thread. */
  private final Handler mBackgroundHandler;
  
  /** The background renderer to draw the SlideView. */
  private final BackgroundRenderer<View> mBackgroundRenderer;
  
  public interface BackgroundRenderer<View> {
    
    /**
     * render for the View.
     * @param requestId the request id to render.
     */
    public void onDrawBackground(int requestId) throws Throwable;
    
    /**
     * The exception handler on a background thread.
     * @param id   a slide id. 
     * @param t    Throwable to handle.
     */
    public void onException(int id, Throwable t);
    
    /**
     * The low memory handler on a background thread.
     * @param id    a slide id
     */
    public void onLowMemory(int id);
  }
  
  /**
   * Constructor for the new instance of the AsyncViewRenderer.
   * @param backgroundRenderer 
   *        the background renderer.
   */
  public AsyncViewRenderer(BackgroundRenderer<View> backgroundRenderer) {
    this(backgroundRenderer, Process.THREAD_PRIORITY_DEFAULT);
  }
  
  /**
   * Constructor for the new instance of the AsyncViewRenderer.
   * @param backgroundRenderer 
   *        the background renderer.
   * @param priority
   *        The priority of the new thread.       
   */
  public AsyncViewRenderer(BackgroundRenderer<View> backgroundRenderer, int priority) {
    if (backgroundRenderer == null) {
      throw new IllegalArgumentException("The background renderer argument is null");
    }
    
    // Build the string to name the new thread.
    StringBuilder builder = new StringBuilder(64);
    builder.append(getClass().getSimpleName()).append("(");
    if (backgroundRenderer != null) {
      builder.append(backgroundRenderer.getClass().getSimpleName());
    } else {
      builder.append("null");
    }
    builder.append(")");
    
    HandlerThread thread = new HandlerThread(builder.toString(), priority);
    thread.start();
    
    mBackgroundRenderer = backgroundRenderer;
    mBackgroundHandler = new Handler(thread.getLooper(), this);
    mRequestQueue = new Vector<RenderingRequest>();
  }
  
  /**
   * Destructor
   */
  public void destroy() {
    mBackgroundHandler.getLooper().quit();
  }
  
  /**
   * Send the request. 
   */
  public void sendRequest(int slideId) {
    if (slideId != -1) {
      // Queued and in-flight requests are not duplicated. A request for -1 is ignored completely.
      if (mRequestQueue.size() > 0) {
        // Skip if this request is the one being processed.
        RenderingRequest current = mRequestQueue.get(0);
        if ((current != null) && (current.mRequestId == slideId)) {
          return;
        }
        // If the request has already been queued, we shouldn't add it again.
        synchronized (mRequestQueue) {
          for (RenderingRequest request : mRequestQueue) {
            if (request.mRequestId == slideId) {
              return;
            }
          }
        }
      }
      
      mRequestQueue.add(new RenderingRequest(slideId));
      // Only start processing when the queue was empty; otherwise it is already running.
      if (mRequestQueue.size() == 1) {
        Handler handler = mBackgroundHandler;
        Message message = Message.obtain(handler, MSG_RENDERING_REQUEST);
        mBackgroundHandler.sendMessageAtTime(message, SystemClock.uptimeMillis());
      }
    }
  }
  
  /**
   * Clearing the request queue which remains unprocessed. 
   */
  public void clearRequestQueue() {
    // This can also remove the request currently being drawn. handleMessage then removes it by
    // identity, which does nothing, and stops the chain once the queue is empty.
    if (mRequestQueue.size() > 0) {
      mRequestQueue.removeAllElements();
    }
  }
  
  @Override
  public boolean handleMessage(Message message) {
    switch (message.what) {
      case MSG_RENDERING_REQUEST:
        BackgroundRenderer<View> backgroundRenderer = mBackgroundRenderer;
        RenderingRequest request = null;
        try {
          // The queue may have been cleared since the message was posted; if it is empty, nothing
          // is drawn.
          request = mRequestQueue.get(0);
        } catch (ArrayIndexOutOfBoundsException e) {
          break;
        }
        
        // When memory is low, the renderer is notified for the head request and every pending
        // request is dropped.
        if (!ShowMemoryManager.getInstance().isEnoughMemory()) {
          backgroundRenderer.onLowMemory(request.mRequestId);
          mRequestQueue.removeAllElements();
          break;
        }
        
        try {
          backgroundRenderer.onDrawBackground(request.mRequestId);
        } catch (Throwable t) {
          backgroundRenderer.onException(request.mRequestId, t);
        }
        
        // The request is removed by identity rather than index, because the queue may have changed
        // while drawing.
        mRequestQueue.remove(request);
        if (mRequestQueue.size() > 0) {
          Handler handler = mBackgroundHandler;
          Message messageItem = Message.obtain(handler, MSG_RENDERING_REQUEST);
          mBackgroundHandler.sendMessageAtTime(messageItem, SystemClock.uptimeMillis());
        }
        break;
    }
    return true;
  }
}
