package com.tf.show.doc.table;

public class TableGridColumn implements java.io.Serializable, Cloneable {
}
