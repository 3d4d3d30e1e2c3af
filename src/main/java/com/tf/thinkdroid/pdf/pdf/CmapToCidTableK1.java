/*
 * Selects, by CMap file name, a set of char tables built from string constants, returning them as
 * an array holding one or two char arrays per recognised name.
 */
package com.tf.thinkdroid.pdf.pdf;

class CmapToCidTableK1 {
    /**
     * cmapFile must not be null, because equals is called on it; a name that matches no branch
     * leaves cmaps null, and null is returned.
     */
    public static char[][] getCmapToCidTable(String cmapFile) {
        char[][] cmaps = null;
      
        if (cmapFile.equals("")) {
            char[] bytes = "".toCharArray();
            cmaps = new char[][] {bytes};
        } else if (cmapFile.equals("")) {
            char[] fourBytes = "".toCharArray();
            char[] twoBytes  = "".toCharArray();
            // Branches with two tables put the first array at index 0 and the second at index 1,
            // so callers read the tables by that order.
            cmaps = new char[][] {fourBytes, twoBytes };
        } else if (cmapFile.equals("")) {
            char[] bytes = "".toCharArray();
            cmaps = new char[][] {bytes};
        } else if (cmapFile.equals("")) {
            char[] bytes = "".toCharArray();
            cmaps = new char[][] {bytes}; 
        } else if (cmapFile.equals("")) {
            char[] bytes = "".toCharArray();
            char[] twoBytes  = "".toCharArray();
            cmaps = new char[][] {bytes, twoBytes };
        } else if (cmapFile.equals("")) {
            char[] bytes = "".toCharArray();
            char[] twoBytes  = "".toCharArray();
            cmaps = new char[][] {bytes, twoBytes };
        } else if (cmapFile.equals("")) {
            char[] twoBytes  = "".toCharArray();
            cmaps = new char[][] {twoBytes };
        }
                
        return cmaps;
    }
    
}
