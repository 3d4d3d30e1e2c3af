package com.tf.thinkdroid.calc.view.data;

/**
 * Data class for cell offset information.
 */
public class CellOffset {

    /**
     * Col data class for cell offset information.
     * 
     */
    public static class Col {
        public int index;
        public int offsetX;

        /**
         * Renders as "index_offsetX", so index 3 with offset 40 gives "3_40".
         */
        public String toString() {
            return String.valueOf(index) + "_" + String.valueOf(offsetX);
        }
    }

    /**
     * Row data class for cell offset information.
     * 
     */
    public static class Row {
        public int index;
        public int offsetY;

        /**
         * Renders as "index_offsetY", so index 5 with offset 12 gives "5_12".
         */
        public String toString() {
            return String.valueOf(index) + "_" + String.valueOf(offsetY);
        }
    }
}
