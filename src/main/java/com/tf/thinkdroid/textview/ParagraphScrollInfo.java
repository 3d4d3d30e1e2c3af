/*
 * Tracks a paragraph scroll thumb: moveParagraphScroll turns a finger position into a paragraph
 * index, and updateParagraphScrollY turns an index back into the thumb's centre y. When active is
 * set, both use the speed-scroll thumb size instead of height, so they map between the same range.
 */
package com.tf.thinkdroid.textview;

/**
 * Paragraph Scroll Info Class
 * 
 */
public class ParagraphScrollInfo {

    /** speed scrolling finger info */
    boolean active;
    float my;
    float yGap;

    /** scroll info */
    float y;
    float height;
    float speedScrollHeight;
    float speedScrollWidth;

    int index;
    int count = -1;
    boolean initialized;
    boolean enabled;
    boolean moving;
    boolean left;
    boolean contentsChecked;

    int moveParagraphScroll(float y, int viewHeight) {
        this.my = y + yGap;
        float p0, p1;

        if (active) {
            p0 = speedScrollHeight / 2;
            p1 = viewHeight - speedScrollHeight;
        } else {
            p0 = height / 2;
            p1 = viewHeight - height;
        }
        if (this.my < p0) {
            this.my = p0;
        } else if (this.my > viewHeight - p0) {
            this.my = viewHeight - p0;
        }
        // With viewHeight 1000, height 100 and count 10, p0 is 50 and p1 is 900, and my is clamped
        // to 50..950; my 500 gives 450*10/900 = 5. My 950 gives 10, which the next check lowers to
        // 9.
        int index = (int) (((this.my - p0) * count) / p1);
        if (index >= count)
            index = count - 1;

        return index;
    }

    void updateParagraphScrollY(int index, int viewHeight) {

        // Requiring two paragraphs avoids dividing by count - 1 = 0. With viewHeight 1000, height
        // 100 and count 10, index 5 gives 900/9*5+50 = 550, index 0 gives 50 and index 9 gives
        // 950.
        if (count >= 2) {
            float startY = active ? speedScrollHeight : height;
            startY = startY / 2;
            y = ((viewHeight - (active ? speedScrollHeight : height)) / (count - 1)) * index + startY;
        }
    }

}
