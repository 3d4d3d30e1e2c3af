/*
 * Pools events so property changes can be reported without allocating each time. obtain takes an
 * instance from a free list, or creates one, and fills its own source, name and value fields,
 * which the overridden getters return. recycle clears those fields and pushes the instance back
 * while fewer than ten are pooled. Both list operations hold POOL_LOCK.
 */
package com.tf.thinkdroid.calc.edit.util;

import com.tf.spreadsheet.doc.CVEvent;

// A CVEvent whose instances are pooled and reused through obtain() and recycle().
public class CVModifiableEvent extends CVEvent
{
   // == CONSTANTS ==
   private static final class InstanceHolder
   {
      static final Object NULL_SOURCE = new Object();
      /**
       * Head of the free list, linked through each event's next field; POOL_SIZE counts the
       * entries.
       */
      static CVModifiableEvent POOL_HEAD;
      static private Object POOL_LOCK = new Object();
      static int POOL_SIZE = 0;
   }
   
   private static final int MAX_POOL_SIZE = 10;
   private static final long serialVersionUID = 7253472942200156618L;

   // == FIELDS ==
   private CVModifiableEvent next;
   private boolean pooled;
   private Object oldValue;
   private Object newValue;
   private String propertyName;
   private Object source;
   
   // == CONSTRUCTOR ==
   private CVModifiableEvent()
   {
      // The superclass only gets a shared placeholder source and null values; callers read the
      // fields below through the overridden getters.
      super(InstanceHolder.NULL_SOURCE, null, null, null);
   }

   // == PUBLIC METHODS ==
   public static CVModifiableEvent obtain(Object source, String propertyName,
                      Object newValue, Object oldValue)
   {
      CVModifiableEvent result = obtainInstance();
      if (result.pooled == true)
         throw new IllegalStateException("this is a discarded event. please obtain or create a instance");
      
      result.source = source;
      result.propertyName = propertyName;
      result.oldValue = oldValue;
      result.newValue = newValue;
      
      return result;
   }

   public void recycle()
   {
      synchronized (InstanceHolder.POOL_LOCK)
      {
         // When ten events are already pooled, the event is left out of the list with its fields
         // unchanged.
         if (InstanceHolder.POOL_SIZE < MAX_POOL_SIZE)
         {
            this.source = null;
            this.propertyName = null;
            this.oldValue = null;
            this.newValue = null;
            InstanceHolder.POOL_SIZE++;

            this.next = InstanceHolder.POOL_HEAD;
            InstanceHolder.POOL_HEAD = this;
            this.pooled = true;
         }
      }
   }

   @Override
   public Object getNewValue()
   {
      return newValue;
   }

   @Override
   public Object getOldValue()
   {
      return oldValue;
   }

   @Override
   public String getPropertyName()
   {
      return propertyName;
   }

   @Override
   public Object getSource()
   {
      return source;
   }

   // == PRIVATE METHODS ==
   private static CVModifiableEvent obtainInstance()
   {
      synchronized (InstanceHolder.POOL_LOCK)
      {
         CVModifiableEvent result = null;
         if (InstanceHolder.POOL_HEAD == null)
         {
            result = new CVModifiableEvent();
         }
         else
         {
            // Pops the head and clears pooled, so obtain can then refill the event's fields.
            result = InstanceHolder.POOL_HEAD;
            InstanceHolder.POOL_HEAD = result.next;
            InstanceHolder.POOL_SIZE--;
            result.pooled = false;
         }

         return result;
      }
   }
}
