package com.tf.show.doc.anim;

public class CTTLShapeTargetElement extends DocElement {
}
