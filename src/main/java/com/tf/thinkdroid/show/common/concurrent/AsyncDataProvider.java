package com.tf.thinkdroid.show.common.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.tf.base.Debug;
import com.tf.common.imageutil.DrawingCancelInfoWrapper;

import java.util.AbstractMap;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * It takes care of asynchronous data providing. It uses a background thread
 * for producing data, and keeps produced data in a cache.
 * 
 */
public class AsyncDataProvider<Data> {

  /** A class name string for the log message. */
  private static final String TAG = "AsyncDataProvider";

  /**
   * Shared by every provider instance; while true, each background thread blocks in check() before
   * handling its next message.
   */
  private static boolean asyncDataLock = false;

  /** A producer to request the data represented by the slide id. */
  Producer<Data> producer;

  /** A consumer to consumer the data which is provided by the producer. */
  Consumer<Data> consumer;

  /** A cache storage. */
  private ConcurrentHashMap<Integer, Data> cache;

  /** A thread and a message queue are encompassed. */
  private final Handler handler;

  /**
   * A canceler to check whether the requested slide is invalidated or not for
   * the slide provider of the background thread.
   */
  private static DrawingCancelInfoWrapper drawingCancelInfo;

  /**
   * Pauses all providers; background threads wait in {@link #check()} until
   * {@link #resume()} is called.
   */
  public static synchronized void pause() {
    asyncDataLock = true;
    // Flags the shared cancel info so drawing already in progress can notice the pause; skipped
    // when no wrapper has been set.
    if (drawingCancelInfo != null) {
      drawingCancelInfo.invalidateCanceledState();
    }
  }

  /**
   * Clears the pause flag and wakes every thread waiting in check(), across all provider
   * instances.
   */
  public static synchronized void resume() {
    asyncDataLock = false;
    AsyncDataProvider.class.notifyAll();
  }

  /**
   * Runs on a provider's background thread. It waits only once, so a spurious wakeup or an
   * interrupt lets the thread continue even while the flag is still set.
   */
  public static synchronized void check() {
    try {
      if (asyncDataLock) {
        Log.d(TAG, "wait!");
        AsyncDataProvider.class.wait();
        Log.d(TAG, "wakeup!");
      }
    } catch (Exception ex) {
      Log.d(TAG, "check interrupted!", ex);
    }
  }

  /**
   * An internal interface for a data consumer. A consumer consumes the data
   * which is produced by a producer.
   */
  public interface Consumer<Data> {
    /**
     * To consume the produced data.
     * 
     * @param id
     *          a slide id
     * @param data
     *          the produced data.
     */
    void consume(int id, Data data);

    /**
     * The exception handler on a background thread.
     * 
     * @param id
     *          a slide id
     * @param t
     *          Throwable to handle.
     */
    void handleException(int id, Throwable t);
  }

  /**
   * An internal interface for a data producer. A producer produces data which
   * is represented by a slide id.
   */
  public interface Producer<Data> {
    /**
     * To return the produced data.
     * 
     * @param id
     *          a slide id.
     * @return Data which is created.
     */
    Data produce(int id) throws Exception;

    /**
     * Asks the producer to stop work on the given id. It is called from the requesting thread
     * while produce() may be running on the background thread.
     */
    void cancel(int id);
  }

  /** A request message queue. */
  protected Vector<PriorityData> priorityRequestQueue;
  /** Current requesting id. */
  protected int currentRequestId;

  /**
   * Instantiate new AsyncDataProvider instance with the default thread
   * priority. To create data which is represented by the slide id
   * 
   * @param producer
   *          a producer which returns data represented by a slide id.
   * @param consumer
   *          a consumer which consumes data and a slide id.
   */
  public AsyncDataProvider(Producer<Data> producer, Consumer<Data> consumer) {
    this(producer, consumer, Process.THREAD_PRIORITY_DEFAULT);
  }

