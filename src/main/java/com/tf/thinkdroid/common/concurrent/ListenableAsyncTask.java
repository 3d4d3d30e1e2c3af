/*
 * Wraps an AsyncTask so that registered TaskListener objects receive its pre-execute, progress,
 * post-execute and cancel callbacks. The listener list is created on the first addListener call,
 * and each callback does nothing while no listener is registered. addListener inserts at the front
 * and every callback walks from the end to the front, so listeners hear events in the order they
 * were added.
 */
package com.tf.thinkdroid.common.concurrent;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public abstract class ListenableAsyncTask extends AsyncTask
{
    /**
     * The list is null until the first listener is added. A listener added twice is notified
     * twice.
     */
    private List listeners;

    public void addListener(TaskListener listener)
    {
        if (this.listeners == null)
        {
            this.listeners = new ArrayList(1);
        }
        // Inserting at index 0 while iterating backwards keeps registration order. For example,
        // adding A and then B gives [B, A], and the loop calls A first.
        this.listeners.add(0, listener);
    }

    protected void onPreExecute()
    {
        if (this.listeners != null && !this.listeners.isEmpty())
        {
            // Subclasses that override this should call super, or the listeners never hear of the
            // start.
            for (int idx = this.listeners.size() - 1; 0 <= idx; idx--)
            {
                TaskListener listener = (TaskListener) this.listeners.get(idx);
                listener.onPreExecute();
            }
        }
    }

    protected void onPostExecute(Object result)
    {
        if (this.listeners != null && !this.listeners.isEmpty())
        {
            for (int idx = this.listeners.size() - 1; 0 <= idx; idx--)
            {
                TaskListener listener = (TaskListener) this.listeners.get(idx);
                listener.onPostExecute(result);
            }
        }
    }

    public void onProgressUpdate(Object... xs)
    {
        try
        {
            // A ConcurrentModificationException raised inside this block is printed and ends
            // delivery of that update, so any remaining listeners miss it.
            if (this.listeners != null && !this.listeners.isEmpty())
            {
                for (int idx = this.listeners.size() - 1; 0 <= idx; idx--)
                {
                    TaskListener listener = (TaskListener) this.listeners.get(idx);
                    listener.onProgressUpdate(xs);
                }
            }
        }
        catch (ConcurrentModificationException e)
        {
            e.printStackTrace();
        }
    }

    protected void onCancelled()
    {
        if (this.listeners != null && !this.listeners.isEmpty())
        {
            for (int idx = this.listeners.size() - 1; 0 <= idx; idx--)
            {
                TaskListener listener = (TaskListener) this.listeners.get(idx);
                listener.onCancelled();
            }
        }
    }
}
