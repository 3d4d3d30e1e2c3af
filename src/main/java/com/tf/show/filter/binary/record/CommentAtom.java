package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A comment (type 12001): its index, the date fields and the position.
 */
public class CommentAtom extends MAtom {
    public int commentIndex;
    public int year;
    public int month;
    public int date;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int milliseconds;
    public int x;
    public int y;


    public CommentAtom(MHeader header) {
        super(header);
    }
}
