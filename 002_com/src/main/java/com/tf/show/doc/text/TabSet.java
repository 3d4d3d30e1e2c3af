package com.tf.show.doc.text;

public class TabSet implements java.io.Serializable {
}
