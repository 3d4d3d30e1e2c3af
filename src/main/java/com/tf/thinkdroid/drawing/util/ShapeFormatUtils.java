package com.tf.thinkdroid.drawing.util;

/**
 * shape utility class for UI, not for converting format, but for other utility functions
 */
public class ShapeFormatUtils {
    
    /**
     * Gets the line width list.
     *
     * @param roopCount the max index 
     * @return the line width list
     */
    public static String[] getLineWidthList(int roopCount) {
        return getLineWidthList(roopCount, 0.25f);
    }
    
    /**
     * Gets the line width list.
     *
     * @param roopCount the max index 
     * @param grid the gap between digits
     * @return the line width list
     */
    public static String[] getLineWidthList(int roopCount, float grid) {
        // Builds labels from 0 to roopCount in steps of grid. With roopCount 2 and grid 0.25 the
        // result is 0, 0.25, 0.50, 0.75, 1, 1.25, 1.50, 1.75, 2. The result is null if building it
        // throws.
        String[] result = null;

        // Number of characters in the fractional part including the dot; grid 0.25 gives "0.25",
        // so comma is 3 and every suffix is padded to ".xx".
        int comma = String.valueOf(grid).length() - 1;
        int roopCnt = (int) (1 / grid);

        String[] templist = new String[roopCnt];

        /** Make the template. if grid is smaller than value*/
        if (grid < 1) {
            for (int i = 0; i < roopCnt; i++) {
                // substring(1) drops the leading "0" of "0.5" and keeps ".5", which is then padded
                // to ".50".
                templist[i] = String.valueOf(i * grid).substring(1);

                /** for number of digits equally */
                if (comma > templist[i].length()) {
                    int padCount = comma - templist[i].length();
                    for (int j = 0; j < padCount; j++) {
                        templist[i] += "0"; //$NON-NLS-1$
                    }
                }
            }
        /** if grid is value */
        } else if (grid == 1) {
            // A grid of 1 gives one empty suffix, so the labels are whole numbers only.
            templist[0] = ""; //$NON-NLS-1$
        /** if grid is bigger than value */
        } else {
            // A grid above 1 is treated like 1: the labels step by 1, not by grid.
            roopCnt = 1;
            templist = new String[] { "" };
        }

        try {
            /** Adjust the width units*/
            result = new String[roopCount * roopCnt + 1];
            for (int i = 0; i < roopCount; i++) {
                for (int j = 0; j < templist.length; j++) {
                    result[i * roopCnt + j] = new String(i + templist[j]);
                }
            }

            // The last slot holds the top value with the first suffix, for example "2" when that
            // suffix is "".
            result[roopCount * roopCnt] = new String(roopCount + templist[0]);

        } catch (Throwable e) {
            e.printStackTrace();

        }
        return result;
    }
}
