package com.tf.show.doc.table;

public class TableGrid implements java.io.Serializable, Cloneable {
}
