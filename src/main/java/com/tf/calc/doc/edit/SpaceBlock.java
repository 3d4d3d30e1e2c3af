/*
 * Stands for a run of empty cells: it keeps only how many values were set, returns null for each,
 * and getPrevious and getNext leave it unchanged.
 */
package com.tf.calc.doc.edit;

public final class SpaceBlock extends Block {
    private int count = 0;

    SpaceBlock(BlockValue key) { super(key); }
    final Block getPrevious() { return this; }
    final Block getNext() { return this; }

    final void setValue(Object val) { ++count; }
    final Object getValue(int index) { return null; }
    final int getCount() {return count; }
    
    public final String toString() {
        String info = super.toString();
        for( int n = 0; n < count; n++ )
            info += "SPACE\n"; 
        return info;
    }
}
