package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The text of a series or chart text (BIFF SeriesText).
 */
public class TitleRecord extends ChartDocBase {

    public short id;
    public String text;

    public TitleRecord() {
    }

    public TitleRecord(String text) {
        this.text = text;
    }
}
