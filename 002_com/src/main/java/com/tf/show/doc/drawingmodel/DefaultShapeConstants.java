package com.tf.show.doc.drawingmodel;

public final class DefaultShapeConstants {
}
