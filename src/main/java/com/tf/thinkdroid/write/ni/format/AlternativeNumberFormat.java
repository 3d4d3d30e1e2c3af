/*
 * Renders a number by writing it as decimal text and swapping each digit character for the string
 * at the same index in format. The result is appended to the caller's buffer. Both numeric
 * overloads ignore the FieldPosition and go through format(String, StringBuffer).
 */
package com.tf.thinkdroid.write.ni.format;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class AlternativeNumberFormat extends NumberFormat {
    public int[] numbers;
    public String[] format;

    public AlternativeNumberFormat(int[] number, String[] format) {
        this.numbers = number;
        this.format = format;
    }

    /**
     * Maps digits 0 to 9 to format[0] to format[9], so format needs ten entries for every digit to
     * be replaceable.
     */
    public AlternativeNumberFormat(String[] format) {
        this.numbers = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        this.format = format;
    }

    public StringBuffer format(double num, StringBuffer result, FieldPosition position) {
        return format(String.valueOf(num), result);
    }

    public StringBuffer format(long num, StringBuffer result, FieldPosition position) {
        return format(String.valueOf(num), result);
    }

    public StringBuffer format(String num, StringBuffer result) {
        int len = num.length();
        for (int i = 0; i < len; i++) {
            String s = num.substring(i, i+ 1);

            boolean hasBeenReplaced = false;
            // Each character is compared with the string form of every numbers entry, and the
            // first match appends format at the same index; with NumDBList's table, 2024 becomes
            // 二〇二四. Characters such as '.', '-' or 'E' from String.valueOf pass through unchanged,
            // and an entry above 9 never matches a single character.
            for (int j = 0; j < numbers.length; j++) {
                // number matched?
                if (String.valueOf(numbers[j]).equals(s)) {
                    result.append(format[j]);
                    hasBeenReplaced = true;
                    break;
                }
            }

            // there is no number matched
            if (hasBeenReplaced == false) {
                result.append(s);
            }
        }

        return result;
    }

    @Override
    public Number parse(String string, ParsePosition position) {
        return 0;
    }
}