  /**
   * Instantiate new AsyncDataProvider instance with the thread priority. To
   * create data which is represented by the slide id
   * 
   * @param producer
   *          a producer which returns data represented by a slide id.
   * @param consumer
   *          a consumer which consumes data and a slide id.
   * @param priority The priority of the internal thread
   */
  public AsyncDataProvider(Producer<Data> producer, Consumer<Data> consumer, int priority) {
    StringBuilder builder = new StringBuilder(64);
    builder.append(getClass().getSimpleName()).append("(");
    if (producer != null) {
      builder.append(producer.getClass().getSimpleName());
    } else {
      builder.append("null");
    }
    builder.append("->");
    if (consumer != null) {
      builder.append(consumer.getClass().getSimpleName());
    } else {
      builder.append("null");
    }
    builder.append(")");

    // One dedicated looper thread per provider, named after the producer and consumer classes so
    // it can be told apart in thread dumps.
    HandlerThread thread = new HandlerThread(builder.toString(), priority);
    thread.start();

    // The handler must exist before any request is sent; the fields assigned after it are read
    // only when a message is handled.
    handler = new ProviderHandler<Data>(this, thread.getLooper());

    this.producer = producer;
    this.consumer = consumer;

    // a cache storage
    cache = new ConcurrentHashMap<Integer, Data>();

    priorityRequestQueue = new Vector<PriorityData>();
  }

  /**
   * Destructor
   */
  public void destroy() {
    // Only the looper is stopped. Messages still queued are dropped, and requests left in
    // priorityRequestQueue are not cleared.
    handler.getLooper().quit();
    consumer = null;
    producer = null;
    cache.clear();
  }

  /**
   * To send a request message to the producer with a slide id.
   * 
   * @param id
   *          a slide id
   */
  public void sendRequest(int id) {
    sendRequest(PriorityData.DEFAULT_PRIORITY, id);
  }

  /**
   * To send a request message to the producer with a priority and a slide id.
   * 
   * @param priority
   *          request priority.
   * @param id
   *          a slide id
   */
  public void sendRequest(int priority, int id) {
    // The queue is updated before the size test, so a size below 2 means this request is the only
    // one pending and no handler message is in flight yet.
    arrangeRequestQueue(priority, id);
    // A message is only sent when no other request is pending.
    if (priorityRequestQueue.size() < 2) {
      Handler handler = this.handler;
      if (Debug.isDebug()) {
        Debug.println(getClass().getSimpleName(), "SEND_REQUEST: " + id);
      }

      Message message = Message.obtain(handler, id);
      handler.sendMessage(message);
    }
  }

  /**
   * To send a request message to the producer with a slide id. The message will
   * be processed after the given <code>delayMillis</code>.
   * 
   * @param id
   *          a slide id
   * @param dealyMillis 
   *          The delay (in milliseconds) until the message 
   *                      will be handled
   */
  public void sendRequestDelayed(int id, long dealyMillis) {
    arrangeRequestQueue(PriorityData.DEFAULT_PRIORITY, id);
    // A message is only sent when no other request is pending.
    if (priorityRequestQueue.size() < 2) {
      Handler handler = this.handler;
      if (Debug.isDebug()) {
        Debug.println(getClass().getSimpleName(), "SEND_REQUEST: " + id);
      }

      Message message = Message.obtain(handler, id);
      handler.sendMessageDelayed(message, dealyMillis);
    }
  }
  
  /**
   * Lower numbers are more urgent: 0 is top and cancelable, 2 is the lowest. A priority above
   * MAX_PRIORITY is ignored, so no request is queued. Any earlier entry for the same id is
   * replaced, not duplicated.
   */
  protected void arrangeRequestQueue(int priority, int id) {
    if (priority > PriorityData.MAX_PRIORITY) {
      // Disregard if it's out of priority range.
      return;
    }
    synchronized (priorityRequestQueue) {
      PriorityData pData = new PriorityData(priority, id);
      removeRequestMessage(id);

      if (this.currentRequestId != -1 && id != this.currentRequestId) {
        // Cancel current if new request has top priority or has higher priority than
        // current.
        int idOfCurrentThumb = this.currentRequestId;
        int priorityOfCurrentThumbData = getPriorityForRequest(idOfCurrentThumb);
        // A priority of -1 means the current id is no longer queued, so only a
        // TOP_PRIORITY_CANCELABLE request cancels it then.
        if (priorityOfCurrentThumbData > priority || priority == PriorityData.TOP_PRIORITY_CANCELABLE) {
          this.producer.cancel(idOfCurrentThumb);
        }
      }

      // Only one request stays at top priority: older top requests are demoted to
      // DEFAULT_PRIORITY, except the one now being produced.
      if (priority == PriorityData.TOP_PRIORITY_CANCELABLE) {
        // Lower the priority of all other cancelable requests.
        for (int i = 0; i < priorityRequestQueue.size(); i++) {
          PriorityData data = priorityRequestQueue.get(i);
          if (data.priority == PriorityData.TOP_PRIORITY_CANCELABLE && data.slideId != this.currentRequestId) {
            data.priority++;
          }
        }
      }
      priorityRequestQueue.add(pData);
    }
  }

