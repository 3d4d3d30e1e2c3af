/*
 * Keys the shared slide-bitmap cache by an id and a follow-master-objects flag; two keys are equal
 * only when both match.
 */
package com.tf.thinkdroid.show.graphics;

final class SlideCacheKey {
    
    private long masterId;
    
    private boolean linked;

    public SlideCacheKey(long masterId, boolean linked) {
        this.masterId = masterId;
        this.linked = linked;
    }
    
    @Override
    public final boolean equals(Object o) {
        if (o instanceof SlideCacheKey) {
            SlideCacheKey e = (SlideCacheKey) o;
            
            return (masterId == e.masterId) && (linked == e.linked);
        }
        
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Negating unlinked ids gives, for example, 7 and -7 for id 7; the long product is then
        // truncated to its low 32 bits.
        return (int) (masterId * (linked ? 1 : -1));
    }
}
