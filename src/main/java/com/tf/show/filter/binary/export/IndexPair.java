/*
 * Holds two mutable ints together with a fixed TextAtomBuilder reference.
 */
package com.tf.show.filter.binary.export;

final class IndexPair {
    final TextAtomBuilder owner;
    public int first;
    public int second;
    
    public IndexPair(TextAtomBuilder owner, int first, int second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }
}
