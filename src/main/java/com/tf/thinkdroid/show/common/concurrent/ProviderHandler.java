package com.tf.thinkdroid.show.common.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tf.base.Debug;
import com.tf.show.util.ShowMemoryManager;

/**
 * An internal handler class. It uses a different looper thread for the
 * producing data. The data is provided and consumed by producer and consumer.
 */
class ProviderHandler<Data> extends Handler {
  private final AsyncDataProvider<Data> asyncDataProvider;

  ProviderHandler(AsyncDataProvider<Data> asyncDataProvider, Looper looper) {
    super(looper);
    this.asyncDataProvider = asyncDataProvider;
  }

  @Override
  public void handleMessage(Message msg) {
    // Blocks here while AsyncDataProvider.pause() is in effect.
    AsyncDataProvider.check();
    super.handleMessage(msg);
    PriorityData priorityData = asyncDataProvider.findTopPriorityRequestMessage();
    // Each message handles only the best pending request, no matter which id the message carried.
    // If that request is already being produced, the message ends here.
    if (priorityData == null || asyncDataProvider.currentRequestId == priorityData.slideId) {
      return;
    }

    int id = priorityData.slideId;
    // When memory is low, all queued requests are dropped and nothing is produced.
    if (! ShowMemoryManager.getInstance().isEnoughMemory()) {
      asyncDataProvider.priorityRequestQueue.removeAllElements();
      return;
    }
    if (Debug.isDebug()) {
      Debug.println(getClass().getSimpleName(), "HANDLE_MESSAGE_FOR_" + id);
    }

    asyncDataProvider.currentRequestId = id;

    // create data in the background thread and invoke the
    // trigger listeners.
    AsyncDataProvider.Producer<Data> producer = asyncDataProvider.producer;
    if (producer != null) {
      Data dataToConsume = null;
      Throwable exception = null;
      try {
        dataToConsume = producer.produce(id);
      } catch (Throwable e) {
        exception = e;
      }

      if (dataToConsume != null) {
        if (Debug.isDebug()) {
          Debug.println(getClass().getSimpleName(), "PRODUCED_DATA_FOR_" + id + ": "
              + dataToConsume);
          }

        respondToConsumer(id, dataToConsume);
      } else if (exception != null) {
        exceptionToConsumer(id, exception);
      }
      // The current id is reset before the queue is updated, so a cancel arriving now is not sent
      // for this finished id.
      asyncDataProvider.currentRequestId = -1;
      synchronized (asyncDataProvider.priorityRequestQueue) {
        asyncDataProvider.priorityRequestQueue.remove(priorityData);
        // A null result, whether from an exception or from cancellation, requeues the id one
        // priority level lower. Example: priority 0 becomes 1, then 2; a failure at 2 is dropped.
        if (dataToConsume == null && priorityData.priority < PriorityData.MAX_PRIORITY) {
          // Reschedule this data if it failed.
          int priority = priorityData.priority + 1;
          PriorityData pData = new PriorityData(priority, id);
          asyncDataProvider.priorityRequestQueue.add(pData);
        }
      }
      // Keeps the chain going; the message id -1 is unused, because the next request is chosen
      // from the queue.
      if (asyncDataProvider.priorityRequestQueue.size() > 0) {
        Message message = Message.obtain(this, -1);
        sendMessage(message);
      }
    }
  }

  /**
   * To consume the data which is produced by a producer.
   * 
   * @param id
   *          the request ID
   * @param dataToConsume
   *          the consumption data
   */
  protected void respondToConsumer(int id, Data dataToConsume) {
    AsyncDataProvider.Consumer<Data> consumer = asyncDataProvider.consumer;
    if (consumer != null) {
      if (Debug.isDebug()) {
        Debug.println(getClass().getSimpleName(), "POST_TO_CONSUME_DATA_FOR_" + id);
      }

      consumer.consume(id, dataToConsume);
    }
  }

  /**
   * To notify the exception which happened on producing the data.
   * 
   * @param id
   *          the request ID
   * @param exception
   *          the exception to consume
   */
  protected void exceptionToConsumer(int id, Throwable exception) {
    AsyncDataProvider.Consumer<Data> consumer = asyncDataProvider.consumer;
    if (consumer != null) {
      if (Debug.isDebug()) {
        Debug.println(asyncDataProvider.getClass().getSimpleName(), "CONSUME_EXCEPTION_FOR_" + id
            + ": " + exception);
      }

      consumer.handleException(id, exception);
    }
  }
}
