package com.tf.show.doc.drawingmodel;

public class ShowMediaShape extends ShowAutoShape {
}
