package com.tf.show.doc.table;

public class TableCellProperties implements java.io.Serializable, Cloneable {
}
