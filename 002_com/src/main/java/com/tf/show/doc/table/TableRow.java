package com.tf.show.doc.table;

public class TableRow extends TableElement {
}
