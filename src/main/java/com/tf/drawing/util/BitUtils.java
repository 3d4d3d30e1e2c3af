package com.tf.drawing.util;

/**
 * Utility class for bit operation.
 *
 * The upper 16 bits of a mask tell which flags are defined,<br />
 * the lower 16 bits hold the values of the flags.<br />
 *
 */
public final class BitUtils {

    /*
     * Return real bit state.
     *
     * @return -1 if the mask is -1 or the flag at the offset is not defined, otherwise 0 or 1
     */
    public static final int getBitState(int mask, int offset) {

        // -1 is returned both for an all-ones mask and for a flag that is not defined.
        int result = -1;
        
        if(mask != -1 && isOverflowBitSet(mask, offset)){
        	final int _32bit_flags = 0xFFFF0000;
        	// Only the value half is kept, so the test below cannot hit a defined bit.
        	mask = mask & ~_32bit_flags;	// keep only the lower 16 value bits.
        	
            result = testBit(mask, offset) ? 1 : 0;
        }
        return result;
    }

    /**
     * Tests whether the flag at the offset is marked as defined in the upper 16 bits.
     *
     * @param mask
     * @param offset
     * @return
     */
    private final static boolean isOverflowBitSet(int mask, int offset) {

		final int _overflowZone_andMask = 0xFFFF0000;
		final int _trimZone_leftMov = 16;
		// The defined half is moved down into the value positions so the same offset can be
		// tested; offsets must be 0 to 15.
		return testBit((mask & _overflowZone_andMask) >> _trimZone_leftMov, offset);
	}

	/**
     * Tests the bit at the offset.
     *
     * if result is not 0 then return true. false otherwise.<br>
     *
     * @param the mask
     * @param the offset
     */
    private final static boolean testBit(int mask, int offset){
        return ((1 << offset) & mask) != 0;
    }

    /**
     * Set bit on the mask at the specified offset.<br>
     * The flag is also marked as defined in the upper 16 bits.
     *
     * @param mask the target bit area to set value.
     * @param offset bit index of the flag.
     * @param value the new state of the flag.
     * @return mask value after set bit.
     *
     */
    public static final int setBit(int mask, int offset, boolean value){
        
        // mark the flag as defined
        if(!isOverflowBitSet(mask, offset)){
            mask |= 1 << (offset + 16);
        }

        int maskToSet = 1 << offset;
        // Clearing a value still leaves the flag marked as defined.
        return value ? (mask | maskToSet) : (mask & ~maskToSet);
    }
}
