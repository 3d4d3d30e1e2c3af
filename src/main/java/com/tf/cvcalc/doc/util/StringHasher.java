/*
 * Folds a string into a 16-bit char checksum: each character's 15-bit pattern is rotated left by
 * its position modulo 15, the results are XORed, and the total is XORed with the length and a
 * fixed constant.
 */
package com.tf.cvcalc.doc.util;

public final class StringHasher
{

    public static char hash(String s)
    {
        char chars[] = s.toCharArray();
        char c = '\0';
        byte index = 0;
        while(index < chars.length) 
        {
            char c1 = chars[index];
            index++;
            index = index;
            // rotate the 15-bit pattern of the character left by its position
            String s1 = Integer.toBinaryString(c1);
            StringBuffer stringbuffer = new StringBuffer(s1);
            for(; stringbuffer.length() < 15; stringbuffer.insert(0, 0));
            // index already counts the current character, so the first rotates by 1: 'A' (0x41)
            // pads to 15 bits and becomes 0x82.
            int i = index % 15;
            String s2 = stringbuffer.substring(0, i);
            String s3 = stringbuffer.substring(i, 15);
            String s4 = "0" + s3 + s2;
            c = (char)(c ^ (char)Integer.parseInt(s4, 2));
        }
        return (char)(c ^ (char)chars.length ^ 0xce4b);
    }
}
