/*
 * Exercises SparseArray and IntQueue. SparseArray keeps its keys sorted whether they arrive by put
 * or append, and it answers lookups by key or by index. IntQueue's put replaces the value of a
 * repeated key in place, and its get gives 0 for an absent key.
 */
package com.tf.common.util.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SparseArrayTest {

    @Test
    public void keysStaySortedWhateverTheOrderTheyComeIn() {
        SparseArray<String> array = new SparseArray<String>(2);
        array.put(30, "c");
        array.put(10, "a");
        array.append(40, "d");
        array.append(20, "b");
        array.put(10, "A");
        assertEquals(4, array.size());
        for (int i = 0; i < array.size(); i++) {
            assertEquals((i + 1) * 10, array.keyAt(i));
        }
        assertEquals("A", array.valueAt(0));
        assertEquals("b", array.get(20));
        assertNull(array.get(25));
        assertEquals("z", array.get(25, "z"));
        assertTrue(array.indexOfKey(25) < 0);

        String d = array.get(40);
        assertEquals(3, array.indexOfValue(d));
        // indexOfValue compares by identity: the same string object is found at index 3, while an
        // equal but new string gives -1.
        assertEquals(-1, array.indexOfValue(new String("d")));
        array.remove(30);
        assertEquals(3, array.size());
        // After 30 is removed the later keys shift down, so 40 moves from index 3 to index 2.
        assertEquals(2, array.indexOfKey(40));
        array.clear();
        assertEquals(0, array.size());
    }

    @Test
    public void intQueueKeepsPairsInOrderAndAnswersZeroForAKeyNeverPut() {
        IntQueue queue = new IntQueue(1);
        queue.put(8888253, 7);
        queue.put(5, 1);
        queue.put(8888253, 9);
        assertEquals(2, queue.size);
        assertEquals(8888253, queue.keys[0]);
        assertEquals(9, queue.get(8888253));
        assertEquals(1, queue.values[1]);
        assertEquals(0, queue.get(42));
    }
}
