package com.tf.show.doc.table;

public class ShowTableShape extends com.tf.show.doc.drawingmodel.ShowAutoShape {
}