  /**
   * To cancel the requested request message.
   * 
   * @param id
   *          a slide id.
   */
  public void cancelRequest(int id) {
    removeRequestMessage(id);

    // To cancel, if still the slide is rendering something.
    if (this.currentRequestId == id) {
      this.producer.cancel(this.currentRequestId);
    }
  }

  /**
   * The index advances only when nothing is removed, so consecutive matches are not skipped.
   */
  protected void removeRequestMessage(int id) {
    synchronized (priorityRequestQueue) {
      for (int i = 0; i < priorityRequestQueue.size();) {
        PriorityData data = priorityRequestQueue.get(i);
        if (data.slideId == id) {
          priorityRequestQueue.remove(i);
        } else {
          i++;
        }
      }
    }
  }

  /**
   * Returns null when the queue is empty. Any top-priority entry wins, the most recently added one
   * first; otherwise the newest entry of the lowest priority number from 1 to 2 is taken.
   */
  protected PriorityData findTopPriorityRequestMessage() {
    PriorityData topPriorityData = null;

    synchronized (priorityRequestQueue) {
      // Start loop with default priority.
      for (int currentPriority = PriorityData.DEFAULT_PRIORITY; currentPriority <= PriorityData.MAX_PRIORITY; currentPriority++) {
        // Check the most recent requests (at the end of the vector) first.
        for (int i = priorityRequestQueue.size() - 1; i >= 0; i--) {
          PriorityData data = priorityRequestQueue.get(i);
          if (data.priority == PriorityData.TOP_PRIORITY_CANCELABLE) {
            // A top priority request is always taken first.
            topPriorityData = data;
            break;
          } else {
            // Otherwise take the most recent request of the current priority.
            if (topPriorityData == null && data.priority == currentPriority) {
              topPriorityData = data;
            }
          }
        }
        if (topPriorityData != null) {
          break;
        }
      }
    }
    return topPriorityData;
  }

  /**
   * Get priority for id.
   * 
   * @param id
   *          a slide id.
   * @return priority level. Return -1 if not found.
   */
  public int getPriorityForRequest(int id) {
    // Returns the first match; arrangeRequestQueue keeps at most one entry per id.
    int priority = -1;

    synchronized (priorityRequestQueue) {
      for (int i = 0; i < priorityRequestQueue.size(); i++) {
        PriorityData data = priorityRequestQueue.get(i);
        if (data.slideId == id) {
          priority = data.priority;
          break;
        }
      }
    }

    return priority;
  }

  /**
   * -1 means nothing is being produced. The field is written on the background thread and read
   * elsewhere without synchronization.
   */
  public int getCurrentRequestId() {
    return this.currentRequestId;
  }

  /**
   * To return the cache size.
   * 
   * @return Integer the cache size.
   */
  public int getDataCount() {
    return cache.size();
  }

  /**
   * To store the data into the cache.
   * 
   * @param id
   *          the storage key.
   * @param data
   *          Data to store.
   */
  public void putData(int id, Data data) {
    cache.put(id, data);
  }

  /**
   * To return the data by the slide id.
   * 
   * @param id
   *          the storage key.
   * @return data or null if there is no data mapped to the given key.
   */
  public Data getData(int id) {
    return cache.get(id);
  }

  /**
   * To remove the cached data represented by the slide id.
   * 
   * @param id
   *          the storage key.
   * @return data or null if there is no data mapped to the given key.
   */
  public Data removeData(int id) {
    return cache.remove(id);
  }

  /**
   * To remove all stored data.
   */
  public void removeAllData() {
    // Removing keys while iterating is allowed by the ConcurrentHashMap key view; entries added at
    // the same time may remain.
    Set<Integer> idList = cache.keySet();
    for (Integer key : idList) {
      cache.remove(key);
    }
  }

  /**
   * To return all keys in the storage.
   * 
   * @return Set<Integer> return keys.
   */
  public Set<Integer> getKeySet() {
    // This is a live view of the cache keys, so removing a key from it also removes the cached
    // data.
    return cache.keySet();
  }

  /**
   * return all cached keys which are not contained in the given keys.
   * 
   * @param except
   *          keys to leave out.
   * @return the remaining cached keys.
   */
  public Vector<Integer> getKeySetExceptFor(Vector<Integer> except) {
    Vector<Integer> keySet = new Vector<Integer>();

    Set<Integer> idList = cache.keySet();
    for (Integer key : idList) {
      if (!except.contains(key)) {
        keySet.add(key);
      }
    }
    return keySet;
  }
}
