package com.tf.thinkdroid.common.util;

import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * Stable merge sort, using insertion sort on small ranges.
 */
public class MergeSort {

	/**
	 * Ranges shorter than this are insertion sorted rather than split further.
	 */
	private static final int INSERTIONSORT_THRESHOLD = 7;
	
	/**
     * Swaps x[a] with x[b].
     */
    private static void swap(Object[] x, int a, int b) {
        Object t = x[a];
        x[a] = x[b];
        x[b] = t;
    }
	
	/**
     * Src is the source array that starts at index 0
     * Dest is the (possibly larger) array destination with a possible offset
     * low is the index in dest to start sorting
     * high is the end index in dest to end sorting
     * off is the offset into src corresponding to low in dest
     */
    private static void mergeSort(Object[] src,  Object[] dest, int low, int high, int off) {
        // Both arrays hold the same elements on entry; the sorted range ends up in dest, and src
        // is used as scratch space.
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < INSERTIONSORT_THRESHOLD) {
            for (int i=low; i<high; i++)
                for (int j=i; j>low && ((Comparable) dest[j-1]).compareTo((Comparable)dest[j])>0; j--)
                    swap(dest, j, j-1);
            return;
        }

        // Recursively sort halves of dest into src
        int destLow  = low;
        int destHigh = high;
        low  += off;
        high += off;
        // The shift halves the sum; it overflows only when low + high passes Integer.MAX_VALUE.
        int mid = (low + high) >> 1;
        // src and dest swap roles each level, and the offset is negated so the same range maps
        // back correctly.
        mergeSort(dest, src, low, mid, -off);
        mergeSort(dest, src, mid, high, -off);
        
        // If list is already sorted, just copy from src to dest.  This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (((Comparable) src[mid-1]).compareTo((Comparable) src[mid]) <= 0) {
	       System.arraycopy(src, low, dest, destLow, length);
	       return;
        }
        
        // Merge sorted halves (now in src) into dest
        for(int i = destLow, p = low, q = mid; i < destHigh; i++) {
            // Ties take the left element first, which keeps the sort stable.
            if (q>=high || p<mid && ((Comparable)src[p]).compareTo((Comparable)src[q])<=0)
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }
    
	/**
     * Src is the source array that starts at index 0
     * Dest is the (possibly larger) array destination with a possible offset
     * low is the index in dest to start sorting
     * high is the end index in dest to end sorting
     * off is the offset to generate corresponding low, high in src
     */
    private static void mergeSort(Object[] src,  Object[] dest, int low, int high, int off,
    					   Comparator c) {
        // Same as the Comparable version, but ordering comes from c.
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < INSERTIONSORT_THRESHOLD) {
            for (int i=low; i<high; i++)
                for (int j=i; j>low && c.compare(dest[j-1], dest[j])>0; j--)
                    swap(dest, j, j-1);
            return;
        }

        // Recursively sort halves of dest into src
        int destLow  = low;
        int destHigh = high;
        low  += off;
        high += off;
        int mid = (low + high) >> 1;
        mergeSort(dest, src, low, mid, -off, c);
        mergeSort(dest, src, mid, high, -off, c);

        // If list is already sorted, just copy from src to dest.  This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (c.compare(src[mid-1], src[mid]) <= 0) {
	       System.arraycopy(src, low, dest, destLow, length);
	       return;
        }

        // Merge sorted halves (now in src) into dest
        for(int i = destLow, p = low, q = mid; i < destHigh; i++) {
            if (q>=high || p<mid && c.compare(src[p], src[q])<=0)
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }
	
	/**
     * mergesort implementation for List
     */
    public static <T extends Comparable<? super T>> void sort (List<T> lin) {
        // Elements must be mutually Comparable; otherwise a ClassCastException is thrown during
        // the sort.
        Object[] x = lin.toArray();
        sort(x);

        int a=0;
        for (ListIterator<T> it = lin.listIterator(); it.hasNext(); ) {
            it.next();
            // Writing back through set() keeps the list's identity and size unchanged.
            it.set((T)x[a++]);
        }
    }

    /**
     * mergesort implementation for List with comparator
     */
    public static <T> void sort(List<T> list, Comparator<? super T> c) {
        // The list must support ListIterator.set; otherwise the write-back throws.
        Object a[] = list.toArray(new Object[list.size()]);
        sort(a, (Comparator) c);

        ListIterator<T> i = list.listIterator();
        for (int j=0; j<a.length; j++) {
            i.next();
            i.set((T)a[j]);
        }
    }
    
	/**
     * mergesort implementation.
     */
    private static void sort(Object[] x) {
    	// The clone gives the scratch array the same contents, which the alternating recursion
    	// relies on.
    	Object auxil[] = x.clone();
    	mergeSort(auxil, x, 0, x.length, 0);
    }
    
    /**
     * mergesort implementation with Comparator.
     */
    public static <T> void sort(T[] a, Comparator<? super T> c) {
		T auxil[] = a.clone();
		// A null comparator falls back to natural ordering.
		if (c==null)
			mergeSort(auxil, a, 0, a.length, 0);
		else
			mergeSort(auxil, a, 0, a.length, 0, c);
    }
}
