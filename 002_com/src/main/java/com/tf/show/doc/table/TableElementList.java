package com.tf.show.doc.table;

public class TableElementList extends java.util.ArrayList {
}
